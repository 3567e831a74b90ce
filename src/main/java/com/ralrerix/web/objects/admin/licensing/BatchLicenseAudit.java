package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.WebObjectsException;

/**
 * The batch audit object for use in user licensing audits. Constructed by calls to 
 * newBatchAudit() in an object that implements the LicenseSource interface. This 
 * object is then passed to individual calls to getResults() to actually retrieve 
 * each block of result data for processing.
 */
public interface BatchLicenseAudit {

    /**
     * Sets the number of blocks to be retrieved by a call to getResults().
     * @param cnt the number of blocks to be retrieved.
     */
    public void setBlockCount(int cnt);

    /**
     * Returns the number of blocks of data to be retrieved from the server.
     * @return the number of blocks of data to be retrieved from the server.
     */
    public int getBlockCount();

    /**
     * Returns an identifier representing the particular audit. This is intended
     * to be used for subsequent restarts to a batch audit via 
     * LicenseSource.getBatchAudit.
     * @return a unique identifier for this audit process.
     * @see LicenseSource#getBatchAudit(int, int)
     */
    public int getAuditID();

    /**
     * Returns the results object containing the next block of results of the audit process.
     * @param auditType Specifies the type of audit to perform.
     * @return the next block of BatchAuditResults data, according to the block size
     * setting.
     * @see BatchAuditResults
     * @throws WebObjectsException if the results cannot be retrieved.
     */
    public BatchAuditResults getResults(int auditType) throws WebObjectsException;

    /**
     * Indicates whether the audit has completed.
     * @return <code>true</code> if the audit has completed, otherwise <code>false</code>.
     */
    public boolean isEndOfAudit();

}
