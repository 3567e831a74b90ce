package com.ralrerix.web.objects;

/**
 * This interface defines a list of methods to obtain the detailed license
 * compliance properties.
 *
 **/
public interface WebLicenseDetails
{
    /**
     * Returns the number of days the server has been out of compliance. This is 
     * only valid if out of compliance.
     * 
     * @return The number of days the server has been out of compliance
     * @see #getComplianceLevel()
     */
    public int getOutOfComplianceDays();
	/**
	 * Returns the number of days remaining before escalation to the next
	 * compliance level. This is only valid if out of compliance.
	 * 
	 * @return The number of days before next warning
	 * @see #getComplianceLevel()
	 */
	public int getRemainingDaysAtThisLevel();
	/**
	 * Returns the license compliance level. This is only valid if
	 * out of compliance.
	 * 
	 * @return  Compliance level
	 */
	public int getComplianceLevel();
	/**
	 * Returns the license type.
	 * 
	 * @return  The product license type
	 */
	public int getLicenseType();

	
	/**
	 * Returns the compliance category.
     *
     * @return  The compliance status.
	 */
	public int getComplianceCategory();
}
