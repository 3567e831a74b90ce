package com.ralrerix.web.objects;

/**
 * The WebObjectSecurity interface gives access to the security information of an object.
 * @see WebObjectInfo
 */

public interface WebObjectSecurity {

    /**
     * Gets the access control list of this object.
     * @return the access control list of this object.
     */
	public WebAccessControlList getACL(); 

	/**
     * Makes the current session user the owner of the object.
     * @throws WebObjectsException if the operation fails.
     */
	public void takeOwnership() throws WebObjectsException;

	/**
     * Populates the given access control list.
     * @param acl the access control list to populate.
     * @param aCheckPrivilegesFlag whether privileges are checked.
     */
    public void populateACL(WebAccessControlList acl, boolean aCheckPrivilegesFlag);
}
