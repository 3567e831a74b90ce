package com.ralrerix.web.objects;

/**
 * ************************************************ WebDBConnection
 * <P>
 * 
 * This interface defines a WebDBConnection object. This object is also known as
 * the DBConnection object. A database connection object stores information
 * needed to connect to a target relational database.
 * 
 * ************************************************
 */
public interface WebDBConnection extends WebObjectInfo {

    /**
     * ************************************************ getDBLogin
     * <P>
     * 
     * Gets the DBLogin associated with this connection. A DBLogin object
     * provides the user name and password for a connection.
     * 
     * @returns The DBLogin associated with this connection.
     * 
     *          ************************************************
     */
    public WebDBLogin getDBLogin();

    /**
     * ************************************************ getConnectionString
     * <P>
     * 
     * Returns the connection string for this connection, i.e. the data source
     * name (DSN) preceeded by an ampersand (@).
     * 
     * @returns The connection string (DSN) for this connection
     * 
     *          ************************************************
     */
    public String getConnectionString();

    /**
     * ************************************************ getOAuthParameter
     * <P>
     * 
     * Returns the OAuth parameter for this connection.
     * 
     * @returns The OAuth parameter for this connection
     * 
     *          ************************************************
     */
    public String getOAuthParameter();

    /**
     * ************************************************ getDatabaseType
     * <P>
     * 
     * Returns the relational database used by this connection.
     * 
     * @returns The relational database used by this connection
     *          ************************************************
     */
    public Integer getDatabaseType();

    /**
     * Returns the database role type as an Integer. The implementation leaves it null until
     * setDBRoleType is called on the same object, because parsing the body neither reads it nor
     * writes it back. Callers must handle null before unboxing.
     */
    public Integer getDBRoleType();

    /**
     * ************************************************ getDriverMode
     * <P>
     * 
     * Returns the DSS driver mode for this connection. These modes deal with
     * the way SQL queries are delivered against the data warehouse by this
     * connection:
     * <UL>
     * <LI>DSS_SMODE_MINERVA: Sends SQL directly to database server and does
     * minimal data manipulation. Supports asynchronous processing and Boolean
     * logic in filters.
     * <LI>DSS_SMODE_STREAM: Processes SQL on a local database (slave server)
     * and does not return the data back to the database server</li>
     * </UL>
     * 
     * @returns The DSS driver mode for this connection.
     * 
     *          ************************************************
     */
    public Integer getDriverMode();

    /**
     * ************************************************ getExecutionMode
     * <P>
     * 
     * Returns the DSS execution mode for this connection. This deals with the
     * speed with which the result is returned:
     * <UL>
     * <LI>DSS_EMODE_NORMAL: Results are returned as soon as they are available
     * <LI>DSS_EMODE_FETCH: Results are returned only after a fetch operation</li>
     * </UL>
     * 
     * @returns The DSS execution mode for this connection
     * 
     *          ************************************************
     */
    public Integer getExecutionMode();

    /**
     * ************************************************ isExtendedFetchEnabled
     * <P>
     * 
     * Returns true if fetching many rows at a time is enabled on this
     * connection
     * 
     * @returns true if fetching many rows at a time is enabled on this
     *          connection
     *          ************************************************
     */
    public Boolean isExtendedFetchEnabled();

    /**
     * ************************************************
     * areParameterizedQueriesEnabled
     * <P>
     * 
     * Returns the flag that indicates whether the SQL generation should be
     * parameterized or not. Creates PreparedStatements in JDBC into which
     * parameter values will be binded.
     * 
     * @returns Whether the SQL generation should be parameterized or not
     * @throws WebObjectsException
     *             
     * ************************************************
     */
    public boolean areParameterizedQueriesEnabled() throws WebObjectsException;

    /**
     * ************************************************ getCacheTimeout
     * <P>
     * 
     * Returns the minutes to elapse before the connection is cancelled
     * 
     * @returns the minutes to elapse before the connection is cancelled
     * 
     *          ************************************************
     */
    public Integer getCacheTimeout();

    /**
     * Sets the cache timeout that getCacheTimeout returns, in the same minutes. Passing the value
     * already held keeps the object unmodified. Any other value, including the first one set while
     * the field is null, marks the body dirty. The value is written as the "cto" attribute of the
     * connection body.
     */
    public void setCacheTimeout(int timeout);

    /**
     * ************************************************ getConnectionTimeout
     * <P>
     * 
     * returns the timeout for database queries, -1 indicates no timeout
     * 
     * @returns the timeout for database queries, -1 indicates no timeout
     * 
     *          ************************************************
     */
    public Integer getConnectionTimeout();

    /**
     * ************************************************ setConnectionTimeout
     * <P>
     * 
     * The number of minutes that should elapse before a connection is canceled
     * (to prevent the database from getting tied up in a complex query).
     * Minerva ( Direct SQL ) mode only.
     * 
     * ************************************************
     */
    public void setConnectionTimeout(int timeout);

    /**
     * ************************************************ getMaxQueryExeTime
     * <P>
     * 
     * The number of minutes that should elapse before canceling an executing
     * database query. -1 means there is no limit.
     * 
     * @returns the maximum query execution time
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getMaxQueryExeTime() throws WebObjectsException;

    /**
     * ************************************************ getTablePrefix
     * <P>
     * 
     * Gets the prefix String which is appended to all table names, e.g. "DSS".
     * This is stored in the repository byte code.
     * 
     * @returns The table prefix String
     * 
     *          ************************************************
     */
    public String getTablePrefix();

    /**
     * ************************************************ getCharEncoding
     * <P>
     * 
     * the character encoding to use when utilizing not standard character sets
     * for ODBC
     * 
     * @returns
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getCharEncoding() throws WebObjectsException;

    /**
     * ************************************************ getCharEncodingForUnix
     * <P>
     * 
     * the character encoding to use when utilizing not standard character sets
     * for ODBC
     * 
     * @returns
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getCharEncodingForUnix() throws WebObjectsException;

    /**
     * ************************************************ getConnectionLifetime
     * <P>
     * 
     * The amount of time a database connection is reusable. It is possible to
     * have a connection to a database open, but have that connection have
     * expired. The connection will automatically be closed when it is required.
     * In this case, the connection could be left open forever.
     * 
     * This method prevents connections from existing forever. If a connection
     * exceeds the connection lifetime it will discard the connection and
     * attempt to reconnect. If the reconnect succeeds, the query will be
     * executed. If the reconnect fails, an error will be reported.
     * 
     * -1 (default) tells Intelligence Server not to test for an expired
     * connection.
     * 
     * @returns the connection lifetime
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getConnectionLifetime() throws WebObjectsException;

    /**
     * ************************************************ getIdleTimeout
     * <P>
     * 
     * It is possible to lock a database connection. Locking a connection for an
     * extended period of time will create resource issues on the database. -1
     * ( default ) means no timeout
     * 
     * @returns the idle timeout
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getIdleTimeout() throws WebObjectsException;

    /**
     * ************************************************ getMaxDBConnections
     * <P>
     * 
     * Method for getting value of default max database connection
     * 
     * @returns Returns the default_max_db_conn.
     * 
     *          ************************************************
     */
    public Integer getMaxDBConnections();

    /**
     * ************************************************ getMaxDBCost
     * <P>
     * 
     * Method for getting the default max database cost
     * 
     * @returns Returns the default_max_db_cost.
     * 
     *          ************************************************
     */
    public Integer getMaxDBCost();

    /**
     * ************************************************ getTraceFlag
     * <P>
     * 
     * Method for checking whether tracing is enabled
     * 
     * @return Returns true if tracing is currently enabled
     * 
     *         ************************************************
     */
    public Boolean getTraceFlag();

    /**
     * ************************************************ enableTrace
     * <P>
     * 
     * Enables tracing for this connection.
     * 
     * ************************************************
     */
    public void enableTrace();

    /**
     * Turns tracing off for this connection. Afterwards getTraceFlag always returns FALSE. The
     * body is marked dirty when the flag was TRUE and also when it was still null, so the first
     * call on an object with no parsed flag counts as a change. In the written body a false flag
     * becomes "0".
     */
    public void disableTrace();

    /**
     * ************************************************ getMultiProcess
     * <P>
     * 
     * The multi_process flag on the Direct SQL mode instructs the DSS Server
     * that multi_processing may be used to resolve the element fetching
     * requests it is to process via this DBInstance.
     * 
     * @return The value of multiProcess
     * 
     *         ************************************************
     */
    public Integer getMultiProcess();

    /**
     * ************************************************ setMultiProcess
     * <P>
     * 
     * The multi_process flag on the Direct SQL mode instructs the DSS Server
     * that multi_processing may be used to resolve the element fetching
     * requests it is to process via this DBInstance.
     * 
     * @param multiProcess
     *            The value of multiProcess to set.
     * 
     *            ************************************************
     */
    public void setMultiProcess(int multiProcess);

    /**
     * ************************************************ setDBLogin
     * <P>
     * 
     * Sets the DBLogin associated with this connection. Identical to
     * setDBLogin(db, false).
     * 
     * @param db
     *            the DB Login
     * 
     * 
     *            ************************************************
     */
    public void setDBLogin(WebDBLogin db);

    /**
     * Sets the DBLogin associated with this connnection. If updateContainer is
     * set to true, the container of the login is set to this WebDBConnection
     * object, or to the container of this WebDBConnection object if it is
     * embedded. The WebDBConnection object is marked as modified.
     * 
     * @param login
     *            The WebDBLogin object that you want to associate with the
     *            connection
     * @param updateContainer
     *            Set to true to also update the container of the login
     * 
     *            ************************************************
     */
    public void setDBLogin(WebDBLogin login, boolean updateContainer);

    /**
     * ************************************************ setConnectionString
     * <P>
     * 
     * Sets the connection string, i.e. the database source name (DSN), for this
     * connection
     * 
     * ************************************************
     */
    public void setConnectionString(String connectionString);

    /**
     * ************************************************ setOAuthParameter
     * <P>
     * 
     * Sets the OAuth parameter for this connection
     * 
     * ************************************************
     */
    public void setOAuthParameter(String oauthParameter);

    /**
     * ************************************************ setDatabaseType
     * <P>
     * 
     * Sets the primary DB that will be accessed
     * 
     * ************************************************
     */
    public void setDatabaseType(int type);

    /**
     * ************************************************
     * setDBRoleType
     * <P>
     * 
     * Sets the database role type of this connection.
     * 
     * ************************************************
     */
    public void setDBRoleType(int i);

    /**
     * ************************************************ setDriverMode
     * <P>
     * 
     * Sets the DSS driver mode for this connection. These modes deal with the
     * way SQL queries are delivered against the data warehouse by this
     * connection:
     * <UL>
     * <LI>DSS_SMODE_MINERVA: Sends SQL directly to database server and does
     * minimal data manipulation. Supports asynchronous processing and Boolean
     * logic in filters.
     * <LI>DSS_SMODE_STREAM: Processes SQL on a local database (slave server)
     * and does not return the data back to the database server</li>
     * </UL>
     * 
     * ************************************************
     */
    public void setDriverMode(int mode);

    /**
     * ************************************************ setExecutionMode
     * <P>
     * 
     * Sets the DSS execution mode for this connection. This deals with the
     * speed with which the result is delivered:
     * <UL>
     * <LI>DSS_EMODE_NORMAL: Results are returned as soon as they are available
     * <LI>DSS_EMODE_FETCH: Results are returned only after a fetch operation</li>
     * </UL>
     * 
     * ************************************************
     */
    public void setExecutionMode(int mode);

    /**
     * ************************************************ enableExtendedFetch
     * <P>
     * 
     * Enables this connection's "extended fetch" mode, where many rows are
     * retrieved at once and packetized in chunks before returning the result to
     * the client.
     * 
     * ************************************************
     */
    public void enableExtendedFetch();

    /**
     * ************************************************ disableExtendedFetch
     * <P>
     * 
     * Disables this connection's "extended fetch" mode,
     * 
     * ************************************************
     */
    public void disableExtendedFetch();

    /**
     * ************************************************
     * enableParameterizedQueries
     * <P>
     * 
     * Enables this connection's paramaterized queries mode. Creates
     * PreparedStatements in JDBC into which parameter values will be binded.
     * 
     * 
     * ************************************************
     */
    public void enableParameterizedQueries() throws WebObjectsException;

    /**
     * ************************************************ disableParameterizedQueries
     * <P>
     * 
     * Disables this connection's paramaterized queries mode
     * 
     * 
     * ************************************************
     */
    public void disableParameterizedQueries() throws WebObjectsException;

    /**
     * ************************************************
     * setMaxCancelAttemptTime
     * <P>
     * 
     * Sets the maximum cancel attempt time for this connection to use
     * 
     * 
     * 
     * ************************************************
     */
    public void setMaxCancelAttemptTime(int time) throws WebObjectsException;

    /**
     * ************************************************
     * setMaxQueryExeTime
     * <P>
     * 
     * Sets the maximum query execution time that this connection will wait
     * before canceling a query
     * 
     * 
     * ************************************************
     */
    public void setMaxQueryExeTime(int time) throws WebObjectsException;

    /**
     * ************************************************
     * getMaxConnectionAttemptTime
     * <P>
     * 
     * Returns the maximum connection attempt time
     * 
     * @returns
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getMaxConnectionAttemptTime() throws WebObjectsException;

    /**
     * ************************************************
     * setMaxConnectionAttemptTime
     * <P>
     * 
     * Set the maximum time to wait in seconds for the cconnection attempt.
     * 
     * 
     * 
     * 
     * ************************************************
     */
    public void setMaxConnectionAttemptTime(int time) throws WebObjectsException;

    /**
     * ************************************************ setTablePrefix
     * <P>
     * 
     * Sets the prefix String which is appended to all table names, e.g. "DSS".
     * 
     * ************************************************
     */
    public void setTablePrefix(String prefix) throws IllegalArgumentException;

    /**
     * ************************************************ setCharEncoding
     * <P>
     * 
     * Sets the character encoding to use when utilizing not standard character
     * sets
     * 
     * ************************************************
     */
    public void setCharEncoding(int charEncoding) throws WebObjectsException;

    /**
     * ************************************************ setCharEncodingForUnix
     * <P>
     * 
     * Sets the character encoding to use when utilizing not standard character
     * sets
     * 
     * ************************************************
     */
    public void setCharEncodingForUnix(int charEncoding) throws WebObjectsException;

    /**
     * ************************************************
     * setConnectionLifetime
     * <P>
     * 
     * Sets the amount of time a database connection is reusable.
     * 
     * ************************************************
     */
    public void setConnectionLifetime(int lifetime) throws WebObjectsException;

    /**
     * ************************************************ setIdleTimeout
     * <P>
     * 
     * Sets the idle timeout of this connection
     * 
     * ************************************************
     */
    public void setIdleTimeout(int timeout) throws WebObjectsException;

    /**
     * ************************************************ setMaxDBConnections
     * <P>
     * 
     * Sets the default maximum number of connections that should be made to the
     * DB
     * 
     * ************************************************
     */
    public void setMaxDBConnections(int i);

    /**
     * ************************************************ setMaxDBCost
     * <P>
     * 
     * Sets the default maximum database cost
     * 
     * ************************************************
     */
    public void setMaxDBCost(int i);

    /**
     * ************************************************ getCacheOption
     * <P>
     * 
     * Returns the level at which we are caching connections
     * 
     * ************************************************
     */
    public Integer getCacheOption();

    /**
     * ************************************************ setCacheOption
     * <P>
     * 
     * Sets the level at which we are caching connections
     * 
     * ************************************************
     */
    public void setCacheOption(int i);

    /**
     * ************************************************ getCacheSize
     * <P>
     * 
     * Returns the max size of the cache per connection
     * 
     * ************************************************
     */
    public Integer getCacheSize();

    /**
     * ************************************************ setCacheSize
     * <P>
     * 
     * Sets the max size of the cache per connection
     * 
     * ************************************************
     */
    public void setCacheSize(int i);

    /**
     * ************************************************
     * getMaxCancelAttemptTime
     * <P>
     * 
     * Returns the maximum cancel attempt time
     * 
     * @returns
     * @throws WebObjectsException
     *             ************************************************
     */
    public int getMaxCancelAttemptTime() throws WebObjectsException;
}
