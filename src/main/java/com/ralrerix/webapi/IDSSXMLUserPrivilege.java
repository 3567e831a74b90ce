package com.ralrerix.webapi;

/**
 * The privileges of a session's user.
 */
public interface IDSSXMLUserPrivilege {

	/**
	 * @param privilege the privilege number, from 1.
	 * @return whether the user holds the privilege.
	 * @throws MSTRWebAPIException when the privilege number is not valid.
	 */
	boolean CheckPrivilege(int privilege) throws MSTRWebAPIException;
}
