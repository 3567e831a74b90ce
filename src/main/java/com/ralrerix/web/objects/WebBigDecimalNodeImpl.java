/*
 * Stores a big decimal expression node's value as a plain string and carries it through the node's
 * serialization paths: DOM reading and writing, display XML, long and short XML bodies, and SAX
 * parsing. setValue marks the node modified, while the DOM and SAX reading paths assign the field
 * directly without marking it. The constructor fixes the node type to the big decimal constant.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Nodes of type big decimal can store a independent values.
 */
class WebBigDecimalNodeImpl extends WebValueNodeImpl implements WebBigDecimalNode
{

    /**
     * Starts empty so the XML writers get a non-null string unless setValue is given null.
     */
    private String value = "";

    WebBigDecimalNodeImpl(WebObjectsFactory factory, int expressionType, int key, WebExpressionImpl owningExpression)
    {
        super(factory,expressionType,EnumDSSXMLNodeType.DssXmlNodeBigDecimal,key,owningExpression);
    }

    /**
     * Sets the type-specific value this node is storing.
     * @param value the value.
     */
    public void setValue(String value)
    {
		final String CLASSNAME = "com.ralrerix.web.objects.WebBigDecimalNodeImpl";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setValue",
					"Property value", value);
		}
	    // Flags the node as modified before storing; the text is kept as given, with no numeric
	    // check.
	    setModified(true);
		this.value = value;
    }

    /**
     * Retrieves the value being stored in this node.
     * @return the type-specific value.
     */
    public String getValue()
    {
		final String CLASSNAME = "com.ralrerix.web.objects.WebBigDecimalNodeImpl";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue",
					"Property value", value);
		}
		return value;
    }

    void processTypeSpecificInfo(Node typeInfo, WebObjectInfoMap map)
    {
        // Normalizing merges adjacent text nodes, so the loop below reads the whole text in one
        // node rather than only its first piece.
        typeInfo.normalize();
        Node textnode = null;
        NodeList childs = typeInfo.getChildNodes();
        Node temp;
        for (int i=0; i<childs.getLength();i++)
        {
            temp = childs.item(i);
            if (temp.getNodeType() == org.w3c.dom.Node.TEXT_NODE)
            {
                textnode = temp;
                break;
            }
        }
        // Without a text child, the previous value (initially empty) is kept.
        if (textnode != null)
        {
            value = textnode.getNodeValue();
        }
    }

    void populateTypeSpecificInfo(Node typeInfo, Node compat)
    {
        Document doc = typeInfo.getOwnerDocument();
        // Writes the value as a text child of typeInfo, the inverse of processTypeSpecificInfo.
        Node childNode = doc.createTextNode(value);
        typeInfo.appendChild(childNode);
    }

    @Override
    void generateTypedDisplayXMLInfo(WebXMLBuilder builder)
    {
        builder.addText(value);
    }

    @Override
    void generateTypedDisplayXMLInfo(Document doc, Element typeInfo)
    {
        typeInfo.appendChild(doc.createTextNode(value));
    }

    @Override
    void buildTypeSpecificLongBody(WebXMLBuilder builder)
    {
        // The value is written when it has text, or when there are no prompt instances; an empty
        // value is left out only when prompt instances exist.
        if (StringUtils.isNotEmpty(value) || getPromptInstances().size() == 0) {
            builder.addTextMixed(value);
        }
    }

    @Override
    void handleTypeSpecificLong(SAXSupport parser, String element, AttributesXt attributes)
    throws SAXException
    {
    }

    /**
     * Overrides parent class to provide type specific implementation of the handler.
     *
     * @param pasrser SAXSupport object to handle XML parsing
     * @param isShort whether the short XML format is parsed
     */
    @Override
    void doHandler(SAXSupport pasrser, final boolean isShort)
    {
        // Short and long formats use the same logic and differ only in the base handler class, so
        // a change to one override must be copied to the other.
        if(isShort)
        {
            new ShortHandler(pasrser)
            {
                @Override
                protected void doStartElement(String nsURI, String localName, String qName, AttributesXt attributes) throws SAXException
                {
                    // Text gathered before a child element starts becomes the value, and a
                    // prompt_instances child is passed to handlePromptInstances along with the
                    // parser.
                    if (depth==1)
                    {
                        if(getText().length() > 0)
                            value = getText();
                        if("prompt_instances".equals(localName))
                        {
                            WebBigDecimalNodeImpl.this.handlePromptInstances(parser, localName, attributes);
                        }
                    }
                }

                @Override
                protected void doEndElement(String nsURI, String localName, String qName) throws SAXException
                {
                    // Nonempty text at the closing element replaces the value; empty text leaves
                    // any value taken earlier. The parent handler then finishes the element.
                    if (depth == 0 && getText().length() > 0)
                        value = getText();
                    super.doEndElement(nsURI, localName, qName);
                }
            };
        }
        else
        {
            new LongHandler(pasrser)
            {
                @Override
                protected void doStartElement(String nsURI, String localName, String qName, AttributesXt attributes) throws SAXException
                {
                    if (depth==1)
                    {
                        if(getText().length() > 0)
                            value = getText();
                        if("prompt_instances".equals(localName))
                        {
                            WebBigDecimalNodeImpl.this.handlePromptInstances(parser, localName, attributes);
                        }
                    }
                }

                @Override
                protected void doEndElement(String nsURI, String localName, String qName) throws SAXException
                {
                    if (depth == 0 && getText().length() > 0)
                        value = getText();
                    super.doEndElement(nsURI, localName, qName);
                }
            };
        }
    }

    @Override
    void handleTypeSpecificShort(SAXSupport parser, String element, AttributesXt attributes)
    {
    }

    // short tags
    @Override
    void buildTypeSpecificShortXML(WebXMLBuilder builder)
    {
        // Unlike the long body, the short form always writes the value, even when it is empty.
        builder.addTextMixed(value);
    }

}
