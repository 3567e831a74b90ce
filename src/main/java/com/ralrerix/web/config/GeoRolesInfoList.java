package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Class representing the area:&lt;shapes&gt;:&lt;roles&gt; node
 */
public class GeoRolesInfoList extends AbstractConfigurationElementList {
	// XML definitions
	public static final String NODE_GEOROLES = "roles";

	/// <summary>
	/// node constructor
	/// </summary>
	public GeoRolesInfoList()
	{
		setNodeName(NODE_GEOROLES);
		// Each "role" child is built as a GeoRoleInfo.
		registerElementInList(GeoRoleInfo.NODE_GEOROLE, GeoRoleInfo.class);
	}

	@Override
	protected String getKeyAttribute() {
		// No key attribute for the list itself; roles are reached by index through getGeoRole.
		return null;
	}

   /**
    * Get a GeoRoleInfo by index.
    */
	   public GeoRoleInfo getGeoRole(int index) {
	       // Throws if the element at this index is not a GeoRoleInfo.
	       return (GeoRoleInfo) get(index);
	   }
   
}
