package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * ConfigurationElement implementation for a <code>&lt;dbIDs&gt;</code>
 * node within a <code>&lt;db&gt;</code> node of <code>config.xml</code>.
 * 
 */
public class DBIDsInfoList extends AbstractConfigurationElementList
{
    /**
     * XML Node name for the dbIDs element in config.xml.
     */
    public static final String NODE_DBIDS = "dbIDs";

    /**
     * Only dbID children are parsed into DBIDInfo entries.
     */
    public DBIDsInfoList()
    {
        super();
        setNodeName(NODE_DBIDS);
        registerElementInList(DBIDInfo.NODE_DBID, DBIDInfo.class);
    }

    /**
     * @return The DBID at the given <code>index</code>
     *         in this list.
     */
    public DBIDInfo getDBID(int index)
    {
        return (DBIDInfo) get(index );
    }
}
