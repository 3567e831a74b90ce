/*
 * Wraps an elements collection inside an expression node and converts it to and from XML. The
 * collection is created lazily by getElements or setSource, replaced by setElements, or rebuilt by
 * the long and short parsers when they meet an "mi" element. The XML builders then read whichever
 * collection is current. Display XML comes in two forms, through WebXMLBuilder and through a DOM
 * tree, both with the same oi, es and e layout.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import org.xml.sax.SAXException;

class WebElementsObjectNodeImpl
    extends WebPromptableNodeImpl
    implements WebElementsObjectNode {
    /**
     * The node type passed to super must match the single value returned by
     * getTypesAllowed, or the node would reject its own type.
     */
    WebElementsObjectNodeImpl(WebObjectsFactory factory_, int expressionType_,
                              int key_, WebExpressionImpl parent_) {
        super(factory_, expressionType_, EnumDSSXMLNodeType.DssXmlNodeElementsObject, key_, parent_);
    }

    /**
     * Creates the collection first if needed, so a source can be recorded before any elements
     * exist. An existing collection keeps its elements and only its source changes.
     */
    void setSource(WebObjectInfo value) {
        if (elementsCollection == null) {
            elementsCollection = new WebElementsImpl(factory);
            elementsCollection.setParentNode(this);
        }
        elementsCollection.setSource(value);
    }

    /**
     * Never returns null. The first call creates an empty collection tied to this node, and later
     * calls return that same instance until setElements or parsing replaces it.
     */
    public WebElements getElements() {
        if (elementsCollection == null) {
            elementsCollection = new WebElementsImpl(factory);
            elementsCollection.setParentNode(this);
        }
        Log.logger.logp(Level.
                             FINE, CLASSNAME, "getElements",
                             "Property value",
                             elementsCollection);
        return elementsCollection;
    }

    /**
     * Because of the cast, only WebElementsImpl instances can be assigned; any other WebElements
     * implementation throws ClassCastException here. The parent link is then reset so the new
     * collection belongs to this node.
     */
    public void setElements(WebElements elements) {
        elementsCollection = (WebElementsImpl) elements;
        elementsCollection.setParentNode(this);
    }

    /**
     * Reads the collection directly, so it must already exist. The oi element stays open while es
     * is written, so the element list nests inside it, and the two final closeElement calls close
     * es and then oi in that order.
     */
    void generateTypedDisplayXMLInfo(WebXMLBuilder builder) {
        builder.addChild("oi");
        WebObjectInfoImpl oi = (WebObjectInfoImpl) elementsCollection.
            getSource();
        if (oi != null) {
            oi.generateShortDisplayOi(builder);
        }
        builder.addChild("es");
        for (int i = 0; i < elementsCollection.size(); i++) {
            WebElement elt = elementsCollection.get(i);
            builder.addChild("e");
            builder.addAttribute("ei", elt.getElementID());
            builder.addAttribute("disp_id", elt.getKey());
            builder.addAttribute("disp_n", elt.getDisplayName());
            builder.closeElement();
        }
        builder.closeElement(); //es
        builder.closeElement(); //oi

    }

    /**
     * Builds the same oi/es/e tree as the builder version, but as DOM nodes. Null display names
     * become empty strings and the key goes through String.valueOf. When the source is null, oi is
     * still appended, only without did, tp and disp_n.
     */
    void generateTypedDisplayXMLInfo(org.w3c.dom.Document doc,
                                     org.w3c.dom.Element parent) {
        org.w3c.dom.Element oi = doc.createElement("oi");
        WebObjectInfo source = elementsCollection.getSource();
        if (source != null) {
            oi.setAttribute("did", source.getID());
            oi.setAttribute("tp",
                            String.valueOf(source.
                                              getType()));
            oi.setAttribute("disp_n",
                            source.getDisplayName() == null ? "" :
                            source.getDisplayName());
        }
        parent.appendChild(oi);

        org.w3c.dom.Element elementList = doc.createElement("es");
        oi.appendChild(elementList);

        for (int i = 0; i < elementsCollection.size(); i++) {
            WebElement elt = elementsCollection.get(i);
            org.w3c.dom.Element elt_elem = doc.createElement("e");
            elt_elem.setAttribute("ei", elt.getElementID());
            elt_elem.setAttribute("disp_id",
                                  String.valueOf(elt.getKey()));
            elt_elem.setAttribute("disp_n",
                                  elt.getDisplayName() == null ? "" :
                                  elt.getDisplayName());
            elementList.appendChild(elt_elem);
        }
    }

    /**
     * Adds every element object of the collection to the caller's set. Elements the set already
     * holds, by its equality rules, are not added twice.
     */
    void fillSelectedUnits(java.util.Set units) {
        for (java.util.Enumeration e = elementsCollection.elements(); e.
             hasMoreElements(); ) {
            units.add(e.nextElement());
        }
    }

    /**
     * Writes nothing when no collection has been created yet.
     */
    void buildTypeSpecificLongBody(WebXMLBuilder xml) {
        if (elementsCollection != null) {
            elementsCollection.buildAnswerXML(xml);
        }
    }

    void handleTypeSpecificLong(com.ralrerix.utils.xml.SAXSupport parser,
                                String qName,
                                com.ralrerix.utils.xml.AttributesXt
                                attributes) throws SAXException {
        // An "mi" element discards any current collection and parses a fresh one, so repeated "mi"
        // elements leave only the last one.
        if ("mi".equals(qName)) {
            elementsCollection = new WebElementsImpl(factory);
            elementsCollection.setParentNode(this);
            elementsCollection.handleEmbedded(parser, qName, attributes);
        }
    }

    void doHandler(com.ralrerix.utils.xml.SAXSupport parser,
                   boolean isShortForm) {
        if (!isShortForm) {
            new LongHandler(parser) {
                protected void doEndElement(String namespaceURI,
                                            String localName,
                                            String name) throws
                    org.xml.sax.SAXException {
                    // At the end of the node's own element (depth 0), a missing or empty display
                    // name falls back to the source's display name. This happens before the
                    // superclass handler finishes the element.
                    if (depth == 0 &&
                        (displayName == null || displayName.length() == 0)) {
                        WebObjectInfo source = elementsCollection.getSource();
                        if (source != null) {
                            displayName = source.getDisplayName();
                        }
                    }

                    super.doEndElement(namespaceURI, localName, name);
                }

            };

        } else {
            super.doHandler(parser, isShortForm);
        }
    }

/////////////////////////////////////////////////////////////////////
// ShortHandler
//
    class ShortHandler
        extends com.ralrerix.utils.xml.AbstractHandler {
        ShortHandler(com.ralrerix.utils.xml.SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName,
                                      String name,
                                      com.ralrerix.utils.xml.AttributesXt
                                      attributes) throws
            org.xml.sax.SAXException {
            // Only an es element one level below the handler's start element triggers parsing. The
            // new collection replaces any previous one, and handleShortXML reads the elements from
            // there.
            if (depth == 1 && "es".equals(localName)) {
                elementsCollection = new WebElementsImpl(factory);
                elementsCollection.setParentNode(WebElementsObjectNodeImpl.
                    this);
                elementsCollection.handleShortXML(parser, attributes);
            }
        }

        protected void doEndElement(String namespaceURI, String localName,
                                    String name) throws org.xml.sax.SAXException {
        }

    }

/////////////////////////////////////////////////////////////////////
// Short XML Support
//
    void handleTypeSpecificShort(com.ralrerix.utils.xml.SAXSupport parser,
                                 String qName,
                                 com.ralrerix.utils.xml.AttributesXt
                                 attributes) throws SAXException {
        if ("mi".equals(qName)) {
            new ShortHandler(parser);
        }
    }

    void buildTypeSpecificShortXML(WebXMLBuilder builder) {
        if (elementsCollection != null) {
            elementsCollection.buildShortXML(builder);
        }
    }

    /**
     * A new one-entry array is built on each call, so changes a caller makes to it never reach
     * later calls.
     */
    protected int[] getTypesAllowed() {
        return new int[] {
            2};
    }

    /**
     * Null until first needed. Every path that assigns it also sets this node as the collection's
     * parent.
     */
    private WebElementsImpl elementsCollection = null;
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebElementsObjectNodeImpl";

}
