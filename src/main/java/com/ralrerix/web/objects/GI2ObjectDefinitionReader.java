package com.ralrerix.web.objects;

import com.daldario.mstr.JdomUtil;

import org.jdom2.Document;

/**
 * Reads the Intelligence Server XML definition of an object as a JDOM document.
 */
public class GI2ObjectDefinitionReader {

    /**
     * Works only on WebObjectInfoImpl. The XML comes from whatever the object's SAX parser
     * currently holds.
     */
    public static Document getObjectDefinition(WebObjectInfo obj) {
        // take XML definition of object from InfoObject and work with it
        WebObjectInfoImpl oi = (WebObjectInfoImpl) obj;
        String text = oi.getSAXParser().getObjectXML();
        return JdomUtil.textToXml(text);
    }

}
