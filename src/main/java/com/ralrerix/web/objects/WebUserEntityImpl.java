package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebLDAPLoginInfo;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebPrivileges;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebSimpleSecurityPluginLoginInfo;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserList;
import com.ralrerix.web.objects.admin.users.WebUserSecurityFilters;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * The common part of users and user groups (type 34). The body of the object is a "user" element
 * whose children are the account's properties (one element each, named as in the create request:
 * "user_full_name", "wlogin", ...), its parents ("parents", a list of "u"), its local privileges
 * ("privileges"), its security filters ("user_security_filters") and roles ("sr"). Changes to
 * memberships and filters are kept as user-account-service actions in a {@link WebUserDelta}
 * until the object is saved.
 */
abstract class WebUserEntityImpl extends WebObjectInfoImpl implements WebUserEntity {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserEntityImpl";

	static final String TAG_USER = "user";
	static final String PROP_FULL_NAME = "user_full_name";
	static final String PROP_LDAP_DN = "ldap_dn";
	static final String PROP_SSP_UID = "ssp_uid";

	/** The size of a block of members, -1 when members are not fetched by block. */
	int blockCount = -1;
	/** The 1-based position of the first member of the block. */
	int blockBegin = 1;

	/** The account's properties, keyed by the element name of the user body. */
	final UserProps mainProps = new UserProps();

	WebUserDelta delta;
	private ParentList parents;
	private WebLocalPrivilegesImpl localPrivileges;
	private WebPrivilegesImpl fullPrivileges;
	private WebPrivilegeCategories privilegeCategories;
	private WebUserSecurityFiltersImpl securityFilters;
	private WebUserSecurityRolesImpl securityRoles;

	private boolean userXMLModified;
	private boolean newUser;
	private boolean buildingState;
	private boolean includeParents;
	/** The ID of the entity this one was copied from, null when it is not a copy. */
	private String copyID;
	private String copyFullName;
	private String copyLoginName;

	WebUserEntityImpl(WebObjectsFactory factory, int subType) {
		super(factory, 34);
		setSubTypeInternally(subType);
		init();
	}

	WebUserEntityImpl(WebObjectsFactory factory, String id, int subType) {
		super(factory, id, 34, subType);
		init();
	}

	private void init() {
		delta = new WebUserDelta(this);
		parents = new ParentList();
		localPrivileges = new WebLocalPrivilegesImpl(factory, this);
	}

	// ----- WebUserEntity -----

	public String getFullName() {
		return mainProps.get(PROP_FULL_NAME);
	}

	public void setFullName(String fullName) {
		setFullNameImpl(fullName);
		setUserXMLModified(true);
	}

	void setFullNameImpl(String fullName) {
		mainProps.set(PROP_FULL_NAME, fullName);
	}

	public boolean isGroup() {
		return getSubType() == 8705;
	}

	public WebUserList getParents() {
		return parents;
	}

	public WebUserGroup[] getAncestorGroups() throws WebObjectsException {
		Map ancestors = getAncestorUsers();
		return (WebUserGroup[]) ancestors.values().toArray(new WebUserGroup[ancestors.size()]);
	}

	/**
	 * The groups this entity inherits from, directly or through other groups, keyed by ID; the
	 * entity itself is not among them.
	 */
	Map getAncestorUsers() {
		Map result = new LinkedHashMap();
		addAncestors(this, result);
		return result;
	}

	private static void addAncestors(WebUserEntity entity, Map into) {
		WebUserList list = entity.getParents();
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			WebUserEntity parent = list.next(e);
			if (!into.containsKey(parent.getID())) {
				into.put(parent.getID(), parent);
				addAncestors(parent, into);
			}
		}
	}

	public WebEditablePrivileges getLocalPrivileges() {
		return localPrivileges;
	}

	public WebPrivileges getAllPrivileges() throws WebObjectsException {
		if (fullPrivileges == null) {
			WebPrivilegesImpl privileges = new WebPrivilegesImpl(factory, this);
			privileges.populateFullPrivileges(null);
			fullPrivileges = privileges;
		}
		return fullPrivileges;
	}

	/**
	 * The privileges of the entity with those of its parents, as the licence audit counts them.
	 */
	WebPrivileges getPrivilegesForLicensing() throws WebObjectsException {
		WebPrivilegesImpl privileges = new WebPrivilegesImpl(factory, this);
		privileges.populateLicensingPrivileges();
		return privileges;
	}

	/**
	 * Whether the full (inherited) privilege list has been fetched, and so must follow local
	 * changes.
	 */
	boolean hasInheritedPrivilegeList() {
		return fullPrivileges != null;
	}

	/**
	 * Applies a grant (revoked false) or revoke of a local privilege to the full list.
	 */
	void fixFullPrivileges(int type, boolean revoked) {
		if (fullPrivileges == null) {
			return;
		}
		if (revoked) {
			fullPrivileges.removeLocalPrivilege(type);
		} else {
			fullPrivileges.addLocalPrivilege(type);
		}
	}

	void clearFullLocalPrivileges() {
		if (fullPrivileges != null) {
			fullPrivileges.clearLocalPrivileges();
		}
	}

	/**
	 * Drops the full privilege list, so the next request fetches it again.
	 */
	void flushFullUserPrivileges() {
		fullPrivileges = null;
		privilegeCategories = null;
	}

	void addRolePrivileges(WebSecurityRole role, WebProject project) throws WebObjectsException {
		if (fullPrivileges != null) {
			fullPrivileges.addSecurityRolePrivileges(role, project);
		}
	}

	void removeRolePrivileges(WebSecurityRole role, WebProject project) {
		if (fullPrivileges != null) {
			fullPrivileges.removeSecurityRolePrivileges(role, project);
		}
	}

	/**
	 * The privileges in the categories of the privilege configuration file, or in one category
	 * holding them all when there is no such file (as for security roles).
	 */
	WebPrivilegeCategories getPrivilegeCategories() throws WebObjectsException {
		if (privilegeCategories == null) {
			PrivilegeCategoryLoaderImpl pcl = PrivilegeCategoryLoaderImpl.getInstance();
			if (pcl.isPrivilegeConfigFileLoaded()) {
				privilegeCategories = new WebPrivilegeCategoriesImpl(factory, this, pcl.getCategoryTypes(),
						pcl.getCategoryPrivileges(), pcl.getCategoryNameKeys(), pcl.getResourceName());
			} else {
				WebPrivileges all = getAllPrivileges();
				int[] allTypes = new int[all.size()];
				for (int i = 0; i < all.size(); i++) {
					allTypes[i] = all.get(i).getType();
				}
				privilegeCategories = new WebPrivilegeCategoriesImpl(factory, this, new int[] { 0 },
						new int[][] { allTypes }, null, null);
			}
		}
		return privilegeCategories;
	}

	public WebUserSecurityFilters getSecurityFilters() throws WebObjectsException {
		if (securityFilters == null) {
			securityFilters = new WebUserSecurityFiltersImpl(factory, this);
		}
		if (!securityFilters.isPopulated() && !isNewUser() && !isCopiedUser()) {
			securityFilters.populate();
		}
		return securityFilters;
	}

	public WebUserSecurityRoles getSecurityRoles() throws WebObjectsException {
		if (securityRoles == null) {
			securityRoles = new WebUserSecurityRolesImpl(this, factory);
			securityRoles.populate();
		}
		return securityRoles;
	}

	public WebProject[] getAccessibleProjects() throws WebObjectsException {
		return getSecurityRoles().getKeys();
	}

	/**
	 * A role given to a group this entity belongs to, in the project, is inherited.
	 */
	public boolean hasInheritedSecurityRoles(WebProject project) throws WebObjectsException {
		WebUserGroup[] groups = getAncestorGroups();
		for (int i = 0; i < groups.length; i++) {
			WebSecurityRole[] roles = groups[i].getSecurityRoles().getRoles(project);
			if (roles != null && roles.length > 0) {
				return true;
			}
		}
		return false;
	}

	public WebLDAPLoginInfo getLDAPLoginInfo() {
		return new WebLDAPLoginInfoImpl(this);
	}

	String getLDAPDN() {
		return mainProps.get(PROP_LDAP_DN);
	}

	void setLDAPDN(String dn) {
		mainProps.set(PROP_LDAP_DN, dn);
		setUserXMLModified(true);
	}

	public WebSimpleSecurityPluginLoginInfo getSimpleSecurityPluginLoginInfo() {
		return new WebSimpleSecurityPluginLoginInfoImpl(this);
	}

	String getSimpleSecurityPluginUid() {
		return mainProps.get(PROP_SSP_UID);
	}

	void setSimpleSecurityPluginUid(String uid) {
		mainProps.set(PROP_SSP_UID, uid);
		setUserXMLModified(true);
	}

	// ----- analysis quota: one item of the quota link (type 23) per user and project -----

	public String getAnalysisQuota(WebProject project) throws WebObjectsException {
		WebProperty quota = quotaProperty(quotaItems(), project, false);
		return quota == null ? null : quota.getValue();
	}

	public void setAnalysisQuota(int sizeInBytes, WebProject project) throws WebObjectsException {
		WebLinkItems items = quotaItems();
		quotaProperty(items, project, true).setValue(String.valueOf(sizeInBytes));
		((WebLinkItemsImpl) items).save();
	}

	public void removeAnalysisQuota(WebProject project) throws WebObjectsException {
		WebLinkItems items = quotaItems();
		WebObjectInfo[] keys = { this, project };
		if (items.containsItem(keys)) {
			items.remove(keys);
			((WebLinkItemsImpl) items).save();
		}
	}

	private WebLinkItems quotaItems() throws WebObjectsException {
		return WebLinkCaches.getInstance().getAnalysisQuotaLinkCache()
			.getItems(new WebObjectInfo[] { this }, factory.getIServerSession());
	}

	/**
	 * The quota is the one property of the link's one property set.
	 */
	private WebProperty quotaProperty(WebLinkItems items, WebProject project, boolean create) throws WebObjectsException {
		WebObjectInfo[] keys = { this, project };
		WebLinkItem item;
		if (items.containsItem(keys)) {
			item = items.get(keys);
		} else if (create) {
			item = items.add(keys);
		} else {
			return null;
		}
		WebPropertyGroup sets = item.getPropertySets();
		return sets.isEmpty() || sets.get(0).isEmpty() ? null : sets.get(0).get(0);
	}

	// ----- state of a new or copied entity -----

	boolean isNewUser() {
		return newUser;
	}

	void setIsNewUser() {
		newUser = true;
		setIsNew(true);
		setUserXMLModified(true);
	}

	boolean isCopiedUser() {
		return copyID != null;
	}

	String getCopyID() {
		return copyID;
	}

	/**
	 * A copy must differ from its source in full name, and a user also in login name.
	 */
	boolean isCopyDistinguished() {
		if (equalNames(copyFullName, getFullName())) {
			return false;
		}
		return isGroup() || !equalNames(copyLoginName, mainProps.get(WebUserImpl.PROP_LOGIN_NAME));
	}

	private static boolean equalNames(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	void clearNewOrCopy() {
		newUser = false;
		copyID = null;
		copyFullName = null;
		copyLoginName = null;
		setIsNew(false);
	}

	/**
	 * Makes copy a copy of this entity, to be saved as a new one: it takes this entity's
	 * properties, parents, local privileges and pending changes.
	 */
	void copyInto(WebUserEntityImpl copy) {
		copy.copyID = getID();
		copy.copyFullName = getFullName();
		copy.copyLoginName = mainProps.get(WebUserImpl.PROP_LOGIN_NAME);
		copy.setNameImpl(getName());
		copy.mainProps.copyFrom(mainProps);
		for (Enumeration e = parents.elements(); e.hasMoreElements();) {
			copy.parents.add(parents.nextImpl(e));
		}
		for (int i = 0; i < localPrivileges.size(); i++) {
			copy.localPrivileges.grant(localPrivileges.get(i).getType());
		}
		delta.copyInto(copy.delta);
		copy.setIsNew(true);
		copy.setUserXMLModified(true);
	}

	void setUserXMLModified(boolean modified) {
		userXMLModified = modified;
		if (modified) {
			setBodyDirty(true);
		}
	}

	boolean isUserXMLModified() {
		return userXMLModified || localPrivileges.isModified();
	}

	void setIncludeParents(boolean include) {
		includeParents = include;
	}

	boolean isBuildingState() {
		return buildingState;
	}

	// ----- pending changes -----

	WebUserDelta getDelta() {
		return delta;
	}

	boolean hasDelta() {
		return delta.isNotEmpty() || parents.hasDelta();
	}

	/**
	 * Adds to d the changes that are kept as lists until the save (memberships).
	 */
	void addLazyDeltas(WebUserDelta d) {
		parents.addLazyDeltas(d);
	}

	/**
	 * The user-account-service actions that save the pending changes.
	 */
	String getDeltaXml() {
		WebUserDelta all = new WebUserDelta(this);
		delta.copyInto(all);
		addLazyDeltas(all);
		return all.getRawBuffer().toString();
	}

	void clearDeltas() {
		delta.reset();
		parents.clearDeltas();
	}

	// ----- XML -----

	protected void saveXMLState(WebXMLBuilder builder, int mode) {
		buildingState = true;
		try {
			super.saveXMLState(builder, mode);
		} finally {
			buildingState = false;
		}
	}

	void handleBody(SAXSupport parser, String tag, AttributesXt attrs) throws SAXException {
		if (TAG_USER.equals(tag)) {
			handleUserBody(parser, "1".equals(attrs.getValue("state")));
		}
	}

	void handleUserBody(SAXSupport parser, boolean isState) throws SAXException {
		new UserHandler(parser, isState);
	}

	/**
	 * Reads the attributes of this entity's entry in a list of users; the entry carries no more
	 * than its reference.
	 */
	void handleUserAttributes(AttributesXt attrs) {
		if (attrs.getValue("sbt") != null) {
			setSubTypeInternally(Integer.parseInt(attrs.getValue("sbt")));
		}
	}

	void buildOis(WebXMLBuilder builder) {
		super.buildOis(builder);
		buildUserOis(builder);
	}

	void buildUserOis(WebXMLBuilder builder) {
		if (buildingState || includeParents) {
			parents.buildOis(builder);
		}
		if (securityFilters != null) {
			securityFilters.buildOis(builder);
		}
		if (securityRoles != null) {
			securityRoles.buildOis(builder);
		}
	}

	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild(TAG_USER);
		if (buildingState) {
			builder.addAttribute("state", "1");
		}
		buildUserXMLBody(builder);
		builder.closeElements(TAG_USER, true);
	}

	void buildUserXMLBody(WebXMLBuilder body) {
		mainProps.buildXML(body, buildingState);
		if (buildingState || includeParents) {
			body.addChild("parents");
			parents.buildXMLBody(body, buildingState);
			body.closeElements("parents", true);
		}
		localPrivileges.buildXMLBody(body);
		if (securityFilters != null && (buildingState || securityFilters.isModified())) {
			securityFilters.buildXMLBody(body);
		}
		if (securityRoles != null) {
			securityRoles.buildXMLBody(body, buildingState ? 2 : 1);
		}
	}

	/**
	 * Reads the children of the "user" element.
	 */
	class UserHandler extends AbstractHandler {

		final boolean isState;

		UserHandler(SAXSupport support, boolean isState) throws SAXSupportException {
			super(support);
			this.isState = isState;
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt atts)
			throws SAXException {
			if (depth != 1) {
				return;
			}
			if ("parents".equals(localName)) {
				parents.handleUserList(parser, isState);
			} else if ("privileges".equals(localName)) {
				localPrivileges.handlePrivileges(parser);
				localPrivileges.setModified("1".equals(atts.getValue("modified")));
			} else if ("user_security_filters".equals(localName)) {
				if (securityFilters == null) {
					securityFilters = new WebUserSecurityFiltersImpl(factory, WebUserEntityImpl.this);
				}
				securityFilters.handleSecurityFiltersState(parser, WebUserEntityImpl.this, atts);
			} else if ("sr".equals(localName)) {
				if (securityRoles == null) {
					securityRoles = new WebUserSecurityRolesImpl(WebUserEntityImpl.this, factory);
				}
				securityRoles.handleEmbeded(parser, atts);
			} else if (isState && "1".equals(atts.getValue("modified"))) {
				mainProps.markModified(localName);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
			if (depth == 1 && !"parents".equals(localName) && !"privileges".equals(localName)
					&& !"user_security_filters".equals(localName) && !"sr".equals(localName)) {
				mainProps.load(localName, getText());
			}
		}
	}

	/**
	 * The groups this entity belongs to; additions and removals are saved as membership actions
	 * on the groups.
	 */
	private class ParentList extends UpdatableUserListImpl {
		ParentList() {
			super(WebUserEntityImpl.this);
		}

		void addLazyDeltas(WebUserDelta d) {
			d.addParentsDelta(newEntries);
			d.removedParentsDelta(removedEntries);
		}
	}

	/**
	 * The account's properties by element name, with the names of those changed since loading.
	 */
	static class UserProps {
		private final Map<String, String> values = new LinkedHashMap<String, String>();
		private final Set<String> modified = new HashSet<String>();

		String get(String name) {
			return values.get(name);
		}

		void set(String name, String value) {
			values.put(name, value);
			modified.add(name);
		}

		void load(String name, String value) {
			values.put(name, value);
		}

		boolean isModified(String name) {
			return modified.contains(name);
		}

		void markModified(String name) {
			modified.add(name);
		}

		void copyFrom(UserProps other) {
			values.putAll(other.values);
			modified.addAll(other.values.keySet());
		}

		/**
		 * Writes the properties that changed, or all of them (with their modified flag) in state.
		 */
		void buildXML(WebXMLBuilder builder, boolean inState) {
			List<String> names = new ArrayList<String>(values.keySet());
			for (String name : names) {
				boolean changed = modified.contains(name);
				if (!inState && !changed) {
					continue;
				}
				String value = values.get(name);
				builder.addChild(name);
				if (inState && changed) {
					builder.addAttribute("modified", "1");
				}
				builder.addText(value == null ? "" : value);
				builder.closeElement();
			}
		}
	}
}
