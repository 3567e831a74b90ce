package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

/**
 * Access control object represents an Access Control Entry(ACE) in the Access
 * Control List(ACL)
 * 
 * @see WebObjectSecurity
 * 
 */
public interface WebAccessControlEntry
{   
    /**
     * getTrustee
     * @return the trustee of this entry.
     */
	public WebUserEntity getTrustee();
    /**
     * setTrustee
     * @param trustee the trustee of this entry.
     */		
	public void setTrustee(WebUserEntity  trustee);
	/**
	 * getRights
	 * @return  Integer that indicates the rights corresponding to this trustee.
	 * @see WebObjectSecurity for the meaning of the rights.
	 */
	public int getRights() ;
	/**
	 * setRights
	 * @param  rights Integer that indicates the rights corresponding to this trustee.
	 * @see WebObjectSecurity for the meaning of the rights.
	 */
	public void setRights(int rights);
	/**
	 * isAccessDenied
	 * @return  boolean that indicates whether this trustee is denied.
	 */
	public boolean isAccessDenied() ;
	/**
	 * setAccessDenied
	 * @param  isDenied boolean that indicates whether this trustee is denied.
	 */
	public void setAccessDenied(boolean isDenied) ;
	/**
	 * isInheritable
	 * @return boolean that indicates whether this trustee rights are inherited.
	 * @see WebObjectSecurity for the meaning of the rights.
	 */
	public boolean isInheritable() ;
	/**
	 * setInheritable
	 * @param isInheritable boolean that indicates whether this trustee rights are inherited.
	 * @see WebObjectSecurity for the meaning of the rights.
	 */
	public void setInheritable(boolean isInheritable);
	/**
	 * getType
	 * @return the type of this entry.
	 */
	public int getType() ;
}
