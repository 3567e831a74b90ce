package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

import org.w3c.dom.Node;

/*
 * This class represents update filter parameters: an id identifying the
 * updateFilter tag and the names of the update filter classes to apply.
 */

public class UpdateFilterInfo extends AbstractConfigurationElement
    implements ConfigurationElement {

    public static final String NODE_NAME = "updateFilter";
    
    /**
     * The id attribute doubles as the key used when merging updateFilter entries.
     */
    public static final String ATT_ID = "XMLmerge_id";
    /**
     * Holds the bean names to which the filter applies, as one string.
     */
    public static final String ATT_VALUE = "beanNames";
    
    public UpdateFilterInfo() {
        super();
        setNodeName(NODE_NAME);
    }
    
    public UpdateFilterInfo(Node node) {
        this();
        // The node name is set before parsing through the no-arg constructor.
        initFromXML(node);    
    }
    
    @Override
    protected String getKeyAttribute() {
        return ATT_ID;
    }

    /*
     * Overridden clone that just calls the super one.
     */
    @Override
    public Object clone() {
        Object clone = null;        
        // Returns the base clone unchanged, typed as Object.
        clone = super.clone();        
        return clone;
    }

    public void setBeanNames(String classNames) {
        setStrAttribute(ATT_VALUE, classNames);
    } 

    public String getBeanNames() {
        return getStrAttribute(ATT_VALUE);
    }

    public void setID(String id) {
        setStrAttribute(ATT_ID, id);
    } 

    public String getID() {
        return getStrAttribute(ATT_ID);
    }

}
