package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import com.ralrerix.webapi.EnumDSSXMLDrillImportance;
import com.ralrerix.webapi.EnumDSSXMLDrillType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TreeSet;

import org.xml.sax.SAXException;

/**
 * This class represents the collection of WebDrillPaths. It implements the WebDrillMap
 * interface.
 */
class WebDrillMapImpl implements WebDrillMap
{
	/**
	 * Logger class name passed to every entering, exiting and logp call in this file.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDrillMapImpl";

	private DrillMapHandler handler;
	/**
	 * Backing list for get, size, elements and sort; holds drill paths in insertion order, and
	 * every constructor sets it to a new empty list.
	 */
	private ArrayList drillPaths;
	private WebReportGridFactory gridFactory;
	private int axis;
	private int position;
	private String nodeKey = null;
	private int treeType = 0;

	// Cache of all of the paths in this drill map that have importance 1
	private WebDrillMapImpl drillPathsWithHighImportanceCache;

	// Cache of the unique drill paths in this drill map
	private WebDrillMapImpl uniquePaths;

	// Cache of all the drill set names
	private String[] setNames;

	// Highest (least important) importance value used by the drill paths of this map.
	// Defaults to 1 and is raised when drill paths with a higher value are read.
	private int leastImportantDrillFlagUsed;
	
	/**
	 * Graph area indices per graph slice (figure).
	 * This is a HashList < Integer, List<String> >
	 * 
	 * A graph can have several figures, so drill paths apply to one graph figure
	 * rather than to the whole cellset, as they would for a grid. The graph area
	 * indices are kept per slice so that only the matching area gets the drill paths.
	 * 
	 * Note this is not thread safe.
	 */
	private HashList graphAreaIndices;
	
	/**
	 * Did we attach any drill path in drill map?
	 */
	private boolean hasDrillPaths = false;
	
	/**
	 * The object from which the drill map is generated
	 */
	private WebObjectInfo target = null;


	/**
	 * The <code>get</code> method returns a WebDrillPath at a specific index in the
	 * DrillMap.
	 *
	 * @param index The index of the drill path desired.
	 * @return The WebDrillPath
	 * 
	 * @see com.ralrerix.web.objects.WebDrillPath
	 */
	public WebDrillPath get(int index)
	{
		WebDrillPath result = null;
		try 
		{
			// log entering get in FINE mode. Indicate the index of the drill path desired
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get", new Object[]{String.valueOf(index)});
			}
			// An index outside 0..size()-1 throws from the list; the finally block still logs the
			// exit, with a null result.
			result = (WebDrillPath)drillPaths.get(index);
		} 
		finally 
		{
			// log the result before returning.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", result);
			}
		}
		return result;
	}

	/**
	 * The <code>isEmpty</code> method indicates whether or not the DrillMap is empty.
	 *
	 * @return Returns <code>true</code> if the DrillMap is empty; otherwise, returns <code>false</code>.
	 */
	public boolean isEmpty()
	{
		boolean isEmpty = drillPaths.isEmpty();
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(isEmpty));
		}
		
		return isEmpty;
	}

	/**
	 * The <code>size</code> method returns the number of items in the DrillMap.
	 *
	 * @return Returns the number of items the DrillMap contains.
	 */
	public int size()
	{
		int size = drillPaths.size();
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
		}
		
		return size;
	}

	/**
	 * The <code>itemByID</code> method returns a WebDrillPath identified by its ID. The drill path ID is the ID of
	 * the template unit (object) that is drilled at the destination report.
	 *
	 * @param id The ID of the drill path you want to retrieve.
	 * @return The WebDrillPath, or <code>null</code> if no drill path has an ID of <code>id</code>.
	 * @throws WebObjectsException
	 * 
	 * @see com.ralrerix.web.objects.WebDrillPath
	 * @see com.ralrerix.web.objects.WebDrillPath#getID()
	 */
	public WebDrillPath itemByID(int id) throws WebObjectsException
	{
		WebDrillPath result = null;
		try 
		{
			// log entering itemByID in FINE mode. Indicate the id of the drill path desired
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "itemByID", new Object[]{String.valueOf(id)});
			}
			// Linear scan that returns the first path with a matching ID; null entries are
			// skipped, and null is returned when nothing matches.
			for (int index=0; index < drillPaths.size(); index++)
			{
				WebDrillPath drillPath = (WebDrillPath)drillPaths.get(index);
				if (drillPath != null)
				{
					if (drillPath.getID() == id)
					{
						result = drillPath;
						break;
					}
				}
			}
		} 
		finally 
		{
			// log the result before returning.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "itemByID", result);
			}
		}
		return result;
	}

	/**
	 * The <code>elements</code> method returns an Enumeration of the drill paths in this DrillMap.
	 *
	 * @return The Enumeration
	 * @see java.util.Enumeration
	 */
	public Enumeration elements()
	{
		// The enumeration reads the live list, so adding or removing paths while enumerating can
		// fail.
		return Collections.enumeration(drillPaths);
	}

	/**
	 * The <code>getDrillPathsWithHighImportance</code> method returns a WebDrillMap in
	 * which only the drill paths with importance 1 are in the drill map.
	 *
	 * @return Returns the WebDrillMap of important drill paths, or <code>null</code> if there are none.
	 */
	public WebDrillMap getDrillPathsWithHighImportance() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillPathsWithHighImportance", "Property value", drillPathsWithHighImportanceCache);
		}

		// The cache is filled only by add, so a map that has never received an importance-1 path
		// returns null here, not an empty map.
		return drillPathsWithHighImportanceCache;
	}

	void setAxisAndPosition(int axis, int position) {
		this.axis = axis;
		this.position = position;
	}
	
	void setTarget(WebObjectInfo target) {
		this.target = target;
	}
	/**
	 * Unsupported internal method. Don't call this.
	 */
	void setNodeKeyAndTreeType(String key, int treeType)
	{
		this.nodeKey = key;
		this.treeType =treeType;
		// Pushes the new key and tree type down to paths already in the list; paths added later
		// get them from add or createDrillPath.
		if (drillPaths != null && drillPaths.size() > 0) {
			for (int i = 0;i < drillPaths.size(); i++) {
				((WebDrillPathImpl)drillPaths.get(i)).setNodeKeyAndTreetype(key, treeType);
			}
		}
	}

	/**
	 * Filter the drill paths that belong to the drill set with the given name.
	 * The ordering of the drill paths is preserved in the filtered DrillMap.
	 */
	public WebDrillMap filterBySetName(String setName) {
		WebDrillMapImpl filteredDrillPaths = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "filterBySetName", new Object[]{setName});
		}
		try {
			// The result is a new map with the same location, key and tree type; paths go through
			// add, so the result also builds its own importance-1 cache.
			filteredDrillPaths = new WebDrillMapImpl(gridFactory, axis, position, nodeKey, treeType);
			Enumeration dpEnum = this.elements();
			while (dpEnum.hasMoreElements()) {
				WebDrillPathImpl web_dp = (WebDrillPathImpl) dpEnum.nextElement();
				// Throws if a path has a null set name; setName itself may be null, and then
				// nothing matches.
				if (web_dp.getSetName().equals(setName))
					filteredDrillPaths.add(web_dp);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "filterBySetName", filteredDrillPaths);
			}
		}
		return filteredDrillPaths;
	}
	
	/**
	 * The <code>getUniqueDrillPaths</code> method returns a WebDrillMap in
	 * which only the unique drill paths are in the drill map. Drill paths are
	 * considered the same if they have the same name and metric index; of such
	 * paths, the one with the lowest importance value is kept.
	 *
	 * @return Returns the WebDrillMap of unique drill paths.
	 */
	public WebDrillMap getUniqueDrillPaths()
	{
		try
		{
			// Computed once and cached; paths added afterwards do not reach this result.
			if (this.uniquePaths == null)
			{
				if (Log.logger.isLoggable(Level.FINE)) 
				{
					Log.logger.entering(CLASSNAME, "getUniqueDrillPaths");
				}
		
				this.uniquePaths = new WebDrillMapImpl(this.gridFactory, this.axis, this.position, this.nodeKey, this.treeType);
		
				HashMap drillPathHash = new HashMap();
				
				int size = this.size();
	
				for (int i = 0; i < size; i++)
				{
					WebDrillPathImpl wdp = (WebDrillPathImpl) this.get(i);
					
					// First look for the unique key
					String uniqueKey = getUniqueDrillPathKey(wdp);
					
					// If this key is not in the map, put it in
					if (!drillPathHash.containsKey(uniqueKey))
					{
						drillPathHash.put(uniqueKey, wdp);
						this.uniquePaths.add(wdp);
					}
					else
					{
						// Pick the unique drill path that has the lower (more important) importance.
						WebDrillPathImpl previousWdp = (WebDrillPathImpl)drillPathHash.get(uniqueKey);
						// Only a strictly lower importance replaces the kept path, so on a tie the
						// first one read stays. Example: importances 3 then 1 under the same key
						// keep the second path.
						if ( previousWdp != null && previousWdp.getImportance() > wdp.getImportance())
						{
							// Replace the old, less important path with the newer, more important
							// path in the hash map.
							drillPathHash.put(uniqueKey, wdp);
							
							// The replacement goes to the end of the list, so the unique map's
							// order follows the position of the winning path, not the first one
							// seen.
							this.uniquePaths.remove(previousWdp);
							this.uniquePaths.add(wdp);
										}
					}
				}
			}
			return this.uniquePaths;
		}
		finally
		{
			// log exiting in FINE mode, pass in the return value
			if (Log.logger.isLoggable(Level.FINE)) 
			{
				Log.logger.exiting(CLASSNAME, "getUniqueDrillPaths", this.uniquePaths);
			}
		}
	}

	/**
	 * Returns the key identifying a unique drill path: its name followed by its metric index.
	 */
	private String getUniqueDrillPathKey(WebDrillPathImpl wdp) {
		// Plain concatenation with no separator, so different name and index pairs can produce the
		// same key. For example, "A1" with "2" and "A" with "12" both give "A12".
		String uniqueKey = wdp.getName() + wdp.getMetricIndex();
		return uniqueKey;
	}
	
	/** 
	 * The <code>getSetNames</code> method returns a sorted array
	 * of unique DrillSet names.
	 * @return The unique drill set names.
	 */
	public String[] getSetNames() {
		if (this.setNames == null) {
			// the set names are computed once and cached.
			try {
				// log entering getSetNames.
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.entering(CLASSNAME, "getSetNames");
				}
				// The TreeSet gives the natural String order, so names come out sorted and free of
				// duplicates; a null set name would throw here.
				TreeSet uniqueNames = new TreeSet();
				int size = size();
				for (int i = 0; i < size; i++) {
					WebDrillPath dp = this.get(i);
					uniqueNames.add(dp.getSetName());
				}
				// Cached on first call; later additions are not reflected.
				this.setNames = (String[]) uniqueNames.toArray(new String[uniqueNames.size()]);

			} finally {
				if (Log.logger.isLoggable(Level.FINE))
					Log.logger.exiting(CLASSNAME, "getSetNames", uniquePaths);
			}
		} else {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getSetNames", "Property value", uniquePaths);
		}

		return this.setNames;
	}
	

	/**
	 * The constructor for WebDrillMapImpl.
	 * @param fac the WebReportGridFactory used to create drill paths
	 */
	WebDrillMapImpl(WebReportGridFactory fac) {
		this(fac, 0, 0, null, 0);
	}
	
	WebDrillMapImpl(WebReportGridFactory fac, int row, int column) {
		this(fac, row, column, null, 0);
	}	

	/**
	 * The constructor
	 * 
	 * @param gridFactory WebReportGridFactory
	 */
	WebDrillMapImpl(WebReportGridFactory gridFactory, int row, int column, String nodeKey, int treeType)
	{
		this.gridFactory = gridFactory;
		this.drillPaths = new ArrayList();
		this.drillPathsWithHighImportanceCache = null;
		this.handler = null;
		this.axis = row;
		this.position = column;
		this.nodeKey = nodeKey;
		this.treeType = treeType;
		// The lowest possible value is 1; parsing only raises it, except through the explicit
		// setter.
		this.leastImportantDrillFlagUsed = EnumDSSXMLDrillImportance.DssXmlDrillImportanceHigh;
	}

	// Private method to add the drill path, and populate any necessary caches.
	private void add(WebDrillPathImpl wdp)
	{
		// Stamps the map's location and node context on every path added, overwriting anything the
		// path carried before.
		wdp.setLocation(this.axis, this.position);
		wdp.setNodeKeyAndTreetype(this.nodeKey, this.treeType);
		// If this has high importance, add it to the list of important drill paths.
		if (wdp.getImportance() == EnumDSSXMLDrillImportance.DssXmlDrillImportanceHigh ) {
			if (this.drillPathsWithHighImportanceCache == null) {
				// setAxisAndPosition repeats what the constructor already set, so it has no extra
				// effect here.
				this.drillPathsWithHighImportanceCache = new WebDrillMapImpl(gridFactory, this.axis, this.position, this.nodeKey, this.treeType);
				this.drillPathsWithHighImportanceCache.setAxisAndPosition(this.axis, this.position);
			}
			// Paths go straight into the cache's list, so the cache never builds a nested cache of
			// its own.
			this.drillPathsWithHighImportanceCache.addWithoutImportanceCheck(wdp);
		}

		this.drillPaths.add(wdp);
	}

	// Private method to add the drill path, and does not populate any caches.
	private void addWithoutImportanceCheck(WebDrillPathImpl wdp)
	{
		this.drillPaths.add(wdp);
	}

	void doStart(SAXSupport support, String localName, AttributesXt attr, int drillFlags) throws SAXException {
		// A new handler is made on every call, and it is told whether this map already has paths
		// so it can merge into them rather than duplicate them.
		getOptimizedHandler(support, drillFlags).doStartElement(null, localName, null, attr);
	}

	private OptimizedDrillPathsHandler getOptimizedHandler(SAXSupport support, int drillFlags) {
		return new OptimizedDrillPathsHandler(support, size() > 0, drillFlags);
	} 

	void doStart(SAXSupport support, String localName, AttributesXt attr) throws SAXException {
		// The handler is made once and then reused. On later calls it is pushed again as the
		// content handler, while a new handler registers itself through its constructor.
		if (handler == null) {
			handler = new DrillMapHandler(support);
		} else {
			support.pushContentHandler(handler);
		}
		handler.doStartElement(null, localName, null, attr);
	}

	/**
	 * Returns the drill path with the specified setName, name, importance, and drill type
	 * @param setName
	 * @param pathName
	 * @param leastImportantDrillFlagUsed the importance
	 * @param dpType
	 */
	private WebDrillPathImpl getExistingDrillPath(String setName, String pathName, int leastImportantDrillFlagUsed, int dpType) {
		int size = this.size();
		WebDrillPathImpl result = null;
		for (int index = 0; index < size; index++) {
			WebDrillPathImpl drillPath = (WebDrillPathImpl)get(index);
			// A path matches only on all four of importance, root action type, set name and path
			// name; pathName must not be null.
			if (leastImportantDrillFlagUsed == drillPath.getImportance() &&
				dpType == drillPath.getRootActionType() &&
				setName.equals(drillPath.getSetName()) &&
				pathName.equals(drillPath.getName())) {
				result = drillPath;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Creates a new drill path for the given importance/drill type
	 * @param setName
	 * @param pathName
	 * @param dpImportance
	 * @param dpType
	 * @param displayMode
	 */
	private WebDrillPathImpl createDrillPath(String setName, String pathName, int dpImportance, int dpType, int displayMode) {
		WebDrillPathImpl drillPath = gridFactory.createDrillPath();
		drillPath.setName(pathName);
		drillPath.setSetName(setName);
		drillPath.setLocation(this.axis, this.position);
		drillPath.setNodeKeyAndTreetype(this.nodeKey, this.treeType);
		drillPath.setImportance(dpImportance);
		drillPath.setDisplayMode(displayMode);
		// Update leastImportantDrillFlagUsed
		if (dpImportance > leastImportantDrillFlagUsed) {
			leastImportantDrillFlagUsed = dpImportance;
		}
		drillPath.setType(dpType);
		return drillPath;		
	}
	
	/**
	 * Update the properties of the drill path
	 * @param drillPath
	 * @param metricIndex
	 * @param dpIndex
	 * @param dpFlags
	 * @param isDrillWithin
	 */
	void updateDrillPath(WebDrillPathImpl drillPath, String metricIndex, int dpIndex, int dpFlags, boolean isDrillWithin) {
		if (drillPath != null) {
			drillPath.setIndex(dpIndex);
			drillPath.setDrillFlags(dpFlags);
			// A null metric index leaves the existing one in place, so a reused path keeps its
			// earlier value.
			if(metricIndex != null) {
				drillPath.setMetricIndex(metricIndex);
			}
			drillPath.setIsDrillWithin(isDrillWithin);
		}
	}	

	/**
	 * Let the drill map know what the least important drill flag used is.
	 * @param newLeastImportantDrillFlagUsed
	 */
	void setLeastImportantDrillFlagUsed(int newLeastImportantDrillFlagUsed)
	{
		this.leastImportantDrillFlagUsed = newLeastImportantDrillFlagUsed;
	}

	/**
	 * Returns the least important drill flag used by this drill map.
	 */
	int getLeastImportantDrillFlagUsed()
	{
		return this.leastImportantDrillFlagUsed;
	}
	
	/**
	 * Get the indices of the graph areas for the first slice (figure).
	 * 
	 * @return List
	 */
	ArrayList getGraphAreaIndices(){
		return getGraphAreaIndicesPerSlice(0);
	}

	/**
	 * Get the indices of the graph areas for the given slice (figure).
	 * If not existing such, create one.
	 * @param nSliceID
	 * 
	 * @return List
	 */
	ArrayList getGraphAreaIndicesPerSlice(int nSliceID){
		ArrayList areaIndices = null;
		// The lookup passes an int and the read passes an Integer; both rely on HashList treating
		// them as the same key.
		if (getGraphAreaIndicesSliceList().containsKey(nSliceID)){
			areaIndices = (ArrayList) getGraphAreaIndicesSliceList().get(Integer.valueOf(nSliceID));
		} else {
			areaIndices = new ArrayList();
			// New slices are stored straight away, so a plain read also creates an empty entry.
			getGraphAreaIndicesSliceList().add(nSliceID, areaIndices);
		}
		return areaIndices;
	}
	
	/**
	 * @return the graphAreaIndices
	 */
	private HashList getGraphAreaIndicesSliceList() {
		if (graphAreaIndices == null){
			graphAreaIndices = new HashList();
		}
		return graphAreaIndices;
	}

	// Private method to remove the drill path
	private void remove(WebDrillPathImpl wdp)
	{
		// Removal uses equals on the list; the importance-1 cache is not updated.
		this.drillPaths.remove(wdp);
	}

	public void sort(Comparator comparator)
	{
		// Reorders the backing list in place; caches already built keep their own order.
		Collections.sort(this.drillPaths, comparator);
	}

	public int getAxis()
	{
		return this.axis;
	}

	public int getPosition()
	{
		return this.position;
	}

	public boolean hasDrillPaths()
	{
		return this.hasDrillPaths;
	}

	void setHasDrillPaths(boolean hasDrillPaths)
	{
		this.hasDrillPaths = hasDrillPaths;
	}

	private class DrillMapHandler extends AbstractHandler
	{
		private WebDrillPathImpl drillPath = null;
		private WebDrillActionsImpl actions = null;
		private int drillType = 0;

		private int drillActionIndex = 0;
	
		public DrillMapHandler(SAXSupport support)
		{
			super(support);
		}
	
		protected void doStartElement(String namespaceURI, String sName, String qName, AttributesXt attrs) throws SAXException
		{
			if (sName.equals("dp"))
			{
				drillPath = gridFactory.createDrillPath();
				drillPath.setName(attrs.getValue("n"));
				drillPath.setIsDrillWithin(attrs.getBoolValue("dwi", false));
				drillPath.setDescription(attrs.getValue("des"));
				drillPath.setID(attrs.getValue("dpi"));
				drillPath.setSetName(attrs.getValue("sn"));
				
				// Check to update least imporant drill flags used.
				try {
					// The getIntValue without a default is expected to throw when "imp" is missing
					// or malformed; in that case only the maximum update is skipped.
					int importance = attrs.getIntValue("imp");
					if (importance > leastImportantDrillFlagUsed)
					{
						leastImportantDrillFlagUsed = importance;
					}
				} catch (Exception e) {
					// Ignore 
				}

				// When the importance value is not available, use 3.
				int importance = attrs.getIntValue("imp", EnumDSSXMLDrillImportance.DssXmlDrillImportanceLow);
				drillPath.setImportance(importance);
				
				String refId = attrs.getValue("rfd");
				if (StringUtils.isNotEmpty(refId)) {
				    try {
                        drillPath.setRefId(refId);
                    } catch (WebObjectsException e) {                   
                        throw new SAXException(e);
                    }
				}
				
				actions = (WebDrillActionsImpl)drillPath.getDrillActions();
			} else if (sName.equals("da")) {
				// Counts nested "da" elements so that child elements can reach the current action
				// at index drillActionIndex-1; doEndElement decrements it again.
				drillActionIndex++;
				drillType = attrs.getIntValue("dtp");
				// Each "da" overwrites the path type, so the last action read sets it.
				drillPath.setType(drillType);
				WebDrillActionImpl newDrillAction = (WebDrillActionImpl)actions.add(drillType);
				
				newDrillAction.setName(attrs.getStrValue("n", ""));
				if (attrs.getValue("ko") != null) {
					newDrillAction.setKeepOriginal(true);
				}
			    if (attrs.getValue("kt") != null) {
					newDrillAction.setKeepThresholds(true);
				}
				newDrillAction.setReportFilter(attrs.getIntValue("rf", newDrillAction.getReportFilter()));
				newDrillAction.setUserFilter(attrs.getIntValue("uf", newDrillAction.getUserFilter()));
				newDrillAction.setSortChange(attrs.getIntValue("stc", newDrillAction.getSortChange()));
				newDrillAction.setDepth(attrs.getIntValue("dpt", newDrillAction.getDepth()));
				if (attrs.getValue("ush") != null) {
					newDrillAction.setUseSchema(true);
				}
				newDrillAction.setQualChange(attrs.getIntValue("qc", newDrillAction.getQualChange()));
				if (attrs.getValue("inl") != null) {
					newDrillAction.setInline(true);
				}
				if (attrs.getValue("flm") != null) {
					newDrillAction.setFilterMetrics(true);
				}
				newDrillAction.setKeepIndependent(attrs.getIntValue("ki", newDrillAction.getKeepIndependent()));
				// Called once per action, so the last action's display_mode wins.
				drillPath.updateDisplayMode(attrs.getIntValue("display_mode", -1));
			} else if (sName.equals("da2")) {
				String dus = attrs.getValue("dus");
				if (dus != null) {
					((WebDrillActionImpl)actions.get(drillActionIndex-1)).setDrillUnitSource(Integer.parseInt(dus));
				}
			} else if (sName.equals("dru")) {
				String dusf = attrs.getValue("fa");
				String dusp = attrs.getValue("fps");
				if (dusf != null && dusp != null) {
					((WebDrillActionImpl)actions.get(drillActionIndex-1)).setDrillTemplateUnit(Integer.parseInt(dusf), Integer.parseInt(dusp));
				}
			} else if (sName.equals("fm")) {
				// Child elements apply only when the current action's type matches, and they cast
				// the action to the subclass for that type.
				if (drillType == EnumDSSXMLDrillType.DssXmlDrillToForm) {
					String formId = attrs.getValue("did");
					if (formId != null) {
						// add the form to the drill action
						((WebNewFormsDrillActionImpl)actions.get(drillActionIndex-1)).addFormUsingID(formId);
					}
				}
			} else if (sName.equals("mt")) {
				if (drillType == EnumDSSXMLDrillType.DssXmlDrillRemoveMetric) {
					// "mt" == metric...let's add to a WebRemoveMetricDrillActionImpl
					String metricId = attrs.getValue("did");
					if (metricId != null) {
						((WebRemoveMetricDrillActionImpl)actions.get(drillActionIndex-1)).setMetricUsingID(metricId);
					}
				}
			} else if (sName.equals("tm")) {
				if (drillType == EnumDSSXMLDrillType.DssXmlDrillToTemplate) {
					// "tm" == target
					String targetID = attrs.getValue("did");
					String targetType = attrs.getValue("tp");
					if (targetID != null && targetType != null) {
						// now, we need to get at the current WebNewObjectDrillActionImpl
						WebNewObjectDrillActionImpl newObjectDrillAction = (WebNewObjectDrillActionImpl)actions.get(drillActionIndex-1);
						try {
							newObjectDrillAction.setTargetUsingID(targetID, Integer.parseInt(targetType));
						} catch (WebObjectsException e) {
							throw new SAXException(e);
						}
					}
				}
			} else if (	sName.equals("at") || 
						sName.equals("con") || 
						sName.equals("cg") || 
						sName.equals("dm") || 
						sName.equals("f") ) {
				// These element names all carry a target ID and type for the types listed.
				if (drillType == EnumDSSXMLDrillType.DssXmlDrillRemoveUnit ||
					drillType == EnumDSSXMLDrillType.DssXmlDrillToUnit ||
					drillType == EnumDSSXMLDrillType.DssXmlDrillToChild ||
					drillType == EnumDSSXMLDrillType.DssXmlDrillToParent) {
					String targetID = attrs.getValue("did");
					String targetType = attrs.getValue("tp");
					if (targetID != null && targetType != null) {
						// now, we need to get at the current WebNewObjectDrillActionImpl
						WebNewObjectDrillActionImpl newObjectDrillAction = (WebNewObjectDrillActionImpl)actions.get(drillActionIndex-1);
						try {
							newObjectDrillAction.setTargetUsingID(targetID, Integer.parseInt(targetType));
						} catch (WebObjectsException e) {
							throw new SAXException(e);
						}
					}					
				}
			}
	      
		}
	
		protected void doEndElement(String namespaceURI, String sName, String qName) throws SAXException
		{
			if (sName.equals("da")) {
				drillActionIndex--;
			}
			if (sName.equals("dp")) {
				// The path joins the map only when its element closes, after all of its actions
				// have been read.
				add(drillPath);
			}
		}
	}
	
	/**
	* Handler that builds drill paths for the given drill flags, reusing drill paths
	* that already exist in this map.
	*/
	private class OptimizedDrillPathsHandler extends AbstractHandler {
		
		private String currentSetName = "";
		private String metricIndex;	// Index within the set of metrics (i.e. column... for metric drilling)		
		
		//Index within the path on the list of paths ( for the same metric )		
		int dpIndex = 0;
		/**
		 * When false, the lookup is skipped and every path is created new.
		 */
		boolean drillPathsExists = false;
		WebDrillPathImpl drillPathToAdd;
		
		/**
		 * The drill flags set on the drill paths created or updated by this handler.
		 */
		private int drillFlags;
		
		// Slice ID for graph
		private int currentGraphSliceID = 0;
		
		public OptimizedDrillPathsHandler(SAXSupport support, boolean drillPathsExists, int drillFlags) {
			super(support);
			this.drillPathsExists = drillPathsExists;
			this.drillFlags = drillFlags;			
		}		
		
		protected void doStartElement(String namespaceURI, String sName, String qName, AttributesXt attrs) throws SAXException {
			if (sName.equals("dru")) {
				// Stays in effect for every later "dp" until the next "dru" element.
				metricIndex = attrs.getValue("mix");
			} else if (sName.equals("dps")) {
				currentSetName = SAXSupport.getStrAttribute(attrs, "sn", "");
			} else if (sName.equals("dp")) {
				// Reset this data for drill template unit
				drillPathToAdd = null;
				
				// Extract drill path attributes from XML				
				String dpName = attrs.getValue("n");
				int dpImportance = attrs.getIntValue("imp", EnumDSSXMLDrillImportance.DssXmlDrillImportanceLow);
				int displayMode = attrs.getIntValue("display_mode", -1);
				int dpType = attrs.getIntValue("dtp", EnumDSSXMLDrillType.DssXmlDrillToUnit);
				boolean isDrillWithin = attrs.getBoolValue("dwi", false);
				if (shouldAddtoDrillMap(isDrillWithin)) {
					// Set up the drill path if we need to add it to the map
					WebDrillPathImpl dpToReturn = null;
					if (drillPathsExists) {
						// A reused path is updated in place but not added again; only a newly
						// created path is added, when its element closes.
						dpToReturn = getExistingDrillPath(currentSetName, dpName, dpImportance, dpType);
					}
					if (dpToReturn == null) {
						drillPathToAdd = createDrillPath(currentSetName, dpName, dpImportance, dpType, displayMode);
						dpToReturn = drillPathToAdd;
					}
					// Fill in context-specific data for the drill path
					updateDrillPath(dpToReturn, metricIndex, dpIndex, drillFlags, isDrillWithin);
				}
				// Incremented for every "dp", including skipped ones, so indexes follow the
				// position in the XML.
				dpIndex++;
			} else if (sName.equals("dgo")) {
				ArrayList indices = getGraphAreaIndicesPerSlice(currentGraphSliceID);
				// add current node's index to this list
				indices.add(attrs.getValue("gaix"));
			}
		}
		
		protected void doEndElement(String namespaceURI, String sName, String qName) throws SAXException {
			if (sName.equals("dp") && drillPathToAdd != null) {
				add(drillPathToAdd);
				drillPathToAdd = null;
			} else if (sName.equals("rwgsi")) {
				// The slice ID applies to "dgo" elements read after this; non-numeric text throws
				// NumberFormatException.
				this.currentGraphSliceID = Integer.parseInt(this.getText());
			}
		}

		/**
		 * Returns whether we should add this drill path to the drill map or not.
		 */
		private boolean shouldAddtoDrillMap(boolean isDrillWithin) {
			boolean result = true;
			if (target != null) {
				// Only this type and subtype pair filters paths; when there is no target, every
				// path is added.
				if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation &&
						target.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged && !isDrillWithin) {
					// For this target type and subtype only drill within paths are added.
					result = false;
				}
			}
			return result;
		}
	}
}
