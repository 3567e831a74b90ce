/*
 * List of page-section children read as SectionInfo elements, optionally tied to another
 * SectionInfoList as a prototype that getDefaultSectionInfoList returns.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This Class represents the list of Sections.
 *
 */
public class SectionInfoList extends AbstractConfigurationElementList {
    public static final String NODE_SECTIONS = "page-sections";
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.SectionInfoList";

    public SectionInfoList() {
        super();
        setNodeName(NODE_SECTIONS);
        registerElementInList(SectionInfo.NODE_SECTION, SectionInfo.class);
    }

    public SectionInfoList(Node elementNode) {
    	this();
    	initFromXML(elementNode);
    }

    public SectionInfoList(Document doc) {
    	this();
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
    }

    public SectionInfoList(Node elementNode, SectionInfoList sectionInfoList) {
    	this();
		// The prototype is set before initFromXML, so it is already in place while this list's own
		// XML is read.
		setPrototype(sectionInfoList);
    	initFromXML(elementNode);
    }

    public SectionInfoList(Document doc, SectionInfoList sectionInfoList) {
    	this();
		setPrototype(sectionInfoList);
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
    }
    
	public boolean useDefault() {
		// Delegates to the base class's use-default flag; nothing in this class sets it.
		return getUseDefault();
	}
	
	public SectionInfoList getDefaultSectionInfoList() {
		// The cast holds for prototypes set through these constructors, which accept only a
		// SectionInfoList.
		return (SectionInfoList) getPrototype();
	}

	public SectionInfo getSectionInfo(String id) {
		return (SectionInfo) get(id);
	}
}
