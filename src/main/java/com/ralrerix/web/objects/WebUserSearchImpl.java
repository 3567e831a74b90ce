/*
 * Answers a user search that combines up to three optional criteria: a generic search object, a
 * security filter within a project, and a security role. getResults runs each criterion that is
 * set and returns the users every active criterion agrees on. To do that it sorts each result list
 * by object ID and intersects the lists pairwise in mergeSortedList. The criteria can be written
 * as a "userSearch" XML element by saveXMLState and read back through StateHandler. clear resets
 * all four criteria fields.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebUserSearchImpl implements WebUserSearch {
	/**
	 * Orders objects by ID, ignoring case; mergeSortedList relies on its lists being sorted with
	 * this same comparator.
	 */
	class IDComp implements Comparator<WebObjectInfo> {
		public int compare(WebObjectInfo o1, WebObjectInfo o2)
				throws ClassCastException {
			return o1.getID().compareToIgnoreCase(o2.getID());
		}
	}
	class StateHandler extends AbstractHandler {

		StateHandler(SAXSupport parserParent, String namespaceURI,
				String localName, String qName, Attributes attrs) {
			super(parserParent);
		}

		@Override
		protected void doStartElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {
			// Only direct children of the restored element are read, so attributes of elements
			// nested inside the embedded search are not mistaken for criteria.
			if (depth == 1) {
				if ("filter".equals(localName)) {
					String did = attrs.getValue("did");
					_filter = new WebMDSecurityFilterImpl(_factory, did);
				} else if ("role".equals(localName)) {
					String did = attrs.getValue("did");
					_role = new WebSecurityRoleImpl(_factory, did);
				} else if ("project".equals(localName)) {
					// The "id" and "status" attributes go through Integer.parseInt, so a missing
					// or non-numeric value throws NumberFormatException while parsing.
					_proj = new WebProjectInstanceImpl(_factory);
					((WebProjectInstanceImpl) _proj).setID(Integer
							.parseInt(attrs.getValue("id")));
					((WebProjectInstanceImpl) _proj)
							.setProjectDescription(attrs.getValue("desc"));
					((WebProjectInstanceImpl) _proj).setProjectDSSID(attrs
							.getValue("did"));
					((WebProjectInstanceImpl) _proj).setProjectName(attrs
							.getValue("name"));
					((WebProjectInstanceImpl) _proj)
							.setStatusInternal(Integer.parseInt(attrs
									.getValue("status")));
				} else if ("search".equals(localName)) {
					// The rest of the embedded search XML is handed to the new search object
					// through the same parser.
					_searchObj = new WebSearchImpl(_factory);
					((WebSearchImpl) _searchObj).handleEmbedded(this.parser);
				}
			}
		}

		@Override
		protected void doEndElement(String namespaceURI, String localName,
				String qName) {

		}
	}

	private WebObjectsFactory _factory;
	private WebMDSecurityFilter _filter;
	private WebSecurityRole _role;
	private WebProjectInstance _proj;
	private WebSearch _searchObj;
	/**
	 * Static, so every instance shares one security filter link cache.
	 */
	static private WebLinkCache _sfLinkCache = WebLinkCaches.getInstance()
			.getSecurityFilterLinkCache();
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserSearchImpl";

	public WebUserSearchImpl(WebObjectsFactory f) {
		_factory = f;
		clear();
	}

	public void setProject(WebProjectInstance proj) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setProject",
					"Property value", proj);
		}
		_proj = proj;
	}

	public WebProjectInstance getProject() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getProject",
					"Property value", _proj);
		}
		return _proj;
	}

	public void setSecurityFilter(WebMDSecurityFilter sf) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSecurityFilter",
					"Property value", sf);
		}
		this._filter = sf;
	}

	public WebMDSecurityFilter getSecurityFilter() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSecurityFilter",
					"Property value", _filter);
		}
		return _filter;
	}

	public void setSecurityRole(WebSecurityRole role) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSecurityRole",
					"Property value", role);
		}
		this._role = role;
	}

	public WebSecurityRole getSecurityRole() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSecurityRole",
					"Property value", _role);
		}
		return _role;
	}

	public WebSearch getSearchObject() {
		final String METHODNAME = "getSearchObject";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
		}
		try {
			// Created lazily, so a search object only exists once a caller asks for it; clear
			// drops it again.
			if (_searchObj == null) {
				_searchObj = _factory.getObjectSource().getNewSearchObject();
				_searchObj.setDomain(3);
			}
			return _searchObj;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
						_searchObj);
			}
		}
	}

	public void clear() {
		final String METHODNAME = "clear";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
		}
		try {
			_filter = null;
			_proj = null;
			_role = null;
			_searchObj = null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	public WebUserEntity[] getResults() throws WebObjectsException {
		final String METHODNAME = "getResults";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
		}
		WebUserEntity entitys[] = null;
		try {
			// A filter search needs the project name to open its session, while a role search can
			// run without a project.
			if (_filter != null && _proj == null) {
				throw new WebObjectsException(
						"Project must be set for security filter related search.");
			}
			ArrayList filterResults = null, roleResults = null, searchObjResult = null;
			int count = 0;
			// A search object with no object types is ignored and does not count as a criterion.
			if (_searchObj != null && _searchObj.types().size() > 0) {
				searchObjResult = new ArrayList();
				count++;
				// The search is made synchronous before it is submitted, and it is submitted only
				// when it has no search ID yet; a search that already has an ID is not run again.
				_searchObj.setAsync(false);
				if (_searchObj.getSearchID() == null
						|| _searchObj.getSearchID().length() == 0) {
					_searchObj.submit();
				}
				WebFolder resultFolder = _searchObj.getResults();
				
				if (resultFolder != null && resultFolder.size() != 0) {
					for (int i = 0; i < resultFolder.size(); i++) {
						WebObjectInfo info = resultFolder.get(i);
						searchObjResult.add(info);
					}
				}
			}
			// Each active criterion adds one to count and leaves a non-null list, even when that
			// list is empty, so an empty list empties the final intersection.
			if (_filter != null) {
				count++;
				filterResults = searchUsers(_filter, _proj);
			}
			if (_role != null) {
				count++;
				roleResults = searchUsers(_role, _proj);
			}
			if (count == 0) {
				entitys = new WebUserEntity[0];
				return entitys;
			} else if (count == 1) {
				if (searchObjResult != null && searchObjResult.size() > 0) {
					entitys = (WebUserEntity[]) searchObjResult
							.toArray(new WebUserEntity[searchObjResult.size()]);
					return entitys;
				} else if (filterResults != null && filterResults.size() > 0) {
					entitys = (WebUserEntity[]) filterResults
							.toArray(new WebUserEntity[filterResults.size()]);
					return entitys;
				} else if (roleResults != null && roleResults.size() > 0) {
					entitys = (WebUserEntity[]) roleResults
							.toArray(new WebUserEntity[roleResults.size()]);
					return entitys;
				} else {
					entitys = new WebUserEntity[0];
					return entitys;
				}
			} else {
				// For two or more criteria each list is sorted and then intersected. For example,
				// search IDs [a, B, c], filter IDs [b, c, d] and no role give [B, c]. The element
				// kept is the one from the first list.
				Comparator comp = new IDComp();
				if (searchObjResult != null)
					Collections.sort(searchObjResult, comp);
				if (filterResults != null)
					Collections.sort(filterResults, comp);
				if (roleResults != null)
					Collections.sort(roleResults, comp);
				ArrayList intersection = null;
				intersection = mergeSortedList(mergeSortedList(searchObjResult,
						filterResults,
						comp), roleResults, comp);

				entitys = (WebUserEntity[]) (intersection
						.toArray(new WebUserEntity[intersection.size()]));
				return entitys;
			} // end if count == 1
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
						entitys);
			}
		}
	}

	private ArrayList searchUsers(WebMDSecurityFilter sf, WebProjectInstance proj)
			throws WebObjectsException {

		// The filter alone is the lookup key for the link cache; the project reaches the lookup
		// only through the session's project name.
		WebObjectInfo[] objs = new WebObjectInfo[1];
		objs[0] = sf;

		// A copy of the session is pointed at the filter's project, so the factory's own session
		// keeps its project. The copy is closed in the finally block.
		WebIServerSession tmpSession = _factory.getIServerSession()
				.createCopy();
		tmpSession.setProjectName(proj.getProjectName());
		try {
			// The returned ID is not used; the call is made before the copy is passed to the
			// cache.
			tmpSession.getSessionID();
			WebLinkItems linkItems = _sfLinkCache.getItems(objs, tmpSession);
			ArrayList oiInfos = new ArrayList(linkItems.size());
			for (int i = 0; i < linkItems.size(); i++) {
				WebLinkItem linkItem = linkItems.get(i);
				WebProperty psi = linkItem.getPropertySets()
						.getItemByName("MD Security Filter").getItemByName(
								"Exists");
				// A link item counts as an assignment only when its "Exists" property does not use
				// its default. The user key of each such item is collected, with no duplicate
				// check.
				if (psi.getUseDefault() == false) {
					oiInfos.add(linkItem.getKeyByType(EnumDSSXMLObjectTypes.DssXmlTypeUser));
				}
			}
			return oiInfos;
		} finally {
			try {
				if (tmpSession != null) {
					tmpSession.closeSession();
				}
			} catch (WebObjectsException e) {
				// A failure to close the temporary session is only logged, so it never replaces
				// the method's result or an exception already in flight.
				Log.logger.logp(Level.WARNING, CLASSNAME, "searchUsers",
						"Error in logout temporary session.");
			}
		}
	}

	private ArrayList searchUsers(WebSecurityRole secRole, WebProjectInstance proj)
			throws WebObjectsException {

		WebObjectInfo[] objs = null;
		// When a project is given, its info comes before the role in the lookup key. Unlike the
		// filter search, this one uses the factory's session directly.
		if (proj != null) {
			objs = new WebObjectInfo[2];
			objs[0] = proj.getProjectInfo();
			objs[1] = secRole;
		} else {
			objs = new WebObjectInfo[1];
			objs[0] = secRole;
		}
		WebLinkCache slc = WebLinkCaches.getInstance()
				.getSecurityRoleLinkCache();
		WebLinkItems linkItems = slc.getItems(objs, _factory
				.getIServerSession());
		ArrayList oiInfos = new ArrayList(linkItems.size());
		for (int i = 0; i < linkItems.size(); i++) {
			WebLinkItem linkItem = linkItems.get(i);
			WebProperty psi = linkItem.getPropertySets().getItemByName(
					WebUserSecurityRolesImpl.trivialPSName).getItemByName(
					WebUserSecurityRolesImpl.existsPName);
			if (psi.getUseDefault() == false) {
				WebObjectInfo oi = linkItem
						.getKeyByType(EnumDSSXMLObjectTypes.DssXmlTypeUser);
				// A user linked to the role through more than one item is added only once.
				if (!oiInfos.contains(oi))
					oiInfos.add(oi);
			}
		}
		return oiInfos;
	}

	// Intersection of two lists sorted by comp; a null list places no restriction.
	private ArrayList mergeSortedList(ArrayList list1, ArrayList list2, Comparator comp) {
		ArrayList tempList = new ArrayList();
		// A null list means that criterion is inactive, so the other list is copied unchanged.
		if (list1 == null) {
			if (list2 == null)
				return tempList;
			else {
				for (int i = 0; i < list2.size(); i++) {
					tempList.add(list2.get(i));
				}
				return tempList;
			}
		} else {
			if (list2 == null) {
				for (int i = 0; i < list1.size(); i++)
					tempList.add(list1.get(i));
				return tempList;
			}
		}

		// This is a two-pointer walk over the two sorted lists: the side whose current ID is
		// smaller moves forward, and matching IDs are kept once while both sides move. Duplicates
		// pair off one to one.
		int i = 0, j = 0;
		while (i < list1.size() && j < list2.size()) {
			int compResult = comp.compare(list1.get(i), list2.get(j));
			if (compResult > 0) {
				j++;
			} else if (compResult < 0) {
				i++;
			} else {
				tempList.add(list1.get(i));
				i++;
				j++;
			}
		}
		return tempList;
	}

	public String saveState(int flags) {
		StringBuffer buff = new StringBuffer();
		saveState(buff, flags);
		return buff.toString();
	}

	public String saveState() {
		// The default flag value 1 selects the XML format.
		return saveState(1);
	}

	public boolean restoreState(String state) {
		return false;
	}

	public void saveState(StringBuffer stateBuffer, int flags, int py) {
		saveState(stateBuffer, flags);
	}

	public void saveState(StringBuffer stateBuffer, int flags) {
		// A flags value of 0 requests the flat format, which is rejected; any other value writes
		// XML.
		if (flags == 0) {
			throw new UnsupportedOperationException(
					"Flat state format is not supported in "
							+ this.getClass().getName());
		} else {
			XMLStateSerializer serializer = new XMLStateSerializer(stateBuffer);
			saveXMLState(serializer, flags);
		}
	}

	public boolean restoreState(SAXSupport parent, String namespaceURI,
			String localName, String qName, Attributes attrs) {
		// The new handler is not stored, and the method returns true whatever follows.
		new StateHandler(parent, namespaceURI, localName, qName, attrs);
		return true;
	}

	void saveXMLState(XMLStateSerializer serializer, int flags) {
		// The child elements written here (filter, role, project, search) and their attributes are
		// the ones StateHandler.doStartElement reads back.
		serializer.addChild("userSearch");
		if (_filter != null) {
			serializer.addChild("filter");
			serializer.addAttribute("did", _filter.getID());
			serializer.closeElement();
		}
		if (_role != null) {
			serializer.addChild("role");
			serializer.addAttribute("did", _role.getID());
			serializer.closeElement();
		}
		if (_proj != null) {
			serializer.addChild("project");
			serializer.addAttribute("name", _proj.getProjectName());
			serializer.addAttribute("did", _proj.getProjectDSSID());
			serializer.addAttribute("desc", _proj.getProjectDescription());
			serializer.addAttribute("id", _proj.getID());
			serializer.addAttribute("status", _proj.getStatus());
			serializer.closeElement();
		}
		if (_searchObj != null) {
			serializer.addChild("search");
			WebXMLBuilder builder = new WebXMLBuilder(1024);
			((WebSearchImpl) _searchObj).saveState(builder, flags);
			serializer.addRawXML(builder.getBuffer().toString());
			serializer.closeElement();
		}

		serializer.closeElement();

	}

}
