package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.licensing.LicensedUsers;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * This class is an implementation of com.ralrerix.web.objects.admin.licensing.LicensedUsers
 * 
 */
class LicensedUsersImpl implements LicensedUsers
{
    private ArrayList userList;
    private int licenseType;

    private static final String CLASSNAME = "com.ralrerix.web.objects.LicensedUsersImpl"; //$NON-NLS-1$

    /**
     * The list is kept as given, not copied, so later changes by the caller show through size, get
     * and elements.
     */
    LicensedUsersImpl (int licenseType, ArrayList userList)
    {
        this.licenseType = licenseType;
        this.userList = userList;
    }   

    // -------------------------------------------------------------
    // LicensedUsers
    // -------------------------------------------------------------

    /**
     * Returns the size of the collection
     *
     * @return the size of the collection
     */
    public int size()
    {
        // The guard keeps the string conversion from running when FINE logging is off.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                            String.valueOf(userList.size()));

        return userList.size();
    }

    /**
     * Searches for the specified obj and returns true if it is found
     *
     * @param obj the object to find. This value can be null.
     *
     * @return Returns true if found, false otherwise
     */
    public boolean contains(WebUserEntity obj)
    {
        // Lookup uses the list's equals, so a null argument only matches a null entry.
        return userList.contains(obj);
    }

    /**
     * Returns the license type of the users in this collection.
     * 
     * @return the license type
     */
    public int getLicenseType()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getLicenseType", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                            String.valueOf(licenseType));

        return licenseType;
    }

    /**
     * Returns the element at the specified index
     *
     * @param index the index into the collection, ranging from 0 to the size() - 1
     *
     * @return  the element at the specified index
     */
    public WebUserEntity get(int index)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index)); //$NON-NLS-1$ //$NON-NLS-2$

        // Starts as null so the exit log in finally has a value even when get throws for an index
        // outside 0 to size() - 1.
        WebUserEntity ret = null;

        try {
            ret = (WebUserEntity) userList.get(index);
        } finally  {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "get", ret); //$NON-NLS-1$
        }
        return ret;
    }

    /**
     * Indicates whether the collection is empty
     *
     * @return True, if the collection is empty, false otherwise
     */
    public boolean isEmpty()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                            String.valueOf(userList.isEmpty()));

        return userList.isEmpty();
    }

    /**
     * Returns an enumeration for the collection
     *
     * @return an enumeration for the collection
     */
    public Enumeration elements()
    {
        // The enumeration reads the live list, so changing the list while enumerating can fail.
        Enumeration temp = Collections.enumeration(userList);

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "elements", "Property value", temp); //$NON-NLS-1$ //$NON-NLS-2$

        return temp;
    }
}
