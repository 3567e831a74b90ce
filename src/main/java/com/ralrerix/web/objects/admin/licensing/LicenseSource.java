package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.WebLicenseDetails;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

/**
 * A source of license-related information from an associated RalreRix Intelligence
 * Server, used to check the server's license compliance and obtain its details.
 */
public interface LicenseSource {

    /**
     * Returns a flag indicating if the associated server is in compliance with the
     * supplied license type.
     * @param licenseType the license type to check.
     * @return <code>true</code> if the server is compliant for the specified license type.
     * @throws WebObjectsException if the compliance cannot be determined.
     */
    public boolean isServerCompliant(int licenseType) throws WebObjectsException;

    /**
     * Returns a String representation of the compliance details of the specified
     * license type. This is for presentation purposes and should not be parsed.
     * @param licenseType the license type to check.
     * @return information on the compliance of the specified license type.
     * @throws WebObjectsException if the compliance details cannot be retrieved.
     */
    public String getServerComplianceDetail(int licenseType) throws WebObjectsException;

    /**
     * The compliance level for a specific license type.
     * @param licenseType the license type to check.
     * @return the license details for the specified license type.
     * @throws WebObjectsException if the compliance details for the licensed type
     * cannot be retrieved.
     */
    public WebLicenseDetails GetComplianceLevel(int licenseType) throws WebObjectsException;

    /**
     * Returns the RalreRix Intelligence Server machine information
     * of the CPU license compliance details.
     * @return the CPU license compliance details.
     * @throws WebObjectsException if the details for the CPU license compliance cannot
     * be retrieved.
     */
    public CPULicenseDetails getCPUCompliance() throws WebObjectsException;

    /**
     * Returns the contents of the Named User compliance details.
     * @return the NamedUserLicense objects with named user compliance details from
     * the associated server, if any. 
     * @throws WebObjectsException if the named user compliance details cannot be
     * retrieved from the Intelligence Server.
     * @see com.ralrerix.web.objects.admin.licensing.NamedUserLicense
     */
    public NamedUserLicense[] getNamedUserCompliance() throws WebObjectsException;

    /**
     * Audits the users of the given group to obtain their licensing details.
     * @param userGroup the group to be audited.
     * @return a UserLicenseAudit object.
     * @throws WebObjectsException if the license audit fails.
     */
    public UserLicenseAudit auditUsers(WebUserEntity userGroup) throws WebObjectsException;

    /**
     * Returns the privileges associated with a specific license type.
     * @param licenseType the license type.
     * @return the set of privileges for the supplied license type.
     * @throws WebObjectsException if the list cannot be retrieved.
     */
    public int[] getPrivilegesForLicenseType(int licenseType) throws WebObjectsException;
    
    /**
     * Returns the grouping of the given user's privileges in categories.
     * @param ueRptID the user whose privileges are returned.
     * @return a collection of the categories and the privileges included in them.
     * @throws WebObjectsException if the privileges cannot be retrieved.
     * @see WebPrivilegeCategories
     */
    public WebPrivilegeCategories getUserCategorizedPrivileges(WebUserEntity ueRptID) throws WebObjectsException;
    
    /**
     * Forces a recalculation of the compliance details for the associated
     * Intelligence Server.
     * @throws WebObjectsException if compliance details cannot be recalculated.
     */
    public void refreshCompliance() throws WebObjectsException;

    /**
     * Obtains a BatchLicenseAudit object with which to retrieve large result sets
     * in blocks of results.
     * @param webRoot the user entity to audit.
     * @param blocksize the number of results to retrieve from each call.
     * @return a BatchLicenseAudit object on which to use getResults() to retrieve large
     * result sets in manageable blocks.
     * @throws WebObjectsException if the batch audit cannot be obtained.
     */
    public BatchLicenseAudit newBatchAudit(WebUserEntity webRoot, int blocksize)
        throws WebObjectsException;

    /**
     * Obtains a BatchLicenseAudit object with which to retrieve large result sets
     * in blocks of results.
     * @param webRoot the user entity to audit.
     * @param namedUserRptLicType the type of license you want to execute against.
     * @param blocksize the number of results to retrieve from each call.
     * @return a BatchLicenseAudit object on which to use getResults() to retrieve large
     * result sets in manageable blocks. The resulting data is limited to the specified
     * license type.
     * @throws WebObjectsException if the batch audit cannot be obtained.
     */
    public BatchLicenseAudit newBatchAudit(WebUserEntity webRoot, int namedUserRptLicType, int blocksize)
        throws WebObjectsException;

    /**
     * Obtains a BatchLicenseAudit object with which to retrieve large result sets
     * in blocks of results.
     * @param webRoot the user entity to audit.
     * @param namedUserRptLicType the type of license you want to execute against.
     * @param auditType the type of audit to perform.
     * @param blocksize the number of results to retrieve from each call.
     * @return a BatchLicenseAudit object on which to use getResults() to retrieve large
     * result sets in manageable blocks. The resulting data is limited to the specified
     * license type and audit type.
     * @throws WebObjectsException if the batch audit cannot be obtained.
     */
    public BatchLicenseAudit newBatchAudit(WebUserEntity webRoot, int namedUserRptLicType, int auditType, int blocksize)
        throws WebObjectsException;

    /**
     * Returns a BatchLicenseAudit object with which you can restart an existing
     * audit, identified by the auditID originally assigned to it.
     * @param auditID the ID of the audit.
     * @param blockSize the number of results to retrieve from each call.
     * @return a BatchLicenseAudit object on which to use getResults() to retrieve large
     * result sets in manageable blocks.
     * @throws WebObjectsException if the audit cannot be obtained.
     */
    public BatchLicenseAudit getBatchAudit(int auditID, int blockSize)
            throws WebObjectsException;

    /**
     * Returns a BatchLicenseAudit object with which you can restart an existing
     * audit, identified by the auditID originally assigned to it.
     * @param auditID the ID of the audit.
     * @param blockSize the number of results to retrieve from each call.
     * @param namedUserRptLicType the type of license you want to execute against.
     * @return a BatchLicenseAudit object on which to use getResults() to retrieve large
     * result sets in manageable blocks. The resulting data is limited to the specified
     * license type.
     * @throws WebObjectsException if the audit cannot be obtained.
     */
    public BatchLicenseAudit getBatchAudit(int auditID, int blockSize, int namedUserRptLicType)
            throws WebObjectsException;
}
