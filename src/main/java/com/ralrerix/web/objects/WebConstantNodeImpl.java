/*
 * Stores the data type and text value of one constant node in an expression, and moves them
 * between several XML forms. At startup, processTypeSpecificInfo reads them from the first DOM
 * child named cst: the ddt attribute gives the type and the text gives the value. When SAX input
 * is handled, ddt is read from the cst start tag, and CstHandler reads the text when the element
 * ends, converting it between locales if needed. The writers all emit the same cst element with a
 * ddt attribute and a text body. The long form alone may leave that element out. The setters flag
 * the node as modified.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class
WebConstantNodeImpl extends WebValueNodeImpl 
			    implements WebConstantNode
{
    
	/**
	 * Type code carried in the ddt attribute; reset sets it to -1 until a reader or setType
	 * replaces it.
	 */
	private int    constantDataType;
	/**
	 * reset, setValue and processTypeSpecificInfo replace a missing value with the empty string.
	 */
	private String constantValue;

	private static final String CLASSNAME = 
			  "com.ralrerix.web.objects.WebConstantNodeImpl";
   
    WebConstantNodeImpl(WebObjectsFactory factory,
						int factoryID,
						int id,
						WebExpressionImpl expressionImpl)
	{
		super (factory,factoryID,3, id, expressionImpl);
		// Clears any state, so a new node starts with type -1 and an empty value.
		reset();
	}

	private void reset()
	{
        constantDataType = -1;
        constantValue    = "";
	}

	
	
	// Public methods
	public int getType()
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", 
					"Property value", String.valueOf(constantDataType));
		return constantDataType;
	}

	public void setType(int newVal)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setType", 
					"Property value", String.valueOf(newVal));
		// The node is flagged as modified on every call, even when the new value equals the old
		// one.
		setModified(true);

		constantDataType = newVal;
	}

	public String getValue()
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue", 
					"Property value", constantValue);
		return constantValue;
	}

	public void setValue(String newVal)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setValue", 
					"Property value", newVal);
		setModified(true);

        // Null is kept as the empty string, so the writers below add an empty text node rather
        // than receiving null.
        if (newVal == null)
        {
            newVal = "";
        }
		
		constantValue = newVal;
	}

	// STARTUP
	void processTypeSpecificInfo(Node node, WebObjectInfoMap map)
            throws WebObjectsException
	{
        Element cstEl = null;        
        NodeList children = node.getChildNodes();        
        // Only the first child named cst is used; any later cst siblings are ignored.
        for (int i = 0; i < children.getLength(); i++)
        {	
            org.w3c.dom.Node child = children.item(i);
            if ("cst".equals(child.getNodeName()))
            {
                cstEl = (Element) child;
                break;
            }
        }
        // The node cannot be read without a cst child, so a localized message is built, logged at
        // SEVERE and thrown with the same code as the message.
        if (cstEl == null)
        {
            String[] args = new String[] {
                                            "cst", 
                                            ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                                    -2147481588) 
                                            + " DssXmlNodeConstant"
                                         };

            String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                                    -2147205115, args);
            WebObjectsException e = new WebObjectsException(errorMsg, -2147205115);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "processTypeSpecificInfo", "EXCEPTION",e);
            throw e;
        }
		
		// DOM getAttribute returns the empty string for a missing ddt, so a missing or non-numeric
		// ddt makes parseInt throw NumberFormatException.
		constantDataType = Integer.parseInt(cstEl.getAttribute("ddt"));
        
        // merge adjacent text nodes into one
        cstEl.normalize();
        // an empty value leaves the element without a text child
        Node textNode = cstEl.getFirstChild();
        constantValue = textNode != null ? textNode.getNodeValue() : "";
	}

	void populateTypeSpecificInfo(Node expressionNode, Node markerNode)
	{

        // The element and text node are created by the document that owns expressionNode, so they
        // can be appended to it.
        Document document = expressionNode.getOwnerDocument();

        Element cstEl = document.createElement("cst");

        cstEl.setAttribute("ddt", String.valueOf(constantDataType));
        
        cstEl.appendChild(document.createTextNode(constantValue));
        
        expressionNode.appendChild(cstEl);
    }


	// Display XML methods
	void generateTypedDisplayXMLInfo(WebXMLBuilder xml)
	{
        // The closeElement call must follow, or any later output from the builder would be nested
        // inside cst.
        xml.addChild("cst"); //  - add the new display element to the constant node display XML  
        xml.addAttribute("ddt",constantDataType);
        xml.addText(constantValue);
        xml.closeElement();
	}
    
    /**
     * DOM version of the builder output above, appended under lastValueNode.
     */
    void generateTypedDisplayXMLInfo(Document expressionDoc, Element lastValueNode)
    {
        Element cstEl = expressionDoc.createElement("cst");
        
        // add the new display element to the constant node display XML  
        cstEl.setAttribute("ddt", String.valueOf(constantDataType));
        cstEl.appendChild(expressionDoc.createTextNode(constantValue));
        lastValueNode.appendChild(cstEl);
    }

	/**
	 * We are writing the constant type and value only if value has a non-empty string
	 * or if the node has no prompt instances. If we don't do this
	 * server will think that the constant is empty string instead of a parameter.
	 */
	void buildTypeSpecificLongBody(WebXMLBuilder builder)
	{
        // With value "" and one prompt instance, no cst is written. With value "" and no prompt
        // instances, a cst with empty text is written. A value of "5" is always written.
        if (StringUtils.isNotEmpty(constantValue) || getPromptInstances().size() == 0) {
            builder.addChild("cst")
                   .addAttribute("ddt",constantDataType)
                   .addText(constantValue)
                   .closeElement();
        }
	}

	void handleTypeSpecificLong(SAXSupport parser, String tagName, AttributesXt tagAttributes)
			throws SAXException
	{
		if("cst".equals(tagName))
		{
			// ddt is read from the start tag now, while the text is only known once the element
			// ends. CstHandler's conversion relies on this type having been set first.
			constantDataType = SAXSupport.getIntAttribute(tagName, tagAttributes,"ddt");
			// The handler is created with the parser and not stored here; the value is assigned
			// later in its doEndElement.
			new CstHandler(parser);
		}

	}

	void handleTypeSpecificShort(SAXSupport parser, String tagName, AttributesXt tagAttributes)
	throws SAXException
	{
		if("cst".equals(tagName))
		{
			// The short form is read exactly like the long form.
			constantDataType = SAXSupport.getIntAttribute(tagName, tagAttributes,"ddt");
			new CstHandler(parser);
		}
	}

	void buildTypeSpecificShortXML (WebXMLBuilder builder)
	{
		// Unlike buildTypeSpecificLongBody, this always writes cst, even for an empty value on a
		// node with prompt instances.
		builder.addChild("cst")
		.addAttribute("ddt",constantDataType)
		.addText(constantValue)
		.closeElement();	
	}


	/**
	 * An inner class, so it can assign the enclosing node's constantValue and read its type and
	 * factory.
	 */
	private class CstHandler extends AbstractHandler {
		
		CstHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			// the value is read from the element text in doEndElement
		}

		protected void doEndElement(String namespaceURI, String localName, String qName)
		throws Exception {
			// The text becomes the value only when depth is 0; at any other depth, ending an
			// element changes nothing.
			if (depth == 0) {
				String value = getText();
				int fromID = getOwnerExpression().getOriginalLocaleID();
				int toID = factory.getIServerSession().getLocaleID();
				// A value is converted only when the expression records a non-zero original locale
				// that differs from the session's. For example, from 2 to 3 converts, while from
				// 0, or from 3 to 3, keeps the text as read.
				if (fromID != toID && fromID != 0) {
					value = WebUtils.convertValue(value,
							constantDataType,
							fromID, toID);
				}
				constantValue = value;
			}
		}
		
	}

}
