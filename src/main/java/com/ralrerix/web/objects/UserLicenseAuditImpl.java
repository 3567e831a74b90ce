/*
 * Gathers the result of a license audit over a user group: callers add each audited user under a
 * license type and an enabled flag, and readers then ask for the users of a type, filtered to
 * enabled, disabled or all. Types 1 to 22 map to array slots 0 to 21, and each slot keeps separate
 * enabled and disabled lists. Unlicensed users are derived once from the members of the audited
 * group that appear in no licensed list, and that result is kept for later calls.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.licensing.LicensedUsers;
import com.ralrerix.web.objects.admin.licensing.UserLicenseAudit;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;

class UserLicenseAuditImpl implements UserLicenseAudit {

	/**
	 * Two lists per license type; each getter wraps a list in a new LicensedUsersImpl, and
	 * getAllUsers copies the enabled users followed by the disabled ones into a fresh list.
	 */
	static class UserList {
		private ArrayList enabledList, disabledList;

		private int licenseType;

		UserList(int licenseType) {
			this.licenseType = licenseType;
			enabledList = new ArrayList();
			disabledList = new ArrayList();
		}

		LicensedUsers getEnabledUsers() {
			return new LicensedUsersImpl(this.licenseType, enabledList);
		}

		LicensedUsers getDisabledUsers() {
			return new LicensedUsersImpl(this.licenseType, disabledList);
		}

		LicensedUsers getAllUsers() {
			ArrayList allUsers = new ArrayList();
			allUsers.addAll(enabledList);
			allUsers.addAll(disabledList);
			return new LicensedUsersImpl(this.licenseType, allUsers);
		}

		void add(WebUserEntity user, boolean isEnabled) {
			if (isEnabled) {
				enabledList.add(user);
			} else {
				disabledList.add(user);
			}
		}

	}

	private UserList[] usersByLicenseType;

	private LicensedUsersImpl unlicensedUsers = null;

	private WebUserEntityImpl auditedGroup;

	private WebObjectsFactory factory;

	UserLicenseAuditImpl(WebObjectsFactory factory,
			WebUserEntityImpl auditedEntity) {
		super();
		// one list per license type (types 1..22)
		usersByLicenseType = new UserList[22];
		for (int i = 0; i < 22; i++) {
			usersByLicenseType[i] = new UserList(i + 1);
		}
		unlicensedUsers = null;

		auditedGroup = auditedEntity;
		this.factory = factory;
	}

	public LicensedUsers getLicensedUsers(int licenseType) {
		// 3: all users
		return getLicensedUsers(licenseType, 3);
	}

	public LicensedUsers getLicensedUsers(int licenseType, int isEnabled) {

		// Valid types run from 1 to the array length; with 22 slots, type 22 reads slot 21, while
		// type 0 or 23 is rejected.
		if (licenseType < 1 || (licenseType - 1) >= usersByLicenseType.length) {
			throw new IllegalArgumentException("License Type " + licenseType
					+ " is invalid.");
		}

		UserList list = usersByLicenseType[licenseType - 1];

		// 1: enabled users, 2: disabled users, 3: all users
		if (isEnabled == 1) {
			return list.getEnabledUsers();
		} else if (isEnabled == 2) {
			return list.getDisabledUsers();
		} else if (isEnabled == 3) {
			return list.getAllUsers();
		} else {
			throw new IllegalArgumentException(
					"Invalid subset setting - please use a setting from EnumDSSXMLAuditUserFilter");
		}
	}

	/**
	 * Lists the types that hold any user, in ascending order; for example, users only under types
	 * 3 and 7 give [3, 7]. Each check builds a combined copy of that type's lists.
	 */
	public int[] getLicenseTypeList() {
		LinkedList licensingTypeList = new LinkedList();
		for (int i = 0; i < usersByLicenseType.length; i++) {
			if (usersByLicenseType[i].getAllUsers().size() > 0) {
				licensingTypeList.add(Integer.valueOf((i + 1)));
			}
		}

		int[] result = new int[licensingTypeList.size()];
		for (int i = 0; i < licensingTypeList.size(); i++) {
			result[i] = ((Integer) licensingTypeList.get(i)).intValue();
		}

		return result;
	}

	void add(WebUserEntity user, int licenseType, boolean isEnabled) {
		// There is no range check here: a type outside 1 to 22 throws
		// ArrayIndexOutOfBoundsException from the array access.
		usersByLicenseType[licenseType - 1].add(user, isEnabled);
	}

	public LicensedUsers getUnlicensedUsers() throws WebObjectsException {

		// Computed once: members of the audited group (other than the named
		// user) that appear in none of the licensed user lists.
		if (unlicensedUsers == null) {
			// The group must be fully populated before its members can be listed.
			if (!auditedGroup.isFullyPopulated()) {
				auditedGroup.populate();
			}
			WebUserEntity namedUserEntity = factory.getObjectSource()
					.getUserServicesSource().getNamedUser(1);
			ArrayList unlicensedList = new ArrayList();
			WebUserList children = ((WebUserGroupImpl) auditedGroup)
					.getMembers();
			int[] licensingTypes = getLicenseTypeList();

			Enumeration childEnum = children.elements();
			while (childEnum.hasMoreElements()) {
				WebUserEntity child = children.next(childEnum);

				// The user returned by getNamedUser(1) is never counted as unlicensed.
				if (namedUserEntity.equals(child)) {
					continue;
				}

				boolean licenseFound = false;
				// Checks the child against the combined enabled and disabled list of each type in
				// use.
				for (int i = 0; i < licensingTypes.length; i++) {
					if (((LicensedUsersImpl) getLicensedUsers(licensingTypes[i]))
							.contains(child) == true) {
						licenseFound = true;
						break;
					}
				}
				if (!licenseFound) {
					unlicensedList.add(child);
				}
			}
			// Built with license type 0.
			unlicensedUsers = new LicensedUsersImpl(0, unlicensedList);
		}

		return unlicensedUsers;
	}

	public LicensedUsers getUnlicensedUsers(int isEnabled)
			throws WebObjectsException {
		LicensedUsers unlicensed = getUnlicensedUsers();

		// Choice 3 returns the cached set itself, without populating any user.
		if (isEnabled == 3) {
			return unlicensed;
		}

		if (isEnabled != 2 && isEnabled != 1) {
			throw new IllegalArgumentException(
					"Invalid subset setting - please use a setting from EnumDSSXMLAuditUserFilter");
		}

		ArrayList enabledDisabledList = new ArrayList();
		for (int i = 0; i < unlicensed.size(); i++) {
			WebUser user = (WebUser) unlicensed.get(i);

			// Populate the user if needed so its enabled state is known.
			WebObjectInfoImpl userInfoImpl = (WebObjectInfoImpl) user;
			if (!userInfoImpl.isFullyPopulated()) {
				// Populate with flag bit 1 set, then restore the original flags.
				int oldFlags = userInfoImpl.getFlags();
				userInfoImpl.setFlags(oldFlags | 1);
				userInfoImpl.populate();
				userInfoImpl.setFlags(oldFlags);
			}
			// Users are added in the order of the unlicensed set, so the filtered result keeps the
			// member order.
			if (isEnabled == 1 && user.isEnabled() == true) {
				enabledDisabledList.add(user);
			} else if (isEnabled == 2 && user.isEnabled() == false) {
				enabledDisabledList.add(user);
			}
		}
		return new LicensedUsersImpl(0, enabledDisabledList);
	}

}
