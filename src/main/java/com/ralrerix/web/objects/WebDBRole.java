package com.ralrerix.web.objects;

/**
 * WebDBRole
 * <p>
 * Defines a Database role. (This object is also known as the DBInstance object.) Conceptually, this object defines which tablesource, dbms and connection
 * this database role is bound to.
 * 
 * @see WebDBConnection
 */
public interface WebDBRole extends WebObjectInfo {

    /**
     * ************************************************ getDefaultDBConnection
     * <P>
     * 
     * Gets the default DBConnection object for this database instance.
     * 
     * @returns The default DBconnection object
     * 
     *          ************************************************
     */
    public WebDBConnection getDefaultDBConnection();

    /**
     * ************************************************ getTableSource
     * <P>
     * 
     * Returns the TableSource for a database instance.
     * 
     * @returns The table source.
     * 
     *          ************************************************
     */
    public WebTableSource getTableSource();

    /**
     * ************************************************ getDBMS
     * <P>
     * 
     * Returns the DBMS for the database instance.
     * 
     * ************************************************
     */
    public WebDBMS getDBMS();

    /**
     * ************************************************ getDBConnectionType
     * <P>
     * 
     * Returns the type of the DSS DBConnection. Valid types are:
     * <ul>
     * <li>DBCMode_ODBC - 0
     * <li>DBCMode_DbLib - 1
     * <li>DBCMode_Native - 2
     * <li>DBCMode_DbLibOverODBC - 3
     * <li>DBCMode_SAP - 4
     * <li>DBCMode_Ole - 5
     * <li>DBCMode_DRDA - 6
     * <li>DBCMode_StarSQL - 7
     * <li>DBCMode_Any -999
     * </ul>
     * 
     * @returns The type of the DSS DBConnection
     * 
     *          ************************************************
     */
    public Integer getDBConnectionType();

    /**
     * Returns the database role type of this DBInstance, the value set through setDBRoleType.
     */
    public Integer getDBRoleType();

    /**
     * ************************************************ getDBConnectionVersion
     * <P>
     * 
     * Returns the specific version of the DSS DBConnection.
     * 
     * @returns the specific version of the DSS DBConnection.
     * 
     *          ************************************************
     */
    public Integer getDBConnectionVersion();

    /**
     * ************************************************ setDefaultDBConnection
     * <P>
     * 
     * Sets the default DB connection for this DBInstance. Identical to {@link #setDefaultDBConnection(WebDBConnection, boolean) setDefaultDBConnection
     * (connection, false)}.
     * 
     *          ************************************************
     */
    public void setDefaultDBConnection( WebDBConnection connection ) throws IllegalArgumentException;

    /**
     * Sets the default DB connection for this DBInstance. If updateDbInstance is set to true, then the parent DBInstance object is marked as dirty in addition
     * to the DBConnection object. If updateDbInstance is set to false, then the DBConnection object is marked as dirty.
     * 
     * @param connection
     *            The WebDBConnection object that you want to use as the default database connection for this DBInstance
     * @param updateDbInstance
     *            Set to true to update the DBInstance object; set to false to update the DBConnection object
     * 
     *            ************************************************
     */
    public void setDefaultDBConnection( WebDBConnection connection, boolean updateDbInstance );

    /**
     * Declared to throw IllegalArgumentException, as are setDBMS and setDataMartDBInstance, so
     * callers must expect a rejected argument.
     */
    public void setTableSource( WebTableSource tableSource ) throws IllegalArgumentException;

    public void setDBMS( WebDBMS dbms ) throws IllegalArgumentException;

    /**
     * Takes one of the codes listed for getDBConnectionType, for example 0 for ODBC or -999 for
     * any.
     */
    public void setDBConnectionType( int connType );

    public void setDBRoleType( int dbRoleType );

    /**
     * The version set here is what getDBConnectionVersion returns.
     */
    public void setDBConnectionVersion( int version );

    /**
     * ************************************************ getIntmdtStoreDBName
     * <P>
     * 
     * Gets the DB2/MVS DB to be used to create table space
     * 
     * ************************************************
     */
    public String getIntmdtStoreDBName();

    /**
     * Returns the table space name kept alongside getIntmdtStoreDBName.
     */
    public String getIntmdtStoreTableSpaceName();

    /**
     * ************************************************ getPrimaryDBInstance
     * <P>
     * 
     * Gets the primary DBInstance associated to a hybrid DBInstance.
     * 
     * ************************************************
     */
    public WebDBRole getPrimaryDBInstance();

    /**
     * ************************************************ getDataMartDBInstance
     * <P>
     * 
     * Gets the DataMart DB Instance associated to a hybrid DBInstance.
     * 
     * ************************************************
     */
    public WebDBRole getDataMartDBInstance();

    /**
     * Sets the value that getIntmdtStoreDBName returns.
     */
    public void setIntmdtStoreDBName( String intmdtStoreDBName );

    /**
     * Sets the value that getIntmdtStoreTableSpaceName returns.
     */
    public void setIntmdtStoreTableSpaceName( String intmdtStoreTableSpaceName );

    /**
     * ************************************************ setPrimaryDBInstance
     * <P>
     * 
     * Associates a Primary DBInstance to a hybrid DBInstance.
     * 
     * ************************************************
     */
    public void setPrimaryDBInstance( WebDBRole primaryDBInstance );

    /**
     * ************************************************ setDataMartDBInstance
     * <P>
     * 
     * Associates a DataMart DBInstance to a hybrid DBInstance.
     * 
     * ************************************************
     */
    public void setDataMartDBInstance( WebDBRole dataMartDBInstance ) throws IllegalArgumentException;

    /**
     * ************************************************
     * getPriorityConnectionCount
     * <P>
     * 
     * Method for getting the number of connections to keep alive at any given time
     * 
     * 
     * 
     * 
     * ************************************************
     */
    public Integer getPriorityConnectionCount( int priority );

    /**
     * Sets a connection count per key. The key is named applicationType here and priority in
     * getPriorityConnectionCount. The method is declared to throw IllegalArgumentException for an
     * argument it refuses.
     */
    public void setPriorityConnectionCount( int applicationType, int connectionCount ) throws IllegalArgumentException;

    /**
     * ************************************************ toStringFull
     * <P>
     * 
     * Returns a String listing all attributes of this DBInstance
     * 
     * 
     * ************************************************
     */
    public String toStringFull( String indent );

    /**
     * ************************************************ getMaxDBConnections
     * <P>
     * 
     * Retrieves the maximum number of connections that this server should make do a DB for a specific server. If the retrieval is for a specific server, then
     * the default will be returned, but it may differ if it is a DBInstance for a specific server Only for Direct SQL Mode
     * 
     * @return Returns the Max connections
     *        ************************************************
     */
    public Integer getMaxDBConnections();

    /**
     * ************************************************ getMaxDBCost
     * <P>
     * 
     * Retrieves the maximum threshold cost of connecting to the Database. If the retrieval is for a specific server, then the default will be returned, but it
     * may differ if it is a DBInstance for a specific server Direct SQL Mode only
     * 
     * @return Returns the Max DB Cost for this DBInstance
     *        ************************************************
     */
    public Integer getMaxDBCost();

    /**
     * ************************************************ setMaxDBConnections
     * <P>
     * 
     * Sets the default maximum number of connections that should be made to the Database. DBInstance must be saved once this set method is called to have
     * changes take place DS Mode only
     * 
     * @param maxDBConnections
     *            The Max number of Database Connections
     *        ************************************************
     */
    public void setMaxDBConnections( int maxDBConnections );

    /**
     * ************************************************ setMaxDBCost
     * <P>
     * 
     * Sets the default maximum threshold cost of connecting to the Database. DS Mode Only
     * 
     * @param maxDBCost
     *            The Max DB Cost for this DBInstance
     *        ************************************************
     */
    public void setMaxDBCost( int maxDBCost );

    /**
     * ************************************************
     * getODBCVersion
     * <P>
     * 
     * Gets the formal ODBC version number to report to ODBC driver manager.
     * 
     * @return
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getODBCVersion() throws WebObjectsException;

    /**
     * ************************************************
     * setODBCVersion
     * <P>
     * 
     * Sets the formal ODBC version number to report to ODBC driver manager.
     * 
     * @param version
     * @throws WebObjectsException
     *             ************************************************
     */
    public void setODBCVersion( int version ) throws WebObjectsException;

    /**
     * Sets the flag that isForDataImport returns.
     */
    public void setForDataImport( boolean forDataImport );

    public boolean isForDataImport();
}
