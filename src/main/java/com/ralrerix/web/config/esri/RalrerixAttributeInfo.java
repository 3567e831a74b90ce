package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * RalrerixAttributeInfo implements the "at" section of the ESRI 
 * configuration file.
 */
public class RalrerixAttributeInfo extends AbstractConfigurationElement {
	
	// attribute section node name
	public static final String NODE_MICROSTRATEGYATTRIBUTE = "at";
    public static final String ATT_ID = "id"; // element id

	/**
	 * The three child elements are single, not lists; each getter returns the one registered node
	 * for its tag.
	 */
	public RalrerixAttributeInfo() {

		setNodeName(NODE_MICROSTRATEGYATTRIBUTE);
		
		// register map layer url, query field and ESRI attribute elements
		registerElement("ml", ESRIOnPremiseMapLayerUrlInfo.class);

		registerElement("qf", ESRIOnPremiseQueryFieldInfo.class);

		registerElement("ea", ESRIOnPremiseAttributeInfo.class);

	}

	/**
	 * Attributes are keyed by "id", so duplicate ids within one project collide.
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

    /**
     * The cast relies on "ml" being registered with ESRIOnPremiseMapLayerUrlInfo in the
     * constructor; changing one requires changing the other.
     */
    public ESRIOnPremiseMapLayerUrlInfo getMapLayerUrl() {
        
        return (ESRIOnPremiseMapLayerUrlInfo)getElement("ml");
     }
    
    public ESRIOnPremiseQueryFieldInfo getESRIQueryField() {
        
        return (ESRIOnPremiseQueryFieldInfo)getElement("qf");
     }
    
    public ESRIOnPremiseAttributeInfo getESRIAttribute() {
        
        return (ESRIOnPremiseAttributeInfo)getElement("ea");
     }
    
}
