package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * DBTypesInfo contains information related to the DB types list.<br>
 *
 * -----------------------------------------------------------------------
 */
public class DBTypesInfoList extends AbstractConfigurationElementList {
     //Node name
    public static final String NODE_DBTYPES = "dbTypes";

    /**
     * Default constructor
     */
    public DBTypesInfoList(){
        this.setNodeName(NODE_DBTYPES);
        // Only dbType children become entries, each as a DBTypeInfo.
        this.registerElementInList(DBTypeInfo.NODE_DBTYPE, DBTypeInfo.class);
    }
    /**
     * Get the DBType at index
     *
     * @param index
     * @return DBTypeInfo
     */
    public DBTypeInfo getDBType(int index){
        // The cast holds because only DBTypeInfo is registered.
        return (DBTypeInfo)get(index);
    }
    
}
