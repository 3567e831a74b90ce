/*
 * Models one "elem" entry of the nameConversions list. Each accessor reads or writes one string
 * attribute (id, n, role, sfv, shapeId or scope) through the inherited helpers. The element is
 * keyed by "id", and getUniqueName builds a combined label from four of the attributes.
 */
package com.ralrerix.web.config.nameconversion;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * MapNameConversionElement implements the "elem" section of the nameConversions 
 * section of the ESRI configuration file.
 */
public class MapNameConversionElement extends AbstractConfigurationElementList {

	// elem properties.
	public static final String NODE_NAME_CONVERSION_ELEMENT = "elem";
	
	public static final String ATT_ID = "id";
	public static final String ATT_NAME = "n";
	public static final String ATT_ROLE = "role";
	public static final String ATT_SECONDARY_FIELD_VALUE = "sfv";
	public static final String ATT_SHAPE_ID = "shapeId";
	public static final String ATT_SCOPE = "scope";


	public MapNameConversionElement() {

		setNodeName(NODE_NAME_CONVERSION_ELEMENT);
		
 	}
	
	/**
	 * Overrides the base class hook to return true, so this element is handled by the base class's
	 * node-value path rather than the default.
	 */
	protected boolean useNodeValue() {
        return true;
    }
	
	protected String getKeyAttribute() {
		
		return ATT_ID;
	}
	
    public String getID() {
        
        return getStrAttribute(ATT_ID);
    }

    public void setID(String strId) {

    	setStrAttribute(ATT_ID, strId);
    }

    public String getName() {
        
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String name) {

    	setStrAttribute(ATT_NAME, name);
    }

    public String getRole() {
        
        return getStrAttribute(ATT_ROLE);
    }

    public void setRole(String strID) {

    	setStrAttribute(ATT_ROLE, strID);
    }
    
    public String getSecondaryFieldValue() {
        
        return getStrAttribute(ATT_SECONDARY_FIELD_VALUE);
    }

    public void setSecondaryFieldValue(String strItem) {

    	setStrAttribute(ATT_SECONDARY_FIELD_VALUE, strItem);
    }
    
    public String getShapeId() {
        
        return getStrAttribute(ATT_SHAPE_ID);
    }

    public void setShapeId(String strItem) {

    	setStrAttribute(ATT_SHAPE_ID, strItem);
    }
    
    public String getScope() {
        
        return getStrAttribute(ATT_SCOPE);
    }

    public void setScope(String strItem) {

    	setStrAttribute(ATT_SCOPE, strItem);
    }
    
    /**
     * Appends name, secondary field value, role and shape id in that order, with no separator. A
     * null or empty value adds nothing, so name "Texas", empty sfv, role "state" and shapeId "48"
     * give "Texasstate48". Scope and id are not part of the result.
     */
    public String getUniqueName(){
    	
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(StringUtils.isNotEmpty(getName())? getName() : "");
    	sb.append(StringUtils.isNotEmpty(getSecondaryFieldValue())? getSecondaryFieldValue() : "");
    	sb.append(StringUtils.isNotEmpty(getRole())? getRole() : "");
    	sb.append(StringUtils.isNotEmpty(getShapeId())? getShapeId() : "");
    	
    	return sb.toString();
    }
}
