/*
 * Models one dataset of a report-services document: it reads its flags and child objects from the
 * document's state XML, writes the same state back out, and gives access to the dataset's working
 * set, user-defined metrics, attributes and derived-element objects, base filter and tables.
 * handle reads the dataset element's attributes and then creates a DataSetHandler, whose nested
 * handlers fill the source object, user-object collections, filter and tables. buildStateOis and
 * buildStateBody write that state back. Most child objects are created lazily on first access, and
 * the combined unit list from getAllUnits is built once and then only trimmed by onRemoveUnit.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWUserAttributes;
import com.ralrerix.web.objects.rw.RWUserDEObjects;
import com.ralrerix.web.objects.rw.RWUserMetrics;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Acts as the working-set host for the dataset, so most base-form and view-form callbacks are
 * rejected, and it is keyed by the source object's ID.
 */
class RWDataSetImpl implements RWDataSet, WorkingSetHost, KeyedObject {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWDataSetImpl";
	private RWDataSetsImpl parent; 
	private WebObjectInfoImpl srcObject; 
	private WebWorkingSetImpl workingSet; 
	
	private RWInstanceImpl rwInstance; 
	
	private RWUserMetricsImpl userMetrics; 
	private RWUserAttributesImpl userAttributes;
	private RWUserDEObjectsImpl userDEObjects;
	List ctlLinks = Collections.EMPTY_LIST;
	
	private KeyedList<RWUnitInfo> unitInfos; 
	private boolean hasPrompts; 
	private boolean isJoinPrimary;
	private boolean isAvaliableUCTarget;
	private boolean isJoined;
	/**
	 * Bit flags read from "acg"; isRemappable only tests the bit with value 8.
	 */
	private int accessGranted; 
	private int reportType;
	private int datasetMode;
	
	/**
	 * Stays null until a "ts" element is parsed, and each "ts" element replaces the list.
	 */
	private List<WebTable> tables; 
	
	/**
	 * Created by the DataSetHandler constructor, so it is non-null once handle has run.
	 */
	private WebFilterCustomGroupImpl baseFilter; 
	
	RWDataSetImpl(RWDataSetsImpl parent) {
		this.parent = parent;
		// The instance is cached from the parent once at construction; isDesignMode asks the
		// parent again instead of using this field.
		rwInstance = this.parent.getRwInstanceImpl();
	}
	
	public boolean isDefault() {
		// Uses an identity comparison, so only the exact object the parent holds as default
		// counts.
		boolean result = parent.getDefaultImpl() == this;
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isDefault", "Property value", String.valueOf(result));
		return result;
	}
	
	public WebObjectInfo getSourceObject() {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSourceObject", "Property value", srcObject);
		return srcObject;
	}
	
	public String getID() {
		// The source object must already be set, either through setSourceObject or by parsing an
		// "rd" element.
		return srcObject.getID();
	}
	
	void setSourceObject(WebObjectInfo object) throws WebObjectsException {
		srcObject = (WebObjectInfoImpl) object;
	}
	
	public WebFilter getFilter() throws WebObjectsException {
		throw new UnsupportedOperationException();
	}
	
	public WebFilter getFilter(boolean autoCreate) throws WebObjectsException {
		throw new UnsupportedOperationException();
	}
	
	public WebWorkingSet getWorkingSet() {
		WebWorkingSetImpl result = getWorkingSetImpl();
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getWorkingSet", "Property value", result);
		return result;
	}
	
	WebWorkingSetImpl getWorkingSetImpl() {
		// Created on first use and reused, so every caller shares the same working set.
		if (workingSet == null) {
			workingSet = new WebWorkingSetImpl(rwInstance.factory, this);
		}
		return workingSet;
	}
	
	RWInstanceImpl getRwInstanceImpl() {
		return rwInstance;
	}
	
	public RWUserMetrics getUserMetrics() {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserMetrics", "Property value", userMetrics);
		// The log line runs before lazy creation, so the first call logs null.
		if (userMetrics == null) {
			userMetrics = new RWUserMetricsImpl(this);
		}
		return userMetrics;
	}
	
	public boolean isJoinPrimary() {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isJoinPrimary", "Property value", String.valueOf(isJoinPrimary));
		return isJoinPrimary;
	}
	
	String getId() {
		return getSourceObject().getID();
	}
	
	/**
	 * Updates the local flag and records an edit-dataset delta, giving the dataset ID, the fixed
	 * type tag and the new value.
	 */
	public void setJoinPrimary(boolean value) {
		isJoinPrimary = value;
		
		RWDelta delta = getRwInstanceImpl().getDefinitionImpl().getDelta();
		
		// Tags are added only between startDelta and endDelta, so this order must be kept.
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationEditDataSet);
		delta.addValueTag("rw_data_set_id", getId());
		delta.addValueTag("rw_data_set_type", "3");
		
		delta.addValueTag("rw_prm", value);
		
		delta.endDelta();
		
		// Runs after the edit is recorded, because the change invalidates any incremental fetch
		// position.
		rwInstance.resetIncrFetchPosition();
		
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setJoinPrimary", "Property value", String.valueOf(isJoinPrimary));
	}
	
	/**
	 * Unlike getUserMetrics this creates nothing, so it returns null until metrics are parsed or
	 * requested.
	 */
	final RWUserMetricsImpl getExtraMetricsImpl() {
		return userMetrics;
	}
	
	public Object _getObKey() {
		return srcObject.getID();
	}
	
	/**
	 * The force flag is only logged; the result is the parsed filter, or an IllegalStateException
	 * if handle has never run.
	 */
	public WebFilter getBaseFilter(boolean force) throws WebObjectsException {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilter", "ENTRY", String.valueOf(force));
		try {
			if (baseFilter == null)
			{
				throw new IllegalStateException("Dataset filter is not available");
			}
		    return baseFilter;
		} finally {
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilter", "RETURN", baseFilter);
		}	
	}

	public WebTemplate getTemplate() throws WebObjectsException {
		return null;
	}
	
	public WebTemplate getTemplate(boolean create) throws WebObjectsException {
		return null;
	}
	
	public boolean hasTemplate() {
		return false;
	}
	
	public void onResetForms(String formType) {
	
	}
	
	public WebReportInstance removeBaseUnit(WebObjectInfo objInfo, boolean force) throws IllegalArgumentException, WebObjectsException,
	                                                                               WebReportValidationException {
		throw new UnsupportedOperationException();
	}
	
	public void addBaseUnit(WebObjectInfo objInfo) {
		throw new UnsupportedOperationException();
	}
	
	public void getWorkingSetFolder() throws WebObjectsException {
		throw new UnsupportedOperationException();
	}
	public void onAddViewForm(String fieldId, String fieldType, int position) {
		UnsupportedOperationException t = new UnsupportedOperationException("View Instance not passed for removing view forms");
		Log.logger.logp(Level.WARNING, CLASSNAME, "onAddViewForm", "EXCEPTION", t);
		throw t;
	}

	public void onAddViewForm(WebViewInstanceImpl inst, String fieldId, String fieldType, int position) {
		try {
			((RWViewInstanceImpl)inst).addViewFormToTemplate(fieldId, fieldType, position);
		} catch (ClassCastException cce) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "onAddViewForm", "EXCEPTION", cce);
			throw new WebObjectsRuntimeException("Incorrect view instance object passed to dataset while adding view forms");
		}
	}
	
	public void onRemoveViewForm(WebViewInstanceImpl inst, String fieldId, String fieldType) {
		try {
			((RWViewInstanceImpl)inst).removeViewFormFromTemplate(fieldId, fieldType);
		} catch (ClassCastException cce) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "onRemoveViewForm", "EXCEPTION", cce);
			throw new WebObjectsRuntimeException("Incorrect view instance object passed to dataset removing adding view forms");
		}
	}
	
	public void onRemoveViewForm(String fieldId, String fieldType) {
		UnsupportedOperationException t = new UnsupportedOperationException("View Instance not passed for removing view forms");
		Log.logger.logp(Level.WARNING, CLASSNAME, "onRemoveViewForm", "EXCEPTION", t);
		throw t;
	}
	
	public void onAddBaseForm(String fieldId, String fieldType) {
		UnsupportedOperationException t = new UnsupportedOperationException("The working set base forms cannot be edited");
		Log.logger.logp(Level.WARNING, CLASSNAME, "onAddBaseForm", "EXCEPTION", t);
		throw t;
	}
	
	public void onRemoveBaseForm(String fieldId, String fieldType) {
		UnsupportedOperationException t = new UnsupportedOperationException("The working set base forms cannot be edited");
		Log.logger.logp(Level.WARNING, CLASSNAME, "onRemoveBaseForm", "EXCEPTION", t);
		throw t;
	}
	
	public void setWorkingSetModified(boolean value) {
		getWorkingSetImpl().setModified(value);
	}
	
	public WebObjectInfoImpl getDependentContainer() {
		return rwInstance.getDependentContainer();
	}
	
	public String getMessageID() {
		return rwInstance.getMessageID();
	}
	
	boolean isPrompted() {
		return hasPrompts;
	}
	
	public boolean isAvaliableUCTarget() {
		return isAvaliableUCTarget;
	}
	
	WebAttribute findAttribute(String id) {
		return (WebAttribute) getWorkingSetImpl().getObjectInfoInWorkingSet(id);
	}
	
	private int getAccessGranted() {
		return accessGranted;
	}
	
	public int getReportType() {
		return reportType;
	}
	
	public int getDatasetMode() {
		return datasetMode;
	}
	
	/**
	 * Remappable needs the 8 bit in accessGranted and a report type other than 8, plus an extended
	 * type other than 1 or 2. For example, acg=9 gives 9&8=8 and passes, while the default acg=1
	 * gives 0 and fails.
	 */
	public boolean isRemappable() {
		boolean accessCheck = (getAccessGranted() & 8) > 0;
		boolean datasetSupported = getReportType() != 8 &&
				(getSourceObject().getExtendedType() != 1) &&
				(getSourceObject().getExtendedType() != 2);

		return accessCheck && datasetSupported;
	}
	
	public KeyedList<RWUnitInfo> getUnitInfos() {
		if (unitInfos == null) {
			unitInfos = new KeyedList<RWUnitInfo>();
		}
		return unitInfos;
	}
	
	@Override
	public boolean isManaged() {
		return srcObject.isManaged();
	}
	void handle(SAXSupport parser, String name, Attributes attrs) throws SAXException {
		// Defaults apply when an attribute is absent: prompts and join-primary are off, the UC
		// target flag is on, and access, report type and mode are all 1.
		hasPrompts = SAXSupport.getBoolAttribute(attrs, "hp", false);
		isJoinPrimary = SAXSupport.getBoolAttribute(attrs, "ipm", false);
		isAvaliableUCTarget = SAXSupport.getBoolAttribute(attrs, "auct", true); 
		// isJoined is true only when "ix" equals -1, matching the value buildStateBody writes.
		isJoined = SAXSupport.getIntAttribute(name, attrs, "ix", 0) == -1;
		// "acg" and "rt" are looked up with the fixed element name "rwds", while "ix" and "ddam"
		// use the name passed in.
		accessGranted = SAXSupport.getIntAttribute("rwds", attrs, "acg", 1);
		reportType = SAXSupport.getIntAttribute("rwds", attrs, "rt", 1);
		datasetMode = SAXSupport.getIntAttribute(name, attrs, "ddam", 1);
		// The handler is not stored; only its construction with the parser takes place here, which
		// also makes sure baseFilter exists.
		new DataSetHandler(parser, getRwInstanceImpl().getDependentContainer());
	}
	
	void buildStateOis(WebXMLBuilder xb, WebObjectInfoImpl object, int level) {
		// Adds object-info entries for the source object first, then for each child collection
		// that has been created.
		if (srcObject != null)
			srcObject.addOi(xb, false);
		if (workingSet != null) {
			workingSet.buildOis(xb, object);
		}
		if (userMetrics != null) {
			userMetrics.buildStateOis(xb, object);
		}
		if (userAttributes != null) {
			userAttributes.buildStateOis(xb, object);
		}
		
		if(userDEObjects != null)
			userDEObjects.buildStateOis(xb, object);
	}
	
	/**
	 * Attribute names mirror those read in handle so the state survives a round trip.
	 */
	void buildStateBody(WebXMLBuilder xb, WebObjectInfoImpl object, int level) {
		xb.addChild("rwds");
		xb.addBoolAttribute("hp", hasPrompts);
		xb.addBoolAttribute("ipm", isJoinPrimary);
		xb.addRequiredBoolAttribute("auct", isAvaliableUCTarget);
		xb.addAttribute("acg", accessGranted);
		xb.addAttribute("rt", reportType);
		xb.addAttribute("ddam", datasetMode);
		// "ix" is written only for joined datasets, so reading it back with the default 0 restores
		// isJoined as false.
		if (isJoined)
		xb.addAttribute("ix", -1);
		if (srcObject != null) {
			xb.addChild("rd");
			// The "rd"/"rfd" pair here is what DataSetHandler resolves back into srcObject through
			// the object map.
			xb.addAttribute("rfd", srcObject.idAttr);
			xb.closeElement();
		}
		if (workingSet != null) {
			workingSet.buildXmlBody(xb, object);
		}
		if (userMetrics != null) {
			userMetrics.buildStateBody(xb, object, level);
		}
		if (userAttributes != null) {
			userAttributes.buildStateBody(xb, object, level);
		}
		if(userDEObjects != null)
		{
			userDEObjects.buildStateBody(xb, object, level);
		}
		
		// Closes the "rwds" element opened at the top, after all child bodies have been nested
		// inside it.
		xb.closeElement();
	}
	
	String getRfd() {
		return srcObject.idAttr;
	}
	
	void addDeltas(boolean insertVersionTag) {
		// Only user metrics add deltas; user attributes and derived-element objects are not
		// visited.
		if (userMetrics!=null) {
			int count = userMetrics.size();
			for (int i=0; i<count; i++) {
				RWUserMetricImpl uo = userMetrics.getImpl(i);
				uo.addDeltas(insertVersionTag);
			}
		}
	}
	
	public boolean isDesignMode() {
		boolean b = false;
		// Returns false when the parent has no instance, and true only in design execution mode.
		if(this.parent.getRwInstanceImpl() != null)
		{
			RWInstanceImpl inst = this.parent.getRwInstanceImpl();
			// execution mode 2 is design mode
			if(inst.getExecutionMode() == EnumRWExecutionModes.RW_MODE_DESIGN)
			{
				b = true;
			}
		}

		return b;
	}
	
	public boolean isJoined()
	{
		return isJoined;
	}
	
	/**
	 * Writes into a delta the caller already has open, in the same way setJoinPrimary does between
	 * startDelta and endDelta.
	 */
	void generateUnitDelta(RWDelta delta) {
		delta.addValueTag("rw_data_set_id", srcObject.getID());
		delta.addValueTag("rw_data_set_type", srcObject.getType());
	}

	@Override
	public boolean isRW() {
		return true;
	}

	@Override
	public RWUserAttributes getUserAttributes() {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserAttributes", "Property value", userAttributes);
		if (userAttributes == null) {
			userAttributes = new RWUserAttributesImpl(this);
		}
		return userAttributes;
	}
	@Override
	public RWUserDEObjects getUserDEObjects() {
		// Not created lazily, so this returns null unless a "rwdscons" element was parsed.
		return userDEObjects;
	}
	
	/**
	 * Parses the children of the dataset element and writes straight into the enclosing dataset's
	 * fields.
	 */
	private class DataSetHandler extends WebAbstractHandler {
		
		public DataSetHandler(SAXSupport parser, WebObjectInfoImpl containerObject) {
			super(parser, containerObject);
			if (baseFilter == null) 
			{
				baseFilter = new WebFilterCustomGroupImpl(getRwInstanceImpl().getFactory());
			}
		}
		
		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			// Only direct children of the dataset element are handled; deeper elements are left to
			// the handlers started here.
			if (depth == 1) {
				if ("rd".equals(localName)) {
					String refId = attrs.getValue("rfd");
					srcObject = _oiMap.getDependent(refId);
				} else if("unit_objects_collection".equals(localName)) {
					getWorkingSetImpl().handleUnitObjectsCollection(parser);
				} else if ("rwdsdms".equals(localName)) {
					// Each user-object collection is rebuilt from scratch when its element
					// appears, replacing any earlier instance.
					userMetrics = new RWUserMetricsImpl(RWDataSetImpl.this);
					userMetrics.handle(parser, localName, attrs, _oiMap);
				} else if ("rwdsdas".equals(localName)) {
					userAttributes = new RWUserAttributesImpl(RWDataSetImpl.this);
					userAttributes.handle(parser, localName, attrs, _oiMap);
				} else if("rwdscons".equals(localName))
				{
					userDEObjects = new RWUserDEObjectsImpl(RWDataSetImpl.this);
					userDEObjects.handle(parser, localName, attrs, _oiMap);
				} else if("f".equals(localName)) {
				   	baseFilter.handleEmbedded(parser);
				}else if ("ts".equals(localName)) {
					tables = new ArrayList<WebTable>();
					new RWDatasetTablesHandler(parser, _oiMap);
				}
			}
		}
		
		@Override
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
		
		/**
		 * Collects the dataset's tables from the "tb" children of "ts" into the tables list of the
		 * enclosing dataset.
		 */
		private class RWDatasetTablesHandler extends WebAbstractHandler {

			public RWDatasetTablesHandler(SAXSupport parser, WebObjectInfoImpl containerObject) {
				super(parser, containerObject);
			}

			@Override
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
				if (depth == 1) {
					if("tb".equals(localName))
					{
						WebObjectInfoImpl tbObject = getOi(attrs);
						// Entries that do not resolve to a WebTableImpl are skipped and never
						// reach the tables list.
						if (tbObject instanceof WebTableImpl) {
							WebTableImpl tb = (WebTableImpl) tbObject;
							// The "dict" attribute defaults to a connector type of 0 when it is
							// absent.
							int connectorType = attrs.getIntValue("dict", 0);
							tb.setConnectorType(connectorType);
							tb.handleBody(parser, localName, attrs, _oiMap);

							tables.add(tb);
						}
					}
				}
			}

			@Override
			protected void doEndElement(String uri, String localName, String qName) throws Exception {
				
			}
		}
	}
	

	public List<WebTable> getTables() {
		// Returns null before any "ts" element is seen; otherwise a read-only view over the live
		// list.
		return (tables == null) ? null : Collections.unmodifiableList(tables);
	}
	
	/**
	 * Built once and then cached. Working-set objects come first, as metric, attribute or generic
	 * units by type, followed by user attributes, derived-element objects and user metrics, with
	 * null collections skipped.
	 */
	public KeyedList<RWDataSetItem> getAllUnits() throws WebObjectsException {
		if (allUnits == null)
		{
			allUnits = new KeyedList<RWDataSetItem>();
			WebFolder folder = ((WebWorkingSetImpl)getWorkingSet()).getWorkingSetObjects();
			int count = folder.size();
			for (int i=0; i<count; i++)
			{
				WebObjectInfo oi = folder.get(i);
				RWWorkingSetUnitImpl item; 
				// object type 4 is a metric, 12 an attribute
				switch (oi.getType())
				{
					case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
					item = new RWWorkingSetMetricImpl(this, oi); 
					break;
					case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
						item = new RWWorkingSetAttributeImpl(this, oi); 
						break;
					default:
						item = new RWWorkingSetUnitImpl(this, oi); 
						break;
				}
				allUnits.add(item);
			}
			RWUserObjectsImpl[] units = new RWUserObjectsImpl[] 
			   {userAttributes, userDEObjects, userMetrics};
			for (int i=0; i<units.length; i++)
			{
			   RWUserObjectsImpl object = units[i];
			   if (object != null)
			   {
				   int objectCount = object.size(); 
				   for (int j=0; j<objectCount; j++)
				   {
					   allUnits.add(object.get(j));
				   }
			   }
			} 
		}
		return KeyedList.unmodifieable(allUnits);
	}
	private KeyedList<RWDataSetItem> allUnits;
	@Override
	public String getCubeID() {
		return null;
	}
	
	/**
	 * Edits the unit cache only after getAllUnits has built it, and tells the parent only in that
	 * case.
	 */
	void onRemoveUnit(String id)
	{
		if (allUnits != null)
		{
		   allUnits.removeByKey(id);
		   parent.onRemoveUnit(id);
		}
	}
}
