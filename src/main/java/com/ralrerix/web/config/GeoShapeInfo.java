package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Encapsulates area:&lt;shapes&gt;:&lt;shape&gt; in the mstrConfig.xml file
 */
public class GeoShapeInfo extends AbstractConfigurationElement {
	// XML definitions
	public static final String NODE_GEOSHAPE = "shape";

	/**
	 * The id is the key attribute; the descriptor attributes below hold descriptor ids rather than
	 * display text.
	 */
	public static final String ATT_ID = "id";		/** shape identifier */
	public static final String ATT_DEFAULT = "default";	/** default indicator */
	public static final String ATT_ROLEID = "roleId";		/** role identifier */
	public static final String ATT_DESC = "desc";	/** shape description */
	public static final String ATT_DESCWEB = "descWeb";	/* descriptor ID to be displayed in web */
	public static final String ATT_DESCFLASH = "descFlash"; /* descriptor ID to be displayed in flash */
	public static final String ATT_DESCDESKTOP = "descDesktop"; /* descriptor ID to be displayed in desktop */
	public static final String ATT_LAYERID = "layerId"; /* layer Id this shape belong to */
	public static final String ATT_CUSTOM = "custom"; /* custom shape indicator */
	public static final String ATT_SECONDARYFIELD = "sf";
	public static final String ATT_SECONDARYFIELD_ROLE = "sfr";
	/**
	 * Name of the custom map application plugin for this shape.
	 */
	public static final String ATT_PLUGIN_NAME = "plugin";		/**
	 * custom map application plugin
	 */
	public static final String ATT_SHAPEKEY = "shapeKey"; // an attribute that specifies what shape key file to use
		
    /**
     * Constructor
     */
    public GeoShapeInfo() {
        setNodeName(NODE_GEOSHAPE);
    }

    @Override
    protected String getKeyAttribute() {
    	// Shapes are keyed by id, so two shapes with the same id collide on lookup.
    	return ATT_ID;
    }
    
    /**
     * Get Id of the shape
     */
    public String getID() {
    	return getStrAttribute(ATT_ID);
    }

    /**
     * Set Id for the shape.
     * @param id
     */
    public void setID(String id) {
    	setStrAttribute(ATT_ID, id);
    }

    /**
     * Get default indicator of this shape
     */
    public boolean isDefault() {
    	// Reads the "default" attribute as a boolean through the base class, so an absent
    	// attribute follows its rule for missing values.
    	return getBoolAttribute(ATT_DEFAULT);
    }

    /**
     * Set default indicator for this shape.
     * @param isDefault
     */
    public void setDefault(boolean isDefault) {
    	setBoolAttribute(ATT_DEFAULT, isDefault);
    }
    
    /**
     * Get role Id of the shape
     */
    public String getRoleId() {
    	return getStrAttribute(ATT_ROLEID);
    }

    /**
     * Set role Id for the shape.
     * @param roleId
     */
    public void setRoleId(String roleId) {
    	setStrAttribute(ATT_ROLEID, roleId);
    }

    /**
     * Get description of the shape
     */
    public String getDesc() {
    	return getStrAttribute(ATT_DESC);
    }

    /**
     * Set description of the shape.
     * @param desc
     */
    public void setDesc(String desc) {
    	setStrAttribute(ATT_DESC, desc);
    }
    
    /**
     * Get descriptor Id for a shape to display in MSTR Web
     */
    public String getDescWeb() {
    	return getStrAttribute(ATT_DESCWEB);
    }

    /**
     * Set descriptor id for a shape to display in MSTR Web
     * @param desc
     */
    public void setDescWeb(String desc) {
    	setStrAttribute(ATT_DESCWEB, desc);
    }
    
    /**
     * Get descriptor Id for a shape to display in MSTR Flash
     */
    public String getDescFlash() {
    	return getStrAttribute(ATT_DESCFLASH);
    }

    /**
     * Set descriptor id for a shape to display in MSTR Flash
     * @param desc
     */
    public void setDescFlash(String desc) {
    	setStrAttribute(ATT_DESCFLASH, desc);
    }
    
    /**
     * Get descriptor Id for a shape to display in MSTR Desktop
     */
    public String getDescDesktop() {
    	return getStrAttribute(ATT_DESCDESKTOP);
    }

    /**
     * Set descriptor id for a shape to display in MSTR Desktop
     * @param desc
     */
    public void setDescDesktop(String desc) {
    	setStrAttribute(ATT_DESCDESKTOP, desc);
    }

    /**
     * Get layerId the shape belong to
     */
    public String getLayerId() {
    	return getStrAttribute(ATT_LAYERID);
    }

    /**
     * Set layerId for a shape to belong to
     */
    public void setLayerId(String layerId) {
    	setStrAttribute(ATT_LAYERID, layerId);
    }

    /**
     * Set if this is custom shape
     */
    public void setCustomShape(boolean customShape) {
    	setBoolAttribute(ATT_CUSTOM, customShape);
    }

    /**
     * Return if this is custom shape
     */
    public boolean isCustomShape() {
    	// Reads the "custom" attribute as a boolean through the base class.
    	return getBoolAttribute(ATT_CUSTOM);
    }
    
    /**
     * Set Plugin Name
     */
    public void setPluginName(String plugin) {
    	setStrAttribute(ATT_PLUGIN_NAME, plugin);
    }
    
    /**
     * Return Plug In Name
     */
    public String getPluginName() {
    	return getStrAttribute(ATT_PLUGIN_NAME);
    }
    
    /**
     * Set Secondary Field Id
     */
    public void setSecondaryField(String sf) {
    	setStrAttribute(ATT_SECONDARYFIELD, sf);
    }
    
    /**
     * Return Secondary Field Id
     */
    public String getSecondaryField() {
    	return getStrAttribute(ATT_SECONDARYFIELD);
    }
    
    /**
     * Set Secondary Field Role
     */
    public void setSecondaryFieldRole(String role) {
    	setStrAttribute(ATT_SECONDARYFIELD_ROLE, role);
    }
    
    /**
     * Return Secondary Field Role
     */
    public String getSecondaryFieldRole() {
    	return getStrAttribute(ATT_SECONDARYFIELD_ROLE);
    }

	/*
	 * Identifier of shape key file
	 */
    public String getShapeKey() {
    	// Names which shapeKey entry to use; this should match the key of a ShapeKeyInfo.
    	return getStrAttribute(ATT_SHAPEKEY);
    }

    public void setShapeKey(String s) {
    	setStrAttribute(ATT_SHAPEKEY, s);
    }    
}
