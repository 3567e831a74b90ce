package com.ralrerix.web.objects.admin;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Locale;

/**
 * This interface provides access to an individual DataSource that maps to a database.
 * DataSources can be created only through a DataSourceEnumerator.
 *
 *@see com.ralrerix.web.objects.admin.DataSourceEnumerator
 */
public interface DataSource
{
    /**
     * Retrieves Name of this DataSource.
     * <br>Returns String
     */
    String getName();

    /**
     * Retrieves Connection Type of this DataSource
     * <br>Returns int
     * <br>Valid values are com.ralrerix.web.objects.admin.ConnectionServerConstants.CONNECT_SERVER_TYPE_LOCALLY ,
     * com.ralrerix.web.objects.admin.ConnectionServerConstants.CONNECT_SERVER_TYPE_REMOTE ,
     * com.ralrerix.web.objects.admin.ConnectionServerConstants.CONNECT_SERVER_TYPE_XML_ONLY .
     */
    int getConnectionType();
    
    /**
     * Persists all the changes done to this DataSource
     * <br>Returns void
     * @throws WebObjectsAdminException
     */
    void save() throws WebObjectsAdminException;

    /**
     * Creates a new WebIServerSession object using the connection details specified through other method calls to this DataSource.
     * <br>Returns WebIServerSession
     * @throws WebObjectsException
     */
    WebIServerSession createSession() throws WebObjectsException;

    /**
     * Retrieves the version number of the RalreRix metadata database
     * <br>Returns int
     */
    int getMDVersion();

    /**
     * Sets RalreRix database version for this DataSource
     * <P>Parameters:</P>
     * <br>mdVersion int, RalreRix database version
     */
    void setMDVersion(int mdVersion);

    /**
     * Retrieves database Location for this DataSource
     * <br>Returns String
     */
    String getLocation();

    /**
     * Sets the database location for this DataSource
     * <P>Parameters:</P>
     * <br>Location String
     */
    void setLocation(String location);

    /**
     * Retrieves connection port to use to communicate with database
     * <br>Returns int
     */
    int getPort();

    /**
     * Sets the connection port to use to communicate with database for this DataSource
     * <P>Parameters:</P>
     * <br>port int
     */
    void setPort(int port);

    /**
     * Retrieves the configuration Name of this DataSource
     * <br>Returns String
     */
    String getConfigurationName();

    /**
     * Sets the configuration Name for this DataSource
     * <P>Parameters:</P>
     * <br>configurationName String
     */
    void setConfigurationName(String configurationName);

    /**
     * Retrieves the configuration ID of this DataSource
     * <br>Returns String
     */
    String getConfigurationID();

    /**
     * Sets the configuration ID for this DataSource
     * <P>Parameters:</P>
     * <br>configurationID String
     */
    void setConfigurationID(String configurationID);

    /**
     * Retrieves the server instance Name of this DataSource
     * <br>Returns String
     */
    String getServerInstanceName();

    /**
     * Sets the server instance Name for this DataSource
     * <P>Parameters:</P>
     * <br>serverInstanceName String
     */
    void setServerInstanceName(String serverInstanceName);

    /**
     * Retrieves the server instance ID for this DataSource
     * <br>Returns String
     */
    String getServerInstanceID();

    /**
     * Sets the server instance ID for this DataSouce
     * <P>Parameters:</P>
     * <br>serverInstanceID String
     */
    void setServerInstanceID(String serverInstanceID);

    /**
     * Retrieves the Project Name for this DataSource
     * <br>Returns String
     */
    String getProjectName();

    /**
     * Sets the Project Name for this DataSource
     * <P>Parameters:</P>
     * <br>projectName String
     */
    void setProjectName(String projectName);

    /**
     * Retrieves the Project ID for this DataSource
     * <br>Returns String
     */
    String getProjectID();

    /**
     * Sets the project ID for this DataSource
     * <P>Parameters:</P>
     * <br>projectID String
     */
    void setProjectID(String projectID);

    /**
     * Retrieves the authentication mode used by this DataSource
     * <br>Returns int
     * <br>Valid values are com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_STANDARD ,
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_DB_LOGIN_SPECIFIED ,
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_ANONYMOUS ,
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_IWEB , 
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_USER_SPECIFIC.
     */
    int getAuthMode();

    /**
     * Sets the authentication Mode for this DataSource
     * <P>Parameters:</P>
     * <br>authMode int
     * <P>Valid values for Parameter:</P>
     * <br>authMode 
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_STANDARD ,
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_ANONYMOUS ,
     * com.ralrerix.web.objects.admin.AuthenticationConstants.AUTH_MODE_USER_SPECIFIC
     */
    void setAuthMode(int authMode);

    /**
     * Retrieves the Login used by this DataSource
     * <br>Returns String
     */
    String getLogin();

    /**
     * Sets the Login to use by this DataSource
     * <P>Parameters:</P>
     * <br>login String
     */
    void setLogin(String login);

    /**
     * Sets the password corresponding to login used by this DataSource
     * <P>Parameters:</P>
     * <br>passwd String
     */
    void setPasswd(String passwd);

    /**
     * Retrieves the Metadata database login configured for this DataSource
     * <br>Returns String
     */
    String getMDLogin();

    /**
     * Sets the Metadata database login for this DataSource
     * <P>Parameters:</P>
     * <br>mdLogin String
     */
    void setMDLogin(String mdLogin);

    /**
     * Sets the password for the metadata database login for this DataSource
     * <P>Parameters:</P>
     * <br>mdPasswd String
     */
    void setMDPasswd(String mdPasswd);

    /**
     * Retrieves the Warehouse database login used by this DataSource
     * <br>Returns String
     */
    String getWHLogin();

    /**
     * Sets the warehouse database login for this DataSource 
     * <P>Parameters:</P>
     * <br>whLogin String
     */
    void setWHLogin(String whLogin);

    /**
     * Sets the warehouse database login password for this DataSource
     * <P>Parameters:</P>
     * <br>whPasswd String
     */
    void setWHPasswd(String whPasswd);

    /**
     * Retrieves type of applications using this DataSource
     * <br>Returns int
     * <br>Valid values are com.ralrerix.web.objects.admin.ApplicationTypeConstants.APP_TYPE_WEB ,
     * com.ralrerix.web.objects.admin.ApplicationTypeConstants.APP_TYPE_DESKTOP .
     */
    int getApplicationType();

    /**
     * Sets the Application Type for this DataSource
     * <P>Parameters:</P>
     * <br>applicationType int
     */
    void setApplicationType(int applicationType);

    /**
     * Determines if this DataSource is hidden or not.
     * <br>Returns boolean
     */
    boolean isHidden();

    /**
     * Determines whether or not to hide this DataSource from the User
     * <P>Parameters:</P>
     * <br>hidden boolean
     */
    void setHidden(boolean hidden);

    /**
     * Retrieves the flags of this DataSource
     * <br>Returns int
     */
    int getFlags();

    /**
     * Sets the flags for this DataSource
     * <p>Parameters:</p>
     * <br>flags int
     */
    void setFlags(int flags);

    /**
     * Retrieves internal project ID for this DataSource
     * <br>Returns int
     */
    int getInternalProjectID();

    /**
     * Sets the internal project ID for this DataSource
     * <P>Parameters:</P>
     * <br>internalProjectID int
     */
    void setInternalProjectID(int internalProjectID);

    /**
     * Retrieves the database type of this DataSource
     * <br>Returns int
     * <br>Valid values are com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_ORACLE ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_SQL_SERVER ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_SYBASE ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_INGRES ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_INFORMIX ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_TERADATA ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_DB2 ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_ACCESS ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_MICROSOFT_OLAP ,
     * com.ralrerix.web.objects.admin.DatabaseTypeConstants.DB_TYPE_CUSTOM .
     */
    int getDBType();
    
    /**
     * Sets the database type for this DataSource
     * <P>Parameters:</P>
     * <br>dbType int 
     */
    void setDBType(int dbType);

    /**
     * Retrieves the cache setting for a specific key used by this DataSource
     * <br>valueType int
     * <P>Return Type:</P>
     * <br>String
     * <P>Valid values for valueType:</P>
     * <br>valueType 
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_OBJECT_ENABLED ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_ACTIVE_ENTRIES ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_PENALTY_INCREASE ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_SIZE_KB ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_REPORT_ENABLED ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_VALUE .
     */
    String getCacheSetting(int valueType);

    /**
     * Sets the selected cache setting for a key
     * <P>Parameters:</P>
     * <br>valueType int
     * <br>value String
     * <P>Valid values for valueType:</P>
     * <br>valueType 
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_OBJECT_ENABLED ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_ACTIVE_ENTRIES ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_PENALTY_INCREASE ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_MAX_SIZE_KB ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_REPORT_ENABLED ,
     * com.ralrerix.web.objects.admin.CacheSettingConstants.CACHE_SETTING_VALUE .
     */
    void setCacheSetting(int valueType, String value);

    /**
     * Retrieves connection attempt timeout of this DataSource
     * <br>Returns int
     */
    int getTimeout();

    /**
     * Sets the connection attempt timeout for this DataSource
     * <P>Parameters:</P>
     * <br>timeout int
     */
    void setTimeout(int timeout);

    /**
     * Retrieves connection flags of this DataSource
     * <br>Returns int
     */
    int getSessionFlags();

    /**
     * Sets the connection flags for this DataSource
     * <P>Parameters:</P>
     * <br>sessionFlags int
     */
    void setSessionFlags(int sessionFlags);

    /**
     * Retrieves locale to use for item names of this DataSource
     * <br>Returns Locale
     */
    Locale getLocale();

    /**
     * Sets locale to use for item names for this DataSource
     * <P>Parameters:</P>
     * <br>locale Locale
     */
    void setLocale(Locale locale);

    /**
     * Retrieves the server version number of this DataSource
     * <br>Returns int
     */
    int getServerVersion();

    /**
     * Sets the server version number for this DataSource
     * <P>Parameters:</P>
     * <br>serverVersion int
     */
    void setServerVersion(int serverVersion);

    /**
     * Retrieves a value for a specified name in the MDKeyValue
     * <br>Returns String
     */
    String getKeyValue(String key);

    /**
     * Sets a value for the specified name in the MDKeyValue
     * This saves the key-value information with the Datasource.
     * <P>Parameters:</P>
     * <br>key String
     * <br>value String
     */
    void setKeyValue(String key, String value);

    /**
     * Removes a MDKeyValue from the DataSource.
     * <P>Parameters:</P>
     * <br>key String, name of the key that would be removed from the Datasource.
     */
    void removeKeyValue(String key);
    
    /**
     * Removes All MDKeyValue objects from the DataSource.
     * <br>Returns void
     */
    void clearKeyValues();
    
    /**
     *Retrieves the names of all Metadata Key-Value information that was stored through setKeyValue method call
     *Returns Array of String, names of key-value information
     */
    String[] getKeyValueNames();
    
    
    /**
     *Retrieves various RalreRix supported Authentication Modes that are available.
     *Returns int, can be matched against applicatio specific flags
     *<br>Valid values are com.ralrerix.utils.util.AuthModeConstants.AUTHENTICATION_MODE_STD ,
     *com.ralrerix.utils.util.AuthModeConstants.AUTHENTICATION_MODE_WINDOWS ,
     *com.ralrerix.utils.util.AuthModeConstants.AUTHENTICATION_MODE_TRUSTED ,
     *com.ralrerix.utils.util.AuthModeConstants.AUTHENTICATION_MODE_LDAP ,
     *com.ralrerix.utils.util.AuthModeConstants.AUTHENTICATION_MODE_KERBEROS
     *@see com.ralrerix.utils.util.AuthModeConstants
     */
    int getAvailableAuthModes();
    
    /**
     * Retrieves the client ID of this DataSource
     * <br>Returns String
     */
    String getClientID();
        
    /**
     * Sets the client ID for this DataSource
     * <P>Parameters:</P>
     * <br>clientID String
     */
    void setClientID(String clientID);

    /**
     * Changes the password of the login used by this DataSource.
     * @throws WebObjectsException when the password cannot be changed
     * <P>Parameters:</P>
     * <br>newPassword String, the new password value.
     */
 	void changePassword(String newPassword) throws WebObjectsException;

 	/**
 	 * Determines should we use SSL to connect to this DataSource
 	 * <br>Returns boolean
 	 */
    boolean useSSL();

    /**
     * Configures this DataSource to use SSL or not to connect
     * <P>Parameters:</P>
     * <br>useSSL boolean
     */
    void setUseSSL(boolean useSSL);
}
