package com.daldario.gi2.mstr.security.dumper;

import com.daldario.gi2.mstr.acls.MSTRAclProcessor;
import com.daldario.gi2.mstr.groups.MSTRGroupsProcessor;
import com.daldario.gi2.mstr.roles.MSTRRolesProcessor;
import com.daldario.gi2.mstr.users.MSTRUsersProcessor;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserGroup;

import java.util.List;

/**
 * Wrapper class for security data.
 */
public class InfoStorage {
	/**
	 * List of users from MSTR project.
	 */
	private List<WebUser> users;

	/**
	 * The list of user groups from MSTR project.
	 */
	private List<WebUserGroup> userGroups;

	/**
	 * The list of security roles.
	 */
	private List<WebSecurityRole> securityRoles;

	/**
	 * Filled only by collectACLs and read nowhere in this class.
	 */
	private List<WebObjectInfo> aclObjects;

	/**
	 * Reference to the current MSTR session.
	 */
	private final MstrSession _session;

	/**
	 * Constructor is instantiating object. It initializes MSTR session.
	 * @param session MSTR Intelligence server session.
	 * @throws WebObjectsException must not be thrown
	 */
	protected InfoStorage(MstrSession session) throws WebObjectsException {
		// all work will be done on the current session.
		if (session != null) {
			// The session is fixed here; every collect call uses it, so it must stay open until
			// the dump is written.
			_session = session;
		} else {
			throw new RuntimeException("MSTR session is not initialized!");
		}
	}

	/**
	 * Get users from repository.
	 * @return the collection of users.
	 */
	public List<WebUser> getUsers() {
		// Null until collectUsers has run; the same applies to the other getters.
		return users;
	}

	/**
	 * Get groups from repository.
	 * @return the collection of user groups.
	 */
	public List<WebUserGroup> getUserGroups() {
		return userGroups;
	}

	/**
	 * Get security roles from repository.
	 * @return the collection of security roles.
	 */
	public List<WebSecurityRole> getSecurityRoles() {
		return securityRoles;
	}

	/**
	 * Grab users from connected MSTR server in form of WebUsers.
	 * @param searchPattern search pattern for name of searching objects
	 * @exception com.ralrerix.web.objects.WebObjectsException MSTR error
	 */
	protected void collectUsers(String searchPattern)
			throws WebObjectsException {
		SecurityDumper.dumperLogger.info("    Getting users.");
		// Replaces any list collected earlier rather than appending.
		users = MSTRUsersProcessor.GrabUsersFromServer(_session, searchPattern);
	}

	/**
	 * Grab user groups from connected MSTR server in form of WebUserGroups.
	 * @param _searchPattern search pattern for name of searching objects
	 * @throws WebObjectsException MSTR error
	 */
	protected void collectGroups(String _searchPattern) throws WebObjectsException {
		SecurityDumper.dumperLogger.info("    Getting user groups.");
		// The pattern is passed unchanged; the dumper uses "*" when none is given.
		userGroups = MSTRGroupsProcessor.GrabGroupsFromServer(_session,
				_searchPattern);
	}

	/**
	 * Grab security roles from connected MSTR server in form of WebSecurityRoles.
	 * @param _searchPattern search pattern for name of searching objects
	 * @throws WebObjectsException MSTR error
	 */
	protected void collectRoles(String _searchPattern) throws WebObjectsException {
		SecurityDumper.dumperLogger.info("    Getting security roles.");
		// Replaces any role list collected earlier.
		securityRoles = MSTRRolesProcessor.GrabRolesFromServer(_session,
				_searchPattern);
	}

	protected void collectACLs(String _searchPattern) throws WebObjectsException {
		SecurityDumper.dumperLogger.info("    Getting objects with Access Control Lists.");
		// Not called by the download flow in SecurityDumper, so aclObjects stays null there.
		aclObjects = MSTRAclProcessor.GrabAclObjectsFromServer(_session, _searchPattern);
	}
}
