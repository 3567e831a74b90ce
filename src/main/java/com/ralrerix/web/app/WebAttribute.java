package com.ralrerix.web.app;

import org.w3c.dom.Node;

/**
 *  Implements a concrete representation of the WebBeanProperty class:  an 
 *  attribute for a web bean.
 */
public class WebAttribute extends WebBeanProperty {
	/**
	 * Tag name for an attribute entry; the list registers this same constant as its element name.
	 */
	public static final String NODE_PROPERTY = "attribute";

	/**
	 * Constructs an empty WebAttribute object.  A WebAttribute object represents a web bean attribute.
	 */
	public WebAttribute() {
		// The node name is set here, so the node constructor parses under the attribute tag.
		setNodeName(NODE_PROPERTY);
	}
	
	/**
	 *  Constructs a new WebAttribute object from an XML node.
	 *
	 *  @param node the DOM Node object from which you wish to initialize the WebAttribute
	 */
	public WebAttribute(Node node) {
		this();		
		initFromXML(node);
	}
	
	@Override
	protected String getPropertyNode() {
		// Returns the same tag as the node name, so parsing and writing use one name.
		return NODE_PROPERTY;
	}
}
