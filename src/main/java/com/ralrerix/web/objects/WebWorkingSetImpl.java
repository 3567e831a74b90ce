/*
 * Keeps the set of units (report objects) that a host such as a report instance or dataset works
 * with, plus per-unit settings held in WebWorkingSetInfo records fetched by passing this instance:
 * aliases, formulas, attribute form collections, limit expressions and XDA dimension and hierarchy
 * IDs. The unit list lives in wsFolder. The owner refreshes it through getWorkingSetFolder, the
 * SAX handler classes fill it from saved XML, and saveXMLState writes it back as object infos
 * followed by a body. An ID index, a filtered and sorted view and the limit summaries are cached
 * and dropped when units or limits change. Units removed while they carry a limit move to a
 * disabled list, so their limits are still found and saved.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements WebWorkingSet on top of a WorkingSetHost. Each instance is bound to one owner and one
 * factory, and per-unit data is read and written by passing this instance to the unit's
 * getWorkingSetInfo and setWorkingSetInfo.
 */
class WebWorkingSetImpl implements WebWorkingSet {
	/**
	 * Factory used to create folders, form collections and expressions. serverSupportsFormEditing
	 * on it decides which form model the parse and save paths follow.
	 */
	private WebObjectsFactory factory;

	/**
	 * Created on the first getElementSource call from the owner's message ID and reused after
	 * that.
	 */
	private WebElementSourceImpl elementSource;

	/**
	 * Set when units, disabled units or limits change. saveXMLState writes the unit list when this
	 * is set, or at recursion level 2 also once the folder has been handed out.
	 */
	private boolean dirtyFlag;

	/**
	 * Units held outside the folder: units removed while carrying a limit, units parsed from
	 * disabled_unit_object and units given to addToDisabled. addOi moves a unit back and reuses
	 * its working set info, and the save path writes each entry as disabled_unit_object.
	 */
	private ArrayList disabledObjects;

	/**
	 * Allowed object types, stored as Integers. Null or empty means every unit passes
	 * subsetFolder, and ObjectFilterHandler replaces the whole list when filter state is parsed.
	 */
	private SimpleListImpl filterList;

	/**
	 * Master list of units, package-visible so the owner and the parse handlers can fill it. Edits
	 * here unlock it, change it, relock it and then clear idMap.
	 */
	WebFolderImpl wsFolder;

	/**
	 * Lazy index from ID to unit over wsFolder. Each change to wsFolder made in this class sets it
	 * to null, so the next lookup rebuilds it.
	 */
	private HashMap idMap;

	/**
	 * Host that supplies the base filter, template, dependent container and folder refresh, and
	 * that receives add, remove and form reset calls.
	 */
	private WorkingSetHost ownerInstance;

	/**
	 * One of the EnumWebWorkingSetSortByField values. sortFolder acts only on 1 to 3 and leaves
	 * the folder unsorted for any other value.
	 */
	private int sortField;
	
	/**
	 * The comparators read this at compare time, so it flips the order of the type groups and of
	 * the names together.
	 */
	private boolean ascending;
	
	/**
	 * Limit on metrics as a whole. It comes from the parsed mu element or from setMetricsLimit and
	 * is written back as mu.
	 */
	private WebExpressionImpl metricsExpression;

	/**
	 * Set by each getWorkingSetFolder call, so a level-2 save includes the folder even when
	 * nothing changed.
	 */
	private boolean saveWorkingSetFolder;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebWorkingSetImpl";

	/**
	 * Cached full, filtered and sorted view returned by getWorkingSetObjects(). setModified and
	 * setSortBy set it to null.
	 */
	private WebFolder wsObjects;
	
	/**
	 * Limit summaries are cached per value of the low two bits of the summary type: 1 pre, 2 post,
	 * 3 combined. onSetLimitExpression clears the combined cache and the pre or post cache that
	 * matches the changed limit.
	 */
	private WebExpressionImpl preAggLimitSummaryExpression;
	
    private WebExpressionImpl postAggLimitSummaryExpression;
    
    private WebExpressionImpl combinedLimitSummaryExpression;
    
    /**
     * Maps a dimension ID to a map used as a set of hierarchy IDs. It is built on the first MDX
     * check that needs it, and nothing in this class clears it afterwards.
     */
    private Map mdxDimensionMap;
    
    /**
     * Holder object whose prompt instance collection is shared by the limit expressions.
     * handlePromptInstances creates it from parsed state, and rebuildPromptInstancesCollection
     * replaces it.
     */
    private WebObjectInfoImpl promptInstancesContainer;

	/**
	 * Starts with no filter list, ID index or element source, sorts by type then name in ascending
	 * order, and holds an empty disabled list. wsFolder stays null until the owner or a parser
	 * fills it.
	 */
	WebWorkingSetImpl(WebObjectsFactory factory, WorkingSetHost owner) {
		super();

		ownerInstance = owner;
		filterList = null;
		this.factory = factory;
		idMap = null;
		elementSource = null;
		sortField = EnumWebWorkingSetSortByField.WebWorkingSetSortByTypeThenName;
		ascending = true;
		metricsExpression = null;
		disabledObjects = new ArrayList();
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#getFilter()
	 */
	public WebFilter getFilter() throws WebObjectsException {
		// Delegates with creation allowed, so the owner may build a base filter when none exists
		// yet.
		return getFilter(true);
	}

	/**
	 * Returns the owner's base filter. A WebObjectsException is logged as thrown and rethrown
	 * unchanged, and the exit log in finally records null on failure.
	 */
	WebFilter getFilter(boolean createIfNotExists) throws WebObjectsException {
		WebFilter filter = null;

		String methodName = "getFilter";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName,
						new Object[] { String.valueOf(createIfNotExists) });

			filter = ownerInstance.getBaseFilter(createIfNotExists);
			return filter;
		} catch (WebObjectsException ex) {
			Log.logger.throwing(CLASSNAME, methodName, (ex));
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, filter);
		}
	}

	/**
	 * Gets a list which is 'filtered' on type, creating it if needed. Types
	 * must be input as Integers to be accepted.
	 */
	public SimpleList getObjectFilter() {
		// Created on demand so callers can add types to it. Restricting entries to Integer matches
		// subsetFolder, which calls filterList.contains with each unit's boxed type.
		if (filterList == null) {
			filterList = new SimpleListImpl();
			filterList.setObjectTypeAllowed(Integer.class);
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getObjectFilter",
					"Property value", filterList);
		return filterList;
	}

	// returns the filter list without creating it
	SimpleList getObjectFilterWithoutCreation() {
		// Lets package code test for an active filter without creating an empty one as a side
		// effect.
		return filterList;
	}

	/**
	 * Gets the list of objects in the working set as a WebFolder
	 */
	public WebFolder getWorkingSetObjects() throws WebObjectsException {
		// Covers the whole range from position 1 with no count limit. The result is cached until
		// setModified or setSortBy clears it.
		if (wsObjects == null)
			wsObjects = getWorkingSetObjects(1, -1);
		return wsObjects;
	}

	/**
	 * Returns only the cached view, which is null before the first build and after it is cleared.
	 */
	WebFolder getWorkingSetObjectsImpl() {
		return wsObjects;
	}

	/**
	 * Returns the list of objects in the working set as a WebFolder. This new
	 * WebFolder is limited by the input block parameters.
	 * 
	 * @param blockBegin
	 *            Block start parameter.
	 * @param blockCount
	 *            Block count parameter.
	 */
    public WebFolder getWorkingSetObjects(int blockBegin, int blockCount)
			throws WebObjectsException {
		// Each call builds a new read-only folder. subsetFolder copies references to the matching
		// units from the master folder, then sortFolder reorders that copy, so the master folder
		// is not reordered here.
		WebFolderImpl workingSetObjects = null;

		String methodName = "getWorkingSetObjects";
		try {
			if (Log.logger.isLoggable(Level.FINE))
            	Log.logger.entering(CLASSNAME, methodName, new Object[] {
    					String.valueOf(blockBegin), String.valueOf(blockCount) });

			// Work with a copy of the object set, then
			// filter that set based on the input parameters
			workingSetObjects = subsetFolder(getWorkingSetFolder(), blockBegin,
					blockCount);

			// Once folder is built, sort
			sortFolder(workingSetObjects);

			return workingSetObjects;
		} catch (WebObjectsException ex) {
			Log.logger.throwing(CLASSNAME, methodName, (ex));
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, workingSetObjects);
		}
	}

	/**
	 * Copies into a new folder the units whose type passes filterList. It skips the first
	 * blockBegin-1 passing units, then takes up to blockCount of them: all when the count is
	 * negative, none when it is zero. childCount counts every passing unit, not just the block.
	 * Example: 6 passing units with blockBegin 3 and blockCount 2 give units 3 and 4, with
	 * childCount 6. A null source yields an empty folder with no block properties set.
	 */
	private WebFolderImpl subsetFolder(WebFolder folder, int blockBegin,
			int blockCount) {
		WebFolderImpl subsetFolder = new WebFolderImpl(factory);

		if (folder != null) {
			// number of objects that pass the type filter
			int totalChildren = 0;

			// number of objects to skip for this block
			int skipToBegin = blockBegin - 1;

			// total number of objects for this block; negative means no limit
			int blockSize = blockCount;

			// iterate through all objects in the folder
			for (int i = 0; i < folder.size(); i++) {
				WebObjectInfo object = folder.get(i);
				Integer type = object.getType();

				// if this object is valid (passes any filter that applies)
				if ((filterList == null || filterList.size() <= 0)
						|| filterList.contains(type)) {
					totalChildren++;

					// if we haven't reached the beginning of the block
					if (skipToBegin > 0) {
						// Units that fail the filter never reach this branch, so the skip counts
						// passing units only.
						skipToBegin--;
					}
					// if we aren't beyond the end of the block
					else if (blockSize > 0 || blockSize < 0) {
						// A negative count is never decremented, which keeps the block unlimited.
						// A positive count stops adding once it reaches zero.
						if (blockSize > 0) {
							blockSize--;
						}

						subsetFolder.add(object);
					}
				}
			}

			int childCount = totalChildren;

			// Set the start and count properties of the folder based on the
			// input parameters
			subsetFolder.setBlockBegin(blockBegin);
			subsetFolder.setBlockCount(blockCount);

			// The child count reflects the number of objects passing the filter
			subsetFolder.setChildCount(childCount);

			// The folder is made read-only after filling, so sortFolder has to unlock it before
			// reordering.
			subsetFolder.setReadOnly(true);
		}

		return subsetFolder;
	}

	/**
	 * Sort a folder based on the criteria set on the working set
	 * 
	 * @param workingSet
	 */
	private void sortFolder(WebFolderImpl workingSet) {
		// copy the objects of the folder into a list
		if (sortField < 4 && sortField > 0) {
			// The units are copied into a List so Collections.sort can order them. That sort is
			// stable, so units the comparator treats as equal keep their folder order.
			ArrayList objects = new ArrayList();
			for (int i = 0; i < workingSet.size(); i++) {
				objects.add(workingSet.get(i));
			}

			// sort the list according to the sorting criteria
			if (sortField == EnumWebWorkingSetSortByField.WebWorkingSetSortByType) {
				Collections.sort(objects, new ObjectInfoTypeComparator());
			} else if (sortField == EnumWebWorkingSetSortByField.WebWorkingSetSortByName) {
				Collections.sort(objects, new ObjectInfoNameComparator());
			} else if (sortField == EnumWebWorkingSetSortByField.WebWorkingSetSortByTypeThenName) {
				Collections.sort(objects, new ObjectInfoTypeAndNameComparator());
			}

			// build the whole WS again
			workingSet.setReadOnly(false);
			// The folder is cleared and refilled in sorted order between an unlock and a relock,
			// because callers receive it read-only.
			workingSet.clear();
			// add objects to this folder
			for (int i = 0; i < objects.size(); i++) {
				WebObjectInfo oi = (WebObjectInfo) objects.get(i);
				workingSet.add(oi);
			}
			workingSet.setReadOnly(true);
		}
	}

	/**
	 * Returns the alias (user-readable name) for this object.
	 * 
	 * @param info
	 *            The WebObjectInfo*
	 */
	public String getAlias(WebObjectInfo info) throws IllegalArgumentException {
		String alias = null;

		String methodName = "getAlias";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { info });

			// First tries the info attached to the given object for this working set. If there is
			// none, it finds the equal unit held in the folder and uses that unit's info, so an
			// object equal to a folder entry but carrying no info still resolves to the stored
			// alias.
			WebWorkingSetInfo wsinfo = ((WebObjectInfoImpl) info).getWorkingSetInfo(this);

			if (wsinfo == null) {
				WebFolder folder = getWorkingSetFolder();
				if (folder.contains(info)) {
					wsinfo = ((WebObjectInfoImpl) folder.getItemByKey(folder.keyOf(info))).getWorkingSetInfo(this);

					if (wsinfo != null)
						alias = wsinfo.getAlias();
				}
			}
			else
				alias = wsinfo.getAlias();

			// A null or empty alias falls back to the display name, so objects with no info, or
			// not in the folder, still get a name.
			if (StringUtils.isEmpty(alias))
				alias = info.getDisplayName();

			return alias;
		} catch (WebObjectsException e) {
			// The checked folder error is rethrown as WebObjectsRuntimeException with the same
			// message and error code, because this method declares only IllegalArgumentException.
			WebObjectsRuntimeException runtimeException = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", runtimeException);

			throw runtimeException;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, alias);
		}
	}

	/**
	 * Returns TRUE if the object appears on the template; FALSE otherwise.
	 * 
	 * @param info
	 *            The WebObjectInfo*
	 */
	public boolean isOnTemplate(WebObjectInfo info) {
		WebTemplate template;
		boolean isOnTemplate = false;

		String methodName = "isOnTemplate";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { info });

			// A host with no template answers false rather than failing. Only errors from
			// getTemplate are wrapped as runtime exceptions.
			template = this.ownerInstance.getTemplate();
			isOnTemplate = (template != null && template.contains(info));

			return isOnTemplate;
		} catch (WebObjectsException e) {
			WebObjectsRuntimeException runtimeException = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", runtimeException);

			throw runtimeException;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(isOnTemplate));
		}
	}

	/**
	 * Returns a <code>WebElementSource</code> collection.
	 * 
	 */
	public WebElementSource getElementSource() {
		// Built once from the owner's message ID at the first request; a later change of message
		// ID does not rebuild it.
		if (elementSource == null)
			elementSource = new WebElementSourceImpl(factory, ownerInstance.getMessageID());

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getElementSource", "Property value", elementSource);

		return elementSource;
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#removeUnit(WebObjectInfo)
	 */
	public WebReportInstance removeUnit(WebObjectInfo info)
			throws IllegalArgumentException, WebObjectsException,
			WebReportValidationException {
		// Delegates with rollback set to true.
		return removeUnit(info, true);
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#removeUnit(com.ralrerix.web.objects.WebObjectInfo, boolean)
	 */
    public WebReportInstance removeUnit(WebObjectInfo info, boolean rollback) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
		// The owner performs the removal and returns the resulting report instance; this method
		// does not edit wsFolder itself.
		return this.ownerInstance.removeBaseUnit(info, rollback);
	}

	/**
	 * Gets the forms of a particular attribute.
	 * 
	 * @param info
	 *            The WebObjectInfo object
	 * 
	 * @return The WebAttributeForms collection
	 */
	public WebAttributeForms getForms(WebObjectInfo info)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeForms forms = null;

		String methodName = "getForms";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { info });

			// Check to see that the object is an attribute.
			// If the object is anything else, throw an exception.
			int objType = info.getType();
			// Dimensions and custom groups (filters with the custom group subtype) get
			// UnsupportedOperationException. Every other non-attribute type gets
			// IllegalArgumentException, so only attributes reach the form lookup.
			if (objType == EnumDSSXMLObjectTypes.DssXmlTypeDimension
					|| (objType == EnumDSSXMLObjectTypes.DssXmlTypeFilter && info.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup)) {
				UnsupportedOperationException e = new UnsupportedOperationException("Cannot get forms of type custom group or dimension.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", e);
				throw e;
			} else if (objType != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
				IllegalArgumentException e = new IllegalArgumentException("Cannot get forms of objects which are not of type attribute.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", e);
				throw e;
			}

			// Base forms come from the unit's info. getWorkingSetInfo rejects attributes outside
			// the set with IllegalArgumentException, except in design mode.
			forms = getWorkingSetInfo(info).getBaseForms();

			return forms;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Resolves the info in three steps: the object's own info for this working set, then the info
	 * of the folder unit with the same ID, then a fresh info in read-write design mode. It never
	 * returns null: a folder unit with no info, or an unknown object outside design mode, raises
	 * IllegalArgumentException.
	 */
	WebWorkingSetInfo getWorkingSetInfo(WebObjectInfo objectInfo)
			throws IllegalArgumentException {
		WebWorkingSetInfo wsinfo = ((WebObjectInfoImpl) objectInfo).getWorkingSetInfo(this);

		if (wsinfo == null) {
			WebObjectInfoImpl wioi = getObjectInfoInWorkingSet(objectInfo);

			if (wioi != null) {
				wsinfo = wioi.getWorkingSetInfo(this);
				if (wsinfo != null)
					return wsinfo;
				else {
					IllegalArgumentException e = new IllegalArgumentException("Error in getting working set information of Object " + objectInfo.getName());
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getWorkingSetInfo", "EXCEPTION", e);
					throw e;
				}
			}

			// In design mode of a document, objects not yet in the working set
			// get a new WebWorkingSetInfo.
			if (getOwnerInstance().isRW() && getOwnerInstance().isDesignMode())
				wsinfo = new WebWorkingSetInfo(this, objectInfo);
			else
				throw new IllegalArgumentException("Given object not found in working set.");
		}
		return wsinfo;
	}

	/**
	 * Looks the object up by ID, so a different instance with the same ID resolves to the folder's
	 * instance.
	 */
	WebObjectInfoImpl getObjectInfoInWorkingSet(WebObjectInfo oi) {
		return getObjectInfoInWorkingSet(oi.getID());
	}

	/**
	 * Builds the ID index on first use and answers from it, returning null for unknown IDs. Folder
	 * load errors are rethrown as WebObjectsRuntimeException.
	 */
	WebObjectInfoImpl getObjectInfoInWorkingSet(String id) {
		WebFolderImpl folder;

		try {
			folder = getWorkingSetFolder();
		} catch (WebObjectsException e) {
            WebObjectsRuntimeException runtimeException = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectInfoInWorkingSet", "EXCEPTION", runtimeException);

            throw runtimeException;
		}

		// Folder changes in this class set idMap to null, so this rebuild keeps lookups in step
		// with the folder.
		if (idMap == null)
			createIDMap(folder);

		return (WebObjectInfoImpl) idMap.get(id);
	}

	/**
	 * Tests membership by ID through the index, unlike the folder.contains checks used elsewhere.
	 */
	boolean contains(WebObjectInfo oi) {
		return getObjectInfoInWorkingSet(oi.getID()) != null;
	}

	/**
	 * Gets a string representation of a derived metric.
	 * 
	 * @param metric
	 *            The metric object
	 * 
	 * @return The formula
	 */
	public String getFormula(WebMetric metric) throws IllegalArgumentException {
		String strFormula = null;

		String methodName = "getFormula";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { metric });

			if (metric == null) {
				IllegalArgumentException e = new IllegalArgumentException("Input parameter is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
				throw e;
			}

			// Throws IllegalArgumentException when the metric is not in the working set, except in
			// design mode.
			WebWorkingSetInfo wsinfo = getWorkingSetInfo(metric);

			// The info signals a non-derived metric with UnsupportedOperationException, which is
			// turned into IllegalArgumentException for callers.
			try {
				strFormula = wsinfo.getFormula();
			} catch (UnsupportedOperationException e) {
				IllegalArgumentException iae = new IllegalArgumentException("Input metric is not a derived metric. No formula for it.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", iae);
				throw iae;
			}

			return strFormula;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, strFormula);
		}
	}

	
	/**
	 * Resolves through getWorkingSetInfo, so an object outside the set raises
	 * IllegalArgumentException rather than returning null.
	 */
	public String getXDATechnicalName(WebObjectInfo object) {
		return getWorkingSetInfo(object).getXDATechnicalName();
	}

	/**
	 * Returns TRUE if the object is a pass-through attribute or metric.
	 * 
	 * @param object
	 *            The WebObjectInfo
	 */
	public boolean isPassThrough(WebObjectInfo object) {
		// Uses the same lookup rule as getXDATechnicalName; the answer is the info's isPathThrough
		// flag.
		WebWorkingSetInfo wsinfo = getWorkingSetInfo(object);

		return wsinfo.isPathThrough();
	}

	/**
	 * Returns TRUE if the metric is a derived metric.
	 * 
	 * @param metric
	 *            The metric to check
	 * 
	 * @return TRUE if a derived metric; FALSE otherwise
	 */
	public boolean isDerivedMetric(WebMetric metric)
			throws IllegalArgumentException {
		boolean isDerivedMetric = false;

		String methodName = "isDerivedMetric";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { metric });

			if (metric == null) {
				IllegalArgumentException e = new IllegalArgumentException("Input parameter is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
				throw e;
			}

			// Folder errors are answered with false rather than thrown; only a null argument
			// raises an exception.
			try {
				// not throw exception, only return true or false
				if (getWorkingSetFolder().contains(metric)) {
					// The unit is in the folder, so its info's derived flag decides.
					isDerivedMetric = getWorkingSetInfo(metric).isDerivedMetric();
					return isDerivedMetric;
				}
				else {
					// A metric outside the folder counts as derived only when the owner is a
					// dataset whose user metrics hold the metric's ID.
					if ((ownerInstance instanceof RWDataSetImpl) && ((RWDataSetImpl) ownerInstance).getUserMetrics().get(metric.getID()) != null)
						return true;
					return false;
				}
			} catch (WebObjectsException e) {
				return false;
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(isDerivedMetric));
		}
	}

	WorkingSetHost getOwnerInstance() {
		return ownerInstance;
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#getObjectByName(java.lang.String, int)
	 */
	public WebObjectInfo getObjectByName(String name, int type) throws IllegalArgumentException {
		WebObjectInfo object = null;

		String methodName = "getObjectByName";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { name, String.valueOf(type) });

			if (name == null) {
				IllegalArgumentException e = new IllegalArgumentException("Input parameter is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
				throw e;
			}

			// Retrieves the working set object by name; the second input
			// parameter specifies the object type of the object to be
			// retrieved
			Enumeration enumeration = getWorkingSetFolder().elements();
			// Linear scan in folder order: the first unit whose type matches and whose name is
			// exactly equal wins (case-sensitive). No match raises IllegalArgumentException, and
			// folder load errors become WebObjectsRuntimeException.
			while (enumeration.hasMoreElements()) {
				object = (WebObjectInfo) enumeration.nextElement();
				if ((object.getType() == type) && (name.equals(object.getName()))) {
					return object;
				}
			}
			IllegalArgumentException e = new IllegalArgumentException("Object of name " + name + " and type " + type + " can not be found in working set.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);

			throw e;
		} catch (WebObjectsException e) {
			WebObjectsRuntimeException runtimeException = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", runtimeException);

			throw runtimeException;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, object);
		}
	}

	/**
	 * Returns the WebObjectInfo.
	 * 
	 * @param dssid
	 *            The DSS id of the object.
	 * @param type
	 *            The ObjectType of this object (ObjectTypes).
	 */
	public WebObjectInfo getObject(String dssid, int type) throws IllegalArgumentException {
		WebObjectInfo object = null;

		String methodName = "getObject";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, methodName, new Object[] { dssid, String.valueOf(type) });

			if (dssid == null) {
				IllegalArgumentException e = new IllegalArgumentException("Input parameter is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
				throw e;
			}

			// Retrieves the WebObjectInfo using the OI of the object from
			// the working set
			object = getObjectInfoInWorkingSet(dssid);
			// Both ID and type must match; an ID found with a different type is reported the same
			// way as a missing ID.
			if (object != null && (object.getType() == type))
				return object;
			else {
				IllegalArgumentException e = new IllegalArgumentException("Object of DSSID " + dssid + " and type " + type + " can not be found in working set.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);

				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, object);
		}
	}

	/**
	 * Returns the WebObjectInfo.
	 * 
	 * @param dssid
	 *            The DSS id of the object.
	 */
	public WebObjectInfo optObject(String dssid) throws IllegalArgumentException {
		String methodName = "getObject";
		WebObjectInfo object = null;
		// Unlike getObject, a missing ID returns null and the type is not checked; only a null ID
		// throws.
		if (dssid == null) {
			IllegalArgumentException e = new IllegalArgumentException("Input parameter is null.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
			throw e;
		}

		// Retrieves the WebObjectInfo using the OI of the object from
		// the working set
		object = getObjectInfoInWorkingSet(dssid);
		return object;
	}

	/**
	 * Parses a workingset_filter element. The handler replaces filterList as soon as it is built,
	 * and only the readOnly value "1" makes the list read-only.
	 */
	void handleObjectFilterState(SAXSupport parser, Attributes attrs) {
		String readOnlyAttr = attrs.getValue("readOnly");
		new ObjectFilterHandler(parser, readOnlyAttr);
	}

	/**
	 * Writes what ObjectFilterHandler reads: nothing for a null or empty filter. Otherwise, for
	 * types 12 and 4 on a read-only list it appends <workingset_filter readOnly="1"><type
	 * v="12"/><type v="4"/></workingset_filter>.
	 */
	void appendObjectFilterState(StringBuffer sb) {
		if (filterList != null && filterList.size() > 0) {
			sb.append("<workingset_filter");
			if (filterList.isReadOnly())
				sb.append(" readOnly=\"1\"");
			sb.append(">");

			for (int i = 0; i < filterList.size(); i++)
				sb.append("<type v=\"" + ((Integer) filterList.item(i)).toString() + "\"/>");

			sb.append("</workingset_filter>");
		}
	}

	/**
	 * Reads only the readOnly attribute of filter_list children and expects filterList to exist
	 * already. Boolean.valueOf gives true only for the text true in any letter case, so a value
	 * such as 1 clears the flag.
	 */
	void loadStateFromXMLNode(Node parentNode) throws WebObjectsException {
		// Get a list of all the child nodes from the parent node that contains
		// the properties information
		NodeList childNodes = parentNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			// Store the current node in a temporary Node variable
			Node tempNode = childNodes.item(i);

			// Get the name of the current node (it will be the property name)
			String nodeName = tempNode.getNodeName();

			if ("filter_list".equals(nodeName)) {
				String readOnlyAttr = ((Element) tempNode).getAttribute("readOnly");
				if (readOnlyAttr != null && readOnlyAttr.length() != 0)
					filterList.setReadOnly(Boolean.valueOf(readOnlyAttr));
			}
		}
	}

	/**
	 * Gets the sort-by field for the working set.
	 */
	public int getSortBy() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSortBy", "Property value", String.valueOf(this.sortField));

		return this.sortField;
	}

	/**
	 * Sets the sort-by field for the working set.
	 * 
	 * @param sortBy
	 *            Sort by field: 1=object type, 2=object name, 3=object type then
	 *            name
	 */
	public void setSortBy(int sortBy) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortBy", "Property value", String.valueOf(sortBy));

		// Clearing wsObjects makes the next getWorkingSetObjects() call sort again with the new
		// field.
		this.sortField = sortBy;
		wsObjects = null;
	}

	/**
	 * Gets whether to sort the working set in ascending (true) or descending
	 * (false) order.
	 */
	public boolean isSortAsc() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isSortAsc", "Property value", String.valueOf(this.ascending));

		return this.ascending;
	}

	/**
	 * Sets whether to sort the working set in ascending (true) or descending
	 * (false) order.
	 */
	public void setSortAsc(boolean sortAsc) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortAsc", "Property value", String.valueOf(sortAsc));

		// Only stores the flag; the new order applies to folders sorted after this call.
		this.ascending = sortAsc;
	}

	/**
	 * Determines the sort type to use for various object/subtype combinations.
	 */
	private int getSortType(int objType, int objSubType) {
		// Maps object types to sort groups and negates the result, so larger group codes come
		// first in ascending order. Example: an attribute maps to 79 and a metric to 75, giving
		// -79 and -75, so attributes sort before metrics. Filters that are not custom groups, and
		// all types not listed, keep their own type value before negation.
		int resultType = objType;

		// Convert certain objects' types to sorting groups; the result is negated.
		switch (objType) {
		case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
			if (objSubType == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup)
				resultType = 77;
			break;
		case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
		case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
			resultType = 75;
			break;
		case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
			resultType = 79;
			break;
		case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
			resultType = 76;
			break;
		case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
		case EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement:
			resultType = 78;
			break;
		default:
			break;
		}

		return (0 - resultType);
	}

	/**
	 * Determines the displayed name for an object in the WorkingSet
	 */
	private String getSortName(WebObjectInfo objInfo) {
		// Tries the alias first, then the display name, then the plain name; getAlias itself
		// already falls back to the display name.
		String sortName = "";

		sortName = getAlias(objInfo);
		if (sortName == null || sortName.length() == 0) {
			sortName = objInfo.getDisplayName();
			if (sortName == null || sortName.length() == 0) {
				sortName = objInfo.getName();
			}
		}

		return sortName;
	}

	/**
	 * Creates fast lookup for objects
	 * 
	 */
	private void createIDMap(WebFolder folder) {
		// A later entry with the same ID overwrites an earlier one. A null folder leaves an empty
		// map in place until the next folder change clears it, so lookups return null meanwhile.
		idMap = new HashMap();

		if (folder == null)
			return;

		for (int i = 0; i < folder.size(); i++) {
			WebObjectInfo oi = folder.get(i);
			idMap.put(oi.getID(), oi);
		}
	}

	/**
	 * Gets the forms collection for an attribute on the working set.
	 * 
	 * @param attr
	 *            The attribute for which to return its corresponding form(s).
	 * 
	 * @return the WebAttributeForms collection associated with the given
	 *         attribute.
	 */
	public WebAttributeForms getWorkingSetForms(WebAttribute attr)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeForms forms = null;

		String methodName = "getWorkingSetForms";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			// The server capability check runs before the null check, so without form editing even
			// a null attribute gets UnsupportedOperationException. The other form methods below
			// follow the same order.
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			// Returns the same base forms as getForms, but without the type checks getForms
			// applies.
			forms = (getWorkingSetInfo(attr)).getBaseForms();
			return forms;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Gets the forms that the attribute could display in the dataset browser.
	 * 
	 * @param attr
	 *            The attribute object for which some forms will be retrieved.
	 * 
	 * @return The forms of the attribute object which should appear in the
	 *         dataset browser.
	 */
	public WebAttributeForms getBrowseFormsInWorkingSet(WebAttribute attr)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeForms forms = null;

		String methodName = "getBrowseFormsInWorkingSet";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			// Returns the subset of forms that the info keeps for the dataset browser.
			forms = (getWorkingSetInfo(attr)).getBrowseFormsInWorkingSet();
			return forms;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Gets the forms that the attribute would display if on the view.
	 * 
	 * @param attr
	 *            The attribute object for which some forms will be retrieved.
	 * 
	 * @return The forms of the attribute object which would appear on the view.
	 */
	public WebAttributeForms getViewForms(WebAttribute attr)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeForms forms = null;

		String methodName = "getViewForms";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException(	"The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			// Returns the forms the attribute would show on the view, which the info keeps apart
			// from the base forms.
			forms = (getWorkingSetInfo(attr)).getViewForms();
			return forms;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Gets the all forms collection for an attribute on the working set. If
	 * not yet known, it is taken from the forms of the attribute.
	 * 
	 * @param attr
	 *            The attribute for which to return its corresponding form(s).
	 * 
	 * @return the WebAttributeForms collection associated with the given
	 *         attribute.
	 */
	public WebAttributeForms getAllForms(WebAttribute attr)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeFormsImpl forms = null;

		String methodName = "getAllForms";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			WebWorkingSetInfo wsInfo = getWorkingSetInfo(attr);
			// The all-forms collection is cached on the info. Null means not loaded yet, and add
			// sets it to null for attributes so it loads again.
			forms = (WebAttributeFormsImpl) wsInfo.getAllForms();
			if (forms == null)
			{
				// Picks a fully populated source: the argument itself, else the folder's unit with
				// the same ID, else the argument after populate. A populate failure is only logged
				// as a warning, so the forms read next may be incomplete.
				WebObjectInfoImpl wioi = null;
				if (((WebObjectInfoImpl) attr).isFullyPopulated())
					wioi = (WebObjectInfoImpl) attr;
				else
				{
					WebObjectInfoImpl wioiWS = getObjectInfoInWorkingSet(attr);
					if (wioiWS != null && wioiWS.isFullyPopulated())
						wioi = wioiWS;
					else
					{
						try { attr.populate(); }
						catch (Exception e) { Log.logger.logp(Level.WARNING, CLASSNAME, methodName, e.getMessage(), e); }

						wioi = (WebObjectInfoImpl) attr;
					}
				}

				forms = (WebAttributeFormsImpl) ((WebAttribute) wioi).getForms();
				// Stored on the info so later calls skip the population path.
				wsInfo.setAllForms(forms);
			}

			return forms;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Gets the template forms collection for an attribute on the working set.
	 * If not yet known, it is taken from the template forms of the attribute.
	 * 
	 * @param attr
	 *            The attribute for which to return its corresponding form(s).
	 * 
	 * @return the WebAttributeForms collection associated with the given
	 *         attribute.
	 */
	public WebAttributeForms getTemplateForms(WebAttribute attr)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebAttributeFormsImpl forms = null;

		String methodName = "getTemplateForms";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			WebWorkingSetInfo wsInfo = getWorkingSetInfo(attr);
			forms = (WebAttributeFormsImpl) (wsInfo).getTemplateForms();

			// Uses the same lazy fill as getAllForms, but reads the attribute's template forms and
			// caches them on the info.
			if (forms == null)
			{
				WebObjectInfoImpl wioi = null;
				if (((WebObjectInfoImpl) attr).isFullyPopulated())
					wioi = (WebObjectInfoImpl) attr;
				else
				{
					WebObjectInfoImpl wioiWS = getObjectInfoInWorkingSet(attr);
					if (wioiWS != null && wioiWS.isFullyPopulated())
						wioi = wioiWS;
					else
					{
						try { attr.populate(); }
						catch (Exception e) { Log.logger.logp(Level.WARNING, CLASSNAME, methodName, e.getMessage(), e); }

						wioi = (WebObjectInfoImpl) attr;
					}
				}

				forms = (WebAttributeFormsImpl) ((WebAttribute) wioi).getTemplateForms();
				wsInfo.setTemplateForms(forms);
			}

			return forms;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, forms);
		}
	}

	/**
	 * Indicates whether the given form is part of this dataset or not.
	 * 
	 * @param attr
	 *            The attribute object for which to verify the form's existence.
	 * @param form
	 *            The WebAttributeForm object to test for presence on the
	 *            dataset.
	 * 
	 * @return TRUE if the form is on the dataset; FALSE otherwise.
	 */
	public boolean isFormOnWorkingSet(WebAttribute attr, WebAttributeForm form) throws UnsupportedOperationException {
		boolean formOnWS = false;

		String methodName = "isFormOnWorkingSet";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr, form });
		try {
			// Objects outside the working set answer false instead of throwing.
			if (this.contains(attr)) {
				WebAttributeForms fs;
				// Uses getForms when form editing is unsupported, because getWorkingSetForms would
				// throw UnsupportedOperationException there.
				if (!factory.serverSupportsFormEditing())
					fs = getForms(attr);
				else
					fs = getWorkingSetForms(attr);

				formOnWS = fs.contains(form);
			}
			return formOnWS;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(formOnWS));
		}
	}

	/**
	 * Indicates whether the given form is part of the view or not.
	 * 
	 * @param attr
	 *            The attribute object for which to verify the form's existence.
	 * @param form
	 *            The WebAttributeForm object to test for presence on the view.
	 * 
	 * @return TRUE if the form is on the view; FALSE otherwise.
	 */
	public boolean isFormOnView(WebAttribute attr, WebAttributeForm form) throws UnsupportedOperationException {
		boolean formOnView = false;

		String methodName = "isFormOnView";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr,	form });
		try{
			// getViewForms may throw UnsupportedOperationException or IllegalArgumentException;
			// only a null collection maps to false.
			WebAttributeForms fs = getViewForms(attr);

			if (fs != null)
				formOnView = fs.contains(form);
			else
				formOnView = false;

			return formOnView;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(formOnView));
		}
	}

	/**
	 * Indicates if the working set form list of the attribute is a default
	 * form list.
	 */
	public boolean isWorkingSetFormsDefault(WebAttribute attr) {
		boolean isDefaultFormList = false;

		String methodName = "isWorkingSetFormsDefault";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			// The cast requires the info's base forms to be a WebBaseFormsImpl, which is the class
			// add and MultiFormWSHandler create.
			isDefaultFormList = ((WebBaseFormsImpl) getWorkingSetInfo(attr).getBaseForms()).isDefault();
			return isDefaultFormList;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(isDefaultFormList));
		}
	}

	/**
	 * Indicates if the view form list of the attribute is a default form list.
	 */
	public boolean isViewFormsDefault(WebAttribute attr) {
		boolean isDefaultFormList = false;

		String methodName = "isViewFormsDefault";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			// The cast requires the info's view forms to be a WebViewFormsImpl; view forms taken
			// from a template unit by the parser must also be of that class.
			isDefaultFormList = ((WebViewFormsImpl) getWorkingSetInfo(attr).getViewForms()).isDefault();
			return isDefaultFormList;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(isDefaultFormList));
		}
	}

	/**
	 * Resets the working set forms list. After calling this method, the
	 * Working Set Forms and View Forms collections are set to their defaults.
	 */
	public void resetForms(WebAttribute attr) throws UnsupportedOperationException {
		WebWorkingSetInfo wsinfo;

		String methodName = "resetForms";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { attr });
		try {
			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The Intelligence Server version does not support this operation.");

			if (attr == null)
				throw new IllegalArgumentException("Attribute is null.");

			wsinfo = getWorkingSetInfo(attr);

			// The owner is told first, with the attribute ID. Then both collections return to
			// their defaults, view forms before base forms.
			ownerInstance.onResetForms(attr.getID());
			// Reset both the view and the base forms to the default collections.
			((WebViewFormsImpl) wsinfo.getViewForms()).setToDefault();
			((WebBaseFormsImpl) wsinfo.getBaseForms()).setToDefault();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName);
		}
	}

	/**
	 * This method Adds a WebObjectInfo to the working set.
	 * 
	 * <p>
	 * Common errors that will cause this method to fail are null reference,
	 * object already exists in working set, or an Intelligence Server that
	 * does not support form editing.
	 * 
	 * @param oi
	 *            The WebObjectInfo to add to the working set.
	 * 
	 * @exception WebObjectsException
	 * @exception IllegalArgumentException
	 * @exception UnsupportedOperationException
	 */
	public void add(WebObjectInfo oi) throws WebObjectsException, IllegalArgumentException, UnsupportedOperationException {
		String methodName = "add";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { oi	});
		try {
			// The folder is fetched before the argument checks, so a folder load error surfaces
			// even for a null argument.
			WebFolderImpl folder = this.getWorkingSetFolder();

			if (oi == null)
				throw new IllegalArgumentException("Object is null.");

			// Duplicates are rejected by the folder's contains before any state changes.
			if (folder.contains(oi))
				throw new IllegalArgumentException("Object already exists in working set.");

			if (!factory.serverSupportsFormEditing())
				throw new UnsupportedOperationException("The I-Server does not support adding objects to the working set.");

			// addOi marks the set modified, clears idMap and restores the info kept for a matching
			// disabled unit.
			addOi(oi);

			// addOi already attaches an info when one is missing, so this branch is a second
			// guard.
			WebWorkingSetInfo wsi = ((WebObjectInfoImpl) oi).getWorkingSetInfo(this);
			if (wsi == null) {
				wsi = new WebWorkingSetInfo(this, oi);
				(((WebObjectInfoImpl) oi)).setWorkingSetInfo(wsi);
			}

			// Add a new set of forms for the object
			if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
				// For attributes the cached all forms are discarded so getAllForms loads them
				// again. New view and base collections, linked to each other and flagged as
				// default, replace any kept from before.
				wsi.setAllForms(null); // throw the old all forms away

				WebViewFormsImpl viewForms = new WebViewFormsImpl(factory, this.ownerInstance, (WebAttribute) oi);
				viewForms.flagAsDefault(true);

				WebAttributeFormsImpl baseForms = new WebBaseFormsImpl(factory, this.ownerInstance, (WebAttribute) oi, (WebViewFormsImpl) wsi.getViewForms());
				viewForms.setBaseFormsCollection((WebBaseFormsImpl) baseForms);

				wsi.setViewForms(viewForms);
				baseForms.flagAsDefault(true);
				wsi.setBaseForms(baseForms);
			}

			// The owner is notified last, after the local folder and info are in place.
			ownerInstance.addBaseUnit(oi);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName);
		}

	}

	/**
	 * Returns the folder that holds the objects in the working set.
	 * 
	 * @return The collection of objects in this working set.
	 * 
	 * @exception WebObjectsException
	 */
    WebFolderImpl getWorkingSetFolder() throws WebObjectsException {
		// Pending adds are checked only for report instance owners; other hosts are refreshed only
		// while no folder exists yet.
		boolean pendingAdds = false;

		// if using report instance
		if (ownerInstance instanceof WebReportInstanceImpl) {
			WebReportInstanceImpl wri = (WebReportInstanceImpl) ownerInstance;
			// see if objects were added since last call to
			// getWorkingSetFolder
			pendingAdds = wri.wsUnitsToAdd != null && wri.wsUnitsToAdd.size() > 0;
		}

		// if the working set has not been retrieved or new objects were
		// added, then refresh
		if (wsFolder == null || pendingAdds)
			ownerInstance.getWorkingSetFolder();

		// Recorded so saveXMLState at level 2 writes the folder once it has been read. The owner
		// call's return value is ignored, and the method returns whatever wsFolder holds after
		// that call.
		saveWorkingSetFolder = true;

		return wsFolder;

	}

	/**
	 * Not in interface.
	 * 
	 * Adds the object to the folder unless it is already there; returns
	 * whether it was added.
	 */
	boolean addOi(WebObjectInfo oi) {
		// Expects wsFolder to be loaded. Returns false, changing nothing, when the folder already
		// contains the object.
		if (!wsFolder.contains(oi)) {
			wsFolder.setReadOnly(false);
			wsFolder.add(oi);
			wsFolder.setReadOnly(true);

			setModified(true);
			// force idMap to be regenerated
			idMap = null;

			// A unit coming back from the disabled list takes over the disabled copy's info,
			// keeping its limit and settings, and leaves the disabled list. indexOf matches by
			// equals.
			int iDisabledIndex = disabledObjects.indexOf(oi);
			if (iDisabledIndex >= 0) {
				WebObjectInfoImpl oiDisabled =  (WebObjectInfoImpl) disabledObjects.get(iDisabledIndex);
				// keep the working set info of the disabled object, so that
				// its settings are not lost
				((WebObjectInfoImpl) oi).setWorkingSetInfo(oiDisabled.getWorkingSetInfo(this));

				disabledObjects.remove(iDisabledIndex);
			}

			// also add to workingSetinfo
			if (((WebObjectInfoImpl) oi).getWorkingSetInfo(this) == null) {
				WebWorkingSetInfo wsi = new WebWorkingSetInfo(this, oi);
				(((WebObjectInfoImpl) oi)).setWorkingSetInfo(wsi);
			}

			return true;
		}
		else
			return false;
	}

	/**
	 * not in interface
	 * 
	 * take the object out of workingset
	 * 
	 * if the object has a limit associated, add it to disabled objects instead
	 */
	void removeOi(WebObjectInfo oi) {
		// Removes the unit, marks the set modified and clears idMap; the info stays attached to
		// the object.
		wsFolder.setReadOnly(false);
		wsFolder.remove(oi);
		wsFolder.setReadOnly(true);

		setModified(true);
		// force idMap to be regenerated
		idMap = null;

		// Only units with a limit are kept as disabled, so findLimitObject still finds them and
		// the save path writes their limit. Units without a limit are simply dropped.
		WebWorkingSetInfo wsi = ((WebObjectInfoImpl) oi).getWorkingSetInfo(this);
		if (wsi != null) {
			WebExpressionImpl limit = wsi.getLimitExpression();
			if (limit != null) {
				disabledObjects.add(oi);
			}
		}
	}

	/**
	 * Copies a temporary working set to this working set.
	 * 
	 * @param workingSet
	 */
	void copyFromTemp(WebWorkingSetImpl workingSet) {
		if (workingSet == null)
			return;

		// Takes over the temporary set's folder reference, dirty flag and save flag, so both sets
		// then share one folder object. idMap is cleared so it is rebuilt from that folder.
		this.dirtyFlag = workingSet.dirtyFlag;
		this.saveWorkingSetFolder = workingSet.saveWorkingSetFolder;
		this.wsFolder = workingSet.wsFolder;
		this.idMap = null;

		// the forms of the copied objects get this working set's owner
		if ((wsFolder != null) && (this.factory.serverSupportsFormEditing())) {
			int oiCount = wsFolder.size();
			for (int i = 0; i < oiCount; i++) {
				WebObjectInfoImpl oi = (WebObjectInfoImpl) (wsFolder.get(i));
				WebWorkingSetInfo wsInfo = oi.getWorkingSetInfo(this);
				if (wsInfo == null) {
					continue;
				}
				// A ClassCastException means the info holds form collections of other classes;
				// that unit is skipped.
				try {
					WebBaseFormsImpl baseForms = (WebBaseFormsImpl) wsInfo.getBaseForms();
					if (baseForms != null) {
						baseForms.setOwnerInstance(this.ownerInstance);
					}

					WebViewFormsImpl viewForms = (WebViewFormsImpl) wsInfo.getViewForms();
					if (viewForms != null) {
						viewForms.setOwnerInstance(this.ownerInstance);
					}
				}
				catch (ClassCastException cce) {}
			}
		}
	}

	/**
	 * Copies values from the given working set into this one.
	 * 
	 * Note that we are doing a reference-copy of the objects of the WS folder
	 * 
	 * @param referenceSet
	 */
	void copyFrom(WebWorkingSetImpl referenceSet) {
		// Without a reference folder nothing changes, and this set keeps its own folder.
		if (referenceSet == null || referenceSet.wsFolder == null) {
			return;
		}

		// A new folder holds the same unit object references, so adding or removing units in one
		// set does not change the other set's folder.
		WebFolderImpl temp = new WebFolderImpl(factory);
		int oiCount = referenceSet.wsFolder.size();
		for (int i = 0; i < oiCount; i++) {
			temp.add(referenceSet.wsFolder.get(i));
		}

		this.wsFolder = temp;
		this.idMap = null;
	}

	/**
	 * Each change also drops the cached sorted view, so the next getWorkingSetObjects() call
	 * rebuilds it.
	 */
	void setModified(boolean modified) {
		dirtyFlag = modified;

		// regenerate the working set folder
		wsObjects = null;
	}

	boolean isModified() {
		return dirtyFlag;
	}

	WebObjectsFactory getFactory() {
		return factory;
	}

    /**
     * Handles the children of unit_objects_collection: active and disabled units go to one shared
     * UnitObjectHandler, and mu starts the metrics limit handler.
     */
    private class UnitObjectsCollectionHandler extends AbstractHandler {
        UnitObjectHandler uoHandler;

        UnitObjectsCollectionHandler(SAXSupport parser) {
            super(parser);

            uoHandler = new UnitObjectHandler();
        }

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			// Only direct children are dispatched; deeper elements belong to the handlers started
			// for them.
			if (depth == 1) {
                if ("unit_object".equals(localName)) {
                    uoHandler.handle(parser, attrs, /* not disabled */ false);
                }
                else if ("mu".equals(localName)) {
                    handleMetricsUnit(parser);
                }
                else if ("disabled_unit_object".equals(localName)) {
                    uoHandler.handle(parser, attrs, /* disabled */ true);
                }
            }
        }

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
	}
	
	/**
	 * Parses one unit element. One instance is reused for every unit in the collection: handle
	 * resets the values read from each unit's attributes, and object and wsInfo are replaced when
	 * the child carrying rfd is read.
	 */
	private class UnitObjectHandler extends AbstractHandler {
        boolean isDisabled;
        WebObjectInfoImpl object;
        private WebWorkingSetInfo wsInfo;

        private int dataType = -1;
        private boolean isLockElementBrowser = false;
        private boolean hasDerivedElements;
    	private int arity;
    	private boolean formsIsDefault = false;
    	private boolean viewFormsIsDefault = false;
        
        UnitObjectHandler() {
        	this.isDisabled = false;
        }
        
		/**
		 * Reads hde, dt, leb and art from the unit element, with defaults false, -1, false and 1,
		 * then pushes itself so it receives the unit's children.
		 */
		void handle(SAXSupport parser, AttributesXt attrs, boolean disabled) throws SAXSupportException {
			this.isDisabled = disabled;

            hasDerivedElements = SAXSupport.getBoolAttribute(attrs, "hde", false);
            dataType = attrs.getIntValue("dt", -1);
            isLockElementBrowser = attrs.getBoolValue("leb", false);
			arity = attrs.getIntValue("art", 1);
			
			parser.pushContentHandler(this); 
		}
		
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            // A child with a non-empty rfd names the unit in the dependent container. The other
            // children, such as forms, limits and aliases, apply to that unit's info, so they rely
            // on it having been read.
            if (depth == 1) { // elements in the unitObject
				String rfd = attrs.getValue("rfd");

                // Based on the RFD, get a WebObjectInfo and create a new WebWorkingSetInfo for it.
                // Then add the WS WebObjectInfo to the folder.
				if ((rfd != null) && (rfd.length()) > 0)
                {
					if (wsFolder == null) {
                        wsFolder = new WebFolderImpl(factory);
					}
                    
					attrs.getValue("art");
					
                    // Uses the object instance held by the dependent container, so parsed settings
                    // attach to that instance.
                    object = ownerInstance.getDependentContainer().getDependent(rfd);

                    // Disabled units go only to the disabled list, never into the folder.
                    if (!this.isDisabled) {
						wsFolder.setReadOnly(false);
                        wsFolder.add(object);
                        wsFolder.setReadOnly(true);
                    } else
                        disabledObjects.add(object);

					if (object != null) {
						wsInfo = object.getWorkingSetInfo(WebWorkingSetImpl.this);

						// create the WebWorkingSetInfo if the object has none yet
						if (wsInfo == null) {
							// Attribute data is passed to the info only for attributes. The parsed
							// derived-element flag, data type and element-browser lock are stored
							// for every type, arity only for attributes, and an existing info is
							// left unchanged.
							wsInfo = new WebWorkingSetInfo(WebWorkingSetImpl.this, ((object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) ? (WebAttributeImpl) object : null));

							if (object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
								wsInfo.setArity(arity);
							}
							wsInfo.setHasDerivedElements(hasDerivedElements);
							wsInfo.setDataType(dataType);
							wsInfo.setLockElementBrowser(isLockElementBrowser);

							object.setWorkingSetInfo(wsInfo);
						} // end if: wsInfo == null
					}
                }
                else if ("attribute_forms".equals(localName)) { 
                    // With form editing, the multi-collection handler builds the all, base, view,
                    // template and browse forms from the lazy and default flags. Otherwise the
                    // forms are read as one long embedded list and become the base forms.
                    if (factory.serverSupportsFormEditing()) {
						boolean lazyAllForms = attrs.getBoolValue("all_lzd");
						boolean lazyBaseForms = attrs.getBoolValue("base_lzd");
						boolean lazyViewForms = attrs.getBoolValue("view_lzd");
						formsIsDefault = attrs.getBoolValue("isd");
						viewFormsIsDefault = attrs.getBoolValue("vfd");
						handleMultiFormCollection(parser, this.object, lazyAllForms, lazyBaseForms, lazyViewForms, formsIsDefault, viewFormsIsDefault);
					}
                    else {
						WebAttributeFormsImpl baseForms = new WebAttributeFormsImpl(factory);

						baseForms.handleLongEmbedded(parser, ownerInstance.getDependentContainer()); 
						
						wsInfo.setBaseForms(baseForms);
					}
                }
                else if ("ude".equals(localName)) {
                    // Derived elements are parsed against this unit's info and then stored on it.
                    WebDerivedElementsImpl derivedElements = new WebDerivedElementsImpl(wsInfo);
                    derivedElements.handle(parser, ownerInstance.getDependentContainer());
                    wsInfo.setDerivedElements(derivedElements);
                }
                else if ("ul".equals(localName)) {
					// single style xml
                    handleUnitLimit(parser, object, attrs);
                }
                else if ("xdm".equals(localName)) {
                    handleXdm(parser, object, attrs);
                }
                else if ("xda_info".equals(localName)) {
					// compound style xml
					String xdaDimensionId = attrs.getStrValue("xdm", null);
                    // Compound style gives the IDs as attributes; the hierarchy is stored only
                    // when a dimension ID is present.
                    String xdaHierarchyId = attrs.getStrValue("xhr", null);

                    if (xdaDimensionId != null) {
                        wsInfo.setXDADimensionId(xdaDimensionId);
                        wsInfo.setXDAHierarchyId(xdaHierarchyId);
                    }
                }
                else if ("header_format".equals(localName) || "grid_format".equals(localName)){
                    // Header and grid formats are parsed into the info's format container.
                    wsInfo.getFmtContainer().handleFmt(parser, localName, attrs);
                }
                else if ("uprs".equals(localName)) {
                    // Unit properties go into the owner's unit info collection rather than into
                    // this working set.
                    new RWUnitInfoImpl(factory).handle(parser, ownerInstance.getUnitInfos(), object);
                }
            }
        }
		
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if (depth == 1) {
                // Alias and derived metric formula are text elements, so they are read when the
                // element ends.
                if ("alias".equals(localName)) {
                    wsInfo.setAlias(getText());
                }
                else if ("derived_metric_formula".equals(localName)) {
                    wsInfo.setFormula(getText());
                }
            }
        }
	}

	/**
	 * Parsing happens only while no folder exists; the empty folder is created first, so each
	 * active unit is added to it. If a folder already exists, no handler is created here.
	 */
	void handleUnitObjectsCollection(SAXSupport parser) throws SAXException {
		if (wsFolder == null) {
            wsFolder = new WebFolderImpl(factory);
			new UnitObjectsCollectionHandler(parser);
		}
	}

	/**
	 * Starts a nested parse for dimension and hierarchy references; attrs is not read.
	 */
	void handleXDADimension(SAXSupport parser, WebObjectInfoImpl object, AttributesXt attrs) {
		new XDADimensionHandler(parser, object);
	}

	private class XDADimensionHandler extends AbstractHandler {
        WebObjectInfoImpl object;

		XDADimensionHandler(SAXSupport parser, WebObjectInfoImpl object){
            super(parser);

            this.object = object;
        }

        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            // A direct dm child gives the dimension, and a dimension unit also uses its own ID as
            // the hierarchy. A dm nested one level deeper gives the hierarchy and overrides that
            // default. Both read the object's own info directly, so it must already be attached.
            if (depth == 1 && "dm".equals(localName)) {
				WebDimension dim = (WebDimension) (ownerInstance.getDependentContainer()).getDependent(attrs.getValue("rfd"));

                (object.getWorkingSetInfo(WebWorkingSetImpl.this)).setXDADimensionId(dim.getID());

				if (object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
                    (object.getWorkingSetInfo(WebWorkingSetImpl.this)).setXDAHierarchyId(object.getID());
            }
            else if (depth == 2 && "dm".equals(localName)) {
				WebDimension hier = (WebDimension) (ownerInstance.getDependentContainer()).getDependent(attrs.getValue("rfd"));

                (object.getWorkingSetInfo(WebWorkingSetImpl.this)).setXDAHierarchyId(hier.getID());
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        }
    }

    /**
	 * Stores the limit expression associated to the object.
	 * 
	 * @param oi
	 *            WebObjectInfo instance whose WSI stores this limit
	 *            expression.
	 * @param values
	 *            UL attributes, parsed
	 */
    void handleUnitLimit(final SAXSupport parser, final WebObjectInfo oi, final Attributes values) {
        // The handler collects the exp child and stores the limit on the unit's info when the ul
        // element ends.
        new UnitLimitHandler(parser, oi, values);
    }
    
    class UnitLimitHandler extends AbstractHandler {
        
        private WebObjectInfo oi;
        private WebExpressionImpl expr;
        private String groupID;
        private boolean isPreAggregation;
        private String displayName;
        
        UnitLimitHandler(SAXSupport parser, WebObjectInfo oi, Attributes attributes) {
            super(parser);
            this.oi = oi;
            groupID = attributes.getValue("gid");
            displayName = attributes.getValue("disp_n");
			// A metric limit with no group ID goes into group "0"; other types keep the ID as
			// given, which may be null or empty.
			if (StringUtils.isEmpty(groupID) && this.oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
				// default group id
				groupID = "0";
			}
            // Only the exact value "1" marks a pre-aggregation limit.
            isPreAggregation = "1".equals(attributes.getValue("pre"));
            expr = null;
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            if (depth == 1 && "exp".equals(localName)) {
				expr = new WebExpressionImpl(factory);
                // Parsed prompt instances, when present, are attached so that prompts inside the
                // limit use the shared collection.
                if(promptInstancesContainer!=null)
                    expr.setPromptInstances((WebPromptInstancesImpl) promptInstancesContainer.getPromptInstances());
                expr.handleRoot(parser, ownerInstance.getDependentContainer(), attrs, false);
            }
        }
        
        protected void doEndElement(String uri, String localName, String qName) {
            // When ul closes, the display name is applied to the root only if it is non-empty, the
            // unit has derived elements and the root is a reference node. Then the limit, its
            // group and its aggregation stage are stored through the internal setter.
            if (depth == 0) {
                if (StringUtils.isNotEmpty(displayName) && getWorkingSetInfo(oi).hasDerivedElements() && expr.getEffectiveRoot() != null && expr.getEffectiveRoot().getNodeType() == EnumDSSXMLNodeType.DssXmlNodeRef) {
                    expr.getEffectiveRoot().setDisplayName(displayName);
                }
                (getWorkingSetInfo(oi)).setLimitExpressionInternal(expr, groupID, isPreAggregation, false);
            }
        }
    }

    /**
     * Starts a nested parse of the xdm element for the given unit.
     */
    void handleXdm(SAXSupport parser, WebObjectInfo oi, Attributes values) {
		new XdmHandler(parser, oi, values);
    }
    
	class XdmHandler extends AbstractHandler {
    private WebObjectInfo oi;
    private WebDimensionImpl dimension, hierarchy;
    
    
	XdmHandler(SAXSupport parser, WebObjectInfo oi, Attributes values) {
        super(parser);
        this.oi = oi;
    }
    
    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
        if (depth == 1) {
            // A direct dm child is the dimension and a dm one level deeper is the hierarchy; both
            // are resolved by rfd through the dependent container.
            if ("dm".equals(localName)) {
				dimension = getDimension(attrs);
            }
        }
        else {
            if (depth == 2 && "dm".equals(localName)) {
				hierarchy = getDimension(attrs);
            }
        }
    }
    
	private WebDimensionImpl getDimension(AttributesXt attrs) throws SAXSupportException {
        WebDimensionImpl dimension = null;
        String rfd = attrs.getValue("rfd");
        
        // A dm element without rfd stops the parse with SAXSupportException.
        if (StringUtils.isEmpty(rfd)) {
            throw new SAXSupportException("Missing rfd attribute");
        }
        
        dimension = (WebDimensionImpl) ownerInstance.getDependentContainer().getDependent(rfd);
        
        return dimension;
    }
    
    protected void doEndElement(String uri, String localName, String qName) {
        // When xdm ends, the dimension ID is always stored. The hierarchy is the nested one when
        // present, else the unit's own ID for a dimension unit, else left as it was.
        if (depth == 0) {
            (getWorkingSetInfo(oi)).setXDADimensionId(dimension.getID());
            
            if (hierarchy == null && oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
                (getWorkingSetInfo(oi)).setXDAHierarchyId(oi.getID());
            } else if (hierarchy != null) {
                (getWorkingSetInfo(oi)).setXDAHierarchyId(hierarchy.getID());
            }
        }
    }
    }
    
    void handleMetricsUnit(SAXSupport parser) throws SAXException {
        new MetricsUnitHandler(parser);
    }
    
    class MetricsUnitHandler extends AbstractHandler {
        private WebExpressionImpl expr = null;
        
        MetricsUnitHandler(SAXSupport parser) {
            super(parser);
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            if (depth==1 && "exp".equals(localName)) {
                expr = new WebExpressionImpl(factory);
                expr.handleRoot(parser, ownerInstance.getDependentContainer(), attrs, false);
            }
        }
        
        /**
         * When mu ends, the parsed expression replaces metricsExpression, even if no exp child was
         * seen and it is null.
         */
        protected void doEndElement(String uri, String localName, String qName) {
            if (depth==0) {
                metricsExpression = expr;
            }
        }
    }
    
    /**
     * Replaces the metrics limit without marking the set modified.
     */
    void setMetricsLimit(WebExpressionImpl limitExpr) {
        metricsExpression = limitExpr;
    }
    
	public WebExpression getLimitSummary(int summaryType) throws WebObjectsException {
        // Only the low two bits pick the cache: 1 pre-aggregation, 2 post-aggregation, 3 combined;
        // 0 throws. Example: 6 & 3 = 2 selects the post-aggregation summary. Higher bits reach
        // LimitExpressionFactory only on the call that builds a cache entry; later calls with
        // other high bits get the cached summary.
        int isPreAggregation = summaryType & 3;
        
        if (isPreAggregation == 1) {
            if (preAggLimitSummaryExpression == null) {
                preAggLimitSummaryExpression = LimitExpressionFactory.newSummary(this, summaryType);
            }
            return preAggLimitSummaryExpression;
        }
        else if (isPreAggregation == 2) {
            if(postAggLimitSummaryExpression == null) {
                postAggLimitSummaryExpression = LimitExpressionFactory.newSummary(this, summaryType);
            }
            return postAggLimitSummaryExpression;
        }
        else if (isPreAggregation == 3) {
            if(combinedLimitSummaryExpression == null) {
                combinedLimitSummaryExpression = LimitExpressionFactory.newSummary(this, summaryType);
            }
            return combinedLimitSummaryExpression;
        }

        throw new IllegalArgumentException("Invalid limit summary flags: " + summaryType);
    }

	/** @see WebWorkingSet#getUnitLimit(WebObjectInfo) */
	public WebExpression getUnitLimit(WebObjectInfo unit) {
        return (getWorkingSetInfo(unit)).getLimitExpression();
    }
	
	/**
	 * Searches active units through the ID index first, then the disabled list by ID in list
	 * order, and returns null if neither holds the ID.
	 */
	WebObjectInfoImpl findLimitObject(String objectID) {
		WebObjectInfoImpl limitObject = getObjectInfoInWorkingSet(objectID);

		if (limitObject == null) {
			List disabledObjects = getDisabledObjects();

			int disabledObjectsSize = disabledObjects.size();

			for (int i = 0; i < disabledObjectsSize; i++) {

				WebObjectInfoImpl disabledObject = (WebObjectInfoImpl) disabledObjects	.get(i);

				if (disabledObject.getID().equals(objectID)) {
					limitObject = disabledObject;
					break;
				}
			}
		}

		return limitObject;
	}

	/**
	 * Same search, but a missing unit raises MSTRUncheckedException.
	 */
	WebObjectInfoImpl getLimitObject(String objectID) {
		WebObjectInfoImpl limitObject = findLimitObject(objectID);

		if (limitObject == null) {
			throw new MSTRUncheckedException("Working set unit not found for the object " + objectID);
		}

		return limitObject;
	}

	public WebExpression getMetricsLimit() {
        return metricsExpression;
    }
    
    /**
     * Prompt state is parsed only once; later calls do nothing while a container exists. The
     * dependent container's rfd map resolves references inside the prompt state.
     */
    void handlePromptInstances(final SAXSupport parser) {
        if(promptInstancesContainer==null){
            promptInstancesContainer = new WebObjectInfoImpl(factory, 1);
            Map rfdMap = ownerInstance.getDependentContainer().getSAXParser().myRfdMap(); 
            ((WebPromptInstancesImpl)(promptInstancesContainer.getPromptInstances())).handleState(parser, rfdMap);
        }
    }
    
    /**
     * Null until prompt instances are parsed or rebuilt.
     */
    WebPromptInstancesImpl getLimitPromptInstances() {
        if(promptInstancesContainer!=null)
            return (WebPromptInstancesImpl)(promptInstancesContainer.getPromptInstances());
        return null;
    }
    
    /**
     * Returns the live list, so changes made by callers affect this working set.
     */
    List getDisabledObjects() {
        return disabledObjects;
    }
    
    public boolean canAddMDXUnit(WebMDXDisplayUnit unitToAdd) throws WebObjectsException {
        // The owner must be a report instance, since it is cast here. Checks apply only when bit 0
        // of its source restriction is set; otherwise every unit may be added.
        int sourceRestriction = ((WebReportInstanceImpl)ownerInstance).getSourceRestriction();
        boolean canAdd = true;
        
        if ((sourceRestriction & 1) != 0) {
            switch (unitToAdd.getDisplayUnitType()) {
            // For this unit type, the unit's source ID is compared with the hierarchy IDs recorded
            // for its parent's source dimension. Adding is refused when that dimension has exactly
            // one recorded hierarchy and it is not this one. Example: with D1 mapped to {H1},
            // adding H2 under D1 gives false and H1 gives true; with {H1, H2} both give true.
            case 1048587:
                {
                  initMdxDimensionMap();
                  String adDimensionId = ((WebDimension)unitToAdd.getSourceObject()).getID();
                  String vcDimensionId = ((WebDimension)unitToAdd.getParent().getSourceObject()).getID();
                  Map hierarchies = (Map)mdxDimensionMap.get(vcDimensionId);
                  if (hierarchies != null && hierarchies.size() == 1 && !hierarchies.containsKey(adDimensionId)) {
                      canAdd = false;
                  }
                  break;
                }
              // For this type the answer is the parent unit's answer, decided recursively.
              case 1048588:
                canAdd = canAddMDXUnit(unitToAdd.getParent());
                break;
              // Other unit types are always allowed.
              default:
                break;
            }
        }
        return canAdd;
    }
    
    private Map initMdxDimensionMap() throws WebObjectsException {
        // Built once: every active unit counts, but a disabled unit counts only when its limit has
        // a root with at least one child.
        if(mdxDimensionMap == null){
            mdxDimensionMap = new HashMap();
            // The raw folder is read, so units hidden by the type filter are included.
            WebFolderImpl folder = getWorkingSetFolder();
            int size = folder.size();
            for (int i = 0; i < size; i++) {
                addToMdxDimensions(folder.get(i));
			}
            size = disabledObjects.size();
            for(int i = 0; i < size; i++) {
                WebObjectInfo mWebObjectInfo = (WebObjectInfo)disabledObjects.get(i);
                WebWorkingSetInfo info = getWorkingSetInfo(mWebObjectInfo);
				if (info.getLimitExpression() != null
						&& info.getLimitExpression()
								.getRootNode() != null
						&& info.getLimitExpression().getRootNode()
								.getChildCount() > 0) {
					addToMdxDimensions(mWebObjectInfo);
                }
            }
        }
        return mdxDimensionMap;
    }
    
    /**
     * Records the unit's hierarchy ID under its dimension ID; units without a dimension ID are
     * ignored. The inner map serves as a set, so duplicates collapse and a null hierarchy ID is
     * stored as a null key.
     */
    private void addToMdxDimensions(final WebObjectInfo woi) throws IllegalArgumentException {
        String adId = getWorkingSetInfo(woi).getXDADimensionId();
        String adhId = getWorkingSetInfo(woi).getXDAHierarchyId();
        if (adId != null) {
            Map hierarchies = (Map)mdxDimensionMap.get(adId);
            if (hierarchies == null) {
                hierarchies = new HashMap();
                mdxDimensionMap.put(adId, hierarchies);
            }
            hierarchies.put(adhId, adhId);
        }
    }
    
    /**
     * Marks the set dirty and attaches a fresh info if none exists. The list is not checked for
     * duplicates, and the folder is not touched.
     */
    void addToDisabled(WebObjectInfoImpl object) {
        dirtyFlag = true;
        disabledObjects.add(object);
        if (object.getWorkingSetInfo(this) == null) {
            object.setWorkingSetInfo(new WebWorkingSetInfo(this, object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute ? (WebAttributeImpl) object : null));
        }
    }
    
    /**
     * The combined summary is always dropped; of the other two, only the cache for the changed
     * limit's stage is dropped. Prompts are rebuilt when some were tracked before or the new limit
     * has any, so prompts no longer used leave the shared collection.
     */
    void onSetLimitExpression(WebWorkingSetInfo wsi) {
        combinedLimitSummaryExpression = null;

        if(wsi.isPreAggLimitExpr()) {
            preAggLimitSummaryExpression = null;
        }
        else {
            postAggLimitSummaryExpression = null;
        }
        
        dirtyFlag = true;
        
        if (promptInstancesContainer != null || containsPrompts(wsi)) {
            rebuildPromptInstancesCollection();
        }
    }
    
    /**
     * False when there is no limit or no root node.
     */
    private boolean containsPrompts(WebWorkingSetInfo wsi) {
        boolean containsPrompts = false;
        WebExpression rootExpr = wsi.getLimitExpression();
        if (rootExpr != null && rootExpr.getRootNode() != null) {
            containsPrompts = rootExpr.getRootNode().containsPrompts();
        }
        return containsPrompts;
    }
    
    private void rebuildPromptInstancesCollection() {
        // Fills a new empty collection from the limits of every active and disabled unit and
        // points each limit expression at it. Folder load errors become MSTRUncheckedException.
        promptInstancesContainer = new WebObjectInfoImpl(factory, 1);
        WebPromptInstancesImpl prompts = (WebPromptInstancesImpl) promptInstancesContainer.getPromptInstances();
        try {
            // The raw folder is read, so units hidden by the type filter are included.
            WebFolderImpl folder = getWorkingSetFolder();
            int size = folder.size();
            for (int i = 0; i < size; i++) {
                addPromptInstances(prompts, folder.get(i));
			}
            
            size = disabledObjects.size();
            for(int i = 0; i < size; i++) {
                addPromptInstances(prompts, (WebObjectInfo)disabledObjects.get(i));
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }
    
    /**
     * Collects prompts from the root when there is one, but points the expression at the shared
     * collection even when the root is null.
     */
    private void addPromptInstances(WebPromptInstancesImpl prompts, WebObjectInfo woi) {
        WebWorkingSetInfo info = getWorkingSetInfo(woi);
        WebExpressionImpl expr = info.getLimitExpression();
        if (expr != null) {
            WebNodeImpl root = (WebNodeImpl) expr.getRootNode();
            if (root != null) {
                root.collectPromptInstances(prompts);
            }
            expr.setPromptInstances(prompts);
        }
    }
    
	public void setXdaInfo(WebObjectInfo optObject, String dimensionId,
			String hierarchyId) {
        // getWorkingSetInfo returns an info or throws IllegalArgumentException, so an unknown
        // object raises rather than being skipped by the null check.
        WebWorkingSetInfo wsi = getWorkingSetInfo(optObject);
		if (wsi != null) {
			wsi.setXDADimensionId(dimensionId);
			wsi.setXDAHierarchyId(hierarchyId);
        }
    }

	/**
	 * Same lookup rule as setXdaInfo: an unknown object throws instead of returning null.
	 */
	public String getXdaDimensionId(WebObjectInfo optObject) {
        String id = null;
        WebWorkingSetInfo wsi = getWorkingSetInfo(optObject);
		if (wsi != null) {
            id = wsi.getXDADimensionId();
        }
        return id;
    }
    
	/**
	 * Same lookup rule as setXdaInfo: an unknown object throws instead of returning null.
	 */
	public String getXdaHierarchyId(WebObjectInfo optObject) {
        String id = null;
        WebWorkingSetInfo wsi = getWorkingSetInfo(optObject);
		if (wsi != null) {
            id = wsi.getXDAHierarchyId();
        }
        return id;
    }
    
	public boolean hasDerivedElements(WebObjectInfo optObject) throws IllegalArgumentException, UnsupportedOperationException  {
        boolean hasChildren = false;
		String methodName = "hasDerivedElements";
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, methodName, new Object[] { optObject });
        try {
			// Exit logging runs in finally, so a failed lookup is logged with false and then
			// propagates.
			hasChildren = getWorkingSetInfo(optObject).hasDerivedElements();
        } 
		finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, methodName, Boolean.valueOf(hasChildren));
        }
		return hasChildren;
    }

	public WebDerivedElements getDerivedElements(WebAttribute optObject) {
		// Attributes outside the set raise IllegalArgumentException through getWorkingSetInfo,
		// except in design mode.
		WebWorkingSetInfo wsInfo = getWorkingSetInfo(optObject);
		return wsInfo.getDerivedElements();
    }
    
	public boolean hasViewFilterOn(WebObjectInfo optObject) {
        // Only report instance owners have a view filter to inspect; other hosts get
        // UnsupportedOperationException. Errors reading the filter are logged and answered with
        // false.
        if (ownerInstance instanceof WebReportInstanceImpl) {
            try {
				return ((WebReportInstanceImpl) ownerInstance).getFilter().getExpression().getExpressionHelper().hasFilterOn(optObject);
            } catch (WebObjectsException e) {
				WebObjectsRuntimeException runtimeException = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "isOnTemplate", "EXCEPTION", runtimeException);

				return false;
            }
        }
        else throw new UnsupportedOperationException("Not implemented for "+ownerInstance.getClass().getName());
    }
    
	public boolean isDerivedAttribute(WebAttribute optObject) throws IllegalArgumentException {
        if(optObject==null) {
            IllegalArgumentException e = new IllegalArgumentException("Input parameter is null."); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "isDerivedAttribute", "EXCEPTION", e);
            throw e;
        }
        // Decided by subtype alone, so the attribute need not be in the working set.
        return optObject.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDerivedAttribute;
    }

	public int getObjectDataType(WebObjectInfo optObject)
			throws IllegalArgumentException {
		String methodName = "getObjectDataType";
		int dataType = -1;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, methodName, new Object[] { optObject });
        
        try {
            // For parsed units this is the dt attribute, which defaults to -1.
            dataType = getWorkingSetInfo(optObject).getDataType();
        } 
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, methodName, Integer.valueOf(dataType));
        }
        return dataType;
    }

	public boolean isLockedAttribute(WebAttribute optObject)
			throws IllegalArgumentException {
		String methodName = "isLockedAttribute";
		boolean isLocked = false;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { optObject });

		try {
			// For parsed units this is the leb attribute, which defaults to false.
			isLocked = getWorkingSetInfo(optObject).isLockElementBrowser();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, Boolean.valueOf(isLocked));
		}
		return isLocked;
	}

	public int getArity(WebAttribute optObject) throws IllegalArgumentException {
		String methodName = "getArity";
		int arity = 1;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName, new Object[] { optObject });

		try {
			// For parsed attributes this is the art attribute, which defaults to 1.
			arity = getWorkingSetInfo(optObject).getArity();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, Integer.valueOf(arity));
		} 
		
		return arity;
	}

    /**
     * Parses a single attribute form, preferring the object from the object
     * source when available.
     */
    private class LongFormHandler extends AbstractHandler {
        WebAttributeFormImpl af = null;
        
        LongFormHandler(SAXSupport parser) {
            super(parser);
        }
        
        WebAttributeFormImpl getForm() {
            return af;
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            // The depth-1 rfd gives the parsed form. When the factory's object source has a form
            // with the same ID and type, the parsed data is copied onto that instance and it is
            // used instead; lookup errors are ignored. The id_form and fo flags are applied here
            // only in that case.
            if (depth == 1) {
				String rfd = attrs.getValue("rfd");
                if (!StringUtils.isEmpty(rfd)) {
                    af = (WebAttributeFormImpl) ownerInstance.getDependentContainer().getDependent(rfd);

                    // Use the object from the object source if present and fill
                    // it with the values of the parsed object.
					WebAttributeFormImpl abstractedWAF = null;
					try {
						abstractedWAF = (WebAttributeFormImpl)factory.getObjectSource().getObject(af.getID(), af.getType());
					} catch (WebObjectsException e) { ; }

                    if (abstractedWAF != null) {
						abstractedWAF.copyOi(af);
						af = abstractedWAF;
						
						if (attrs.getBoolValue("id_form"))
							af.setIsID(true);
						
						if (attrs.getBoolValue("fo"))
							af.setIsSearch(true);

						if (attrs.getBoolValue("fo"))
							af.setIsSearch(true);
                    }
                }
            }
        }
        
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            // Form details arrive as depth-2 text elements. A bad base_form_type is ignored, while
            // non-numeric base_form_id, georole or timerole text raises NumberFormatException from
            // Integer.parseInt.
            if (depth==2) {
                if ("use_name".equals(localName)) {
                    af.setUseName(getText());
                } else if ("use_description".equals(localName)) {
                    af.setUseDescription(getText());
                } else if ("base_form_type".equals(localName)) {
                    try {
                        af.setDataType(getText());
                    } catch (Exception e) {
                    }
                }
                else if ("base_form_id".equals(localName)) {
                    af.setBaseAttributeFormID(Integer.parseInt(getText()));
                }
                else if ("georole".equals(localName)) {
                    af.setGeoRole(Integer.parseInt(getText()));
                }
                else if ("timerole".equals(localName)) {
                    af.setTimeRole(Integer.parseInt(getText()));
                }
                else if ("base_form_formula".equals(localName)) {
                    af.setBaseFormFormula(getText());
                }
            }
        }
    }

	/**
	 * Builds an attribute's form collections from an attribute_forms element. Base and all forms
	 * keep document order, while view, browse and template forms are placed by their 1-based vdx,
	 * bix and tix positions once the element ends.
	 */
	class MultiFormWSHandler extends AbstractHandler {
		WebObjectInfoImpl object;
		WebAttributeFormsImpl baseForms;
        WebAttributeFormsImpl viewForms;
		WebAttributeFormsImpl allForms;
        WebAttributeFormsImpl templateForms;
		WebAttributeFormsImpl browseForms;
        
        boolean formOnView;
        boolean formOnBase;
		boolean populateViewForms;
		boolean isCompound;
        boolean baseDefault;
        boolean viewDefault;

        boolean formIsBrowse;
        boolean formIsTemplate;
		int browseIndex;
		int templateIndex;
        int formIndex;
		/**
		 * Highest positions seen so far; they bound the ordered assembly at the end.
		 */
		int maxIndex = 0;
		int maxTemplateIndex = 0;
		int maxBrowseIndex = 0;
        boolean formIsID;
        /**
         * Position-to-form maps for the ordered collections; a repeated position keeps the last
         * form.
         */
        HashMap viewFormsCollection = new HashMap();
		HashMap templateFormsCollection = new HashMap();
        HashMap browseFormsCollection = new HashMap();
        LongFormHandler formHandler = null;
		boolean notForLimits;
		boolean isExternalKeyForm;
        boolean formIsSearch;
		boolean isIndexed;
        
		
		MultiFormWSHandler(WebObjectInfoImpl object, boolean lazyAllForms, boolean lazyBaseForms, boolean lazyViewForms, boolean baseDefault, boolean viewDefault) {
            this.object = object;
			this.populateViewForms = true;
            this.baseDefault = baseDefault;
            this.viewDefault = viewDefault;
            // If the template already holds this attribute as a unit of type 1, its forms serve as
            // the view forms and the vdx positions are ignored. Any exception here leaves
            // populateViewForms true, so fresh view forms are built.
            try {
				if (ownerInstance.hasTemplate()) {
                    WebTemplateImpl template = (WebTemplateImpl) ownerInstance.getTemplate(false);
					if (template != null) {
                        WebTemplateUnit templateUnit = template.getTemplateUnit(this.object);
	
						if (null != templateUnit && templateUnit.getUnitType() == 1) {
							WebTemplateAttribute attr = (WebTemplateAttribute) templateUnit.getTarget();
                            this.viewForms = (WebAttributeFormsImpl) attr.getForms();
							this.populateViewForms = false;
                        }
                    }
                }
            }
			catch (Exception e) {
                // ignore
            }
            
			if (populateViewForms) {
				this.viewForms = new WebViewFormsImpl(factory, ownerInstance, (WebAttribute) this.object);
				if (lazyViewForms) {
					this.viewForms.flagAsDefault(true);
				}
			}

			// Base forms are always created and linked with the view forms. The lazy flags mark
			// the base or view collection as default, and a lazy all-forms collection stays null
			// so getAllForms fills it later.
			this.baseForms = new WebBaseFormsImpl(factory, ownerInstance, (WebAttribute) this.object, (WebViewFormsImpl) this.viewForms);
			if (this.viewForms != null) {
				((WebViewFormsImpl) this.viewForms).setBaseFormsCollection((WebBaseFormsImpl) this.baseForms);
			}
			if (lazyBaseForms) {
				this.baseForms.flagAsDefault(true);
			}
			if (lazyAllForms) {
				this.allForms = null;
			}
			else {
				this.allForms = new WebAttributeFormsImpl(factory);
			}
			// Template and browse collections are always created but stored on the info only if
			// they end up non-empty.
			this.templateForms = new WebAttributeFormsImpl(factory);
			this.browseForms = new WebAttributeFormsImpl(factory);
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            // Each attribute_form resets the per-form state, reads its flags and positions, and
            // starts a LongFormHandler for the form object and details. A position of 0 means the
            // form is not in that collection, and vdx is read only when view positions are in use.
            if (depth == 1 && "attribute_form".equals(localName)) {
                formOnView = false;
                formOnBase = false;
                formIsBrowse = false;
                formIsTemplate = false;
                browseIndex = -1;
                templateIndex = -1;
                formIndex = -1;
                formIsID = false;
                formIsSearch = false;
				isCompound = attrs.getBoolValue("compound");
				notForLimits = attrs.getBoolValue("nfl", false);
				isExternalKeyForm = attrs.getBoolValue("ekf", false);
				isIndexed = false;

				if (populateViewForms && attrs.getBoolValue("on_view")) {
                    formIndex = attrs.getIntValue("vdx");
					maxIndex = (maxIndex < formIndex) ? formIndex : maxIndex;
                    formOnView = true;
                }
                formOnBase = attrs.getBoolValue("on_base");
                formIsID = attrs.getBoolValue("id_form");
                formIsSearch = attrs.getBoolValue("fo");
                browseIndex = attrs.getIntValue("bix", 0);
                if (browseIndex > 0) {
                    formIsBrowse = true;
					maxBrowseIndex = (maxBrowseIndex < browseIndex) ? browseIndex : maxBrowseIndex;
                }
                templateIndex = attrs.getIntValue("tix", 0);
                if (templateIndex > 0) {
                    formIsTemplate = true;
					maxTemplateIndex = (maxTemplateIndex < templateIndex) ? templateIndex : maxTemplateIndex;
                }
				isIndexed = attrs.getBoolValue("indexed", false);
                formHandler = new LongFormHandler(parser);
            }
        }
        
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if (depth == 1 && "attribute_form".equals(localName)) {
				// Compound forms are added to no collection.
				if (!isCompound) {
                    WebAttributeFormImpl form = formHandler.getForm();

					if (notForLimits) {
						form.setNotForLimits(true);
					}
					if (isExternalKeyForm) {
						form.setExternalKeyForm(true);
					}

                    if (formIsID) {
                        form.setIsID(true);
                    }

                    if (formIsSearch) {
                        form.setIsSearch(true);
                    }
                    
                    // Base and all forms keep document order; view, browse and template forms wait
                    // in the maps until all positions are known.
                    if (formOnBase) {
                        baseForms.addInternally(form);						
                    }

					if (formOnView && populateViewForms) {
						viewFormsCollection.put(Integer.valueOf(formIndex), form);
                    }
                    
					if (allForms != null) {
                        allForms.addInternally(form);
                    }

					if (formIsBrowse) {
                        browseFormsCollection.put(Integer.valueOf(browseIndex), form);
                    }
                    
					if (formIsTemplate) {
					templateFormsCollection.put(Integer.valueOf(templateIndex), form);
                    }
					if (isIndexed) {
						form.setIsIndexed(true);
					}
                }
            }
			
			// When attribute_forms ends, the positioned collections are assembled and every
			// collection is stored on the unit's info, which must already exist. A collection the
			// XML marked default has its default flag cleared after its forms are added.
			if (depth==0) {
				addByPosition(viewFormsCollection, maxIndex, viewForms);
                WebWorkingSetInfo workingSetInfo = object.getWorkingSetInfo(WebWorkingSetImpl.this);
				if (this.baseDefault) {
					this.baseForms.flagAsDefault(false);		// reset
				}
				if (this.viewDefault && populateViewForms) {
					this.viewForms.flagAsDefault(false);		// reset
				}
				addByPosition(browseFormsCollection, maxBrowseIndex, browseForms);
				addByPosition(templateFormsCollection, maxTemplateIndex, templateForms);

                workingSetInfo.setAllForms(allForms);
                workingSetInfo.setBaseForms(baseForms);
                workingSetInfo.setViewForms(viewForms);
                // An empty template or browse collection leaves whatever the info held before.
                if(templateForms.size()>0) {
                    workingSetInfo.setTemplateForms(templateForms);
                }
                if(browseForms.size()>0) {
                    workingSetInfo.setBrowseForms(browseForms);
                }
            }
        }

        /**
         * Adds to target, in order, the form held at each position from 1 up to max; positions
         * the map does not hold are skipped.
         */
        private void addByPosition(Map byPosition, int max, WebAttributeFormsImpl target) {
            // Example: positions {1: A, 3: C} with max 3 give the order A, C, matching the
            // indexOf+1 positions that buildXmlBody writes.
            for (int i = 1; i <= max; i++) {
                if (byPosition.containsKey(Integer.valueOf(i))) {
                    target.addInternally((WebAttributeForm) byPosition.get(Integer.valueOf(i)));
                }
            }
        }
    }
    
    /**
     * The handler is pushed directly onto the parser, so it receives the attribute_forms children.
     */
    void handleMultiFormCollection(final SAXSupport parser, final WebObjectInfoImpl object, boolean lazyAllForms, boolean lazyBaseForms, boolean lazyViewForms, boolean baseDefault, boolean viewDefault) {
        MultiFormWSHandler handler = null;
        
		handler = new MultiFormWSHandler(object, lazyAllForms, lazyBaseForms, lazyViewForms, baseDefault, viewDefault);
        
        parser.pushContentHandler(handler);
    }
    
    protected void saveXMLState(WebXMLBuilder pXMLBuilder, int pRecurseLevel) {
        // Level 1 writes the units only after a change; level 2 also writes them once the folder
        // has been read through getWorkingSetFolder. Other levels, or a missing folder, write
        // nothing.
        if (pRecurseLevel == 1) {
            // Save only when modified
            if (wsFolder != null && dirtyFlag) {
                // Add <workingset_objects>
                pXMLBuilder.addChild("workingset_objects");
                // The modified attribute records the dirty flag as 1 or 0.
                pXMLBuilder.addAttribute("modified", WebUtils.convertBooleanToInt(dirtyFlag));
                // Append the list of objects for the working set
                buildWorkingSetXML(pXMLBuilder);
                // Close "workingset_objects"
                pXMLBuilder.closeElement();
            }
        }
		else if (pRecurseLevel == 2) {
            if (wsFolder != null && (saveWorkingSetFolder || dirtyFlag)) {
                // Add <workingset_objects>
                pXMLBuilder.addChild("workingset_objects");
                pXMLBuilder.addAttribute("modified", WebUtils.convertBooleanToInt(dirtyFlag));
                // Append the list of objects for the working set
                buildWorkingSetXML(pXMLBuilder);
                // Close "workingset_objects"
                pXMLBuilder.closeElement();
            }
        }
    }
    
    /**
     * Writes the object infos and the working set body.
     */
    private void buildWorkingSetXML(WebXMLBuilder pXMLBuilder) {
        if (wsFolder != null) {
            // Create a dummy WebObjectInfo. Used for internal oi id.
            WebObjectInfoImpl tmpObject = new WebObjectInfoImpl(factory, 0);

			// Object infos go in <in> before the body in <rit><working_set>, so each dependent the
			// body refers to is registered on tmpObject first. closeElements later closes
			// working_set, rit and mi together.
			pXMLBuilder.addChild("mi");
			pXMLBuilder.addChild("in");
            buildOis(pXMLBuilder, tmpObject);

			pXMLBuilder.closeElement();							// </in>
			pXMLBuilder.addChild("rit");
				
            pXMLBuilder.addChild("working_set");

            buildXmlBody(pXMLBuilder, tmpObject);

			// All closed at end
            pXMLBuilder.closeElements("mi", true);			// </mi>
        }
    }
    
    /**
	 * Adds the object infos used by the working set: prompt instances, units,
	 * their forms, derived elements and limits, the metrics limit and the
	 * disabled units.
     */
    void buildOis(WebXMLBuilder pXMLBuilder, WebObjectInfoImpl tmpObject) {
        // Dependents are registered in the order the body uses them: prompt instances, then each
        // unit with its derived elements, forms and limit, then the metrics limit, then the
        // disabled units and their limits.
        if (promptInstancesContainer != null)
            ((WebPromptInstancesImpl) (promptInstancesContainer.getPromptInstances())).buildOis(pXMLBuilder, tmpObject);

		if (wsFolder != null) {
            int wsCount = wsFolder.size();
            for (int j = 0; j < wsCount; j++) {
                WebObjectInfoImpl oi = (WebObjectInfoImpl) wsFolder.get(j);
                tmpObject.addDependent(pXMLBuilder, oi);

				WebWorkingSetInfo workingSetInfo = oi.getWorkingSetInfo(this);

				// Derived elements and forms are registered only for attributes that have info.
				if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute && workingSetInfo != null) {
					if (workingSetInfo.hasDerivedElements()) {
						((WebDerivedElementsImpl) workingSetInfo.getDerivedElements()).buildOis(pXMLBuilder, tmpObject);
					}
					
					// BaseForms
					WebAttributeFormsImpl baseFormsCollection = (WebAttributeFormsImpl) (workingSetInfo.getBaseForms());
					if (baseFormsCollection != null) {
						baseFormsCollection.buildOis(pXMLBuilder, tmpObject);
					}
					
					// ViewForms
					WebAttributeFormsImpl viewFormsCollection = (WebAttributeFormsImpl) (workingSetInfo.getViewForms());
					if (viewFormsCollection != null) {
						viewFormsCollection.buildOis(pXMLBuilder, tmpObject);
					}
					
					// AllForms
					WebAttributeFormsImpl allFormsCollection = (WebAttributeFormsImpl) (workingSetInfo.getAllForms());
					if (allFormsCollection != null) {
						allFormsCollection.buildOis(pXMLBuilder, tmpObject);
					}
				}
				
				if (workingSetInfo != null && workingSetInfo.getLimitExpression() != null) {
					workingSetInfo.getLimitExpression().buildOis(pXMLBuilder, tmpObject);
                }
            }
        }
		
        if (metricsExpression != null) {
            metricsExpression.buildOis(pXMLBuilder, tmpObject);
		}

        if (disabledObjects != null) {
            for (int j = 0; j < disabledObjects.size(); j++) {
                WebObjectInfoImpl disabledObject = (WebObjectInfoImpl)disabledObjects.get(j);
                tmpObject.addDependent(pXMLBuilder, disabledObject);
				
				WebWorkingSetInfo disabledWorkingSetInfo = disabledObject.getWorkingSetInfo(this);
				if (disabledWorkingSetInfo != null && disabledWorkingSetInfo.getLimitExpression() != null) {
					disabledWorkingSetInfo.getLimitExpression().buildOis(pXMLBuilder, tmpObject);
                }
            }
        }
    }

	/*
	 * Write the body of the xml part: the units with their aliases, formulas,
	 * forms and limits, the disabled units and the metrics limit.
	 */
    void buildXmlBody(WebXMLBuilder pXMLBuilder, final WebObjectInfoImpl tmpObject) {
        // Prompt instances are written before the unit collection, so limits can refer to them.
        if (promptInstancesContainer != null) {
            ((WebPromptInstancesImpl) (promptInstancesContainer.getPromptInstances())).buildXMLBody(pXMLBuilder);
		}
		
		pXMLBuilder.addChild("unit_objects_collection");

		if (wsFolder != null) {
            for (int i = 0; i < wsFolder.size(); i++) {
				WebObjectInfoImpl oi = (WebObjectInfoImpl) wsFolder.get(i);
                // Each unit is written as unit_object with hde, its object node, alias, formula,
                // attribute extras and limit info, which are the children UnitObjectHandler reads
                // back.
                pXMLBuilder.addChild("unit_object");
				WebWorkingSetInfo workingSetInfo = oi.getWorkingSetInfo(this);
                if (workingSetInfo != null)
					pXMLBuilder.addBoolAttribute("hde", workingSetInfo.hasDerivedElements());
                
                oi.buildObjectNode(pXMLBuilder); // appends entire objectInfo
                
                // Add the alias if it is set.
                if (workingSetInfo != null) {
                    String aliasVal = workingSetInfo.getAlias();
                    if (aliasVal != null && aliasVal.length() > 0) {
						pXMLBuilder.addChild("alias");
                        pXMLBuilder.addText(aliasVal);
                        pXMLBuilder.closeElement();
                    }
                    
                    String formulaStr;
					// getFormula may throw for non-derived metrics; any exception simply leaves
					// the formula out.
					try {
						formulaStr = workingSetInfo.getFormula();
					} catch (Exception ex) {
						formulaStr = null;
					}

					if (formulaStr != null && formulaStr.length() > 0) {
						pXMLBuilder.addChild("derived_metric_formula");
						pXMLBuilder.addText(formulaStr);
						pXMLBuilder.closeElement();
					}
					
					if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
						if (workingSetInfo.hasDerivedElements()) {
							pXMLBuilder.addChild("ude");
							WebDerivedElementsImpl deleData = (WebDerivedElementsImpl) workingSetInfo.getDerivedElements();
							deleData.buildXMLBody(pXMLBuilder);
							pXMLBuilder.closeElement(); // ude
                        }
                        
						// With form editing, the attribute's forms are written with flags saying
						// which collections hold each one; the lazy flags mark collections to be
						// loaded again on demand.
						if (factory.serverSupportsFormEditing()) {
							pXMLBuilder.addChild("attribute_forms");

							WebBaseFormsImpl baseForms = (WebBaseFormsImpl) (workingSetInfo.getBaseForms());
							WebViewFormsImpl viewForms = (WebViewFormsImpl) (workingSetInfo.getViewForms());
							WebAttributeForms templateForms = workingSetInfo.getTemplateForms();
							WebAttributeForms browseForms = workingSetInfo.getBrowseForms();
							
							// The forms written are the all forms, else the
							// base forms, else the view forms, skipping lazy
							// defaults.
							WebAttributeForms allForms = null;
							// all_lzd marks the all forms as not loaded, which the reader turns
							// back into a null allForms.
							if (((WebAttributeFormsImpl) (workingSetInfo.getAllForms()) == null)) {
								pXMLBuilder.addAttribute("all_lzd", "1");
							} else
								allForms = workingSetInfo.getAllForms();
							
							// isd and vfd are written independently of the lazy flags.
							if (baseForms.isDefault())
								pXMLBuilder.addAttribute("isd", "1");
							if (viewForms != null && viewForms.isDefault())
								pXMLBuilder.addAttribute("vfd", "1");
							
							if (baseForms.isLazyDefault()) {
								pXMLBuilder.addAttribute("base_lzd", "1");
							} else {
								if (allForms == null)
									allForms = baseForms;
							}
							
							if (viewForms != null && viewForms.isLazyDefault()) {
								pXMLBuilder.addAttribute("view_lzd", "1");
							} else {
								if (allForms == null)
									allForms = viewForms;
							}
							
							if (allForms != null) {
								for (int j = 0; j < allForms.size(); j++) {
									final WebAttributeFormImpl form = (WebAttributeFormImpl) allForms.get(j);
									pXMLBuilder.addChild("attribute_form");

									// Positions are written 1-based: for view forms [A, B], A gets
									// vdx 1 and B vdx 2, which MultiFormWSHandler uses to rebuild
									// the order.
									if (viewForms != null && !viewForms.isLazyDefault() && viewForms.contains(form)) {
										pXMLBuilder.addAttribute("on_view", "1");
										pXMLBuilder.addAttribute("vdx", (viewForms.indexOf(form)+1));
                                    }
                                    
									// on_base is left out for lazy base forms, so the reader
									// rebuilds an empty base collection flagged default.
									if (!baseForms.isLazyDefault() && baseForms.contains(form)) {
										pXMLBuilder.addAttribute("on_base", "1");
                                    }

									if (templateForms != null && templateForms.contains(form)) {
										pXMLBuilder.addAttribute("tix", (templateForms.indexOf(form)+1));
                                    }
                                    
									if (browseForms != null && browseForms.contains(form)) {
										pXMLBuilder.addAttribute("bix", (browseForms.indexOf(form)+1));
									}

									if (form.isIDForm()) {
										pXMLBuilder.addAttribute("id_form", "1");
									}

									if (form.getNotForLimits()) {
										pXMLBuilder.addAttribute("nfl", "1");
									}
									if (form.isExternalKeyForm()) {
										pXMLBuilder.addAttribute("ekf", "1");
									}
									
                                    // The form details follow the object node and are read back by
                                    // LongFormHandler at depth 2.
                                    form.buildObjectNode(pXMLBuilder); // attribute_form object
									// Form details
									pXMLBuilder.addChild("form_details");
									pXMLBuilder.addChild("use_name");
									pXMLBuilder.addText(form.getUseName());
									pXMLBuilder.closeElement(); // use_name
									
									pXMLBuilder.addChild("use_description");
									
									pXMLBuilder.addText(form.getUseDescription());
									pXMLBuilder.closeElement(); // use_description
									
									pXMLBuilder.addChild("base_form_type");
									pXMLBuilder.addText(String.valueOf(form.getBaseAttributeFormType()));
									pXMLBuilder.closeElement(); // base_form_type
									
                                    pXMLBuilder.closeElements("attribute_form", true); // form_details and attribute_form
								}
							}
							pXMLBuilder.closeElement(); // attribute_forms
						}
						else {
							// Save unit-level forms if present.
							WebAttributeFormsImpl baseForms = (WebAttributeFormsImpl) (workingSetInfo.getBaseForms());
                            // Without form editing, only non-empty base forms are written, using
                            // their long body.
                            if (baseForms != null && baseForms.size() > 0)
								baseForms.buildLongBody(pXMLBuilder);
						}
                    }
                    
					// Add Limit Information to the same node as the OI
                    if (workingSetInfo != null)
						buildLimitInfo(pXMLBuilder, workingSetInfo);
                }
                pXMLBuilder.closeElement(); // close unit_object
            }
        }
        
		// Disabled units carry only their object node and limit info. buildLimitInfo is called for
		// each, so each needs working set info, which addToDisabled and the parser attach.
		if (disabledObjects != null) {
            for (int j = 0; j < disabledObjects.size(); j++) {
                WebObjectInfoImpl oi = (WebObjectInfoImpl) disabledObjects.get(j);
				pXMLBuilder.addChild("disabled_unit_object");

				oi.buildObjectNode(pXMLBuilder); // appends entire objectInfo
                
				WebWorkingSetInfo workingSetInfo = oi.getWorkingSetInfo(this);
                buildLimitInfo(pXMLBuilder, workingSetInfo);
                
				pXMLBuilder.closeElements("disabled_unit_object", true);
            }
        }
        
        // The metrics limit goes last inside the collection as mu and is read back by
        // MetricsUnitHandler.
        if (metricsExpression != null) {
            pXMLBuilder.addChild("mu");
            metricsExpression.buildXMLBody(pXMLBuilder, true);
            pXMLBuilder.closeElements("mu", true);
        }
        
		pXMLBuilder.closeElements("unit_objects_collection", true);
    }
    
    /**
     * Writes xda_info only when the dimension ID is non-empty. Writes ul, with gid, pre as 1 or 0
     * and the expression body, only when a limit exists. UnitObjectHandler reads both back.
     */
    private void buildLimitInfo(WebXMLBuilder pXMLBuilder, WebWorkingSetInfo workingSetInfo) throws XMLBuilderException {
        // Add an element for XDA Information, if one exists
        if (StringUtils.isNotEmpty(workingSetInfo.getXDADimensionId())) {
            pXMLBuilder.addChild("xda_info");
            pXMLBuilder.addAttribute("xdm", workingSetInfo.getXDADimensionId());
            pXMLBuilder.addAttribute("xhr", workingSetInfo.getXDAHierarchyId());
            pXMLBuilder.closeElement();
        }
        
        // Save the limit if it exists
		WebExpressionImpl expr = workingSetInfo.getLimitExpression();
        if (expr != null) {
            pXMLBuilder.addChild("ul");
            pXMLBuilder.addAttribute("gid", workingSetInfo.getLimitGroupID());
            pXMLBuilder.addAttribute("pre", workingSetInfo.isPreAggLimitExpr() ? "1" : "0");
            expr.buildXMLBody(pXMLBuilder, true);
			pXMLBuilder.closeElements("ul", true); // ul
        }
    }

	/**
	 * Orders by sort group first, then by sort name using String.compareTo, which is
	 * case-sensitive; ascending reverses both steps together. Sort names are computed afresh on
	 * every comparison.
	 */
	private class ObjectInfoTypeAndNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			WebObjectInfo oi1 = (WebObjectInfo) o1;
			WebObjectInfo oi2 = (WebObjectInfo) o2;
			int type1 = getSortType(oi1.getType(), oi1.getSubType());
			int type2 = getSortType(oi2.getType(), oi2.getSubType());

			// same sort type: compare by name
			if (type1 == type2) {
				String name1 = getSortName(oi1);
				String name2 = getSortName(oi2);
				if (ascending)
					return name1.compareTo(name2);
				return name2.compareTo(name1);
			}
			if (type1 < type2)
				return ascending ? -1 : 1;
			return ascending ? 1 : -1;
		}
	}

	/**
	 * Orders by name only, with the same rules as the name step of the type-then-name comparator.
	 */
	private class ObjectInfoNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			WebObjectInfo oi1 = (WebObjectInfo) o1;
			WebObjectInfo oi2 = (WebObjectInfo) o2;
			String name1 = getSortName(oi1);
			String name2 = getSortName(oi2);
			if (ascending)
				return name1.compareTo(name2);
			return name2.compareTo(name1);
		}
	}

	/**
	 * Returns 0 within a group, so with the stable Collections.sort the units of one group keep
	 * their folder order.
	 */
	private class ObjectInfoTypeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			WebObjectInfo oi1 = (WebObjectInfo) o1;
			WebObjectInfo oi2 = (WebObjectInfo) o2;
			int type1 = getSortType(oi1.getType(), oi1.getSubType());
			int type2 = getSortType(oi2.getType(), oi2.getSubType());
			if (type1 == type2)
				return 0;
			if (type1 < type2)
				return ascending ? -1 : 1;
			return ascending ? 1 : -1;
		}
	}

	/**
	 * Parses a workingset_filter element into a new filterList of Integer types.
	 */
	private class ObjectFilterHandler extends AbstractHandler {
		private boolean readOnly;

		ObjectFilterHandler(SAXSupport parser, String readOnlyAttr) {
            super(parser);

			// The old filter is replaced when the handler is built, before any type element is
			// read.
			filterList = new SimpleListImpl();
			filterList.setObjectTypeAllowed(Integer.class);

			// Only "1" marks the filter read-only, applied after the types are added.
			readOnly = readOnlyAttr != null && "1".equals(readOnlyAttr);
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            if (depth == 1 && "type".equals(localName)) {
                // A missing or non-numeric v attribute raises NumberFormatException from
                // Integer.valueOf.
                Integer value = Integer.valueOf(attrs.getValue("v"));

                filterList.add(value);
            }
        }
        
        protected void doEndElement(String uri, String localName, String qName) {
            // Read-only is applied only when the element ends, so the adds above are not blocked.
            if (depth == 0 && readOnly) {
                filterList.setReadOnly(true);
            }
        }
    }
}
