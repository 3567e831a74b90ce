/*
 * Sends one of five schema-instance lifecycle commands as a single XML element carrying the
 * instance ID, and returns the raw reply. The action code chooses the element name: create,
 * refresh, discard instance, discard changes or commit changes.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class SchemaInstanceAction {
    /**
     * Values accepted by applyActionOnSchemaInstance as actionType; each one maps to its own
     * element name in the switch.
     */
    public static final int SICreateInstance = 1;
    public static final int SIRefreshInstance = 2;
    public static final int SIDiscardInstance = 3;
    public static final int SIDiscardChanges = 4;
    public static final int SICommitChanges = 5;

    public static String applyActionOnSchemaInstance(String sessionId, String id, int actionType)
        throws MSTRWebAPIException
    {
        XMLBuilder xmlBuilder = ParserUtils.basicXMLBbuilder();
        // Any other code throws IllegalArgumentException before anything is sent to the server.
        switch (actionType) {
        case SIRefreshInstance:
            {
                xmlBuilder.addChild("rshc");
                break;
            }
        case SICreateInstance:
            {
                xmlBuilder.addChild("csi");
                break;
            }
        case SIDiscardInstance:
            {
                xmlBuilder.addChild("dsin");
                break;
            }
        case SIDiscardChanges:
            {
                xmlBuilder.addChild("dsc");
                break;
            }
        case SICommitChanges:
            {
                xmlBuilder.addChild("csc");
                break;
            }
        default:
            {
                throw new IllegalArgumentException("invalid action option");
            }
        }
        // siid attaches to whichever element the switch just opened, so it must come after
        // addChild.
        xmlBuilder.addAttribute("siid", id);
        xmlBuilder.closeAll();

        IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();

        // The reply XML is returned unparsed; the out-holders are discarded.
        String result = session.sendXMLCommand(xmlBuilder.toString(), sessionId,
                null, 0, new IntWrapper(), new StringWrapper());

        return result;
    }
}
