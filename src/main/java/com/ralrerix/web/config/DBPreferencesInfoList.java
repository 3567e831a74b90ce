package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * DBPreferencesInfo is a list of all the Preferences
 *
 *
 */
public class DBPreferencesInfoList extends AbstractConfigurationElementList{

    // Node Name
    public static final String NODE_DBPREFERENCES = "dbPreferences";

    /**
     * Constructor
     */
    public DBPreferencesInfoList(){
        this.setNodeName(NODE_DBPREFERENCES);
        // Only dbPreference children become entries, each as a DBPreferenceInfo.
        registerElementInList(DBPreferenceInfo.NODE_DBPREFERENCE, DBPreferenceInfo.class);
    }

    /**
     * Get the DBPreference at index
     *
     * @param index
     * @return DBPreferenceInfo
     */
    public DBPreferenceInfo getDBPreference(int index){
        return (DBPreferenceInfo)get(index);
    }

    /*
     * Get DBPreference based on the key-Name
     *
     * @return DBPreferenceInfo
     */
    public DBPreferenceInfo getDBPreference(Object key){
        // The key is the driver name held in the "n" attribute of DBPreferenceInfo.
        return (DBPreferenceInfo) get(key);
        
    }
}
