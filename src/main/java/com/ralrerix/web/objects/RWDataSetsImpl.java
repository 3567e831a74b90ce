/*
 * Keeps the regular data sets of the owning definition in a keyed list, with at most one joined
 * data set held apart so that size, get and the default lookups never see it. The default data set
 * is resolved lazily and cached: first from a format property on the current layout or content
 * section, then from the 1-based XML index, then by taking the first set. Removal asks rwDef about
 * dependent units, notifies it, repairs per-layout defaults and records a delta. The list is
 * filled by parsing through handle and DataSetsHandler and written back by buildStateOis and
 * buildStateBody. Unions of all units, user metrics, attributes and DE objects are built on first
 * request and then reused.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.objects.rw.RWUserAttributes;
import com.ralrerix.web.objects.rw.RWUserDEObject;
import com.ralrerix.web.objects.rw.RWUserDEObjects;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.web.objects.rw.RWUserMetrics;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWDataSetsImpl implements RWDataSets {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWDataSetsImpl"; //$NON-NLS-1$
	
	/**
	 * Owning definition, consulted for layouts, unit ownership, change notifications and the delta
	 * that records edits.
	 */
	RWDefinitionImpl rwDef;
	// List of datasets
	private KeyedList dataSets;
	/**
	 * Set only by handle from the "dfix" attribute minus one, and written back plus one by
	 * buildStateBody.
	 */
	private int defaultIx; // 0-based index of a default data set or -1
	
	// Cached collections of user attributes, metrics and DEs
	private MyUserMetrics userMetrics;
	private MyUserAttributes userAttributes;
	private MyUserDEObjects userDEObjects;
	
	/**
	 * Receives a parsed set whose isJoined() is true; it is serialized after the regular sets but
	 * is not counted by size().
	 */
	private RWDataSetImpl joinedDataSet;

	RWDataSetsImpl(RWDefinitionImpl rwDef) {
		this.dataSets = new KeyedList();
		this.rwDef = rwDef;
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(this.dataSets.size())); //$NON-NLS-1$ //$NON-NLS-2$
		return this.dataSets.size();
	}

	public RWDataSet get(int ix) {
		RWDataSet rc = (RWDataSet) this.dataSets.get(ix);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "Property value", rc); //$NON-NLS-1$ //$NON-NLS-2$
		return rc;
	}

	RWDataSetImpl getImpl(int ix) {
		return (RWDataSetImpl) this.dataSets.get(ix);
	}

	public RWDataSet getByKey(String key) {
		RWDataSet rc = (RWDataSet) this.dataSets.get(key);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getByKey", "Property value", new Object[] { key,rc}); //$NON-NLS-1$ //$NON-NLS-2$
		return rc;
	}

	public boolean containsKey(String key) {
		boolean rc = this.dataSets.containsKey(key);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "containsKey", "Property value", new Object[] { key,String.valueOf(rc)}); //$NON-NLS-1$ //$NON-NLS-2$
		return rc;
	}

	/**
	 * An unknown ID returns false rather than throwing; a known set is removable only when rwDef
	 * reports no units belonging to it.
	 */
	public boolean canRemove(String dsID) throws IllegalArgumentException {
		boolean rc = false;
		RWDataSetImpl ds = (RWDataSetImpl) this.dataSets.get(dsID);
		if (ds != null)
			rc = !this.rwDef.hasUnitsBelongingTo(ds);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "canRemove", "Property value", String.valueOf(rc)); //$NON-NLS-1$ //$NON-NLS-2$
		return rc;
	}

	public RWDataSet remove(String dsID) throws WebObjectsException {
		return remove(dsID, false);
	}
	
	/**
	 * Steps run in order: look up or throw, refuse when units still refer to the set (unless
	 * force), notify rwDef while the set is still listed, remove it, repair defaults using the
	 * removed object, then emit delta type 2.
	 */
	public RWDataSet remove(String dsID, boolean force) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "remove", dsID); //$NON-NLS-1$
		RWDataSetImpl rc = null;
		try {
			rc = (RWDataSetImpl) this.dataSets.get(dsID);
			if (rc == null)
				throw new IllegalArgumentException("Wrong dataset id " + dsID); //$NON-NLS-1$
			if (!force && this.rwDef.hasUnitsBelongingTo(rc)) {
				throw new WebObjectsException("There are fields referring to this data set"); //$NON-NLS-1$ 
			}
			
			this.rwDef.onRemoveDataSet(rc);
			rc = (RWDataSetImpl) this.dataSets.removeByKey(dsID);
			
			// With sets left, any default naming the removed set is moved to the first remaining
			// set; removing the last set blanks every default instead.
			if (this.dataSets.size() > 0) {
				fixDefaultDatasets(rc);
			} else {
				clearAllDefaults();
			}
			
			//generate transaction
			RWDelta delta = this.rwDef.getDelta();
			// The delta carries the removed set's source object ID and type, read from rc after it
			// has left the list.
			delta.startDelta(2);
			delta.addValueTag("rw_data_set_id", rc.getSourceObject().getID()); //$NON-NLS-1$
			delta.addValueTag("rw_data_set_type", rc.getSourceObject().getType()); //$NON-NLS-1$
			delta.endDelta();
			return rc;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "remove", rc); //$NON-NLS-1$
		}
	}
	
	public void clear() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "clear"); //$NON-NLS-1$
		try {
			this.dataSets.clear();
			clearAllDefaults();
			RWDelta delta = this.rwDef.getDelta();
			// The clear is recorded as delta type 3 with no values.
			delta.startDelta(3);
			delta.endDelta();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "clear"); //$NON-NLS-1$
		}
	}

	public RWDataSet getDefault() {
		return getDefaultImpl();
	}
	
	/**
	 * Resolution order is the layout or content-section format property, then the index read from
	 * XML, then the first data set. The result is cached until a setter replaces it or a removal
	 * resets it, and it is null when the list is empty.
	 */
	RWDataSetImpl getDefaultImpl() {
		// The size guard keeps the result null on an empty list, so getImpl(0) below always has a
		// set; a null result is not cached and is resolved again on the next call.
		if (this.defaultDataset == null && size() > 0) {
			this.defaultDataset = getWebDefaultDataset();
			if (this.defaultDataset == null) {
				this.defaultDataset = getBackendDefaultDataset();
			}
			if (this.defaultDataset == null) {
				this.defaultDataset = getImpl(0);
			}
		}
		return this.defaultDataset;
	}

	/**
	 * When the current default already has this ID, or there is no default because the list is
	 * empty, nothing changes and the cached value (possibly null) is returned. Example: default A,
	 * setDefault("B") finds B, caches it, writes B's source object ID to the layout property and
	 * notifies rwDef.
	 */
	public RWDataSet setDefault(String id) {
		RWDataSetImpl ds = getDefaultImpl();
		if (ds != null && StringUtils.isNotEqual(id, ds.getId())) {
			ds = (RWDataSetImpl) getByKey(id);
			if (ds == null) {
				throw new IllegalArgumentException("Data set with ID " + id + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			setDefaultImpl(ds);
			this.rwDef.onSetDefaultDataSet(ds);
		}
		return this.defaultDataset;
	}
	
	/**
	 * Caching and writing the property together keeps the cache and the stored format value in
	 * agreement.
	 */
	private void setDefaultImpl(RWDataSetImpl dataSet) throws IllegalArgumentException {
		this.defaultDataset = dataSet;
		setDefaultDatasetProperty(dataSet.getSourceObject().getID());
	}
	
	/**
	 * In multi-layout mode the current layout wins, and the content section is used when the
	 * layout gives no match.
	 */
	private RWDataSetImpl getWebDefaultDataset() {
		RWDataSetImpl ds = null;
		if (this.rwDef.isMultiLayout()) {
			ds = getWebDefaultDataset(this.rwDef.getCurrentLayout());
		}
		if (ds == null) {
			ds = getWebDefaultDataset(this.rwDef.getContentSection());
		}
		return ds;
	}
	
	/**
	 * Linear scan that matches the property against each set's source object ID; an empty property
	 * or no match yields null.
	 */
	private RWDataSetImpl getWebDefaultDataset(RWUnitDef unitDef) {
		RWDataSetImpl ds = null;
		if (unitDef != null) {
			String id = getDefaultDatasetProperty(unitDef);
			if (StringUtils.isNotEmpty(id)) {
				int n = size();
				for (int i = 0; i < n; ++i) {
					ds = getImpl(i);
					if (id.equals(ds.getSourceObject().getID())) {
						return ds;
					}
				}
				// Without this reset a miss would return the last set scanned.
				ds = null;
			}
		}
		return ds;
	}
	
	/**
	 * Reads FormattingLayout/DefaultDatasetID; a missing property or a WebObjectsException both
	 * yield null.
	 */
	String getDefaultDatasetProperty(RWUnitDef unitDef) {
		String id = null;
		WebFormat pf = unitDef.getFormat();
		if (pf.hasProperty("FormattingLayout", "DefaultDatasetID")) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				id = pf.getValue("FormattingLayout", "DefaultDatasetID"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (WebObjectsException o) { }
		}
		return id;
	}
	
	private RWDataSetImpl getBackendDefaultDataset() {
		// An index past the end yields null. After removals it may point at a different set.
		if (this.defaultIx >= 0 && this.defaultIx < size()) {
			return getImpl(this.defaultIx);
		} else {
			return null;
		}
	}
	
	/**
	 * Writes to the same unit that getWebDefaultDataset consults first: the current layout in
	 * multi-layout mode, else the content section.
	 */
	void setDefaultDatasetProperty(String id) throws IllegalArgumentException {
		RWUnitDef unitDef;
		if (this.rwDef.isMultiLayout()) {
			unitDef = this.rwDef.getCurrentLayout();
		} else {
			unitDef = this.rwDef.getContentSection();
		}
		
		setDefaultDatasetProperty(unitDef, id);
	}
	
	/**
	 * A format failure surfaces as IllegalArgumentException carrying the original message.
	 */
	void setDefaultDatasetProperty(RWUnitDef unitDef, String id) throws IllegalArgumentException {
		try {
			WebFormat pf = unitDef.getFormat();
			pf.setValue("FormattingLayout", "DefaultDatasetID", id); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (WebObjectsException o) {
			throw new IllegalArgumentException(o.getMessage());
		}
	}
	
	/**
	 * Called after a removal that left at least one set. Example: sets [X,Y,Z], layouts L1
	 * (current) and L2 both defaulting to X; removing X leaves [Y,Z], so L1 caches and stores Y,
	 * while L2 gets a group-by removal delta and its property rewritten to Y.
	 */
	private void fixDefaultDatasets(RWDataSetImpl ds) {
		if (this.rwDef.isMultiLayout()) {
			String rmId = ds.getSourceObject().getID();
			String newDefaultId = get(0).getSourceObject().getID();
			
			RWLayoutSectionDef currentLayout = rwDef.getCurrentLayout();
			int layouts = this.rwDef.getLayoutCount();
			for (int i = 0; i < layouts; ++i) {
				RWLayoutSectionDefImpl sublayout = rwDef.getLayoutImpl(i);
				if (rmId.equals(getDefaultDatasetProperty(sublayout))) {
					if (sublayout == currentLayout) {
						setDefaultImpl(getImpl(0));
					} else {
						generateRemoveGroupBysDelta(sublayout);
						setDefaultDatasetProperty(sublayout, newDefaultId);
					}
				}
			}
			// Dropping a stale cached pointer lets the next getDefaultImpl resolve afresh.
			if (ds == this.defaultDataset) {
				this.defaultDataset = null;
			}
		} else {
			// Without layouts only the cached default matters; a removed default is replaced by
			// the first remaining set.
			if (ds == this.defaultDataset) {
				setDefaultImpl(getImpl(0));
			}
		}
	}
	
	/**
	 * Blanks the property on every layout, each preceded by a group-by removal delta, then on the
	 * content section, and drops the cache.
	 */
	private void clearAllDefaults() {
		if (this.rwDef.isMultiLayout()) {
			int layouts = this.rwDef.getLayoutCount();
			for (int i = 0; i< layouts; ++i) {
				RWLayoutSectionDefImpl sublayout = this.rwDef.getLayoutImpl(i);
				generateRemoveGroupBysDelta(sublayout);
				setDefaultDatasetProperty(sublayout, ""); //$NON-NLS-1$
			}
		}
		setDefaultDatasetProperty(rwDef.getContentSection(), ""); //$NON-NLS-1$
		this.defaultDataset = null;
	}
	
	/**
	 * Records delta type 87 with no values on the given unit.
	 */
	void generateRemoveGroupBysDelta(RWUnitDefImpl rwu) {
		rwu.startDelta(87).endDelta();
	}

	RWDefinitionImpl getRwDefinitionImpl() {
		return this.rwDef;
	}
	
	RWInstanceImpl getRwInstanceImpl() {
		return this.rwDef.getRwInstanceImpl();
	}
	
	public RWDataSet getJoinedDataSet() {
		return this.joinedDataSet;
	}

	RWDataSetImpl getJoinedDataSetImpl() {
		return this.joinedDataSet;
	}
	
	/*
	 * Fields
	 */
	private RWDataSetImpl defaultDataset;

	/**
	 * Lazily built union of unit lists; onRemoveUnit drops keys from it once it exists.
	 */
	private KeyedList<RWDataSetItem> items;
	/*
	 * Build-model
	 */
	void handle(SAXSupport aContext, String aLocalname, Attributes attr) throws SAXException {
		// The list is emptied so that reparsing replaces rather than appends.
		this.dataSets.clear();
		// the XML attribute is 1-based
		this.defaultIx = SAXSupport.getIntAttribute("rwdss", attr, "dfix", 1) - 1; //$NON-NLS-1$ //$NON-NLS-2$
		new DataSetsHandler(aContext, getRwInstanceImpl().getDependentContainer());
	}
	

	/**
	 * Each depth-1 rwds element starts a new data set that parses its own attributes; at the
	 * element's end the set is filed either as the joined set or in the regular list.
	 */
	private class DataSetsHandler extends WebAbstractHandler {
		RWDataSetImpl dataSet;

		public DataSetsHandler(SAXSupport aSaxContext, WebObjectInfoImpl aDependentContainer) {
			super(aSaxContext, aDependentContainer);
		}

		protected void doStartElement(String aNamespaceURI, String aLocalName, String aQName,	AttributesXt attr) throws SAXException {
			if (this.depth == 1 && "rwds".equals(aLocalName)) { //$NON-NLS-1$
				this.dataSet = new RWDataSetImpl(RWDataSetsImpl.this);
				this.dataSet.handle(this.parser, aLocalName, attr);
			}
		}

		protected void doEndElement(String aNamespaceURI, String aLocalName, String aQName) throws SAXException {
			if (this.depth == 1 && this.dataSet != null) {
				if (this.dataSet.isJoined()) {
					// A later joined set replaces an earlier one.
					joinedDataSet = this.dataSet;					
				} else {
					dataSets.add(this.dataSet);
				}
				this.dataSet = null;
			}
		}
	}

	/**
	 * Regular sets are written in list order, followed by the joined set.
	 */
	void buildStateOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl infoImpl, int flagMaybeAlso) {
		int n = size();
		for (int i = 0; i < n; ++i) {
			getImpl(i).buildStateOis(xmlBuilder, infoImpl, flagMaybeAlso);
		}
		if (joinedDataSet != null) {
			joinedDataSet.buildStateOis(xmlBuilder, infoImpl, flagMaybeAlso);
		}
	}

	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl infoImpl, int flagMaybeAlso) {
		// With no regular sets nothing is written, even when a joined set exists.
		if (size() == 0)
			return;
		xmlBuilder.addChild("rwdss"); //$NON-NLS-1$
		// A negative index leaves dfix out of the output.
		if (defaultIx >= 0) {
			xmlBuilder.addAttribute("dfix", defaultIx + 1); //$NON-NLS-1$
		}
		int n = size();
		for (int i = 0; i < n; ++i) {
			getImpl(i).buildStateBody(xmlBuilder, infoImpl, flagMaybeAlso);
		}
		if (joinedDataSet != null) {
			joinedDataSet.buildStateBody(xmlBuilder, infoImpl, flagMaybeAlso);
		}
		xmlBuilder.closeElement();
	}

	/**
	 * Only regular sets add deltas; the joined set is skipped.
	 */
	void addDeltas(boolean update) {
		int n = this.dataSets.size();
		for (int i = 0; i < n; ++i) {
			getImpl(i).addDeltas(update);
		}
	}
	
	/**
	 * On the first call each regular set's unit list is added into a new keyed list; later calls
	 * return that same list.
	 */
	public KeyedList<RWDataSetItem> getAllItems() throws WebObjectsException {
		if (this.items == null) {
			this.items = new KeyedList<RWDataSetItem>();
			int n = size();
			for (int i = 0; i < n; ++i) {
				KeyedList ul = get(i).getAllUnits();
				items.add(ul);
			}
		}
		return this.items;
	}
	
	void onRemoveUnit(String key) {
		if (this.items != null) {
			this.items.removeByKey(key);
		}
	}

	/**
	 * Read-only flat view built from every regular set's user metrics at construction; super(null)
	 * gives it no parent, and remove always throws.
	 */
	private static class MyUserMetrics extends RWUserMetricsImpl {
		MyUserMetrics(RWDataSetsImpl rwdss) {
			super(null);
			int n = rwdss.size();
			for (int i = 0; i< n; ++i) {
				RWUserMetrics mss = rwdss.getImpl(i).getUserMetrics();
				int m = mss.size();
				for (int j = 0; j < m; ++j) {
					RWUserMetricImpl ms = (RWUserMetricImpl) mss.get(j);
					this.objects.add(ms);
				}
			}
		}
		public RWUserMetric remove(String key) throws WebObjectsException {
			throw new UnsupportedOperationException("Cannot remove object from this collection"); //$NON-NLS-1$
		}
	}

	/**
	 * Same flat, read-only snapshot as MyUserMetrics, for user attributes.
	 */
	private static class MyUserAttributes extends RWUserAttributesImpl {
		MyUserAttributes(RWDataSetsImpl rwdss) {
			super(null);
			int n = rwdss.size();
			for (int i = 0; i< n; ++i) {
				RWUserAttributes mss = rwdss.getImpl(i).getUserAttributes();
				int m = mss.size();
				for (int j = 0; j < m; ++j) {
					RWUserAttributeImpl ms = (RWUserAttributeImpl) mss.get(j);
					this.objects.add(ms);
				}
			}
		}
		public RWUserAttribute remove(String key) throws WebObjectsException {
			throw new UnsupportedOperationException("Cannot remove object from this collection"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Same flat, read-only snapshot as MyUserMetrics, for user DE objects.
	 */
	private static class MyUserDEObjects extends RWUserDEObjectsImpl {
		MyUserDEObjects(RWDataSetsImpl rwdss) {
			super(null);
			int n = rwdss.size();
			for (int i = 0; i< n; ++i) {
				RWUserDEObjects mss = rwdss.getImpl(i).getUserDEObjects();
				int m = mss.size();
				for (int j = 0; j < m; ++j) {
					RWUserDEObjectImpl ms = (RWUserDEObjectImpl) mss.get(j);
					objects.add(ms);
				}
			}
		}
		public RWUserDEObject remove(String key) throws WebObjectsException {
			throw new UnsupportedOperationException("Cannot remove object from this collection"); //$NON-NLS-1$
		}
	}
	
	public RWUserMetrics getAllUserMetrics() throws WebObjectsException {
		if (userMetrics == null) {
			userMetrics = new MyUserMetrics(this);
		}			
		return userMetrics;
	}
	
	public RWUserAttributes getAllUserAttributes() throws WebObjectsException {
		if (userAttributes == null) {
			userAttributes = new MyUserAttributes(this);
		}
		return userAttributes;
	}

	public RWUserDEObjects getAllUserDEObjects() throws WebObjectsException {
		if (userDEObjects == null) {
			userDEObjects = new MyUserDEObjects(this);
		}
		return userDEObjects;
	}

	/**
	 * Searches from the last set to the first, so a key found in several sets takes its alias from
	 * the highest index; null when no set has it.
	 */
	public String getItemAlias(String oid) throws WebObjectsException {
		int n = size();
		for (int i = n-1; i >= 0; --i) {
			KeyedList ul = get(i).getAllUnits();
			if (ul.containsKey(oid)) {
				RWDataSetItem item = (RWDataSetItem) ul.get(oid);
				return item.getAlias();
			}
		}
		return null;
	}
}
