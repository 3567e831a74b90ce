/*
 * A configuration list for the browser-settings node that builds one BrowserSettingDefinition for
 * each browser-setting child. It can be filled from a node, from a whole document's root element,
 * or left empty to be filled later.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *  Browser settings list
 */
public class BrowserSettingDefinitionList extends AbstractConfigurationElementList {

	public static final String NODE_BROWSER_SETTING_LIST = "browser-settings";
	
	public BrowserSettingDefinitionList() {
		super();
		this.setNodeName(NODE_BROWSER_SETTING_LIST);
		this.registerElementInList(BrowserSettingDefinition.NODE_BROWSER_SETTING_DEFINITION, BrowserSettingDefinition.class);
	}
	
	/**
	 * @param node
	 */
	public BrowserSettingDefinitionList(Node node) {
		this();
		initFromXML(node);
	}
	
	/**
	 * @param document
	 */
	public BrowserSettingDefinitionList(Document document) {
		this();
		// A null document leaves the list empty.
		if (document != null) initFromXML(document.getDocumentElement());
	}
	
	/**
	 * Return the definition object by name.
	 * 
	 * @param name Definition name
	 *
	 * @return Definition object
	 */
	public BrowserSettingDefinition getBrowserSettingDefinition(String name) {
		// Each definition uses its name attribute as its key, so this looks up by setting name;
		// null comes back as a null reference.
		return (BrowserSettingDefinition) get(name);
	}
	
}
