package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object storing a On-primise ESRI MapLayerUrl DOM node
 */
public class ESRIOnPremiseMapLayerUrlInfo extends AbstractConfigurationElement {	
	
	/* XML NODE definition  */
	public static final String NODE_MAPLAYERURL = "ml";
	
	/** 
	 * Constructor
	 */
	public ESRIOnPremiseMapLayerUrlInfo() {
		// The "ml" node holds the layer URL as text content, not as an attribute.
		super();
		setNodeName(NODE_MAPLAYERURL);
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
		
    	// Null or empty values produce a bare element with no text.
    	if (null == nodeValue) return;
    	
		if (nodeValue.length() > 0) {
			Document xmlDoc = xNodeElement.getOwnerDocument();
			xNodeElement.appendChild(xmlDoc.createTextNode(nodeValue));
		}
		
	} // exportNodeValueToXML

}
