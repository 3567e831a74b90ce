package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Users to Roles implementation class
 *  
 */
class WebUserSecurityRolesImpl implements WebUserSecurityRoles {
    /** Owning user */
    private WebUserEntityImpl        owner = null;

	/** Factory used to generate object */
	private WebObjectsFactory        factory = null;

    /** Link items */
	private WebLinkItemsImpl         userSRLinkItems = null;

    /** Project to roles map */
	private HashMap                  projectRoleMap = null;

    /** Has collection been populated? */
    boolean                     populated = false;

	/** Has collection been modified? */
	boolean                     modified = false;

    /** Link cache used to store/retrieve links */
	static WebLinkCache              linkCache = WebLinkCaches.getInstance().getSecurityRoleLinkCache();
    /** Trivial property set name */
	static String                    trivialPSName = "Trivial Property Set (for links)";

    /** Dummy property name */
	static String                    existsPName = "Exists";

    /**
     * Constructor.
     *
     * @param owner Owning user.
     */
    public WebUserSecurityRolesImpl(WebUserEntityImpl owner, WebObjectsFactory factory) {
        // The link items stay null until populate() or the embedded-XML handler sets them; the
        // roles map is created here so it is never null.
        this.owner = owner;
        this.factory = factory;
        userSRLinkItems = null;
        projectRoleMap = new HashMap();
	}

    /**
     * Add a security role to the user
     *
     * @param project Project containing role.
     * @param role Role to add.
     */
    public void addRole(WebProject project, WebSecurityRole role) throws IllegalArgumentException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "addRole", "ENTRY", new Object[]{project, role});
        try {
	        if (!populated) {
		        populate();
	        }

	        // Add link to user
	        role.populate();
	        WebObjectInfo[] keys = {
		        owner, project, role
	        };
	        // Marks the new link's placeholder property as default so the link item has a value to
	        // save.
	        userSRLinkItems.add (keys).getPropertySets().getItemByName(trivialPSName).getItemByName(existsPName).setUseDefault(true);
        	// One project maps to a list of roles; a project seen for the first time gets a new
        	// list.
        	if (projectRoleMap.containsKey(project)) {
	        	((ArrayList)projectRoleMap.get(project)).add(role);
	        } else {
	        	ArrayList list = new ArrayList();
	        	list.add(role);
	        	projectRoleMap.put(project, list);
	        }
		        // The owner's privileges are updated in memory as soon as the role is added, not
		        // at save time.
		        owner.addRolePrivileges(role, project);
          
	        modified = true;
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addRole");
        }
    }

    /**
     * Get all of the roles for a particular project that a user has.
     *
     * @param project Project to get roles for.
     *
     * @return All roles for supplied project.
     */
    public WebSecurityRole[] getRoles(WebProject project) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getRoles", "ENTRY", new Object[]{project});
        WebSecurityRole[] result = null;
        try {
	        if (!populated) {
		        populate();
	        }

        	// A project with no roles gives null, not an empty array.
        	if (projectRoleMap.containsKey(project)) {
	        	ArrayList roleList = (ArrayList)projectRoleMap.get(project);
	            if (roleList != null) {
		            result = (WebSecurityRole[]) roleList.toArray(new WebSecurityRole[roleList.size()]);
	            }
	        }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "getRoles", result);
        }

        return(result);
    }

    /**
     * Remove all security roles for the supplied project.
     *
     * @param project Project to remove roles for.
     */
    public void removeAllRoles(WebProject project) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "removeAllRoles", "ENTRY", new Object[]{project});
        try {
	        if (!populated) {
		        populate();
	        }

	        ArrayList oldList = (ArrayList)projectRoleMap.remove(project);
	        if (oldList != null) {
	            for (int i = 0; i < oldList.size(); i ++) {
	                // Remove items from link
			        WebObjectInfo[] keys = {
				        owner, project, (WebObjectInfo)oldList.get(i)
			        };
			        // Each role for the project is unlinked and its privileges are taken back from
			        // the owner.
			        userSRLinkItems.remove(keys);
		            modified = true;
			        owner.removeRolePrivileges((WebSecurityRole)oldList.get(i), project);
	            }
	        }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "removeAllRoles");
        }
    }

    /**
     * Remove all security roles.
     */
    public void removeAllRoles() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "removeAllRoles", "ENTRY");
        try {
	        if (!populated) {
		        populate();
	        }

	        WebLinkItem linkItem;

	        // Walks backwards so removing index i does not shift the items still to be visited.
	        for (int i = userSRLinkItems.size()-1; i >= 0; i--) {
	            linkItem = userSRLinkItems.get(i);
	            // 44: security role key, 32: project key
	            WebSecurityRole role = (WebSecurityRole)linkItem.getKeyByType(44);
	            WebProject project = (WebProject)linkItem.getKeyByType(32);
	            owner.removeRolePrivileges(role, project);

	            // Privileges are removed from the owner before the link item is dropped, while its
	            // role and project keys are still readable.
	            userSRLinkItems.remove(i);
	        }
	        projectRoleMap.clear();
	        modified = true;
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "removeAllRoles");
        }
    }

    /**
     * Get all projects with associate security roles.
     *
     * @return All projects with roles.
     */
    public WebProject[] getKeys() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getKeys", "ENTRY");
        WebProject[] result = null;
        try {
	        if (!populated) {
		        populate();
	        }

			// The array has one entry per project that has at least one role in the map.
			result = (WebProject[]) projectRoleMap.keySet().toArray(new WebProject[projectRoleMap.keySet().size()]);
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "getKeys", result);
        }

		return(result);
    }

    /**
     * Get number of security roles.
     *
     * @return Number of security roles.
     */
    public int size() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
        int result = 0;
        try {
	        if (!populated) {
		        populate();
	        }
	           
	        // Counts role entries across all projects, so a role held in two projects counts
	        // twice.
	        Iterator it = projectRoleMap.values().iterator();
	        while (it.hasNext()) {
	            ArrayList am = (ArrayList)it.next();
	            if (am != null) {
	            	result += am.size();
	            }
	        }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "size", Integer.valueOf(result));
        }
        
        return(result);
    }

    /**
     * Populate security role collection.
     */
    void populate() throws WebObjectsException {
        // If user is not new or the result of "saving as"
        if (!owner.isNewUser() && !owner.isCopiedUser()) {
	        WebObjectInfo[] keysM = {
		        owner
	        };

	        // Existing users read their links from the shared link cache keyed by this user; the
	        // map is then rebuilt from those links so both views agree.
	        userSRLinkItems = (WebLinkItemsImpl)linkCache.getItems(keysM, factory.getIServerSession());
         	projectRoleMap.clear();
	        int i = 0;
	        for (i = 0; i < userSRLinkItems.size(); i ++) {
	            WebLinkItem linkItem = userSRLinkItems.get(i);
	            // 32: project key, 44: security role key
	            WebProject project = (WebProject)linkItem.getKeyByType(32);
	            WebSecurityRole role = (WebSecurityRole)linkItem.getKeyByType(44);
	            if (projectRoleMap.containsKey(project)) {
	            	ArrayList am = (ArrayList)projectRoleMap.get(project);
	            	am.add(role);
	            } else {
	                ArrayList am = new ArrayList();
	                am.add(role);
	                projectRoleMap.put(project, am);
	            }
	        }
        } else {
        	   // New or copied users have no stored links, so they start with an empty link
        	   // collection from the cache's link definition.
        	   userSRLinkItems = new WebLinkItemsImpl(linkCache.getLink(factory.getIServerSession()), factory);
	        // Empty array list
	        projectRoleMap.clear();
        }

        // Loading resets modified, so a save right after populate writes nothing.
        populated = true;
        modified = false;
    }

    /**
     * Overrides all DSS IDs with new DSS ID
     */
    void overrideDSSID(String newID) {
        if (userSRLinkItems != null) {
	        for (int i = 0; i < userSRLinkItems.size(); i ++) {
	            // 34: user key
	            WebUserEntityImpl offendingRef =
	                (WebUserEntityImpl)userSRLinkItems.get(i).getKeyByType(34);
	            // Only user keys whose ID differs from newID are rewritten.
	            if (!offendingRef.getID().equals(newID)) {
	                offendingRef.overrideDSSID(newID);
	            }
	        }
        }
    }

    /**
     * Save items.
     */
    void save() throws WebObjectsException{
        // Nothing is written unless the roles were loaded and then changed; on save the owner's
        // cached full privileges are flushed so they are recomputed.
        if (populated) {
	        if (modified) {
		        userSRLinkItems.save();
		        owner.flushFullUserPrivileges();
	        }
        }
    }

    /**
     * Update the XML with the user's role to project information
     *
     * @param builder The XML builder being used to build the XML output
     * @param xmlMode The XML mode
     */
	public void buildXMLBody(WebXMLBuilder builder, int xmlMode) throws UnsupportedOperationException {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "buildXMLBody", "ENTRY", new Object[]{builder, Integer.valueOf(xmlMode)});
        try {
	        if (userSRLinkItems != null) {
		        // The section is written in mode 2, after a change, or for a copied user; a copied
		        // user's roles are not read back from the server, so they must travel in the XML.
		        if (xmlMode == 2 || modified || owner.isCopiedUser()) {
			        builder.addChild("sr");
			        // The populated and modified flags are written so SRHandler can restore the
			        // same state when this XML is parsed back.
			        builder.addAttribute("populated", populated ? "1" : "0");
			        builder.addAttribute("modified", modified ? "1" : "0");
			        builder.addChild("linkitems");

			        userSRLinkItems.buildEmbeddedXML(builder);

			        builder.closeElements("sr", true);
		        }
	        }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "buildXMLBody");
        }
    }

    /**
     * Build object information stream so objects referred by this user's
     * security role can be loaded correctly.
     *
     * @param builder XML builder receiving the dependents.
     */
    void buildOis(WebXMLBuilder builder) {
        if (userSRLinkItems != null) {
	        for (int i = 0; i < userSRLinkItems.size(); i ++) {
	            Enumeration keysE = userSRLinkItems.get(i).getKeys().elements();

	            while (keysE.hasMoreElements()) {
	                WebObjectInfoImpl refToAdd = (WebObjectInfoImpl)keysE.nextElement();

	                owner.addDependent(builder, refToAdd);
	            }
	        }
        }
    }

    /**
     * Handle embeded items.
     *
     * @param parser SAX Parser.
     */
	void handleEmbeded(SAXSupport parser, Attributes attributes) {
        new SRHandler(parser, attributes);
    }

    class SRHandler extends AbstractHandler {
        SRHandler(SAXSupport parser, Attributes attributes) {
            super(parser);
	        // The flags come from the attributes of the sr element; a missing attribute reads as
	        // false.
	        populated = "1".equals(attributes.getValue("populated"));
	        modified = "1".equals(attributes.getValue("modified"));
        }

        protected void doStartElement
            (String namespaceURI, String localName, String qualifiedName, Attributes atts)
            throws SAXException {
			// Only a linkitems element directly under sr starts a fresh link collection, which
			// then parses its own children.
			if (depth == 1
			    && "linkitems".equals(localName)) {
			    //Link Items
	            try {
		            userSRLinkItems = new WebLinkItemsImpl (linkCache.getLink(factory.getIServerSession()), factory);
	            }
	            catch (WebObjectsException owe) {
		            // The checked WebObjectsException is wrapped so it can leave the SAX callback.
		            throw new SAXException(owe);
	            }

	            userSRLinkItems.handleEmbedded(parser);
			}
		}

        protected void doEndElement(String namespaceURI, String localName, String qualifiedName)
            throws SAXException {
            // At the end of the sr element the project map is rebuilt from the parsed links, as
            // populate() does for server data.
            if (depth == 0) {
	            // Empty array list
		        projectRoleMap.clear();
		        WebProject project;
		        WebSecurityRole role;
		        WebLinkItem linkItem;
		        int i = 0;
		        for (i = 0; i < userSRLinkItems.size(); i ++) {
		            linkItem = userSRLinkItems.get(i);
		            project = (WebProject)linkItem.getKeyByType(32);
		            role = (WebSecurityRole)linkItem.getKeyByType(44);

		            if (projectRoleMap.containsKey(project)) {
		            	((ArrayList)projectRoleMap.get(project)).add(role);
		            } else {
		            	ArrayList am = new ArrayList();
		            	am.add(role);
		            	projectRoleMap.put(project, am);
		            }
		        }
            }
        }
    }

    /**
     * Add a security role to this user's role set (Alternative Interface)
     *
     * @param project SecurityRole's project
     * @param role SecurityRole to add
     */
    public void put(WebProject project, WebSecurityRole role) throws IllegalArgumentException, WebObjectsException {
        addRole(project, role);
    }

    /**
     * Get the user's security role for a particular project (Alternative Interface)
     *
     * @param project Project to retrieve security role
     * @return User's security role for given project
     */
    public WebSecurityRole get(WebProject project) throws WebObjectsException {
        WebSecurityRole result = null;
        WebSecurityRole[] roles = getRoles(project);

        if (roles != null && roles.length > 0) {
            // Only the first role in the project's list is returned; any others are ignored by
            // this method.
            result = roles[0];
        }

        return(result);
    }

    /**
     * Remove user's security role for a particular project (Alternative Interface)
     *
     * @param project Project to remove the user's security role
     */
    public void remove(WebProject project) throws WebObjectsException {
        removeAllRoles(project);
    }

    /**
     * Clear all security roles for this user (Alternative Interface)
     */
    public void clear() throws WebObjectsException {
        removeAllRoles();
    }

    /**
     * remove one user role for a project
     * @param rhs project of the role
     * @param lhs role to remove
     */
    public void removeRole(WebProject rhs, WebSecurityRole lhs) throws WebObjectsException {
		try {
			if (!populated) {
		    	populate();
			}

	    	WebObjectInfo[] keys = {
				owner, rhs, lhs
	    	};
	    	// The link is removed by its owner, project and role keys before the in-memory list is
	    	// updated.
	    	userSRLinkItems.remove(keys);

			modified = true;
			ArrayList oldList = (ArrayList)projectRoleMap.get(rhs);
	        if (oldList != null) {
	            for (int i = 0; i < oldList.size(); i ++) {
	            	// Roles are matched by ID, not by object identity, so a different instance of
	            	// the same role matches.
	            	if (((WebSecurityRole)oldList.get(i)).getID().equals(lhs.getID())) {
	            		oldList.remove(i);
				        owner.removeRolePrivileges(lhs, rhs);
	            	}
	            }
	        }
		} finally {
        	if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "removeRole");
		}
    }

    /** class name for logging context */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserSecurityRolesImpl";

}
