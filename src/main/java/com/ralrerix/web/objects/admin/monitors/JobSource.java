package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * The monitor source for jobs.
 * 
 *
 *
 */
public interface JobSource extends FlatFetchSettings, MonitorSource {
    /**
     * This method is used to get a list of <code>Job</code> objects.
     * 
     * @return a list of <code>Job</code> objects.
     * @throws WebObjectsAdminException
     *             This exception is thrown if there is an error occurred while
     *             the monitor object is establishing connection to the
     *             Intelligence Server.
     */
    public JobResults getJobs() throws WebObjectsAdminException;

    /**
     * JobSourceImpl creates the manipulator on first call and returns that same instance
     * afterwards, so its queued tasks are shared by all callers.
     */
    public JobManipulator getManipulator();
}
