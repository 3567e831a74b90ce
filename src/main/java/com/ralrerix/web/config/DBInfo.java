package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * ConfigurationElement implementation for a <code>&lt;db&gt;</code> node
 * within a <code>&lt;dbs&gt;</code> node of <code>config.xml</code>.
 * 
 */
public class DBInfo extends AbstractConfigurationElement
{
    /**
     * XML Node name for the db element in config.xml.
     */
    public static final String NODE_DB = "db";

    /**
     * Attribute name for the DBs's name.
     */
    protected static final String ATT_NAME = "n";

    protected final static String ATT_IDNAME = "dbID";

    protected final static String ATT_DESCID = "ids";

    protected static final String ATT_DBTYPE = "dbType";

    protected final static String ATT_CONNECTIONTYPE = "connType";

    protected static final String ATT_CONFIGURATION = "configuration";

    protected final static String ATT_STDLOGIN = "stdLogin";

    /**
     * Default constructor.
     */
    public DBInfo()
    {
        // Registration order here sets up the child types that the getters below cast to. Each
        // node name used here must match its getter's lookup.
        super();
        setNodeName(NODE_DB);

        // Plain and alternate connections are registered as separate lists, keyed by their node
        // names, so they never mix.
        registerElementList( ConnectionInfo.NODE_CONNECTION,
            ConnectionInfo.class );
        registerElementList( AltConnectionInfo.NODE_CONNECTION,
            AltConnectionInfo.class );
        // paramSections is a List of lists
        registerElementList( "dbParamSection",
            DBParamSectionInfoList.class );
        // altParamSections is a List of lists
        registerElementList( AltDBParamSectionInfoList.NODE_DBPARAMSECTION,
            AltDBParamSectionInfoList.class );
        // dbVersions is a single element, not a list, and getDBVersions reads it back by the same
        // name.
        registerElement( "dbVersions",
                        DBVersionsInfoList.class );
        
    }

    public FilteredList getConnectionList()
    {
        return getList( ConnectionInfo.NODE_CONNECTION );
    }

    /**
     * A null connection is silently ignored. A connection without a key gets a generated one. A
     * connection whose key is already present replaces the existing entry through setElement.
     */
    public void addConnection( ConnectionInfo conn )
    {
        if ( conn == null )
        {
            return;
        }

        Object key = conn.getKey() == null ? getNextKey() : conn.getKey();
        setElement( key, conn );
    }

    public FilteredList getAltConnectionList()
    {
        return getList( AltConnectionInfo.NODE_CONNECTION );
    }

    /**
     * Follows the same rules as addConnection: null is ignored, a missing key is generated, and a
     * duplicate key replaces the earlier entry.
     */
    public void addAltConnection( AltConnectionInfo conn )
    {
        if ( conn == null )
        {
            return;
        }

        Object key = conn.getKey() == null ? getNextKey() : conn.getKey();
        setElement( key, conn );
    }

    public FilteredList getDBParamSectionList()
    {
        return getList( "dbParamSection" );
    }

    /**
     * Follows the same null and key rules as addConnection, applied to a whole parameter section
     * list.
     */
    public void addDBParamSection( DBParamSectionInfoList list )
    {
        if ( list == null )
        {
            return;
        }

        Object key = list.getKey() == null ? getNextKey() : list.getKey();
        setElement( key, list );
    }

    public FilteredList getAltDBParamSectionList()
    {
        return getList( AltDBParamSectionInfoList.NODE_DBPARAMSECTION );
    }

    /**
     * Follows the same null and key rules as addDBParamSection, for the alternate sections.
     */
    public void addAltDBParamSection( AltDBParamSectionInfoList list )
    {
        if ( list == null )
        {
            return;
        }

        Object key = list.getKey() == null ? getNextKey() : list.getKey();
        setElement( key, list );
    }
    
    public DBVersionsInfoList getDBVersions() {
    	return (DBVersionsInfoList)getElement("dbVersions");
    }

    /**
     * Returns the name attribute as the key attribute to use for this
     * component child list of DB.
     * 
     * @return ATT_NAME
     */
    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }

    /**
     * Returns the name attribute of this DB.
     * @return The DB's name attribute
     */
    public String getName()
    {
        // A missing name comes back as an empty string, never null.
        String name = getStrAttribute(ATT_NAME);
        return name==null ? "" : name;
    }

    /**
     * Sets the name attribute of this DB.
     * @param name The DB's name to set as the name attribute.
     */
    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }


    /**
     * Returns the dbIDs name attribute of this DB.
     * @return dbIDs name attribute
     */
    public String getIDName()
    {
        return getStrAttribute(ATT_IDNAME);
    }

    /**
     * Sets the dbIDs name attribute of this DB.
     * @param idName dbIDs name attribute to set
     */
    public void setIDName(String idName)
    {
        setStrAttribute(ATT_IDNAME, idName);
    }

    /**
     * Returns the IDs description attribute of this DB.
     * @return IDs description attribute
     */
    public int getDescId()
    {
        return getIntAttribute(ATT_DESCID);
    }

    /**
     * Sets the IDs description attribute of this DB.
     * @param descId IDs description attribute to set
     */
    public void setDescId(int descId)
    {
        setIntAttribute(ATT_DESCID, descId);
    }

    /**
     * Returns the database type attribute of this DB.
     * @return The DB's database type attribute
     */
    public String getDBType()
    {
        return getStrAttribute(ATT_DBTYPE);
    }

    /**
     * Sets the db type attribute of this DB.
     * @param dbType The DB's database type to set.
     */
    public void setDBType(String dbType)
    {
        setStrAttribute(ATT_DBTYPE, dbType);
    }

    /**
     * Returns the connectionType attribute of this DB.
     * @return The DB's connectionType attribute
     */
    public int getConnType()
    {
        // When the attribute is absent, this defaults to 1.
        return getIntAttribute(ATT_CONNECTIONTYPE, 1);
    }

    /**
     * Sets the connType attribute of this DB.
     * @param connType The DB's connType attribute to set.
     */
    public void setConnType(int connType)
    {
        setIntAttribute(ATT_CONNECTIONTYPE, connType);
    }

    /**
     * Returns the configuration attribute of this DB.
     * @return The DB's configuration attribute
     */
    public int getConfiguration()
    {
        // When the attribute is absent, this defaults to 1.
        return getIntAttribute(ATT_CONFIGURATION, 1);
    }

    /**
     * Sets the configuration attribute of this DB.
     * @param configuration The DB's configuration attribute to set.
     */
    public void setConfiguration(int configuration)
    {
        setIntAttribute(ATT_CONFIGURATION, configuration);
    }

    /**
     * Returns the stdLogin flag of this DB.
     * @return The DB's stdLogin flag
     */
    public int getStdLogin()
    {
        // When the attribute is absent, this defaults to 1.
        return getIntAttribute(ATT_STDLOGIN, 1);
    }

    /**
     * Sets the stdLogin flag of this DB.
     * @param stdLogin The DB's stdLogin flag to set.
     */
    public void setStdLogin(int stdLogin)
    {
        setIntAttribute(ATT_STDLOGIN, stdLogin);
    }
}
