package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object storing a ESRI On-primise Attribute DOM node
 */
public class ESRIOnPremiseAttributeInfo extends AbstractConfigurationElement {	
	/* XML NODE definition  */
	public static final String NODE_ESRIATTRIBUTE = "ea"; 
	
	/**
	 *  Constructor
	 */
	public ESRIOnPremiseAttributeInfo() {
		// The "ea" text child of an on-premise attribute; its value is the node text.
		super();
		setNodeName(NODE_ESRIATTRIBUTE);
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	protected String getKeyAttribute() {
		return null;
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#useNodeValue()
	 */
	protected boolean useNodeValue() {
		return true;
	}

	/**
	 * Exports the node value as a text node when it is not empty
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#exportNodeValueToXML(Element, ConfigurationSource)
	 */
	protected void exportNodeValueToXML(Element xNodeElement,
            ConfigurationSource source) {
		String nodeValue = getNodeValue(source);
		
    	// A null or empty value adds no text child, so the element is written empty.
    	if (null == nodeValue) return;
    	
		if (nodeValue.length() > 0) {
			Document xmlDoc = xNodeElement.getOwnerDocument();
			xNodeElement.appendChild(xmlDoc.createTextNode(nodeValue));
		}
		
	} // exportNodeValueToXML

}
