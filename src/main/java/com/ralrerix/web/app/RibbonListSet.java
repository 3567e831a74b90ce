/*
 * Outermost ribbon configuration element whose ribbon-list children are each read as a RibbonList;
 * it defines no attributes or lookup helpers of its own.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This Class represents the Ribbon list set config information
 *
 */
public class RibbonListSet extends AbstractConfigurationElementList {

	public static final String NODE_RIBBON_LIST_SET = "ribbon-list-set";
	
	public RibbonListSet() {
		super();
		setNodeName(NODE_RIBBON_LIST_SET);
		registerElementInList(RibbonList.NODE_RIBBON_LIST, RibbonList.class);
	}
	public RibbonListSet(Node elementNode) {
		this();
		initFromXML(elementNode);
	}
	
	public RibbonListSet(Document doc) {
		this();
		// A null document is skipped.
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
	}
}
