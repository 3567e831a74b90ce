/*
 * Holds one job's monitor data, read from the attributes of a single XML element while the
 * server's job list is parsed. JobResultsImpl creates an instance, adds it to its result list and
 * then calls handleJobInfo, which hands the attributes to readJobAttributes. Only
 * readJobAttributes sets the fields, so until it runs every getter returns the Java default (0 or
 * null). Each getter logs the current value at FINE level and then returns the field unchanged.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * The implementation of Job.
 * 
 *
 *
 */
class JobImpl implements Job { 
    
    /**
     * Passed as the source-class argument of every log call in this class.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.JobImpl";
    

    /**
     * All fields below are set together by readJobAttributes and have no setters.
     */
    private int 		jobID;
    private String      userName;
    private int 		jobStatus;
    private String      description;
    private int         projectID;
    private String      projectDSSID;
    private String      projectName;
    private int         jobPriority;
    private Date        creationTime;
    private String      serverName;
    private String      clientMachine;
    private int         duration;
    private String      userLoginName;
	
	/**
	 * Package-private, so only code in this package creates jobs.
	 */
	JobImpl() {}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.Job#getJobID()
	 */
	public int getJobID() {
	    // The level check keeps String.valueOf from running when FINE logging is off; the same
	    // guard is used in every getter.
	    if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "getJobID", "Property value", String.valueOf(jobID));
	    }
		return jobID;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.Job#getUserName()
	 */
	public String getUserName() {
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getUserName", "Property value", userName);
        }
		return userName;
	}
	
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getUserLoginName()
     */
    public String getUserLoginName() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getUserLoginName", "Property value", userLoginName);
        }
        return userLoginName;
    }


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.Job#getJobStatus()
	 */
	public int getJobStatus() {
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getJobStatus", "Property value", String.valueOf(jobStatus));
        }
		return jobStatus;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.Job#getDescription()
	 */
	public String getDescription() {
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDescription", "Property value", description);
        }
		return description;
	}
	
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getProjectID()
     */
    public int getProjectID() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectID", "Property value", String.valueOf(projectID));
        }
        return projectID;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getProjectDSSID()
     */
    public String getProjectDSSID() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectDSSID", "Property value", projectDSSID);
        }
        return projectDSSID;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getProjectName()
     */
    public String getProjectName() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName", "Property value", projectName);
        }
        return projectName;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getJobPriority()
     */
    public int getJobPriority() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getJobPriority", "Property value", String.valueOf(jobPriority));
        }
        return jobPriority;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getCreationTime()
     */
    public Date getCreationTime() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getCreationTime", "Property value", creationTime);
        }
        return creationTime;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getServerName()
     */
    public String getServerName() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getServerName", "Property value", serverName);
        }
        return serverName;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getClientMachine()
     */
    public String getClientMachine() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getClientMachine", "Property value", clientMachine);
        }
        return clientMachine;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.Job#getDuration()
     */
    public int getDuration() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDuration", "Property value", String.valueOf(duration));
        }
        return duration;
    }
    
    /**
     * Always answers false for this class. JobResultsImpl creates JobDetailsImpl instead when
     * level bit 4 is set.
     */
    public boolean hasDetails() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "hasDetails", "Property value", "false");
        }
        return false;
    }

    /**
     * Entry point used by the parsing handler. The parser argument is not used here; only the
     * attributes are read.
     */
    void handleJobInfo(SAXSupport sax, AttributesXt attrs) throws SAXException {
        readJobAttributes(attrs);
    }
    
    /**
     * Reads every field in one pass. For "un", "des" and "uln" a missing attribute gives "", and a
     * missing "dur" gives -1. The remaining attributes use the getters without a default. The
     * creation time is parsed last, so if "ct" cannot be parsed, all other fields have already
     * been overwritten.
     */
    void readJobAttributes(AttributesXt attrs) throws SAXException {
        jobID = attrs.getIntValue("jid");
        userName = attrs.getStrValue("un", "");
        jobStatus = attrs.getIntValue("js");
        description = attrs.getStrValue("des", "");
        projectID = attrs.getIntValue("pid");
        projectDSSID = attrs.getStrValue("pgd");
        projectName = attrs.getStrValue("pn");
        jobPriority = attrs.getIntValue("jp");
        serverName = attrs.getStrValue("server_name");
        clientMachine = attrs.getStrValue("mach");
        // A duration of -1 means the element had no "dur" attribute.
        duration = attrs.getIntValue("dur", -1);
        userLoginName = attrs.getStrValue("uln", "");
        try {
            // A ParseException is logged at SEVERE, wrapped in a SAXSupportException and rethrown,
            // so the parse of the whole job list fails instead of leaving creationTime silently
            // null.
            creationTime = MonitorUtils.parseDateTime(attrs.getStrValue("ct"));
        } catch (ParseException pe) {
            SAXSupportException e = new SAXSupportException(pe);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "readJobAttributes", "EXCEPTION", e);
            throw e;
        }
    }
}
