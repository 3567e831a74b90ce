package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Database names list - list of database names
 *
 * -----------------------------------------------------------------------
 */
public class DBsInfoList extends AbstractConfigurationElementList {
    public static final String NODE_DBS = "dbs";

    public DBsInfoList() {
        this.setNodeName(NODE_DBS);
        // Only "db" children become entries, each as a DBInfo.
        this.registerElementInList("db", DBInfo.class);
    }
    /**
     * Get DBInfo index
     *
     * @param index
     * @return DBInfo at the index specified
     */
    public DBInfo getDB(int index) {
        // The cast holds because DBInfo is the only registered list element.
        return (DBInfo)get(index);
    }
}
