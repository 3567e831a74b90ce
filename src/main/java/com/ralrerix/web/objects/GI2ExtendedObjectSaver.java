/*
 * Sends a save_object command for an object through the server session and returns the server's
 * XML response. run first shortens the object's description in place. It then nests save_object
 * under st, sst, st and cmd and adds the object's own XML through WebOIXMLBuilder before closing
 * every open element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * Saves an object to the Intelligence Server by sending a save_object XML command.
 */
public class GI2ExtendedObjectSaver {

    public static String run(String sessionId, WebObjectInfo obj, int flags) throws MSTRWebAPIException {
        WebXMLBuilder xmlBuilder = new WebXMLBuilder();
        trimObjDescription(obj);
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        xmlBuilder.addChild("save_object");
        // sessionId needs at least 32 characters or substring throws; only the first 32 go into
        // sid, while the full ID goes to sendXMLCommand.
        xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
        xmlBuilder.addAttribute("oid", obj.getID());
        xmlBuilder.addAttribute("ot", obj.getType());
        xmlBuilder.addAttribute("fg", flags);
        WebOIXMLBuilder nestedXmlBuilder = new WebOIXMLBuilder((WebObjectInfoImpl) obj);
        nestedXmlBuilder.buildXML(xmlBuilder);
        xmlBuilder.closeAll();
        StringWrapper sw = new StringWrapper();
        IntWrapper iw = new IntWrapper();
        
        String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, null, 0, iw, sw);
        
        return result;
    }

    /**
     * Changes obj in place: a description over 250 characters becomes its first 247 plus "...",
     * for example 300 characters become 250, and one of exactly 250 stays unchanged.
     */
    public static void trimObjDescription(WebObjectInfo obj) {
        String description = obj.getDescription();
        if (description != null && description.length() > 250) {
            description = description.substring(0, 247) + "...";
            obj.setDescription(description);
        }
    }
}
