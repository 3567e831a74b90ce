package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Encapsulates role of area:&lt;shape&gt;:&lt;role&gt; in the mstrConfig.xml file
 */
public class GeoRoleInfo extends AbstractConfigurationElement {
	// XML definitions
	public static final String NODE_GEOROLE = "role";

	/**
	 * The id is the key attribute, so lookups of a role go by this value.
	 */
	public static final String ATT_ID = "id";		/** role identifier */
	public static final String ATT_NAME = "name";	/** role name */
	
    /**
     * Constructor
     */
    public GeoRoleInfo() {
        setNodeName(NODE_GEOROLE);
    }

    @Override
    protected String getKeyAttribute() {
    	// Roles are keyed by id.
    	return ATT_ID;
    }
    
    /**
     * Get Id of the role
     */
    public String getID() {
    	return getStrAttribute(ATT_ID);
    }

    /**
     * Set Id for the role.
     * @param id
     */
    public void setID(String id) {
    	setStrAttribute(ATT_ID, id);
    }
    
    /**
     * Get name of the role
     */
    public String getName() {
    	return getStrAttribute(ATT_NAME);
    }

    /**
     * Set name for the role.
     * @param name
     */
    public void setName(String name) {
    	setStrAttribute(ATT_NAME, name);
    }
    
}
