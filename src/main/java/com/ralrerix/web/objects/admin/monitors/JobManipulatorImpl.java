/*
 * Sends kill requests for jobs to the server admin API, either at once through kill or as a queued
 * batch through addDeletionTask followed by submit. Each path builds a "jl" element with one "job"
 * child per ID, carrying the ID in a "jid" attribute. It then passes that XML with the session ID
 * to KillJobs and checks the reply with checkManipulationResults. The queue in taskList is the
 * only state shared between calls. submit leaves it filled; only reset empties it.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.IntArrayList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * The implementation of JobManipulator.
 * 
 *
 *
 */
class JobManipulatorImpl extends MonitorManipulatorImpl implements
		JobManipulator {

    /**
     * Source-class name for the log calls below.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.JobManipulatorImpl";

    /**
     * IDs queued by addDeletionTask in call order, duplicates included, until reset clears them.
     */
    private IntArrayList taskList;

	/**
	 * Constructor of JobManipulatorImpl.
	 */
	public JobManipulatorImpl(WebObjectsFactory factory) {
		// The superclass receives the factory; getSessionID used in killJobs comes from there.
		super(factory);
		
		taskList = new IntArrayList();
	}

	/* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.JobManipulator#kill(int)
     */
    public void kill(int nJobID) 
    throws MonitorManipulationException, WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "kill", "ENTRY", String.valueOf(nJobID));
        }
        try {
            // The kill overloads bypass taskList entirely, so queued tasks are neither sent nor
            // removed.
            killJobs(buildJobListXML(nJobID));
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "kill", "RETURN");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.JobManipulator#kill(int[])
     */
    public void kill(int[] anJobIDs)
    throws MonitorManipulationException, WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "kill", "ENTRY", anJobIDs);
        }
        try {
            // A null array throws NullPointerException inside buildJobListXML. An empty array
            // still sends a "jl" element with no children.
            killJobs(buildJobListXML(anJobIDs));
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "kill", "RETURN");
            }
        }
    }

    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.JobManipulator#addDeletionTask(int)
	 */
	public void addDeletionTask(int nJobID) {
	    if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "addDeletionTask", "ENTRY", String.valueOf(nJobID));
	    }
	    try {
	        // No check for duplicates: adding 5 twice sends two job entries with jid 5.
	        taskList.append(nJobID);
	    } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.logp(Level.FINE, CLASSNAME, "addDeletionTask", "RETURN");
	        }
	    }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.JobManipulator#addDeletionTask(int[])
	 */
	public void addDeletionTask(int[] anJobIDs) {
	    if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "addDeletionTask", "ENTRY", anJobIDs);
	    }
	    try {
	        // A null array throws NullPointerException here. IDs before a failure are never partly
	        // appended, since the loop only reads the array.
	        for (int i = 0; i < anJobIDs.length; i++) {
	            taskList.append(anJobIDs[i]);
	        }
	    } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.logp(Level.FINE, CLASSNAME, "addDeletionTask", "RETURN");
	        }
	    }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.JobManipulator#submit()
	 */
	public void submit() throws MonitorManipulationException, WebObjectsAdminException {
	    if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "submit", "ENTRY");
	    }
	    try {
	        // With nothing queued, no server call is made.
	        if (taskList.size() > 0) {
	            // The queue is not cleared after sending, so calling submit twice sends the same
	            // IDs twice unless reset runs in between.
	            killJobs(buildJobListXMLForBatch());
	        }	        
	    } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.logp(Level.FINE, CLASSNAME, "submit", "RETURN");
	        }
	    }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.monitors.MonitorManipulator#reset()
	 */
	void reset() {
		// Empties the queue, but the manipulator itself stays reusable.
		taskList.clear();
	}

	/**
	 * Example: after addDeletionTask(7) and addDeletionTask(new int[]{9, 12}), this builds a "jl"
	 * root with three "job" children with jid 7, 9 and 12, in that order.
	 */
	String buildJobListXMLForBatch() {
	    XMLBuilder builder = new XMLBuilder();
	    builder.addChild("jl");
	    for (int i = 0; i < taskList.size(); i++) {
	        builder.addChild("job");
            // closeElement ends this "job" element, so the next ID becomes a sibling rather than a
            // child.
            builder.addAttribute("jid", taskList.get(i));
            builder.closeElement();
	    }
	    // closeAll closes the open "jl" root before the XML is turned into a string.
	    builder.closeAll();
	    return builder.toString();
	}

	/**
	 * Same layout as the batch builder, with exactly one job entry.
	 */
	String buildJobListXML(int jobID) {
	    XMLBuilder builder = new XMLBuilder();
	    builder.addChild("jl");
	    builder.addChild("job");
        builder.addAttribute("jid", jobID);
        builder.closeElement();
	    builder.closeAll();
	    return builder.toString();
	}

	/**
	 * Same layout as the batch builder, but reads the given array instead of taskList.
	 */
	String buildJobListXML(int[] jobIDs) {
	    XMLBuilder builder = new XMLBuilder();
	    builder.addChild("jl");
	    for (int i = 0; i < jobIDs.length; i++) {
	        builder.addChild("job");
            builder.addAttribute("jid", jobIDs[i]);
            builder.closeElement();
	    }
	    builder.closeAll();
	    return builder.toString();
	}

	/**
	 * Work horse method to invoke the call to kill jobs.
	 * 
	 * @param killJobXML the XML used to kill the jobs.
	 * @throws MonitorManipulationException This exception is thrown if there is
	 *             an error occurred during the manipulation of the monitor
	 *             objects.
	 * @throws WebObjectsAdminException
	 *             If there is an error occurred while establishing connection
	 *             to the remote DSS server.
	 */
	private void killJobs(String killJobXML) 
	throws WebObjectsAdminException, MonitorManipulationException  {
	    try {
	        // The reply from KillJobs goes straight to checkManipulationResults. A
	        // MSTRWebAPIException from the call is rethrown as WebObjectsAdminException.
	        checkManipulationResults(MonitorUtils.getServerAdmin().KillJobs(getSessionID(), killJobXML));
	    } catch (MSTRWebAPIException we) {
	        throw new WebObjectsAdminException(we);
	    }
	}

	
}
