package com.ralrerix.web.objects.admin.monitors;

/**
 * Contains information about an attempted deletion of a job that failed.
 * 
 */
public interface JobDeletionFailure extends MonitorManipulationFailure {
    /**
     * Returns the ID of the job whose deletion failed.
     * 
     * @return The ID of the job that failed to be deleted.
     */
    int getJobID();
}
