package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * RalrerixProjectsInfoList implements the "pjs" section of the ESRI 
 * configuration file.
 */
public class RalrerixProjectsInfoList extends AbstractConfigurationElementList {
	
	// projects section node name
	public static final String NODE_MICROSTRATEGYPROJECTS = "pjs";

	public RalrerixProjectsInfoList() {

		setNodeName(NODE_MICROSTRATEGYPROJECTS);
		
		// register the project elements
		registerElementInList(RalrerixProjectInfoList.NODE_MICROSTRATEGYPROJECT, RalrerixProjectInfoList.class);

	}

	/**
	 * The "pjs" list has no key attribute, so projects are reached by index.
	 */
	protected String getKeyAttribute() {

		return null;

	} // getKeyAttribute
	
	/**
	 * Each entry is a RalrerixProjectInfoList, the only type registered for "pj".
	 */
	public RalrerixProjectInfoList getRalrerixProject(int index) {
        
        return (RalrerixProjectInfoList)get(index);
    }
}
