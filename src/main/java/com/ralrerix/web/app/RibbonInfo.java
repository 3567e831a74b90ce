/*
 * Holds one ribbon's settings as attributes of a ribbon XML element, keyed by its name: menu and
 * toolbar models, menu style, feature lists and layouts. A nested properties element is read as a
 * WebBeanPropertyList. Getters and setters pass straight through to the base attribute store, so
 * values come back exactly as written, with no parsing or splitting.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * This Class represents the Ribbon config information
 *
 */
public class RibbonInfo extends AbstractConfigurationElement {
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.RibbonInfo";
	
	public static final String NODE_RIBBON = "ribbon";
	
	public static final String ATT_NAME = "name";
	public static final String ATT_DESC_ID = "desc-id";
	public static final String ATT_DESC = "desc";
	public static final String ATT_MENU_MODEL = "menu-model";
	public static final String ATT_MENU_STYLE = "menu-style";
	public static final String ATT_TOOLBAR_MODEL = "toolbar-model";
	/**
	 * The constant names and XML attribute names differ here: toolbar visible features are stored
	 * in dhtml-visible-features, and toolbar id features are stored in visible-features.
	 */
	public static final String ATT_TOOLBAR_VISIBLE_FEATURES = "dhtml-visible-features";
	public static final String ATT_TOOLBAR_ENABLED_FEATURES = "toolbar-enabled-features";
	public static final String ATT_TOOLBAR_ID_FEATURES = "visible-features";
	public static final String ATT_TOOLBAR_LAYOUTS = "toolbar-layouts";
	/**
	 * Separator for layout lists; getToolbarLayouts and getMenuLayouts return the raw attribute,
	 * so any splitting on this separator is left to callers.
	 */
	public static final String LAYOUT_SEPARATOR = ",";
	public static final String ATT_MENU_LAYOUTS = "menu-layouts";
	
	public RibbonInfo() {
		super();
		setNodeName(NODE_RIBBON);
	    // The properties child is built as a WebBeanPropertyList; this class exposes no accessor
	    // for it.
	    registerElement("properties", WebBeanPropertyList.class);
	}

	/**
	 * Runs the no-arg constructor first so the properties element type is registered before the
	 * XML is read.
	 */
	public RibbonInfo(Node elementNode) {
		this();
		initFromXML(elementNode);
	}
	
	public RibbonInfo(String name) {
		this();
		// Setting the name gives the ribbon its key, since getKeyAttribute returns ATT_NAME.
		setStrAttribute(ATT_NAME, name);
	}

	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}
	
	public String getDescriptorId() {
		return getStrAttribute(ATT_DESC_ID);
	}
	
	public void setDescriptorId(String descriptorId) {
		setStrAttribute(ATT_DESC_ID, descriptorId);
	}
	
	public String getDescriptor() {
		return getStrAttribute(ATT_DESC);
	}
	
	public void setDescriptor(String desc) {
		setStrAttribute(ATT_DESC, desc);
	}
	
	public String getMenuModel() {
		return getStrAttribute(ATT_MENU_MODEL);
	}

	public void setMenuModel(String menuModel) {
		setStrAttribute(ATT_MENU_MODEL, menuModel);
	}

	public String getMenuStyle() {
		return getStrAttribute(ATT_MENU_STYLE);
	}

	public void setMenuStyle(String menuStyle) {
		setStrAttribute(ATT_MENU_STYLE, menuStyle);
	}

	public String getToolbarModel() {
		return getStrAttribute(ATT_TOOLBAR_MODEL);
	}

	public void setToolbarModel(String toolbarModel) {
		setStrAttribute(ATT_TOOLBAR_MODEL, toolbarModel);
	}

	/**
	 * Reads dhtml-visible-features.
	 */
	public String getToolbarVisibleFeatures() {
		return getStrAttribute(ATT_TOOLBAR_VISIBLE_FEATURES);
	}

	public void setToolbarVisibleFeatures(String toolbarVisibleFeatures) {
		setStrAttribute(ATT_TOOLBAR_VISIBLE_FEATURES, toolbarVisibleFeatures);
	}

	public String getToolbarEnabledFeatures() {
		return getStrAttribute(ATT_TOOLBAR_ENABLED_FEATURES);
	}

	public void setToolbarEnabledFeatures(String toolbarEnabledFeatures) {
		setStrAttribute(ATT_TOOLBAR_ENABLED_FEATURES, toolbarEnabledFeatures);
	}
	
	public String getToolbarIdFeatures() {
		return getStrAttribute(ATT_TOOLBAR_ID_FEATURES);
	}

	public void setToolbarIdFeatures(String toolbarIdFeatures) {
		setStrAttribute(ATT_TOOLBAR_ID_FEATURES, toolbarIdFeatures);
	}

	public String getToolbarLayouts() {
		return getStrAttribute(ATT_TOOLBAR_LAYOUTS);
	}

	public void setToolbarLayouts(String toolbarLayouts) {
		setStrAttribute(ATT_TOOLBAR_LAYOUTS, toolbarLayouts);
	}

	public String getMenuLayouts() {
		return getStrAttribute(ATT_MENU_LAYOUTS);
	}

	public void setMenuLayouts(String menuLayouts) {
		setStrAttribute(ATT_MENU_LAYOUTS, menuLayouts);
	}

	@Override
	protected String getKeyAttribute() {
		return ATT_NAME;
	}

}
