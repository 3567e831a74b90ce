package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * This class is a representation of a connected user.
 */
class UserConnectionImpl implements UserConnection {

    /**
     * Used as the source class name in FINE and SEVERE log records.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.UserConnectionImpl";
    private String userName;
    private String projectName;
    private int openJobs;
    private int clientType;
    private Date connectionTime;
    private Date firstJobTime;
    private Date lastJobTime;
    private int duration;
    private int projectID;
    private String projectDSSID;
    private String sessionID;
    private String clientID;
    private int clientPort;
    private String serverName;
    private String userLoginName;

    /**
     * Retrieve the userName property value.
     *
     * @return String userName property value
     */
    public String getUserName(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getUserName", "Property value", userName);
    	}
        return userName;
    }

    public String getUserLoginName() {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getUserLoginName", "Property value", userLoginName);
    	}
        return userLoginName;
    }

    /**
     * Retrieve the projectName property value.
     *
     * @return String projectName property value
     */
    public String getProjectName(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName", "Property value", projectName);
    	}
        return projectName;
    }

    /**
     * Retrieve the openJobs property value.
     *
     * @return int openJobs property value
     */
    public int getOpenJobs(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getOpenJobs", "Property value", String.valueOf(openJobs));
    	}
        return openJobs;
    }

    /**
     * Retrieve the clientType property value.
     *
     * @return int clientType property value
     */
    public int getClientType(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getClientType", "Property value", String.valueOf(clientType));
    	}
        return clientType;
    }

    /**
     * Retrieve the connectionTime property value.
     *
     * @return Date connectionTime property value
     */
    public Date getConnectionTime(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getConnectionTime", "Property value", connectionTime);
    	}
        return connectionTime;
    }

    /**
     * Retrieve the firstJobTime property value.
     *
     * @return Date firstJobTime property value
     */
    public Date getFirstJobTime(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getFirstJobTime", "Property value", firstJobTime);
    	}
        return firstJobTime;
    }

    /**
     * Retrieve the getLastJobTime property value.
     *
     * @return Date getLastJobTime property value
     */
    public Date getLastJobTime(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getLastJobTime", "Property value", lastJobTime);
    	}
        return lastJobTime;
    }

    /**
     * Retrieve the duration property value.
     *
     * @return int duration property value
     */
    public int getDuration(){
      	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getDuration", "Property value", String.valueOf(duration));
    	}
        return duration;
   }

    /**
     * Retrieve the projectID property value.
     *
     * @return int projectID property value
     */
    public int getProjectID(){
       	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getProjectID", "Property value", String.valueOf(projectID));
    	}
        return projectID;
    }

    /**
     * Retrieve the projectDSSID property value.
     *
     * @return String projectDSSID property value
     */
    public String getProjectDSSID(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getProjectDSSID", "Property value", projectDSSID);
    	}
        return projectDSSID;
    }

    /**
     * Retrieve the sessionID property value.
     *
     * @return String sessionID property value
     */
    public String getSessionID(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getSessionID", "Property value", sessionID);
    	}
        return sessionID;
    }

    /**
     * Retrieve the clientID property value.
     *
     * @return String clientID property value
     */
    public String getClientID(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getClientID", "Property value", clientID);
    	}
        return clientID;
    }

    /**
     * Retrieve the clientPort property value.
     *
     * @return int clientPort property value
     */
    public int getClientPort(){
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getClientPort", "Property value", String.valueOf(clientPort));
    	}
        return clientPort;
    }

    /**
     * Retrieve the serverName property value.
     *
     * @return String serverName property value
     */
    public String getServerName(){
       	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getServerName", "Property value", serverName);
    	}
        return serverName;
    }

    /**
     * Handle handleUserConnectionInfo
     *
     * @param parser class member
     * @param attr attribute of current element
     */
    void handleUserConnectionInfo(SAXSupport parser, AttributesXt attr)
            throws SAXException {
        // User name, project GUID and login name default to an empty string, while the other
        // string attributes have no default given here.
        userName      = attr.getStrValue("un", "");
        projectName   = attr.getStrValue("pn");
        openJobs      = attr.getIntValue("ojs");
        clientType    = attr.getIntValue("src");
        duration      = attr.getIntValue("dur");
        projectID     = attr.getIntValue("pid");
        projectDSSID  = attr.getStrValue("pgd", "");
        sessionID     = attr.getStrValue("sid");
        clientID      = attr.getStrValue("mach");
        // A missing port becomes 0.
        clientPort    = attr.getIntValue("pot", 0);
        serverName    = attr.getStrValue("server_name");
        userLoginName = attr.getStrValue("uln", "");
        // Job stamps default to an empty string so the length checks below can tell an absent
        // stamp from a present one.
        String firstJobStamp = attr.getStrValue("fjt", "");
        String lastJobStamp = attr.getStrValue("ljt", "");

        // The connection time is always parsed, but the first and last job times only when
        // present; a user with no jobs keeps null for both.
        try {
            connectionTime = MonitorUtils.parseDateTime(attr.getStrValue("cont"));
            if (firstJobStamp.length() > 0) {
                firstJobTime = MonitorUtils.parseDateTime(firstJobStamp);
            }
            if (lastJobStamp.length() > 0) {
                lastJobTime = MonitorUtils.parseDateTime(lastJobStamp);
            }
        } catch (ParseException pe) {
            SAXSupportException csee = new SAXSupportException(pe);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "handleUserConnectionInfo", "EXCEPTION", csee);
            throw csee;
        }
    }

}
