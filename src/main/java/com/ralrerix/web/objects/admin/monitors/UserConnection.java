package com.ralrerix.web.objects.admin.monitors;

/**
 * This interface is a representation of a connected user.
 */
public interface UserConnection {

    /**
     * Retrieve the userName property value.
     *
     * @return String userName property value
     */
    public java.lang.String getUserName();

    /**
     * Retrieve the projectName property value.
     *
     * @return String projectName property value
     */
    public java.lang.String getProjectName();

    /**
     * Retrieve the openJobs property value.
     *
     * @return int openJobs property value
     */
    public int getOpenJobs();

    /**
     * Retrieve the clientType property value.
     *
     * @return int clientType property value
     */
    public int getClientType();

    /**
     * Retrieve the connectionTime property value.
     *
     * @return Date connectionTime property value
     */
    public java.util.Date getConnectionTime();

    /**
     * Retrieve the firstJobTime property value.
     *
     * @return Date firstJobTime property value
     */
    public java.util.Date getFirstJobTime();

    /**
     * Retrieve the getLastJobTime property value.
     *
     * @return Date getLastJobTime property value
     */
    public java.util.Date getLastJobTime();

    /**
     * Retrieve the duration property value.
     *
     * @return int duration property value
     */
    public int getDuration();

    /**
     * Retrieve the projectID property value.
     *
     * @return int projectID property value
     */
    public int getProjectID();

    /**
     * Retrieve the projectDSSID property value.
     *
     * @return String projectDSSID property value
     */
    public java.lang.String getProjectDSSID();

    /**
     * Retrieve the sessionID property value.
     *
     * @return String sessionID property value
     */
    public java.lang.String getSessionID();

    /**
     * Retrieve the clientID property value.
     *
     * @return String clientID property value
     */
    public java.lang.String getClientID();

    /**
     * Retrieve the clientPort property value.
     *
     * @return int clientPort property value
     */
    public int getClientPort();

    /**
     * Retrieve the serverName property value.
     *
     * @return String serverName property value
     */
    public java.lang.String getServerName();

    /**
     * Returns the user's login name.
     */
    public String getUserLoginName();
}
