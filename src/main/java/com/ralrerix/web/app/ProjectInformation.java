package com.ralrerix.web.app;

import com.ralrerix.web.objects.WebProjectInstance;

import java.util.Locale;

/**
 * Class to store information about each individual project.
 */
public class ProjectInformation {
    /**
     * Holds one project's details plus the server, port, user and locale that identify the session
     * it came from; every field may be null or zero.
     */
    private WebProjectInstance _projectDetails;
    private String _server;
    private int _portNumber;
    private int _errorCode;
    private String _user;
    private String _serverAlias;
    private Locale _locale;

    /**
     * Public constructor that builds an object to store information about one individual Project
     * 
     */
    public ProjectInformation () {
        // The no-argument form leaves user and locale at their Java defaults of null, so getUser
        // and getLocale return null until they are set.
        _projectDetails = null;
        _server = null;
        _serverAlias = null;
        // Zero here means no port was given, and the zero error code means no error.
        _portNumber = 0;
        _errorCode = 0;
    }

    /**
     * Constructor that builds an object to store information about one individual Project where
     * the server is given by its name or IP address, which is also used as the server alias
     * 
     * @param projDetails Details about the project
     * @param serverName Name or IP address of the server where this session was created
     * @param portNumber Port Number of the server where this session was created
     */
    public ProjectInformation (WebProjectInstance projDetails, String serverName, int portNumber) {
        // The server name is passed twice so that the alias starts equal to the name; error code
        // 0, user null and locale null mark them as unknown.
        this( projDetails, serverName, serverName, portNumber, 0, null, null);
    }

    /**
     * Constructor that builds an object to store information about one individual Project. Use
     * this constructor so project information can contain information to identify a specific
     * session and system.
     * 
     * @param projDetails Details about the project
     * @param serverName Name or IP address of the server where this session was created
     * @param serverAlias Server name used as an alias
     * @param portNumber Port Number of the server where this session was created
     * @param errorCode Error of the returned project. Use 0 if no error has occurred.
     * @param userName Name of the user who is logged in this session, or null if user name is
     *            unknown
     * @param locale Locale of the user who is logged in this session, or null if locale is unknown
     */
    public ProjectInformation (WebProjectInstance projDetails, String serverName, String serverAlias,
            int portNumber, int errorCode, String userName, Locale locale) {
        // Values are stored as given without checks, so a null project or negative port is kept as
        // is.
        this._projectDetails = projDetails;
        this._server = serverName;
        this._serverAlias = serverAlias;
        this._portNumber = portNumber;
        this._errorCode = errorCode;
        this._user = userName;
        this._locale = locale;
    }

    /**
     * Sets the project details
     * 
     * @param projDetails Details about the project
     */
    public void setProjectDetails ( WebProjectInstance projDetails ) {
        this._projectDetails = projDetails;
    }

    /**
     * Get the name of the project
     * 
     * @return Project name, as a String; null if no project details were defined
     */
    public String getProjectName () {
        // Without project details this returns null rather than throwing, so callers must check
        // for null.
        String projectName = null;
        if ( this._projectDetails != null ) {
            projectName = this._projectDetails.getProjectName();
        }
        return projectName;
    }

    /**
     * Gets the status of the project
     * 
     * @return project status, as an int; -1 if no project details were defined.
     */
    public int getProjectStatus () {
        // -1 is the sentinel for missing project details, so it must stay outside the range of
        // real status values.
        int projectStatus = -1;
        if ( this._projectDetails != null ) {
            projectStatus = this._projectDetails.getStatus();
        }
        return projectStatus;
    }

    /**
     * Get the details on the project
     * 
     * @return WebProjectInstance object, null if no project details were defined.
     */
    public WebProjectInstance getProjectDetails () {
        return this._projectDetails;
    }

    /**
     * Sets the server name or IP address where this session was created
     * 
     * @param serverName Name or IP address of the server where this session was created
     */
    public void setServerName ( String serverName ) {
        this._server = serverName;
    }

    /**
     * Retrieves the server name
     * 
     * @return server name or IP address as a string
     */
    public String getServerName () {
        return this._server;
    }

    /**
     * The alias is separate from the server name and can differ from it once set.
     */
    public void setServerAlias ( String serverAlias ) {
        this._serverAlias = serverAlias;
    }

    public String getServerAlias () {
        return this._serverAlias;
    }

    /**
     * Sets the user that is logged in this session
     * 
     * @param userName User name, or null if unknown
     */
    public void setUser ( String userName ) {
        this._user = userName;
    }

    /**
     * Retrieves the user name that is logged in this session
     * 
     * @return The user name that is logged in this session, null if value is unknown
     */
    public String getUser () {
        return _user;
    }

    /**
     * Sets the port number of the server where this session was created
     * 
     * @param portNumber Port Number of the server where this session was created
     */
    public void setPortNumber ( int portNumber ) {
        this._portNumber = portNumber;
    }

    /**
     * Retrieves the server port number where this session was created
     * 
     * @return Port number as int
     */
    public int getPortNumber () {
        return this._portNumber;
    }

    /**
     * Sets the error code of the project session in the session pool
     * 
     * @param errorCode Error code of the session in the session pool
     */
    public void setErrorCode ( int errorCode ) {
        this._errorCode = errorCode;
    }

    /**
     * Retrieves the error code of the session pool project session
     * 
     * @return Error Code of the session as int. 0 indicates no error has occurred.
     */
    public int getErrorCode () {
        return this._errorCode;
    }

    /**
     * Retrieves the locale that is currently logged in this session
     * 
     * @return Locale object that will return the current locale set for this session. Null if the
     *         locale is unknown
     */
    public Locale getLocale () {
        // There is no setter for the locale, so it can only come from the full constructor.
        return this._locale;
    }
}
