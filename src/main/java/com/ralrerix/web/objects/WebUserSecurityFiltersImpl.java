/*
 * Holds one user's security filter assignments as a map from project to filter. Every put, remove
 * and clear is also recorded in the owner user's delta. populate fills the map from the server by
 * sending a user account service request and parsing the response with SecurityFilterMainHandler,
 * which hands each "security_filter_map" entry to SecurityFiltersHandler. Restored state enters
 * through the same handler via handleSecurityFiltersState. buildOis and buildXMLBody write the map
 * back out, using the same sf_id and pid attributes that the handler reads.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUserSecurityFilters;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebUserSecurityFiltersImpl implements WebUserSecurityFilters {

	private WebObjectsFactory factory;
	private WebUserEntityImpl ownerUser;

	/**
	 * Keys are projects and values are security filters; a project maps to at most one filter.
	 */
	private HashMap /* <WebProject, WebMDSecurityFilter> */projectFilterMap;

	/**
	 * Set to true only after populate succeeds or state has been restored.
	 */
	private boolean isPopulated;

	private boolean isModified;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserSecurityFiltersImpl";

	WebUserSecurityFiltersImpl(WebObjectsFactory factory, WebUserEntityImpl user) {
		this.factory = factory;
		this.ownerUser = user;
		this.isPopulated = false;
		reset();
	}

	private void reset() {
		projectFilterMap = new HashMap();
		isModified = false;
	}

	class SecurityFiltersHandler extends AbstractHandler {

		WebObjectInfoImpl mainHandler;

		SecurityFiltersHandler(SAXSupport parser, WebObjectInfoImpl mainHandler) {
			super(parser);
			// Calls the outer reset, which replaces the map and clears isModified before entries
			// are parsed. Anything held locally is therefore replaced by the parsed entries.
			reset();
			this.mainHandler = mainHandler;
		}

		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws SAXException {
		}

		protected void doStartElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {
			if (localName.equals("security_filter_map")) {
				String sfID = attrs.getValue("sf_id");
				String proID = attrs.getValue("pid");
				// Both IDs are resolved through the main handler's dependents. A repeated pid
				// overwrites the earlier filter.
				projectFilterMap.put(mainHandler.getDependent(proID),
						mainHandler.getDependent(sfID));
			}
		}

	}

	class SecurityFilterMainHandler extends WebObjectInfoImpl {

		SecurityFilterMainHandler() {
			super(WebUserSecurityFiltersImpl.this.factory, 0);
		}

		void handleBody(SAXSupport parser, String localName,
				AttributesXt attrs) throws SAXException {
			// Only a "user_acct_svc_results" element starts entry parsing, so a response without
			// it leaves the map and flags as they were.
			if (localName.equals("user_acct_svc_results")) {
				new SecurityFiltersHandler(parser, this);
			}
		}
	}

	public void put(WebProject p, WebMDSecurityFilter sf) throws IllegalArgumentException {
		final String METHODNAME = "put";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
					new Object[] { p, sf });
		}
		try {
			if (sf == null || p == null)
				throw new IllegalArgumentException(
						"Cannot pass null to add method");
			// An existing filter for the project is replaced in the map, and an add delta is
			// recorded with the project and filter IDs.
			projectFilterMap.put(p, sf);
			ownerUser.getDelta().addSecurityFilterDelta(p.getID(), sf.getID());
			isModified = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	public WebMDSecurityFilter get(WebProject p) {
		final String METHODNAME = "get";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", p);
		}
		WebMDSecurityFilter res = null;
		try {
			res = (WebMDSecurityFilter) projectFilterMap.get(p);
			return res;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
						res);
			}
		}
	}

	public void remove(WebProject key) {
		final String METHODNAME = "remove";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", key);
		}
		try {
			// Removing a project that is not in the map throws instead of doing nothing.
			if (!projectFilterMap.containsKey(key)) {
				throw new IllegalArgumentException("Item not found in collection.");
			}
			WebObjectInfo oi = (WebObjectInfo) projectFilterMap.get(key);
			projectFilterMap.remove(key);
			// A remove delta is recorded only when a filter was stored for the key.
			if (oi != null)
				ownerUser.getDelta().removeSecurityFilterDelta(key.getID(),
						oi.getID());
			isModified = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	public void clear() {
		final String METHODNAME = "clear";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
		}
		try {
			Set keys = projectFilterMap.keySet();
			Iterator iter = keys.iterator();
			// A remove delta is recorded for every stored pair before the map is emptied, and
			// isModified is set even when the map was already empty.
			while (iter.hasNext()) {
				WebProject key = (WebProject) iter.next();
				WebObjectInfo oi = (WebObjectInfo) projectFilterMap.get(key);
				if (oi != null)
					ownerUser.getDelta().removeSecurityFilterDelta(key.getID(),
							oi.getID());
			}
			projectFilterMap.clear();
			isModified = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
					String.valueOf(projectFilterMap.size()));
		}
		return projectFilterMap.size();
	}

	public WebProject[] getKeys() {
		final String METHODNAME = "getKeys";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
		}
		WebProject[] keys = null;
		try {
			Set temp = projectFilterMap.keySet();
			Iterator iter = temp.iterator();
			// The array follows HashMap iteration order, which has no defined order.
			keys = new WebProject[temp.size()];
			int i = 0;
			while (iter.hasNext()) {
                keys[i] = (WebProject) iter.next();
                i++;
            }
            return keys;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
                        keys);
            }
        }
    }

    boolean isPopulated() {
        return isPopulated;
    }

    boolean isModified() {
        return isModified;
    }

    /**
     * This function will populate the security filter collection with the security filters
     * assigned to the owner user, as returned by the server.
     */
    void populate() throws WebObjectsException {

        StringBuffer temp = new StringBuffer();

        // The request names the owner user by ID and sets include_group to 0.
        temp.append("<mi><user_acct_svcs>");
        temp.append("<user_acct_svc>");
        temp.append("<user_acct_svc_method>7</user_acct_svc_method>");
        temp.append("<u did=\"" + ownerUser.getID() + "\" />");
        temp.append("<include_group>0</include_group>");
        temp.append("</user_acct_svc>");
        temp.append("</user_acct_svcs></mi>");

        IDSSXMLConfigServer configServer = DSSXMLClassFactory
                .getServerSessionInstance().getConfigServer();

        String results = null;

        try {
            // The server call needs the factory session's ID. An API failure is wrapped in
            // WebObjectsException.
            results = configServer.SubmitUserDelta(factory.getIServerSession()
                    .getSessionID(), temp.toString());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        SecurityFilterMainHandler handler = new SecurityFilterMainHandler();
        try {
            handler.handleStandalone(results);
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (IOException e) {
            throw new WebObjectsException(e);
        }

        // This is reached only after the request and the parse both succeed, so a failed populate
        // leaves isPopulated unchanged.
        isPopulated = true;
    }

    void handleSecurityFiltersState(SAXSupport parser,
            WebObjectInfoImpl mainHandler, Attributes attrs) {
        new SecurityFiltersHandler(parser, mainHandler);
        // This runs after the handler's constructor, whose reset cleared isModified, so the
        // restored "modified" attribute decides the final value: "1" means true, and anything
        // else, including a missing attribute, means false.
        isModified = "1".equals(attrs.getValue("modified"));
        isPopulated = true;
    }

    void buildOis(WebXMLBuilder builder) {
        Set otherOis = projectFilterMap.keySet();
        Iterator iter = otherOis.iterator();

        while (iter.hasNext()) {
            WebObjectInfoImpl projectOi = (WebObjectInfoImpl) iter.next();
            WebObjectInfoImpl securityFilterOi = (WebObjectInfoImpl) projectFilterMap
                    .get(projectOi);
            // Both the project and its filter are registered as dependents of the owner user,
            // giving the pid and sf_id written by buildXMLBody something to refer to.
            ownerUser.addDependent(builder, projectOi);
            ownerUser.addDependent(builder, securityFilterOi);

        }
    }

    void buildXMLBody(WebXMLBuilder builder) {
        Iterator keyIter = projectFilterMap.keySet().iterator();
        builder.addChild("user_security_filters");
        // The modified flag is written as "1" or "0", the form handleSecurityFiltersState reads
        // back.
        builder.addAttribute("modified", isModified ? "1" : "0");
        while (keyIter.hasNext()) {
            WebObjectInfoImpl projectInfo = (WebObjectInfoImpl) keyIter.next();
            WebObjectInfoImpl sfInfo = (WebObjectInfoImpl) projectFilterMap
                    .get(projectInfo);
            builder.addChild("security_filter_map");
            builder.addAttribute("sf_id", sfInfo.idAttr);
            builder.addAttribute("pid", projectInfo.idAttr);
            builder.closeElement();
        }
        builder.closeElements("user_security_filters", true);
    }
}
