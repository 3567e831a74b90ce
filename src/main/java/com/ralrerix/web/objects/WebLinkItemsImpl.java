package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Implementation of {@link WebLinkItems}
 * 
 * 
 */
class WebLinkItemsImpl implements WebLinkItems {

	WebObjectsFactory _factory;
	WebLinkImpl _wl;
	List<WebLinkItemImpl> _itemList;
	Set<WebLinkItemImpl> _removed;
	private Map rfdMap;

	WebLinkItemsImpl(WebLinkImpl wl, WebObjectsFactory factory) {
		super();
		_factory = factory;
		_wl = wl;
		_itemList = new ArrayList<WebLinkItemImpl>();
	}

	/**
	 * Adds a new WebLinkItemImpl to the collection. The LinkItemKey will be created from the parameters
	 * 
	 * @param keys
	 *            WebObjectInfos that make up the key
	 * @return the WebLinkItemImpl that is created
	 */
	public WebLinkItem add(WebObjectInfo[] keys) {

		WebLinkItemImpl li = new WebLinkItemImpl(_wl, keys, _factory);
		// Items added through this method are marked as new, so removing them later does not queue
		// a server-side removal.
		li.setIsNew();
		_itemList.add(li);
		if (hasRemoved()) {
			// Re-adding an item that was removed drops it from the pending removals by key
			// equality.
			_removed.remove(li); // no UseDefault (so what if this item was modified, modifications are dropped).
		}
		return li;
	}

	/**
	 * Retrieves a WebLinkItemImpl based on index in the collection
	 * 
	 * @param i
	 *            the index of the item to be retrieved
	 * @return the WebLinkItemImpl at the given index
	 * @throws IndexOutOfBoundsException
	 */
	public WebLinkItem get(int i) throws IndexOutOfBoundsException {
		return _itemList.get(i);
	}

	/**
	 * Checks whether the collection contains an item with the given keys
	 * 
	 * @param keys
	 *            the keys of the item to look for
	 * @return true if an item matching the keys is in the collection
	 */
	public boolean containsItem(WebObjectInfo[] keys) {
		// The probe item is built only for key comparison. It still clones the link's property
		// sets, and a key count that does not match the link's types throws
		// IllegalArgumentException.
		return _itemList.contains(new WebLinkItemImpl(_wl, keys, _factory));
	}

	/**
	 * Retrieves the actual LinkItem WEBBLE object (for property changes)
	 * 
	 * @param keys
	 *            the keys that make up the link item
	 * @return the Item that matches the keys
	 * @throws WebObjectsException
	 */
	public WebLinkItem get(WebObjectInfo[] keys) throws WebObjectsException {
		WebLinkItem item = new WebLinkItemImpl(_wl, keys, _factory);
		for (int i = 0; i < _itemList.size(); i++) {
			if (_itemList.get(i).equals(item)) {
				return _itemList.get(i);
			}
		}
		return null;
	}

	/**
	 * Removes an item from the collection
	 * 
	 * @param i
	 */
	public void remove(int i) throws IndexOutOfBoundsException {
		WebLinkItemImpl item = _itemList.remove(i);
		// Only items that exist on the server are remembered, so that save can reset them.
		// Removing a new item simply discards it.
		if (!item.isNew()) {
			getRemoved().add(item);
		}
	}

	/**
	 * Removes an item from the collection
	 * 
	 * @param keys
	 *            the keys that make up the link item
	 * @throws WebObjectsException
	 */
	public void remove(WebObjectInfo[] keys) throws WebObjectsException {
		WebLinkItem item = new WebLinkItemImpl(_wl, keys, _factory);
		for (int i = 0; i < _itemList.size(); i++) {
			if (_itemList.get(i).equals(item)) {
				remove(i);
				break;
			}
		}
	}

	private Set<WebLinkItemImpl> getRemoved() {
		if (_removed == null) {
			_removed = new HashSet<WebLinkItemImpl>();
		}
		return _removed;
	}

	/**
	 * Removes all WebLinkItemImpls from the collection
	 * 
	 * 
	 */
	public void clear() {
		int size = _itemList.size();
		// remove from the end so the remaining indexes stay valid
		for (int i = size - 1; i >= 0; i--) {
			remove(i);
		}
	}

	/**
	 * @return true if the collection is empty
	 */
	public boolean isEmpty() {
		return _itemList.isEmpty();
	}

	/**
	 * @return the number of items in the collection
	 */
	public int size() {
		return _itemList.size();
	}

	/**
	 * @return the iterator for the collection
	 */
	public Enumeration elements() {
		return Collections.enumeration(_itemList);
	}

	/**
	 * Populates the collection with the actual objects. All values will be refetched from the iServer
	 * 
	 */
	public void load() throws WebObjectsException {
		load(null);
	}

	/**
	 * Populates the collection with the actual objects.
	 * 
	 * @param objects
	 *            The array of webObjectInfos to restrict the link items fetched to only those namespaces of the objects
	 *            passed in.
	 * @throws WebObjectsException
	 */
	public void load(WebObjectInfo[] objects) throws WebObjectsException {
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("lis");
		xml.addAttribute("did", this._wl.getID());
		// These flag values are sent as given. The same 70 is reused when the object infos in the
		// in element are parsed.
		xml.addAttribute("additional_info", 1);
		xml.addAttribute("source_flags", 70);

		// A null argument fetches every item of the link. Otherwise the fetch is restricted by the
		// uc list of oi elements.
		if (objects != null) {
			xml.addChild("uc");
			for (int i = 0; i < objects.length; i++) {
				xml.addChild("oi").addAttribute("did", objects[i].getID())
						.addAttribute("tp", objects[i].getType()).closeElement();
			}
			xml.closeElements("uc", true);
		}

		xml.closeElements("lis", true);
		String xmlStr;
		try {
			xmlStr = WebUtils.getObjectServer().GetLinkItems(_factory.getIServerSession().getSessionID(),
					xml.getBuffer().toString(), _wl.getBlockBegin(), _wl.getBlockCount(), 0);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		// Parsed items are appended to the current list, and rm_lis entries go to the removed set.
		// Items already held are not cleared first.
		populate(xmlStr);
	}

	/**
	 * Creates the link objects from an xml string
	 * 
	 * @param xml
	 * @throws WebObjectsException
	 */
	private void populate(String xml) throws WebObjectsException {
		try {
			SAXSupport.getInstance().parse(xml, new LinkItemsHandler());
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}

	protected void handleEmbedded(SAXSupport parser) {
		new LinkItemsHandler(parser);
	}

	/**
	 * Builds the xml necessary to load a lis element
	 * 
	 * @param xml
	 *            The WebXMLBuilder that contains an in-progress XML representation
	 */
	protected void buildXML(WebXMLBuilder xml) {
		xml.addChild("lis");
		for (int i = 0; i < _itemList.size(); i++) {
			_itemList.get(i).buildXML(xml);
		}
		xml.closeElement();
		if (hasRemoved()) {
			xml.addChild("rm_lis");
			for (WebLinkItemImpl li : _removed) {
				li.buildXML(xml);
			}
			xml.closeElement();
		}
	}

	/**
	 * Builds an xml for embedded webble at link level. Format of this xml will be: <lis> <li isNew='...'> <oi did='1' tp='3' /> <oi did='2' tp='4'/>
	 * <prs .../> </li> </lis> <rm_lis> <li ...> <oi did='a' tp='4'/> </li> </rm_lis>
	 * 
	 * @param xml
	 */
	void buildEmbeddedXML(WebXMLBuilder xml) {
		xml.addChild("lis");
		for (int i = 0; i < _itemList.size(); i++) {
			_itemList.get(i).buildEmbeddedXML(xml);
		}
		xml.closeElement();
		if (hasRemoved()) {
			xml.addChild("rm_lis");
			for (WebLinkItemImpl li : _removed) {
				li.buildEmbeddedXML(xml);
			}
			xml.closeElement();
		}
	}

	/**
	 * Saves this collection back into the iServer. This will have to go throught the whole collection in order to save all of them to the iServer.
	 * 
	 * @throws WebObjectsException
	 */
	public void save() throws WebObjectsException {
		StringBuffer xml = new StringBuffer();
		xml.append("<lis");
		xml.append(" did='").append(this._wl.getID()).append("'>");
		
		if (hasRemoved()) {
			Iterator<WebLinkItemImpl> li = _removed.iterator();
			while (li.hasNext()) {
				WebLinkItemImpl wli = li.next();
				WebPropertyGroupImpl pg = (WebPropertyGroupImpl) wli.getPropertySets();
				// Removed items are saved with every property back at UseDefault, which reverts
				// them on the server. Pending removals are forgotten once the XML is built, even
				// if the call that follows fails.
				pg.setUseDefaultAll(); // Undo any modifications to removed LinkItems.
				xml.append(wli.getSaveXML());
			}
			_removed = null;
		}

		for (int i = 0; i < _itemList.size(); i++) {
			xml.append(_itemList.get(i).getSaveXML());
		}
		xml.append("</lis>");
		try {
			WebUtils.getObjectServer().SetLinkItems(_factory.getIServerSession().getSessionID(), xml.toString());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	private boolean hasRemoved() {
		return _removed != null && _removed.size() > 0;
	}

	/**
	 * Deletes this collection from the iServer
	 * 
	 * @throws WebObjectsException
	 */
	public void delete() throws WebObjectsException {
		StringBuffer xml = new StringBuffer();
		xml.append("<lis");
		// Unlike save, this envelope has no did attribute. Each li identifies its item only by its
		// keys.
		xml.append(">");
		for (int i = 0; i < _itemList.size(); i++) {
			xml.append(_itemList.get(i).getDeleteXML());
		}
		xml.append("</lis>");
		try {
			WebUtils.getObjectServer().DeleteLinkItems(_factory.getIServerSession().getSessionID(), xml.toString());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Implementation of a SAXHandler
	 * 
	 * 
	 */
	private class LinkItemsHandler extends AbstractHandler {
		private boolean inRemoved;

		LinkItemsHandler() {
			super();
		}

		LinkItemsHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doEndElement(String uri, String localName, String name) throws SAXException {

		}

		protected void doStartElement(String uri, String localName, String name, AttributesXt h) throws SAXException {

			if (depth == 1) {
				// Every top-level element resets the flag, so only li children of rm_lis count as
				// removed.
				inRemoved = "rm_lis".equals(localName);
			} else if (depth == 2) {
				if ("li".equals(localName)) {
					// The false flag skips cloning the link's property sets, because the parsed
					// prs children provide them.
					WebLinkItemImpl li = new WebLinkItemImpl(_wl, null, _factory, false); // no props.
					li.handleEmbedded(parser, rfdMap, h);
					if (inRemoved) {
						getRemoved().add(li);
					} else {
						_itemList.add(li);
					}
				} else if ("in".equals(localName)) {
					// Each in element starts a fresh reference map. Any li parsed before it cannot
					// resolve rfd references.
					clearRfdMap();
					new InHandler(parser);
				}

			}

		}
	}

	class InHandler extends AbstractHandler {
		InHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doEndElement(String uri, String localName, String name) throws SAXException {

		}

		protected void doStartElement(String uri, String localName, String name, AttributesXt h) throws SAXException {
			if (depth == 1) {
				if ("oi".equals(localName)) {
					WebObjectInfoImpl wo = WebObjectInfoImpl.getNewObjectInfo(_factory, h, 70);
					wo.handleOi(parser, h);
					String idAttr = SAXSupport.getStrAttribute("oi", h, "id");
					// Object infos are keyed by their id attribute, which is the value that rfd
					// attributes on li keys refer to.
					getRfdMap().put(idAttr, wo);
				}

			}
		}
	}

	private Map getRfdMap() {
		if (rfdMap == null) {
			rfdMap = new HashMap();
		}
		return rfdMap;
	}

	private void clearRfdMap() {
		if (rfdMap != null) {
			rfdMap.clear();
		}
	}
}
