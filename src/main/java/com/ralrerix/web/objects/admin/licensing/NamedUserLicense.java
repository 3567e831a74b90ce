package com.ralrerix.web.objects.admin.licensing;

/**
 * The named user compliance details for an associated server machine.
 */
public interface NamedUserLicense {

    /**
     * Returns whether named user detail is present in the server.
     * @return <code>true</code> if named user details are present in the server's 
     * compliance data, otherwise <code>false</code>.
     */
    public boolean hasLicenseType();

    /**
     * Returns the license type of the license as read from the server's license key.
     * @return the license type of the license as read from the server's license key.
     */
    public int getLicenseType();

    /**
     * Returns the current number of users assigned to this named user entry.
     * @return the current number of named users of the relevant server.
     */
    public int getCurrentUsage();

    /**
     * Returns the maximum number of users that is authorized for this
     * named user entry.
     * @return the number of named users supported for this entry.
     */
    public int getMaximumUsage();

    /**
     * Returns the name of the license entitlement.
     * @return the name of the license entitlement.
     */
    public String getName();
}
