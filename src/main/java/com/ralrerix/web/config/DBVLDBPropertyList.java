package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * DBVLDBPropertyList contains information related to a list
 * of VLDB Properties.
 *
 * -----------------------------------------------------------------------
 */
public class DBVLDBPropertyList extends AbstractConfigurationElementList {

    public static final String NODE_VLDBPROPERTIES = "dbVLDBProperties";

    /**
     * DBVLDBPropertyList - constructor
     */
    public DBVLDBPropertyList() {
        this.setNodeName(NODE_VLDBPROPERTIES);
        // Only dbVLDBProperty children become entries, each as a DBVLDBProperty.
        this.registerElementInList(DBVLDBProperty.NODE_VLDBPROPERTY, DBVLDBProperty.class);
    }

    /**
     * Get the VLDB property at index
     *
     * @param index
     * @return DBVLDBProperty
     */
    public DBVLDBProperty getDBVLDBProperty(int index) {
        return (DBVLDBProperty)get(index);
    }
    /**
     * replace a property from an existing driver info
     *
     * @param dbProperty   DBVLDBProperty to replace
     * @param oldProperty old property
     */
    public void replaceDBVLDBProperty(DBVLDBProperty dbProperty,DBVLDBProperty oldProperty){

        // The replacement takes the old property's key and slot; oldProperty must not be null.
        setElement( oldProperty.getKey() , dbProperty);


    }
}
