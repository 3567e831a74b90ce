/*
 * Represents a group node whose extra content is an optional domain expression.
 * handleTypeSpecificLong starts GnHandler on a "gn" tag. GnHandler marks whether the current
 * depth-1 child is "dmn", and it builds domainExpression from an "exp" at depth 2 inside that
 * child. buildTypeSpecificLongBody writes the expression back as gn, then dmn, then the
 * expression's short XML. The other type-specific hooks write and read nothing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class WebGroupNodeImpl extends WebNodeImpl implements WebGroupNode {

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebGroupNodeImpl";

    /**
     * This stays null until an "exp" inside "dmn" is parsed, and getDomainExpression returns it as
     * it is.
     */
    private WebExpressionImpl domainExpression;

    WebGroupNodeImpl(WebObjectsFactory factory, int type, WebExpressionImpl parentExpression) {
        super(factory, 1, 14, type, parentExpression);
    }

    public WebExpression getDomainExpression() {
        return domainExpression;
    }

    void generateTypedDisplayXMLInfo(Document document, Element element) {
    }

    void generateTypedDisplayXMLInfo(WebXMLBuilder builder) {
    }

    void handleTypeSpecificLong(SAXSupport support, String tagName, AttributesXt attributes) throws SAXException {
        //<gn>
        //	<dmn></dmn>
        //</gn>
        if ("gn".equals(tagName)) {
                new GnHandler(support);
        }
    }
    private class GnHandler extends AbstractHandler {

        private boolean inDomain;

        GnHandler(SAXSupport support) throws SAXSupportException {
            super(support);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException {
            //in GN
            if (depth == 1) {
                // The flag is reset on every depth-1 child, so an "exp" under any sibling other
                // than "dmn" is skipped.
                inDomain = "dmn".equals(localName);
            }
            // in <dmn>
            else if (depth == 2) {
                // <exp/>
                if( "exp".equals(localName) && inDomain){
                    // If several "exp" elements appear inside "dmn", the last one parsed replaces
                    // the earlier ones.
                    domainExpression = new WebExpressionImpl(factory);
                    domainExpression.handleRoot(parser, getDependentContainer(), attributes,
                        false);
                    
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }

    void buildTypeSpecificShortXML(WebXMLBuilder builder) {
    }

    void handleTypeSpecificShort(SAXSupport support, String tagName, AttributesXt attributes) throws SAXException {
    }

    void buildTypeSpecificOis(WebXMLBuilder builder, WebObjectInfoImpl info) {
    }

    void buildTypeSpecificLongBody(WebXMLBuilder builder) {
        // When there is no domain expression, no "gn" element is written at all.
        if(domainExpression!=null){

            // domain subnodes
            builder.addChild("gn");
            builder.addChild("dmn");
            domainExpression.buildShortXML(builder, false);
            // The two closes match the two addChild calls, closing dmn and then gn; dropping one
            // would leave gn open for the elements written after it.
            builder.closeElement();
            builder.closeElement();
        }
    }

}
