package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This class is the implementation of {@link WebLinkItem}
 */
class WebLinkItemImpl implements WebLinkItem {
	/**
	 * Hashmap between the unique type and the WebObjectInfo
	 */
	HashMap<Integer, WebObjectInfo> _keyMap;

	// The properties associated with this LinkItem
	WebPropertyGroupImpl _propGroup;

	//Reference back to the parent link
	WebLinkImpl _wl;

	//SimpleList of WebObjectInfo keys
	SimpleListImpl _keys;

	WebObjectsFactory _factory;
	private boolean isNew;

	WebLinkItemImpl(WebLinkImpl wl, WebObjectInfo[] keys, WebObjectsFactory factory,
			boolean clonePropSets) {
		_wl = wl;
		// Keys are indexed by their type, so two keys with the same type collapse into one entry
		// and the later key wins.
		_keyMap = new HashMap<Integer, WebObjectInfo>();
		if (keys != null) {
			// When keys are given, there must be exactly one per type of the parent link. For
			// example, a link with 2 types rejects an array of 3 keys.
			if (keys.length != wl.getTypes().size()) {
				throw new IllegalArgumentException(
						"There should be " + wl.getTypes().size() + " keys passed in to create the object");
			}
			for (int i = 0; i < keys.length; i++) {
				this._keyMap.put(keys[i].getType(), keys[i]);
			}
		}
		_factory = factory;
		if (clonePropSets) {
			//Make a copy of the property sets of WebLink, linked to this item
			clear();
		}
		else {
			// Items built from parsed XML start with an empty group. Their property sets are added
			// later by the handler.
			_propGroup = new WebPropertyGroupImpl(_factory,
					WebLinkPropertyObjectFactory.getInstance(), null, null);
		}
	}
	
	/**
	 * Links the properties sets to this LinkItem.  This is done
	 * so we can know which link item is associated with the prop set
	 */
	void linkProps() {
		if (_propGroup == null) {
			return;
		}
		else {
			for (int i = 0; i < _propGroup.size(); i++) {
				((WebLinkPropertySetImpl) _propGroup.get(i)).setLinkItem(this);
			}
		}
	}

	WebLinkItemImpl(WebLinkImpl wl, WebObjectInfo[] keys, WebObjectsFactory factory) {
		this(wl, keys, factory, true);
	}

	WebLinkItemImpl(WebLinkImpl parent, WebObjectsFactory factory) {
		this(parent, null, factory);
	}

	/**
	 * @return The SimpleList of WebObjectInfo keys that make up this LinkItem
	 */
	public SimpleList getKeys() {
		// The list is built once and cached, so keys added later through addKey are not reflected
		// in it. Order follows HashMap iteration, not the order the keys were given.
		if (_keys == null) {
			_keys = new SimpleListImpl();
			for (Enumeration<WebObjectInfo> em = Collections.enumeration(_keyMap.values()); em
					.hasMoreElements();) {
				WebObjectInfo info = em.nextElement();
				_keys.add(info);
			}
		}
		return _keys;
	}
	
	/**
	 * 
	 * @param type The type of the WebObjectInfo to look up
	 * @return	the WebObjectInfo that matches the given type, or null if there is none
	 */
	public WebObjectInfo getKeyByType(int type) throws IllegalArgumentException {
		WebObjectInfo retObj = _keyMap.get(type);
		return retObj;
	}
	
	public WebPropertyGroup getPropertySets() {
		return _propGroup;
	}
	
	/**
	 * Clears any changes made to the properties and reverts it to the original state
	 */
	public void clear() {
		// This copies getLinkPropertySets of the link; the constructor starts from it too. The cloned
		// sets must point back to this item, not to the link, so that saving a set routes through
		// this item.
		_propGroup = (WebPropertyGroupImpl) ((WebPropertyGroupImpl) _wl
				.getLinkPropertySets()).clone();
		linkProps();
	}
	
	
	/**
	 * Saves a WebLinkPropertySetImpl that belongs to this LinkItem
	 * @param set The WebLinkPropertySetImpl to be saved
	 * @throws WebObjectsException
	 */
	protected void save(WebLinkPropertySetImpl set) throws WebObjectsException {
		save(set,_factory.getIServerSession());
	}
	
	/**
	 * Saves a WebLinkPropertySetImpl that belongs to this LinkItem
	 * @param set The WebLinkPropertySetImpl to be saved
	 * @param session	The WebIServerSession to be used to make the call
	 * @throws WebObjectsException
	 */
	protected void save(WebLinkPropertySetImpl set, WebIServerSession session) throws WebObjectsException {
		// The request wraps one li element, carrying only this set, inside a lis element tagged
		// with the link ID.
		StringBuffer xml = new StringBuffer();
		xml.append("<").append("lis");
		xml.append(" did='").append(this._wl.getID()).append("'>");
		xml.append(getSaveXML(set));
		xml.append("</").append("lis").append(">");
		try {
			WebUtils.getObjectServer().SetLinkItems(session.getSessionID(),
					xml.toString());
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
	protected void save(WebLinkPropertyImpl prop) throws WebObjectsException {
		save(prop,_factory.getIServerSession());
	}
	
	protected void save(WebLinkPropertyImpl prop, WebIServerSession session) throws WebObjectsException {
		// This is the same envelope as for a set, but the li carries a single property under a prs
		// element named after its parent set.
		StringBuffer xml = new StringBuffer();
		xml.append("<").append("lis");
		xml.append(" did='").append(this._wl.getID()).append("'>");
		xml.append(getSaveXML(prop));
		xml.append("</").append("lis").append(">");
		try {
			WebUtils.getObjectServer().SetLinkItems(session.getSessionID(),
					xml.toString());
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
	
	/**
	 * Refreshes the items in the list by refetching
	 * the values.  Note that the values will be set to the
	 * original state before the save
	 * @throws WebObjectsException
	 */
	public void refresh() throws WebObjectsException {
		StringBuffer xml = new StringBuffer();
		xml.append("<").append("lis");
		xml.append(" did='").append(_wl.getID()).append("'>");
		xml.append("<").append("uc").append(">");
		SimpleList keys = getKeys();
		for (int i=0;i<keys.size();i++) {
			// Each key goes out as an oi element with its ID and type so the server resolves only
			// this item.
			xml.append("<oi did='").append(((WebObjectInfo)keys.item(i)).getID()).append("'");
			xml.append(" tp='").append(((WebObjectInfo)keys.item(i)).getType()).append("'/>");
		}
		xml.append("</").append("uc").append(">");
		xml.append("</").append("lis").append(">");
		String retxml = null;
		try {
			retxml = WebUtils.getObjectServer().GetLinkItems(_factory.getIServerSession().getSessionID(),xml.toString(),_wl.getBlockBegin(),_wl.getBlockCount(),0);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		try {
			// Parsing goes through LinkItemHandler, which adds keys and property sets into this
			// object rather than replacing the existing ones.
			load(retxml);
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}
	
	
	/**
	 * Saves the changes made to the LinkItem
	 * back to the iServer
	 * @throws WebObjectsException
	 */
	public void save() throws WebObjectsException {
		StringBuffer xml = new StringBuffer();
		xml.append("<").append("lis");
		xml.append(" did='").append(this._wl.getID()).append("'>");
		xml.append(getSaveXML());
		xml.append("</").append("lis").append(">");
		try {
			WebUtils.getObjectServer().SetLinkItems(_factory.getIServerSession().getSessionID(),
					xml.toString());
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
	/**
	 * Deletes this LinkItem from the Link
	 * in the iServer.  After calling this method,
	 * this LinkItem object will be discarded.
	 */
	public void delete() throws WebObjectsException {
		StringBuffer xml = new StringBuffer();
		xml.append("<").append("lis");
		xml.append(" did='").append(this._wl.getID()).append("'>");
		xml.append(getDeleteXML());
		xml.append("</").append("lis").append(">");
		try {
			WebUtils.getObjectServer().DeleteLinkItems(_factory.getIServerSession().getSessionID(),
					xml.toString());
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Overwrites all propertysets in the LinkItem with the
	 * ones from the parameter.  All rules of overwriting 
	 * properties will apply to the properties in the propertysets.
	 * 
	 * For example, if a property in the caller is set to Always_send,
	 * and the main LinkItem has that set to UseDefault, then the mainLinkItem
	 * Property will be set to always send.
	 * 
	 * Note that the cascading property sets will be overwritten only if they
	 * exist and the Property level.  Thus, if a propertyset has the title property but not the
	 * description, then only the title property will be overwritten.
	 */
	public void overwriteWith(WebLinkItem overwritingLinkItem)
			throws WebObjectsException {
		if (overwritingLinkItem == null) {
			throw new IllegalArgumentException("Cannot overwrite LinkItem with null");
		}
		// Our own sets are reset to UseDefault first. The request then sends this item followed by
		// the overwriting item, so the second li applies on top of the reset values.
		_propGroup.setUseDefaultAll();
		XMLBuilder xml = new XMLBuilder(16);
		xml.addChild("lis");
		xml.addAttribute("did", _wl.getID());
		xml.addRawXML(this.getSaveXML());
		// The cast requires the argument to be a WebLinkItemImpl. Any other WebLinkItem fails with
		// ClassCastException.
		xml.addRawXML(((WebLinkItemImpl) overwritingLinkItem).getSaveXML());
		xml.closeAll();
		try {
			WebUtils.getObjectServer().SetLinkItems(_factory.getIServerSession().getSessionID(), xml.toString());
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * 
	 * @param id	The id of the object
	 * @param type	The type of the object
	 * @param subtype	The subtype of the object
	 * @throws WebObjectsException
	 */
	protected void addKey(String id, int type, int subtype)
			throws WebObjectsException {
		WebObjectInfo wol = _factory.getObjectSource().getObject(
				id, type, subtype, false);
		// A key with an already present type replaces the previous key.
		_keyMap.put(type, wol);
	}
	
	
	/**Adds a key to the current object's keymap
	 * @param wl	The key to be added to the map
	 */
	protected void addKey(WebObjectInfoImpl wl) {
		_keyMap.put(wl.getType(), wl);
	}

	protected String getDeleteXML() {
		WebXMLBuilder xml = new WebXMLBuilder();
		xml.addChild("li");
		buildObjectList(xml);
		xml.closeElement();
		return xml.getBuffer().toString();
	}

	
	/**
	 * Builds the object (oi) list element in xml format
	 * @param xml	WebXMLBuilder that is currently open at a point where an oi list element can be added
	 */
	protected void buildObjectList(WebXMLBuilder xml) {
		Iterator i = _keyMap.values().iterator();
		while (i.hasNext()) {
			WebObjectInfoImpl info = (WebObjectInfoImpl) i.next();
			// The oi elements follow HashMap order, not insertion order.
			info.addOi(xml, false);
		}
	}

	/**
	 * 
	 * @return the xml string that is used to pass to the iServer in order to save this LinkItem
	 */
	protected String getSaveXML() {
		WebXMLBuilder xml = new WebXMLBuilder();
		xml.addChild("li");
		buildObjectList(xml);
		_propGroup.buildXMLBody(xml);
		xml.closeElement();
		return xml.getBuffer().toString();
	}
	
	protected String getSaveXML(WebPropertySetImpl propSet) {
		WebXMLBuilder xml = new WebXMLBuilder();
		xml.addChild("li");
		buildObjectList(xml);
		propSet.buildXMLBody(xml);
		xml.closeElement();
		return xml.getBuffer().toString();
	}
	
	protected String getSaveXML(WebLinkPropertyImpl prop) {
		WebXMLBuilder xml = new WebXMLBuilder();
		xml.addChild("li");
		buildObjectList(xml);
		xml.addChild("prs");
		xml.addAttribute("n",prop.getParent().getName());
		prop.buildXML(xml);
		xml.closeElement();
		xml.closeElement();
		return xml.getBuffer().toString();
	}

	

	/**
	 * Handles an embedded li element
	 * @param parser
	 * @param rfdMap
	 * @param attributes
	 * @throws SAXSupportException
	 */
	protected void handleEmbedded(SAXSupport parser, Map rfdMap, AttributesXt attributes) throws SAXSupportException {
		// The isNew attribute defaults to false when absent, which marks the item as already
		// stored.
		this.isNew = attributes.getBoolValue("isNew",false);
		// The handler registers itself with the shared parser and consumes the children of this
		// li.
		new LinkItemHandler(parser,rfdMap);
	}
	
	/**
	 * Loads an xml string into this WebLinkItem
	 * @param xmlIn
	 * @throws SAXException
	 */
	protected void load(String xmlIn) throws SAXException {
		WebUtils.parseXML(xmlIn,new LinkItemHandler());
	}
	
	protected void buildXML(WebXMLBuilder xml) {
		xml.addChild("li");
		buildObjectList(xml);
		this._propGroup.buildXMLBody(xml);
		xml.closeElement();
	}
	
	/**
	 * Builds an xml for an embedded link item.
	 * Format of this xml will be:
	 * <li isNew='...'>
	 * 		<oi did='1' tp='3'/>
	 * 		<oi did='2' tp='4'/>
	 * 		<prs ...>
	 * 		</prs>
	 * </li>
	 * @param xml
	 */
	void buildEmbeddedXML(WebXMLBuilder xml) {
		xml.addChild("li");
		xml.addBoolAttribute("isNew", this.isNew);
		//Fetch keys and add objectinfos
		for (Iterator i = _keyMap.values().iterator(); i.hasNext();) {
			WebObjectInfoImpl info = (WebObjectInfoImpl) i.next();
			// Unlike buildObjectList, this passes the idAttr of the info, presumably so the
			// embedded form can refer to it by reference.
			info.addOi(xml, info.idAttr, false,false);
		}
		//Add property sets.
		
		
		_propGroup.buildXMLBody(xml);
		xml.closeElement();
	}
	
	public int hashCode() {
		// The hash depends only on the type and ID of each key, matching what equals compares.
		int h = 0;
		for (WebObjectInfo info : _keyMap.values()) {
			h += info.getType() ^ info.getID().hashCode();
		}
		return h;
	}

	/**
	 * Two items are equal when they have the same number of keys and each incoming key matches
	 * ours by type and ID. Two items with no keys compare unequal, because retval stays false.
	 */
	public boolean equals(Object OIn) {
		boolean retval = false;
		if (OIn instanceof WebLinkItemImpl) {
			SimpleList keysIn = ((WebLinkItemImpl) OIn).getKeys();
			if (keysIn.size() != this._keyMap.size()) {
				return false;
			}
			else {
				for (int i=0;i<keysIn.size();i++) {
					WebObjectInfo infoIn = (WebObjectInfo) keysIn.item(i);
					Integer type = infoIn.getType();
					if (this._keyMap.containsKey(type) && infoIn.getID().equals(this._keyMap.get(type).getID())) {
						retval = true;
					}
					else {
						//Unable to find the object , so the link items cannot be equal at all
						return false;
					}
				}
			}
		}
		
		
		return retval;
	}
	
	void setIsNew() {
		this.isNew = true;
	}
	
	boolean isNew() {
		return this.isNew;
	}

	/**
	 * Implementation of a SAXHandler
	 *
	 */
	private class LinkItemHandler extends AbstractHandler {
		Map rfdMap;
		
		protected LinkItemHandler(SAXSupport parser, Map rfdMap) {
			super(parser);
			this.rfdMap = rfdMap;
		}
		
		protected LinkItemHandler() {
			super();
			rfdMap = null;
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {
			
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt h) throws Exception {
			
			// Depth 1 means direct children of li. Only oi and prs elements are handled there.
			if (depth==1 && "oi".equals(localName)) {
				// A key that carries an rfd attribute is looked up in the map filled from the in
				// element. Otherwise the key is fetched by ID, type and optional subtype, where -1
				// means none was given.
				if (h.getValue("rfd")!=null && rfdMap!=null) {
					addKey((WebObjectInfoImpl)rfdMap.get(h.getValue("rfd")));
				}
				else {
					String id = h.getValue("did");
					int type = h.getIntValue("tp");
					int subType = h.getIntValue("stp",-1);
					addKey(id,type,subType);
				}
			}
			else if (depth==1 && "prs".equals(localName)) {
				String dID = h.getValue("did");
				String name2 = h.getValue("n");
				// Each prs element produces a new set in this item's group. handlePrs consumes its
				// children and the set is linked back to this item.
				WebLinkPropertySetImpl prop = (WebLinkPropertySetImpl) _propGroup.createPropertySet(dID, _propGroup);
				prop.setName(name2);
				prop.handlePrs(parser,h);
				prop.setLinkItem(WebLinkItemImpl.this);
			}
			
		}
	}
	
	protected Object clone() throws CloneNotSupportedException {
		WebObjectInfo keys[] = _keyMap.values().toArray(new WebObjectInfo[_keyMap.size()]);
		// The clone goes through the cloning constructor. It gets fresh copies of the link's
		// property sets rather than this item's current changes, and isNew is not carried over.
		return new WebLinkItemImpl(_wl,keys,_factory);
	}
}
