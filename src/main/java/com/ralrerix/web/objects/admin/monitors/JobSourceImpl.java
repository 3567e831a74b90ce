package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.IDSSXMLServerAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * The implementation of JobSource.
 * 
 *
 *
 */
class JobSourceImpl extends FlatFetchSourceImpl implements JobSource {
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.JobSourceImpl";

	/**
	 * Constructor of JobSourceImpl.
	 */
	JobSourceImpl(WebObjectsFactory factory) {
		super(factory, 1);
	}

	/**
	 * This method is used to get a list of <code>Job</code> objects.
	 * 
	 * @return a list of <code>Job</code> objects.
	 * @throws WebObjectsAdminException
	 *             This exception is thrown if there is an error occurred while
	 *             the monitor object is establishing connection to the
	 *             Intelligence Server.
	 */
	public JobResults getJobs() throws WebObjectsAdminException {
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getJobs", "ENTRY");
        }  	    
	    
	    JobResultsImpl jobs = null;
	    try {
	        IDSSXMLServerAdmin serverAdmin = MonitorUtils.getServerAdmin();
	        // These casts assume the filter, sort and count settings are this package's own
	        // implementations; any other type throws ClassCastException.
	        String filterXML = ((MonitorFilterImpl) getFilter()).buildXML();
	        String sortXML = ((MonitorSortImpl) getSortCriteria()).buildXML();
	        String countXML = ((CountSettingsImpl) getCountSettings()).buildXML();
	        // maxCount and level are inherited fetch settings. The same level goes to the results,
	        // so the objects built there match the detail that was requested.
	        String jobInfos = serverAdmin.GetJobInfo(getSessionID(), 
	                maxCount, level, filterXML, countXML, sortXML);

	        jobs = new JobResultsImpl(this, level);
	        jobs.populate(jobInfos);
	        
	        return jobs;
	    } catch (MSTRWebAPIException e) {
	        throw new WebObjectsAdminException(e);
	    } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            // jobs is still null here when the server call or populate throws.
	            Log.logger.logp(Level.FINE, CLASSNAME, "getJobs", "RETURN", jobs);
	        }        
	    }
	}	
	
	public JobManipulator getManipulator() {
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "ENTRY");
        }
	    try {
    		// Created on first use and reused afterwards, so every caller shares one pending task
    		// queue.
    		if (manipulator == null) {
    			manipulator = new JobManipulatorImpl(factory);
    		}
    		
    		return (JobManipulator) manipulator;
	    } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "RETURN", manipulator);
            }
        }
	}
	
}
