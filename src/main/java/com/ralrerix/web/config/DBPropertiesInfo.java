package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * DBPropertiesInfo is the root object for the database properties.
 *
 */
public class DBPropertiesInfo extends AbstractConfigurationElement {

    public static final String NODE_DBPROPERTIES = "dbProperties";
    /**
     * default constructor
     */
    public DBPropertiesInfo(){
        setNodeName(NODE_DBPROPERTIES);
        registerElement(DBPreferencesInfoList.NODE_DBPREFERENCES, DBPreferencesInfoList.class);
        // The literal "dbIDs" must match the string used in getDBIDs.
        registerElement("dbIDs", DBIDsInfoList.class);
        registerElement(DBTypesInfoList.NODE_DBTYPES, DBTypesInfoList.class);
        registerElement(DBVersionsInfoList.NODE_DBVERSIONS, DBVersionsInfoList.class);
        // Each child is registered as a single element, so the root holds at most one list of each
        // kind.
        registerElement(DBsInfoList.NODE_DBS, DBsInfoList.class);
    }
    /**
     * Retrieves the key used for the element, which is null,
     * since this is the root node.
     * implemented as required in abstract class.
     * @return - the key string
     */
    protected String getKeyAttribute(){
        // A null key marks this as the root node with no key attribute.
        return null;
    }
    
    /**
     * Get the list of preferences information
     *
     */
    public DBPreferencesInfoList getDBPreferences(){
        return (DBPreferencesInfoList)getElement(DBPreferencesInfoList.NODE_DBPREFERENCES);
    }
    
    /**
     * Get the list of DBID info elements.
     *
     * @return DBIDsList - List of DBIDInfo objects
     */
    public DBIDsInfoList getDBIDs(){
        // Uses the same literal as the registration in the constructor; both must be kept in step.
        return (DBIDsInfoList)getElement("dbIDs");
    }
    
    /**
     * Get the DB Types List information
     *
     * @return DBTypesList
     */
    public DBTypesInfoList getDBTypes(){
        return (DBTypesInfoList)getElement(DBTypesInfoList.NODE_DBTYPES);
    }
    
    /**
     * Get the driver version list
     *
     * @return DBVersionsList - List of DBVersionInfo objects.
     */
    public DBVersionsInfoList getDBVersions(){
        return (DBVersionsInfoList)getElement(DBVersionsInfoList.NODE_DBVERSIONS);
    }
    
    /**
     * Set DBVersions information
     *
     * @param newDBV
     */
    public void setDBVersions(DBVersionsInfoList newDBV){
        // Replaces any existing dbVersions child under the same node name.
        setElement(DBVersionsInfoList.NODE_DBVERSIONS, newDBV);
    }
    
    /**
     * Get the DB List information
     *
     * @return DBsList
     */
    public DBsInfoList getDBs(){
        return (DBsInfoList)getElement(DBsInfoList.NODE_DBS);
    }
    
}
