package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 *  Browser setting definition
 */
public class BrowserSettingDefinition extends AbstractConfigurationElement {

	/**
	 *  Browser setting definition name, key attribute
	 */
	public static final String ATT_NAME = "name";
	/**
	 *  Browse setting definition description
	 */
	public static final String ATT_DESC = "desc";
	/**
	 *  Browser setting definition default value name
	 */
	public static final String ATT_VALUE = "value";

	/**
	 * Browser setting definition presentation name
	 */
	public static final String NODE_BROWSER_SETTING_DEFINITION = "browser-setting";
	
	/**
	 * The no-argument constructor only sets the node name; the name and value constructor skips
	 * this step.
	 */
	public BrowserSettingDefinition() {
		super();
		this.setNodeName(NODE_BROWSER_SETTING_DEFINITION);
	}
	
	/**
	 * The name attribute is the key, so BrowserSettingDefinitionList.get(name) finds a definition
	 * by its name.
	 */
	protected String getKeyAttribute() {
		return ATT_NAME;
	}
	
	/**
	 * @param node
	 */
	public BrowserSettingDefinition(Node node) {
		// Set the node name before parsing so initFromXML reads a "browser-setting" node.
		this();
		initFromXML(node);
	}
	
	/**
	 * Create a definition with the given name and the default value.
	 * 
	 * @param name
	 * @param value
	 */
	public BrowserSettingDefinition(String name, String value) {
		// Null arguments leave the attribute unset instead of storing null, so getName or getValue
		// then returns whatever the base class gives for a missing attribute.
		super();
		if (name != null)
			this.setStrAttribute(ATT_NAME, name);
		if (value != null)
			this.setStrAttribute(ATT_VALUE, value);
	}
	
	/**
	 * Return the definition name.
	 * 
	 * @return Browser Setting definition name
	 */
	public String getName() {
		return this.getStrAttribute(ATT_NAME);
	}	
	
	/**
	 * Set the definition name
	 * 
	 * @param name New browser setting definition name
	 */
	public void setName(String name) {
		this.setStrAttribute(ATT_NAME, name);
	}
	
	/**
	 * Return the definition description.
	 * 
	 * @return Description.
	 */
	public String getDescription() {
		return this.getStrAttribute(ATT_DESC);
	}
	
	/**
	 * Set the definition description.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.setStrAttribute(ATT_DESC, description);
	}
	
	/**
	 * Returns the definition default value.
	 * 
	 * @return	The default value.
	 */
	public String getValue() {
		return this.getStrAttribute(ATT_VALUE);
	}
	
	/**
	 * Set the definition default value
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.setStrAttribute(ATT_VALUE, value);
	}
}
