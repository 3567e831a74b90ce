package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A class to model a list of bean styles as specified by a defining XML file.
 * 
 */

public class WebBeanStyleList extends AbstractConfigurationElementList {
	public static final String NODE_STYLES = "styles";

	private static final String CLASS_NAME = "com.ralrerix.web.app.WebBeanStyleList";

	public WebBeanStyleList() {
		super();
		setNodeName(NODE_STYLES);
		registerElementInList(WebBeanStyle.NODE_STYLE, WebBeanStyle.class);
	}

	public WebBeanStyleList(Node node) {
		this();
		//From XML
		if(node != null) 
			initFromXML(node);
	}

	public WebBeanStyleList(Document document) {
		this();
		//From XML
		if (document != null)
			initFromXML(document.getDocumentElement());
	}

	public WebBeanStyle getWebBeanStyle(String name) {
		// Looks the style up by its name key; returns null when no style has that name, assuming
		// the base list returns null for a missing key.
		return (WebBeanStyle) get(name);
	}
}
