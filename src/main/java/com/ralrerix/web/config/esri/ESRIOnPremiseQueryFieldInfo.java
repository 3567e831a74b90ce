package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object storing On-primise ESRI Query Field DOM node
 */
public class ESRIOnPremiseQueryFieldInfo extends AbstractConfigurationElement {
	/* XML NODE definition  */
	public static final String NODE_ESRIQUERYFIELD = "qf";
	
	/**
	 * Constructor
	 */
	public ESRIOnPremiseQueryFieldInfo() {
		// The "qf" node carries the query field as its text content.
		super();
		setNodeName(NODE_ESRIQUERYFIELD);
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
		
    	// Skips writing text when the value is null or empty.
    	if (null == nodeValue) return;
    	
		if (nodeValue.length() > 0) {
			Document xmlDoc = xNodeElement.getOwnerDocument();
			xNodeElement.appendChild(xmlDoc.createTextNode(nodeValue));
		}
		
	} // exportNodeValueToXML

}
