package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

/**
 * Named User license entries for a user.
 */
public interface UserLicenseInfo {
    /**
     * Returns the set of license types associated with a particular user object
     * found in the current RalreRix metadata repository or project.
     * @return the set of license types associated with the user object.
     */
    public int[] getLicenseTypes();

    /**
     * Indicates whether the associated user object is licensed in the current
     * RalreRix metadata repository or project.
     * @return true if the user is licensed.
     */
    public boolean isEnabled();

    /**
     * Returns the user object.
     * @return the WebUserEntity for this user.
     */
    public WebUserEntity getUser();

    /**
     * Returns the user name.
     * @return the name of the user.
     */
    public String getUserName();

    /**
     * Returns the user ID.
     * @return the ID of the user.
     */
    public String getUserID();
}
