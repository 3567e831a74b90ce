package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.registry.RegistryException;
import com.ralrerix.utils.registry.RegistryKey;
import com.ralrerix.utils.registry.RegistrySource;
import com.ralrerix.utils.registry.RegistryValues;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.DSSXMLClassFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * A DataSource object represents either a metadata source or
 * a 3T server data source. 
 * For metadata sources, a DataSource object contains the parameters
 * for connecting to the metadata, for logging onto the metadata, and for connecting
 * to the data.
 * For 3T data source, a DataSource object contains the parameters for connecting
 * to and logging onto the server.
 *
 */
class DataSourceImpl
	implements DataSource {
	
	private String name;
	private int connectionType;
	private int mode;
	private int type;
	private boolean isModified;
	private int mdVersion;
	private String location;
	private int port;
	private String configurationName;
	private String configurationID;
	private String serverInstanceName;
	private String serverInstanceID;	
	private String projectName;
	private String projectID;
	private int authMode;
    private String login;
    private String password;
    private String mdLogin;
    private String mdPassword;
    private String whLogin;
    private String whPassword;
	private int applicationType;
	private boolean hidden;
	private int flags;
	private int dbType;
	private String cacheSettingList[];
	private int timeout;
	private int sessionFlags;
	private Locale locale;
	private int serverVersion;
	private int internalProjectID;
	private HashMap keyValueList;
	private String clientID;
	private boolean useSSL;

	private static final String ekey = "ENCRYPTION_KEY_PLACEHOLDER";
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.DataSourceImpl";

	DataSourceImpl( String name, 
						   int connectionType, 
						   boolean createForNew ) {
		this.name = name;
		this.connectionType = connectionType;
		setModeAndType( this.connectionType );
		// The array has 33 slots so indexes 1 to 32 can be used directly; slot 0 stays null.
		this.cacheSettingList = new String[33];
		this.keyValueList = new HashMap();
		if (createForNew) {
			isModified=true;
		}
		else {
			this.isModified=false;
		}
		init(createForNew);
	}

	private void init(boolean createForNew) {
		useSSL = false;
		mdVersion = 6;
		location = "";
		port = 0;
		configurationName = "CASTOR_SERVER_CONFIGURATION";
		configurationID = "";
		serverInstanceName = "";
		serverInstanceID = "";
		projectName = "";
		projectID = "";
		authMode = 1;
		login = "";
		password = "";
		mdLogin = "";
		mdPassword = "";
		whLogin = "";
		whPassword = "";
		applicationType = 0;
		hidden = false;
		flags = 0;
		dbType = 0;
		timeout = -1;
		// The session flags start at 65536, and createSession and changePassword pass them to the
		// server session.
		sessionFlags = 65536;
		locale = Locale.getDefault();
		serverVersion = 70001;
		internalProjectID = -1;

		// set the default cache settings
		for (int i=1; i<33; i++) {
			if (isCacheSettingLong(i)) {
				this.cacheSettingList[i] = "-1";			
			}
			else {
				this.cacheSettingList[i] = "";
			}
		}
		// Report Cache Life Time defaults to "0", and the no-version swap in populate also leaves
		// index 21 alone.
		this.cacheSettingList[21] = "0";
		// the client id is blank by default
		clientID = "";

	}

	private String getCacheSettingName(int setting) {
		switch (setting) {
			case 1: return "Object Max Cache Count";
			case 2: return "Object Max Memory Consumption";
			case 3: return "Object Cache Table Bucket Count";
			case 4: return "Object Cache Table Bucket Per Lock";
			case 5: return "Object File Cache Path";
			case 6: return "Object Swap Policy";
			case 7: return "Object Cache Life Time";
			case 8: return "Element Max Cache Count";
			case 9: return "Element Max Memory Consumption";
			case 10: return "Element Cache Table Bucket Count";
			case 11: return "Element Cache Table Bucket Per Lock";
			case 12: return "Element File Cache Path";
			case 13: return "Element Swap Policy";
			case 14: return "Element Cache Life Time";
			case 15: return "Report Max Cache Count";
			case 16: return "Report Max Memory Consumption";
			case 17: return "Report Cache Table Bucket Count";
			case 18: return "Report Cache Table Bucket Per Lock";
			case 19: return "Report File Cache Path";
			case 20: return "Report Swap Policy";
			case 21: return "Report Cache Life Time";
			case 22: return "Disable Report Cache";
			case 23: return "Report Cache DB Matching Flag";
			case 24: return "Link Max Memory Consumption";
			case 25: return "Link Cache Table Bucket Count";
			case 26: return "Link Cache Table Bucket Per Lock";
			case 27: return "Link Swap Policy";
			case 28: return "Option to Load Caches During Startup";
			case 29: return "Maximum Element Row Count";
  		    case 30: return "Option to Security Filter";
			case 31: return "Element Cache Use Connection Map";
			case 32: return "Element Cache Use Pass-Through Login";
			default: return "unknown";
		}
	}

	private boolean isCacheSettingLong(int setting) {
		switch (setting) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:				
			case 28:
			case 29:
  		    case 30:				
			case 31:
			case 32:		
				return true;
			default: 
				return false;
		}
	}

	/**
	 * Connection types 1, 2 and 3 map to type/mode 1/2, 4/2 and 2/3. Any other value leaves type
	 * and mode at 0, so save writes neither DBType nor Timeout for it.
	 */
	void setModeAndType( int connectionType ) {
		switch (connectionType) {
			case 1: 
				this.type = 1;
				this.mode = 2; 
				break;
			case 2: 
				this.type = 4;
				this.mode = 2; 
				break;
			case 3: 
				this.type = 2;			
				this.mode = 3;
				break;
		}
	}

	/**
	 * Gets the name of this DataSource object.
	 *
	 * @return a string that contains the name of this DataSource object.
	 *
	 */
	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getName",
				"Property value",
				this.name);
		}
		return this.name;
	}

	/**
	 * Gets the connection type value for this DataSource object.
	 *
	 * @return a value that represents the metadata versions and connection type supported. 
     *
	 */
	public int getConnectionType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getConnectionType",
				"Property value",
				String.valueOf(this.connectionType));
		}
		return this.connectionType;
	}

	/**
	 * Creates a server session object for the JSP authoring users.  
	 *
	 * @return WebIServerSession object.
	 * @see com.ralrerix.web.objects.WebIServerSession 
	 */
	public WebIServerSession createSession() throws WebObjectsException {
		WebIServerSession result = null;
    	if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"createSession",
				"ENTRY");
    	}
		// Only connection type 3 can open a session; all other types throw
		// UnsupportedOperationException before any session is made.
		if (connectionType != 3) {
			throw new UnsupportedOperationException("Can only create a session using a 3T data source");  
		}
		
		try {
			result = WebObjectsFactory.getInstance().getIServerSession();
	
			// Application type 0 is never set, so the session keeps its own default.
			if (applicationType != 0) {
				result.setApplicationType(applicationType);
			}
			result.setAuthMode(authMode);
			result.setClientID(clientID);
			result.setProjectName(projectName);			
			result.setServerName(location);
			result.setServerPort(port);
			result.setSessionFlags(sessionFlags);
			result.setLogin(login);
			result.setPassword(password);
			result.setLocale(locale);			
			// getSessionID is called only to make the session connect now, so a login failure is
			// thrown here, not on first use.
			result.getSessionID();
		} finally {
					
	    	if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"createSession",
					"RETURN",
					result);
	    	}
		}
		return result;
	}
	
	/**
	 * Gets the MDVersion for this DataSource object.
	 *
	 * @return a value that represents the metadata version. 
     *
	 */
	public int getMDVersion() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getMDVersion",
				"Property value",
				String.valueOf(this.mdVersion));
		}
		return this.mdVersion;
	}

	/**
	 * Sets the MDVersion for this DataSource object.
	 *
	 * @param mdVersion  
	 */
	public void setMDVersion( int mdVersion ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setMDVersion",
				"Property value",
				String.valueOf(mdVersion));
		}
		this.mdVersion = mdVersion;
		isModified=true;			
	}

	/**
	 * Gets the fully qualified DSN name for this DataSource object
	 * used to access the metadata.
	 * If the data source is based on a 3T server, this method gets the server name.
	 * 
	 * @return a string that contains a fully qualified DSN name or 3T server name for this DataSource
	 *         object.
	 *
	 */
	public String getLocation() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getLocation",
				"Property value",
				this.location);
		}
		return this.location;
	}

	/**
	 * Sets the fully qualified DSN name for this DataSource object
	 * used to access the metadata.
	 * If the data source is based on a 3T server, this method sets the server name.
	 *
	 * @param location a fully qualified DSN name or 3T server name for this DataSource object.
	 */
	public void setLocation( String location ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setLocation",
				"Property value",
				location);
		}
		this.location = location;
		isModified=true;			
	}

	/**
	 * Gets the port number.
	 *
	 * @return int value represents the port number that the DataSource will use to 
	 *         connect to metadata.
	 *
	 */
	public int getPort() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getPort",
				"Property value",
				String.valueOf(this.port));
		}
		return this.port;
	}

	/**
	 * Sets the port number.
	 *
	 * @param port that the DataSource uses to connect to metadata. 
     *
	 */
	public void setPort( int port ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setPort",
				"Property value",
				String.valueOf(port));
		}
		this.port = port;
		isModified=true;
	}

	/**
	 * Gets the configuration name of the driver used to connect to the metadata.
	 *
	 * @return a string that contains the configuration name of the driver being used to connect
	 *         to the metadata.
	 *
	 */
	public String getConfigurationName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getConfigurationName",
				"Property value",
				this.configurationName);
		}
		return this.configurationName;
	}

	/**
	 * Sets the configuration name of the driver used to connect to
	 * the metadata.
	 * 
	 * @param configurationName
	 */
	public void setConfigurationName( String configurationName ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setConfigurationName",
				"Property value",
				configurationName);
		}
		this.configurationName = configurationName;
		isModified=true;
	}
	
	/**
      * Gets the configuration ID of this DataSource object.
      *
      * @return a string that contains the configuration ID of this DataSource object.
      *
      */
     public String getConfigurationID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getConfigurationID",
				"Property value",
				this.configurationID);
		}
        return this.configurationID;
     }

    /**
     * Sets the configuration ID of this DataSource object.
     */
	 public void setConfigurationID( String configurationID ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setConfigurationID",
				"Property value",
				configurationID);
		}
		this.configurationID = configurationID;
		isModified = true;
     }

	/**
      * Gets the server instance name  of this DataSource object.
      *
      * @return a string that contains the server instance name of this DataSource object.
      *
      */
     public String getServerInstanceName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getServerInstanceName",
				"Property value",
				this.serverInstanceName);
		}
        return this.serverInstanceName;
     }

    /**
     * Sets the server instance name of this DataSource object.
     */
	 public void setServerInstanceName( String serverInstanceName ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setServerInstanceName",
				"Property value",
				serverInstanceName);
		}
		this.serverInstanceName = serverInstanceName;
		isModified = true;
     }

	/**
      * Gets the server instanceID of this DataSource object.
      *
      * @return a string that contains the server instanceID of this DataSource object.
      *
      */
     public String getServerInstanceID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getServerInstanceID",
				"Property value",
				this.serverInstanceID);
		}
        return this.serverInstanceID;
     }

    /**
     * Sets the server instanceID of this DataSource object.
     */
	 public void setServerInstanceID( String serverInstanceID ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setServerInstanceID",
				"Property value",
				serverInstanceID);
		}
		this.serverInstanceID = serverInstanceID;
		isModified = true;
     }

	 /**
 	  * Gets the default project name.
 	  *
 	  * @return a string that contains the project name the DataSource will show by default to the user. 
 	  *
 	  */
 	public String getProjectName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getProjectName",
				"Property value",
				this.projectName);
		}
 		return this.projectName;
 	}

	/**
  	 * Sets the default project name.
  	 *
  	 */
 	public void setProjectName( String projectName ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setProjectName",
				"Property value",
				projectName);
		}
 		this.projectName = projectName;
		isModified=true;
 	}
	
	 /**
	  * Gets the default projectID.
	  *
	  * @return a string that contains the projectID the DataSource will show by default to the user. 
	  *
	  */
	public String getProjectID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getProjectID",
				"Property value",
				this.projectID);
		}
		return this.projectID;
	}

   /**
	* Sets the default projectID.
	*
	*/
	public void setProjectID( String projectID ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setProjectID",
				"Property value",
				projectID);
		}
		this.projectID = projectID;
        isModified=true;
    }

	/**
 	 * Gets the authMode to login server.
 	 *
 	 * @return an integer that contains the authMode to login to server.
 	 *
 	 */
	public int getAuthMode() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getAuthMode",
				"Property value",
				String.valueOf(this.authMode));
		}
		return this.authMode;
	}

	/**
 	* Sets the authMode to login server.
 	*
 	*/
	public void setAuthMode( int authMode ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setAuthMode",
				"Property value",
				String.valueOf(authMode));
		}
		this.authMode = authMode;
		isModified=true;
	   }

	/**
	  * Gets the login name used to connect to the server.
	  *
	  * @return a string that contains the login name used to connect to the server.
	  *
	  */
	public String getLogin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getLogin",
				"Property value",
				this.login);
		}
		return this.login;
	}

    /**
     * Sets the login name used to connect to the server.
     *
     */
	public void setLogin( String login ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setLogin",
				"Property value",
				login);
		}
		this.login = login;
		isModified=true;
	}
	
	/**
	  * Sets the user's password to login to server.
	  *
	  */
	public void setPasswd(String password) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setPasswd",
				"Property value");
		}
		this.password = password;
		isModified=true;
	}

	/**
	  * Gets the user name for logging into the metadata.
	  *
	  * @return a string that contains the user login used for RalreRix metadata.
	  *
	  */
	public String getMDLogin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getMDLogin",
				"Property value",
				this.mdLogin);
		}
		return this.mdLogin;
	}

    /**
     * Sets the user login for the metadata.
     *
     */
	public void setMDLogin( String mdLogin ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setMDLogin",
				"Property value",
				mdLogin);
		}
		this.mdLogin = mdLogin;
		isModified=true;
	}
	
	/**
	  * Sets the user's password for the metadata.
	  *
	  */
	public void setMDPasswd(String mdPassword) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setMDPasswd",
				"Property value");
		}
		this.mdPassword = mdPassword;
		isModified=true;
	}


	/**
	  * Gets the user name for logging into the warehouse.
	  *
	  * @return a string that contains the user login used for RalreRix warehouse.
	  *
	  */
	public String getWHLogin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getWHLogin",
				"Property value",
				this.whLogin);
		}
		return this.whLogin;
	}

	/**
	 * Sets the user login for the warehouse.
	 *
	 */
	public void setWHLogin(String whLogin) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setWHLogin",
				"Property value",
				whLogin);
		}
		this.whLogin = whLogin;
		isModified=true;
	}

	/**
	 * Sets the user's password for the warehouse.
	 *
	 */
	public void setWHPasswd(String whPassword) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setWHPasswd",
				"Property value");
		}
		this.whPassword = whPassword;
		isModified=true;
	}

	/**
 	 * Gets the SA application type for this DataSource object.
 	 *
 	 * @return an integer that contains the application type for this DataSource.
 	 *
 	 */
	public int getApplicationType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getApplicationType",
				"Property value",
				String.valueOf(this.applicationType));
		}
		return this.applicationType;
	}

	/**
 	* Sets the SA application type for this DataSource object.
 	*
 	*/
	public void setApplicationType( int applicationType ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setApplicationType",
				"Property value",
				String.valueOf(applicationType));
		}
		this.applicationType = applicationType;
		isModified=true;
	}	

	
	/**
  	 * Returns true if the data source is hidden.
  	 *
  	 * @return a Boolean that contains DataSource hidden information. 
  	 *
  	 */
	public boolean isHidden() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"isHidden",
				"Property value",
				String.valueOf(this.hidden));
		}		
		return this.hidden;
	}

	/**
  	* Sets the hidden property for this DataSource object.
  	*
  	*/
	public void setHidden( boolean hidden ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setHidden",
				"Property value",
				String.valueOf(hidden));
		}
		this.hidden = hidden;
		isModified=true;
	}

	/**
 	 * Gets the advance flags for this DataSource object.
 	 *
 	 * @return an integer that contains the advanced flags.
 	 *
 	 */
	public int getFlags() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getFlags",
				"Property value",
				String.valueOf(this.flags));
		}
		return this.flags;
	}

	/**
 	* Sets the advance flags for this DataSource object.
 	*
 	*/
	public void setFlags( int flags ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setFlags",
				"Property value",
				String.valueOf(flags));
		}
		this.flags = flags;
		isModified=true;
	}


	/**
	* Gets the internal project ID for this DataSource object.
	*
	* @return an integer that contains the internal project ID used for this DataSource.
	*
	*/
   public int getInternalProjectID() {
	   if (Log.logger.isLoggable(Level.FINE)) {
		   Log.logger.logp(Level.FINE,
			   CLASSNAME,
			   "getInternalProjectID",
			   "Property value",
			   String.valueOf(this.internalProjectID));
	   }
	   return this.internalProjectID;
   }

   /**
   * Sets the internal project ID for this DataSource object.
   *
   */
   public void setInternalProjectID( int internalProjectID) {
	   if (Log.logger.isLoggable(Level.FINE)) {
		   Log.logger.logp(Level.FINE,
			   CLASSNAME,
			   "setInternalProjectID",
			   "Property value",
			   String.valueOf(internalProjectID));
	   }
	   this.internalProjectID = internalProjectID;
	   isModified=true;
   }
	
	/**
	 * Gets the database type of this DataSource object.
	 *
	 * @return int value indicates database type.
     *
	 */
	public int getDBType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getDBType",
				"Property value",
				String.valueOf(this.dbType));
		}
		return this.dbType;
	}

	/**
 	* Sets the database type for this DataSource object.
 	*
 	*/
	public void setDBType( int dbType ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setDBType",
				"Property value",
				String.valueOf(dbType));
		}
		this.dbType = dbType;
		isModified=true;
	}

	/**
 	* Gets the timeout value for this DataSource object.
 	*
 	* @return int value of the timeout value that 3T data source object will use.
	*
 	*/
	public int getTimeout() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getTimeout",
				"Property value",
				String.valueOf(this.timeout));
		}
		return this.timeout;
	}

	/**
 	* Sets the timeout value for this DataSource object.
 	*
 	*/
	public void setTimeout( int timeout ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setTimeout",
				"Property value",
				String.valueOf(timeout));
		}
		this.timeout = timeout;
		isModified=true;
	}

	/**
 	 * Gets the session flags used when a 3T data source is used to connect to a server.
 	 *
 	 * @return an int that contains flags that determines the type of connection bundle 
     *         that will be created.
 	 *
 	 */
	public int getSessionFlags() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getSessionFlags",
				"Property value",
				String.valueOf(this.sessionFlags));
		}
		return this.sessionFlags;
	}

	/**
  	* Sets the session flags used when a 3T data source is used to connect to a server.
  	*
  	*/
	public void setSessionFlags( int sessionFlags ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setSessionFlags",
				"Property value",
				String.valueOf(sessionFlags));
		}
		this.sessionFlags = sessionFlags;
		isModified=true;
	}

	 /**
  	 * Gets the locale properties for this DataSource object.
  	 *
  	 * @return locale java Locale to be used for this DataSource object.
  	 *
  	 */
 	public Locale getLocale() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getLocale",
				"Property value",
				String.valueOf(this.locale));
		}
 		return this.locale;
 	}

	 /**
 	 * Sets the locale properties for this DataSource object.
 	 *
 	 * @param newValue the Java locale object that includes the language, country and variant information. 
 	 *
 	 */
 	public void setLocale( Locale newValue ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setLocale",
				"Property value",
				String.valueOf(newValue));
		}
 		this.locale = newValue;
 		isModified = true;
	   }	

	/**
	 * Gets the server version of this DataSource object.
	 *
	 * @return an int  contains the server version of this DataSource object.
	 *
	 */
	public int getServerVersion() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getServerVersion",
				"Property value",
				String.valueOf(this.serverVersion));
		}
		return this.serverVersion;
	}

	/**
	 * Sets the server version of this DataSource object.
	 */
	public void setServerVersion( int serverVersion ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setServerVersion",
				"Property value",
				String.valueOf(serverVersion));
		}
		this.serverVersion = serverVersion;
		isModified = true;
	}

   /**
 	* Gets the key value associated with the specified key values name.
 	*
 	* @param name  the key value name. 
	*
 	* @return java.lang.String value of name  key values. 
 	*
 	*/
	public String getKeyValue( String name ) {
		String value = (String)this.keyValueList.get(name);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getKeyValue",
				"Property value",
				value);
		}
		return value;
	}

	/**
 	* Sets the key and string value pair associated with name in key values. 
	* If the key value pair specified by key name exists, the old value is replaced 
	* by the newValue. If the key value pair doesn't exist, a new key value pair 
	* is created. 
 	*
 	* @param name  the key value name. 
 	* @param newValue  the key value value. 
 	*/
	public void setKeyValue( String name, String newValue ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setKeyValue",
				"Property value",
				new Object[] { name, newValue });
		}
		// The remove before put changes nothing, since HashMap.put replaces an existing value
		// anyway.
		if (this.keyValueList.containsKey(name)) {
			this.keyValueList.remove(name);
		}
		this.keyValueList.put(name, newValue);
		isModified = true;
	}
	
	/**
 	* Remove the specified key value pair from the key value list. 
	* If the key value pair specified by key name does not exist in the 
	* key value list, the list is left unchanged. 
 	*
 	* @param name  the key value name that will be removed. 
 	*/
	public void removeKeyValue( String name ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"removeKeyValue",
				"Property value",
				name);
		}
		if (this.keyValueList.containsKey(name)) {
			this.keyValueList.remove(name);
		}
		// The object is marked modified even when the name was absent.
		isModified = true;
	}

	/**
	* Clean all the key values at one time. 
	*/
	public void clearKeyValues() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"clearKeyValues",
				"Property value");
		}
		this.keyValueList.clear();
		isModified = true;
	}

	/**
 	* Returns an array of the key values names which are contained in the DataSource 
 	* associated with this DataSource object. 
	*
 	* @return a string array that contains the key value names. 
	*
 	*/
	public String[] getKeyValueNames() {
		// Key order follows HashMap iteration and is not sorted.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getKeyValueNames",
				"ENTRY");
		}
		String result[] = null;
		try {
			Object[] myList = this.keyValueList.keySet().toArray();
			result = new String[myList.length];
			for (int i=0; i<myList.length; i++) {
				result[i] = (String)myList[i];
			}
		} finally {
	    	if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"getKeyValueNames",
					"RETURN",
					result);
	    	}
		}
		return result; 
	}

	/*
	 * Gets the value for cache setting 'index'
	 */
	public String getCacheSetting(int  index) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getCacheSetting",
				"ENTRY",
				String.valueOf(index));
		}
		String result = null;
		try {
			// An index outside 0..32 throws ArrayIndexOutOfBoundsException; the finally block
			// still logs a null result.
			result = this.cacheSettingList[index];
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"getCacheSetting",
					"RETURN",
					result);
			}
		}
		return result;
	}

	/**
	 * Sets the string value of the key cache setting.
	 *
	 * @param index identifies the key.
	 * @param newValue is the new value for the cache settings.
	 */	
	public void setCacheSetting(int  index, String newValue) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setCacheSetting",
				"ENTRY",
				new Object[]{ String.valueOf(index), newValue });
		}
		try {
			// No type check is done here; a non-numeric value in a numeric slot fails only when
			// save parses it.
			this.cacheSettingList[index] = newValue;
			isModified = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"setCacheSetting",
					"RETURN");
			}
		}
	}

	public int getAvailableAuthModes() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getAvailableAuthModes",
				"ENTRY");
		}
		int result = 0;
		try { 
			// Connection type 2 allows only mode 4. Type 3 adds 146 and type 1 adds 4 to the
			// shared modes 1, 8 and 0x20, so type 3 gives 187, type 1 gives 45, and any other type
			// 41.
			switch (this.connectionType) {
				case 2:
					result = 4;
					break;
				default: {
					// modes that depend on the connection type, plus the common ones
					int extraModes = 0;
					if (this.connectionType == 3) {
						extraModes = 146;
					}
					else if (this.connectionType == 1) {
						extraModes = 4;
					}
					result = extraModes | 1 | 8 | 0x20;
					break;
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"getAvailableAuthModes",
					"RETURN",
					String.valueOf(result));
			}
		}
		return result;
	}

    void setModified( boolean isModified) {		
    	this.isModified = isModified;
    }

	/**
	 * Sets all the property values for an object into registry.
	 *
	 * @throws WebObjectsAdminException if an error occurs.  
	 */
	public void save() throws WebObjectsAdminException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"save",
				"ENTRY");
		}
		try {
			// An unmodified object returns at once and writes nothing; setModified(false) or a
			// constructor call with createForNew false leads here.
			if (isModified == false) {
				// nothing to save
				return;
			}
		
			RegistrySource lookup =  RegistrySource.getInstance();
			// The base key is opened with the create flag, and the named subkey is reused when
			// present, so save updates an existing source in place.
			RegistryKey lookupKey = lookup.openKeyFromRoot(3, "SOFTWARE\\RalreRix\\Data Sources", true);	
			RegistryKey myKey;
	
			if ( lookupKey.hasSubKey(name) ) {
				myKey = lookupKey.openSubKey(name);		
			}
			else {
				myKey = lookupKey.createSubKey(name);			
			}
			setPropertiesToKey(myKey);
			lookup.save();
			// The source is released only when save and setPropertiesToKey succeed.
			lookup.releaseSource();
		} catch (RegistryException e) {
			throw new WebObjectsAdminException(e);
		} finally {
	    	if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE,
					CLASSNAME,
					"save",
					"RETURN");
	    	}
		}
	}

	private void setPropertiesToKey(RegistryKey myKey) throws WebObjectsAdminException {
		try {
			RegistryValues values = myKey.getValues();

			values.add("Mode", mode);
			values.add("Type", type);		

			if (location != null) {
				values.add("Location", location);
			}
			else {
				values.add("Location", "");
			}
			
			// Empty or null metadata credentials delete any stored value instead of writing an
			// empty one.
			if ((mdLogin != null) && (mdLogin.length() > 0)) {
				values.add("MetadataLogin", mdLogin);
			}
			else {					
				// remove the value if exists
				if (values.contains("MetadataLogin")) {
					values.remove("MetadataLogin");
				}
			}
			
			if ((mdPassword != null) && (mdPassword.length() > 0)) {
				// The metadata password is stored encrypted with ekey, and populate decrypts it
				// with the same key.
				values.add("MetadataPassword",  DSSXMLClassFactory.getEncryptorInstance().Encrypt(ekey, mdPassword) );
			}
			else {
				// remove the value if exists
				if (values.contains("MetadataPassword")) {
					values.remove("MetadataPassword");
				}				
			}
			
			if (configurationName != null) {
				values.add("ConfigurationName", configurationName);
			}
			else {
				values.add("ConfigurationName", "");
			}
			
			values.add("AuthMode", authMode);			
			values.add("ApplicationType", applicationType);
			// True is stored as 0xFFFFFFF and false as 0, and populate reads any non-zero value
			// back as true.
			values.add("Hidden", hidden?0xFFFFFFF:0);
			values.add("Flags", flags);			

			// project is only stored for these types
			if ((this.type == 4) || (this.type == 3)) {				
				if (projectName != null) {
					values.add("ProjectName", projectName);
				}
				else {
					values.add("ProjectName", "");
				}
					// A negative internalProjectID, such as the initial -1, is not written at all.
					if (internalProjectID >= 0) {
						values.add("InternalProjectID", internalProjectID);	
					}
			}

			values.add("Locale", LocaleInfo.convertJavaLocaleToLCID(locale));
			values.add("Version", serverVersion);

			// create a string from the keyValueList, in the form key=value;key=value;
			StringBuffer sBuffer = new StringBuffer();
			// Keys and values are joined with no escaping, so a ';' or '=' inside a key, or a ';'
			// in a value, changes what populate reads back.
			Iterator iter = this.keyValueList.keySet().iterator();
			String key;
			String val;
			while (iter.hasNext()) {
				key = (String)iter.next();
				sBuffer.append(key + "=" + this.keyValueList.get(key));
				sBuffer.append(";");
			}
			val = sBuffer.toString();
		
	
			if ((val != null) && (val.length() > 0)) {
				values.add("KeyValues", val);
			}
			else {
				values.add("KeyValues", "");
			}

			// write the cache settings
			for (int i=1; i<33; i++ ) {
				if (isCacheSettingLong(i)) {
					// Every numeric slot must hold a parseable long; an empty string or null in
					// one makes Long.parseLong throw NumberFormatException, not a
					// WebObjectsAdminException.
					values.add(getCacheSettingName(i), Long.parseLong(this.cacheSettingList[i]));
				}
				else {
					if (this.cacheSettingList[i] == null) {
						values.add(getCacheSettingName(i), "");						 
					}
					else {
						values.add(getCacheSettingName(i), this.cacheSettingList[i]);
					}
				}
			}

			values.add("Port", port);
			values.add("UseSSL", useSSL ? 0xFFFFFFF : 0);
			// Mode 2 and 5 sources store DBType, and ServerInstanceName only when type is 2; modes
			// 3 and 4 store Timeout instead.
			switch (mode) {
				case 2:
				case 5:
					values.add("DBType", dbType);	
					if (type == 2) {
						if ((this.serverInstanceName != null) && (this.serverInstanceName.length() != 0) ) {
							values.add("ServerInstanceName", this.serverInstanceName);	
						}
					}						
				break;

			    case 3:
				case 4: 
					values.add("Timeout", timeout);	
				break;
	                     }
		} catch (RegistryException e) {
			throw new WebObjectsAdminException(e);
		}	
	}

	/**
	 * Clones an object.
	 *
	 * @param newName is the name of the new data source.
	 * @return a new DataSourceImpl object.
	 */	
	DataSourceImpl createClone( String newName ) {
		DataSourceImpl result = null;

		// The clone is created with createForNew true, so it is dirty and save writes it under
		// newName.
		result = new DataSourceImpl(newName, this.connectionType, true);
		result.mdVersion = this.mdVersion;
		result.location = this.location;
		result.port = this.port;
		result.configurationName = this.configurationName;
		result.configurationID = this.configurationID;
		result.serverInstanceName 	= this.serverInstanceName;
		result.serverInstanceID 	= this.serverInstanceID;		
		result.projectName = this.projectName;
		result.projectID = this.projectID;		
		result.authMode = this.authMode;
		result.login = this.login;
		result.password = this.password;
		result.mdLogin = this.mdLogin;
		result.mdPassword = this.mdPassword;
		result.whLogin = this.whLogin;
		result.whPassword = this.whPassword;		
		result.applicationType = this.applicationType;
		result.hidden = this.hidden;
		result.flags = this.flags;
		result.dbType = this.dbType;
		result.timeout = this.timeout;
		result.sessionFlags = this.sessionFlags;
		// The locale reference is shared, not copied.
		result.locale = this.locale;
		result.serverVersion = this.serverVersion;
		result.internalProjectID = this.internalProjectID;

		// Cache strings are shared; key values go into a new HashMap with the same key and value
		// objects.
		for (int i=1; i<33; i++) {
			result.cacheSettingList[i] = this.cacheSettingList[i]; 
		}
		// The clone takes the useSSL flag and client ID of this object.
		result.useSSL = this.useSSL;
		result.clientID = this.clientID;
		result.keyValueList = (HashMap)this.keyValueList.clone();

		return result;
	}
	
	/**
	 * Populates the data source property values for an object based on
	 * information retrieved from registry.
	 *
	 * @param datasourceName identifies the name of the data source that
	 *						contains the information that will be used to
	 *						populate the object
	 * @throws WebObjectsAdminException if an error occurs.
	 */					
	void populate( String datasourceName ) throws WebObjectsAdminException {
		try {
			RegistrySource lookup =  RegistrySource.getInstance();
			// datasourceName is used as a full path under root 3, not as a name under the Data
			// Sources key that save uses.
			RegistryKey lookupKey = lookup.openKeyFromRoot(3, datasourceName);
			populate(lookupKey);
			// The source is released only when populate succeeds.
			lookup.releaseSource();
		} catch (RegistryException e) {
			throw new WebObjectsAdminException(e);
		}
	}
        
	/**
	 * Populates the data source property values for an object based on
	 * information retrieved from registry.
	 *
	 * @param myKey identifies the registry key that may be used
	 *						to populate the object
	 * @throws WebObjectsAdminException if an error occurs.
	 */					
	void populate( RegistryKey myKey ) throws WebObjectsAdminException {
		try {	
			RegistryValues values = myKey.getValues();

			// the metadata version depends on the data source type
			if (this.type == 4) {
				this.mdVersion = 4;				
			}
			else {
				this.mdVersion = 6;				
			}
	
			if (values.contains("Location") ) {
				this.location = values.getItemByName("Location").getValue();
			}
	
			if (values.contains("ConfigurationName") ) {
				this.configurationName = values.getItemByName("ConfigurationName").getValue();
			}
	
			if (values.contains("AuthMode") ) {
				// Any unlisted stored value leaves authMode unchanged, at 1 on a new object.
				int temp = (int)values.getItemByName("AuthMode").getLongValue();
				// only accept known authentication modes
				if (temp == 1 ||
					temp == 2 ||
					temp == 128 ||
					temp == 4 ||
					temp == 8 || 
					temp == 16 || 
					temp == 32 ) {
						authMode = temp;
				}
			}

			if (values.contains("ApplicationType") ) {
				this.applicationType = (int)values.getItemByName("ApplicationType").getLongValue();
			}

			if (values.contains("Hidden") ) {
				long temp = values.getItemByName("Hidden").getLongValue();
				// Only the low 32 bits are tested, so any non-zero stored value means true.
				if (((int)temp) == 0) {
					this.hidden = false;
				}
				else {
					this.hidden = true;
				}
			}

			if (values.contains("UseSSL") ) {
				long temp = values.getItemByName("UseSSL").getLongValue();
				if (((int)temp) == 0) {
					this.useSSL = false;
				}
				else {
					this.useSSL = true;
				}
			}

		    if (values.contains("Flags") ) {
				 this.flags = (int)values.getItemByName("Flags").getLongValue();
		    }

			// project is only read for these types
			if ((this.type == 4) || (this.type == 3)) {	
				if (values.contains("ProjectName") ) {
					this.projectName = values.getItemByName("ProjectName").getValue();
				}			
				if (values.contains("InternalProjectID") ) {
					this.internalProjectID = (int)values.getItemByName("InternalProjectID").getLongValue();
				}			
			}
			
			if (values.contains("Locale") ) {
				this.locale = LocaleInfo.getInstance((int)values.getItemByName("Locale").getLongValue()).getLocale();
			}

			if (values.contains("KeyValues") ) {
				// this value is in the form key=value;KeyName=value;
				String keyList = values.getItemByName("KeyValues").getValue();
				String keyName;
				String keyValue;
				// Only text ended by ';' is parsed, so anything after the last ';' is dropped;
				// "a=1;b" yields just a="1", and an empty string yields an empty list.
				int loc = keyList.indexOf(';');
				this.keyValueList.clear();
				// The key-value rebuild keeps isModified as it was, so loading from the registry
				// alone does not mark the object dirty.
				boolean hold = this.isModified;
				while (loc != -1) {
					String temp = keyList.substring(0, loc);
					keyName = "";
					keyValue = "";
					// A piece with no '=' becomes a key with an empty value, and only the first
					// '=' splits, so "k=x=y" gives key "k" with value "x=y".
					int loc2 = temp.indexOf('=');
					if (loc2 == -1) {
						keyName = temp;
					}
					else {
						keyName = temp.substring(0, loc2);
						// A trailing '=' as in "k=" leaves the value empty instead of calling
						// substring past the end.
						if (loc2 != temp.length()-1) {
							keyValue = temp.substring(loc2+1);
						}
					}
					this.keyValueList.put(keyName, keyValue);
					keyList = keyList.substring(loc+1);
					loc = keyList.indexOf(';');
				}
				this.isModified = hold;
			}
			
			for (int i=1; i<33; i++) {
				if (values.contains(getCacheSettingName(i)) ) {
					this.cacheSettingList[i] = values.getItemByName(getCacheSettingName(i)).getValue();
				}
			}

			if (values.contains("Version") ) {
				// A stored Version marks the settings as already in the current form, so they are
				// used as read with no swap.
				this.serverVersion = (int)values.getItemByName("Version").getLongValue();		
			}
			else {
				/* registry without a version, need to change -1 to 0 and 0 to -1 */
				for (int i=1; i<33; i++) {
					if (isCacheSettingLong(i) && i != 21 ) {
						// Before this block the Report Cache Life Time (index 21) is left as read,
						// all other numeric settings swap "0" and "-1" in both directions, and any
						// other value such as "500" is kept.
						if ("0".equals(this.cacheSettingList[i])) {
							this.cacheSettingList[i] = "-1";						
						}
						else if ("-1".equals(this.cacheSettingList[i])) {
							this.cacheSettingList[i] = "0";
						}
					}
				}
				// The version written back on the next save is 70001, so the swap is applied only
				// once per registry entry.
				this.serverVersion = 70001;
			}

			if (values.contains("Port") ) {
				this.port = (int)values.getItemByName("Port").getLongValue();		
			}
			switch (this.mode) {
				case 2:
				case 5:
					if (values.contains("DBType") ) {
						this.dbType = (int)values.getItemByName("DBType").getLongValue();
					}

					if (values.contains("ServerInstanceName") ) {
						this.serverInstanceName = values.getItemByName("ServerInstanceName").getValue();
					}

					// metadata user
					if (this.type != 4) {
						if (values.contains("MetadataPassword")) {
							mdPassword = values.getItemByName("MetadataPassword").getValue();
							// This Decrypt with ekey reverses the Encrypt done in
							// setPropertiesToKey, so both must use the same key.
							mdPassword = DSSXMLClassFactory.getEncryptorInstance().Decrypt(ekey, mdPassword);
						}
						else {
							if (values.contains("MetadataPasswd")) {
								mdPassword = values.getItemByName("MetadataPasswd").getValue();
							}
						}
					}
					
					if (values.contains("MetadataLogin") ) {
						this.mdLogin = values.getItemByName("MetadataLogin").getValue();
						// For metadata version 6 the login is appended to location as a UID part,
						// adding ';' only when location does not already end with one; "DSN=x"
						// with login "u" becomes "DSN=x;UID=u". A location that already ends with
						// this UID part, as a saved one does, is left as it is.
						if ( (this.mdVersion  == 6)
							&& (this.mdLogin != null)
							&& (this.mdLogin.length() > 0)
							&& ((this.location == null) || !this.location.endsWith("UID=" + this.mdLogin)) ) {
							// append the uid string
							if ( (this.location != null) && (this.location.length() > 0) && (this.location.endsWith(";")) ) {
								this.location += "UID=" + this.mdLogin;
							}
							else {
								this.location += ";UID=" + this.mdLogin;
							}
						}
					}	
				break;

				case 3:				
				case 4: 
					if (values.contains("Timeout") ) {
						this.timeout = (int)values.getItemByName("Timeout").getLongValue();
					}
				break;
			}
		} catch (RegistryException e) {
			throw new WebObjectsAdminException(e);
		}
	}

	/**
	 * Gets Client ID for this DataSource object.
	 *
	 * @return a string that contains the Client ID of this DataSource object.
	 */
	public String getClientID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getClientID",
				"Property value",
				this.clientID);
		}
		return this.clientID;
	}

	/**
	 * Sets the Client ID for this DataSource object.
	 */
	 public void setClientID( String clientID ) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"setClientID",
				"Property value",
				clientID);
		}
		// Unlike the other setters this one does not set isModified, so changing only the client
		// ID is not saved.
		this.clientID = clientID;
     }
     
     public void changePassword(String newPassword) throws WebObjectsException {
     	WebIServerSession result = null;
     	if (Log.logger.isLoggable(Level.FINE)) {
     		Log.logger.logp(Level.FINE,
     			CLASSNAME,
     			"changePassword",
     			"ENTRY");
     	}
     	if (this.connectionType != 3) {
     		throw new UnsupportedOperationException("Can only create a session using a 3T data source");  
     	}
     	
     	try {
     		result = WebObjectsFactory.getInstance().getIServerSession();
     
     		if (applicationType != 0) {
     			result.setApplicationType(applicationType);
     		}
     		
     		result.setAuthMode(authMode);
     		result.setClientID(clientID);
     		result.setProjectName(projectName);			
     		result.setServerName(location);
     		result.setServerPort(port);
     		// we need to explicitely add the change password flag since we are using this method to do just that.
     		result.setSessionFlags(sessionFlags | 0x1000);
     		result.setLogin(this.login);
     		result.setPassword(this.password);
     		result.setLocale(locale);
     		result.changePassword(newPassword);
     		// the change succeeded, keep the new password
     		this.password = newPassword;
     		
     	} finally {
     		if (Log.logger.isLoggable(Level.FINE)) {
     			Log.logger.logp(Level.FINE,
     				CLASSNAME,
     				"changePassword",
     				"RETURN");
     		}
     	}
     }
	
	/**
	 * useSSL has no FINE logging, unlike the other getters.
	 */
	public boolean useSSL() {
		return this.useSSL;
	}

	/**
	 * The flag is saved as "UseSSL" and read back in populate, unlike clientID, login and
	 * password, which save does not write.
	 */
	public void setUseSSL( boolean newValue ) {
		this.useSSL = newValue;
		this.isModified=true;
	}	

}
