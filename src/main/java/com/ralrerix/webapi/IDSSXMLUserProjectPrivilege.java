package com.ralrerix.webapi;

/**
 * The privileges of a session's user in each project.
 */
public interface IDSSXMLUserProjectPrivilege {

	/**
	 * @param projectID the project's ID.
	 * @param privilege the privilege number, from 1.
	 * @return whether the user holds the privilege in the project; false for an unknown project.
	 * @throws MSTRWebAPIException when the privilege number is not valid.
	 */
	boolean CheckPrivilege(String projectID, int privilege) throws MSTRWebAPIException;
}
