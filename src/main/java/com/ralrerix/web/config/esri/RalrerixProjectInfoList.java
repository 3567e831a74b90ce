package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * RalrerixProjectInfoList implements the "pj" section of the ESRI 
 * configuration file.
 */
public class RalrerixProjectInfoList extends AbstractConfigurationElementList {
	
	// project section node name
	public static final String NODE_MICROSTRATEGYPROJECT = "pj";
	public static final String ATT_ID = "id"; // element id

	/**
	 * A project is itself a list of "at" elements while also carrying its own "id" attribute.
	 */
	public RalrerixProjectInfoList() {

		setNodeName(NODE_MICROSTRATEGYPROJECT);
		
		// register the attribute elements
		registerElementInList(RalrerixAttributeInfo.NODE_MICROSTRATEGYATTRIBUTE, RalrerixAttributeInfo.class);

	}

	/**
	 * Projects are keyed by "id" inside the enclosing "pjs" list.
	 */
	protected String getKeyAttribute() {
		
		return ATT_ID;
		
	} // getKeyAttribute
	
    public String getId() {
        
        return getStrAttribute(ATT_ID);
    }

    public void setId(String strItem) {

    	setStrAttribute(ATT_ID, strItem);
	}
	
	public RalrerixAttributeInfo getRalrerixAttribute(int index) {
        
        return (RalrerixAttributeInfo)get(index);
    }
}
