/*
 * Routes the body elements of an instance's state to its owner. "rwi" sets the dirty flag, starts
 * the instance handler on the dependent container, and reads the cache properties and last-update
 * time. "im" goes to the inbox message and "rwp" goes to a properties handler; any other name is
 * ignored.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWInstanceObjectInfoParser extends WebOISAXParser {

    RWInstanceObjectInfoParser(RWInstanceObjectInfo object) {
        super(object);
    }

    RWInstanceObjectInfo getRWInstanceObjectInfo() {
        return (RWInstanceObjectInfo) object;
    }

    void handleBody(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        if (localName.equals("rwi")) {
            // A missing mdf counts as not dirty, and a missing rut gives an empty last-update
            // string.
            getRWInstanceObjectInfo().owner.isDirty = attrs.getBoolValue("mdf", false);
            getRWInstanceObjectInfo().owner.new RWInstanceHandler(
                parser, getRWInstanceObjectInfo().owner.getDependentContainer());
            getRWInstanceObjectInfo().owner.readCacheProperties(attrs);
            getRWInstanceObjectInfo().owner.setLastUpdate(attrs.getStrValue("rut", ""));
        }
        else if ("im".equals(localName)) {
            ((RWMessageImpl)getRWInstanceObjectInfo().owner.inboxMessage)
                .handle(parser, null, localName, null, attrs);
        }
        else if ("rwp".equals(localName)) {
            getRWInstanceObjectInfo().owner.new RWPropertiesHandler(parser, attrs);
        }
    }

    void handleEmbeddedMi(SAXSupport parser, Attributes attrs) throws SAXException {
        // The root rfd is recorded before the embedded mi is handled, so getObjForOi can match ids
        // against it while parsing.
        setRootRfd(attrs.getValue("rfd"));
        handleEmbeddedMi(parser);
    }
}
