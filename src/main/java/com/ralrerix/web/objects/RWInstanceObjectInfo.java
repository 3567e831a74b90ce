/*
 * Object info for an RWInstanceImpl owner. It resolves incoming object ids against the root rfd
 * before falling back to the inherited lookup, and it parses with RWInstanceObjectInfoParser. It
 * writes XML state as an "mi" element whose "in" and "rwi" children are filled by the owner.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;

class RWInstanceObjectInfo extends WebObjectInfoImpl {
    final RWInstanceImpl owner;
    RWInstanceObjectInfo(RWInstanceImpl owner) {
        super(owner.factory, 55);
        this.owner = owner;
    }

    /**
     * The main difference between this and super's impl is that
     * this checks itself to see whether this is the MI's Root RPD.
     */
    WebObjectInfoImpl getObjForOi(AttributesXt attrs) throws SAXSupportException {
        WebObjectInfoImpl oi = null;

        if (getRootRfd() != null) {
            // An element whose id equals the root rfd maps to this info itself; any other id is
            // left to the inherited lookup.
            if (getRootRfd().equals(attrs.getValue("id"))) {
                oi = this;
            }
        }
        if (oi == null) {
            oi = super.getObjForOi(attrs);
        }
        return oi;
    }

    protected WebOISAXParser createSAXParser() {
        return new RWInstanceObjectInfoParser(this);
    }

    RWInstanceObjectInfoParser getRWInstanceObjectInfoParser() {
        return (RWInstanceObjectInfoParser) getSAXParser();
    }

    void addOi(WebXMLBuilder xml, boolean keepIdAttr) {
        // keep an existing id only when asked to
        if (!keepIdAttr || (idAttr == null)) {
            // With keepIdAttr false, a fresh id is always taken from the builder, even if one is
            // already set.
            idAttr = xml.getId();
        }
        addOi(xml, idAttr, false, false);
    }

    protected boolean clearDependents() {
        return false;
    }

    void doXMLState(WebXMLBuilder xml, int mask) throws UnsupportedOperationException {
        // mi
        idAttr = xml.getId();
        xml.addChild("mi").addAttribute("rfd", idAttr);
        {
            xml.addChild("in");
            addOi(xml, true);
            owner.buildStateOis(xml, this, mask);
            xml.closeElement();
        }
        // rwi
        {
            xml.addChild("rwi");
            owner.buildStateBody(xml, this, mask);
            xml.closeElement();
        }
        // close mi.
        xml.closeElement();
    }
}
