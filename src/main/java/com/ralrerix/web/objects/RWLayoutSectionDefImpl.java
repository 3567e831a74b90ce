/*
 * A layout section definition. Its name is stored in the format property FormattingView/Title, and
 * it is current when the definition's current layout is this object. While parsing, it records the
 * "hgb" flag. For a layout that is not current, under execution mode 2 or multi-layout mode 2, it
 * skips its "rwn" subtrees but still passes each skipped node's "nk" and field's "fk" to the
 * definition's adjustKey.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWLayoutSectionDefImpl extends RWGroupBySectionDefImpl implements RWLayoutSectionDef
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWLayoutSectionDefImpl";
    static final int RWUINT_LAYOUT = -1;

    private boolean hasGroupBys = false;

    RWLayoutSectionDefImpl(String key, RWDefinitionImpl rwDefImpl) {
        super(key, rwDefImpl);
    }

    /** Returns true if this layout is the current layout. */
    public boolean isCurrent() {
        return getRwDefImpl().getCurrentLayout() == this;
    }

    public void setName(String name) {
        super.setName(name);

        // The name is set on the superclass first; a failure to write the format title is ignored.
        try {
            getFormat().setValue("FormattingView", "Title", name);
        } catch (WebObjectsException ex) {
        }
    }

    public String getName() {
        try {
            // The name is read from the format rather than the superclass, so any failure reading
            // it returns "".
            return getFormat().getValue("FormattingView", "Title");
        } catch (WebObjectsException ex) {
        } catch (IllegalArgumentException ex) {
        }
        return "";
    }

    void buildUnitTag(WebXMLBuilder xml, WebObjectInfoImpl oi, int mask) {
        super.buildUnitTag(xml, oi, mask);
    }

    void handleTag(SAXSupport parser, String nsURI, Attributes attrs, WebObjectInfoImpl oi)
        throws SAXException {
        super.handleTag(parser, nsURI, attrs, oi);
        // Only the exact value "1" gives true; a missing or other value gives false.
        hasGroupBys = "1".equals(attrs.getValue("hgb"));
    }

    void handleBody(SAXSupport parser, String nsURI, Attributes attrs, WebObjectInfoImpl oi)
        throws SAXException {
        new LayoutSectionHandler(parser, oi);
    }

    class LayoutSectionHandler extends GroupBySectionHandler {
        public LayoutSectionHandler(SAXSupport parser, WebObjectInfoImpl oi) {
            super(parser, oi);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
            throws SAXException {
            // Only top-level rwn nodes are tested, and a skipped node hands its whole subtree to
            // SkipHandler.
            if (depth == 1 && "rwn".equals(localName) && shallSkipNode()) {
                getRwDefImpl().adjustKey(attrs.getValue("nk"));
                new SkipHandler(parser);
            } else {
                super.doStartElement(namespaceURI, localName, qName, attrs);
            }
        }

        private boolean shallSkipNode() {
            boolean ret = false;
            // The current layout is never skipped. Otherwise a value of 2 in either mode is enough
            // to skip.
            if (!isCurrent()) {
                if (getRwDefImpl().getRwInstanceImpl().getExecutionMode() == 2) {
                    ret = true;
                }
                else if (getRwDefImpl().getRwInstanceImpl().getDataSettings().getMultiLayoutMode() == 2) {
                    ret = true;
                }
            }
            return ret;
        }
    }

    class SkipHandler extends AbstractHandler {
        public SkipHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
            throws SAXException {
            // Inside a skipped subtree, every rwn and rwf passes its key on, provided the layout
            // is still not current.
            if ("rwn".equals(localName) && !isCurrent()) {
                getRwDefImpl().adjustKey(attrs.getValue("nk"));
            } else if ("rwf".equals(localName) && !isCurrent()) {
                getRwDefImpl().adjustKey(attrs.getValue("fk"));
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }

    public boolean hasGroupBys() {
        return hasGroupBys;
    }
}
