package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.Enumeration;

/**
 * The collection of licensed users in the RalreRix project.
 */
public interface LicensedUsers {

    /**
     * Returns the number of user objects in the resulting collection.
     * @return the number of user objects in the collection.
     */
    public int size();

    /**
     * Returns the named user license type for which the collection of users was
     * audited.
     * @return the named user license type for which the collection of users was
     * audited.
     */
    public int getLicenseType();

    /**
     * Returns the WebUserEntity object at the specified position within the list
     * of users assigned to this named user license type.
     * @param index the zero-based position of the user object to be returned.
     * @return a WebUserEntity object for the user at the indicated index position.
     */
    public WebUserEntity get(int index);

    /**
     * Returns <code>true</code> if no users have been assigned the named user
     * license type tested against.
     * @return <code>true</code> if no users have the assigned license type.
     */
    public boolean isEmpty();

    /**
     * Returns an enumeration of the users assigned the indicated license type.
     * @return an enumeration of WebUserEntity objects assigned a particular
     * named user license type.
     */
    public Enumeration elements();
}
