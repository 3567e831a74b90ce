/*
 * Configuration element for a transition node, with string attributes id, title, titleId and scope
 * plus an integer defaultSpeed, each stored and read through the inherited attribute accessors
 * under the names declared below.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

import org.w3c.dom.Node;

public class Transition extends AbstractConfigurationElement 
    implements ConfigurationElement {
    
    public static final String NODE_TRANSITION = "transition";
    
    /**
     * ATT_ID is also the key attribute returned by getKeyAttribute, so a transition is looked up
     * by its id.
     */
    protected static final String ATT_ID = "id";    
    protected static final String ATT_TITLE = "title";
    protected static final String ATT_TITLE_ID = "titleId";    
    protected static final String ATT_SCOPE = "scope";
    protected static final String ATT_DEFAULT_SPEED = "defaultSpeed";
    
    public Transition() {
        super();
        
        setNodeName(NODE_TRANSITION);
    }
    
    public Transition(Node node) {
        // Fills the attributes from the given node through initFromXML.
        initFromXML(node);
    }    
    
    @Override
    protected String getKeyAttribute() {
        return ATT_ID;
    }        
    
    /**
     * Returns defaultSpeed parsed as an int through getIntAttribute; set_defaultSpeed stores it
     * the same way.
     */
    public int get_defaultSpeed() {
        return getIntAttribute(ATT_DEFAULT_SPEED);
    }


    public void set_defaultSpeed( int newDefaultSpeed ) {
        setIntAttribute(ATT_DEFAULT_SPEED, newDefaultSpeed);
    }
    
    public String getId() {
        return getStrAttribute( ATT_ID );
    }    

    public void setId( String newId ) {
        setStrAttribute( ATT_ID, newId );
    }
        
    public String getScope() {
        return getStrAttribute( ATT_SCOPE );
    }    

    public void setScope( String newScope ) {
        setStrAttribute( ATT_SCOPE, newScope );
    }    
          
    public String getTitle() {
        return getStrAttribute( ATT_TITLE );
    }     

    public void setTitle( String newTitle ) {
        setStrAttribute( ATT_TITLE, newTitle );
    }     

    /**
     * titleId is a separate attribute from title; both are kept and neither is derived from the
     * other.
     */
    public String getTitleId() {
        return getStrAttribute( ATT_TITLE_ID );
    }     
    
    public void setTitleId( String newTitleId ) {
        setStrAttribute( ATT_TITLE_ID, newTitleId );
    } 
    
}
