/*
 * Models a security role as an editable privilege list, a role-users list created on first use and
 * privilege categories built on first use, and moves all three to and from XML. Parsing starts in
 * handleBody: a "scrl" element installs ScrlHandler, which passes "privileges" children to the
 * privilege list and "u" children to the role users. buildXMLBody writes the same "scrl" structure
 * back. The buildingState flag is set only inside saveXMLState and decides whether the users list
 * is written. isDirty and markAsUnmodified combine the base object's state with both lists.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebSecurityRoleUsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebSecurityRoleImpl extends WebObjectInfoImpl implements WebSecurityRole {

	private WebEditablePrivilegesImpl privileges;
	private WebPrivilegeCategories privilegeCategories;

	private WebSecurityRoleUsersImpl securityRoleUsers;
	/**
	 * True only while saveXMLState is running buildXML, so that buildXMLBody adds the users' state
	 * only when the full state is written.
	 */
	private boolean buildingState = false;

	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebSecurityRoleImpl";

	/**
	 * Default constructor.
	 */
	WebSecurityRoleImpl(WebObjectsFactory factory) {
		super(factory, 44);
		// The privilege list is created here so getPrivileges, isDirty, markAsUnmodified and
		// buildXMLBody can use it without null checks.
		privileges = new WebEditablePrivilegesImpl(this.factory, null);
	}

	/**
	 * Constructor which sets the object ID.
	 */
	WebSecurityRoleImpl(WebObjectsFactory factory, String ID) {
		super(factory, ID, 44);
		privileges = new WebEditablePrivilegesImpl(this.factory, null);
	}

	public WebEditablePrivileges getPrivileges() {
		return privileges;
	}

	public WebSecurityRoleUsers getSecurityRoleUsers() {
		if (securityRoleUsers == null) {
			// Created once and then reused; the other methods treat a null field as "no users
			// loaded" and skip the users.
			securityRoleUsers = new WebSecurityRoleUsersImpl(this, factory);
		}

		return securityRoleUsers;
	}

	WebPrivilegeCategories getPrivilegeCategories() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "getPrivilegeCategories",
					"ENTRY");

		try {
			if (privilegeCategories == null) {
				// Should we initialize using the categories from the
				// privilege config file?
				PrivilegeCategoryLoaderImpl pcl = PrivilegeCategoryLoaderImpl
						.getInstance();
				// With a loaded privilege config file, the categories come from the loader;
				// otherwise the existing privileges form a single category.
				if (pcl.isPrivilegeConfigFileLoaded()) {
					privilegeCategories = new WebSecurityRolePrivilegeCategoriesImpl(
							factory, this, pcl.getCategoryTypes(), pcl
									.getCategoryPrivileges(), pcl
									.getCategoryNameKeys(), pcl
									.getResourceName());
				} else {
					// Create the one "ALL" privilege item and fill it with our
					// existing privileges
					int[] allTypes = new int[privileges.size()];
					for (int i = 0; i < privileges.size(); i++) {
						allTypes[i] = privileges.get(i).getType();
					}
					
					// Fallback: one category of type 0 holds each privilege's type in list order,
					// so privileges of types 5, 7 and 9 give the single row {5, 7, 9}.
					int[][] privilegeTypesByCategory = new int[1][];
					privilegeTypesByCategory[0] = allTypes;
					privilegeCategories = new WebSecurityRolePrivilegeCategoriesImpl(
							factory,this,new int[]{0}, privilegeTypesByCategory,null,null);
				}
			}
			return privilegeCategories;
		} finally {
			// The RETURN entry is logged in finally, so it is also written when building the
			// categories throws.
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME,
						"getPrivilegeCategories", "RETURN", privilegeCategories);
		}
	}

	/**
	 * Sets the Name property of this Security Role. The supplied name will be
	 * used if this object is saved and a new Security Role is created.
	 * 
	 * @param name
	 *            The name to set for this object
	 */
	public void setName(String name) {
		super.setNameImpl(name);
	}

	void handleBody(SAXSupport parser, String sTagName, AttributesXt attrs)
			throws SAXException {
		if ("scrl".equals(sTagName)) {
			new ScrlHandler(parser);
		}
	}

	void buildOis(WebXMLBuilder builder) {
		super.buildOis(builder);
	}

	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild("scrl");
		privileges.buildXMLBody(builder);

		// We need to output some state info for the users list,
		// but only when the entire state is being output.
		if (buildingState && null != securityRoleUsers)
			securityRoleUsers.buildXMLBody(builder);

		builder.closeElements("scrl", true);
	}

	public boolean isDirty() {
		return super.isDirty() || privileges.isModified()
				|| (null != securityRoleUsers && securityRoleUsers.modified);
	}

	void markAsUnmodified() {
		super.markAsUnmodified();
		privileges.setModified(false);
		if (null != securityRoleUsers)
			securityRoleUsers.modified = false;
	}

	protected void saveXMLState(WebXMLBuilder builder, int mode) {
		builder.addChild("state");
		try {
			// Mode 2 always writes the body; mode 1 writes it only when dirty or new; any other
			// mode leaves an empty "state" element.
			if (mode == 2
					|| (mode == 1 && (isDirty() || isNew()))) {
				buildingState = true;
				buildXML(builder);
			}
		} finally {
			builder.closeElements("state", true);
			// Reset in finally so a failed buildXML cannot leave later buildXMLBody calls writing
			// users.
			buildingState = false;
		}
	}

	public boolean restoreState(SAXSupport parser, String url,
			String localName, String qname, Attributes attrs) {
		try {
			// A parse failure is reported as false instead of passing on the SAXException.
			handleEmbedded(parser);
		} catch (SAXException se) {
			return false;
		}
		return true;
	}

	void overrideDSSID(String DSSID) {
		super.overrideDSSID(DSSID);
		if (null != this.securityRoleUsers)
			this.securityRoleUsers.overrideDSSID(DSSID);
	}

	void postSave() throws WebObjectsException {
		if (null != this.securityRoleUsers)
			this.securityRoleUsers.save();
	}

	class ScrlHandler extends AbstractHandler {
		ScrlHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String locName, String qName,
				AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				if (locName.equals("privileges")) {
					// Callbacks won't give us attributes, so we have to get the
					// flag here!
					boolean isModified = "1".equals(attrs.getValue("modified"));
					privileges.handlePrivileges(parser);
					privileges.setModified(isModified);
				} else if (locName.equals("u")) {
					if (null == securityRoleUsers)
						securityRoleUsers = (WebSecurityRoleUsersImpl) getSecurityRoleUsers();

					// getSecurityRoleUsers guarantees a users object, so a "u" child always has
					// somewhere to go.
					securityRoleUsers.handleEmbeded(parser, attrs);
				}
			}
		}

		protected void doEndElement(String uri, String locName, String qName)
				throws SAXException {
		}
	}
}
