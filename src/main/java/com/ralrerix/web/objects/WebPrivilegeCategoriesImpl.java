package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;

/**
 * This class is an extension of AbstractWebPrivilegeCategoriesImpl. It is used
 * to expose privilege categories to the administration API. It also has a user
 * and full privileges passed to it.
 * 
 * 
 * @see AbstractWebPrivilegeCategoriesImpl
 */
class WebPrivilegeCategoriesImpl extends AbstractWebPrivilegeCategoriesImpl {

	private WebUserEntityImpl user = null;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebPrivilegeCategoriesImpl";
	private boolean forLicensing = false;

	WebPrivilegeCategoriesImpl(WebObjectsFactory factory,
			WebUserEntityImpl user, int[] categories, int[][] groups,
			String[] names, String levelKey) throws WebObjectsException {
		this(factory, user, categories, groups, names, levelKey, false);
	}

	WebPrivilegeCategoriesImpl(WebObjectsFactory factory,
			WebUserEntityImpl user, int[] categories, int[][] groups,
			String[] names, String levelKey, boolean forLicensing)
			throws WebObjectsException {
		super(factory, categories, groups, names, levelKey);
		this.user = user;
		this.forLicensing = forLicensing;
		// init() runs before initializePreferenceSource(), which reads categoryList, so the
		// category list must already exist when the preference source is set up.
		init();
		initializePreferenceSource();
	}

	void initializePreferenceSource() throws WebObjectsException {
		// With no categories, the privileges are not fetched and the user is not populated, so
		// fullPrivs keeps whatever value it had before.
		if (super.categoryList.size() > 0) {
			if (forLicensing) {
				// The licensing flag picks which full privilege set is used. A user of null throws
				// NullPointerException here whenever there are categories.
				fullPrivs = user.getPrivilegesForLicensing();
			} else {
				fullPrivs = user.getAllPrivileges();
			}
			if (!user.isFullyPopulated()) {
				user.populate();
			}
		}
	}

	WebEditablePrivileges getPrivileges() {
		// The local privileges are fetched on first use and cached in privs. With no user, this
		// returns null.
		if (privs == null && user != null) {
			privs = user.getLocalPrivileges();
		}
		return privs;
	}
}
