/*
 * Named list of ribbon elements, each read as a RibbonInfo, with a target path and a selected
 * toolbar preference name stored as attributes.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This Class represents the Ribbon list config information
 *
 */
public class RibbonList extends AbstractConfigurationElementList {

	public static final String NODE_RIBBON_LIST = "ribbon-list";
	
	public static final String ATT_NAME = "name";
	public static final String ATT_TARGET_PATH = "targetPath";
	public static final String ATT_SELECTED_TOOLBAR_PREFERENCE = "selectedToolbarPreference";
	
	public RibbonList() {
		super();
		setNodeName(NODE_RIBBON_LIST);
		registerElementInList(RibbonInfo.NODE_RIBBON, RibbonInfo.class);
	}
	public RibbonList(Node elementNode) {
		this();
		initFromXML(elementNode);
	}
	
	/**
	 * Constructor
	 * 
	 * @param doc The Document Object to be used to initialize this object
	 */
	public RibbonList(Document doc) {
		this();
		// A null document leaves the list as the no-arg constructor built it.
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
	}
	
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}
	
	public String getTargetPath() {
		String path = getStrAttribute(ATT_TARGET_PATH);
		// Any value that StringUtils.isNotEmpty rejects comes back as an empty string instead of
		// the stored value, while a path such as /x is returned unchanged.
		return (StringUtils.isNotEmpty(path)) ? path : "";
	}

	public void setTargetPath(String targetPath) {
		setStrAttribute(ATT_TARGET_PATH, targetPath);
	}
	
	public String getSelectedPreferenceName() {
		return getStrAttribute(ATT_SELECTED_TOOLBAR_PREFERENCE);
	}

	public void setSelectedPreferenceName(String selectedPreferenceName) {
		setStrAttribute(ATT_SELECTED_TOOLBAR_PREFERENCE, selectedPreferenceName);
	}
	
	@Override
	protected String getKeyAttribute() {
		// Lists are keyed by name; RibbonListSet registers them as its children.
		return ATT_NAME;
	}
}
