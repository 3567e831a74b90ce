package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.WebObjectsException;

/**
 * This interface provides the license server user audit capability for servers
 * that provide named user license enforcement.
 */
public interface UserLicenseAudit {

    /**
     * Retrieves the users who are assigned the indicated license type.
     * @param licenseType the license type to retrieve the users of.
     * @return the list of users "holding" the indicated license type.
     */
    public LicensedUsers getLicensedUsers(int licenseType);

    /**
     * This is equivalent to calling getLicensedUsers() and filtering out the
     * specified types of users.
     *
     * @param licenseType the license type to retrieve the users of.
     * @param unlicensedUserType a value indicating which kind of users to retrieve.
     * @return the set of users in the metadata that are assigned the
     * indicated license type.
     * @see #getUnlicensedUsers()
     */
    public LicensedUsers getLicensedUsers(int licenseType, int unlicensedUserType);

    /**
     * Returns a list of the named user license types.
     * @return an array of named user license type values.
     */
    public int[] getLicenseTypeList();

    /**
     * Retrieves a list of the users in the metadata who are not explicitly assigned
     * to any named user license type.
     * @return the list of users in the metadata who are unlicensed named users.
     */
    public LicensedUsers getUnlicensedUsers() throws WebObjectsException;

    /**
     * Retrieves a list of the users in the metadata who are not explicitly assigned
     * to any named user license type.
     * @param unlicensedUserType a value indicating which kind of users to retrieve.
     * @return the list of users in the metadata who are unlicensed named users.
     * @see #getLicensedUsers(int, int)
     */
    public LicensedUsers getUnlicensedUsers(int unlicensedUserType)
        throws WebObjectsException;

}
