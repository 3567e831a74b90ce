/*
 * Holds the "javascripts" configuration list, whose "javascript" child nodes become JavaScriptInfo
 * elements that can be fetched by their name attribute.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class JavaScriptInfoList extends AbstractConfigurationElementList {
	public static final String NODE_JAVASCRIPTS = "javascripts";
	public static final String EVENT_ONLOAD = "onload";
	
	public JavaScriptInfoList() {
		setNodeName(NODE_JAVASCRIPTS);
		registerElementInList(JavaScriptInfo.NODE_JAVASCRIPT, JavaScriptInfo.class);
	}

	public JavaScriptInfoList(Node domNode) {
		this();
		initFromXML(domNode);
	}

	public JavaScriptInfoList(Document domDoc) {
		this();
		// A null document leaves the list empty instead of failing.
		if (domDoc != null) {
			initFromXML(domDoc.getDocumentElement());
		}
	}

	public JavaScriptInfo getJavaScriptInfo(String sName) {
		return (JavaScriptInfo) this.get(sName);
	}
}
