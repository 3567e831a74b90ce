/*
 * Builds a 'gob' XML command listing object ID and type pairs, sends it on the given session and
 * returns the raw server reply.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetObjectInBulkTask
{

    public static String applyGetObjectInBulk(String sid, String siid, String xml) throws MSTRWebAPIException {
    	 
        XMLBuilder xmlGOB = ParserUtils.basicXMLBbuilder();
        xmlGOB.addChild("gob");
        // sid holds only the first 32 characters, while sendXMLCommand gets the full value.
        xmlGOB.addAttribute("sid", sid.substring(0, 32));
        xmlGOB.addAttribute("xfg", 1);
        xmlGOB.addAttribute("os", 1);
        xmlGOB.addAttribute("siid", siid);
        xmlGOB.addChild("idtypes");
        // Each pair becomes an 'oi' element inside 'idtypes'.
        SplitAndAddObjectInPairs(xmlGOB, xml);
        xmlGOB.closeAll();

        return DSSXMLClassFactory.getServerSessionInstance()
                .sendXMLCommand(xmlGOB.toString(), sid, null, 0L, new IntWrapper(), new StringWrapper());
    }

    // Input format: "id,type;id,type;..."
    private static void SplitAndAddObjectInPairs(XMLBuilder xml, String objectList) {
    	// For example, 'A1,3; B2,4' gives oi oid='A1' ot='3' and oi oid='B2' ot='4'. A trailing
    	// ';' is dropped by split, but an entry without a comma, or an empty input, throws
    	// ArrayIndexOutOfBoundsException at parts[1].
    	String[] objects = objectList.split("[;]");

        for (int i = 0; i < objects.length; i++) {

            String[] parts = objects[i].trim().split("[,]");

            xml.addChild("oi");
            xml.addAttribute("oid", parts[0].trim());
            xml.addAttribute("ot", parts[1].trim());
            // Closing each 'oi' keeps the next one from nesting inside it.
            xml.closeElement();
        }
    }
}
