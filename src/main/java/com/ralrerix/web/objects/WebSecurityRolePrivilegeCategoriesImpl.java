package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;

/**
 * Groups the privileges of a security role into related categories.
 */
public class WebSecurityRolePrivilegeCategoriesImpl extends
		AbstractWebPrivilegeCategoriesImpl {

	private WebSecurityRoleImpl securityRole = null;

	WebSecurityRolePrivilegeCategoriesImpl(WebObjectsFactory factory,
			WebSecurityRoleImpl securityRole, int[] catTypes,
			int[][] catPrivs, String[] catNameKeys, String resourceName)
			throws WebObjectsException {
		super(factory, catTypes, catPrivs, catNameKeys, resourceName);
		this.securityRole = securityRole;

		// initializePreferenceSource reads categoryList, so it runs after init.
		init();
		initializePreferenceSource();
	}

	void initializePreferenceSource() throws WebObjectsException {
		// The security role itself is the source of the start values
		// of the categories.
		if (this.categoryList.size() > 0) {
			fullPrivs = securityRole.getPrivileges();
			if (!securityRole.isFullyPopulated())
				securityRole.populate();
		}
	}

	@Override
	WebEditablePrivileges getPrivileges() {
		// When privs is unset, it falls back to the role's own privileges and keeps them.
		if (null == privs && null != securityRole)
			privs = securityRole.getPrivileges();

		return privs;
	}
}
