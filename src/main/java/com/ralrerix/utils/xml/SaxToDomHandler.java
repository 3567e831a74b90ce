/*
 * Builds a DOM Document from SAX events while pushed as a sub-handler of a SAXSupport. curNode is
 * the insertion point: it moves down on each start tag and up on each end tag. When the end tag
 * for the root node arrives, domIsReady is called, which subclasses override to consume the
 * finished tree.
 */
package com.ralrerix.utils.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a specialized contentHandler that creates a DOM out of the stream of SAX
 * events it receives. The class it was designed to be used as a sub-handler of a SAXSupport object.
 * 
 */
public class SaxToDomHandler extends AbstractHandler {

    private Document doc;
    private Node curNode;
    private Node rootNode;

    public SaxToDomHandler(SAXSupport parser, String tag, Attributes attrs) throws SAXException {
        doc = DOMSupport.newInstance().newDocument();
        curNode = doc;
        // The given tag becomes the root element, created before pushing so that later events nest
        // under it.
        doStartElement(null, tag, null, attrs);
        rootNode = curNode;
        parser.pushContentHandler(this);
    }

    public SaxToDomHandler(SAXSupport parser) throws SAXException {
        doc = DOMSupport.newInstance().newDocument();
        curNode = doc;
        // Without a tag the Document itself is the root, so domIsReady runs only for an end tag
        // received while curNode is back at the Document.
        rootNode = curNode;
        parser.pushContentHandler(this);
    }

    public Document getDocument() {
        return doc;
    }

    @Override
    protected void doStartElement(String namespaceURI, String localName, String qName,
            Attributes atts)
            throws SAXException {
        try {
            // Pending inherited text is attached only to elements, since a Document node cannot
            // hold text.
            if (getText().length() > 0 && curNode != doc) {
                curNode.appendChild(doc.createTextNode(getText()));
            }

            Element e = doc.createElement(localName);

            int n = atts.getLength();
            for (int i = 0; i < n; ++i) {
                e.setAttribute(atts.getLocalName(i), atts.getValue(i));
            }

            curNode.appendChild(e);
            curNode = e;
        } catch (RuntimeException e) {
            // Runtime DOM errors, such as an invalid element name, are printed to standard error
            // and rethrown.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void doEndElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            if (getText().length() > 0 && curNode != doc) {
                curNode.appendChild(doc.createTextNode(getText()));
            }

            // Example: built with tag a, the events b start, b end, a end move curNode to b, back
            // to a, and then find curNode equal to rootNode, so domIsReady is called without
            // moving up.
            if (curNode == rootNode) {
                domIsReady();
            } else {
                curNode = curNode.getParentNode();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    protected void domIsReady() throws SAXException {
        // empty method to be overridden by subclasses
    }

}
