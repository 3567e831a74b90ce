/*
 * Builds a list of WebGuiComponent objects from "web-component" children, each keyed by its name
 * attribute, and looks one up by that name. The parent-taking constructors set the prototype
 * before parsing, so parsing already has the parent list in place.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A class to model a list of component definitions as specified by a defining xml file
 * 
 */
public class WebGuiComponentList extends AbstractConfigurationElementList {

	public static final String NODE_WEB_COMPONENTS = "web-components"; 

	private static final String CLASS_NAME = "com.ralrerix.web.app.WebGuiComponentList";

	/**
	 * Constructor
	 */
	public WebGuiComponentList() {
		super();
		setNodeName(NODE_WEB_COMPONENTS);
		// initialize allowed children
		registerElementInList(WebGuiComponent.NODE_WEB_COMPONENT,WebGuiComponent.class);
	}

	/**
	 * Unlike the Document constructors, there is no null check here; the node goes straight to
	 * initFromXML.
	 */
	public WebGuiComponentList(Node node) {
		this();
		initFromXML(node);
	}

	/**
	 * The prototype is set before initFromXML, so the parent is in place when this list is parsed.
	 */
	public WebGuiComponentList(Node node, WebGuiComponentList parent) {
		this();
		setPrototype(parent);
		initFromXML(node);
	}

	public WebGuiComponentList(Document document) {
		this();
		if (document != null)
			initFromXML(document.getDocumentElement());
	}

	public WebGuiComponentList(Document document, WebGuiComponentList parent) {
		this();
		setPrototype(parent);
		if (document != null)
			initFromXML(document.getDocumentElement());
	}

	public WebGuiComponent getWebGuiComponent(String name) {
		return(WebGuiComponent)get(name);
	}

}
