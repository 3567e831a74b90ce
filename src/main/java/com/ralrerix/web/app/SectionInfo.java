/*
 * Describes one page section as a name and a file name, keyed by name, plus a default-origin flag
 * kept outside the XML attributes.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * This Class represents the Section Info.
 *
 */
public class SectionInfo extends AbstractConfigurationElement {
	/**
	 * A plain private field, not an XML attribute, so only setFromDefault changes it, and it
	 * starts false on every new instance.
	 */
	private boolean _fromDefault = false;
	public static final String NODE_SECTION = "page-section";
    
    public static final String ATT_NAME = "name";
    public static final String ATT_FILE_NAME = "file-name";

    public SectionInfo() {
        super();
        setNodeName(NODE_SECTION);
    }

    @Override
    protected String getKeyAttribute() {
        return ATT_NAME;
    }

    public SectionInfo(Node elementNode) {
    	this();
    	initFromXML(elementNode);
    }

    public SectionInfo(String sectionName, String sectionFileName) {
    	this();
		// The name set here is the key attribute, so these two values are enough to identify the
		// section.
		setStrAttribute(ATT_NAME, sectionName);
		setStrAttribute(ATT_FILE_NAME, sectionFileName);
	}

	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

	public void setFileName(String sectionFileName) {
		setStrAttribute(ATT_FILE_NAME, sectionFileName);
	}

    public String getFileName() {
        return getStrAttribute(ATT_FILE_NAME);
    }
    
    /**
     * Visible only to the package and subclasses.
     */
    protected void setFromDefault( boolean value) {
    	_fromDefault = value;
    }
    
    protected boolean fromDefault() {
    	return _fromDefault;
    }
}
