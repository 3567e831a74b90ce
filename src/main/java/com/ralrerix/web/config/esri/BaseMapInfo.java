package com.ralrerix.web.config.esri;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object storing information about a BaseMap DOM node
 */
public class BaseMapInfo extends AbstractConfigurationElement {
	/** XML NODE name  **/
	public static final String NODE_BASEMAP = "bm";

	// attributes definition
	/** XML node attribute: key **/
	public static final String ATT_KEY = "key";
	/** XML node attribute: Dynamic **/
	public static final String IS_DYN = "isDyn";
	/** XML node attribute: Proxy URL **/
	public static final String PROXY_URL = "proxyURL";
	
	/**
	 *  Constructor
	 */
	public BaseMapInfo() {
		super();
		// The node name must match the tag the owning list registers, or parsed "bm" elements will
		// not map to this class.
		setNodeName(NODE_BASEMAP);
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	protected String getKeyAttribute() {
		// Entries are keyed by the "key" attribute, so two base maps with the same key collide
		// within one list.
		return ATT_KEY;
	}
	
	/** get Basemap ID **/
	public String getKey() {
		return getStrAttribute(ATT_KEY);
	}
	/** Set BaseMap ID **/
	public void setKey(String value) {
		setStrAttribute(ATT_KEY, value);
	}
	
	/** get IsDynamic  **/
	public String getIsDyn() {
		String isDyn = getStrAttribute(IS_DYN);
		// An absent or empty isDyn attribute reads as "0", so callers always get a non-empty flag
		// string and never null.
		if ( !StringUtils.isNotEmpty(isDyn) ) {
			return "0";
		}
		return isDyn;
	}
	
	/** Set IsDynamic flag **/
	public void setIsDyn(String value) {
		setStrAttribute(IS_DYN, value);
	}
	
	/** get the proxyURL **/
	public String getProxyURL() {
		return getStrAttribute(PROXY_URL);
	}
	/** Set the basemap proxyURL **/
	public void setProxyURL(String value) {
		setStrAttribute(PROXY_URL, value);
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
		
    	// A null node value writes no text child at all; an empty string is skipped the same way,
    	// so the element is exported bare.
    	if (null == nodeValue) return;
    	
		if (nodeValue.length() > 0) {
			Document xmlDoc = xNodeElement.getOwnerDocument();
			xNodeElement.appendChild(xmlDoc.createTextNode(nodeValue));
		}
		
	} // exportNodeValueToXML

}
