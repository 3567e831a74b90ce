package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * DBVersionsInfo contains the list of versions for a database type.
 *
 * -----------------------------------------------------------------------
 */

public class DBVersionsInfoList extends AbstractConfigurationElementList {

    // Node name
    public static final String NODE_DBVERSIONS = "dbVersions";

    /**
     * Default constructor
     */
    public DBVersionsInfoList() {
        this.setNodeName(NODE_DBVERSIONS);
        this.registerElementInList(DBVersionInfo.NODE_DBVERSION, DBVersionInfo.class);
    }

    /**
     * Get the DB Version information
     *
     * @param index
     * @return DBVersionInfo at index
     */
    public DBVersionInfo getDBVersion(int index) {
        return (DBVersionInfo)get(index);
    }

    /**
     * replace a version info with a new version information
     *
     * @param newInfo new information
     * @param oldInfo old information
     */
    public void replaceDBVersion(DBVersionInfo newInfo, DBVersionInfo oldInfo) {
        // The new version takes the old one's key and slot; oldInfo must not be null.
        setElement(oldInfo.getKey(), newInfo);
    }
}
