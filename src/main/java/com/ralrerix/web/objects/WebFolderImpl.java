/*
 * Implements a folder object whose children are held in a FolderUnits collection keyed by display
 * id. A read-only flag guards mutation. Each mutator checks that flag, calls unCache and
 * setBodyDirty, and only then changes the collection; readers call unCache before they look.
 * Changing the block begin or block count discards the loaded children and clears the cache, so
 * the next populate fetches the requested block. The XML and display serializers walk the
 * collection's entries, writing each child with its display key. filterShortcuts and
 * checkObjectVisibility prune children in place and record how many they dropped, which
 * getOriginalChildCount adds back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.Tree;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.webapi.EnumDSSXMLAccessRightFlags;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes;
import com.ralrerix.webapi.EnumDSSXMLViewMedia;

import java.util.ArrayList;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebFolderImpl extends WebObjectInfoImpl implements WebFolder {

	/**
	 * Gates add, remove, removeItemByKey and clear, and FolderUnits.beforeUpdate. The constructors
	 * set it, and findTypedObjects, setDataSources and the two pruning methods lift it
	 * temporarily.
	 */
	private boolean readOnly;
	
	/**
	 * Not final because reset() swaps in a fresh FolderUnits, so any reference taken earlier goes
	 * on pointing at the old children.
	 */
	FolderUnits objectCollection;
	
	/**
	 * Returned as is by getChildrenInTree.
	 */
	Tree<WebObjectInfo> tree; 
	/**
	 * Set to 4 by the writable constructor and to 1 by the id constructor; read only by
	 * getFolderType.
	 */
	private int folderType = 0;
	/**
	 * In addDetails it chooses which flag bits are set. In generateDisplayXMLFragment, style 2
	 * with details skips the folder's own oi node, and style 3 adds an "as" block of ancestors.
	 */
	private int displayUnitStyle = 0;
	
	private boolean dereferenceShortcuts = false;
	private boolean parseDepnObjectDefinitions = false;
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebFolderImpl";

	/**
	 * Created lazily by getTypeRestrictions and copied to a parent by getParent. When non-empty it
	 * makes performIncrFetchLocally return true.
	 */
	private SimpleList typeRestrictions;

	private int quickSearchFlag=0;
	private boolean nonSchedulableFlag=false;
	
	/**
	 * Count of children dropped by the latest filterShortcuts or checkObjectVisibility call; each
	 * call overwrites it rather than adding to it.
	 */
	private int filteredOutCount = 0;
	/**
	 * When set, getExtParams emits a browsing element.
	 */
	private boolean browsingFlag = false;
	/**
	 * Consulted by canAdd; a non-null filter also makes performIncrFetchLocally return true.
	 */
	private WebObjectFilter filter;
	
	
	WebFolderImpl createClone() throws WebObjectsRuntimeException {
		WebFolderImpl newFolderImpl;
		try {
			// Copies by round trip: serializes this folder to XML and populates a new writable
			// folder from that text, so the clone gets its own FolderUnits built by populate's
			// reset.
			String xmldoc = getXML();
			newFolderImpl = new WebFolderImpl(factory);
			newFolderImpl.populate(xmldoc);
		} catch (WebObjectsException wboex) {
			// The checked exception is rethrown as a runtime exception carrying its message, after
			// being logged at SEVERE.
			WebObjectsRuntimeException newex = new WebObjectsRuntimeException(wboex.getMessage());
			Log.logger.logp(Level.SEVERE, 
							CLASSNAME, 
							"createClone", 
							"EXCEPTION",
							newex );
			throw newex;
		}
		return newFolderImpl;
	}
	
	/**
	 * Creates an empty, writable folder.
	 * @param factory Factory on which the folder is invoked.
	 */
	WebFolderImpl(WebObjectsFactory factory) {
		super(factory, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
		// reset runs first so objectCollection is never null once construction ends.
		reset();
		readOnly = false;
		folderType = 4;
		// The inherited block fields are assigned directly rather than through setBlockBegin and
		// setBlockCount, so no reset or cache clear is triggered here.
		blockBegin = 1;
		blockCount = -1;
		displayUnitStyle = 1;
	}


	/**
	 * Creates a read-only folder for the given object id.
	 * @param factory The factory containing all objects on the client-side.
	 * @param dssid The id of the folder.
	 */
	WebFolderImpl(WebObjectsFactory factory, String dssid) {
		super(factory, dssid, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
		// Same defaults as the writable constructor, except that the folder is read-only and gets
		// folder type 1.
		reset();
		readOnly = true;
		folderType = 1;
		blockBegin = 1;
		blockCount = -1;
		displayUnitStyle = 1;
	}
		
	@Override
	public void buildShortXML(WebXMLBuilder xmlBuilder) {
		xmlBuilder.addChild("mi");
		xmlBuilder.addChild("fct");
		
		// The cache is released before the children are read, so the short XML reflects the
		// current collection.
		unCache();
		buildShortXMLBody(xmlBuilder);
		xmlBuilder.closeElements("mi", true);
	}
	
	@Override
	void buildShortXMLBody(WebXMLBuilder xmlBuilder) {
		// Each child writes its short element, is tagged with its display key as disp_id, and is
		// closed before the next child starts.
		Enumeration objenum = objectCollection.entries();
		while (objenum.hasMoreElements()) {
			WebDisplayUnitEntry entry = (WebDisplayUnitEntry) objenum.nextElement();
			WebObjectInfoImpl objInfoImpl = (WebObjectInfoImpl) entry.getValue();
			objInfoImpl.buildShortObjectElt(xmlBuilder, false);
			xmlBuilder.addAttribute("disp_id", entry.getKey());
			xmlBuilder.closeElement();
		}
	}
	
	@Override
	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);
		
		// Each child is added as a dependent after the superclass has written its own object
		// infos.
		for(int iIdx=0; iIdx<objectCollection.size(); iIdx++)
			addDependent(xmlBuilder, ((WebObjectInfoImpl)objectCollection.get(iIdx)));
	}
	
	@Override
	void buildXMLBody(WebXMLBuilder xmlBuilder) {
		super.buildXMLBody(xmlBuilder);
		xmlBuilder.addChild("fct");
		// Counts equal to -1 are left out, so consumers see only the attributes that carry a
		// value.
		if (internalIsStale())
			xmlBuilder.addBoolAttribute("dirty");
		if (getChildCount() != -1)
			xmlBuilder.addAttribute("cc",
					getChildCount());
		if (getFolderCount() != -1)
			xmlBuilder.addAttribute("fcn",
					getFolderCount());
		if (getPartialFolderCount() != -1)
			xmlBuilder.addAttribute("pfc",
					getPartialFolderCount());
		if (getBlockBegin() != -1)
			xmlBuilder.addAttribute("sto",
					getBlockBegin());
		if (size() != -1)
			xmlBuilder.addAttribute("pcc",
					size());
					
		// Children are written with their display keys, so a reader can map each node back to
		// getItemByKey.
		Enumeration objenum = objectCollection.entries();
		while (objenum.hasMoreElements()) {
			WebDisplayUnitEntry entry = (WebDisplayUnitEntry) objenum.nextElement();
			WebObjectInfoImpl objInfoImpl = (WebObjectInfoImpl) entry.getValue();
			objInfoImpl.buildObjectNode(xmlBuilder, entry.getKey());
		}
	}
	
	@Override
	protected WebOISAXParser createSAXParser() {
		return new WebFolderParser(this);
	}
	
	@Override
	public boolean getDereferenceShorcuts() {
		return dereferenceShortcuts;
	}
	
	@Override
	public void setDereferenceShortcuts(boolean flag) {
		dereferenceShortcuts = flag;
	}
	
	public void setParseDepnObjectDefinitions(boolean flag) {
		parseDepnObjectDefinitions = flag;
	}
	public boolean getParseDepnObjectDefinitions() {
		return parseDepnObjectDefinitions;
	}
	
	/* Protected methods */
	protected void reset() {
		objectCollection = new FolderUnits();
	}

	/* Package private methods */
	void setReadOnly(boolean value) {
		readOnly = value;
	}
	
	@Override
	public WebFolder getParent() throws UnsupportedOperationException {
		/* The typeRestrictions were applied on the level 0 folder 
		   that opened, so will need to propagate the restriction to 
		   its parents */
		WebFolder wbfolder = super.getParent();
		if (wbfolder != null) {
			if (typeRestrictions != null && ((WebFolderImpl)wbfolder).typeRestrictions == null) {
				((WebFolderImpl)wbfolder).typeRestrictions = new SimpleListImpl();
				((WebFolderImpl)wbfolder).typeRestrictions.addAll(typeRestrictions);
			}
		}
		return wbfolder;
	}
	
	/* Public methods */
	
	@Override
	public int getFolderType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFolderType", 
					"Property value", String
							.valueOf(folderType));
		}
		return folderType;
	}

	@Override
	public WebFolder getRoot() throws WebObjectsException {
		WebFolder result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getRoot");
			}

			// The root comes from the object source and is populated before it is returned. On
			// failure the exception is logged and rethrown, and the exit log still runs in
			// finally.
			result = factory.getObjectSource().getRoot();
			result.populate();
		} catch (WebObjectsException ex) {
			Log.logger.throwing(CLASSNAME, "getRoot", ex);
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getRoot", result);
			}
		}

		return result;
	}

	@Override
	public int subFolderCount() {
		int result = getFolderCount();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "subFolderCount", 
					"Property value", String.valueOf(result));
		}
		return result;
	}

	@Override
	public int partialSubFolderCount() {
		int result = getPartialFolderCount();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "partialSubFolderCount", 
					"Property value", String.valueOf(result));
		}
		return result;
	}

	
	@Override
	public WebFolder findTypedObjects(int[] typeValues) {
		final String METHODNAME="findTypedObjects";
		WebFolderImpl wbfolder = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, METHODNAME,
							new Object[] { String.valueOf(typeValues) });
		}
		
		try {
			unCache();
			
			wbfolder = new WebFolderImpl(factory, getID());
			wbfolder.setReadOnly(false);
			
			// This folder's own properties move to the new folder by filling a scratch "oi" DOM
			// element and loading it, not by copying fields.
			Document document = getDomSupport().newDocument();
			Element root = document.createElement("oi");
			document.appendChild(root);
			this.fillOIElement(root);
			wbfolder.loadFromOI(root);
			if (super.hasAncestors())
				wbfolder.setAncestors(getAncestors());
										
			Enumeration objenum = objectCollection.elements();
			while (objenum.hasMoreElements()) {
				WebObjectInfo wboinfo = (WebObjectInfo) objenum.nextElement();
				// A child is kept when its own type matches. Failing that, a shortcut is kept when
				// its non-null target matches, so a shortcut to a wanted type survives even though
				// the shortcut type itself is not listed.
				if (typeIncluded(typeValues, wboinfo))
					wbfolder.add(wboinfo);
				else
					/* if the object is a shortcut and the target is of the type, 
					   return the shortcut.
					 */
				if ((wboinfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut)
					&& ((WebShortcut)wboinfo).getTarget() != null) {
					if (typeIncluded(typeValues, ((WebShortcut)wboinfo).getTarget()))
						wbfolder.add(wboinfo);
				}
			}
			
			wbfolder.setReadOnly(true);
			return wbfolder;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, METHODNAME, wbfolder);
			}
		}
	}
	
	/**
	 * Values up to 74 are compared with getType and larger values with getSubType; the first hit
	 * ends the loop. For example, {3, 768} accepts an object of type 3, or any object whose
	 * subtype is 768. An empty array accepts nothing.
	 */
	private boolean typeIncluded (int[] typeValues, WebObjectInfo wboinfo) {
		boolean result = false;
		for (int i=0; i<typeValues.length; i++) {
			int testVal = typeValues[i];
			if (testVal <= 74) {
				/* test by type */
				if (wboinfo.getType() == testVal) {
					result = true;
					break;
				}
			} else {
				/* test by subtype */
				if (wboinfo.getSubType() == testVal) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public SimpleList objectTypes() {
		final String METHODNAME="objectTypes";
		SimpleListImpl slist = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, METHODNAME);
		}
		
		try {
			unCache();
			
			// Collects the distinct child types in first-seen order; contains compares the boxed
			// Integers by equals. The list is locked read-only before it is returned.
			slist = new SimpleListImpl();
			Enumeration enm = objectCollection.elements();
			while (enm.hasMoreElements()) {
				WebObjectInfo wboinfo = (WebObjectInfo) enm.nextElement();
				Integer objtype = wboinfo.getType();
				if (!slist.contains(objtype))
					slist.add(objtype);
			}
			
			slist.setReadOnly(true);
			
			return slist;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, METHODNAME, slist);
			}
		}
	}
	
	@Override
	public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", 
					"Property value", String
							.valueOf(blockBegin));
		}
		return blockBegin;
	}

	@Override
	public void setBlockBegin(int value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", 
					"Property value", String
							.valueOf(value));
		}
		// Only an actual change discards the loaded children and clears the cache, so setting the
		// current value keeps what is loaded. The field is assigned after the reset.
		if (blockBegin != value) {
			reset();
			super.clearCache();
		}
		blockBegin = value;
	}

	@Override
	public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", 
					"Property value", String
							.valueOf(blockCount));
		}
		return blockCount;
	}

	@Override
	public void setBlockCount(int value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, 
							CLASSNAME, "setBlockCount", 
							"Property value", 
							String.valueOf(value));
		}
		// Same rule as setBlockBegin: only a changed count drops the loaded children and the
		// cache.
		if (blockCount != value) {
			reset();
			super.clearCache();
		}
		blockCount = value;
	}

	@Override
	public int getQuickSearchFlag() {
		return quickSearchFlag;
	}

	@Override
	public void setQuickSearchFlag(int quickSearchFlag) {
		this.quickSearchFlag = quickSearchFlag;
	}
	
	@Override
	public boolean getIsBrowsing() {
		return browsingFlag;
	}
	
	@Override
	public void setIsBrowsing(boolean isBrowsing) {
		browsingFlag = isBrowsing;
	}
	
	@Override
	protected String getExtParams() {
		// Returns an empty string unless browsing is set.
		String extParams = "";
		if (getIsBrowsing()) {
			extParams += "<browsing/>";
		}
		return extParams;
	}
	
	
	@Override
	public boolean isNonSchedulable() {
		return nonSchedulableFlag;
	}
		
	public void setNonSchedulableFlag(boolean b) {
		nonSchedulableFlag=b;
	}

	@Override
	public SimpleList getTypeRestrictions() {
		// Returns the live list, so entries a caller adds later affect performIncrFetchLocally and
		// getParent propagation.
		if (typeRestrictions == null)
			typeRestrictions = new SimpleListImpl();
		
		return typeRestrictions;
	}

	@Override
	public int getLevel() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", 
					"Property value", String
							.valueOf(level));
		}
		return level;
	}
	
	@Override
	public void setLevel(int value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, 
							CLASSNAME, "setLevel", 
							"Property value", 
							String.valueOf(value));
		}
		level = value;
	}
	
	@Override
	public boolean isReadOnly() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isReadOnly", 
					"Property value", String
							.valueOf(readOnly));
		}
		return readOnly;
	}

	@Override
	public int add(WebObjectInfo item) throws 
													UnsupportedOperationException, 
													IllegalArgumentException {
		// Delegates with position -1 and leaves it to the collection to decide where that places
		// the item.
		return add(item, -1);													
	}

	@Override
	public int add(WebObjectInfo item, int pos) throws 
													UnsupportedOperationException, 
													IllegalArgumentException {
		int result = -1;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "add",
						new Object[] { item, 
									   String.valueOf(pos)});
			}
			// The read-only check runs before the null check, so a null item added to a read-only
			// folder reports the read-only error.
			if(readOnly == true) {
				UnsupportedOperationException ex = new UnsupportedOperationException(
						"Cannot add to a read-only folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add",
						"EXCEPTION", ex);
				throw ex;
			} else if(item == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"Object passed to add method is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add",
						"EXCEPTION", ex);
				throw ex;
			}
			
			// The body is marked dirty before the insert, so an insert that throws still leaves
			// the folder flagged dirty.
			unCache();
			setBodyDirty(true);
			result = objectCollection.add(item, pos);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "add", String.valueOf(result));
			}
		}
	}

	@Override
	public int add(WebObjectInfo item, WebObjectInfo key) throws 
													UnsupportedOperationException, 
													IllegalArgumentException {
		int result = -1;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY");
		}
		try {
			// Unlike add(item, pos), this overload does no read-only or null check of its own. It
			// marks the body dirty only after the insert returns.
			unCache();
			result = objectCollection.add(item, key);
			setBodyDirty(true);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, 
							"add", "RETURN", String.valueOf(result));
			}
		}
	}

	@Override
	public WebObjectInfo get(int pos) throws IndexOutOfBoundsException {
		WebObjectInfo result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get",
						new Object[] {
								String.valueOf(pos) });
			}
			unCache();

			result = (WebObjectInfo) objectCollection.get(pos);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", result);
			}
		}
	}

	
	@Override
	public WebObjectInfo getItemByKey(int displayId) throws IllegalArgumentException {
		WebObjectInfo result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getItemByKey",
						new Object[] {
								String.valueOf(displayId) });
			}
			unCache();

			result = (WebObjectInfo) objectCollection.getItemByKey(displayId);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getItemByKey", result);
			}
		}
	}

	@Override
	public void remove(int pos) throws UnsupportedOperationException,
			IndexOutOfBoundsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "remove",
						new Object[] {
								String.valueOf(pos) });
			}
			if(readOnly == true) {
				UnsupportedOperationException ex = new UnsupportedOperationException(
						"Cannot remove items from a read-only folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove",
						"EXCEPTION", ex);

				throw ex;
			}
			// The folder is flagged dirty before the index is validated on the next lines, so an
			// invalid position throws with the flag already set.
			unCache();
			setBodyDirty(true);

			//Check index only for a assurance purpose
			//Get a return value for generate a exception 
			//IndexOutOfBoundsException if the index is not valid
			this.get(pos);			
			objectCollection.remove(pos);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
	}
	
	@Override
	public void removeItemByKey(int key) 
				throws UnsupportedOperationException, IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "removeItemByKey",
						new Object[] {
								String.valueOf(key) });
			}
			if(readOnly == true) {
				UnsupportedOperationException ex = new UnsupportedOperationException(
						"Cannot remove items from a read-only folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "removeItemByKey",
						"EXCEPTION", ex);

				throw ex;
			}
			// As with remove(pos), the body is flagged dirty before getItemByKey validates the
			// key.
			unCache();
			setBodyDirty(true);

			//Check key only for a assurance purpose
			//Get a return value for generate a exception 
			//IllegalArgumentException if the key is not valid
			this.getItemByKey(key);			
			objectCollection.removeItemByKey(key);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "removeItemByKey");
			}
		}
	}

	@Override
	public void remove(WebObjectInfo oi) throws UnsupportedOperationException, IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "remove",
						new Object[] {
								oi });
			}
			if(readOnly == true) {
				UnsupportedOperationException ex = new UnsupportedOperationException(
						"Cannot remove items from a read-only folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove",
						"EXCEPTION", ex);

				throw ex;
			}
			unCache();
			setBodyDirty(true);

			// Removal by object is passed straight to the collection; no lookup runs first, unlike
			// the index and key variants.
			objectCollection.remove(oi);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
		
	}

	@Override
	public void clear() throws UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "clear");
			}
			if(readOnly == true) {
				UnsupportedOperationException ex = new UnsupportedOperationException(
						"Cannot remove items from a read-only folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "clear",
						"EXCEPTION", ex);

				throw ex;
			}
			unCache();
			setBodyDirty(true);

			// Clearing replaces the collection instead of emptying it, so an Enumeration obtained
			// before the call keeps walking the old children.
			reset();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "clear");
			}
		}
	}

	@Override
	public boolean isEmpty() {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty",
					"ENTRY");
		}
		try {
			unCache();

			result = objectCollection.isEmpty();
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty",
						"Property value", String
								.valueOf(result));
			}
		}
	}

	@Override
	public int size() {
		int result = 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size",
					"ENTRY");
		}
		try {
			unCache();
			result = objectCollection.size();
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "size",
						"RETURN", String
								.valueOf(result));
			}
		}
	}

	@Override
	public boolean containsKey(int key) {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "containsKey",
					new Object[] {
							String.valueOf(key) });
		}
		try {
			unCache();

			result = objectCollection.containsKey(key);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "containsKey",
						String.valueOf(result));
			}
		}
	}

	@Override
	public boolean contains(WebObjectInfo item) {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "contains",
					new Object[] { item });
		}
		try {
			unCache();
			
			result = objectCollection.containsObject(item);
			return result;	
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "contains",
						String.valueOf(result));
			}
		}
	}

	@Override
	public int keyOf(WebObjectInfo item) throws IllegalArgumentException {
		int key = -1;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "keyOf",
						new Object[] { item });
			}
			unCache();
			key = objectCollection.keyOf(item);

			// A negative key from the collection becomes an IllegalArgumentException. The finally
			// block still logs the key that was found.
			if (key < 0) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"Object not found in folder.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "keyOf",
						"EXCEPTION", ex);
				throw ex;
			} else
				return key;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "keyOf",
						String.valueOf(key));
			}
		}
	}

	@Override
	public Enumeration elements() {
		// The cache is released first so the enumeration covers the current children.
		unCache();
		
		return objectCollection.elements();
	}

	@Override
	public void populate() throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate");
			}

			// Existing children are dropped before repopulating, so a second populate replaces the
			// children rather than appending to them.
			reset();
			super.populate();
		} catch (WebObjectsException ex) {
			Log.logger.throwing(CLASSNAME, "populate", ex);
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate");
			}
		}
	}

	@Override
	public void populate(String stream) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate",
						new Object[] { stream });
			}

			// Same reset-before-parse order as populate().
			reset();
			super.populate(stream);
		} catch (WebObjectsException ex) {
			Log.logger.throwing(CLASSNAME, "populate", ex);
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate");
			}
		}
	}
	
	/* Methods related to DisplayUnit */
	void setChildCount(int count) {
		// Forwards to the collection, which getChildCount reads back.
		objectCollection.setChildCount(count);
	}
		
	@Override
	public void setStyle(int style) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setStyle",
					"Property value", String
							.valueOf(style));
		}
		displayUnitStyle = style;
	}

	@Override
	public void addDetails(boolean flag) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "addDetails",
						new Object[] {
								String.valueOf(flag) });
			}
			// With flag true, styles 1 and 2 OR in bit 1, style 3 also ORs in 0x10000000, and any
			// other style adds nothing. With flag false the flags are left alone, but
			// super.addDetails is still called.
			if (flag) {
				if ((displayUnitStyle == 1)
						|| (displayUnitStyle == 2)) {
					/* set the subtype info flag of the folder */
					setFlags(getFlags() | 1);
				} else if(displayUnitStyle == 3) {
					setFlags(getFlags() | 1 | 0x10000000 );
				}
			}
			super.addDetails(flag);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "addDetails");
			}
		}
	}

	@Override
	public int getStyle() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getStyle",
					"Property value", String.valueOf(displayUnitStyle));
		}
		return displayUnitStyle;
	}
	
	@Override
	void generateDisplayXMLFragment(WebXMLBuilder builder)
				throws WebObjectsException {
		unCache();
		if (!(displayUnitDetailed == true && displayUnitStyle == 2))
			this.generateDisplayOiNode(builder);
		if (displayUnitDetailed == true) {
			builder.addChild("fct");
			builder.addAttribute("cc", getChildCount());
			builder.addAttribute("pcc", size());
			builder.addAttribute("fcn", getFolderCount());
			builder.addAttribute("pfc", getPartialFolderCount());
			// acc counts the unselected children. For example, 10 children with 3 selected gives
			// acc 7.
			builder.addAttribute("acc", size() - getSelectedCount());
			builder.addAttribute("sto", getBlockBegin());	
			
			Enumeration objenum = objectCollection.entries();
			while (objenum.hasMoreElements()) {
				WebDisplayUnitEntry entry = (WebDisplayUnitEntry) objenum.nextElement();
				WebObjectInfoImpl oi = null;
				try {
					oi = (WebObjectInfoImpl) entry.getValue();
					oi.generateDisplayOiNode(builder);
					builder.addAttribute(
							"disp_id", entry.getKey());
					oi.generateDisplayXMLBody(builder);
					builder.closeElement();
				} catch(WebObjectsException weObjectsException) {
				}
			}
			
			// Style 3 appends an "as" element holding each ancestor's display fragment, rendered
			// after addDetails(false) is called on it.
			if (displayUnitStyle == 3) {
				builder.addChild("as");
				
				SimpleList ancestors = getAncestors();
				if (ancestors != null) {
					int s = ancestors.size();
					for (int i = 0; i < s; ++i) {
						WebObjectInfoImpl oi = (WebObjectInfoImpl)(ancestors.item(i));
						oi.addDetails(false);
						oi.generateDisplayXMLFragment(builder);
					}
				}
				
				builder.closeElement();
			}

		} // end if displayUnitDetailed == true
		if (!(displayUnitDetailed == true && displayUnitStyle == 2))
			builder.closeElement();
	}

	@Override
	Element generateDisplayXMLFragment(Node elem)
				throws WebObjectsException {
		unCache();
		Element result = null;
		// For detailed style 2 the fct node is attached directly to the caller's node, because no
		// oi element is created for the folder itself.
		if (displayUnitDetailed == true && displayUnitStyle == 2)
			result = (Element)elem;
		else
			result = super.generateDisplayXMLFragment(elem);

		if (displayUnitDetailed) {
			Document document = elem.getOwnerDocument();

			Element fctNode = document.createElement("fct");
			fctNode.setAttribute("cc", String.valueOf(getChildCount()));
			fctNode.setAttribute("pcc", String.valueOf(size()));
			fctNode.setAttribute("fcn", String.valueOf(getFolderCount()));
			fctNode.setAttribute("pfc", String.valueOf(getPartialFolderCount()));
			fctNode.setAttribute("acc", String.valueOf(size() - getSelectedCount()));
			fctNode.setAttribute("sto", String.valueOf(getBlockBegin()));
			result.appendChild(fctNode);
			
			Enumeration objenum = objectCollection.entries();
			while (objenum.hasMoreElements()) {
				WebDisplayUnitEntry entry = (WebDisplayUnitEntry) objenum.nextElement();
				WebObjectInfoImpl oi = null;
				try {
					oi = (WebObjectInfoImpl) entry.getValue();
					// Each child builds its element under fctNode and is then tagged with its
					// display key.
					Element oiNode = oi.generateDisplayXMLFragment(fctNode);
					oiNode.setAttribute(
							"disp_id", String.valueOf(entry.getKey()));
				} catch(WebObjectsException weObjectsException) {
				}
			}
			
			// Mirrors the builder variant: style 3 adds an "as" element under the result and
			// renders each ancestor into it.
			if (displayUnitStyle == 3) {
				Element ancestorsNode = document.createElement("as");
				result.appendChild(ancestorsNode);
				
				SimpleList ancestors = getAncestors();
				if (ancestors != null) {
					int s = ancestors.size();
					for (int i = 0; i < s; ++i) {
						WebObjectInfoImpl oi = (WebObjectInfoImpl)(ancestors.item(i));
						oi.addDetails(false);
						oi.generateDisplayXMLFragment(ancestorsNode);
					}
				}				
			}

		}
		return result;
	}
	
	@Override
	ArrayList findDisplayUnits(Object obj) {
		ArrayList result = new ArrayList();
		
		// Uses get(i), so every step releases the cache. Children with details are searched
		// recursively, and their matches are appended after the child itself.
		for (int i = 0; i < size(); ++i) {
			WebObjectInfoImpl objInfo = (WebObjectInfoImpl)get(i);
			if (objInfo.equals(obj))
				result.add(objInfo);
			if (objInfo.hasDetails()) {
				ArrayList units = objInfo.findDisplayUnits(obj);
				if (units != null && units.size() > 0)
					result.addAll(units);
			}
		}
		
		// Returns null rather than an empty list when nothing matched; callers and the recursion
		// above must allow for that.
		return (result.size() > 0) ? result : null;
	}
	
	@Override
	public boolean isRoot() throws WebObjectsException {
		final String METHODNAME="isRoot";
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, METHODNAME);
			}
			// True only when the root named folder's id is non-null and equals this folder's id.
			String objectID = NamedFolderManager.getDSSID(factory, EnumDSSXMLFolderNames.DssXmlFolderNameRoot);
			result = (objectID != null && objectID.equals(super.getID()) ? true : false);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, METHODNAME, String.valueOf(result));
			}
		}
		return result;
	}
	
	/* return false instead of throw an exception when namedFolderId is invalid */ 
	@Override
	public boolean isNamedFolder(int namedFolderId) {
		final String METHODNAME="isNamedFolder";
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, METHODNAME,
						new Object[] {String.valueOf(namedFolderId) });
			}
			// The next error log is suppressed for the lookup and always re-enabled in finally,
			// whether the lookup succeeds or throws.
			LoggerHelper.setSuppressNextErrorLog(true);
			String objectID = NamedFolderManager.getDSSID(factory, namedFolderId);
			// An empty id counts as no match, as does a lookup that throws, which is logged as a
			// warning.
			result = (objectID != null && objectID.length()!=0 && objectID.equals(super.getID()) ? true : false);
		} catch(WebObjectsException ex) {
			Log.logger.logp(Level.WARNING, 
				CLASSNAME, METHODNAME, 
				ex.getMessage());
			result = false;
		} finally {
			LoggerHelper.setSuppressNextErrorLog(false);
			
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, METHODNAME, String.valueOf(result));
			}
		}
		

		return result;
	}
	
	@Override
	public WebDisplayUnits getChildUnits() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", 
					"Property value", objectCollection);
		}
		// Returns the live collection, so edits made through it pass through
		// FolderUnits.beforeUpdate.
		unCache();
		return objectCollection;
	}
	
	@Override
	public Tree<WebObjectInfo> getChildrenInTree(){ return tree;}
	
	int getFolderCount() {
		unCache();
		// Reads the folder count from the collection after releasing the cache.
		return objectCollection.getFolderCount();
	}

	int getPartialFolderCount() {
		unCache();
		return objectCollection.getPartialFolderCount();
	}

	@Override
	public int getChildCount() {
		int result = 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildCount", "ENTRY");
		}
		try {
			// The count comes from the collection, not from the number of entries held, so it can
			// differ from size().
			unCache();
			result = objectCollection.getChildCount();
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getChildCount", "RETURN", String.valueOf(result));
			}
		}
	}
	
	@Override
	public int getOriginalChildCount() {
		// Adds back the children dropped by the last pruning pass. For example, 8 remaining after
		// 2 were filtered out gives 10.
		return getChildCount() + filteredOutCount;
	}

	@Override
	protected boolean checkAccessRights(String OPname) {
		int userRights = 0;
		boolean hasRights = false;

		// Adding and removing children both require the write access flag; every other operation
		// is decided by the superclass.
		if ("folder-add-child".equals(OPname)) {
			hasRights = checkAccessFlags(EnumDSSXMLAccessRightFlags.DssXmlAccessRightWrite);
		} else if ("folder-remove-child".equals(OPname)) {
			hasRights = checkAccessFlags(EnumDSSXMLAccessRightFlags.DssXmlAccessRightWrite);
		} else
			hasRights = super.checkAccessRights(OPname);

		return hasRights;
	}
	
	@Override
	protected boolean performIncrFetchLocally() {
		// True when type restrictions are non-empty or a filter is set.
		return (typeRestrictions != null && typeRestrictions.size()>0) 
				|| filter != null;
	}
	
	
    @Override
    public void setDataSources(String guids) {
    	super.setDataSources(guids);
    	// Does nothing beyond the superclass call when guids is null or the folder has no
    	// children.
    	if (guids != null && size() > 0) { 
    		boolean readonly = isReadOnly();
    		setReadOnly(false);
    		// Walks from the end so that removing index i does not shift children not yet visited.
    		// read-only is lifted so remove(i) does not throw, and it is restored afterwards.
    		for(int i = size()-1; i>=0; i--) {
    			WebObjectInfo obj = get(i); 
    			if (!getObjectSpaceProvider().canAddObject(obj)) {
    				/* drop objects the object space provider does not accept */
    				remove(i);
    			}
    		}
    		setReadOnly(readonly);
    	}
    }

	@Override
	public void setFilter(WebObjectFilter filter) {
		this.filter = filter;
	}

	@Override
	public WebObjectFilter getFilter() {
		return filter;
	}
	
	/* used for filters */
	boolean canAdd(WebObjectInfo obj) {
		// The object space provider must accept the object, and so must the filter when one is
		// set; a null filter accepts everything.
		if (!getObjectSpaceProvider().canAddObject(obj)) {
			return false;
		}
		if (filter != null && !filter.accept(obj)) {
			return false;
		}
		return true;
	}
	
	@Override
	public void filterShortcuts(int[] types) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME,
					"findTypedObjects",
					new Object[] { String.valueOf(types) });
		}
		try {
			unCache();

			objectCollection.elements();
			// Saves the read-only state and lifts it, then compacts in place. After a removal i
			// stays put and j shrinks; otherwise i advances. For [A, S, B] where S is a shortcut
			// whose target's type is not listed: i=1 removes S, j goes from 3 to 2, B is checked
			// at i=1, and filteredOutCount becomes 1.
			boolean oldReadOnly = readOnly;
			readOnly = false;
			int oldSize = objectCollection.size();
			int i = 0;
			for(int j = objectCollection.size(); i < j;) {
				WebObjectInfo child = (WebObjectInfo) objectCollection.get(i);
				boolean remove = false;
				// Only shortcuts with a non-null target can be removed; every other child is kept.
				if (child.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
					WebShortcut s = (WebShortcut)child;
					if (s.getTarget() != null && !typeIncluded(types, s.getTarget())) {
						remove = true;
					}
				}
				if (remove) {
					objectCollection.remove(i);
					j--;
				} else {
					i++;
				}
			}
			filteredOutCount = oldSize - objectCollection.size();
			readOnly = oldReadOnly;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME,
						"filterByType",
						types);
			}
		}
	}
	
	/* checks the user privileges required to see the object */
	protected boolean isObjectVisible(WebObjectInfo obj, FolderBean fb, boolean flag) {
		// Starts visible and ANDs in each requirement that applies. Cube subtypes need either of
		// two privileges, and non-interactive reports need the bulk-export privilege.
		boolean result = true;
		try {
			if(	obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportCube ||
				obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportEmmaCube ||
				obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportIncrementalRefresh ) {
				result = result & (fb.getSessionInfo().getFactory().checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesWebExecuteCubeReport) 
								|| fb.getSessionInfo().getFactory().checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesWebCreateAnalysis));
			}
			if ( obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportNonInteractive) {
				result = result & (fb.getSessionInfo().getFactory().checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesWebExecuteBulkExport));
			}
			
			// media privileges
			if(flag && obj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition && obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument) {
				if(obj.getViewMediaSettings().getDefaultMode() != EnumDSSXMLViewMedia.DssXmlViewMediaViewAnalysis
						&& obj.getViewMediaSettings().getDefaultMode() != EnumDSSXMLViewMedia.DSSXmlViewMediaHTML5Dashboard) {
					result = result & (fb.getSessionInfo().getFactory().checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesWebExecuteRWDocument));
				} else {
					result = result & (fb.getSessionInfo().getFactory().checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesWebExecuteAnalysis));
				}
			}
		} catch(WebObjectsException ex) {	
		}
		return result;
	}
	
	
	@Override
	public void checkObjectVisibility(FolderBean fb) {
		// Defaults flag to true, so the view-media privilege checks are included.
		checkObjectVisibility(fb, true);
	}
	
	@Override
	public void checkObjectVisibility(FolderBean fb, boolean flag) {
			// Uses the same in-place compaction as filterShortcuts, keeping i on a removal and
			// shrinking j. It overwrites filteredOutCount with this pass's total.
			unCache();
			boolean oldReadOnly = readOnly;
			readOnly = false;
			int oldSize = objectCollection.size();
			int i = 0;
			for(int j = objectCollection.size(); i < j;) {
				WebObjectInfo child = (WebObjectInfo) objectCollection.get(i);
				boolean remove = false;
				if (!(isObjectVisible(child, fb, flag))) {
					remove = true;
				}
				if (remove) {
					objectCollection.remove(i);
					j--;
				} else {
					i++;
				}
			}
			filteredOutCount = oldSize - objectCollection.size();
			readOnly = oldReadOnly;
	}
	
	/**
	 * An inner, non-static class, so each collection reaches its owning folder for the factory,
	 * read-only state and block settings.
	 */
	class FolderUnits extends AbstractDisplayUnits {
			@Override
			WebObjectsFactory getFactory() {
				return WebFolderImpl.this.factory;
			}
			
			@Override
			void beforeUpdate(WebDisplayUnit element)
			throws UnsupportedOperationException {
				// The read-only check comes first, then the element type check (null passes), and
				// only then the uncache and dirty marking.
				if (WebFolderImpl.this.isReadOnly()) {
					throw unsupportedOperation("UPDATE"); 
				}				
				if (element != null && !(element instanceof WebObjectInfo)) {
					throw new IllegalArgumentException("Wrong object type " + element.getClass());
				}			
				WebFolderImpl.this.unCache();
				WebFolderImpl.this.setBodyDirty(true);												
			}
			
			
			@Override
			public int getBlockBegin() {
				return WebFolderImpl.this.getBlockBegin();
			}

			@Override
			public void setBlockBegin(int val) {
				// Goes through the folder's setter, so a changed value calls reset, and reset
				// replaces this very FolderUnits with a new instance.
				WebFolderImpl.this.setBlockBegin(val);
			}

			
			@Override
			public int getBlockCount() {
				return WebFolderImpl.this.getBlockCount();
			}
			
			@Override
			public void setBlockCount(int val) {
				// As with setBlockBegin, a changed count makes the folder discard this collection
				// and install a fresh one.
				WebFolderImpl.this.setBlockCount(val);
			}
			
		}	
}
