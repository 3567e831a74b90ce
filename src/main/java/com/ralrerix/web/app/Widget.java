package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * One "widget" entry of the widgets configuration (widgets.xml), keyed by its "id": the class and
 * library that implement it, where it may be used, and how it is shown in the toolbar and gallery.
 */
public class Widget extends AbstractConfigurationElement {

	public static final String NODE_WIDGET = "widget";

	protected static final String ATT_ID = "id";
	protected static final String ATT_SCOPE = "scope";
	protected static final String ATT_JAVA_CLASS = "fqcn";
	protected static final String ATT_RSL_PATH = "rslPath";
	protected static final String ATT_TITLE = "title";
	protected static final String ATT_TITLE_ID = "titleId";
	protected static final String ATT_TITLE_DESC_ID = "titleDescId";
	protected static final String ATT_TOOLBAR_IMAGE = "tbImage";
	protected static final String ATT_TOOLBAR_CLASS = "tbClass";
	protected static final String ATT_PREVIEW_IMAGE = "previewImage";
	protected static final String ATT_IS_APP = "isApp";
	protected static final String ATT_IS_IVE = "isIVE";
	protected static final String ATT_MIN_SECONDARY_PROVIDERS = "minSecondaryProviders";
	protected static final String ATT_MAX_SECONDARY_PROVIDERS = "maxSecondaryProviders";
	protected static final String ATT_DEFAULT_DHTML_STYLE = "defaultDHTMLStyle";

	public Widget() {
		setNodeName(NODE_WIDGET);
	}

	public Widget(Node node) {
		this();
		initFromXML(node);
	}

	protected String getKeyAttribute() {
		return ATT_ID;
	}

	public String getId() {
		return getStrAttribute(ATT_ID);
	}

	public void setId(String id) {
		setStrAttribute(ATT_ID, id);
	}

	public int getScope() {
		return getIntAttribute(ATT_SCOPE, -1);
	}

	public void setScope(int scope) {
		setIntAttribute(ATT_SCOPE, scope);
	}

	public String getJavaClass() {
		return getStrAttribute(ATT_JAVA_CLASS);
	}

	public void setJavaClass(String javaClass) {
		setStrAttribute(ATT_JAVA_CLASS, javaClass);
	}

	public String getRslPath() {
		return getStrAttribute(ATT_RSL_PATH);
	}

	public void setRslPath(String rslPath) {
		setStrAttribute(ATT_RSL_PATH, rslPath);
	}

	public String getTitle() {
		return getStrAttribute(ATT_TITLE);
	}

	public void setTitle(String title) {
		setStrAttribute(ATT_TITLE, title);
	}

	public String getTitleId() {
		return getStrAttribute(ATT_TITLE_ID);
	}

	public void setTitleId(String titleId) {
		setStrAttribute(ATT_TITLE_ID, titleId);
	}

	public void setTitleDescId(String titleDescId) {
		setStrAttribute(ATT_TITLE_DESC_ID, titleDescId);
	}

	public String getToolbarImage() {
		return getStrAttribute(ATT_TOOLBAR_IMAGE);
	}

	public void setToolbarImage(String image) {
		setStrAttribute(ATT_TOOLBAR_IMAGE, image);
	}

	public void setToolbarClass(String cssClass) {
		setStrAttribute(ATT_TOOLBAR_CLASS, cssClass);
	}

	public String getPreviewImage() {
		return getStrAttribute(ATT_PREVIEW_IMAGE);
	}

	public void setPreviewImage(String image) {
		setStrAttribute(ATT_PREVIEW_IMAGE, image);
	}

	public boolean isApp() {
		return getBoolAttribute(ATT_IS_APP);
	}

	public void setIsApp(boolean isApp) {
		setBoolAttribute(ATT_IS_APP, isApp);
	}

	public boolean getIsIVE() {
		return getBoolAttribute(ATT_IS_IVE);
	}

	public void setIsIVE(boolean isIVE) {
		setBoolAttribute(ATT_IS_IVE, isIVE);
	}

	public int getMinSecondaryProviders() {
		return getIntAttribute(ATT_MIN_SECONDARY_PROVIDERS, 0);
	}

	public void setMinSecondaryProviders(int count) {
		setIntAttribute(ATT_MIN_SECONDARY_PROVIDERS, count);
	}

	public int getMaxSecondaryProviders() {
		return getIntAttribute(ATT_MAX_SECONDARY_PROVIDERS, 0);
	}

	public void setMaxSecondaryProviders(int count) {
		setIntAttribute(ATT_MAX_SECONDARY_PROVIDERS, count);
	}

	/**
	 * Returns the style the widget is rendered with in DHTML mode.
	 */
	public String getDefaultDHTMLStyel() {
		return getStrAttribute(ATT_DEFAULT_DHTML_STYLE);
	}
}
