/*
 * Implements document manipulations by building XML deltas and sending them to the document
 * server. Most public methods write a delta into one of three buffers and then either return the
 * instance or call applyChanges. The buffers are the definition's delta, a grid template's delta,
 * and this manipulator's own RWDelta, which getMyDelta creates on first use. applyChanges gathers
 * the pending buffers through getDeltaXML into one rw_manipulations element and hands it to
 * rebuild, which calls ReBuildDocument at the instance's state ID and then resets the instance.
 * Drill, refresh, undo, redo and cancel use separate server calls, and the nested ChangeHandler
 * turns transaction-change XML into update deltas as SAX parses it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Extends the result-set manipulation base, whose factory, executionFlags and resultFlags fields
 * are read and written directly by the methods here.
 */
class RWManipulationImpl extends WebResultSetManipulationImpl implements RWManipulation{
	
	/**
	 * Source class name passed to every logger entering, exiting and logp call in this class.
	 */
	private static final String CLASSNAME="com.ralrerix.web.objects.RWManipulationImpl";
	
	/**
	 * The instance that every delta and server call targets; its message ID and state ID identify
	 * the server-side document for rebuild, drill and refresh.
	 */
	private RWInstanceImpl	rwInstance;
	/**
	 * Last delta XML that applyChanges passed to rebuild, returned by getLastDelta; null until the
	 * first applyChanges, and an empty string when nothing was pending then.
	 */
	private String deltaXml;
	/**
	 * Root element that getDeltaXML wraps around the concatenated buffers.
	 */
	private static final String TAG_MANIPULATIONS="rw_manipulations";
	
	/**
	 * Deltas owned by this manipulator rather than by the definition; null until getMyDelta first
	 * runs, and reset after applyChanges or refresh returns normally and in discardChanges.
	 */
	private RWDelta	manipulatorDelta;
	/**
	 * Stored on the instance after each rebuild that reached the server, so later calls do not
	 * reuse the state ID that rebuild consumed.
	 */
	private static final int	DEFAULT_STATE_ID	= -1;
	/**
	 * Bit flags for rebuild: USE_DELTA turns an empty delta into a no-op, and RESET_AFTER resets
	 * the instance in rebuild's finally block. applyChanges passes 0x0001|0x0002 = 0x0003, while
	 * redo and applyExecutionFlagsChange pass 0x0002 alone.
	 */
	private static final int RB_FLAG_USE_DELTA=0x0001;
	private static final int RB_FLAG_RESET_AFTER=0x0002;
	/**
	 * Passes the instance to the base class and keeps a typed reference for the
	 * RWInstanceImpl-only calls used throughout.
	 */
	RWManipulationImpl(WebObjectsFactory factory, RWInstanceImpl rwInstance) {
		super(factory, rwInstance);     


		this.rwInstance = rwInstance;
		// Goes through the logging setter, so the starting value 4 lands in the inherited
		// executionFlags field that refresh later reads.
		this.setExecutionFlags(4);		        
	}

	/**
	 * Typed access to the instance, used where the RW-specific methods of the implementation are
	 * needed.
	 */
	RWInstanceImpl getInstanceImpl(){	    
		return this.rwInstance;
	}
		
	/**
	 * Sends every pending delta in one rebuild and returns the same instance object. The clipboard
	 * hook runs first, before the buffers are read, so anything it leaves in them is part of this
	 * rebuild.
	 */
	RWInstanceImpl applyChanges(RWSettings rswSettings) throws WebObjectsException {
		RWDefinitionImpl defImpl=this.rwInstance.getDefinitionImpl();
		// The definition may not be loaded, and a loaded one may have no clipboard, so both are
		// checked before the hook is called.
		if(defImpl!=null && defImpl.getClipboardImpl()!=null)
		{
			defImpl.getClipboardImpl().onApplyChanges();
		}
		// Reads without reset, so the definition buffer is not cleared while it is being read;
		// with USE_DELTA an empty result skips the server call but the instance is still reset.
		this.deltaXml=getDeltaXML();
		rebuild(rswSettings,this.rwInstance.getStateID(), this.deltaXml,RB_FLAG_USE_DELTA|RB_FLAG_RESET_AFTER);
		// this manipulator's own deltas went with the rebuild: they are not sent again
		if (this.manipulatorDelta != null)
			this.manipulatorDelta.reset();
		return this.rwInstance;
	}
	/**
	 * Calls ReBuildDocument and returns the XML the server sends back, or null when the call is
	 * skipped. It is skipped only when USE_DELTA is set and the XML is empty; without USE_DELTA
	 * even a null XML is sent, as redo and applyExecutionFlagsChange rely on. A server error is
	 * wrapped in WebObjectsException, and with RESET_AFTER the instance is reset in finally
	 * whether the call succeeded, failed or was skipped.
	 */
	private String rebuild(RWSettings rswSettings,int stateId, String rbDeltaXml, int rbFlags) throws WebObjectsException {
		// Flags come from the settings argument, not from this manipulator's executionFlags and
		// resultFlags fields, which refresh reads instead.
		int execFlags = rswSettings.getExecutionFlags();
		int resultFlags = rswSettings.getResultFlags();
		IntWrapper handle = new IntWrapper();
		IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();

		String newDeltaXML=null;		
		// An empty report view state is sent; the document view state comes back through docVSS.
		String reportVSS = "";
		StringWrapper docVSS = new StringWrapper();
		String sessionID = this.rwInstance.getFactory().getIServerSession().getSessionID();
		// Decodes both bits once. Example: applyExecutionFlagsChange passes 0x0002, so useDelta is
		// false and resetAfter true, and a null delta still causes the rebuild.
		boolean useDelta=(rbFlags&RB_FLAG_USE_DELTA)!=0,resetAfter=(rbFlags&RB_FLAG_RESET_AFTER)!=0;
		try{
			// Both conditions are needed: an empty delta is a no-op only when the caller asked for
			// delta semantics.
			if(StringUtils.isEmpty(rbDeltaXml) && useDelta){
				//nothing to do
			}
			else
			{
				newDeltaXML=documentServer.ReBuildDocument(
						sessionID, 
						this.rwInstance.getMessageID(), 
						execFlags, 
						resultFlags, 
						rbDeltaXml, 
						stateId, 
						reportVSS, 
						this.getInstanceImpl().getExtParamsForRebuild(), 
						docVSS, 
						handle);
				// Only reached after the server call returned, so a failed or skipped rebuild
				// leaves the old state ID on the instance.
				this.rwInstance.setStateID(DEFAULT_STATE_ID);	
			}
			return newDeltaXML;
		}catch(MSTRWebAPIException e){
			throw new WebObjectsException(e);
		}
		
		finally{
			// Runs on success and on failure; when the call was skipped or threw before filling
			// docVSS, the reset receives whatever docVSS holds at that point.
			if(resetAfter)this.rwInstance.resetAfterRebuild(docVSS.getString());
		}
	}

	/**
	 * Reads the instance's current result settings and sends all pending deltas; entry and exit
	 * are logged only when FINE is enabled.
	 */
	public RWInstance applyChanges() throws WebObjectsException {	  
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "applyChanges");
		RWSettings rswSettings = null;
		
		try {
			rswSettings = getInstanceImpl().getResultSettings();
			
			// The helper returns the same field it acts on, so this assignment keeps the reference
			// the caller gets back in step with the one used later.
			this.rwInstance = this.applyChanges(rswSettings);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "applyChanges", this.rwInstance);
		}     
		
		return this.rwInstance;
	}

	/**
	 * Re-runs the document with flags from the given settings and sends no delta: null XML without
	 * USE_DELTA forces the server call, and the instance is reset afterwards.
	 */
	RWInstance applyExecutionFlagsChange(RWSettings rswSettings) throws WebObjectsException {	 
		rebuild(rswSettings,this.getStateID(),null,RB_FLAG_RESET_AFTER);
		return this.rwInstance;
	}		

	/**
	 * Drops pending changes: getDeltaXML(true) asks the definition to clear its buffer as it
	 * reads, then the manipulator's own delta and the definition's delta object are reset
	 * directly.
	 */
	public void discardChanges() {  
		this.getDeltaXML(true);
		if (this.manipulatorDelta != null)
			this.manipulatorDelta.reset();
		// The definition may be unloaded, so the reset is guarded by a null check.
		if (getInstanceImpl().getDefinitionImpl() != null) {
			getInstanceImpl().getDefinitionImpl().getDelta().reset();
		}

	}

	/**
	 * Manipulations here are always applied to the existing instance, never to a new one.
	 */
	public boolean requiresNewInstance() throws WebObjectsException {
		return false;
	}

	public String getDeltaXML() {
		return this.getDeltaXML(false);
	}
	
	/**
	 * True only when this manipulator's own buffer exists and has content; the definition and
	 * instance buffers are not looked at.
	 */
	boolean hasDeltas()
	{
		return this.manipulatorDelta!=null && this.manipulatorDelta.hasDeltas();
	}

	/**
	 * Concatenates the definition's delta, the instance's delta and the manipulator's own delta,
	 * in that order, inside one rw_manipulations element. The reset flag is passed only to the
	 * definition. An empty string comes back when all three are empty, which is what makes rebuild
	 * with USE_DELTA skip the server. Example: 30, 0 and 20 characters give a capacity of
	 * 30+0+20+2*16+10 = 92, and the wrapper itself takes 18+19 = 37.
	 */
	String getDeltaXML(boolean reset) {         
		String result = "";      
		
		// getDefinitionNoLoad may return null; defDelta then stays an empty buffer so the length
		// checks below still work.
		RWDefinitionImpl defImpl = ((RWDefinitionImpl) this.rwInstance.getDefinitionNoLoad());
		
		StringBuffer defDelta=new StringBuffer();
		
		if (defImpl != null) {
			defDelta= defImpl.getDeltaXmlBuf(reset);
		}
		StringBuffer manDelta = this.rwInstance.getDeltaXmlBuf();
		
		// rdLen stays 0 while getMyDelta has never created the manipulator delta.
		int rdLen=0;
		StringBuffer rswManipulatorDelta=null;
		if(this.manipulatorDelta!=null){
			rswManipulatorDelta=this.manipulatorDelta.getBuffer();
			rdLen=rswManipulatorDelta.length();
		}
		
	
		// Nothing is wrapped unless at least one of the three buffers has content.
		if(defDelta.length() > 0 || manDelta.length() > 0 || rdLen>0){
			StringBuffer sb=new StringBuffer(defDelta.length()+manDelta.length()+rdLen+2*TAG_MANIPULATIONS.length()+10);
			sb.append("<").append(TAG_MANIPULATIONS).append(">");
			sb.append(defDelta);
			sb.append(manDelta);
			// Null check needed because the manipulator delta is created lazily.
			if(rswManipulatorDelta!=null)sb.append(rswManipulatorDelta);
			sb.append("</").append(TAG_MANIPULATIONS).append(">");
			result=sb.toString();
		}
		
		
		// Logs the full XML, which may be long, only when FINE is enabled.
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getDeltaXML", "Property value", result);

		return result;
	}

	/**
	 * Leaves aggregate-from-base unset, so no aggregate_from_base element is written.
	 */
	public RWInstance addDerivedMetricToTemplate(String unitKey,String formula,int axis,String name) throws WebObjectsException
	{
		return addDerivedMetricToTemplate(unitKey,formula,axis,name,null);
	}
	
	/**
	 * Leaves formulaIsRaw unset, so the formula is written as escaped text.
	 */
	public RWInstance addDerivedMetricToTemplate(String unitKey,String formula,int axis,String name,Boolean aggregateFromBase) throws WebObjectsException
	{		
		return addDerivedMetricToTemplate(unitKey, formula, axis, name, aggregateFromBase, null);
	}	
	
	/**
	 * Builds one report_manipulation element with method code 17 and appends it to the grid's
	 * template delta, then applies at once. A raw formula goes in unescaped with itknstrm=1,
	 * otherwise as escaped text. name must not be null: an empty name omits the name element. axis
	 * is written as unit_position, and unitKey must name a grid/graph unit, since the lookup
	 * result is cast.
	 */
	public RWInstance addDerivedMetricToTemplate(String unitKey,String formula,int axis,String name,Boolean aggregateFromBase, Boolean formulaIsRaw) throws WebObjectsException
	{		
		RWInstance resInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDerivedMetricToTemplate", new Object[]{unitKey, formula, String.valueOf(axis), name});
		
		WebXMLBuilder xb=new WebXMLBuilder();
		xb.addChild("report_manipulation");
		xb.addChild("report_manipulation_method");
		xb.addText(String.valueOf(17));
		xb.closeElement();
		
		xb.addChild("derived_metric_formula");
		// Only Boolean.TRUE selects the raw path; null and false both write text.
		if(formulaIsRaw != null && formulaIsRaw)
		{
			xb.addAttribute("itknstrm", "1");
			xb.addRawXML(formula);
		}
		else
		{
			xb.addText(formula);
		}		
		xb.closeElement();
		// Null keeps the element out; true and false are written as the integer from
		// convertBooleanToInt.
		if(aggregateFromBase!=null)
		{
		xb.addChild("aggregate_from_base");
		xb.addText(String.valueOf(WebUtils.convertBooleanToInt(aggregateFromBase.booleanValue())));
		xb.closeElement();
		}
		if(name.length() > 0)
		{
			xb.addChild("name");
			xb.addText(name);
			xb.closeElement();
		}		
		xb.addChild("unit_position");
			xb.addText(String.valueOf(axis));
		xb.closeElement();
		xb.closeElements("report_manipulation", true);
		
		// The XML goes into the template's own delta rather than this manipulator's buffer; the
		// applyChanges call after it triggers the rebuild.
		WebTemplateImpl template = (WebTemplateImpl)((RWGridGraphDefImpl)getDefinition().findUnitImpl(unitKey)).getViewInstance().getTemplate();
		WebTemplateDelta templateDelta = template.getTemplateDelta();			
		templateDelta.appendStr(xb.getBuffer());
		resInst = applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDerivedMetricToTemplate", resInst);
		}		
		return resInst;
	}
	
	/**
	 * Writes the formula as escaped text.
	 */
	public RWInstance addDerivedMetricToDataSet(String dataSetId,String formula,String name, boolean aggregateFromBase)throws WebObjectsException
	{
		return addDerivedMetricToDataSet(dataSetId, formula, name, aggregateFromBase, false);		
	}
	/**
	 * Checks the data set against the definition, writes an add-derived-metric delta into this
	 * manipulator's own buffer and applies. The data set type is taken from its source object.
	 * Unlike the template variant, name is always written and aggregateFromBase is a primitive,
	 * written as 1 or 0.
	 */
	public RWInstance addDerivedMetricToDataSet(String dataSetId,String formula,String name, boolean aggregateFromBase, boolean formulaIsRaw) throws WebObjectsException
	{
		RWInstance inst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDerivedMetricToDataSet", new Object[]{dataSetId, formula, name});
		RWDataSet dataSet = getDefinition().getDataSetsImpl().getByKey(dataSetId);
		// Thrown before startDelta, so no half-written delta is left in the buffer.
		if (dataSet == null) throw new IllegalArgumentException("Wrong data set ID " + dataSetId);
		RWDelta delta = getMyDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddDerivedMetricToDataset);
		delta.addValueTag("rw_data_set_id", dataSetId);
		delta.addValueTag("rw_data_set_type", dataSet.getSourceObject().getType());
		// A raw formula is placed as unescaped child XML of derived_metric_formula, marked with
		// itknstrm=1.
		if(!formulaIsRaw)
		{
			delta.addValueTag("derived_metric_formula", formula);
		}
		else
		{
			// We need to add formula as a raw XML token stream
			delta.addChild("derived_metric_formula");
			delta.addAttribute("itknstrm", "1");
			delta.addRawXML(formula);
			delta.closeElement();
		}		
		delta.addValueTag("name", name);
		delta.addValueTag("aggregate_from_base", aggregateFromBase ? "1" : "0");
		delta.endDelta();
		inst = applyChanges();
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "addDerivedMetricToDataSet",inst);
		}
		return inst;
	}
	
	/**
	 * Passes null for both flags: a new formula is then set with aggregate false, and
	 * aggregate-from-base is left as it is.
	 */
	public RWInstance changeDerivedMetric(String metricKey, String dataSetID, String formula, String newMetricName) throws WebObjectsException
	{
		return changeDerivedMetric(metricKey, dataSetID, formula, newMetricName, null, null);
	}
	
	/**
	 * Edits the derived metric through the RWUserMetric setters instead of writing XML here, then
	 * calls applyChanges. The data set is found by ID or, when the ID is empty, the definition's
	 * default is used. An unknown data set ID or metric key throws IllegalArgumentException before
	 * anything is applied.
	 */
	public RWInstance changeDerivedMetric(String metricKey, String dataSetID, String formula, String newMetricName, Boolean formulaAggregate, Boolean aggregateFromBase) throws WebObjectsException
	{
		RWInstance inst = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.entering(CLASSNAME, "changeDerivedMetric",new Object[]{metricKey, dataSetID, formula, newMetricName});
			RWDataSet dataSet;
			if(!StringUtils.isEmpty(dataSetID))
			{
				dataSet = getDefinition().getDataSets().getByKey(dataSetID);
				if (dataSet == null)
					throw new IllegalArgumentException("Data set ID '" + dataSetID + "' does not correspond to any associated data set");
			}
			else
			{
				dataSet = getDefinition().getDataSets().getDefault();
			}
			RWUserMetric userMetric = dataSet.getUserMetrics().get(metricKey);
			if(userMetric != null)
			{
				// An empty formula or name leaves that property unchanged, so callers can change
				// just one of them.
				if(!StringUtils.isEmpty(formula))
				{
					// A null formulaAggregate counts as false.
					userMetric.setFormula(formula, formulaAggregate != null ? formulaAggregate.booleanValue() : false);
				}
				if(!StringUtils.isEmpty(newMetricName))
				{
					userMetric.setName(newMetricName);
				}
				// Set only when a value is given and it differs from the current one. Example:
				// current true, argument FALSE, so the setter runs; argument TRUE, so nothing is
				// set.
				if(aggregateFromBase != null && aggregateFromBase.booleanValue() != userMetric.isAggregateFromBase())
				{
					userMetric.setAggregateFromBase(aggregateFromBase.booleanValue());
				}
			}
			else
			{
				throw new IllegalArgumentException("Could not find derived metric with key '" + metricKey + "'");
			}			
			inst = applyChanges();			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "changeDerivedMetric",inst);
		}
		return inst;
	}
	
	/**
	 * Adds one data set, not marked as default, and applies.
	 */
	public RWInstance addDataSet(String dataSetId, int dataSetType) throws WebObjectsException {
		return addDataSet(dataSetId, dataSetType, false);
	}
	/**
	 * Array form that applies immediately.
	 */
	public RWInstance addDataSet(String[] dataSetId, int dataSetType, boolean isDefault) throws WebObjectsException {
		return addDataSet(dataSetId, dataSetType, isDefault, true);
	}   
	/**
	 * Checks every ID before writing anything, so one bad ID throws with no delta written. One
	 * add-data-set delta per ID then goes into the definition's buffer. The first ID becomes
	 * default when the document had no data sets at the call or isDefault is set. Example: no
	 * existing data sets and IDs {A, B} gives A as default; two existing and isDefault false
	 * leaves the default unchanged.
	 */
	public RWInstance addDataSet(String[] dataSetId, int dataSetType, boolean isDefault, boolean applyChanges) throws WebObjectsException {
		RWInstance rwInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDataSet",new Object[]{dataSetId, String.valueOf(dataSetType)});

		RWDefinitionImpl def = getDefinition();
		// Counted before any delta is added, so it reflects only the data sets that existed at the
		// call.
		int num = def.getDataSetsImpl().size();
		for(int i=0;i<dataSetId.length;i++) {
			checkDataSet(dataSetId[i],dataSetType, def);
		}
		RWDelta delta = def.getDelta();
		for(int i=0;i<dataSetId.length;i++) {
			generateAddDatasetDelta(dataSetId[i],dataSetType,def,delta);
			// Only the first ID of the array can become default.
			if (i==0) if (num==0 || isDefault) def.getDataSetsImpl().setDefaultDatasetProperty(dataSetId[i]);
		}
		// rwInst is assigned only when applying, so the exit log shows null when the deltas are
		// left pending.
		return applyChanges ? (rwInst = applyChanges()) : rwInstance;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDataSet", rwInst);
		}		
	}   
	/**
	 * Delegates the check and the delta to addDataSetImpl, then returns the instance from
	 * applyChanges.
	 */
	public RWInstance addDataSet(String dataSetId, int dataSetType, boolean isDefault) throws WebObjectsException {	
		RWInstance rwInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDataSet",new Object[]{dataSetId, String.valueOf(dataSetType)});
		
		addDataSetImpl(dataSetId, dataSetType, isDefault,true); 
		rwInst=applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDataSet", rwInst);
		}
		return rwInst;
		
	}   	
	/**
	 * Writes the data set ID, the fixed type tag 3 and the serve mode into a toggle-serve-mode
	 * delta in the manipulator's buffer. Nothing is sent here; the delta goes out with a later
	 * applyChanges or refresh.
	 */
	public RWInstance toggleDataServeMode(String dataSetId, int dataSetType, int dataServeMode) throws WebObjectsException
	{
		RWInstance rwInst=null;
		try
		{
			RWDelta myDelta = getMyDelta();
			myDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssRWManipulationToggleDatasetServeMode);
			myDelta.addValueTag("rw_data_set_id", dataSetId);
			myDelta.addValueTag("rw_data_set_type", 3);
			myDelta.addValueTag("dsm", dataServeMode);
			myDelta.endDelta();			
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "toggleDataServeMode", rwInst);
		}
		return rwInst;
	}
	/**
	 * Adds the data set without applying, then populateTemplateFromDataSet writes the populate
	 * delta and applies both in one rebuild.
	 */
	public RWInstance addDataSetAndTemplate(String dataSetId, int dataSetType, String templateUnitKey, int populateTemplateOption) throws WebObjectsException
	{
		RWInstance rwInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDataSetAndTemplate",new Object[]{dataSetId, String.valueOf(dataSetType), templateUnitKey, String.valueOf(populateTemplateOption)});
		// applyChanges false keeps the add-data-set delta pending so it travels with the populate
		// delta.
		this.addDataSetImpl(dataSetId, dataSetType, false, false); 
		rwInst = populateTemplateFromDataSet(dataSetId, dataSetType, templateUnitKey,populateTemplateOption);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDataSetAndTemplate", rwInst);
		}
		return rwInst;
		
	}
	/**
	 * Hands a fresh RWDelta, started with the reserved method code, to the grid's view instance
	 * through addDelta. The variable is then reused for the delta that gridGraph.startDelta
	 * returns, which carries the populate option, data set ID and type. templateUnitKey must name
	 * a grid/graph, since the result is cast.
	 */
	public RWInstance populateTemplateFromDataSet(String dataSetId, int dataSetType, String templateUnitKey, int populateTemplateOption) throws WebObjectsException
	{
		RWInstance rwInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "populateTemplateFromDataSet",new Object[]{dataSetId, String.valueOf(dataSetType), templateUnitKey, String.valueOf(populateTemplateOption)});
		RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)getDefinition().findUnitImpl(templateUnitKey);
		RWViewInstanceImpl viewInstImpl = gridGraph.getViewInstanceImpl();
		RWDelta delta = new RWDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReserved);
		viewInstImpl.addDelta(delta, true);
		delta = gridGraph.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationPopulateTemplateNodeFromDataset);
		delta.addValueTag("rw_template_node_populate_option", populateTemplateOption);
		delta.addValueTag("rw_data_set_id", dataSetId);
		delta.addValueTag("rw_data_set_type", dataSetType);
		delta.endDelta();
		rwInst = applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "populateTemplateFromDataSet", rwInst);
		}
		return rwInst;
		
	}
	/**
	 * Core shared by the add-data-set methods: check the type, write the delta into the
	 * definition's buffer, optionally mark it default and optionally apply. When not applying, the
	 * current instance is returned.
	 */
	public RWInstance addDataSetImpl(String dataSetId, int dataSetType, boolean isDefault, boolean applyChanges) throws WebObjectsException {	
		RWInstance rwInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDataSetImpl",new Object[]{dataSetId, String.valueOf(dataSetType)});
		RWDefinitionImpl def = getDefinition();
		checkDataSet(dataSetId, dataSetType,def);
		generateAddDatasetDelta(dataSetId, dataSetType, def, def.getDelta());
		if (isDefault) def.getDataSetsImpl().setDefaultDatasetProperty(dataSetId);
		rwInst = applyChanges?applyChanges():this.rwInstance;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDataSetImpl", rwInst);
		}
		return rwInst;		
	}   
	
	/**
	 * Writes one add-data-set delta. rw_group_by_element_source is 1 only when getDataSets reports
	 * exactly one data set at the time of writing, and rw_inner_join is always 1. Example: with
	 * one listed data set the flag is 1; with zero or two it is 0.
	 */
	private void generateAddDatasetDelta(String dataSetId, int dataSetType, RWDefinitionImpl def, RWDelta delta) {
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddDataSet);
		delta.addValueTag("rw_data_set_id", dataSetId);
		delta.addValueTag("rw_data_set_type", dataSetType);
		delta.addValueTag("rw_group_by_element_source", (def.getDataSets().size() == 1) ? "1" : "0");
		delta.addValueTag("rw_inner_join", "1");
		delta.endDelta();
	}	
	
	/**
	 * Looks the object up through the factory's object source and rejects any type other than a
	 * report definition with IllegalArgumentException.
	 */
	private void checkDataSet(String dataSetId, int dataSetType, RWDefinitionImpl def) throws WebObjectsException {
		WebObjectInfoImpl woi = (WebObjectInfoImpl)def.getFactory().getObjectSource().getObject(dataSetId,dataSetType);
		if(woi.getType() != EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
			throw new IllegalArgumentException ("Wrong data set object type " + woi.getType()); 
		}
	}
	
	/**
	 * Chooses between two paths with the UseRWManipulationForDrill preference. As a delta, the
	 * drill XML goes into this manipulator's buffer and nothing is sent until changes are applied.
	 * Otherwise the server Drill call runs at once. In the delta path getDrillXML also fills
	 * resultParams with the node key, tree type and slice ID that become delta tags.
	 */
	public RWInstance drill(String unitKey,String[] drillPath,Map extraParams) throws WebObjectsException {
		RWInstance inst;
		Map resultParams;
		if(useManipulatorForDrill()) {
			resultParams = new HashMap();
			String drillXml = WebDrillPathImpl.getDrillXML(unitKey, drillPath, extraParams, null, this.factory, resultParams);
			generateDrillDelta(drillXml, (String)resultParams.get("rw_node_key"), (String)resultParams.get("rw_tree_type"), (String)resultParams.get("slice_id"));
			inst = this.rwInstance;
		} else {		
			inst = doDrill(WebDrillPathImpl.getDrillXML(unitKey, drillPath, extraParams, null, this.factory));
		}	
		return inst;
	}
	
	/**
	 * The node key must name a grid/graph anywhere in the definition, and its tree type string is
	 * parsed to an int, so a non-numeric tree type throws NumberFormatException. In the delta path
	 * a slice_id extra parameter, when present, becomes the delta's slice_id.
	 */
	public RWInstance filterOnSelections(String[] selections,Map extraParams,String nodeKey) throws WebObjectsException {		
		RWGridGraphDefImpl grid = (RWGridGraphDefImpl)this.rwInstance.getDefinition().findUnitAnywhere(nodeKey);		
		String treeType = grid.getTreeType();		
		String filterOnSelectionsXML = WebDrillPathImpl.getFilterOnSelectionsXML(selections,extraParams,nodeKey,Integer.parseInt(treeType));
		RWInstance inst;
		if(useManipulatorForDrill()) {			
			String errorXPath = null;			
			if(extraParams != null && extraParams.containsKey("slice_id")) {
				errorXPath = String.valueOf(extraParams.get("slice_id"));
			}
			generateDrillDelta(filterOnSelectionsXML, nodeKey,treeType,errorXPath);
			inst = this.rwInstance;
		}
		else
		{
			inst = doDrill(filterOnSelectionsXML);
		}
		return inst;
	}
	
	/**
	 * Calls Drill at the current state ID and resets the instance with the returned report view
	 * state. The reset happens only after a successful call; a server error is wrapped and the
	 * instance is left as it was.
	 */
	private RWInstance doDrill(String drillXML) throws WebObjectsException {
		StringWrapper reportVSS = new StringWrapper();    
		IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();    
		
		try {
			documentServer.Drill(
					this.factory.getIServerSession().getSessionID(),
					this.rwInstance.getMessageID(), 
					drillXML,
					this.getStateID(), 
					1,
					reportVSS);      
		}
		catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		this.rwInstance.resetAfterDrill(reportVSS.getString());
		
		return this.rwInstance;
	}
	
	/**
	 * Nests the drill XML unescaped inside a drl element with dopt=1, after the tree type and node
	 * key; slice_id is written only when non-empty. The delta goes into the manipulator's own
	 * buffer, so the next applyChanges or refresh sends it.
	 */
	private void generateDrillDelta(String drillXML,String nodeKey,String treeType,String xpath) {
		RWDelta delta = getMyDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationDrill);
		delta.addValueTag("rw_tree_type",treeType);
		delta.addValueTag("rw_node_key",nodeKey);
		if(!StringUtils.isEmpty(xpath)) {
			delta.addValueTag("slice_id",xpath);
		}
		delta.addChild("drl");
		delta.addAttribute("dopt", 1);
		delta.addRawXML(drillXML);
		delta.closeElement();
		delta.endDelta();
	}
	
	/**
	 * Only the string "1", in any case, turns the delta path on; a failure to read preferences
	 * counts as off.
	 */
	public boolean useManipulatorForDrill() {
		try {
			return "1".equalsIgnoreCase(this.rwInstance.getUserPreferences().getValue("UseRWManipulationForDrill"));
		} catch (WebObjectsException e) {			
			return false;
		}
	}

	/**
	 * Rejects a null or empty style ID, logging it at SEVERE before throwing. The grid adds the
	 * style delta, and the instance's forceApplyChanges is called rather than this class's
	 * applyChanges. The field is returned, while rwInst stays null for the exit log.
	 */
	public RWInstance applyStyleByID(String nodeKey,String styleID)throws WebObjectsException,WebReportValidationException{
		RWInstance rwInst=null;
		try{			
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "applyStyleByID",new Object[]{nodeKey, styleID});
			
			if((styleID == null) || (styleID.length() == 0)) {
				IllegalArgumentException e = new IllegalArgumentException("Style id is null or empty string.");
				if (Log.logger.isLoggable(Level.SEVERE)){
					Log.logger.logp(Level.SEVERE, CLASSNAME, "applyStyleByID", "EXCEPTION", e);
				}
				throw e;
			}
			RWGridGraphDefImpl rwGridGraphDefImpl=(RWGridGraphDefImpl)this.getDefinition().findUnitImpl(nodeKey);  

			rwGridGraphDefImpl.addApplyStyleDelta(styleID);
			rwInstance.forceApplyChanges();	        
		}
		finally{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "applyStyleByID", rwInst);
		}
		return rwInstance;
	}   


	/**
	 * Removes the unit from its parent's children; an unknown key returns null and changes
	 * nothing. No rebuild is triggered.
	 */
	public RWUnitDef removeUnit(String key) throws WebObjectsException {
		RWDefinitionImpl definition = this.getDefinition();
		
		RWUnitDef result = definition.findUnit(key);
		if (result != null) {
			result.getParent().removeChildByKey(key);
		}
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "removeUnit", "Property value", new Object[]{key, result});

		return result;
	}

	/**
	 * parentKey must name a section, as the lookup result is cast to RWSectionDefImpl.
	 */
	public RWUnitDef moveUnit(String key, String parentKey, String beforeKey) throws WebObjectsException {
		RWDefinitionImpl definition = this.getDefinition();
		RWUnitDefImpl result = definition.findUnitImpl(key);
		RWSectionDefImpl newParent = (RWSectionDefImpl) definition.findUnitImpl(parentKey);
				
		return moveUnitImpl(result,newParent,beforeKey);
	}
	
	/**
	 * Moves a unit when its parent changes or, for panels only, when its position within the same
	 * parent changes. The in-memory move happens before generateMoveDelta, which is given both the
	 * old and the new parent. A non-panel unit given its own parent again is left untouched and no
	 * delta is written.
	 */
	RWUnitDefImpl moveUnitImpl(RWUnitDefImpl unit,RWSectionDefImpl newParent,String beforeKey) throws WebObjectsException {
		
		RWSectionDefImpl oldParent = unit.getParentImpl();		
		
		if(newParent != oldParent || movingWithinParent(unit,beforeKey)) {
			// Called on the old parent, since the unit has not moved yet.
			unit.getParentImpl().internalMoveChild(unit.getKey(), newParent, beforeKey);
			unit.generateMoveDelta(oldParent, newParent);			
		}			
		return unit;
	}
	
	/**
	 * Panels only. An empty beforeKey means moving to the end, which is a change unless the panel
	 * is already last. Otherwise it is a change unless the next sibling is already beforeKey.
	 * Example: with panels A, B, C, moving A before B gives false; A before C gives true; C to the
	 * end gives false.
	 */
	private boolean movingWithinParent(RWUnitDefImpl unit,String beforeKey) {
		if(!(unit instanceof RWPanelDefImpl)) return false;
		RWUnitDef nextSibling = unit.nextSibling();
		if(StringUtils.isEmpty(beforeKey)) {
			return nextSibling != null;
		}
		return (nextSibling == null) || !nextSibling.getKey().equals(beforeKey);
	}

	/**
	 * Delegates to the unit's copyUnitImpl with the last flag false; parentKey must name a
	 * section.
	 */
	public RWUnitDef copyUnit(String key, String newName, String parentKey, String beforeKey) throws WebObjectsException {			
		RWDefinitionImpl definition = this.getDefinition();
		RWSectionDefImpl newParent = (RWSectionDefImpl) definition.findUnitImpl(parentKey);		
		RWUnitDef result = definition.findUnitImpl(key).copyUnitImpl(newName, newParent,beforeKey,false);				
		return result;
	}

	/**
	 * Stored in the inherited field that refresh reads; rebuild takes its flags from RWSettings
	 * instead.
	 */
	public void setExecutionFlags(int flags) {
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "setExecutionFlags", "Property value", String.valueOf(flags));
		
		this.executionFlags = flags;
	}

	/**
	 * Stored in the inherited field passed unchanged by refresh; rebuild uses the result flags in
	 * its RWSettings.
	 */
	public void setResultFlags(int flags) {
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "setResultFlags", "Property value", String.valueOf(flags));
		
		this.resultFlags = flags;
	}	

	/**
	 * The clipboard calls go to the definition's clipboard and pass this manipulator along with
	 * the unit keys.
	 */
	public void copyToClipboard(String[] unitKeys) throws WebObjectsException {
		getClipboardImpl().copy(unitKeys, this);
	}
	
	public void cutToClipboard(String[] unitKeys) throws WebObjectsException {
		getClipboardImpl().cut(unitKeys, this);
	}
	
	public RWUnitDef[] pasteFromClipboard(String nodeKey, String[] formats) throws WebObjectsException {		
		return getClipboardImpl().paste(nodeKey,formats,this);		
	}
	
	/**
	 * Fetched anew on each call through getDefinition.
	 */
	private RWClipboardImpl getClipboardImpl() throws WebObjectsException {
		return getDefinition().getClipboardImpl();
	}

	/**
	 * Defaults to an unlinked template with no theme.
	 */
	public RWInstance addTemplateFromDataSet(String dataSetId, String nodeKey, 
			String parentKey, String styleKey, String left, String top, String width, String height, String zIndex,int displayMode) throws WebObjectsException {	
		return this.addTemplateFromDataSet(dataSetId, nodeKey, parentKey, styleKey, left, top, width, height, zIndex, displayMode, false,null);
	}
	/**
	 * Defaults to no forced format flush.
	 */
	public RWInstance addTemplateFromDataSet(String dataSetId, String nodeKey, 
			String parentKey, String styleKey, String left, String top, String width, String height, String zIndex,int displayMode,boolean isLinked,String themeId) throws WebObjectsException {	
		return this.addTemplateFromDataSet(dataSetId, nodeKey, parentKey, styleKey, left, top, width, height, zIndex, displayMode, isLinked,themeId,false);
	}
	/**
	 * Creates a grid/graph under parentKey in memory, binds it to the data set, runs onAdd, sets
	 * display mode and formats, optionally writes a theme delta, then applies. A data set ID
	 * longer than 32 characters is cut to its first 32 before the lookup. The anonymous subclass
	 * picks the add action code: link-to-dataset when isLinked, copy-from-dataset otherwise. An
	 * unknown data set ID throws IllegalArgumentException.
	 */
	public RWInstance addTemplateFromDataSet(String dataSetId, String nodeKey, 
			String parentKey, String styleKey, String left, String top, String width, String height, String zIndex,int displayMode,boolean isLinked,String themeId, boolean forceSynchronize) throws WebObjectsException {	
		
		// a display mode of -1 keeps the grid's current display mode
		
		if (dataSetId != null && dataSetId.length() > 32)
			dataSetId = dataSetId.substring(0, 32);
		RWDefinitionImpl definition = getDefinition();
		RWSectionDefImpl parent = (RWSectionDefImpl) definition.findUnitImpl(parentKey);
		RWGridGraphDefImpl gridGraph = new RWGridGraphDefImpl(nodeKey, definition){
			int getAddActionCode(){
				return isLinked?EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddLinkTemplateNodeToDataset:EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddCopyTemplateNodeFromDataset;
			}
		};
		parent.internalAddChild(gridGraph, null);		
		RWDataSet dataSet = definition.getDataSets().getByKey(dataSetId);
		if(dataSet == null) {
			throw new IllegalArgumentException("The dataSetID provided is incorrect (" + dataSetId +")");
		}
		// The data set is bound before onAdd so the grid already has its source when onAdd runs.
		gridGraph.internalSetDataSet(dataSet);		
		gridGraph.onAdd();
			
		WebFormat format = gridGraph.getFormat();

		if (displayMode != -1)
			gridGraph.setDisplayMode(displayMode);
		
		// Style name, position, size and z-order are handed to the grid's format object as
		// strings.
		format.setIfNotEmpty("FormattingAppearance","Name", styleKey);
		format.setIfNotEmpty("FormattingPosition", "Top",top);
		format.setIfNotEmpty("FormattingPosition", "Left",left);
		format.setIfNotEmpty("FormattingSize", "Width",width);
		format.setIfNotEmpty("FormattingSize", "Height",height);
		format.setIfNotEmpty("FormattingOrder", "ZIndex",zIndex);
		
		// flushFormatChanges(true) runs only when forceSynchronize is set.
		if(forceSynchronize)
			gridGraph.flushFormatChanges(true);
		
		// A theme is written as a nested report_manipulation with method 37 and style_id,
		// addressed by the parent's tree type and the new node key.
		if(StringUtils.isNotEmpty(themeId))
		{
			RWDelta delta = definition.getDelta().startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);			
			
			delta.addValueTag("rw_tree_type",parent.getTreeType());
			delta.addValueTag("rw_node_key",nodeKey);
			delta.addChild("report_manipulation");
			
			delta.addValueTag("report_manipulation_method",String.valueOf(37));
			delta.addValueTag("style_id",themeId);
			delta.closeElement();
			delta.endDelta();
		}
		
		return applyChanges();
	}

	/**
	 * Applies immediately.
	 */
	public RWInstance setCurrentGroupByElement(String unitKey, String selection) throws WebObjectsException {
		return setCurrentGroupByElement(unitKey, selection, true);
	}
	/**
	 * Addresses the unit with tree type "1" and the unit key; no flags are written.
	 */
	public RWInstance setCurrentGroupByElement(String unitKey, String selection, boolean applyChanges) throws WebObjectsException {
		return commonSetCurrentGroupBy("rw_tree_type", "1", "rw_node_key", unitKey, selection, EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentGroupByElement, 0, applyChanges);
	}
	
	public RWInstance setCurrentGroupByElement(String unitKey, String selection, int flags, boolean applyChanges) throws WebObjectsException {
		return commonSetCurrentGroupBy("rw_tree_type", "1", "rw_node_key", unitKey, selection, EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentGroupByElement, flags, applyChanges);
	}
	
	/**
	 * Addresses the target by unit ID and unit type instead of tree type and node key.
	 */
	public RWInstance setCurrentGroupByElementByUnitID(String objectUnitID, int objectUnitType, String selection, boolean applyChanges) throws WebObjectsException {
		return commonSetCurrentGroupBy("unit_id", objectUnitID, "unit_type", String.valueOf(objectUnitType), selection, EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentGroupByElementByUnitID, 0, applyChanges);
	}
	
	/**
	 * Writes the two addressing tags, element_status 3, optional flags and the selected element
	 * into this manipulator's buffer. flags is written only when positive, so 0 omits the tag. The
	 * instance's incremental fetch position is reset whether or not changes are applied now.
	 */
	private RWInstance commonSetCurrentGroupBy(String tag1, String value1, String tag2, String value2, String selection, int deltaType, int flags, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getMyDelta();	
		delta.startDelta(deltaType);
		delta.addValueTag(tag1, value1);
		delta.addValueTag(tag2, value2);
		delta.addValueTag("element_status", 3);
		if(flags > 0) delta.addValueTag("flags", flags);
		delta.addValueTag("element_id", selection);
		delta.endDelta();
		rwInstance.resetIncrFetchPosition();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Moves the current group-by element by action type and applies at once.
	 */
	public RWInstance setNextCurrentGroupByElement(int actionType)throws WebObjectsException{
		RWDelta delta = getMyDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetNextCurrentGroupByElement);
		delta.addValueTag("rw_current_element_action", actionType);
		delta.endDelta();
		return applyChanges();
	}   
	/**
	 * Every caller relies on this cast to RWDefinitionImpl.
	 */
	private RWDefinitionImpl getDefinition() throws WebObjectsException {
		return (RWDefinitionImpl) this.rwInstance.getDefinition();
	}

	/**
	 * XML last passed to rebuild by applyChanges, or null before the first call.
	 */
	String getLastDelta()
	{
		return this.deltaXml;
	}	
	
	/**
	 * Appends one report_manipulation: method 34 when showThreshold is true, 35 otherwise,
	 * followed by metric_id or attribute_id according to isMetric.
	 */
	private void showThresholdObject(WebXMLBuilder xb,String id,boolean isMetric,boolean showThreshold)
	{
		xb.addChild("report_manipulation");
		xb.addChild("report_manipulation_method");
		if(showThreshold)	
		{
			xb.addText(String.valueOf(34));
		}	
		else
		{
			xb.addText(String.valueOf(35));
		}
		
		xb.closeElement();
		xb.addChild(isMetric?"metric_id":"attribute_id");
		xb.addText(id);
		xb.closeElement();
		xb.closeElement();
	}
	
	/**
	 * Writes one show or hide element per template metric and per template attribute into a single
	 * builder, appends it to the template delta and applies once. Example: two metrics and one
	 * attribute give three report_manipulation elements and one rebuild.
	 */
	public RWInstance showAllThresholds(String unitKey,boolean show) throws WebObjectsException
	{
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "showAllThresholds",new Object[]{unitKey, String.valueOf(show)});
			
			WebTemplateImpl template = (WebTemplateImpl)((RWGridGraphDefImpl)getDefinition().findUnitImpl(unitKey)).getViewInstance().getTemplate();
			WebXMLBuilder xb=new WebXMLBuilder();
			
			WebTemplateMetrics templateMetrics = template.getTemplateMetrics();
			WebTemplateAttributes templateAttributes = template.getTemplateAttributesCollection();				
			
			for(int i = 0;i < templateMetrics.size();i++)
			{
				WebMetric metric;
				try
				{
		        	metric = templateMetrics.get(i).getMetric();					
				}
				catch(UnsupportedOperationException e)
				{
					continue; // skip template metrics that have no metric object
				}
		        // Metrics that threw above are skipped, so the count of elements can be smaller
		        // than templateMetrics.size().
		        showThresholdObject(xb,metric.getID(),true,show);
			}
			
			for(int i = 0; i < templateAttributes.size(); i++)
			{
				showThresholdObject(xb,templateAttributes.get(i).getAttributeInfo().getID(),false,show);			    
			}				
			WebTemplateDelta templateDelta = template.getTemplateDelta();	
			templateDelta.appendStr(xb.getBuffer());
			rwInst=applyChanges();
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "showAllThresholds",rwInst);
		}
		return rwInst;		
		
		
	}

	/**
	 * Creates the metric object bound to the grid's view instance; nothing is written to a delta
	 * until addPercentToTotalMetric. If construction throws, the exception propagates and the exit
	 * log shows null.
	 */
	public WebPercentToTotalMetric getNewPercentToTotalMetric(String unitKey, WebMetric metric) throws IllegalArgumentException, WebObjectsException {
		WebPercentToTotalMetricImpl result = null;
		
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewPercentToTotalMetric", "ENTRY", metric);
	
		try {			
			RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)this.getDefinition().findUnitImpl(unitKey); 
			result = new WebPercentToTotalMetricImpl(this.factory, metric,gridGraph.getViewInstanceImpl());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewPercentToTotalMetric", "RETURN", result);
		}

		return result;
	}

	/**
	 * Same pattern as getNewPercentToTotalMetric, for rank metrics.
	 */
	public WebRankMetric getNewRankMetric(String unitKey, WebMetric metric) throws IllegalArgumentException, WebObjectsException {
		WebRankMetricImpl result = null;
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewRankMetric", "ENTRY", metric);
	
		try {
			RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)this.getDefinition().findUnitImpl(unitKey); 
			result = new WebRankMetricImpl(this.factory, metric, gridGraph.getViewInstanceImpl());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewRankMetric", "RETURN", result);
		}

		return result;
	}

	/**
	 * A null metric is logged at SEVERE and rejected; otherwise the grid writes the metric's delta
	 * and changes are applied.
	 */
	public RWInstance addPercentToTotalMetric(String unitKey, WebPercentToTotalMetric metric) throws IllegalArgumentException, WebObjectsException {
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addPercentToTotalMetric",new Object[]{metric});
			
			
			
			if(metric == null) {
				IllegalArgumentException e = new IllegalArgumentException("Cannot add a null percent to total metric.");
				if (Log.logger.isLoggable(Level.SEVERE)){
					Log.logger.logp(Level.SEVERE, CLASSNAME, "addPercentToTotalMetric", "EXCEPTION", e);
				}
				throw e;
			}

			RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)this.getDefinition().findUnitImpl(unitKey); 

			gridGraph.addPercentToTotalMetricDelta(metric);
			rwInst = applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addPercentToTotalMetric", rwInst);
		}
		return rwInst;
	}   

	/**
	 * Same checks and flow as addPercentToTotalMetric, for rank metrics.
	 */
	public RWInstance addRankMetric(String unitKey, WebRankMetric metric) throws IllegalArgumentException, WebObjectsException {
		RWInstance rwInst=null;
		
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addRankMetric",new Object[]{metric});			
			
			if(metric == null) {
				IllegalArgumentException e = new IllegalArgumentException("Cannot add a null rank metric.");
				if (Log.logger.isLoggable(Level.SEVERE)){
					Log.logger.logp(Level.SEVERE, CLASSNAME, "addRankMetric", "EXCEPTION", e);
				}
				throw e;
			}

			RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)this.getDefinition().findUnitImpl(unitKey); 

			gridGraph.addRankMetricDelta(metric);
			rwInst = applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addRankMetric",rwInst);
		}
		return rwInst;
	}   

	/**
	 * Not a full refresh.
	 */
	public RWInstance refresh(boolean isRefreshRepromptCalled) throws WebObjectsException {
		return refresh(isRefreshRepromptCalled, false);
	}

	/**
	 * Refreshes to the given state with undo set: no prompt answers are collected and <os>1</os>
	 * is added to the extension parameters.
	 */
	public RWInstance undo(int undoId) throws WebObjectsException {
		return this.refresh(false, false, true, null, undoId, true, false);
	}
	/**
	 * Rebuilds at the given state ID with no delta; without USE_DELTA the null XML still reaches
	 * the server, and the instance is reset afterwards.
	 */
	public RWInstance redo(int redoId) throws WebObjectsException {
		this.rebuild(rwInstance.getResultSettings(),redoId,null,RB_FLAG_RESET_AFTER);	
		return this.rwInstance;		
	}
	
	/**
	 * Removes the current inbox message, then refreshes at the given operation ID with the same
	 * extension parameter as undo.
	 */
	public RWInstance cancel(int operationId) throws WebObjectsException {
		
		return this.refresh(false, false, true, null, operationId, false, true);
	
	}
	/**
	 * Not an undo.
	 */
	public RWInstance refresh(boolean isRefreshRepromptCalled, boolean isFullRefresh) throws WebObjectsException {
		return refresh(isRefreshRepromptCalled, isFullRefresh, false);
	}

	/**
	 * Passes lastError as the prompt-answer XML with reprompt set, so the server's stored answers
	 * are not fetched.
	 */
	public RWInstance refresh(String lastError) throws WebObjectsException {
		return this.refresh(true, false, false, lastError, getStateID(), false, false);		
	}
	/**
	 * Refreshes at the instance's current state ID.
	 */
	public RWInstance refresh(boolean isRefreshRepromptCalled, boolean isFullRefresh, boolean isUndo) throws WebObjectsException {		
		return this.refresh(isRefreshRepromptCalled, isFullRefresh, isUndo, null, getStateID(), false, false);
	}

	/**
	 * Refreshes at an explicit state ID.
	 */
	public RWInstance refresh(boolean isRefreshRepromptCalled, boolean isFullRefresh, boolean isUndo, int undoID) throws WebObjectsException {
		return this.refresh(isRefreshRepromptCalled, isFullRefresh, isUndo, null, undoID, false, false);
	}

	
	private int getStateID() {
		return this.rwInstance.getStateID();
	}

	/**
	 * Sends Refresh with prompt answers, computed execution flags, view settings built from
	 * pending deltas, and extension parameters. Prompt answers come from refreshPrompts when
	 * given, otherwise from the server's stored answers, reopened when reprompting; undo and
	 * cancel send none. On success the manipulator delta is cleared and the instance reset; a
	 * server error is wrapped and neither happens.
	 */
	private RWInstance refresh(boolean isRefreshRepromptCalled, boolean isFullRefresh, boolean isUndo, String refreshPrompts, int undoID, boolean undo, boolean kill) throws WebObjectsException {
		RWInstance rwInst=null;
		
		try{
			
			// A plain refresh, neither full nor undo, counts as view-only for the flags below.
			boolean viewOnly = !isFullRefresh && !isUndo;
			String rpXML = "";	
			String myMessageID = this.rwInstance.getMessageID();
			IntWrapper eHandle = new IntWrapper();            
			IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();

			if (kill) {
				// remove this message so that the current one is fetched again
				DSSXMLClassFactory.getServerSessionInstance().getInbox().RemoveInboxMessage(this.factory.getIServerSession().getSessionID(), myMessageID, 32768);
				// The status poll follows the inbox removal; its error is swallowed so the refresh
				// still runs.
				try {
					this.rwInstance.pollStatusOnly();
				} catch (WebObjectsException e) {
					// ignore this error in this case
				}
			}

			if (!undo && !kill) {

				if (StringUtils.isEmpty(refreshPrompts)) {
					// get the prompt answers xml from the document instance
					try {
						StringWrapper promptAnswers = new StringWrapper();						
						// Any failure reading stored answers leaves rpXML empty instead of
						// aborting the refresh.
						if (documentServer.HasPromptAnswerEx(this.factory.getIServerSession().getSessionID(), myMessageID, promptAnswers,CommonDocumentSourceImpl.getPromptExtParams())) {
							rpXML = promptAnswers.getString();
						}
					} catch (Exception ignored) {
						rpXML = "";
					}

					IntWrapper viiReportInReportID = new IntWrapper();
					// Answers are reopened only when reprompting and some exist.
					if (isRefreshRepromptCalled && !StringUtils.isEmpty(rpXML)) {
						rpXML = this.reOpenPrompts(rpXML, this.rwInstance.getMessageObject(false), viiReportInReportID);
					}
				}
				else
					rpXML=refreshPrompts;
			}

			// Adds 32768 to this manipulator's executionFlags and keeps only the 0x30000 bits of
			// the instance's result-settings flags. Example: executionFlags 4 and settings flags
			// 0x10005 give 0x8004 OR 0x10000 = 0x18004.
			int execFlags = (executionFlags + 32768) | (this.getInstanceImpl().getResultSettings().getExecutionFlags() & 0x30000);

			// View-only and reprompt both add 0x4000, and reprompt also adds 0x400000. Example
			// continued: a reprompt gives 0x18004 | 0x4000 | 0x400000 = 0x41C004.
			if (isRefreshRepromptCalled || viewOnly) {
				execFlags = execFlags | 0x4000;
				if(isRefreshRepromptCalled) {
					execFlags = execFlags | 0x400000;
				}
			}

			// A full refresh also sets the lowest bit.
			if (isFullRefresh) {
				execFlags = execFlags | 1;
			}

			// Reading view settings clears the definition's pending delta, so those changes travel
			// with this refresh instead of a later rebuild.
			String viewSettingsXml = getViewSettings();
			WebXMLBuilder xBuilder = new WebXMLBuilder();
			((WebIServerSessionImpl) this.factory.getIServerSession()).addWebServerExtParam(xBuilder);
			StringBuffer extsVSS = xBuilder.getBuffer();
			// append changes the buffer itself, and that buffer is read again as the extension
			// string below.
			if (undo || kill) {
				extsVSS.append("<os>1</os>").toString();
			}

			documentServer.Refresh(
					this.factory.getIServerSession().getSessionID(),
					myMessageID, 
					undoID, 
					execFlags, 
					resultFlags,
					rpXML, 
					viewSettingsXml, 
					extsVSS.toString(), 
					this.rwInstance.getStyleXSL(), 
					eHandle);
			// this manipulator's own deltas went with the refresh: they are not sent again
			if (this.manipulatorDelta != null)
				this.manipulatorDelta.reset();
			// The reprompt flag is stored on the instance after the reset so the reset does not
			// overwrite it.
			this.rwInstance.resetAfterRebuild();
			this.rwInstance.isRefreshRepromptCalled = isRefreshRepromptCalled;
			return this.rwInstance;
		}catch(MSTRWebAPIException e){
			throw new WebObjectsException(e);
		}finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "refresh", rwInst);
		}
		
	}

	/**
	 * Wraps the pending delta XML, read with reset, as vss/vpr, and returns an empty string when
	 * nothing is pending. Example: <rw_manipulations>…</rw_manipulations> becomes
	 * <vss><vpr><rw_manipulations>…</rw_manipulations></vpr></vss>.
	 */
	private String getViewSettings() {
		String viewSettingsXml = "";                
		String viewDelta = getDeltaXML(true);
		if(!StringUtils.isEmpty(viewDelta)) {
			WebXMLBuilder xb = new WebXMLBuilder();
			xb.addChild("vss");
			xb.addChild("vpr");
			xb.addRawXML(viewDelta);
			xb.closeElements("vss",true);                  
			viewSettingsXml = xb.getBuffer().toString();                    
		}
		return viewSettingsXml;
	}

	/**
	 * Parses the answers into a prompts collection tied to the message, marks it open again and
	 * returns its XML; the prompt count is written into the wrapper.
	 */
	private String reOpenPrompts(String rpXML, WebMessageImpl message, IntWrapper viiReportInReportID) throws WebObjectsException {
		String result;

		WebPromptsImpl prompts = new WebPromptsImpl(this.factory, message);
		prompts.populate(rpXML);
		prompts.setClosed(false);
		viiReportInReportID.setInt(prompts.size());
		result = prompts.getXML();

		return result;
	}
	
	/**
	 * Same as refresh(false, false).
	 */
	public RWInstance refresh() throws WebObjectsException {   	
        return this.refresh(false);
    }   
	
	/**
	 * Applies immediately.
	 */
	public RWInstance setCurrentControlElements(String nodeKey,List selections,boolean setToBeCurrentElementsFlag) throws WebObjectsException {
		return setCurrentControlElements(nodeKey, selections, true, setToBeCurrentElementsFlag);
	}
	
	public RWInstance setCurrentControlElements(String nodeKey,List selections, boolean applyChanges,boolean setToBeCurrentElementsFlag) throws WebObjectsException {
		String sepKey = "\u001e";
		if(nodeKey.indexOf(sepKey) > -1){
			RWDelta delta;
			delta = startControlManipulationDelta(nodeKey, EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentControlElements,applyChanges);
			RWElementSelectorImpl.setCurrentElementsOnDelta(delta, selections,setToBeCurrentElementsFlag);
		} 
		else 
		{
			RWDefinitionImpl definitionImpl = getDefinition();
			RWControlImpl control = definitionImpl.getControlImpl(nodeKey);
			control.generateSetCurrentElementsDelta(selections);
		}
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	public RWInstance applyGraphControlAction(String nodeKey, int sliceID, int xCoord, int yCoord) throws WebObjectsException {
		String sepKey = "\u001e";
		if(nodeKey.indexOf(sepKey) > -1){
			String[] sK = nodeKey.split(sepKey);
			String treeType = sK[0];
			String actualNodeKey = sK[1];
			RWDelta delta = getMyDelta();
			delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXMLRWManipulationSetCurrentControlElementsFromGraph);
			
			delta.addValueTag("rw_tree_type",treeType);
			delta.addValueTag("rw_node_key",actualNodeKey);
			delta.addValueTag("slice_id", String.valueOf(sliceID));
			delta.addValueTag("x_coordinate", String.valueOf(xCoord));
			delta.addValueTag("y_coordinate", String.valueOf(yCoord));
			delta.addValueTag("dots_per_inch", this.rwInstance.getDpiPreferenceValue());		
			delta.endDelta();
		} else {
			RWGridGraphDef gridGraph = (RWGridGraphDef)this.getDefinition().findUnit(nodeKey);
			if(gridGraph == null) {
				throw new IllegalArgumentException("Could not find grid graph object with key: " + nodeKey);
			}
			((RWGridGraphDefImpl)gridGraph).generateControlActionDelta(sliceID, xCoord, yCoord);
		}
		return applyChanges();
	}

	/**
	 * A delta that carries only the method code, written to the definition's buffer and applied at
	 * once.
	 */
	public RWInstance makeTabular() throws WebObjectsException
	{
		RWDefinitionImpl defijnitionImpl = getDefinition();
		RWDelta defDelta = defijnitionImpl.getDelta();
		defDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXMlRWManipulationMakeTabular);
		defDelta.endDelta();
		return applyChanges();
	}
	/**
	 * Handed to the instance's deferred manipulator; nothing is applied here.
	 */
	public void setCurrentPanel(String groupKey,String panelKey)
	{
		getDefferedManipulation().setCurrentPanel(groupKey, panelKey);
	}

	/**
	 * Passes true to getRWDeferredManipulatorImpl, as the deferred calls in this class do.
	 */
	private RWDeferredManipulationImpl getDefferedManipulation() {
		return getInstanceImpl().getRWDeferredManipulatorImpl(true);
	}
	
	/**
	 * Like setCurrentPanel, these methods pass straight through to the deferred manipulator and
	 * return without applying.
	 */
	public void setDisplayMode(String nodeKey, int displayMode) {
		getDefferedManipulation().setDisplayMode(nodeKey, displayMode);		
	}

	public void pivotTemplateUnit(String templateUnitKey, String objectId, int objectType, int targetAxis, int targetPosition)
	{
		getDefferedManipulation().pivotTemplateUnit(templateUnitKey, objectId, objectType, targetAxis, targetPosition);

	}
	public void updateTemplateUnits(String templateUnitKey, String objectId, int objectType, int axis, int position, int options)
	{
		getDefferedManipulation().updateTemplateUnits(templateUnitKey, objectId, objectType, axis, position, options);
	}
	public void changeUnitName(String templateUnitKey, String id, int type, String newName)
	{
		getDefferedManipulation().changeTemplateUnitName(templateUnitKey, id, type, newName);
	}
	public void showSubtotals(String templateUnitKey, String metricId, int type, String subtotalIds, boolean show)
	{
		getDefferedManipulation().showSubtotals(templateUnitKey, metricId, type, subtotalIds, show);
	}
	public void addAttributeForm(String templateUnitKey, String attributeID, String formName, int position)
	{
		getDefferedManipulation().addAttributeForm(templateUnitKey, attributeID, formName, position); 
	}

	public void addMetric(String templateUnitKey,String metricId, String formId, int position, int insertPosition)
	{
		getDefferedManipulation().addMetric(templateUnitKey, metricId, formId, position, insertPosition);
	}



	/**
	 * Adds a layout, makes afterNodeID current, names it, applies, then fixes default data set
	 * properties. With data sets in a single-layout document, the default captured from the
	 * content section moves to layout 0 and the content section's is cleared. The current layout
	 * then gets the first data set's ID as default whenever any exist.
	 */
	public RWInstance addLayout(String afterNodeID, String newNodeID,String name) throws WebObjectsException {
		
		RWInstanceImpl inst=null;
	    try
	    {
	     if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addLayout",afterNodeID);
	      RWDefinitionImpl definition = getDefinition();
	      String dataSetId = null;
	      
	      
	      // Captured before the rebuild, from the definition as it was before the add.
	      if(definition.getDataSetsImpl().size() > 0 && !definition.isMultiLayout())
	       dataSetId = definition.getDataSetsImpl().getDefaultDatasetProperty(definition.getContentSection());
	    
	      RWDelta delta = definition.getDelta();
	      delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddLayout);
	      delta.addValueTag("rwng", afterNodeID);
	      // The index tag is one past newNodeID's zero-based position. Example: newNodeID names
	      // the second layout, at index 1, so 2 is written.
	      if(StringUtils.isNotEmpty(newNodeID))
	    	  delta.addValueTag("index", getLayoutIndex(newNodeID)+1);
	      delta.endDelta();
	      //Let's set it to be current since we have just added it
	      this.generateGenericSetCurLayoutDelta("rw_node_key", afterNodeID);
	      // The add and name deltas are in the definition buffer, which getDeltaXML places before
	      // the manipulator buffer holding the set-current delta.
	      generateSetLayoutNameDelta(afterNodeID, name, delta);
	      inst = (RWInstanceImpl)applyChanges();       
	      // Set on the instance returned by the rebuild, then the definition is read back from it.
	      inst.setCurrentLayoutKey(afterNodeID);
	      //Let's get the source objects information to the new object
	      RWDefinitionImpl def1 = (RWDefinitionImpl)inst.getDefinition();        
	      RWDataSetsImpl dataSets = def1.getDataSetsImpl();
	      if(StringUtils.isNotEmpty(dataSetId))
	      {
	        dataSets.setDefaultDatasetProperty(def1.getLayout(0), dataSetId);
	        dataSets.setDefaultDatasetProperty(def1.getContentSection(), "");
	      }
	      if(dataSets.size() > 0)
	       dataSets.setDefaultDatasetProperty(def1.getCurrentLayout(), dataSets.get(0).getSourceObject().getID());        
	      return inst;   
	    }
	    finally
	    {
	      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addLayout", inst);
	    }    
	   }
	
	/**
	 * Does nothing for an empty name. Otherwise writes the name twice in one rwfmt on tree type 1:
	 * as FormattingAppearance with pri 1 and as FormattingView with pri 3.
	 */
	private void generateSetLayoutNameDelta(String nodeKey, String name,RWDelta delta) {
		if(StringUtils.isEmpty(name)) return;
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationFormatNode);
		delta.addValueTag("rw_tree_type",1);
		delta.addValueTag("rw_node_key",nodeKey);
		delta.addChild("rwfmt");
		delta.addChild("prs");
		delta.addAttribute("n", "FormattingAppearance");
		delta.addChild("pr");
		delta.addAttribute("pri", "1");
		delta.addAttribute("v", name);
		delta.closeElement();
		delta.closeElement();
		delta.addChild("prs");
		delta.addAttribute("n", "FormattingView");
		delta.addChild("pr");
		delta.addAttribute("pri", "3");
		delta.addAttribute("v", name);
		delta.closeElement();
		delta.closeElement();
		delta.closeElement();
		delta.endDelta();		
	}

	/**
	 * Linear search of layouts by key, returning a zero-based index; a key that is not a layout
	 * throws IllegalArgumentException.
	 */
	private int getLayoutIndex(String nodeKey) throws WebObjectsException {
		RWDefinitionImpl def = getDefinition();
		int result = -1;
		int layoutCount = def.getLayoutCount();
		for(int i=0;i<layoutCount;i++) {
			if(nodeKey.equals(def.getLayout(i).getKey())) {
				result = i;
				break;
			}
		}		
		if(result == -1) {
			throw new IllegalArgumentException("The unit with key " + nodeKey + " is not a layout");
		}
		return result;
	}
		


	/**
	 * Writes a move-node delta on the layout and moves it in memory, without applying. With a
	 * before-key, the index tag is the before-layout's index plus one when that layout sits
	 * earlier than the moved one. Example: with L0, L1, L2, moving L2 before L0 gives 0+1 = 1, and
	 * moving L0 before L2 gives 2.
	 */
	public RWInstance moveLayout(String nodeId, String beforeNodeId) throws WebObjectsException {
		RWInstanceImpl inst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "moveLayout",nodeId);
		
		RWDefinitionImpl def = getDefinition();
		RWUnitDefImpl unit = def.findUnitImpl(nodeId);
		// Non-layout units are rejected with an unchecked exception before any delta is started.
		if(!(unit instanceof RWLayoutSectionDef))
			throw new MSTRUncheckedException("Unit with key " + nodeId + " is not a layout.");
		RWDelta delta = unit.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationMoveNode);
		delta.addValueTag("rw_node_key_parent", unit.getParentImpl().getNodeKey());
		if(StringUtils.isNotEmpty(beforeNodeId))
		{
			int index = getLayoutIndex(beforeNodeId);
			if(index < getLayoutIndex(nodeId)) index++;
			delta.addValueTag("index", index);
		}
		delta.endDelta();
		unit.getParentImpl().internalMoveChild(unit.getKey(), unit.getParentImpl(), beforeNodeId);	
		inst=this.rwInstance;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "moveLayout", inst);
		}
		return inst;
	}

	/**
	 * Refuses to remove the last layout and accepts only layouts. When the current layout is
	 * removed, the next current is the one before it, or layout 1 if it was first; changes are
	 * then applied and that layout is set current. Otherwise the removal and its delta stay
	 * pending. Example: with L0, L1, L2, removing current L0 selects L1, and removing current L2
	 * also selects L1.
	 */
	public RWInstance removeLayout(String nodeId) throws WebObjectsException {
		RWInstance inst=this.getInstanceImpl();
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "removeLayout",nodeId);
		
		RWDefinitionImpl definitionImpl = getDefinition();

		if (definitionImpl.getLayoutCount() < 2) throw new MSTRUncheckedException("Can not remove last layout.");

		RWUnitDefImpl unit = definitionImpl.findUnitImpl(nodeId);
		if (!(unit instanceof RWLayoutSectionDef)) throw new MSTRUncheckedException("Unit with key " + nodeId + " is not a layout.");

		// if we are removing the current layout then we need to set another one as current
		String newCurrentLayoutId = null;
		// Chosen before the removal, while indexes still match the old list.
		if (((RWLayoutSectionDef)unit).isCurrent())
		{
			int index = getLayoutIndex(nodeId);
			
			if (index == 0)
			{
				RWLayoutSectionDef layout = definitionImpl.getLayout(1);
				newCurrentLayoutId = layout.getKey();
			}
			else
			{
				RWLayoutSectionDef layout = definitionImpl.getLayout(index-1);
				newCurrentLayoutId = layout.getKey();
			}
		}
		unit.getParentImpl().internalRemoveChildByKey(nodeId);
		unit.generateRemoveDelta();

		if (newCurrentLayoutId != null)
		{
			inst=applyChanges();
			inst.setCurrentLayoutKey(newCurrentLayoutId);			
		}
		else
		{
			inst = this.rwInstance;
		}
		return inst;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "removeLayout", inst);
		}
	}



	/**
	 * With a loaded definition and no immediate apply, the unit is removed in memory. Otherwise a
	 * remove-node delta on tree type 1 goes into the manipulator buffer. This overload skips the
	 * last-layout and type checks of the other one.
	 */
	public RWInstance removeLayout(String nodeId, boolean applyImmediately) throws WebObjectsException {
		RWInstanceImpl inst=this.getInstanceImpl();
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "removeLayout",nodeId);	
		
		if(inst.getDefinitionImpl() != null && !applyImmediately) 
		{
			inst.getDefinitionImpl().findUnit(nodeId).getParent().removeChildByKey(nodeId);
		}
		else
		{
			RWDelta manipulatorDelta = getMyDelta();
			manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveNode);
			manipulatorDelta.addValueTag("rw_tree_type",1 );
			manipulatorDelta.addValueTag("rw_node_key",nodeId);
			manipulatorDelta.endDelta();
		}
		if (applyImmediately)inst=(RWInstanceImpl)applyChanges();
		else inst=this.rwInstance;
		
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "removeLayout", inst);
		}
		
		return inst;
	}

	/**
	 * The set-current delta is applied at once, and the returned instance is told the new current
	 * key.
	 */
	public RWInstance setCurrentLayout(String nodeId) throws WebObjectsException {
		RWInstance inst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "setCurrentLayout",nodeId);
		
		
		this.generateGenericSetCurLayoutDelta("rw_node_key", nodeId);
		inst=applyChanges();
		inst.setCurrentLayoutKey(nodeId);
		
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "setCurrentLayout", inst);
		}
		return inst;
	}

	/**
	 * The delta is applied only when forceApplyChanges is true; otherwise it waits in the buffer
	 * and null is returned.
	 */
	public RWInstance setCurrentLayout(int index, boolean forceApplyChanges) throws WebObjectsException {
		RWInstance inst=null;
		
		this.generateGenericSetCurLayoutDelta("index", String.valueOf(index));        
		if(forceApplyChanges)inst=applyChanges();		
		return inst;
	}   

	/**
	 * Writes the set-current-layout delta into the manipulator buffer and resets incremental fetch
	 * on the instance.
	 */
	private void generateGenericSetCurLayoutDelta(String tag, String value) {
		RWDelta manipulatorDelta = getMyDelta();


		manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentLayout);
		manipulatorDelta.addValueTag(tag, value);
		manipulatorDelta.endDelta();
		this.rwInstance.resetIncrFetch();        
	}

	/**
	 * Creates the manipulator's own buffer on first use and returns the same object until it is
	 * reset.
	 */
	private RWDelta getMyDelta()
	{
		if(this.manipulatorDelta==null)
		{
			manipulatorDelta = new RWDelta();
		}
		return this.manipulatorDelta;
	}
	/**
	 * Throws WebObjectsException unless the key names a grid/graph. Applies only when setReadOnly
	 * reports a change; otherwise the current instance is returned unchanged.
	 */
	public RWInstance changeTemplateLinkToDataSet(String templateKey,	String datasetId, boolean isReadOnly) throws WebObjectsException 
	{
		RWInstance tmpInstance = rwInstance;
		RWUnitDef unitDef = getDefinition().findUnit(templateKey);            
			
		if(unitDef.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH)
			throw new WebObjectsException("The key passed in does not correspond to a GRIDGRAPH unit");
		
		RWViewInstanceImpl viewInstanceImp = (RWViewInstanceImpl)((RWGridGraphDef)unitDef).getViewInstance();
		if(viewInstanceImp.setReadOnly(isReadOnly))
			tmpInstance = applyChanges();
		return tmpInstance;
	}

	/**
	 * Writes an import delta for the source document; with a node ID, the index tag is that
	 * layout's zero-based position plus one. Applies at once.
	 */
	public RWInstance importDocument(String sourceDocID, String nodeId, boolean importRsdOptions) throws WebObjectsException {
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "importDocument",sourceDocID);
			RWDefinitionImpl definition = getDefinition();
			RWDelta delta = definition.getDelta();
			delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationImportDocument);
			delta.addValueTag("doid", sourceDocID);
			int index = -1;
			if (StringUtils.isNotEmpty(nodeId)) delta.addValueTag("index", getLayoutIndex(nodeId)+1);
			delta.addValueTag("import_rwd_options", importRsdOptions?1:0);
			delta.endDelta();
			rwInst=applyChanges();		
			
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "importDocument", rwInst);
		}
		return rwInst;
	}

	/**
	 * Uses delta type 77 and passes -1 so no function_type is written.
	 */
	public RWInstance addQuickListGroup(String unitKey, String name, String attributeID, int depth, int[] ordinals, String sliceID) throws WebObjectsException, WebReportValidationException {
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addQuickListGroup", new Object[]{unitKey, name, attributeID, String.valueOf(depth), ordinals});
			rwInst = addQuickDE(unitKey, 77, name, attributeID, depth, ordinals, -1, sliceID);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addQuickListGroup", rwInst);
		}
		return rwInst;
	}

	/**
	 * Uses delta type 78 with the given function type.
	 */
	public RWInstance addQuickCalculationGroup(String unitKey, String name, String attributeID, int depth, int[] ordinals, int functionType, String sliceID) throws WebObjectsException, WebReportValidationException {
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addQuickCalculationGroup", new Object[]{unitKey, name, attributeID, String.valueOf(depth), ordinals});
			rwInst = addQuickDE(unitKey, 78, name, attributeID, depth, ordinals, functionType, sliceID);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addQuickCalculationGroup", rwInst);
		}
		return rwInst;
	}

	/**
	 * Adds a derived element to an attribute in the grid's template, found through the view
	 * instance's working set. A new GUID becomes the consolidation element ID, and the ordinals
	 * are listed inside element_ordinals_collection. When the attribute had no derived elements
	 * yet, a residue element follows in the same template delta. Applies at once.
	 */
	private RWInstance addQuickDE(String unitKey, int deltaType, String name, String attributeID, int depth, int[] ordinals, int functionType, String sliceID) throws WebReportValidationException, WebObjectsException, XMLBuilderException {
		RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl)getDefinition().findUnitImpl(unitKey);
		WebTemplateImpl template = (WebTemplateImpl)gridGraph.getViewInstance().getTemplate();
		WebAttribute attribute = (WebAttribute)gridGraph.getViewInstance().getWorkingSet().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
		WebDerivedElements derivedElements = ((WebTemplateAttribute)template.getTemplateUnit(attribute).getTarget()).getDerivedElements();
		// the new element goes last, but before a trailing residue element
		int position = derivedElements.size() + 1;
		// Example: three existing elements with the last of type 4 give position 3; with another
		// type last, 4; with none, 1.
		if(derivedElements.size() > 0 && derivedElements.get(derivedElements.size() - 1).getElementType() == 4) {
			position--;
		}
		WebTemplateDelta templateDelta = template.getTemplateDelta();
		templateDelta.startDelta(deltaType);
		templateDelta.addValueTag("position", position);
		templateDelta.addValueTag("attribute_id", attributeID);
		templateDelta.addValueTag("consolidation_element_id", GUID_Generator.getGUID());
		templateDelta.addValueTag("name", name);
		templateDelta.addValueTag("depth", depth);
		if(StringUtils.isNotEmpty(sliceID)) {
			templateDelta.addValueTag("slice_id", sliceID);
		}
		templateDelta.addStr("<element_ordinals_collection>");
		for(int i=0;i<ordinals.length;i++) {
			templateDelta.addValueTag("ordinal", ordinals[i]);
		}
		templateDelta.addStr("</element_ordinals_collection>");
		// A negative functionType omits the tag, as addQuickListGroup's -1 does.
		if(functionType >= 0) {
			templateDelta.addValueTag("function_type", functionType);
		}
		templateDelta.endDelta();
		if(derivedElements.size() == 0) {
			addResidueElement(attribute, templateDelta);
		}
		return applyChanges();
	}

	/**
	 * Creates an element of type 4 for the attribute and writes it at position 2, right after the
	 * element addQuickDE placed at 1, together with the element's own delta XML.
	 */
	private void addResidueElement(WebAttribute attribute, WebTemplateDelta delta) throws WebObjectsException {
		WebDerivedElement residue = new WebDerivedElementImpl(this.factory, 4, attribute);
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearControlTargets);
		delta.addValueTag("consolidation_element_id", residue.getID());
		delta.addValueTag("attribute_id", attribute.getID());
		delta.addValueTag("position", 2);
		delta.addStr(((WebDerivedElementImpl)residue).getDeltaXml());
		delta.endDelta();
	}

	/**
	 * For each key, calls addDeltas(true) and then writes a copy delta with top and left shifted
	 * by offset and the parent's next z-index; all copies go in one rebuild. names needs at least
	 * as many entries as panelStackKeys. Example: Top 10 and Left 20 with offset 5 give 15 and 25.
	 */
	public RWInstance duplicatePanelStacks(String[] panelStackKeys, String[] names, float offset) throws WebObjectsException {
		RWDefinitionImpl definition = getDefinition();
		for(int i=0;i<panelStackKeys.length;i++) {
			RWUnitDefImpl unit = definition.findUnitImpl(panelStackKeys[i]);
			unit.addDeltas(true);
			RWDelta delta = unit.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationCopyPanelStack);
			delta.addValueTag("rw_tree_type_dest", unit.getTreeType());
			delta.addValueTag("rw_node_key_parent", unit.getParentImpl().getKey());
			delta.addValueTag("rw_top", unit.getFormatImpl().getFloatValue("FormattingPosition", "Top") + offset);
			delta.addValueTag("rw_left", unit.getFormatImpl().getFloatValue("FormattingPosition", "Left") + offset);
			delta.addValueTag("rw_zindex", unit.getParentImpl().nextZindex());
			delta.addValueTag("rw_panelstack_name", names[i]);
			delta.endDelta();
		}
		return applyChanges();
	}

	/**
	 * Copies the panel into its own parent right after itself; the name tag is optional. Applies
	 * at once. Example: a panel at zero-based index 0 gives index 2.
	 */
	public RWInstance duplicatePanel(RWUnitDef panel, String name) throws WebObjectsException {
		((RWUnitDefImpl)panel).addDeltas(true);
		RWSectionDefImpl parent = (RWSectionDefImpl)panel.getParent();
		// one-based position right after the source panel
		int index = parent.indexOf(panel) + 2;
		RWDelta delta = ((RWUnitDefImpl)panel).startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationCopyPanel);
		delta.addValueTag("rw_tree_type_dest", parent.getTreeType());
		delta.addValueTag("rw_node_key_parent", parent.getKey());
		if(StringUtils.isNotEmpty(name)) {
			delta.addValueTag("rw_panel_name", name);
		}
		delta.addValueTag("index", index);
		delta.endDelta();
		return applyChanges();
	}

	// Returns a new WebSortConfig object, based on the type of sort required
	public WebSortConfig getNewSortConfig(int sortType)
	{
		// Types 2 and 24 share the form sort config, which is given the type; any other type
		// throws UnsupportedOperationException.
		switch(sortType)
		{
		case 2:
		case 24:
			return new WebFormSortConfigImpl(sortType);
		case 4:
			return new WebMetricSortConfigImpl();
		case 5:
			return new WebMetricHierarchicalSortConfigImpl();
		default:
			throw new UnsupportedOperationException("Only Attribute, Metric and HierarchicalMetric sorts are supported currently");
		}
	}
	
	/**
	 * Sorts without clearing both axes.
	 */
	public RWInstance sortGrid(String nodeKey, int treeType, boolean resetSt, WebSortConfig sortObj, boolean applyChanges) throws WebObjectsException
	{	
		return advSort(nodeKey, treeType, resetSt, sortObj, applyChanges, false);
		
	}
	
	/**
	 * Writes a report manipulation on the node into the manipulator buffer. With resetSt the
	 * existing sorts are cleared first, on axes 1 and 2 when resetAllSorts and otherwise only on
	 * the config's axis. The config then writes its own sort. The clears come before the new sort
	 * inside the same delta.
	 */
	public RWInstance advSort(String nodeKey, int treeType, boolean resetSt, WebSortConfig sortObj, boolean applyChanges, boolean resetAllSorts) throws WebObjectsException
	{
		RWDelta manip = getMyDelta();
		WebSortConfigImpl sortObjImpl = (WebSortConfigImpl) sortObj;
		manip.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
		manip.addValueTag("rw_tree_type", treeType);
		manip.addValueTag("rw_node_key", nodeKey);
		
		if(resetSt)
		{
			if(resetAllSorts)
			{
				clearSort(1, manip);
				clearSort(2, manip);
			}
			else
			{
				int axis= sortObj.getAxis();
				clearSort(axis, manip);
			}
		}
		
		sortObjImpl.generateDelta(manip);
		
		manip.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Clears axes 1 and 2 in one report manipulation and applies.
	 */
	public RWInstance clearAllSorts(String nodeKey, int treeType) throws WebObjectsException
	{
		RWDelta manip = getMyDelta();
		manip.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
		manip.addValueTag("rw_tree_type", treeType);
		manip.addValueTag("rw_node_key", nodeKey);
		clearSort(1, manip);
		clearSort(2, manip);
		manip.endDelta();
		return applyChanges();
	}

	/**
	 * Nested report_manipulation with method 27 for one axis.
	 */
	private void clearSort(int axisName, RWDelta manipulatorDelta)
	{
		manipulatorDelta.addChild("report_manipulation");
		manipulatorDelta.addValueTag("report_manipulation_method",27);
		manipulatorDelta.addValueTag("axis_name",axisName);
		manipulatorDelta.closeElements("report_manipulation", true);			
	}

	//set current element to "unset" for multi-select list box control
	public RWInstance setControlCurrentElementStatusToUnset(String nodeKey, boolean applyChanges) throws WebObjectsException 
	{
		// For a plain key, getDefinition is called and its result discarded before the deferred
		// call; a composite key skips that call.
		String sepKey = "\u001e";
		if(!nodeKey.contains(sepKey)) {
			getInstanceImpl().getDefinition();
		}
		this.getDefferedManipulation().setControlCurrentElementStatusToUnset(nodeKey);
		
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Same key handling as setControlCurrentElementStatusToUnset, then handed to the deferred
	 * manipulator.
	 */
	public RWInstance setControlUnsetStatus(String nodeKey, int deltaType, int unsetStatus,boolean applyChanges) throws WebObjectsException {
		String sepKey = "\u001e";
		if(!nodeKey.contains(sepKey)) {
			getInstanceImpl().getDefinition();
		}
		
		this.getDefferedManipulation().setControlUnsetStatus(nodeKey, deltaType, unsetStatus);
		return applyChanges ? applyChanges() : rwInstance;
	}

	
	private RWDelta startControlManipulationDelta(String nodeKey,int deltaType,boolean isNewDelta) throws WebObjectsException
	{
		String sepKey = "\u001e";
		String[] sK = nodeKey.split(sepKey);
		String treeType = sK[0];
		String actualNodeKey = sK[1];
		String controlKey = sK[2];
		RWDelta delta;
		if(isNewDelta || rwInstance.getDefinitionImpl() == null) {
			 delta = getMyDelta();
		} else {
			 delta = rwInstance.getDefinitionImpl().getDelta();
		}
		delta.startDelta(deltaType);
		delta.addValueTag("rw_tree_type",treeType);
		delta.addValueTag("rw_node_key",actualNodeKey);
		delta.addValueTag("rw_control_key",controlKey);
		return delta;
	}

	/**
	 * Appends the given XML as is to the manipulator buffer, after any deltas already there.
	 */
	public void addDeltaXML(String xml) throws WebObjectsException {
		getMyDelta().getBuffer().append(xml);
	}
	
	/**
	 * Rejects units that are not grids with WebException, then writes the raw filter XML into the
	 * unit's view-filter delta, closed by the unit's endDelta. Nothing is applied.
	 */
	public RWInstance setGridViewFilter(String nodeKey,String delta)throws WebObjectsException,WebException{
		RWUnitDefImpl unitDef = (RWUnitDefImpl)rwInstance.getDefinition().findUnit(nodeKey);
		
		if(!(unitDef instanceof RWGridGraphDef))
		{
			throw new WebException("Invalid unit key passed in. The key does not correspond to a grid");
		}
		RWDelta worthwhile = unitDef.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetViewFilter);
		worthwhile.addRawXML(delta);
		unitDef.endDelta();
		return rwInstance;
	}
		
	/**
	 * Node tags are written only for a non-empty node key; the segment ID follows as object_id.
	 */
	public RWInstance applySegment(String segmentID, String nodeKey, boolean  applyChanges) throws WebObjectsException, WebException{
		RWDelta manipulatorDelta = getMyDelta();
		manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationApplySegment);
		if(nodeKey!=null && nodeKey.length() > 0)
		{
			addTreeTypeAndNodeKeyToDelta(nodeKey, manipulatorDelta);
		}
		manipulatorDelta.addValueTag("object_id", segmentID);
		manipulatorDelta.endDelta();		
		
		return applyChanges ? applyChanges() : rwInstance;

	}	
	
	/**
	 * Applies immediately.
	 */
	public RWInstance replaceDataSet(String oldObjectId, String newObjectId, int oldObjectType, int newObjectType) throws WebObjectsException {
		return replaceDataSet(oldObjectId, newObjectId, oldObjectType, newObjectType, true);
	}

	/**
	 * Checks only the new data set; the old ID and type are written only when an old ID is given.
	 * Returns null when not applying.
	 */
	public RWInstance replaceDataSet(String oldObjectId, String newObjectId, int oldObjectType, int newObjectType, boolean applyChanges) throws WebObjectsException {
		RWInstance rwInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "replaceDataSet",
					  new Object[]{oldObjectId, newObjectId, Integer.valueOf(oldObjectType), Integer.valueOf(newObjectType)});
			RWDefinitionImpl definitionImpl = getDefinition();
			checkDataSet(newObjectId, newObjectType, definitionImpl);
			RWDelta manipulatorDelta = definitionImpl.getDelta();
			manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReplaceDataset);
			if (oldObjectId != null && !StringUtils.isEmpty(oldObjectId))
			{
				manipulatorDelta.addValueTag("rw_old_data_set_id", oldObjectId);
				manipulatorDelta.addValueTag("rw_old_data_set_type", oldObjectType);				
			}
			manipulatorDelta.addValueTag("rw_new_data_set_id", newObjectId);
			manipulatorDelta.addValueTag("rw_new_data_set_type", newObjectType);
			manipulatorDelta.endDelta();
			//Should we apply deltas right away
			rwInst = applyChanges ? applyChanges() : null;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "replaceDataSet", rwInst);
		}
		
		return rwInst;
	}
	
	/**
	 * A member whose value element is empty marks the key object for removal.
	 */
	private void removeMember(RWDelta delta, String deID, int deType)
	{
		delta.addChild("member");
		//Key of the member to be removed
		delta.addChild("key");
		delta.addAttribute("oid", deID);
		delta.addAttribute("ot", deType);
		delta.closeElement();
		delta.addChild("value");
		delta.closeElement();
		delta.closeElement();
	}
	
	/**
	 * A member maps the key object to the value object, both carrying the same type.
	 */
	private void replaceMember(RWDelta delta, String oldKey, String newValue, int objectType)
	{
		delta.addChild("member");
		//Key of the member to be replaced
		delta.addChild("key");
		delta.addAttribute("oid", oldKey);
		delta.addAttribute("ot", objectType);
		delta.closeElement();
		//Value of the member which is the value that the key member should be replaced with
		delta.addChild("value");
		delta.addAttribute("oid", newValue);
		delta.addAttribute("ot", objectType);
		delta.closeElement();
		delta.closeElement();
	}

	/**
	 * Writes a reconciliation delta whose manifest first maps the old data set to the new one with
	 * type 3. It then removes every item of the old data set except user metrics and user
	 * attributes, so derived objects stay. clr_af is 1 or 0. The old data set must be present in
	 * the definition.
	 */
	public RWInstance replaceDataSetKeepDerivedObjects(String oldDataSetID, String newDataSetID, boolean clearAF, boolean applyChanges) throws WebObjectsException {
		RWInstance rwInst = null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "replaceDataSetKeepDerivedMetrics", new Object[]{oldDataSetID, newDataSetID});
			
			RWDefinitionImpl definitionImpl = getDefinition();
			
			RWDelta manipulatorDelta = definitionImpl.getDelta();
			manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationApplyReconciliation);
			
			manipulatorDelta.addChild("recon");
			manipulatorDelta.addAttribute("clr_af", clearAF ? "1" : "0");
			
			//Add manifest
			manipulatorDelta.addChild("mi");
			manipulatorDelta.addChild("manifest_objects");
						
			//First add the replacement object
			replaceMember(manipulatorDelta, oldDataSetID, newDataSetID, 3);
			KeyedList units = definitionImpl.getDataSetsImpl().getByKey(oldDataSetID).getAllUnits();
			//Now ask for all objects of the data set that are not derived metrics or derived attributes to be removed
			for(int i = 0;i < units.size(); i++){
				if((units.get(i) instanceof RWUserMetricImpl) || (units.get(i) instanceof RWUserAttributeImpl))
					continue;
				removeMember(manipulatorDelta, ((RWDataSetItem)units.get(i)).getID(), ((RWDataSetItem)units.get(i)).getType());
			}
			
			// The three closes end manifest_objects, mi and recon, in that order.
			manipulatorDelta.closeElement();
			manipulatorDelta.closeElement();
			manipulatorDelta.closeElement();
			manipulatorDelta.endDelta();
			
			return applyChanges ? (rwInst = applyChanges()) : rwInstance;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "replaceDataSetKeepDerivedObjects", rwInst);
		}
	}

	/**
	 * Writes the same reconciliation manifest as replaceDataSetKeepDerivedObjects but decides per
	 * map entry. A non-null value replaces the old item with the object of that ID found in a new
	 * report instance's working set, and a null value removes it. Keys must name items of the old
	 * data set. User metrics also record the new data set as their container.
	 */
	public RWInstance replaceDataSetReplaceMap(String oldDataSetID, String newDataSetID, boolean clearAF, HashMap<String, String> replaceMap, boolean applyChanges) throws WebObjectsException {
		RWInstance rwInst = null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "replaceDataSetReplaceMap",
					  new Object[]{oldDataSetID, newDataSetID, Boolean.valueOf(clearAF), replaceMap, Boolean.valueOf(applyChanges)});
			
			RWDefinitionImpl definitionImpl = getDefinition();
			
			RWDelta manipulatorDelta = definitionImpl.getDelta();
			manipulatorDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationApplyReconciliation);
			
			manipulatorDelta.addChild("recon");
			manipulatorDelta.addAttribute("clr_af", clearAF ? "1" : "0");
			
			//Add manifest
			manipulatorDelta.addChild("mi");
			manipulatorDelta.addChild("manifest_objects");
			
			//First add the replacement object for data set
			replaceMember(manipulatorDelta, oldDataSetID, newDataSetID, 3);

			//check data set
			int newDataSetType = 3;
			checkDataSet(newDataSetID, newDataSetType, definitionImpl);
			RWDataSet ds = definitionImpl.getDataSetsImpl().getByKey(oldDataSetID);
			RWDataSetItem oldInfo;

	        // get new data set
	        WebObjectInfo dps = factory.getObjectSource().getObject(newDataSetID, newDataSetType);
	        // The populated type chooses the execution flags. Example: type 776 gives 524288 |
	        // 0x10000 = 589824.
	        dps.populate();
	        int flags = 524288;
	        if(dps.getType() == 776) {
	            flags = flags | 0x10000;
	        }

	        WebReportSource reportSource = definitionImpl.getFactory().getReportSource();
	        reportSource.setExecutionFlags(flags);
	        WebReportInstance wri = reportSource.getNewInstance(newDataSetID);
	        wri.setResultFlags(33554560); 
	        int status = wri.pollStatus();
			// Only statuses 1 and 21 are accepted; any other status throws before the working set
			// is read.
			if (status != 1 && status != 21) {
				throw new WebObjectsException("Unable to obtain working set of target report");
			}
	        WebWorkingSet ws = wri.getWorkingSet();
	        WebObjectInfo foundObjectInfo = null;
			
			for(Map.Entry<String, String> entry : replaceMap.entrySet()){
				if(entry.getValue() != null){
					oldInfo = ds.getAllUnits().get(entry.getKey());
					foundObjectInfo = ws.getObject(entry.getValue(), oldInfo.getType());
					
					//For user metrics, the new value also names the data set that contains it
					if(oldInfo instanceof RWUserMetricImpl){
						manipulatorDelta.addChild("member");
						//Key of the member to be replaced
						manipulatorDelta.addChild("key");
						manipulatorDelta.addAttribute("oid", oldInfo.getID());
						manipulatorDelta.addAttribute("ot", oldInfo.getType());
						manipulatorDelta.closeElement();
						manipulatorDelta.addChild("value");
						manipulatorDelta.addAttribute("oid", foundObjectInfo.getID());
						manipulatorDelta.addAttribute("ot", oldInfo.getType());
						manipulatorDelta.addAttribute("cont_did", newDataSetID);
						manipulatorDelta.addAttribute("cont_tp", newDataSetType);
						manipulatorDelta.closeElement();
						manipulatorDelta.closeElement();							
					}
					else{
						replaceMember(manipulatorDelta, oldInfo.getID(), foundObjectInfo.getID(), oldInfo.getType());
					}
				}else{
					oldInfo = ds.getAllUnits().get(entry.getKey());
					removeMember(manipulatorDelta, oldInfo.getID(), oldInfo.getType());
				}
			}		
			
			manipulatorDelta.closeElement();
			manipulatorDelta.closeElement();
			manipulatorDelta.closeElement();
			manipulatorDelta.endDelta();
			
			return applyChanges ? (rwInst = applyChanges()) : rwInstance;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "replaceDataSetReplaceMap", rwInst);
		}
	}
	

	/**
	 * Same key handling as the other control setters, then handed to the deferred manipulator.
	 */
	public RWInstance setControlExpression(String nodeKey, int expressionIndex, WebExpression expr,boolean applyChanges) throws WebObjectsException {
		String sepKey = "\u001e";
		if(!nodeKey.contains(sepKey)) {
			getInstanceImpl().getDefinition();
		}

		this.getDefferedManipulation().setControlExpression(nodeKey, expressionIndex,expr);
		
		return applyChanges ? applyChanges() : rwInstance;
	}

	
	/**
	 * Both action setters use one deferred method, told apart by codes 105 and 107.
	 */
	public RWInstance setAvailableActionTypesForControl(String nodeKey, int actionType,boolean applyChanges) throws WebObjectsException {
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlActionsOrSubseqActions(nodeKey, actionType,105);
		return applyChanges ? applyChanges() : rwInstance;
	}	
	
	public RWInstance setControlSubsquentAction(String nodeKey, int subsequentAction,boolean applyChanges) throws WebObjectsException{
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlActionsOrSubseqActions(nodeKey, subsequentAction,107);
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Handed to the deferred manipulator with all its arguments.
	 */
	public RWInstance setControlSubsquentActionObject(String nodeKey, int actionObjectType, String objectId, int objectType,String appnDSsrvrURL,boolean applyChanges) throws WebObjectsException {
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlSubsequentActionObject(nodeKey, actionObjectType, objectId, objectType, appnDSsrvrURL);
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	public RWInstance setControlDisplayText(String nodeKey,String displayText,boolean applyChanges) throws WebObjectsException{
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlDisplayText(nodeKey, displayText);
		return applyChanges ? applyChanges() : rwInstance;
	}

	public RWInstance setControlSubsquentDisplayMessage(String nodeKey,String displayMsg,boolean applyChanges) throws WebObjectsException{
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlSubsequentDisplayMessage(nodeKey, displayMsg);
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * getDelta picks the definition buffer when the definition is loaded, else the manipulator
	 * buffer.
	 */
	public RWInstance setTransactionInfoOnField(String gridTemplateKey,String cellKey,int columnIndex, int transactionType, String formatterNodeKey,String formatXML,boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetTransactionInfoOnField);
		addTreeTypeAndNodeKeyToDelta(gridTemplateKey, delta);
		delta.addValueTag("rw_field_key", cellKey);
		delta.addValueTag("column", columnIndex);
		delta.addValueTag("flags", transactionType);
		delta.addValueTag("format_xml", formatXML);
		delta.addValueTag("rw_control_key", formatterNodeKey);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	/**
	 * Nested report_manipulation with method 91; form_id is written only when given.
	 */
	public RWInstance setTransactionInfoOnGridObject(String gridTemplateKey,String deID, int deType, String attributeFormId, int columnIndex, int transactionType, String formatterNodeKey,String formatXML,boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
		addTreeTypeAndNodeKeyToDelta(gridTemplateKey, delta);
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 91);
		delta.addValueTag("unit_id", deID);
		delta.addValueTag("unit_type", deType);
		if (StringUtils.isNotEmpty(attributeFormId)) 
			delta.addValueTag("form_id", attributeFormId);
		delta.addValueTag("column", columnIndex);
		delta.addValueTag("flags", transactionType);
		delta.addValueTag("format_xml", formatXML);
		delta.addValueTag("rw_control_key", formatterNodeKey);
		delta.closeElements("report_manipulation", true);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	public RWInstance removeTransactionInfoOnField(String gridTemplateKey, String cellKey, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveTransactionInfoOnField);
		addTreeTypeAndNodeKeyToDelta(gridTemplateKey, delta);
		delta.addValueTag("rw_field_key", cellKey);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Nested report_manipulation with method 92; form_id is written only when given.
	 */
	public RWInstance removeTransactionInfoOnGridObject(String gridTemplateKey, String deID, int deType, String atttributeFormId, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
		addTreeTypeAndNodeKeyToDelta(gridTemplateKey, delta);
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 92);
		delta.addValueTag("unit_id", deID);
		delta.addValueTag("unit_type", deType);
		if (StringUtils.isNotEmpty(atttributeFormId)) 
			delta.addValueTag("form_id", atttributeFormId);
		delta.closeElements("report_manipulation", true);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * The generator already calls the instance's forceApplyChanges; applyChanges runs in addition
	 * only when requested.
	 */
	public RWInstance addTransactionReport(String nodeKey, String reportID, int transType,boolean applyChanges) throws WebObjectsException {
		generateDeltaForSetTransactionReport(nodeKey,reportID,transType);
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	/**
	 * Removal is an add with a null report ID, which omits both report tags.
	 */
	public RWInstance removeTransactionReport(String nodeKey, boolean applyChanges) throws WebObjectsException {
		return addTransactionReport(nodeKey, null, 0,applyChanges);
	}
	
	private void generateDeltaForSetTransactionReport(String nodeKey, String reportID, int transType) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXMLRWManipulationSetTransactionReport);
		addTreeTypeAndNodeKeyToDelta(nodeKey, delta);
		if(StringUtils.isNotEmpty(reportID)){
			delta.addValueTag("rw_transaction_report_id", reportID);
			delta.addValueTag("rw_transaction_report_type", transType);
		}
		delta.endDelta();
		rwInstance.forceApplyChanges();
	}

	private void addTreeTypeAndNodeKeyToDelta(String nodeKeyInfo,RWDelta delta)throws WebObjectsException {
		String sepKey = "\u001e";
		String treeType = null;
		String nodeKey = null;
		String controlKey = null;
		
		if(nodeKeyInfo.indexOf(sepKey) < 0) {
			treeType = "-1";
			nodeKey = nodeKeyInfo;
			RWUnitDef unit = getDefinition().findUnit(nodeKey);
			if(unit != null)nodeKeyInfo = unit.getKeyContext();			
		}
		
		if(nodeKeyInfo.indexOf(sepKey)!= -1){
			String[] sK = nodeKeyInfo.split(sepKey);
			treeType = sK[0];
			nodeKey = sK[1];
			if(sK.length >= 3) {
				controlKey = sK[2];
			}	
		} 
		delta.addValueTag("rw_tree_type",treeType);
		delta.addValueTag("rw_node_key",nodeKey);
		if(controlKey != null)delta.addValueTag("rw_control_key",controlKey);
	}
	
	public RWInstance setTransactionChangeType(String nodeKey, int transactionChangeType, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetTransactionChangeType);
		addTreeTypeAndNodeKeyToDelta(nodeKey, delta);
		delta.addValueTag("ctp", transactionChangeType);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	public RWInstance setAutomaticTransactionRecordNumber(String nodeKey, int automaticRecordNumber, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetAutomaticTransactionRecordNumber);
		addTreeTypeAndNodeKeyToDelta(nodeKey, delta);
		delta.addValueTag("atrn", automaticRecordNumber);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Handed to the deferred manipulator.
	 */
	public RWInstance updateTransactionData(String changesInfo, boolean applyChanges)throws WebObjectsException{
		this.rwInstance.getRWDeferredManipulatorImpl(true).addTransactionChanges(changesInfo);
		
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Parses the change XML with ChangeHandler, which writes deltas into the given delta as
	 * elements arrive and uses the locale for values; parse errors come out as SAXException.
	 */
	static void addTransactionChangesToDelta(RWDelta delta, String changesInfo, Locale loc)throws SAXException{
		ChangeHandler handler = new ChangeHandler(loc, delta);
		SAXSupport.getInstance().parse(changesInfo, handler);
	}

	public RWInstance performActionOnActionSelector(String nodeKey,int flags,boolean applyChanges)throws WebObjectsException{
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationPerformActionOnActionSelector);
		addTreeTypeAndNodeKeyToDelta(nodeKey, delta);
		delta.addValueTag("flags",flags );
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * index is zero-based here and written one-based. Example: index 0 is written as 1.
	 */
	public RWInstance addDocumentView(String viewname, int srciW, int srciH, int srcImgDens, int orientation,int index, boolean applyChanges)throws WebObjectsException
	{
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddDocumentView);
		delta.addValueTag("name", viewname);
		delta.addValueTag("srx", srciW);
		delta.addValueTag("sry", srciH);
		delta.addValueTag("sd", srcImgDens);
		delta.addValueTag("ori", orientation);
		delta.addValueTag("index", index + 1);		
		delta.endDelta();
		
		return applyChanges ? applyChanges() : rwInstance;
	}
	/**
	 * Same tags as addDocumentView under the edit method code.
	 */
	public RWInstance editDocumentView(String viewname, int srciW, int srciH, int srcImgDens, int orientation,int index, boolean applyChanges)throws WebObjectsException
	{
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationEditDocumentView);
		delta.addValueTag("name", viewname);
		delta.addValueTag("srx", srciW);
		delta.addValueTag("sry", srciH);
		delta.addValueTag("sd", srcImgDens);
		delta.addValueTag("ori", orientation);
		delta.addValueTag("index", index + 1);
		
		delta.endDelta();
		
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	/**
	 * The index tag is one-based, as in addDocumentView.
	 */
	public RWInstance removeDocumentView(int index, boolean applyChanges)throws WebObjectsException
	{
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveDocumentView);		
		delta.addValueTag("index", index + 1);		
		delta.endDelta();		
		return applyChanges ? applyChanges() : rwInstance;
	}
	
	/**
	 * Updates the in-memory current index, when views exist, before writing the one-based delta.
	 */
	public RWInstance setCurrentDocumentView(int index, boolean applyChanges)throws WebObjectsException
	{
		RWDefinitionImpl def = getDefinition();
		if(def.getDocumentViews() != null)
			def.getDocumentViews().setCurrentIndex(index);
		
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentDocumentView);
		
		delta.addValueTag("index", index + 1);
		
		delta.endDelta();
		
		return applyChanges ? applyChanges() : rwInstance;
	}	
	/**
	 * The form IDs are written by RWElementSelectorImpl into the delta started here.
	 */
	public RWInstance setControlAttributeForms(String gridTemplateKey,List<String> attributeFormIDs, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlAttributeForms);
		addTreeTypeAndNodeKeyToDelta(gridTemplateKey, delta);
		RWElementSelectorImpl.setControlAttributeFormsOnDelta(delta, attributeFormIDs);
		return applyChanges ? applyChanges() : rwInstance;
	}	
	public RWInstance setControlAttributeFormsDelimeter(String controlNodeKey,String delimiter, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlDelimiter);
		addTreeTypeAndNodeKeyToDelta(controlNodeKey, delta);
		RWElementSelectorImpl.setControlAttributeFormsDelimiterOnDelta(delta, delimiter);
		return applyChanges ? applyChanges() : rwInstance;
	}
	public RWInstance setControlAttributeFormsDisplayType(String controlNodeKey,int displayType, boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlAttributeFormDisplayOption);
		addTreeTypeAndNodeKeyToDelta(controlNodeKey, delta);
		RWElementSelectorImpl.setControlAttributeFormsDisplayTypeOnDelta(delta, displayType);
		return applyChanges ? applyChanges() : rwInstance;
	}
	/**
	 * Ascending is written as 1 or 0, and form_id only when given.
	 */
	public RWInstance addControlSort(String controlNodeKey, int sortType, boolean isAscending, int subtotalsPosition, String id, int type, String formId,boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddSort);
		addTreeTypeAndNodeKeyToDelta(controlNodeKey, delta);
		delta.addValueTag("sort_type", sortType);
		delta.addValueTag("is_ascending", isAscending ? "1" : "0");
		delta.addValueTag("subtotals_position", String.valueOf(subtotalsPosition));
		delta.addValueTag("unit_id", id);
		delta.addValueTag("unit_type", String.valueOf(type));
		if(StringUtils.isNotEmpty(formId)) {
			delta.addValueTag("form_id", formId);
		}
		
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}
	public RWInstance clearControlSorts(String controlNodeKey,boolean applyChanges) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearSorts);
		addTreeTypeAndNodeKeyToDelta(controlNodeKey, delta);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance;
	}

	/**
	 * Handed to the deferred manipulator; applies only when asked.
	 */
	public RWInstance setControlTexts(String controlNodeKey, List<String> texts,boolean forceApplyChanges) throws WebObjectsException {
		this.rwInstance.getRWDeferredManipulatorImpl(true).setControlTexts(controlNodeKey, texts);
		return forceApplyChanges?applyChanges():this.rwInstance;
	}
	
	/**
	 * dsSourceType is a numeric string parsed with Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException. fprms is always written and may be empty, followed by an auxiliary
	 * parameter at unit_position 1. The node key and tree type are optional. Applies at once.
	 */
	public RWInstance addShortcutMetric(String dsSourceID, String dsSourceType, String nodeKey,
			String nodeType, int funcType, int funcType2, List<WebObjectInfo> args)
			throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddShortcutMetric);
		delta.addValueTag("rw_data_set_id", dsSourceID);
		delta.addValueTag("rw_data_set_type", Integer.valueOf(dsSourceType).intValue());
		delta.addValueTag("function_type", funcType);
		if(funcType2 >= 0){
			delta.addValueTag("function_type_2", funcType2);
		}
		delta.addChild("fprms");
		if(args != null && !args.isEmpty()){
			for (WebObjectInfo woInfo : args) {
				delta.addChild("fprm");
				delta.addValueTag("unit_id", woInfo.getID());
				delta.addValueTag("unit_type", woInfo.getType());
				delta.closeElement();
			}
		}
		delta.closeElement();
		delta.addChild("auxiliary_parameter");
		delta.addValueTag("unit_position", "1");
		delta.closeElement();
		
		if(StringUtils.isNotEmpty(nodeKey)){
			delta.addValueTag("rw_node_key", nodeKey);
		}
		if(StringUtils.isNotEmpty(nodeType)){
			delta.addValueTag("rw_tree_type", nodeType);
		}
		
		delta.endDelta();
		return applyChanges();
	}
	
	
	/**
	 * Writes the source data set and, only when resetAttributeForms is non-empty, a target data
	 * set with objectTwoType; then one idp pair made of objectTwo and axForm. Applies at once.
	 */
	public RWInstance applyAttributeRemapping(String objectOne,int objectOneType, String resetAttributeForms, int objectTwoType,String objectTwo,String axForm) throws WebObjectsException{
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationApplyAttributeRemapping);
		delta.addValueTag("source_data_set_id", objectOne);
		delta.addValueTag("source_data_set_type",objectOneType);
		if(StringUtils.isNotEmpty(resetAttributeForms)){
			delta.addValueTag("target_data_set_id", resetAttributeForms);	
			delta.addValueTag("target_data_set_type", objectTwoType);	
		}
		delta.addChild("idps");
		delta.addChild("idp");
		delta.addAttribute("id1", objectTwo);
		delta.addAttribute("id2", axForm);
		delta.endDelta(); 	
		
		return applyChanges();
	}	
	
	
	public RWInstance applyAttributeLinking(boolean isLFG, String objectOne, String eleValue, String objectTwo, String formulaObject) throws WebObjectsException{
		String flags=isLFG?"1":"0";
		String[] afoArray=eleValue.split("\u001e");
		String[] seoArray=objectTwo.split("\u001e");
		String[] eleArray=formulaObject.split("\u001e");
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationEditDocumentLinks);				
		delta.addChild("als");
		
		for(int i=0; i<seoArray.length; i++){
			delta.addChild("al");
			delta.addAttribute("fg",flags);
				delta.addChild("at");
				delta.addAttribute("atid",objectOne);
				if(StringUtils.isNotEmpty(afoArray[i])) delta.addAttribute("frmid",afoArray[i]);
				delta.closeElement();
				delta.addChild("at");
				delta.addAttribute("atid",seoArray[i]);
				if(StringUtils.isNotEmpty(eleArray[i])) delta.addAttribute("frmid",eleArray[i]);
				delta.closeElement();
			delta.closeElement();
		} 
		
		delta.endDelta();
		 
		return applyChanges();
		
	}


	/**
	 * The definition's buffer when the definition is loaded, otherwise this manipulator's own.
	 */
	private RWDelta getDelta()
	{
		return this.rwInstance.getDefinitionImpl() != null ? this.rwInstance.getDefinitionImpl().getDelta() : getMyDelta();
	}

	/**
	 * Without a selector key the reset delta carries no node tags.
	 */
	public RWInstance resetSelections(String selectorNodeKey) throws WebObjectsException {
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationResetSelections);
		if(StringUtils.isNotEmpty(selectorNodeKey)) {
			addTreeTypeAndNodeKeyToDelta(selectorNodeKey, delta);
		}
		delta.endDelta();
		return applyChanges();
	}
	
	// Rebuild to validate expressions
	public String validateExpression(String coreTokenPositionInfo, boolean postManipulation, int manipulationFlag, int baseFormType) throws WebObjectsException 
	{
		// Builds its own rw_manipulations root with method 175, the raw token position XML, pm and
		// flags, and base_form_type only when positive. It goes straight to rebuild with USE_DELTA
		// but not RESET_AFTER, so pending deltas are not included and the instance is not reset;
		// the server's XML is returned.
		WebXMLBuilder xb=new WebXMLBuilder();
		xb.addChild("rw_manipulations");
		xb.addChild("rw_manipulation");
		xb.addChild("rw_manipulation_method");
		xb.addText(String.valueOf(175));
		xb.closeElement();
		xb.addRawXML(coreTokenPositionInfo);
	    xb.addChild("pm");
	    xb.addText(postManipulation?"1":"0");
		xb.closeElement();
		xb.addChild("flags");
	    xb.addText(String.valueOf(manipulationFlag));
		xb.closeElement();		
		if(baseFormType>0) {
			xb.addChild("base_form_type");
		    xb.addText(String.valueOf(baseFormType));
			xb.closeElement();
		}
		xb.closeElements("rw_manipulation", true);
		xb.closeElements("rw_manipulations", true);
		return rebuild(this.rwInstance.getResultSettings(), getStateID(), xb.getBuffer().toString(),RB_FLAG_USE_DELTA);
	}

	/**
	 * Checks the data set, then writes an add-derived-attribute delta into the manipulator buffer
	 * and applies. itknstrm is written only when isRaw is given, and bft only when formValueType
	 * is given. Only Boolean.TRUE inserts the formula as raw XML.
	 */
	public RWInstance addDerivedAttributeToDataSet(String dataSetId,String name,String formula, Integer formValueType, Boolean isRaw) throws WebObjectsException
	{
		RWInstance tmpInst=null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDerivedMetricToDataSet", new Object[]{dataSetId, name, formula, formValueType, isRaw});
			RWDataSet dataSet = getDefinition().getDataSetsImpl().getByKey(dataSetId);
			if (dataSet == null) throw new IllegalArgumentException("Wrong data set ID " + dataSetId);
			RWDelta delta = getMyDelta();
			delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddDerivedAttributeToDataset);
			delta.addValueTag("rw_data_set_id", dataSetId);
			delta.addValueTag("rw_data_set_type", dataSet.getSourceObject().getType());
			delta.addChild("base_form_formulas");			
				if (isRaw != null)
				{
					delta.addAttribute("itknstrm", isRaw.booleanValue() ? 1 : 0);
				}				
				delta.addChild("base_form_formula");
				if (formValueType != null)
				{
					delta.addAttribute("bft", formValueType.intValue());
				}
				
				if(isRaw != null && isRaw)	// We need to add formula as a raw XML token stream
				{
					delta.addRawXML(formula);
				}
				else
				{
					delta.addText(formula);
				}				
				delta.closeElement();
			delta.closeElement();
			delta.addValueTag("name", name);
			delta.endDelta();
			tmpInst = applyChanges();
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "addDerivedMetricToDataSet",tmpInst);
		}
		return tmpInst;
	}
	
	/**
	 * Builds a report_manipulation with method 120, the formula element, axis_name, unit_position
	 * and name, appends it to the grid's template delta and applies. The itknstrm and bft
	 * attributes follow the same rules as addDerivedAttributeToDataSet.
	 */
	public RWInstance addDerivedAttributeToTemplate(String unitKey, String name, int axis, int position, String formula,Integer formValueType, Boolean isRaw) throws WebObjectsException
	{
		RWInstance resInst=null;
		try
		{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, "addDerivedMetricToTemplate", new Object[]{unitKey, name, Integer.valueOf(axis), Integer.valueOf(position), formula, formValueType, isRaw});
		WebXMLBuilder xb=new WebXMLBuilder();
		xb.addChild("report_manipulation");
		xb.addValueTag("report_manipulation_method", 120);
		xb.addChild("base_form_formulas");
			if(isRaw != null)
			{
				xb.addAttribute("itknstrm", isRaw.booleanValue() ? 1 : 0);
			}		
				xb.addChild("base_form_formula");
				if (formValueType != null)
				{
					xb.addAttribute("bft", formValueType.intValue());
				}
			
			if(isRaw != null && isRaw)	// We need to add formula as a raw XML token stream
			{
				xb.addRawXML(formula);
			}
			else
			{
				xb.addText(formula);
			}		
			xb.closeElement();
		xb.addValueTag("axis_name", axis);
		xb.addValueTag("unit_position", position);
		xb.addValueTag("name", name);				
		xb.closeElements("report_manipulation", true);
		
		WebTemplateImpl template = (WebTemplateImpl)((RWGridGraphDefImpl)getDefinition().findUnitImpl(unitKey)).getViewInstance().getTemplate();
		WebTemplateDelta templateDelta = template.getTemplateDelta();			
		templateDelta.appendStr(xb.getBuffer());
		resInst = applyChanges();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, "addDerivedMetricToTemplate", resInst);
		}	
		return resInst;
		
	}

	/**
	 * Same data set lookup as changeDerivedMetric; the name is set through the user attribute
	 * object and applied. An unknown key throws IllegalArgumentException.
	 */
	public RWInstance changeDerivedAttributeName(String attributeKey, String dataSetID, String name)
			throws WebObjectsException
	{
		RWInstance inst = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.entering(CLASSNAME, "changeDerivedAttributeName",new Object[]{attributeKey, dataSetID, name});
			RWDataSet dataSet;
			if(!StringUtils.isEmpty(dataSetID))
			{
				dataSet = getDefinition().getDataSets().getByKey(dataSetID);
				if (dataSet == null)
					throw new IllegalArgumentException("Data set ID '" + dataSetID + "' does not correspond to any associated data set");
			}
			else
			{
				dataSet = getDefinition().getDataSets().getDefault();
			}
			RWUserAttribute userAttribute = dataSet.getUserAttributes().get(attributeKey);
			if(userAttribute != null)
			{
				userAttribute.setName(name);
			}
			else
			{
				throw new IllegalArgumentException("Could not find derived metric with key '" + attributeKey + "'");
			}			
			inst = applyChanges();			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "changeDerivedMetric",inst);
		}
		return inst;
	}

	/**
	 * Same lookup; the form is added through the user attribute object, and applyNow decides
	 * whether to apply or return the current instance.
	 */
	public RWInstance addFormToDerivedAttribute(String attributeKey, String dataSetID, String formName, String name, Integer valueType,String formula, Integer ordinal,boolean applyNow) throws WebObjectsException
	{
		RWInstance inst = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.entering(CLASSNAME, "changeDerivedAttributeName",new Object[]{attributeKey, dataSetID, formName, name, formula, ordinal, valueType});
			RWDataSet dataSet;
			if(!StringUtils.isEmpty(dataSetID))
			{
				dataSet = getDefinition().getDataSets().getByKey(dataSetID);
				if (dataSet == null)
					throw new IllegalArgumentException("Data set ID '" + dataSetID + "' does not correspond to any associated data set");
			}
			else
			{
				dataSet = getDefinition().getDataSets().getDefault();
			}
			RWUserAttribute userAttribute = dataSet.getUserAttributes().get(attributeKey);
			if(userAttribute != null)
			{
				userAttribute.addForm(formName, name, valueType, formula, ordinal);
			}
			else
			{
				throw new IllegalArgumentException("Could not find derived metric with key '" + attributeKey + "'");
			}			
			inst = applyNow ? applyChanges() : this.rwInstance;			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "changeDerivedMetric",inst);
		}
		return inst;
	}

	/**
	 * Same lookup; the form update goes through the user attribute object with all arguments
	 * passed as given, then applies.
	 */
	public RWInstance updateDerivedAttributeForm(String attributeKey, String dataSetID, String oldFormName, String newFormName, String formula, Integer valueType, Boolean isRaw, Boolean overrideImplicitlyAddedForm)
	throws WebObjectsException
	{
		RWInstance inst = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.entering(CLASSNAME, "changeDerivedAttributeName",new Object[]{attributeKey, dataSetID, oldFormName, newFormName, formula, valueType, isRaw, overrideImplicitlyAddedForm});
			RWDataSet dataSet;
			if(!StringUtils.isEmpty(dataSetID))
			{
				dataSet = getDefinition().getDataSets().getByKey(dataSetID);
				if (dataSet == null)
					throw new IllegalArgumentException("Data set ID '" + dataSetID + "' does not correspond to any associated data set");
			}
			else
			{
				dataSet = getDefinition().getDataSets().getDefault();
			}
			RWUserAttribute userAttribute = dataSet.getUserAttributes().get(attributeKey);
			if(userAttribute != null)
			{
				userAttribute.updateForm(oldFormName, newFormName,formula, valueType, isRaw, overrideImplicitlyAddedForm);
			}
			else
			{
				throw new IllegalArgumentException("Could not find derived metric with key '" + attributeKey + "'");
			}			
			inst = applyChanges();			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "changeDerivedMetric",inst);
		}
		return inst;
	}

	/**
	 * Same lookup; the named form is removed through the user attribute object, then applies.
	 */
	public RWInstance removeFormFromDerivedAttribute(String attributeKey, String dataSetID, String name)
	throws WebObjectsException 
	{
		RWInstance inst = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.entering(CLASSNAME, "changeDerivedAttributeName",new Object[]{attributeKey, dataSetID, name});
			RWDataSet dataSet;
			if(!StringUtils.isEmpty(dataSetID))
			{
				dataSet = getDefinition().getDataSets().getByKey(dataSetID);
				if (dataSet == null)
					throw new IllegalArgumentException("Data set ID '" + dataSetID + "' does not correspond to any associated data set");
			}
			else
			{
				dataSet = getDefinition().getDataSets().getDefault();
			}
			RWUserAttribute userAttribute = dataSet.getUserAttributes().get(attributeKey);
			if(userAttribute != null)
			{
				userAttribute.removeForm(name);
			}
			else
			{
				throw new IllegalArgumentException("Could not find derived metric with key '" + attributeKey + "'");
			}			
			inst = applyChanges();			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))Log.logger.exiting(CLASSNAME, "changeDerivedMetric",inst);
		}
		return inst;
	}

	/**
	 * Sets the properties of a metric on the template of the given grid.
	 * Nothing is done if the metric is not found on the template.
	 */
	public RWInstance setTemplateUnitProperties(String nodeKey, int tree, String objectID, int type, boolean applyChanges) throws WebObjectsException {
			
		// unitKey must name a grid/graph; enabled template metrics are searched first, then
		// disabled ones.
		WebTemplateImpl template = (WebTemplateImpl)((RWGridGraphDef)getDefinition().findUnit(nodeKey)).getViewInstance().getTemplate();
		WebTemplateMetricImpl metric = (WebTemplateMetricImpl)template.getTemplateMetrics().getItemById(objectID);
		if(metric == null)
			metric =  template.getDisabledMetricImpl(objectID);
		
		// The metric writes its properties into the manipulator delta after the addressing and
		// unit tags.
		if(metric != null){
			RWDelta delta = getMyDelta();
			delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetUnitPropertiesInTargetFolder);
			delta.addValueTag("rw_tree_type", tree);
			delta.addValueTag("rw_node_key", nodeKey);	
			delta.addValueTag("unit_id", objectID);
			delta.addValueTag("unit_type", type);
			metric.addPropertiesDelta(delta, false);
			delta.endDelta();
		}
		else
			return rwInstance;
		return applyChanges ? applyChanges() : rwInstance;
		

	}
	
	/**
	 * Same one-shot rebuild as validateExpression, with validate_type 1, flags 65536 and the token
	 * stream writing its own XML; pending deltas are not included and the instance is not reset.
	 */
	public String validateLocalTransactionExpression(WebTokenStream tokenStream, String offTransactionKey, String nodeKey) throws WebObjectsException {
		WebXMLBuilder xb=new WebXMLBuilder();
		
		xb.addChild("rw_manipulations");
			xb.addChild("rw_manipulation");
				xb.addValueTag("rw_manipulation_method",175);
				xb.addValueTag("rw_off_transaction_key",offTransactionKey);
				xb.addValueTag("rw_node_key", nodeKey);
				xb.addValueTag("validate_type",1);
				xb.addValueTag("flags", 65536);
				((WebTokenStreamImpl) tokenStream).buildXML(xb);
			xb.closeElements("rw_manipulation", true);
		xb.closeElements("rw_manipulations", true);
		
		return rebuild(this.rwInstance.getResultSettings(), getStateID(), xb.getBuffer().toString(),RB_FLAG_USE_DELTA);
	}
	
	public RWInstance applyTheme(String themeID, boolean applyChanges) throws WebObjectsException
	{
		((RWUnitDefImpl)getDefinition().getRootSectionImpl()).addDeltas(true);

		// The root section's addDeltas(true) runs before the theme delta is written.
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetPreferredTheme);
		delta.addChild("set_theme");
		delta.addAttribute("thmid", themeID);
		delta.closeElement();
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance; 
	}
		
	public RWInstance applyThemeOnNode(String themeId, RWUnitDef unit, boolean link,boolean applyChanges) throws WebObjectsException {
		// Units of type 111 are cast to RWControlDef and addressed by their control node key;
		// other units use their node key.
		String nodeKey = unit.getType() == 111 ? ((RWControlDef)unit).getControlNodeKey() : ((RWUnitDefImpl)unit).getNodeKey();
		((RWUnitDefImpl)unit).addDeltas(true);
		
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetPreferredThemeOnNode);
		delta.addChild("set_theme");
		delta.addAttribute("thmid", themeId);
		delta.closeElement();
		delta.addValueTag("rw_tree_type", unit.getTreeType());
		delta.addValueTag("rw_node_key", nodeKey);
		delta.addValueTag("linkthm", link ? 1 : 0);	
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance; 
	}
	
	public RWInstance removeThemeOnNode(RWUnitDef unit,boolean applyChanges)throws WebObjectsException {
		// Same node-key choice as applyThemeOnNode.
		String nodeKey = unit.getType() == 111 ? ((RWControlDef)unit).getControlNodeKey() : ((RWUnitDefImpl)unit).getNodeKey();
		RWDelta delta = getDelta();
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemovePreferredThemeOnNode);
		delta.addValueTag("rw_tree_type", unit.getTreeType());
		delta.addValueTag("rw_node_key", nodeKey);
		delta.endDelta();
		return applyChanges ? applyChanges() : rwInstance; 
	}
	
	/**
	 * Delegates to the instance and returns it without a rebuild here.
	 */
	public RWInstance forceApplyChanges() {
		rwInstance.forceApplyChanges();
		return rwInstance;
	}
	
	/**
	 * SAX handler state: each gr element sets gridXML and gridTreeTypeAndNodeKey, and each cli
	 * sets columnXML, for the updt and mark elements that follow. A gr or cli must therefore come
	 * before the elements that use it.
	 */
	private static class ChangeHandler extends AbstractHandler{
		private static final String GRID="gr";
		private static final String COLUMN_INFO="cli";
		private static final String RWFIELD="rwf";
		private static final String COLUMNS="columns";
		private static final String UPDATE="updt";
		private static final String DATATYPE="dt";
		private static final String VALUE="value";
		private static final String MARK="mark";
		private static final String CONTROL_KEY="rw_control_key";
		private static final String RW_TREE_TYPE="rw_tree_type";
		private static final String RW_NODE_KEY="rw_node_key";
		private static final String ELEMENT_ID="element_id";
		private String gridXML;
		private String gridTreeTypeAndNodeKey;
		private String columnXML;
		/**
		 * One builder reused for every fragment; each helper reads and resets it, and getValueTags
		 * also resets it first, so fragments do not mix.
		 */
		private XMLBuilder xb=new XMLBuilder();
		private Locale loc;
		private RWDelta delta;
		ChangeHandler(Locale loc,RWDelta delta){
			this.loc=loc;
			this.delta=delta;
		}

		/**
		 * updt joins grid, column and its own tags into one delta of type 109. rwf first drops the
		 * remembered grid addressing so its control tags use its own attributes. mark joins grid
		 * and its own tags. Other elements are ignored.
		 */
		@Override
		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attrs) throws Exception {
			if(GRID.equals(localName)){
				this.gridXML=getValueTags(attrs);
				this.gridTreeTypeAndNodeKey=getTreeTypeAndNodeKey(attrs);
			}
			else if(COLUMN_INFO.equals(localName)){
				this.columnXML=getValueTags(attrs);
			}
			else if(UPDATE.equals(localName)){
				// The control-element delta, type 63, is written before the update delta of the
				// same element.
				addCurrentElementTagsAndResetXB(attrs);
				addUpdate(this.gridXML+this.columnXML+getValueTags(attrs));
			}
			else if(RWFIELD.equals(localName)){
				this.gridTreeTypeAndNodeKey=null;
				addCurrentElementTagsAndResetXB(attrs);
				addUpdate(getValueTags(attrs));
			}
			else if(MARK.equals(localName)){
				addUpdate(this.gridXML+getValueTags(attrs));
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName)
				throws Exception {
		}
		
		/**
		 * Every update is a raw-XML delta of type 109.
		 */
		private void addUpdate(String managedXML){
			addXMLToDelta(managedXML, 109);
		}
		
		private void addXMLToDelta(String xml,int deltaType){
			this.delta.startDelta(deltaType);
			this.delta.addRawXML(xml);
			this.delta.endDelta();
		}
		/**
		 * Does nothing for elements without rw_control_key. Writes the remembered grid addressing,
		 * or the element's own tree type and node key, then the control key and element_id inside
		 * element_ids_collection, as a delta of type 63.
		 */
		private void addCurrentElementTagsAndResetXB(AttributesXt attrs){
			if(attrs.getValue(CONTROL_KEY)==null){
				return;
			}
			if(this.gridTreeTypeAndNodeKey!=null){
				this.xb.addRawXML(this.gridTreeTypeAndNodeKey);
			}
			else{
				addTreeTypeAndNodeKeyToXB(attrs);
			}
			addValueTagFromAttributes(attrs, CONTROL_KEY);
			this.xb.addChild("element_ids_collection");
			addValueTagFromAttributes(attrs, ELEMENT_ID);
			this.xb.closeElement();
			addXMLToDelta(getStringAndResetXB(), 63);
		}
		/**
		 * Each attribute becomes a value tag, except that columns is raw XML, dt and value are
		 * held back, and element_id is dropped. value is written last and only when both value and
		 * dt are present; without a control key a non-empty value is first converted for the
		 * handler's locale. Example: attributes row=2 and value=x with no dt give only
		 * <row>2</row>.
		 */
		private String getValueTags(AttributesXt attrs) throws SAXException, WebObjectsException{
				this.xb.reset();
			    int length=attrs.getLength();
			    int dt=-1;
			    String v=null;
			    for(int i=0;i<length;i++){
			    	String localName=attrs.getLocalName(i);
			    	if(COLUMNS.equals(localName)){
			    		this.xb.addRawXML(attrs.getValue(localName));
			    	}
			    	else if(DATATYPE.equals(localName)){
			    		dt=attrs.getIntValue(localName);
			    	}
			    	else if(VALUE.equals(localName)){
			    		v=attrs.getValue(localName);
			    	}
			    	else if(!ELEMENT_ID.equals(localName)){
			    		this.xb.addValueTag(localName, attrs.getValue(localName));
			    	}
			    }
			    if(v!=null && dt!=-1){
			    	if(attrs.getValue(CONTROL_KEY)==null){
			    		try {
							if(v.length()>0){
								v=FormatUtils.parseInputForIServer(v,dt,this.loc);
							}
						} catch (ParseException e) {
							throw new WebObjectsException(e);
						}
			    	}
			    	this.xb.addValueTag(VALUE, v);
			    }
			    return getStringAndResetXB();
		}
		
		/**
		 * Returns the element's tree type and node key tags as a string and clears the builder.
		 */
		private String getTreeTypeAndNodeKey(AttributesXt attrs){
			addTreeTypeAndNodeKeyToXB(attrs);
			return getStringAndResetXB();
		}
		private void addTreeTypeAndNodeKeyToXB(AttributesXt attrs){
			addValueTagFromAttributes(attrs, RW_TREE_TYPE);
			addValueTagFromAttributes(attrs, RW_NODE_KEY);
		}
		/**
		 * Attributes that are absent produce no tag.
		 */
		private void addValueTagFromAttributes(AttributesXt attrs,String tag){
			String value=attrs.getValue(tag);
			if(value!=null){
				this.xb.addValueTag(tag, value);
			}
		}
		/**
		 * Reads the builder and resets it so the next fragment starts empty.
		 */
		private String getStringAndResetXB(){
			String xml=this.xb.toString();
			this.xb.reset();
			return xml;
		}
	}
}
