package com.ralrerix.web.config.esri;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object storing a single Proxy URL
 */
public class ESRIProxyURL extends AbstractConfigurationElement {
	/** XML NODE name  **/
	public static final String NODE_PROXY_URL = "proxyURL";
	/**
	 * Read back as a string, not a boolean.
	 */
	public static final String ALWAYS_USE = "alwaysUse";
	
	/* Constructor */
	public ESRIProxyURL() {
		super();
		setNodeName(NODE_PROXY_URL);
	}

	@Override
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
		
    	// An empty proxy URL writes no text node.
    	if (null == nodeValue) return;
    	
		if (nodeValue.length() > 0) {
			Document xmlDoc = xNodeElement.getOwnerDocument();
			xNodeElement.appendChild(xmlDoc.createTextNode(nodeValue));
		}
		
	} // exportNodeValueToXML
	
	/** Get the alwaysUse value **/
	public String getAlwaysUse ( ) {
		String value = getStrAttribute( ALWAYS_USE );
		// Missing or empty alwaysUse reads as the string "false", so callers never see null.
		if ( !StringUtils.isNotEmpty(value) ) {
			value = "false";
		}

		return value;
	}
	
	/** Set the alwaysUse value **/
	public void setAlwaysUse ( String value ) {
		setStrAttribute(ALWAYS_USE, value);
	}
}
