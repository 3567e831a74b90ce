/*
 * Rebuilds the SAX events it receives as XML text in an XMLBuilder, so that part of a parse can be
 * captured as a string. The builder reference is replaced by the result of each addChildMixed,
 * addTextMixed and closeElement call, and getString reads its buffer.
 */
package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler to output intermediate XML string.
 */
public class SAXXMLStringDumper extends AbstractHandler {

    protected XMLBuilder xb = new XMLBuilder(1024);

    public SAXXMLStringDumper() {
        super();
    }

    public SAXXMLStringDumper(SAXSupport parser) {
        super();
        // Pushing itself makes the parser route events here, so the parser must already be inside
        // parse.
        parser.pushContentHandler(this);
    }

    public void addTopLevelNode(String tag, Attributes attrs) throws SAXException {
        doStartElement(null, tag, null, attrs);
    }

    public void endTopLevelNode() {
        xb = xb.closeElement();
    }

    @Override
    protected void doStartElement(String ns, String localName, String qname, Attributes attrs)
            throws SAXException {
        xb = xb.addChildMixed(localName);
        if (attrs != null) {
            int n = attrs.getLength();
            for (int i = 0; i < n; i++) {
                // Only attribute local names are copied, so prefixes on attribute names are
                // dropped.
                xb.addAttribute(attrs.getLocalName(i), attrs.getValue(i));
            }
        }
    }

    @Override
    protected void doEndElement(String ns, String localName, String qname) throws SAXException {
        if (depth != 0) {
            xb = xb.closeElement();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text arriving while no element is open is dropped.
        if (xb.curElt != null) {
            xb = xb.addTextMixed(new String(ch, start, length));
        }
    }

    public String getString() {
        return xb.getBuffer().toString();
    }

    protected XMLBuilder getBuilder() {
        return xb;
    }

    public void clearBuffer() {
        xb.getBuffer().setLength(0);
    }
}
