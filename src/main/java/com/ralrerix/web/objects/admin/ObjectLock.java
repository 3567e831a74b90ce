package com.ralrerix.web.objects.admin;

import com.ralrerix.web.objects.WebObjectInfo;

import java.util.Date;

/**
 * Retrieves Object lock information.
 *
 */
public interface ObjectLock {
    /**
     * Retrieves object lock state
     * <br>Returns int
     * <br>valid values are com.ralrerix.web.objects.admin.ObjectLockConstants.STATE_LOCKED ,
	 * com.ralrerix.web.objects.admin.ObjectLockConstants.STATE_UNLOCKED .
     */
    int getState();

    /**
     * Retrieves Time when object was locked
     * <br>Returns Date
     */
    Date getTime();

    /**
     * Retrieves string comment of the locked object
     * <br>Returns String
     */
    String getComment();

    /**
     * Retrieves name of the machine through which the object was locked by someone
     * <br>Returns String
     */
    String getMachineName();

    /**
     * Retrieves object that holds the lock to a particular object
     * <br>Returns WebObjectInfo Object
     */
    WebObjectInfo getGovernor();

    /**
     * Retrieves the owner of the governor lock
     * <br>Returns WebObjectInfo Object
     */
    WebObjectInfo getOwner();
}
