package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * Manipulator used to kill jobs.
 * 
 *
 *
 */
public interface JobManipulator extends MonitorManipulator {
    /**
     * This method is used to kill one job immediately.
     * 
     * @param jobID
     *            the ID of the job that need be killed.
     * @throws MonitorManipulationException
     * 						This exception is thrown if there is an error occurred
     *            during the manipulation of the monitor objects.
     * @throws WebObjectsAdminException
     *             If there is an error occurred while establishing connection
     *             to the remote DSS server.
     */
    public void kill(int jobID) 
    throws MonitorManipulationException, WebObjectsAdminException;

    /**
     * This method will kill the specified jobs immediately.
     * 
     * @param jobIDs
     *            the array of the IDs of the jobs that need be killed.
     * @throws WebObjectsAdminException
     *             if cannot establish connection to the Intelligence server.
     */
    public void kill(int[] jobIDs) 
    throws MonitorManipulationException, WebObjectsAdminException;

    /**
     * Add one job deletion task to batch.
     * 
     * @param jobID
     *            the ID of the job that need be killed.
     * 
     * @see #submit
     */
    public void addDeletionTask(int jobID);

    /**
     * Add a batch of job deletion task to batch.
     * 
     * @param jobIDs
     *            the array of the IDs of the jobs that need be killed.
     * 
     * @see #submit
     */
    public void addDeletionTask(int[] jobIDs);
}
