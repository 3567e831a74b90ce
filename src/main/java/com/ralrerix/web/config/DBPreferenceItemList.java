package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * A list of items with relevant information for them
 *
 */

public class DBPreferenceItemList extends AbstractConfigurationElementList{

        // Node Name
    public static final String NODE_PREFERENCEITEMS = "dbPreferenceItems";
    
    /**
     * default constructor
     */
    public DBPreferenceItemList(){
        setNodeName(NODE_PREFERENCEITEMS);
        // Only dbPreferenceItem children become entries, each as a DBPreferenceItem.
        registerElementInList(DBPreferenceItem.NODE_PREFERENCEITEM, DBPreferenceItem.class);
    }
    
    /**
     * Get the preference item at index
     *
     * @param index
     * @return DBPreferenceItem
     */
        
     public DBPreferenceItem getDBPreferenceItem(int index){
        // The cast holds because DBPreferenceItem is the only registered list element.
        return (DBPreferenceItem)get(index);
    }
     /**
     * replace an item with a new one
     *
     * @param dbProperty   new DBPreferenceItem
     * @param oldProperty old item
     */
    public void replaceDBPreferenceItem(DBPreferenceItem dbProperty,DBPreferenceItem oldProperty){
        
        // The new item is stored under the old item's key, so it takes the old slot even if its
        // own name differs; oldProperty must not be null.
        setElement( oldProperty.getKey() , dbProperty);
        
        
    }
}
