package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebSecurityRoleUsers;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Tracks which users hold the owning security role in which project. The link items are the record
 * that gets saved; projectUserMap is a per-project index over them, rebuilt from the links on
 * populate and on parsing, and kept in step by every add and remove.
 */
class WebSecurityRoleUsersImpl implements WebSecurityRoleUsers {

	// This keeps a pointer to the security role which owns this
	// WebSecurityRoleUsers object.
	private WebSecurityRoleImpl ownerRole = null;

	// Factory
	private WebObjectsFactory factory = null;

	// The ingredients of a user => security role assignment link:
	// 1. WebSecurityRole
	// 2. WebProject
	// 3. WebUserEntity
	private WebLinkItemsImpl userSRLinkItems = null;

	// Provide a mapping of project ID <=> list of user entities
	private HashMap projectUserMap = null;

	// Flags
	boolean populated = false;

	// Set when links are added or removed. This flag also determines whether
	// there is anything to send back to server while saving changes.
	boolean modified = false;

	// Link cache for security role links
	static WebLinkCache securityRoleLinkCache = WebLinkCaches.getInstance().getSecurityRoleLinkCache();

	// Below are some of the strings that are hardcoded
	static String trivialPSName = "Trivial Property Set (for links)";

	static String existsPName = "Exists";

	private static String existsPValue = "237";

	// variables for logging
	private static final String CLASSNAME = WebSecurityRoleUsersImpl.class.getName();

	/**
	 * Nothing is loaded here. The first call to any public accessor or mutator runs populate(), so
	 * a role that is never queried costs no server round trip.
	 */
	public WebSecurityRoleUsersImpl(WebSecurityRoleImpl ownerSR, WebObjectsFactory factory) {
		this.ownerRole = ownerSR;
		this.factory = factory;
		this.projectUserMap = new HashMap();
	}

	/**
	 * Notifies the WebSecurityRoleUsers object that the user should be added to
	 * the owning security role of this WebSecurityRoleUsers object.
	 * 
	 * @param project
	 *            the project from where the user should be added
	 * @param user
	 *            the user to add to the owning security role of this
	 *            WebSecurityRoleUsers object.
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 */
	public void addUser(WebProject project, WebUserEntity user) throws IllegalArgumentException, WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addUser", "ENTRY", new Object[] { project, user });
		}

		try {
			// Populating after a local change would reset modified to false and replace the link
			// items, dropping unsaved edits. Populate only runs when populated is false, so it
			// must come before any change.
			if (!populated) {
				populate();
			}

			// Make sure the user is populated
			user.populate();

			// create the keys
			WebObjectInfo[] keys = new WebObjectInfo[] { ownerRole, project, user };

			// Get the link item for the key
			WebLinkItem linkItem = userSRLinkItems.add(keys);
			// Marks the link as existing through the trivial property set. A link added without
			// this value is not flagged as present.
			linkItem.getPropertySets().getItemByName(trivialPSName).getItemByName(existsPName).setValue(existsPValue);

			// Check whether this is the first time a user is added for a given
			// project
			if (projectUserMap.containsKey(project.getID())) {
				// user exists in the project
				((ArrayList) (projectUserMap.get(project.getID()))).add(user);
			} else {
				// no user exists in the project
				ArrayList userList = new ArrayList();
				userList.add(user);
				projectUserMap.put(project.getID(), userList);
			}

			// Set only after the link and map updates succeed. If populate or the link add throws,
			// the role is not marked modified.
			modified = true;
		} finally {
			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "addUser");
			}
		}
	}

	/**
	 * Returns the array of users belonging to the owning security role.
	 * 
	 * @param project
	 *            The project whose users are returned
	 * @return the WebUserEntity[] of users belonging to the project and the
	 *         security role
	 * 
	 * @throws WebObjectsException
	 */
	public WebUserEntity[] getUsers(WebProject project) throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUsers", "ENTRY", new Object[] { project });
		}

		ArrayList t_usersList = null;

		try {
			if (!populated) {
				populate();
			}

			if (projectUserMap.containsKey(project.getID())) {
				t_usersList = (ArrayList) (projectUserMap.get(project.getID()));
			}

			// A project with no assigned users returns null, not an empty array. Callers must
			// check for null.
			if (t_usersList == null) {
				return null;
			} else {
				Object[] t_users = t_usersList.toArray(new WebUserEntity[t_usersList.size()]);
				return (WebUserEntity[]) t_users;
			}

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getUsers", t_usersList);
			}

		}

	}

	/**
	 * Builds the user part of the security role XML.
	 */
	public void buildXMLBody(WebXMLBuilder xb) throws UnsupportedOperationException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "buildXMLBody", "ENTRY", new Object[] { xb });
		}

		try {

			// A new role is written even when unmodified, so its links go out with the first save.
			// Nothing is written before the link items exist.
			if (userSRLinkItems != null && (modified || ownerRole.isNew())) {
				xb.addChild("u");

				// The flags are echoed so the SRHandler that parses the response can restore them.
				xb.addAttribute("populated", populated ? "1" : "0");
				xb.addAttribute("modified", modified ? "1" : "0");

				xb.addChild("linkitems");
				userSRLinkItems.buildEmbeddedXML(xb);

				// close the "u" element
				xb.closeElements("u", true);
			}

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "buildXMLBody");
			}

		}
	}

	/**
	 * Builds the users' part of the object information that is sent to the
	 * server in the request
	 */
	void buildOis(WebXMLBuilder xb) {
		// Every key of every link (role, project, user) is registered as a dependent of the owning
		// role.
		if (userSRLinkItems != null) {
			for (int i = 0; i < userSRLinkItems.size(); i++) {
				WebLinkItem curItem = userSRLinkItems.get(i);

				for (Enumeration e1 = curItem.getKeys().elements(); e1.hasMoreElements();) {
					ownerRole.addDependent(xb, (WebObjectInfoImpl) (e1.nextElement()));
				}
			}
		}
	}

	/**
	 * Processes the user data embedded in the response
	 */
	void handleEmbeded(SAXSupport saxSupport, Attributes a) {
		new SRHandler(saxSupport, a);
	}

	/**
	 * Saves the dynamic (user) caches associated with this object.
	 */
	void save() throws WebObjectsException {
		// An unpopulated object has no local edits to save.
		if (populated && modified) {
			userSRLinkItems.save();
		}
	}

	/**
	 * Used for duplicating Links. This function replaces the DSSID in the
	 * SecurityRole with the new one
	 */
	void overrideDSSID(String DSSID) {
		if (userSRLinkItems != null) {
			for (int i = 0; i < userSRLinkItems.size(); i++) {
				WebLinkItem curItem = userSRLinkItems.get(i);

				// 44 is the security role object type
				WebSecurityRoleImpl o = (WebSecurityRoleImpl) curItem.getKeyByType(44);

				// Override DSSID only if required
				if (!o.getID().equals(DSSID)) {
					o.overrideDSSID(DSSID);
				}
			}
		}
	}

	/**
	 * This class handles the users embedded in the SecurityRole.
	 */
	class SRHandler extends AbstractHandler {

		/**
		 * The flags come straight from the response attributes. A missing attribute reads as
		 * false.
		 */
		SRHandler(SAXSupport saxSupport, Attributes a) {

			super(saxSupport);

			populated = "1".equals(a.getValue("populated"));

			modified = "1".equals(a.getValue("modified"));
		}

		/**
		 * Called when an element is started from the XML response returned by
		 * iServer
		 */
		protected void doStartElement(String nsURI, String localName, String qName, Attributes a) throws SAXException {

			// Only a direct child "linkitems" element replaces the link items. Deeper elements are
			// left to the link items' own handler.
			if (depth == 1) {
				if ("linkitems".equals(localName)) {
					try {
						userSRLinkItems = new WebLinkItemsImpl(securityRoleLinkCache.getLink(
								factory.getIServerSession()), factory);
					} catch (WebObjectsException e) {
						throw new SAXException(e);
					}
					userSRLinkItems.handleEmbedded(parser);
				}
			}
		}

		/**
		 * Rebuilds the project to users mapping once the embedded element has
		 * been read completely.
		 */
		protected void doEndElement(String nsURI, String localName, String qName) throws SAXException {

			// Depth 0 means the embedded element is complete. The map is then rebuilt from the
			// parsed links. If no "linkitems" child was seen, userSRLinkItems may still be null
			// here.
			if (depth == 0) {
				projectUserMap.clear();
				for (int i = 0; i < userSRLinkItems.size(); i++) {
					WebLinkItem curItem = userSRLinkItems.get(i);

					// 32 is the project object type, 34 the user object type
					WebProject project = (WebProject) curItem.getKeyByType(32);
					WebUserEntity user = (WebUserEntity) curItem.getKeyByType(34);

					if (projectUserMap.containsKey(project.getID())) {
						// user exists in the project
						((ArrayList) (projectUserMap.get(project.getID()))).add(user);
					} else {
						// no user exists in the project
						ArrayList userList = new ArrayList();
						userList.add(user);
						projectUserMap.put(project.getID(), userList);
					}
				}
			}
		}

	}

	/**
	 * Populate the user information for this security role
	 * 
	 * @throws WebObjectsException
	 */
	void populate() throws WebObjectsException {

		// A new role has nothing on the server, so it starts with an empty link set instead of
		// querying the cache.
		if (ownerRole.isNew()) {
			userSRLinkItems = new WebLinkItemsImpl(securityRoleLinkCache.getLink(factory.getIServerSession()), factory);
			projectUserMap.clear();
		} else {
			WebObjectInfo[] group_rolekey = new WebObjectInfo[] { ownerRole };
			userSRLinkItems = (WebLinkItemsImpl) (securityRoleLinkCache.getItems(group_rolekey, factory
					.getIServerSession()));
			projectUserMap.clear();
			for (int i = 0; i < userSRLinkItems.size(); i++) {
				WebLinkItem curItem = userSRLinkItems.get(i);

				// 32 is the project object type, 34 the user object type
				WebProject project = (WebProject) (curItem.getKeyByType(32));
				WebUserEntity user = (WebUserEntity) (curItem.getKeyByType(34));

				if (projectUserMap.containsKey(project.getID())) {
					// user exists in the project
					((ArrayList) (projectUserMap.get(project.getID()))).add(user);
				} else {
					// no user exists in the project
					ArrayList userList = new ArrayList();
					userList.add(user);
					projectUserMap.put(project.getID(), userList);
				}
			}
		}

		// After populate the local state matches the server, so pending-change tracking restarts
		// from clean.
		this.populated = true;
		this.modified = false;
	}

	/**
	 * Returns the number of projects from which users have been added to this
	 * role
	 * 
	 * @return the number of items in the userProject map
	 * 
	 * @throws WebObjectsException
	 */
	public int size() throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
		}

		int t_size = 0;

		try {
			if (!populated) {
				populate();
			}

			// This counts projects, not users. For example, three users in one project and one in
			// another gives 2.
			t_size = projectUserMap.size();

			return t_size;

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "size", Integer.valueOf(t_size));
			}

		}

	}

	/**
	 * Gets all the keys(projects) for which users have been added to this role
	 * 
	 * @return the keys of type WebProject[]
	 * 
	 * @throws WebObjectsException
	 */
	public WebProject[] getKeys() throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKeys", "ENTRY");
		}

		WebProject[] t_keys = null;

		try {
			if (!populated) {
				populate();
			}

			// The map keys are project ID values, not WebProject objects, so the projects are
			// taken from the link items whose project ID is a key of the map, once per ID.
			ArrayList t_projects = new ArrayList();
			HashMap t_seen = new HashMap();
			for (int i = 0; i < userSRLinkItems.size(); i++) {
				WebLinkItem curItem = userSRLinkItems.get(i);
				WebProject project = (WebProject) (curItem.getKeyByType(32));
				if (projectUserMap.containsKey(project.getID()) && !t_seen.containsKey(project.getID())) {
					t_seen.put(project.getID(), project);
					t_projects.add(project);
				}
			}
			Object[] tArray = t_projects.toArray(new WebProject[t_projects.size()]);
			t_keys = (WebProject[]) tArray;

			return t_keys;

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getKeys", t_keys);
			}

		}

	}

	/**
	 * Deletes all users from all the projects in which users have been added to
	 * this role
	 * 
	 * @throws WebObjectsException
	 */
	public void removeAllUsers() throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "removeAllUsers", "ENTRY");
		}

		try {
			if (!populated) {
				populate();
			}

			userSRLinkItems.clear();
			projectUserMap.clear();
			modified = true;

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "removeAllUsers");
			}

		}

	}

	/**
	 * Deletes all the users belonging to a particular project and belonging to
	 * this role
	 * 
	 * @param project
	 *            the project from which the users have to be deleted
	 * 
	 * @throws WebObjectsException
	 */
	public void removeAllUsers(WebProject project) throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "removeAllUsers", "ENTRY", new Object[] { project });
		}

		try {
			if (!populated) {
				populate();
			}

			// Removing the map entry first means a second call for the same project finds nothing
			// and leaves modified unchanged.
			ArrayList userList = (ArrayList) projectUserMap.remove(project.getID());

			if (userList != null) {
				for (int i = 0; i < userList.size(); i++) {
					WebObjectInfo[] keys = new WebObjectInfo[] { ownerRole, project,
							(WebObjectInfo) (userList.get(i)) };
					userSRLinkItems.remove(keys);
					modified = true;
				}
			}

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "removeAllUsers");
			}

		}

	}

	/**
	 * Deletes the user of the given project from this role
	 * 
	 * @param project
	 *            the project from which the user has to be deleted
	 * @param user
	 *            the user who has to be deleted
	 * 
	 * @throws WebObjectsException
	 */
	public void removeUser(WebProject project, WebUserEntity user) throws WebObjectsException {

		// add logging - entry
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "removeUser", "ENTRY", new Object[] { project });
		}

		try {
			if (!populated) {
				populate();
			}

			// The link is removed and modified is set even if the user was never assigned.
			WebObjectInfo[] keys = new WebObjectInfo[] { ownerRole, project, user };

			userSRLinkItems.remove(keys);
			modified = true;

			ArrayList userList = (ArrayList) projectUserMap.get(project.getID());

			if (userList != null) {
				// Walks backward so removing an element does not shift the indexes still to visit.
				// All entries with a matching ID are removed, including duplicates.
				for (int i = userList.size() - 1; i >= 0; i--) {
					WebUserEntity anotherUser = (WebUserEntity) (userList.get(i));
					if (((WebObjectInfo) anotherUser).getID().equals(user.getID())) {
						userList.remove(i);
					}
				}
			}

		} finally {

			// add logging - exit
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "removeUser");
			}

		}

	}

}
