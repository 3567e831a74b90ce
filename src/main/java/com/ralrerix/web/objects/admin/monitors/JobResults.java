package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * The results of a job query.
 * 
 *
 *
 */
public interface JobResults extends MonitorResults {
    /**
     * @param index
     *            the position of the job.
     * @return the job at the specified position.
     * 
     * @see com.ralrerix.web.objects.admin.monitors.JobResultsImpl#get(int)
     */
    public Job get(int index) ;

    /**
     * This method will kill the specified jobs immediately.
     * 
     * @param jobs
     *            the array of the jobs those need be killed.
     * @throws MonitorManipulationException This exception is thrown if there is
     *             an error occurred during the manipulation of the monitor
     *             objects.
     * @throws WebObjectsAdminException
     *             if cannot establish connection to the Intelligence server.
     * 
     * @see com.ralrerix.web.objects.admin.monitors.JobResultsImpl#kill(Job[]
     *      jobs)
     */
    public void kill(Job[] jobs) 
    throws MonitorManipulationException, WebObjectsAdminException;
}
