/*
 * Represents one executed report on the client. It asks the report server for execution results
 * keyed by message ID and state ID, polls until the status settles when the instance is not
 * asynchronous, and parses the returned XML or stream into report data, prompts, template,
 * filters, working set and property groups. Most getters load lazily through ensureData, which
 * either runs a full populate with one more result flag OR'd in or, once populated, fetches only
 * the data for the missing flag. User changes gather in the report delta, the filters, the
 * template and the property group list, and buildDelta turns them into report_manipulation XML.
 * Setting a different execution mode leaves _lastExecutionMode behind, so the next pollStatus or
 * pollStatusOnly rebuilds through the report manipulator and copies the resulting temporary
 * instance's state back into this one. doFlatState writes or reads a token stream in a fixed field
 * order, and doXMLState writes the XML state.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.EnumDSSXMLStatus;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IResultsAsStream;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.ResultHelper;
import com.ralrerix.webapi.StringWrapper;

import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Client-side representation of a report instance. Its methods can be used to examine
 * the results of report execution and to manipulate the report object.
 */
class WebReportInstanceImpl extends WebResultSetInstanceImpl
		implements WebReportInstance, WorkingSetHost {

	/**
	 * Passed as the source class to every logp call in this class.
	 */
	private static final String CLASSNAME = WebReportInstanceImpl.class.getName();

	/**
	 * Property set name that getVisualizationSettings looks up under object type 1. The lookup is
	 * non-strict, so a report without this set gets null settings.
	 */
	private static final String VISUALIZATION_PROP_SET_NAME = "Visualization";
	
	/**
	 * Base filter, created by getBaseFilter. getBaseFilter checks it again for null after
	 * ensureData, so result parsing can also fill it. When it is non-null and modified, buildDelta
	 * writes it with manipulation method 39.
	 */
	WebFilterCustomGroupImpl baseFilter;
	/**
	 * View filter, created or parsed in the same way through getFilter. When modified, buildDelta
	 * writes it with manipulation method 40.
	 */
	WebFilterCustomGroupImpl viewFilter;
	/**
	 * Units queued by ensureAdditionToWorkingSet while no working-set folder exists.
	 * getWorkingSetFolder drains and clears the list, and doXMLState saves a non-empty list as
	 * workingset_to_be_added.
	 */
	SimpleList wsUnitsToAdd;
	/**
	 * Loaded by getWorkingSet through ensureData, or created empty by getWorkingSet and
	 * getWorkingSetImpl. getUnitLimit and several limit and expansion methods read this field
	 * directly, so it must already be set when they are called.
	 */
	WebWorkingSetImpl workingSet;

	/**
	 * Collects manipulations such as limits, view and base forms, base units, abbreviation and
	 * datamart removal. buildDelta and doXMLState serialize it, and copyFromTemp replaces it with
	 * the temporary instance's delta.
	 */
	WebReportDelta delta;

	private WebTable sourceTable;
	
	/**
	 * Display mode passed to the server's SaveAs in doSaveAs and directSave. directSave overwrites
	 * it on each call.
	 */
	private int saveAsDisplayMode = 1;
	

	/**
	 * Created once by getGraphObjectImpl. flushUserCache empties its data cache but keeps the
	 * object, and doFlatState saves its image type.
	 */
	private WebGraphImpl webGraph;

	/**
	 * Parsed results. When null, getResults runs populate. flushUserCache resets it to null, and
	 * the drill helpers swap it out briefly while they parse side data.
	 */
	WebReportDataImpl reportData;
	protected WebPropertyGroupList propertyGroupList;
	
	/**
	 * Cached answer for isPrompted(true), kept apart from the inherited isPrompted value used by
	 * isPrompted(false). MAYBE means the answer has not been worked out yet.
	 */
	EnumTriStateIndicator isDormantPrompted = EnumTriStateIndicator.MAYBE;
	
	private WebReportResultSettingsImpl resultSettings;
	private WebVisualizationSettings visualizationSettings;
	WebResultWindowImpl resultWindow;
    
	private WebViewMediaSettingsImpl viewMediaSettings;
	/**
	 * Loaded from the report definition on first getIconPath. A change made through setIconPath
	 * sets isIconPathModified, which makes buildDelta write an "icp" object manipulation.
	 */
	private String iconPath;
	private boolean isIconPathModified = false;

	/**
	 * Set by getTemplate, getBaseFilter and getFilter. Stage 2 of doXMLState then saves the object
	 * even when it is unmodified.
	 */
	private boolean templateAccessed;
	private boolean baseFilterAccessed;
	private boolean viewFilterAccessed;

	/**
	 * True once handlePrompts or populateReportData has parsed a response. ensureData uses it to
	 * choose between a full populate and populateMissingData.
	 */
	private boolean populated;

   
	/**
	 * Set true by flushUserCache and false by onParsingEnd.
	 */
	boolean isStale ;
	
	WebDrillInstanceImpl drillInstance;


	private WebReportManipulationImpl reportManipulator;

	/**
	 * Parsing context replaced by every createObjectInfo call. copyFromTemp points its ri back to
	 * the receiving instance so that parsing callbacks reach the right owner.
	 */
	WebReportInstanceObjectInfo parsingContext;

	
    /**
     * Tri-state datamart flag. While it is MAYBE, isDatamart and getDatamartInfo fetch result flag
     * 0x20000000 (536870912) so that parsing can settle it.
     */
    EnumTriStateIndicator isDatamart;

	private WebDatamartImpl datamart;
	
	private WebMDXCube mdxCube;
	
	/**
	 * stateAtt is read only when isStateAttPresent is true; isDrilled tests its bit 0x4000000
	 * (67108864).
	 */
	boolean isStateAttPresent = false;
	int stateAtt;
	
	/**
	 * Stored and returned as given; this class does not read it anywhere else.
	 */
	private int sourceRestriction;
	
	/**
	 * Two slots indexed by image type, each filled lazily by getGraphLabelsImpl. An index other
	 * than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	private WebGraphLabelsImpl[] graphLabels = new WebGraphLabelsImpl[2];

    /**
     * When _lastExecutionMode holds this value, needToRebuild returns true, and isModeSwitched is
     * true whenever the current mode is not -1.
     */
    private static final int UNINITIALIZED_EXECUTION_MODE = -1;

	/**
	 * Set true whenever a server results call throws and false when one succeeds.
	 * validateResultOrErrorStatus skips or ends its status check while it is true.
	 */
	private boolean instanceInError = false;
	
	/**
	 * Flags, extendable parameters and window settings of the last populateFromServer request that
	 * produced prompts or results. getResultsXML replays this request instead of building a new
	 * one. flushUserCache clears all three.
	 */
	private int populateResultFlags;
	private String populateExtParams;
	private String populateWindoSettings;

	/**
	 * Raw result text cached by getResultsXML. While it is non-null, populate parses it instead of
	 * calling the server, and flushUserCache clears it.
	 */
	private String resultCache;
	 /**
	  * Export settings for the current export mode. setExecutionMode drops them when the mode
	  * changes, and getExportSettings recreates them lazily.
	  */
	 private WebReportExportSettingsImpl  _exportSettings;

	/**
	 * Chooses populateFromReport or populate in populatePrompts. isPrompted clears it only while
	 * it parses an external answer list and restores it in a finally block.
	 */
	private boolean useReportPromptHandler = true;

    /**
     * Merged result XML used in HTML export mode. It is built once by populateMergedXML and
     * cleared by flushUserCache.
     */
    private String mergedReportXMLCache;

    boolean isRepromptable;
    
    /**
     * _executionSettings holds the requested mode and _lastExecutionMode the mode the server
     * results were last built for. Any difference counts as a mode switch that pollStatus and
     * pollStatusOnly resolve by rebuilding.
     */
    private WebReportExecutionSettingsImpl _executionSettings;	
	int _lastExecutionMode;

	String cubeName;
	
	/**
	 * Instantiates a new WebReportInstanceImpl object.
	 *
	 * @param factory the objects factory
	 * @param messageID the MessageID of the instance
	 * @param stateID the StateID of the instance
	 */
	WebReportInstanceImpl(WebObjectsFactory factory,
			                             String messageID,
			                             int stateID) {
		// Sets up the message for the given IDs, default result and save flags, default execution
		// settings and an empty delta. Nothing is fetched from the server until a getter or poll
		// needs it.
		super(factory, messageID);
		gridWidths = new ReportGridWidthsImpl();

		resultSettings = new WebReportResultSettingsImpl(this);

		// Default save flags. directSave replaces them with 96 when it is called with flags -1.
		saveAsFlags = 6;
		propertyGroupList = new WebPropertyGroupList(this.factory);
		// Bit 0x80000000 alone makes resultFlagsValidForDrilling true. 0x20 is the bit
		// setResultFlags always adds, so a fresh instance already matches what setResultFlags
		// would store.
		resultFlags = 0x80000020;
		initMessageInfo(messageID, stateID);

		this.propertyGroupList = new WebPropertyGroupList(this.factory);
		this.resultSettings.setColumnWidthEnabled(true);
	    this._executionSettings = new WebReportExecutionSettingsImpl(EnumWebReportExecutionModes.REPORT_MODE_DEFAULT);
	    // isModeSwitched compares the current mode with this value, so setting a mode other than 1
	    // afterwards counts as a switch.
	    this._lastExecutionMode = 1;
		
		delta = new WebReportDelta(this.factory);
		this.isDatamart = EnumTriStateIndicator.MAYBE;
		
		this.visualizationSettings = null;
		this.sourceRestriction = 0;
	}

	

	/**
	 * Creates the inbox message for this instance and marks it unpopulated, so the first
	 * getMessageObject(true) fetches its details. A state ID of -1 also makes the message's state
	 * ID immutable.
	 */
	private void initMessageInfo(String messageID, int stateID) {
		inboxMessage = new WebReportMessageImpl(factory, messageID, this);
		((WebReportMessageImpl)inboxMessage).setStateID(stateID);
		if (stateID == -1) {
			((WebReportMessageImpl)inboxMessage).setStateIDImmutable(true);
		}
		((WebReportMessageImpl)inboxMessage).setPopulated(false);
	}
	
	void setSourceRestriction(int sourceRestriction) {
		this.sourceRestriction = sourceRestriction;
	}

	int getSourceRestriction() {
		return this.sourceRestriction;
	}
	
	WebReportInstanceObjectInfo getParsingContext() {
		return parsingContext;
	}

    /**
     * Returns a summary expression of the limits for the given index.
     * 
     * @param  index  index of the summary
     * @throws WebObjectsException  if there is a problem building the summary
     */
	@Override
	public WebExpression getLimitSummary(int index) throws WebObjectsException {
		// Builds the summary on each call from this instance and the index; nothing is cached
		// here.
		return LimitExpressionFactory.newSummary(this, index);
	}
	
	@Override
	public WebExpression getUnitLimit(WebObjectInfo unit) {
		// Returns null when the unit has no limit object in the working set. Unlike setUnitLimit,
		// this method does not load the working set first.
		WebObjectInfoImpl objectInfo = workingSet.findLimitObject(unit.getID());
		if (objectInfo != null) {
			return objectInfo.getWorkingSetInfo(workingSet).getLimitExpression();
		} else {
			return null;
		}
	}
	
	@Override
	public void setUnitLimit(WebObjectInfo unit, WebExpression limit) {
		// getWorkingSet may execute the report to load the working set. Its checked exception is
		// rethrown unchecked because the interface method declares none.
		try {
			getWorkingSet();
		} catch (WebObjectsException e) {
			throw new MSTRUncheckedException(e);
		}
		WebObjectInfoImpl objectInfo = workingSet.findLimitObject(unit.getID());
		// A unit not yet known to the working set is registered as disabled, and the caller's own
		// object then carries the limit expression.
		if (objectInfo == null) {
			workingSet.addToDisabled((WebObjectInfoImpl) unit);
			objectInfo = (WebObjectInfoImpl) unit;
		}
		// The limit is stored on the unit's working-set info for this working set, then recorded
		// in the delta so that the next buildDelta sends it to the server.
		objectInfo.getWorkingSetInfo(workingSet).setLimitExpression((WebExpressionImpl) limit);
		// record the change in the report delta
		getDelta().appendAddLimitToBase(objectInfo,
				(WebExpressionImpl) limit);
		
	}
	
    /**
     * Remove limit expression from the unit.
     * Does nothing if the unit has no limit.
     * @param unitID
     */
	@Override
	public void removeUnitLimit(String unitID) {
		// getLimitObject's result is used without a null check, so the unit must already be
		// present in the working set.
		WebObjectInfoImpl objectInfo = workingSet.getLimitObject(unitID);
		// The delta entry is appended only when a limit existed, so removing twice adds no second
		// removal entry.
		if (objectInfo.getWorkingSetInfo(workingSet).getLimitExpression() != null) {
			objectInfo.getWorkingSetInfo(workingSet).removeLimitExpression();
			getDelta().appendRemoveLimitFromBase(objectInfo);
		}
	}
	
    
	@Override
	public void setDefaultExpansionLevel(WebAttribute unit, int level) {
		// The level is stored on the unit's working-set info and also appended to the delta so the
		// server applies it on the next rebuild.
		WebObjectInfoImpl objectInfo = workingSet.getLimitObject(unit.getID());
		objectInfo.getWorkingSetInfo(workingSet).setDefaultExpansionLevel(level);
		getDelta().appendSetDefaultExpansionLevel(objectInfo, level);
	}


	@Override
	public int getDefaultExpansionLevel(WebAttribute unit) {
		// Reads from the working-set info of the unit, so the working set must already be loaded.
		WebObjectInfoImpl objectInfo = workingSet.getLimitObject(unit.getID());
		return objectInfo.getWorkingSetInfo(workingSet).getDefaultExpansionLevel();
	}
	
	@Override
	public boolean isExpansionLevelInhereted(WebAttribute unit) {
		WebObjectInfoImpl objectInfo = workingSet.getLimitObject(unit.getID());
		return objectInfo.getWorkingSetInfo(workingSet).isExpansionLevelInhereted();
	}

	@Override
	public WebDerivedElements getDerivedElements(WebAttribute unit)
			throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException {
		WebDerivedElements derivedElements;
		// cube templates (type 8) keep derived elements on the template attribute
		if (this.getResults().getType() == 8) {
			// The template unit's target is cast to WebTemplateAttribute, so the unit has to sit
			// on the template as an attribute.
			WebTemplateAttribute ta = (WebTemplateAttribute) getTemplate().getTemplateUnit(unit).getTarget();
			derivedElements = ta.getDerivedElements();
		} else {
			// For other result types, getWorkingSet may execute the report to load the working set
			// first.
			derivedElements = getWorkingSet().getDerivedElements(unit);
		}
		return derivedElements;
	}
	
    /**
     * Returns the byte array for the PDF export of the report.
     * The execution mode must be set to PDF beforehand.
     *
     * @return the byte array for the PDF data
     */
	@Override
	public byte[] getPDFData() throws WebObjectsException {
    	// Only PDF mode is accepted here. In any other mode IllegalArgumentException is thrown
    	// before the server is contacted.
    	if (_executionSettings.getExecutionMode() != EnumWebReportExecutionModes.REPORT_MODE_PDF) {
    		throw new IllegalArgumentException("Please set a valid execution mode before retrieving pdf data");
    	}
    	
    	// Format 2 is the same value getExportFormat and getFormatFromExecMode map PDF mode to.
    	return getExportData(2);
    }
    
	/**
	 * The common code for getting the exported data for the report. This method is used
	 * for both {@link WebReportInstance#getPDFData() getPDFData()} and {@link WebReportInstance#getExcelBinaryData() getExcelBinaryData()}.
	 * @param format exported data format
	 * @return exported data as a byte array
	 * @throws WebObjectsException if there is a problem
	 */
	private byte[] getExportData(int format) throws WebObjectsException {
		// Polls once if needed and throws if the export is still not in result status.
		ensureExportDataReady();

		try {
			IDSSXMLReportServer rs = WebUtils.getReportServer();
			IntWrapper newState = new IntWrapper();
			// The server call returns the whole export as one byte array, and that array goes
			// straight to the caller.
			return rs.BinaryExportAsync(factory.getIServerSession().getSessionID(), getMessageID(), format, newState);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

    /**
     * Sends the export data directly to an IContentConsumer.
     * 
     * @param writer  the IContentConsumer object to which the data will be sent
     * @exception WebObjectsException      if there is a problem during data transfer
     */
	@Override
	public void sendExportData(IContentConsumer writer) throws WebObjectsException {

		// Same readiness check as getExportData, but the bytes are streamed into the consumer
		// instead of being returned.
		ensureExportDataReady();

		try {
			IDSSXMLReportServer rs = WebUtils.getReportServer();
			// The format comes from the execution mode, so an unsupported mode throws
			// UnsupportedOperationException before any data is sent.
			int format = getExportFormat();
			rs.SendBinaryData(factory.getIServerSession().getSessionID(), getMessageID(), format, writer);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Maps the execution mode to a server export format: PDF gives 2, Excel gives 1, Flash gives
	 * 7, and mode 4 defers to the export settings' own format type. getFormatFromExecMode instead
	 * maps mode 4 to a fixed 3 and throws IllegalStateException for unknown modes.
	 */
	private int getExportFormat() {
		int format;
		switch (_executionSettings.getExecutionMode()) {
			case EnumWebReportExecutionModes.REPORT_MODE_PDF:
			format = 2;
			break;
			case EnumWebReportExecutionModes.REPORT_MODE_EXCEL:
			format = 1;
			break;
			case 4:
				format = getExportSettings().getFormatType();
			break;
			case EnumWebReportExecutionModes.REPORT_MODE_FLASH:
			format = 7;
			break;
			default:
				throw new UnsupportedOperationException("Exporting is not supported for ExecutionMode " + _executionSettings.getExecutionMode());
		}
		return format;
	}

	/**
	 * Polls at most once. For example, a status still pending after that single poll causes an
	 * immediate WebObjectsException and no further waiting.
	 */
	private void ensureExportDataReady() throws WebObjectsException {
		if (!isResultStatus()) {
			pollForStatus();
		}
		if (!isResultStatus()) {
			throw new WebObjectsException("The result of the export is not ready. Current status is " + status
					+ "Please poll for status before trying to retrieve export results");
		}
	}
	

	@Override
	public WebGridData getGridData() throws WebObjectsException {
		// getResults populates the report on first use, so this call may go to the server.
		WebReportData result = this.getResults();
	    Log.logger.logp(Level.FINE, CLASSNAME, "getGridData", "Property value", result);
	    return result;
	}

	/**
	 * Sets the execution mode from the populated inbox message, if that message is saved in the
	 * inbox. Mode 1 is used when the message cannot be read, is not saved, or carries no export
	 * settings, and _executionSettings is always replaced at the end.
	 */
	void initializeModeFromMessage(WebReportExportSettingsImpl exportSettings) {
		int executionMode = 1;
        WebMessageImpl msg = null;
        boolean isSavedInInbox = false;
        try {
	        msg = (WebMessageImpl)this.getMessage(true);
	        if(msg != null)
	        {
		        isSavedInInbox = msg.isSavedInInbox();
	        }
        }
        catch(WebObjectsException e)
        {
        	// keep the regular execution mode
        }
        
		// If the message is missing or not saved in the inbox, _lastExecutionMode and
		// _exportSettings are left as they were.
		if(msg != null && isSavedInInbox) {
	        int executionFlags = msg.getExecutionFlags();
        
			// Execution flag bit 0x40000 means the message carries export settings whose mode
			// becomes the execution mode.
			if ((executionFlags & 0x40000) != 0) {
	        	WebReportExportSettingsImpl wders = ((WebReportMessageImpl)msg).getExportSettings();      
		        	if (wders != null) {
		        		executionMode = wders.getExecutionMode();
		        		// _lastExecutionMode is matched to the message's mode only when the caller
		        		// gave no settings or equal ones. Differing settings leave the old last
		        		// mode, so the instance counts as switched and rebuilds later.
		        		if ( exportSettings == null || wders.equals(exportSettings) ) {
		        			this._lastExecutionMode = executionMode;
		        		}
		        		// The instance keeps its own copy: of the message's settings when none
		        		// were passed, otherwise of the caller's settings.
		        		if ( exportSettings == null ) {
		        			this._exportSettings = WebReportExportSettingsFactory.getInstance().copySettings(factory, wders);
		        		}
		        		else {
		        			this._exportSettings = WebReportExportSettingsFactory.getInstance().copySettings(factory, exportSettings);
		        		}
		        		this._exportSettings.setOwnerInstance(this);
		        	}
			}
			else if ( (executionFlags & 0x10000) != 0  || ( executionFlags & 0x80000) != 0 ) {
				// Flag bits 0x10000 or 0x80000 store the uninitialized mode, which makes
				// needToRebuild return true on the next rebuild check.
				this._lastExecutionMode = UNINITIALIZED_EXECUTION_MODE;
			}
			else {
				// For any other flags the last mode equals the new mode, so no mode switch is
				// pending.
				this._lastExecutionMode = executionMode;
			}
		}
		this._executionSettings = new WebReportExecutionSettingsImpl(executionMode);	

	}


	/**
	 * Returns this instance as its own working set host.
	 */
	@Override
	protected WorkingSetHost getWorkingSetHost() {
	    Log.logger.logp(Level.FINE, CLASSNAME, "getWorkingSetHost", "Property value", this);
		return this;
	}

    /**
     * Allows the caller to provide flags for saving.
     * 
     * @param val  the integer defining the flags to be set
     */
	@Override
	public void setSaveAsFlags(int val) {
	    Log.logger.logp(Level.FINE, CLASSNAME, "setSaveAsFlags", "Property value", String.valueOf(val));
		this.saveAsFlags = val;
	}

    /**
     * Returns the flags for saving the report.
     * 
     * @return  the integer defining the flags
     */
	@Override
	public int getSaveAsFlags() {
	    Log.logger.logp(Level.FINE, CLASSNAME, "getSaveAsFlags", "Property value", String.valueOf(this.saveAsFlags));
		return this.saveAsFlags;
	}

    /**
     * Sets the saved document display mode after a save operation.
     * 
     * @param val  the display mode
     */
	@Override
	public void setSaveAsDisplayMode(int val) {
	    Log.logger.logp(Level.FINE, CLASSNAME, "setSaveAsDisplayMode", "Property value", String.valueOf(val));
		this.saveAsDisplayMode = val;
	}

    /**
     * Returns the saved document display mode after a save operation.
     *
     * @return int
     */
	@Override
	public int getSaveAsDisplayMode() {
	    Log.logger.logp(Level.FINE, CLASSNAME, "getSaveAsDisplayMode", "Property value", String.valueOf(this.saveAsDisplayMode));
		return this.saveAsDisplayMode;
	}

    /**
     * Returns the report grid information for the report.
     * 
     * @return  the WebReportGrid object for the grid
     */
	public WebReportGrid getResultGrid() throws WebObjectsException {
        // getResults creates empty report data rather than returning null, so result is null only
        // when the data itself has no grid.
        WebReportData data = getResults();
		WebReportGrid result = null;
		if(data != null)
		{
			result = data.getWebReportGrid();
		}
        Log.logger.logp(Level.FINE, CLASSNAME, "getResultGrid", "Property value", result);
        return result;
    }


    /**
     * Returns a WebReportExportSettings object. 
     *
     * @return the WebReportExportSettings object for the current execution mode
     */
    @Override
    public WebReportExportSettings getExportSettings() {
        // Delegates with force set to false; only doFlatState asks for forced creation.
        return getExportSettings(false);
    }

    WebReportExportSettings getExportSettings(boolean force) {
		// Export settings exist only in export modes. Asking for them in any other mode throws
		// IllegalArgumentException.
		if ( !isExportMode() ) {
			throw new IllegalArgumentException(
					"Please set the right execution mode before trying to manipulate export settings");
		}
		// Created once for the current mode and kept until setExecutionMode changes the mode or
		// setExportSettings replaces them.
		if ( this._exportSettings == null ) {
			this._exportSettings = WebReportExportSettingsFactory.getInstance().createNewExportSettings(
					factory, this._executionSettings.getExecutionMode(), this, force);
		}
		return this._exportSettings;
	}

	
	/**
	 * Flushes all of the cached results and flags the instance for refresh.
	 */
	@Override
	void flushUserCache() {
        // Resets status to -9483 and drops parsed data, merged XML, raw result cache and the
        // remembered populate request, so the next access fetches from the server again. Template,
        // filters, working set, prompts and drill instance are kept.
        status = -9483;
		reportData = null;
		populated = false;
		if (webGraph != null) {
			webGraph.flushGraphDataCache();
		}
		// Cached property sets are cleared as well, so getPropertySets fetches them again on the
		// next call.
		propertyGroupList.clearCache();

		this.mergedReportXMLCache = null;
		
		populateResultFlags = 0;
		populateExtParams = null;
		populateWindoSettings = null;
		resultCache = null;
		isStale = true;
	}

	/**
	 * Called by the result window when state has changed.  We only want to
	 * clear the caches if the report is NOT awaiting prompt answers.
	 */
	void resultWindowChanged() {
		if (status != EnumDSSXMLStatus.DssXmlStatusPromptXML) {
			this.flushUserCache();
			// Export settings are told about the window change only when the caches were actually
			// flushed, that is, outside prompt status.
			if ( this._exportSettings != null ) {
				this._exportSettings.resultWindowChanged();
			}
		}
	}

    /**
     * Returns the StateID for the instance.
     * 
     * @return int
     */
	@Override
	public int getStateID() {
	    int stateID = inboxMessage.getStateID();
	    Log.logger.logp(Level.FINE, CLASSNAME, "getStateID", "Property value", String.valueOf(stateID));
		return stateID;
	}

    /**
     * Returns the save StateID for the instance.
     * 
     * @return int
     */
	@Override
	public int getSaveStateID() {
	     int saveStateID = inboxMessage.getSaveStateID();
	     Log.logger.logp(Level.FINE, CLASSNAME, "getSaveStateID", "Property value", String.valueOf(saveStateID));
	 	return saveStateID;
	}

    /**
     * Returns the DrillInstance used for drilling the report instance.
     *
     * @throws WebObjectsException when the results are not available
     * @return WebDrillInstance the drill instance associated with the report instance.
     */
	@Override
	public WebDrillInstance getDrillInstance() throws WebObjectsException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillInstance",
					"ENTRY");
		}

		try {
			// Uses the cached status first and asks the server only when that status is not a
			// result. A non-result status from the server throws.
			validateResultStatus("getDrillInstance");

			return getDrillInstanceInternal();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getDrillInstance",
						"RETURN", drillInstance);
				}
		}
	}

	/**
	 * Created once and reused. copyFromTemp may replace it with the temporary instance's drill
	 * instance.
	 */
	private WebDrillInstanceImpl getDrillInstanceInternal() {
		if (drillInstance == null) {
			drillInstance = new WebDrillInstanceImpl(factory, this);
		}
		return drillInstance;
	}

	@Override
	String doSaveAs(WebFolder f, String name, String desc)
			throws WebObjectsException, MSTRWebAPIException {
		// Uses the current save flags and display mode and returns the message ID the server gives
		// for the saved copy.
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		String messageID = rs.SaveAs(factory.getIServerSession().getSessionID(),
				this.inboxMessage.getID(), f.getID(), name, desc, 0, this.saveAsFlags,
				this.saveAsDisplayMode, inboxMessage.getStateID());
		return messageID;
	}
	
    /**
     * Saves the results of the report execution directly to a document. 
     * 
     * @param displayMode  enum to the format in which to save the report
     * @return  the new report instance, or null if the message ID did not change
     */
	@Override
	public WebReportInstance directSave(int displayMode)
			throws WebObjectsException {
		
		return directSave(displayMode, null, -1);
	}

    /**
     * Saves the results of the report execution directly to a document
     * using the specified description.
     * 
     * @param  displayMode  enum for report display mode in the saved document 
     * @param  description  description for the saved report
     * @return  the new report instance, or null if the message ID did not change
     */
	@Override
	public WebReportInstance directSave(int displayMode, String description)
			throws WebObjectsException {
		return directSave(displayMode, description, -1);
	}
	
    /**
     * Saves the results of the report execution directly to a document
     * using the specified description and flags.
     * 
     * @param  displayMode  enum for report display mode in the saved document 
     * @param  description  description for the saved report
     * @param  flags  save flags, or -1 for the default flags
     * @return  the new report instance, or null if the message ID did not change
     */
	@Override
	public WebReportInstance directSave(int displayMode, String description, int flags)
			throws WebObjectsException {
		// Flags -1 select the default value 96. Both the flags and the display mode stay set on
		// this instance after the call.
		setSaveAsFlags(flags != -1 ? flags : 96);
		setSaveAsDisplayMode(displayMode);
		// pollStatusOnly may rebuild the report when the execution mode was switched, so the save
		// applies to the rebuilt results.
		if (pollStatusOnly() == EnumDSSXMLStatus.DssXmlStatusResult) {
			WebObjectInfo objectInfo = getDefinition();
			IDSSXMLReportServer rs = WebUtils.getReportServer();
			String messageID = inboxMessage.getID();
			StringWrapper newState = new StringWrapper();
			WebReportInstanceImpl reportInstance = null;
			// A null description falls back to the description of the report definition;
			// getDefinition may fetch results to find it.
			if (description == null) {
				description = objectInfo.getDescription();
			}
			try {
				rs.SaveAs(factory.getIServerSession().getSessionID(),
					messageID, objectInfo.getParent().getID(), 
					objectInfo.getName(),description, 0, this.saveAsFlags,
					displayMode,inboxMessage.getStateID(), newState);
				// A new instance is created only when the server returns a different message ID.
				// Otherwise the method returns null, as the Javadoc states.
				if (!messageID.equals(newState.getString())) {
					// Passing true for the state flag adds 1 to the state ID only if the new ID
					// equals this instance's message ID; for a different message ID the new
					// instance starts at state 0. The current result window's changed fields are
					// copied over.
					reportInstance = setupNewReportInstance(newState.getString(), 
							true, true, (WebResultWindowImpl) this.getResultWindow(), 
							this.getResultFlags());
				}
			} catch (MSTRWebAPIException mse) {
				throw new WebObjectsException(mse);
			}
			return reportInstance;
		} else {
			// Any status other than DssXmlStatusResult after polling aborts the save without
			// contacting SaveAs.
			throw new WebObjectsException("Incorrect Status!");
		}
	}

	@Override
	void doGetStatus() throws WebObjectsException {
		pollForStatus();
	}
	

    /**
     * Makes sure the working set is populated with any pending units.
     */
    @Override
    public void getWorkingSetFolder() throws WebObjectsException {
        // Makes sure the working-set data was requested, fetching only that part if the report is
        // already populated.
        ensureData(EnumDSSXMLResultFlags.DssXmlResultWorkingSet);

		if (wsUnitsToAdd != null) {
			for (int i = 0; i < wsUnitsToAdd.size(); i++) {
				WebObjectInfo wConnectObject = (WebObjectInfo) wsUnitsToAdd.item(i);
				// Follow-up set-up of forms happens only when addOi reports success, so a unit it
				// rejects is skipped but is still cleared from the queue afterwards.
				boolean isSuccess = workingSet.addOi(wConnectObject);
				// attributes (type 12) also need their view and base forms set up
				if (isSuccess &&
						wConnectObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
				  {
					// get the ws info from the object, create a new one if missing
					WebWorkingSetInfo wsInfo =
						((WebObjectInfoImpl)wConnectObject).getWorkingSetInfo(workingSet);
					// The working-set info is created on demand and attached to the unit so that
					// later lookups for this working set find it.
					if (wsInfo == null) {
						wsInfo = new WebWorkingSetInfo(workingSet, wConnectObject);
						((WebObjectInfoImpl)wConnectObject).setWorkingSetInfo(wsInfo);
					}
					// Clears any previous form list before fresh view and base forms are attached.
					wsInfo.setAllForms(null);
					WebViewFormsImpl viewforms = null;
					// take the view forms from the template, if the template has the attribute
					if (this.template != null && this.template.contains(wConnectObject)) {
						WebTemplateUnit tu = this.template.getTemplateUnit(wConnectObject);
						WebTemplateAttribute ta = (WebTemplateAttribute)tu.getTarget();
						viewforms = (WebViewFormsImpl)ta.getForms();
						viewforms.setOwnerAttribute((WebAttribute) wConnectObject);
					}
					// if the viewforms is null, we need to create it
					if (viewforms == null) {
						viewforms = new WebViewFormsImpl(factory, this,
										(WebAttribute) wConnectObject);
						viewforms.flagAsDefault(true);
					}
					// The base forms are built over the view forms the working-set info held
					// before this step, because setViewForms replaces them only afterwards.
					WebBaseFormsImpl baseele = new WebBaseFormsImpl(factory, this,
												(WebAttribute)wConnectObject,
												(WebViewFormsImpl)wsInfo.getViewForms());
					viewforms.setBaseFormsCollection(baseele);
					baseele.flagAsDefault(true);
					// The info now holds the template's forms, or new default forms, together with
					// the new default base forms.
					wsInfo.setViewForms(viewforms);
					wsInfo.setBaseForms(baseele);
				}
			}
		  // clear the buffer after the operation is complete
		  	wsUnitsToAdd.clear();
		}

	}

    boolean isCubeReport()
    {
    	try
    	{
    		// Populating the message may contact the server. Any WebObjectsException is treated as
    		// "not a cube report".
    		WebReportMessage message = getMessage(true);
    		return(message != null && message.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeCube);
    	}
    	catch(WebObjectsException e)
    	{
    		return false;
    	}
    }
    
    /**
     * Returns a WebTemplate object that can be used for examining the original 
     * layout of the report or making modifications to it.
     * 
     * @return  the WebTemplate object for the report template
     */
    @Override
    public WebTemplate getTemplate() throws WebObjectsException {
        return getTemplate(true);
    }

	@Override
	public WebTemplate getTemplate(final boolean executeReportIfNeeded)
		throws WebObjectsException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTemplate", "ENTRY");
		}
		// Marked as accessed before loading, so stage 2 of doXMLState saves the template even if
		// loading throws.
		templateAccessed = true;
		try {
			// Load the template if there is none yet, or if a full template was not fetched.
			if (template == null ||
				(executeReportIfNeeded && !template.isPopulated())) {
				// With execution allowed, a missing or partly loaded template is loaded through a
				// view-report fetch, and parsing is expected to set the template field.
				if(executeReportIfNeeded){
					// Cube reports return null here instead of executing.
					if(isCubeReport())
						return null;
					ensureData(EnumDSSXMLResultFlags.DssXmlResultViewReport);
				} else {
					// Without execution, a template is created only when none exists yet, as an
					// empty template marked as coming from the report definition.
					this.template = new WebTemplateImpl(factory, this);
					this.template.setFromRptDefn(true);
				}
			}

			return template;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"getTemplate", "RETURN", template);
				}
		}
	}

    /**
     * Returns a WebFilter object that contains the report filter of the view instance.
     * 
     * @return  the WebFilter object for the instance
     * @throws WebObjectsException  if there is a problem reading the filter
     */
	@Override
	public WebFilter getFilter() throws WebObjectsException {
		return getFilter(true);
	}
	
	/**
	 * This is a version of getFilter() that allows the caller to specify whether the
	 * report should be executed, if necessary, to return the filter.
	 * @param executeIfNeeded	if the boolean is false, the report is not executed in order to retrieve
	 * 						the filter.  In this case, you only get a filter object that can be populated. 
	 * @return the WebFilter object for the instance
	 * @throws WebObjectsException
	 */
	@Override
	public WebFilter getFilter(boolean executeIfNeeded)
			throws WebObjectsException {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getFilter", "ENTRY", String.valueOf(executeIfNeeded));
				}
			try {
				// Marked as accessed so stage 2 of doXMLState saves the view filter.
				viewFilterAccessed = true;
				if (viewFilter == null) {
					if (executeIfNeeded) {
						// The view-report fetch may set viewFilter while parsing, so the field is
						// checked for null again afterwards.
						ensureData(EnumDSSXMLResultFlags.DssXmlResultViewReport);
					}
					// An empty filter is created when nothing was parsed or execution was not
					// allowed.
					if (viewFilter == null) {
						viewFilter = new WebFilterCustomGroupImpl(factory);
					}
				}
				return viewFilter;
			} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "getFilter",
							"RETURN", viewFilter);
				}
			}
		}

    /**
     * Returns the WebFilter object that contains the base filter of the view instance.
     * 
     * @throws WebObjectsException  if there is a problem reading the filter
     * @return  the WebFilter object for the instance
     */
    @Override
    public WebFilter getBaseFilter(boolean executeIfNeeded) throws WebObjectsException {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilter", "ENTRY", String.valueOf(executeIfNeeded));
    		}
    	try {
    		// Same pattern as getFilter, but the data comes from the working-set result flag.
    		baseFilterAccessed = true;
    		if (baseFilter == null) {
    			if (executeIfNeeded) {
    				ensureData(EnumDSSXMLResultFlags.DssXmlResultWorkingSet);
    			}

                // nothing was loaded, create an empty filter
    			if (baseFilter == null) {
                    baseFilter = new WebFilterCustomGroupImpl(factory);
                }
    		}

            return baseFilter;
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilter",
                "RETURN", baseFilter);
    			}
    	}
    }

	@Override
	public boolean isModified() {
		boolean isModified = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"isModified", "ENTRY");
		}
		try {

			// Stops at the first source that reports a change. deltaExists and
			// isPropertyGroupListModified build XML into throwaway builders only to learn whether
			// anything would be written.
			isModified =
				isTemplateModified()
					|| isBaseFilterModified()
					|| isViewFilterModified()
					|| deltaExists() || isPropertyGroupListModified() 
					|| isDatamartModified();
			return isModified;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isModified",
						"RETURN", String.valueOf(isModified));
			}
		}
	}

	private boolean isTemplateModified() {
		return template != null && template.isTemplateModified();
	}

	private boolean isBaseFilterModified() {
		return baseFilter != null && ((baseFilter).isFilterModified());
	}

	private boolean isViewFilterModified() {
		return viewFilter != null && ((viewFilter).isFilterModified());
	}

	private boolean deltaExists() {
		// The builder is discarded; only the boolean result of building the delta is used.
		return delta.buildDelta(new WebXMLBuilder());
	}

	private boolean isPropertyGroupListModified() {
		// Same check for property groups, run against a new builder that is never read.
		return  propertyGroupList.generateDelta(new WebXMLBuilder(), getNewPropertyGroupBuilder(), false);
	}
	
	private boolean isDatamartModified(){
		return datamart!=null && datamart.isModified();
	}
	
	/**
	 * Appends every pending change to xb in a fixed order: base filter, view filter, datamart,
	 * report delta, template extras, property groups, view media and icon path. Returns true if
	 * any part wrote XML.
	 */
	boolean buildDelta(WebXMLBuilder xb) {
		boolean needUpdateDelta = false;
		//first base filter
		if (isBaseFilterModified()) {
			needUpdateDelta =true;
			xb.addChild("report_manipulation");
			
			xb.addChild("report_manipulation_method");
			// getFilterManipulationMethod returns 39 for the base filter and 40 for the view
			// filter.
			xb.addText(String.valueOf(getFilterManipulationMethod(true)));
			xb.closeElement();
			
			((WebExpressionImpl) baseFilter.getExpression())
			.setRemoveEmpty(true);
			// Pins are collected, replaced for serialization and restored after buildXML, so
			// writing the delta leaves the filter's pin state as it was.
			int[] oldPins = WebObjectSourceImpl.collectPins(baseFilter);
			WebObjectSourceImpl.setPins(baseFilter);
			xb.addChild("f");
			baseFilter.buildXML(xb, false);
			WebObjectSourceImpl.restorePins(baseFilter, oldPins);

			xb.closeElement();
			
			xb.closeElement();
		}
		
		if (isViewFilterModified()) {
			needUpdateDelta = true;

			xb.addChild("report_manipulation");
			
			xb.addChild("report_manipulation_method");
			xb.addText(String.valueOf(getFilterManipulationMethod(false)));
			xb.closeElement();
			((WebExpressionImpl) viewFilter.getExpression())
			.setRemoveEmpty(true);
			int[] oldPins = WebObjectSourceImpl.collectPins(viewFilter);
			WebObjectSourceImpl.setPins(viewFilter);
			xb.addChild("f");
			viewFilter.buildXML(xb, false);
			WebObjectSourceImpl.restorePins(viewFilter, oldPins);

			xb.closeElement();
			xb.closeElement();
		}
		
		
        if (isDatamartModified()) {
			needUpdateDelta = true;
		
			xb.addChild("report_manipulation");
			xb.addChild("report_manipulation_method");
			// Datamart changes use manipulation method 55, and the datamart writes its own body
			// into the element.
			xb.addText(String.valueOf(55));
			xb.closeElement();
                
			datamart.updateDelta(xb);
			xb.closeElement();
		}
		
		
		// delta.buildDelta is placed before the OR so that it always runs. With needUpdateDelta
		// first, a true value would short-circuit and the report delta would never be written into
		// xb.
		needUpdateDelta = delta.buildDelta(xb) || needUpdateDelta;
		if (this.template != null) {
			// The same ordering keeps template extras and, below, property group changes written
			// even after an earlier part returned true.
			needUpdateDelta = this.template.appendMiscDeltas(xb, false) || needUpdateDelta;
		}

		needUpdateDelta = propertyGroupList.generateDelta(xb, getNewPropertyGroupBuilder(), false) || needUpdateDelta;
		
		// View media and icon path changes go out as generic object manipulations built by
		// addReportObjectManipulation.
		if( viewMediaSettings != null && viewMediaSettings.isModified() )
		{
			addReportObjectManipulation(xb, "vwm", String.valueOf(viewMediaSettings.getViewMedia()));
			needUpdateDelta = true;
		}
		
        // The icon path flag is read here but not reset, so each later buildDelta writes the icp
        // manipulation again.
        if (isIconPathModified)
        {
        	addReportObjectManipulation(xb, "icp", this.iconPath);
        	needUpdateDelta = true;
        }
		return needUpdateDelta;
	}

	/**
	 * Writes one report_manipulation with method 86 that sets a single attribute on a nested
	 * mi/in/oi element. The oi element carries the given attribute plus id 1 and tp 3.
	 */
	private static void addReportObjectManipulation(WebXMLBuilder xb, String attribute, String value) {
		xb.addChild("report_manipulation");
		xb.addChild("report_manipulation_method").addText(String.valueOf(86)).closeElement();
		xb.addChild("report_object").addText(String.valueOf(1)).closeElement();
		xb.addChild("flags").addText(String.valueOf(2)).closeElement();
		// Three elements are opened from here (mi, in, oi), and the four closeElement calls below
		// close them together with report_manipulation.
		xb.addChild("mi").addAttribute("rfd", "1");
			xb.addChild("in");
				xb.addChild("oi");
					xb.addAttribute(attribute, value);
					xb.addAttribute("id", "1");
					xb.addAttribute("tp", 3);
				xb.closeElement();
			xb.closeElement();
		xb.closeElement();
	xb.closeElement();
	}




	@Override
	protected void appendDelta(String deltaXML) {
		// Every generic delta string goes into the report delta with the flag true, and buildDelta
		// later writes it.
		this.getDelta().appendGenericDeltaXML(deltaXML, true);
	}

	/**
	 * @param deltaXML the delta XML to append
	 */
	@Override
	protected void appendDEDelta(StringBuffer deltaXML) {
		// The buffer's current contents are appended as one string; later changes to the buffer
		// are not seen.
		appendDelta(deltaXML.toString());
	}

    /**
     * Returns the raw result text, fetching and caching it on first use, and replays the last
     * populate request when one was recorded.
     */
    private String getResultsXML() throws WebObjectsException {
    	if ( this.resultCache != null ) {
    		return this.resultCache;
    	}
    	
		String resultXML = null;
		IntWrapper newState = new IntWrapper();
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		// When a populate request was recorded, the same flags, parameters and window are replayed
		// so the text matches what was parsed.
		if ( this.populateExtParams != null ) {
			// A polled request is made only while the status is not yet a result and the recorded
			// flags include 0x2000000, the bit added for non-asynchronous runs. Otherwise a single
			// direct fetch is made.
			if ( !isResultStatus() && (this.populateResultFlags & 0x2000000) != 0 ) {
				resultXML = pollForResults(rs, this.populateWindoSettings, this.populateResultFlags, this.populateExtParams, newState);
			}
			else {
				try {
					resultXML = getExecutionResults(factory.getIServerSession()
							.getSessionID(), 
							rs, this.inboxMessage.getID(), 
							this.populateResultFlags, this.populateWindoSettings, this.styleXSL,
							this.populateExtParams, this.inboxMessage.getStateID(), newState);
				} catch (MSTRWebAPIException e) {
					throw new WebObjectsException(e);
				}
			}
		}
		else {
			// Without a recorded request, a fresh one is built the same way populateFromServer
			// builds it, including filter requirements in the extendable parameters.
			String extParams = getExtParams(-1, true, false);
			int execFlags = this.resultFlags;
			// Bit 0x2000000 is added only for non-asynchronous instances, matching
			// populateFromServer.
			if ( !this.async ) {
				execFlags |= 0x2000000;
			}
			String windowSettings = "";
			if (resultWindow != null) {
				windowSettings = resultWindow.getXML();
			}
			// pollForResults also loops until the status settles when the instance is not
			// asynchronous.
			resultXML = pollForResults(rs, windowSettings, execFlags, extParams, newState);
			this.status = newState.getInt();
			// A prompt status on a non-asynchronous request is fetched again with flags 0x8000020
			// and the short extendable parameters, so the cache holds that response instead.
			if ( isPromptStatus() && (execFlags & 0x2000000) != 0 ) {
				try {
					int fullExecParams = 0x8000020;
					resultXML = getExecutionResults(factory.getIServerSession()
							.getSessionID(), 
							rs, this.inboxMessage.getID(), 
							fullExecParams, windowSettings, this.styleXSL,
							this.getExtParams(), this.inboxMessage.getStateID(), newState);
				} catch (MSTRWebAPIException e) {
					throw new WebObjectsException(e);
				}
			}
		}  
		// The text is cached even when it holds prompt or error XML, and only flushUserCache
		// clears it.
		this.resultCache = resultXML;
		return resultXML;
	}
    
	/**
	 * Parses the cached text when getResultsXML has already fetched it, which avoids a second
	 * server request.
	 */
	private void populate() throws WebObjectsException {
		if ( this.resultCache != null ) {
			populateFromCache();
		}
		else {
			populateFromServer();
		}
	}

	/**
	 * Fetches and parses results through a string or stream wrapper, choosing prompt parsing or
	 * report data parsing from the returned status.
	 */
	private void populateFromServer() throws WebObjectsException {
		// The wrapper holds the response or an open stream connection, and the finally block below
		// always releases it.
		ResultWrapper resultStream = getResultWrapper();
		try {
			int execFlags = this.resultFlags;
			if ( !this.async ) {
				execFlags |= 0x2000000;
			}
			String extParams = getExtParams(-1, true, false);
			String windowSettings = getWindowSettingsXML();
			// The server status becomes the instance status right away, so callers see it even if
			// parsing fails later.
			status = resultStream.pollForResults(windowSettings, execFlags, extParams);
			if ( isPromptStatus() ) {
				this.isPrompted = EnumTriStateIndicator.YES;
				// Non-asynchronous requests are fetched again with 0x8000020 and the short
				// extendable parameters, and that request is recorded for getResultsXML.
				if ( (execFlags & 0x2000000) != 0 ) {
					int fullExecParams = 0x8000020;
					String extendableParameter = getExtParams();
					try {
						resultStream.getExecutionResults(fullExecParams, windowSettings, this.styleXSL,
								extendableParameter, this.inboxMessage.getStateID());
					} catch (MSTRWebAPIException e) {
						throw new WebObjectsException(e);
					}
					this.populateResultFlags = fullExecParams;
					this.populateExtParams = extendableParameter;
					this.populateWindoSettings = windowSettings;
				}
				// Prompt XML is parsed only when the response has content; an empty response
				// leaves the prompts untouched.
				if ( resultStream.hasResults() ) {
					handlePrompts(resultStream.getReader());
				}
			}
			else if ( isResultStatus() ) {
				// The request is recorded only after a successful parse, so getResultsXML can
				// reproduce this exact response.
				if ( resultStream.hasResults() ) {
					populateReportData(resultStream.getReader(), false);
					this.populateResultFlags = execFlags;
					this.populateExtParams = extParams;
					this.populateWindoSettings = windowSettings;
				}
			}
			else if ( (status != EnumDSSXMLStatus.DssXmlStatusErrMsgXML) &&
						((getResultSettingsImpl().getResultFlags2() & 0x20000000) != 0) &&
						resultStream.hasResults() ){
				// With bit 0x20000000 in the second result flags, data returned with any status
				// except an error message is still parsed, but no request is recorded.
				populateReportData(resultStream.getReader(), false);
			}
		}
		finally {
			// Releases the stream connection or drops the string even when parsing throws.
			resultStream.close();
		}
	}

	private void populateFromCache() throws WebObjectsException {
		// Cached text with any status other than result or prompt is ignored, and populated stays
		// false.
		if ( isResultStatus() ) {
			populateReportData(this.resultCache, false);
		}
		else if ( isPromptStatus() ){
			// Cached prompt XML goes through the same merge as server prompt XML.
			handlePrompts(WebUtils.getReader(this.resultCache));
		}
	}

	/**
	 * Parses prompts into a new set and keeps a single prompts object on the instance.
	 */
	private void handlePrompts(Reader resultReader) throws WebObjectsException {
		WebPromptsImpl newPrompts = new WebPromptsImpl(factory, this.inboxMessage, this);
		populatePrompts(newPrompts, resultReader);
		// When prompts already exist, new ones are merged in only if the count differs. With equal
		// counts the existing objects and their answers are kept and the parsed set is discarded.
		if (prompts != null) {
			if (newPrompts.size() != prompts.size()) {
				prompts.mergeNewPrompts(newPrompts);
			}
		}
		else {
			prompts = newPrompts;
		}
		// The instance counts as populated even though no report data was parsed.
		this.populated = true;
	}

	/**
	 * Fetches only the data for neededFlags and parses it into the existing report data, without
	 * re-executing with the full flag set.
	 */
	private void populateMissingData(int neededFlags) throws WebObjectsException {
		ResultWrapper resultStream = getResultWrapper();
		try {
			// The extendable parameters include prompt-related flags but no property-set filters.
			String extParams1 = getExtParams(-1, false, true);
			try {
				// The window settings and style are empty, so the server returns only the
				// requested parts.
				status = resultStream.getExecutionResults(neededFlags, "", "", extParams1, inboxMessage.getStateID());
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
			if ( isResultStatus() ) {
				if ( resultStream.hasResults() ) {
					// Passing true reuses the existing reportData, so it must already be non-null.
					populateReportData(resultStream.getReader(), true);
					// The flag is recorded only after a successful parse, so a later ensureData
					// with the same flag does not fetch again.
					this.resultFlags |= neededFlags;
				}
			}
			else {
				// Any status other than a result throws, with "1" as the expected value in the
				// message.
				throwUnexpectedStatusException(new String [] {String.valueOf(1),
				String.valueOf(status)}, "populateExtras");
			}
		}
		finally {
			resultStream.close();
		}
	}

    void populateReportData(String reportXML) throws WebObjectsException {
    	populateReportData(reportXML, false);
    }

    private void populateReportData(String reportXML, boolean filterExisting) throws WebObjectsException {
    	// A null or empty string is ignored, and reportData and populated keep their current
    	// values.
    	if (reportXML != null && reportXML.length() > 0){
    		populateReportData(WebUtils.getReader(reportXML), filterExisting);
    	}
    }

	private void populateReportData(Reader resultReader, boolean filterExisting)
			throws WebObjectsException {
		// Set up ObjectInfo parsing for report data
		if (!filterExisting) {
			// A full parse starts from fresh report data. A partial parse, with filterExisting
			// true, adds into the current object.
			reportData = new WebReportDataImpl(factory, this);
		}
		// Each parse gets a new parsing context, marked partial for filterExisting, and registered
		// as the dependent container.
		createObjectInfo(factory, filterExisting, this);
		reportData.setDependentObject(parsingContext);
		// populate
		try {
			// populated is set only after the whole stream has parsed without a SAXException.
			this.parsingContext.getSAXParser().handleStandalone(resultReader);
			this.populated = true;
			// Only a full parse resets default prompt answers and recomputes isPrompted; partial
			// fetches leave the prompt state alone.
			if ( !filterExisting && (this.prompts != null) ) {
				this.prompts.preSetPrevDefAsAnswer();
				adjustIsPrompted();
			}
		} catch (SAXException e) {
			// On a parse failure the data is dropped and populated cleared, so the next getResults
			// starts over.
			reportData = null;
			this.populated = false;
			WebObjectsException we = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "populateReportData",
				"EXCEPTION", we);
			throw we;
		}
	}

    /**
     * @throws WebObjectsException
     */
    @Override
    void populatePrompts() throws WebObjectsException {
        // Populate cached prompts if necessary, else just re-execute the report to
        // be sure nothing has changed.
        if (populated == false) {
            // Bit 0x200 is cleared for this populate and restored afterwards. There is no finally
            // block, so if populate throws, the bit stays cleared.
            int flags = this.resultFlags;
            this.resultFlags &= ~0x200;
            populate();
            this.resultFlags = flags;
        } else {
            // With the instance already populated, prompts are fetched again only when bit 0x200
            // is set. Otherwise the cached prompts and status are kept.
            if ((resultFlags & 0x200) != 0) {
				ResultWrapper resultStream = getResultWrapper();
				try {
					// 0xA000020 is 0x8000000 plus 0x2000000 plus 0x20, so the poll waits for a
					// settled status when the instance is not asynchronous.
					int promptParams = 0xA000020;
					String promptExtParams = getExtParams();
					String autoRestartWindowSettings = getWindowSettingsXML();
					status = resultStream.pollForResults(autoRestartWindowSettings,
							promptParams, promptExtParams);
					if (isResultOrPromptStatus(status)) {
						// A prompt status is fetched again with the same flags minus 0x2000000,
						// which gives 0x8000020.
						if (status == EnumDSSXMLStatus.DssXmlStatusPromptXML) {
							try {
								resultStream.getExecutionResults(promptParams
										& ~0x2000000,
										autoRestartWindowSettings, styleXSL,
										promptExtParams, inboxMessage.getStateID());
							} catch (MSTRWebAPIException e) {
								throw new WebObjectsException(e);
							}
						}
						if (resultStream.hasResults()) {
							// Parses into the existing prompts object, so prompts must be non-null
							// at this point.
							populatePrompts(prompts, resultStream.getReader());
						}
						adjustIsPrompted();
					}
				} finally {
					resultStream.close();
				}
            }
        }
        
        // Runs on both paths. Any status other than result or prompt throws, with "1, 2" as the
        // expected values.
        if (!isResultOrPromptStatus(status)) {
            throwUnexpectedStatusException(new String [] {String.valueOf(1) + ", " + String.valueOf(2),
                    String.valueOf(status)}, "populatePrompts");
        }

    }
    
    @Override
    void populatePrompts(WebPromptsImpl prompts, String promptXML) throws WebObjectsException {
    	// Wraps the string in a reader and uses the same handler choice as reader input.
    	Reader reader = WebUtils.getReader(promptXML);
    	populatePrompts(prompts, reader);
    }

	void populatePrompts(WebPromptsImpl prompts, Reader reader)
			throws WebObjectsException {
		// The handler is chosen by useReportPromptHandler, which isPrompted switches off only
		// while it parses an external answer list.
		if (useReportPromptHandler ) {
			prompts.populateFromReport(reader);
		}
		else {
			prompts.populate(reader);
		}
		
		// Applied after either handler so that default answers from earlier runs become current
		// answers.
		prompts.preSetPrevDefAsAnswer();
	}
    
    
    void populate(String reportXML) throws WebObjectsException {
    	populateReportData(reportXML);
    }


    private String populateMergedXML() throws WebObjectsException {
		
		// Built once by the accumulator and reused until flushUserCache clears it.
		if (this.mergedReportXMLCache == null)
		{
			WebReportResultXMLAccumulatorImpl rra=
				new WebReportResultXMLAccumulatorImpl(this, factory);
			this.mergedReportXMLCache = rra.getReportXML();
		}
		return this.mergedReportXMLCache;
	}

    private String pollForResults(String windowSettings, int flags, String extParams)
    		throws WebObjectsException {
		IntWrapper newState = new IntWrapper();
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		String resultXML = pollForResults(rs, windowSettings, flags, extParams, newState);
		// The status is also stored inside the five-argument overload; this line sets it again
		// from the same wrapper.
		this.status = newState.getInt();
		return resultXML;    	
    }
    
    private String pollForResults(IDSSXMLReportServer rs, String windowSettings, int flags, String extParams,
    		IntWrapper newState) throws WebObjectsException {
    	// Result version 0 goes to the XML path of getExecutionResultsForVersion.
    	return pollForResults(rs, windowSettings, flags, extParams, 0, newState);
    }
    /**
     * Requests results and, when the instance is not asynchronous, repeats the request until
     * keepPolling says stop. The status field is updated after every request.
     */
    private String pollForResults(IDSSXMLReportServer rs, String windowSettings, int flags, String extParams, int resultVersion,
		IntWrapper newState) throws WebObjectsException	{
		String resultXML = getExecutionResultsForVersion(factory.getIServerSession()
				.getSessionID(),
				rs, this.inboxMessage.getID(),
				flags, windowSettings, this.styleXSL, extParams,
				this.inboxMessage.getStateID(), resultVersion, newState);
		this.status = newState.getInt();

		// Loop if appropriate
		if (!async) {
			// totalTime counts only the loop rounds, each sleep plus its request, and not the
			// first request. If each round takes 700 ms, totalTime reads 700 and then 1400 at the
			// next keepPolling checks.
			long totalTime = 0;
			long newTime = 0;
			while (keepPolling(status, totalTime)) {
				newTime = System.currentTimeMillis();
				WebStatsHelper.sleep(this.pollingFrequency, CLASSNAME, "pollForResults");
				resultXML = getExecutionResultsForVersion(factory.getIServerSession().getSessionID(),
						rs, this.inboxMessage.getID(),
						flags, windowSettings, this.styleXSL, extParams,
						this.inboxMessage.getStateID(), resultVersion, newState);
				this.status = newState.getInt();
				totalTime += System.currentTimeMillis() - newTime;
			}
		}
		return resultXML;
    }

    /**
     * Returns the WebReportData object that contains the report data.
     * 
     * @return  a WebReportData object
     */
	@Override
	public WebReportData getResults() throws WebObjectsException {
       

       if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getResults",
					"ENTRY");
		}
		
		try {
			// Only the first call, or the first after a flush or a failed parse, reaches the
			// server; later calls return the cached data.
			if (reportData == null) {
                // If the population fails, the report XML carried in the exception
                // message is parsed before the exception is rethrown.
				try {
					populate();
					// A non-asynchronous run must end in result status, otherwise it throws.
					if ( !this.async ) {
						if (isResultStatus() == false) {
							throwUnexpectedStatusException(new String [] {String.valueOf(1), 
									String.valueOf(status)}, "populateUserCacheChecked");
						}
					}
					else if ( this.status == EnumDSSXMLStatus.DssXmlStatusPromptXML ||
							  this.status == EnumDSSXMLStatus.DssXmlStatusErrMsgXML ) {
						// An asynchronous run throws only on prompt or error-message status. A
						// status that is still pending returns empty data that callers must poll
						// again.
						throwUnexpectedStatusException(new String [] {String.valueOf(this.status)}, "populateUserCacheChecked");
					}
				} catch (WebObjectsException exp) {
					// Capture the exception message and populate the report data
					String xml = exp.getMessage(false);
					// When the unformatted exception message is valid XML, it is parsed as report
					// data before the rethrow, so reportData may hold that error content
					// afterwards.
					if (XMLUtils.isValidXML(xml)) {
						populateReportData(xml);
					}
					throw exp; 
				}
			}

			// Created empty when nothing was parsed, for example an asynchronous run still
			// executing, so this method never returns null.
			if (reportData == null) {
				reportData = new WebReportDataImpl(factory, this);
			} 

			return reportData;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getResults",
						"RETURN", reportData);
				}
		}
    }


	/**
	 * Clears the cached property sets of the given type.
	 */
	void clearPropertiesCache(int setType) {
		// Drops only the cached sets of the given type; other types stay cached.
		propertyGroupList.clearProperySets(setType);
	}

    /**
     * Returns the unparsed XML that contains the report data for the report.
     * 
     * @return  the string containing the XML for the report data
     */
    @Override
    public String getResultsAsXML() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getResultsAsXML", "ENTRY");
        }
        String result = null;
        try {
			// HTML export mode returns the merged XML built by the accumulator; every other mode
			// returns the raw result text.
			if (this.isHTMLExportMode()) {
				result = populateMergedXML();			
			}
			else {
				result = getResultsXML();			
			}
		} finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getResultsAsXML", "RETURN", result);            
                }
		}
        
        return result;
    }

	/**
	 * Returns the unparsed JSON that contains the report data for the report.
	 *
	 * @return String
	 */
	@Override
	public String getResultsAsJSON() throws WebObjectsException {
		// Builds the same request as getResultsXML but asks for result version 65537 and does not
		// cache the answer.
		IntWrapper newState = new IntWrapper();
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		String extParams = getExtParams(-1, true, false);
		int execFlags = this.resultFlags;
		if ( !this.async ) {
			execFlags |= 0x2000000;
		}
		String windowSettings = "";
		if ( resultWindow != null ) {
			windowSettings = resultWindow.getXML();
		}
		// isJsonResultVersion, applied to this version, decides whether the JSON call or the XML
		// call is used.
		String resultJSON = pollForResults(rs, windowSettings, execFlags, extParams, 65537, newState);
		this.status = newState.getInt();
		// For a prompt status the request is repeated through getExecutionResults with flags
		// 0x8000020, not through the version-aware call.
		if ( isPromptStatus() && (execFlags & 0x2000000) != 0 ) {
			try {
				resultJSON = getExecutionResults(factory.getIServerSession().getSessionID(),
						rs, this.inboxMessage.getID(),
						0x8000020, windowSettings, this.styleXSL,
						getExtParams(), this.inboxMessage.getStateID(), newState);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		}
		// The status field has been updated, but parsed data and caches are left unchanged.
		return resultJSON;
	}

	/**
	 * Always returns the raw result text, even in HTML export mode.
	 */
	String getResultsAsXMLForExporting() throws WebObjectsException {
        return getResultsXML();
    }

    /**
     * Get the current result flags for the instance.
     * 
     * @return  the integer defining the result flags
     */
    @Override
    public int getResultFlags() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getResultFlags", "Property value", String.valueOf(this.resultFlags));
		return this.resultFlags;
    }

    /**
     * Sets the result flags for the report. Flag 0x20 is always added.
     * 
     * @param  val  integer defining the flags to be set
     */
    @Override
    public void setResultFlags(int val) {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "setResultFlags", "Property value", String.valueOf(val));
        super.setResultFlags(val | 0x20);
    }

	/**
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getResultWindow()
	 */
    @Override
    public WebResultWindow getResultWindow() {
        // Created on first request and tied to this instance as owner, so doXMLState and
        // getExtParams can include it.
        if (resultWindow == null) {
            resultWindow = new WebResultWindowImpl(factory);
            resultWindow.setOwnerInstance(this);
        }
        Log.logger.logp(Level.FINE, CLASSNAME, "getResultWindow", "Property value", resultWindow);
        
        return resultWindow;
    }

    /**
     * Returns the report manipulator, which can be used to perform designer-like
     * operations on the report.
     * 
     * @throws WebObjectsException
     * @return  a reference to the WebReportManipulation object for the report 
     */
    @Override
    public WebReportManipulation getReportManipulator() throws WebObjectsException {
		// Validates the status before returning the manipulator.
		return getReportManipulator(true);
	}
	@Override
	public WebReportManipulation getReportManipulator(boolean validateResultStatus) throws WebObjectsException {
		// Allows result status, or an instance whose last server call failed; see
		// validateResultOrErrorStatus.
		if (validateResultStatus) {
			validateResultOrErrorStatus("getReportManipulator");
		}
		Log.logger.logp(Level.FINE, CLASSNAME, "getReportManipulator", "Property value", reportManipulator);
		return getReportManipulationImpl();
	}

	WebReportManipulationImpl getReportManipulationImpl() {
		return getReportManipulationImpl(true);
	}
	
	WebReportManipulationImpl getReportManipulationImpl(boolean fullyRefresh) {
		// Created once. The result flags and changed window fields are copied only at creation, so
		// later changes here are not passed on.
		if (reportManipulator == null) {
			reportManipulator = new WebReportManipulationImpl(factory, this);
			reportManipulator.setResultFlags(this.resultFlags);
			
			// carry over any result window changes to the manipulator
			WebResultWindow windowToCheck = reportManipulator.getResultWindow();
			// Only window fields that were explicitly changed on this instance override the
			// manipulator's own window.
			copyResultWindowIfChanged(this.resultWindow, windowToCheck);
			
		}
		return reportManipulator;
	}
	
	
	/**
	 * Copies each graph and grid window setting whose changed-check returns true, leaving the
	 * others at the target's values. Does nothing if either window is null.
	 */
	private void copyResultWindowIfChanged (WebResultWindowImpl thisWindow, WebResultWindow thatwindow)
	{
		if (thisWindow != null && thatwindow != null)
		{
			if (thisWindow.checkGraphMaxColsChanged())
				thatwindow.setGraphMaxCols(thisWindow.getGraphMaxCols());
			
			if (thisWindow.checkGraphMaxRowsChanged())
				thatwindow.setGraphMaxRows(thisWindow.getGraphMaxRows());
			
			
			if (thisWindow.checkGraphStartColChanged())
				thatwindow.setGraphStartCol(thisWindow.getGraphStartCol());
			
			if (thisWindow.checkGraphStartRowChanged())
				thatwindow.setGraphStartRow(thisWindow.getGraphStartRow());
			
			if (thisWindow.checkGridMaxColsChanged())
				thatwindow.setGridMaxCols(thisWindow.getGridMaxCols());
			
			if (thisWindow.checkGridMaxRowsChanged())
				thatwindow.setGridMaxRows(thisWindow.getGridMaxRows());
			
			if (thisWindow.checkGridStartColChanged())
				thatwindow.setGridStartCol(thisWindow.getGridStartCol());
			
			if (thisWindow.checkGridStartRowChanged())
				thatwindow.setGridStartRow(thisWindow.getGridStartRow());
			
			if (thisWindow.checkGridRowModeChanged())
				thatwindow.setGridRowMode(thisWindow.getGridRowMode());
			
			if (thisWindow.checkGridColModeChanged())
				thatwindow.setGridColMode(thisWindow.getGridColMode());
			
		}
	}

    /**
     * @see com.ralrerix.web.objects.WebReportInstance#getWorkingSet()
     */
	@Override
	public WebWorkingSet getWorkingSet() throws WebObjectsException {
       if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getWorkingSet", "ENTRY");
		}
		try {
			if (this.workingSet == null) {
				// Requests the working-set data, which may execute the report or fetch just that
				// part.
				ensureData(EnumDSSXMLResultFlags.DssXmlResultWorkingSet);
				// An empty working set is created when parsing did not supply one, so this method
				// never returns null.
				if (workingSet == null) {
					this.workingSet = new WebWorkingSetImpl(factory, this);
				}
			}
			return workingSet;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getWorkingSet",
						"RETURN", this.workingSet);
				}       
		}
    }

    // Makes sure the data for the given result flag has been retrieved.
	private void ensureData(int flag) throws WebObjectsException {
		// Once populated, only a missing flag triggers a partial fetch. For example, a populated
		// instance without the working-set bit fetches it once, and populateMissingData ORs the
		// bit in, so a second call fetches nothing.
		if (populated) {
			if ((this.resultFlags & flag) == 0) {
				populateMissingData(flag);
			}
		}
		else {
			// Before the first populate the flag simply joins the full request.
			this.resultFlags |= flag;
			populate();
		}
	}
	
	@Override
	void setStatus(int status) {
	    // Sets the cached status only; no server call is made.
	    this.status = status;
	}

    @Override
    public WebGraph getGraphObject() throws WebObjectsException {

      if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getGraphObject", "ENTRY");
		}

		try {
			// Stores the lazily created graph so getGraphObjectAsIs returns it afterwards.
			this.webGraph = getGraphObjectImpl();

			return this.webGraph;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "getGraphObject",
							"RETURN", this.webGraph);
				}
		}
    }

    @Override
    WebGraph getGraphObjectAsIs() {
        // Returns the field as it is, possibly null, without creating a graph.
        return webGraph;
     }

	WebGraphImpl getGraphObjectImpl() {

		// Created once per instance through the factory method for reports.
		if (this.webGraph == null) {
			this.webGraph = WebGraphImpl.getInstanceForReport(factory, this);
		}

		return webGraph;
	}



	

	@Override
	public int pollStatus() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "pollStatus", "ENTRY");
		}

		try {
			// Checked in order: HTML export mode builds the merged XML, a switched mode rebuilds,
			// another export mode polls, and an unpopulated instance populates. A populated
			// instance in an unchanged normal mode returns the cached status without contacting
			// the server.
			if (this.isHTMLExportMode()) {
				populateMergedXML();
			} else if ( this.isModeSwitched() ) {			
				rebuildIfRequired();
			} else if ( this.isExportMode() ) {
				pollForStatus();			
			} else if (!this.populated) {
				populate();
			}
			return status;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "pollStatus",
						"RETURN", String.valueOf(status));
				}
		}
	}

    @Override
    public int pollStatusOnly() throws WebObjectsException {
		// Same as pollStatus but without the HTML export and populate branches: it either rebuilds
		// or polls.
		if (this.isModeSwitched()) {			
			rebuildIfRequired();
		} else {			
			pollForStatus();
		}
        return status;
    }
        
	@Override
	public String pollStatusOnly(String windowSettings) throws WebObjectsException {
		// 33554432 is 0x2000000, the same bit populate adds for non-asynchronous runs.
		int execFlags = 33554432;
		String result = "";
		if (this.isModeSwitched()) {			
			rebuildIfRequired();
		} else {			
		// The caller's string is passed as extendable parameters with an empty window. A rebuild
		// returns an empty string instead of the polled XML.
		result = pollForResults("", execFlags, windowSettings);
		}
		return result;
	}
	private void pollForStatus() throws WebObjectsException {
		// Polls with empty window and parameters only to refresh the status field; the result text
		// is discarded.
		int execFlags = 33554432;
		pollForResults("", execFlags, "");
	}

	@Override
	int checkStatus() throws WebObjectsException {
		int newStatus;
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		IntWrapper newState = new IntWrapper();
		// The five-argument pollForResults also writes the new status into the status field, so
		// this check updates it as well.
		pollForResults(rs, "", 33554432, "", newState);
		newStatus = newState.getInt();
		return newStatus;
	}

	private boolean isHTMLExportMode() {
		// HTML export mode is export mode 2 of the result settings, separate from the execution
		// mode.
		return this.resultSettings.getExportMode()==2;
	}
	
	private boolean isModeSwitched() {
		
		return this._executionSettings.getExecutionMode() != this._lastExecutionMode ;
		
	}
	private void rebuildIfRequired() throws WebObjectsException {
    
        // Time spent in the first poll is taken off maxWait, so later polling within the rebuild
        // shares one time budget. For example, a 30000 maxWait and a 4000 ms poll leave 26000, and
        // the original value is restored at the end.
        int savedMaxWait = this.maxWait;
        long startTime = System.currentTimeMillis();
        if (!isResultStatus(status)) {
            pollForStatus();
            // A maxWait of -1 is left as it is.
            if (this.maxWait != -1) {
                this.maxWait -= (int)(System.currentTimeMillis() - startTime);
            }
        }
        // With no result status after polling, nothing is rebuilt and _lastExecutionMode keeps its
        // old value, so the next poll tries again.
        if (isResultStatus(status)) {
            if (this.needToRebuild() ) {
            	// The manipulator's execution flags are adjusted for the requested mode only for
            	// applyChanges and restored in the finally block.
            	int executionFlags = getReportManipulationImpl().getExecutionFlags();
            	getReportManipulationImpl().setExecutionFlags(this._executionSettings.getAdjustedExecutionFlags(executionFlags));
                WebReportInstanceImpl tempReportInstance = null;
                try {
                    WebReportManipulationImpl reportManipulation = getReportManipulationImpl();
                    // applyChanges produces a temporary instance with the new results. A
                    // validation failure is rethrown as WebObjectsException.
                    tempReportInstance = (WebReportInstanceImpl)
                    		(reportManipulation.applyChanges());
                    if (tempReportInstance != null) {
						// The user's settings go to the temporary instance first, so copying it
						// back does not replace them with its defaults.
						copyUserSettings(tempReportInstance);
						this.copyFromTemp(tempReportInstance, this);
						// Export settings count as applied, so needToRebuildForExport no longer
						// reports them as modified.
						if (this._exportSettings != null) {
							this._exportSettings.setModified(false);
						}
					}
                }
				catch(WebReportValidationException wrve) {
					throw new WebObjectsException(wrve);
				}
                finally
                {
                	getReportManipulationImpl().setExecutionFlags(executionFlags);
                }
            	// The rebuilt mode is recorded, so isModeSwitched turns false and a final poll
            	// refreshes the status.
            	this._lastExecutionMode = this._executionSettings.getExecutionMode();
				pollForStatus();
            }
            else {
            	// No rebuild was needed; only the mode is recorded.
            	this._lastExecutionMode = this._executionSettings.getExecutionMode();
            }
        }
        this.maxWait = savedMaxWait;
     }
		

	private void copyUserSettings(WebReportInstanceImpl tempReportInstance) {
		// copyFromTemp copies these same fields back, so setting them here keeps this instance's
		// own settings objects after the rebuild.
		tempReportInstance._executionSettings = this._executionSettings;
		tempReportInstance._exportSettings = this._exportSettings;
		tempReportInstance._lastExecutionMode = this._lastExecutionMode;
		tempReportInstance.resultWindow = this.resultWindow;
		tempReportInstance.resultSettings = this.resultSettings;
		tempReportInstance.propertyGroupList = this.propertyGroupList;				
	}

	
	private boolean needToRebuild() {
		
		// Pending edits, or the uninitialized last mode set by initializeModeFromMessage, always
		// force a rebuild.
		if (this.isModified() || this._lastExecutionMode == UNINITIALIZED_EXECUTION_MODE) {
			return true;
		}
		
		return needToRebuildForExport() ;
	}
	
	private boolean needToRebuildForExport() {
		boolean ret = false;
		// A switch into any export mode always rebuilds. Otherwise, in export mode, the settings
		// object decides whether its changes need a rebuild.
		if ( isExportMode() && isModeSwitched() ) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "needToRebuildForExport",
						"Rebuilding because mode was switched to export");
				}
			ret = true;
		}
		else if ( isExportMode() && this._exportSettings != null ) {
			ret = this._exportSettings.needToRebuild();
			if ( ret == true ) {

				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "needToRebuildForExport",
							"Rebuilding because export settings have been modified");
					}
			}


		}
		return ret;
	}
	
	String getExtParamsForRebuild() {
		// Returns an empty string outside export mode, so getExportSettings is not called there.
		String ext = "";
		if ( isExportMode() ) {
			ext = ((WebReportExportSettingsImpl)getExportSettings()).getExtendableParameters();
		}
		return ext;
	}

	private boolean isExportMode() {
		// Delegates to the shared check on the current execution mode.
		return WebReportSourceImpl.isExportMode(this._executionSettings.getExecutionMode());
	}
	
	boolean isDrillMapValid(WebDrillMap drillMap) {
		
        
        // A drill map is valid only if its least important drill flag is at least this minimum.
        // With bit 0x10000 the minimum is 3, so a map whose least important flag is 2 is rejected.
        int minFlags = getDrillFlagsFromResultFlag();

		return (drillMap != null) && (minFlags <= ((WebDrillMapImpl) drillMap).getLeastImportantDrillFlagUsed()); 

	}

    private int getDrillFlagsFromResultFlag() {
        // Without either drill bit the minimum is 1.
        int minFlags = 1;
        
        // Always use the flag to determine if we want attribute form aliases as drill destinations
        if ((resultFlags & 0x10000) != 0) {
            // 0x10000 is tested first, so it wins when 0x8000 is also set.
            minFlags = 3;
        } else if ((resultFlags & 0x8000) != 0) {
            minFlags = 2;
        }
        return minFlags;
    }

	@Override
	protected WebDrillMap getDrillMap(int minimumMetricPriority, int minimumAttributePriority)
			throws WebObjectsException {

		// The drill instance builds the map from the template with the given priority thresholds.
		WebDrillMap result =
			getDrillInstanceInternal().getTemplateDrillMap(
				minimumMetricPriority,
				minimumAttributePriority);
		return result;
	}

	@Override
	protected WebDrillMap getDrillMap() throws WebObjectsException {
	    
	    // Delegates to the lazily created drill instance.
	    return getDrillInstanceInternal().getReportDrillMap();
	}

	WebReportDataImpl ensureDrillMapGeneration(IntWrapper flagsWrapper)
			throws WebObjectsException {
		Object reportData = null;
		// Cached data is used when the current flags already request drill information. Otherwise
		// a separate 1x1 fetch gets it, without replacing reportData.
		if (cachedDataValidForDrilling(flagsWrapper)) {
			reportData = this.reportData;

		} else {

			reportData = retrieveDataForDrillingInformation(flagsWrapper);

		}
		return (WebReportDataImpl) reportData;
	}
	
    
	
    /** 
     * Returns true if the cached report data is valid for drilling.
     *  
     * @param flagsWrapper receives the drill flags of the cached data
     * @return true if the cached data can be used
     * @throws WebObjectsException
     */
	boolean cachedDataValidForDrilling(IntWrapper flagsWrapper)
			throws WebObjectsException {


		// Also fills flagsWrapper with the minimum drill flag for those result flags.
		if (resultFlagsValidForDrilling() && this.reportData != null) {


            int neededFlags = getDrillFlagsFromResultFlag();
			flagsWrapper.setInt(neededFlags);

			return true;
		} else {


			return false;
		}
	}

    /**
     * @see com.ralrerix.web.objects.WebReportInstance#getMessage()
     */
	@Override
	public WebReportMessage getMessage() throws WebObjectsException {
		return getMessage(false);
	}
	
	@Override
	public WebReportMessage getMessage(boolean populate) throws WebObjectsException {
       
       if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getMessage", "ENTRY", String.valueOf(populate));
		}
		
		try {
			// The populate argument is passed through to getMessageObject.
			return (WebReportMessage) getMessageObject(populate);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "getMessage",
							"RETURN", inboxMessage);
				}
		}
    }
    
    @Override
    WebMessageImpl getMessageObject(boolean populate) throws WebObjectsException {

        // Recorded so message state handling knows the message was read.
        messageAccessed = true;
        
		if (!populate) {
            return (WebReportMessageImpl) inboxMessage;
        }

        if (!inboxMessage.isPopulated()) {

			// 134217728 is 0x8000000. The request uses empty window settings and parameters
			// without filters, and the status field may be updated.
			int execFlags = 134217728;

			try {
				String reportXML =
					getResultXMLForFlags(
						execFlags,
						"",
						getExtParams(-1, false, false),
						false);
				// Message details are taken from the report XML only when the fetch ended in
				// result or prompt status.
				if (isResultOrPromptStatus(status)) {
					((WebReportMessageImpl) inboxMessage).populateUsingReportXML(reportXML);
				}
				
				// if the populate failed, try again from inbox
				if (!inboxMessage.isPopulated()) {
					// If the report XML did not populate the message, the inbox copy replaces it,
					// when one exists.
					WebMessageImpl msg = this.readMessageFromInbox();
					
					if (msg != null) {
						this.inboxMessage = msg;
					}	
				}

			} catch (WebObjectsException e) {
				// A failed fetch also falls back to the inbox. The original exception is rethrown
				// only when the inbox has no such message.
				WebMessageImpl msg = this.readMessageFromInbox();
				if (msg != null) {
					this.inboxMessage = msg;
				} else {
					throw e;
				}		
			}			
		}
        return inboxMessage;
    }

	private WebMessageImpl readMessageFromInbox() throws WebObjectsException {
		// Returns null when the inbox has no message with this ID.
		WebMessagesImpl msgs =
			(WebMessagesImpl) (factory.getInboxSource().getInboxMessages());
		return msgs.getMessageUsingID(inboxMessage.getID());
	}

	/**
	 * Not supported.
	 */
	@Override
	public boolean isSerializeReportData() {
		// Both serialize-report-data accessors always throw.
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 *
	 * @param newSerialize
	 */
	@Override
	public void setSerializeReportData(boolean newSerialize) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Saves the flat state, or restores it when a tokenizer is given.
	 */
	@Override
	protected void doFlatState(
		FlatStateSerializer s,
		int dwVersion,
		FlatStateTokenizer fst) {
		// isSerialize is true when a tokenizer is supplied, which means state is being read back.
		// Every field is written and read in the same order, so changing one branch requires the
		// same change in the other.
		boolean isSerialize = (fst != null);

        if (isSerialize) {
        	((WebReportMessageImpl) inboxMessage).setID(fst.nextStr());
        } else {
            s.addStr(inboxMessage.getID());
        }

        if (isSerialize) {
        	((WebReportMessageImpl) inboxMessage).setStateID(fst.nextInt());
		} else {
            s.addInt(inboxMessage.getStateID());
		}

        if (isSerialize) {
        	((WebReportMessageImpl) inboxMessage).setSaveStateID(fst.nextInt());
		} else {
            s.addInt(inboxMessage.getSaveStateID());
		}
                
        // A restored mode replaces the execution settings object.
        if (isSerialize) {
            this._executionSettings = new WebReportExecutionSettingsImpl(fst.nextInt());
        } else {
            s.addInt(this._executionSettings.getExecutionMode());
        }
      
        if (isSerialize) {
            this._lastExecutionMode = (fst.nextInt());
        } else {
            s.addInt(this._lastExecutionMode);
        }
      
        // A boolean tells whether a graph exists, and only then is its image type written or read.
        // Restoring creates the graph if needed.
        if (isSerialize) {
            if (fst.nextBoolean()) {
                this.getGraphObjectImpl().setImageType(fst.nextInt());
            }
        } else {
            s.addBoolean(webGraph != null);
            if (webGraph != null) {
                s.addInt(webGraph.getImageType());
            }
        }

        // Base class state and minimal window state follow at this fixed position.
        super.doFlatState(s, dwVersion, fst);
        
        ((WebResultWindowImpl)this.getResultWindow()).doMinState(s, fst);
        
        // The export settings are stored as a null object when absent, otherwise as the mode
        // followed by their own tokens.
        if (isSerialize) {
			String es = fst.nextStr();
			if ( es != null ) {
				try {
					// The mode is set first so that getExportSettings(true) passes its export-mode
					// check and creates fresh settings for the restored tokens. A mode that is not
					// an export mode makes getExportSettings throw IllegalArgumentException, which
					// this block does not catch.
					this.setExecutionMode(Integer.parseInt(es));
					this.getExportSettings(true);
					this._exportSettings.restoreFlatState(fst);
				} catch (NumberFormatException e) {
					// Only a non-numeric mode string is caught; it is logged and restoring
					// continues with the next field.
					Log.logger.logp(Level.SEVERE, CLASSNAME, "doFlatState", "EXCEPTION", e);
				}
			}
		}
		else {
			if (this._exportSettings == null) {
				s.addObject(null);
			}
			else {
				s.addInt(this._exportSettings.getExecutionMode());
				this._exportSettings.saveFlatState(s);
			}
		}

        // The terse element ID flag is the last field in both directions.
        if (isSerialize) {
        	this.getResultSettingsImpl().setTerseElementIDs(fst.nextBoolean());
        	
        } else {
            s.addBoolean(this.getResultSettingsImpl().useTerseElementIDs());
        }
	}

	@Override
	String getStateXmlRootTag() {
		return "report_instance";
	}

    @Override
    void doXMLState(WebXMLBuilder xb, int stage) {
        // Window, result settings, execution modes, drill XML, datamart info and properties are
        // written at both stages. The staged parts follow.
        if (resultWindow != null) {
            xb.addRawXML(resultWindow.getXML(true));
        }
        
        if(resultSettings != null)
        {
        	xb.addRawXML(resultSettings.getXML());
        }
        
        if (resultSettings != null) {
            xb.addRawXML(resultSettings.getXML());
        }
        // Both the last built mode and the requested mode are saved, so a pending mode switch
        // survives a state round trip.
        xb.addChild("executionSettings");
            xb.addAttribute("lastMode", this._lastExecutionMode);
            xb.addAttribute("curMode", this._executionSettings.getExecutionMode());
        xb.closeElement();

        // Drill XML that fails to build is left out without an error.
        if (drillInstance != null) {
        	try {
        		xb.addRawXML(drillInstance.getDrillXML());
        	} catch (WebObjectsException e) {
        		//do nothing
        	}
        }
        
        // Build datamart info
        xb.addChild("datamartInfo");
            // The datamart body is written only when modified. handleDatamartState rebuilds it
            // from the same attributes.
            xb.addAttribute("isDatamart", isDatamart.mapToInt());
            if ((datamart != null) && datamart.isModified()) {
            	xb.addBoolAttribute("isModified",true);
                datamart.doXMLState(xb);
            } else {
                xb.addBoolAttribute("isModified", false);
            }
        xb.closeElements("datamartInfo",true);
        
		xb.addChild("properties");
			this.propertyGroupList.saveXMLState(xb);
		xb.closeElements("properties",true);

        // Stage 1 saves only what was modified; stage 2 also saves what was accessed.
        if (stage == 1) {
            // At stage 1 only modified or dirty objects are written.
            if (template != null && template.isTemplateModified())  {
            
                buildTemplateState(xb);
            }
            
            if (this.viewFilter != null)  {
                if (this.viewFilter.isWebStateDirty()) {
                    xb.addChild("view_filter");
						xb.addChildStage(this.viewFilter, stage);
                    xb.closeElement();
                }
            }
                      
            if (this.baseFilter != null) {
               if (this.baseFilter.isWebStateDirty()) {
					xb.addChild("base_filter");
                    xb.addChildStage(this.baseFilter, stage);
					xb.closeElement();               
                }
            }            
	        
			// The working set decides for itself what to save at each stage.
			if (this.workingSet != null) {
				this.workingSet.saveXMLState(xb, stage);
			}
			
			if (wsUnitsToAdd != null && wsUnitsToAdd.size() > 0) {
				xb.addChild("workingset_to_be_added");
				for (int i = 0; i < wsUnitsToAdd.size(); i++) {
					((WebObjectInfoImpl) wsUnitsToAdd.item(i)).addOi(xb, false);
				}
				xb.closeElement();
			}
	    
 	              	               	    
	        // The delta is written only when it has entries, and its XML is produced again from
	        // the current delta.
	        if (!delta.isDeltaEmpty()) {	           
				xb.addChild("report_delta");
					delta.buildDelta(xb);
                xb.closeElement();
            } 
            
            // While the report waits for prompt answers, prompts that were accessed or are stale
            // are saved. At other times only stale prompts are saved.
            if (this.status == EnumDSSXMLStatus.DssXmlStatusPromptXML) {
	           if( this.prompts != null && (promptsAccessed || prompts.isStale() ))  {
	                  buildPromptsState(xb, 1);
	           }
	           
            } else {
              if( this.prompts != null && prompts.isStale() ) {
                     buildPromptsState(xb, 1);
              }
            }
            

            
 
        } 

        
        if (stage == 2) {
            // Stage 2 also saves objects that were merely accessed, using the accessed flags set
            // by the getters.
            if (this.template != null && (templateAccessed || template.isTemplateModified()))  
             { 
                buildTemplateState(xb);
            }
            

            if (this.viewFilter != null) {
                if (this.viewFilterAccessed || this.viewFilter.isWebStateDirty()) {
                    xb.addChild("view_filter");
						xb.addChildStage(this.viewFilter, stage);
                    xb.closeElement();
                }
            } 
            if (this.baseFilter != null) {
                if (this.baseFilterAccessed || this.baseFilter.isWebStateDirty()) {
					xb.addChild("base_filter");
						xb.addChildStage(this.baseFilter, stage);
					xb.closeElement();                  
				}
            } 

			if (this.workingSet != null) {
				this.workingSet.saveXMLState(xb, stage);
			}
		
			if (wsUnitsToAdd != null && wsUnitsToAdd.size() > 0) {
				xb.addChild("workingset_to_be_added");
				for (int i = 0; i < wsUnitsToAdd.size(); i++) {
					((WebObjectInfoImpl) wsUnitsToAdd.item(i)).addOi(xb, false);
				}
				xb.closeElement();
			}
	        
			// We need to save the delta for the full pass as we do for the initial pass
	        if (!delta.isDeltaEmpty()) {	           
				xb.addChild("report_delta");
					delta.buildDelta(xb);
                xb.closeElement();
            } 


        	// At stage 2, prompts that were accessed or are stale are saved in full, whatever the
        	// status.
        	if (this.status == EnumDSSXMLStatus.DssXmlStatusPromptXML) {
					if( this.prompts != null && (promptsAccessed || prompts.isStale() ) ) {
						buildPromptsState(xb, 2);
					}
            } else { 
              if( this.prompts != null && (promptsAccessed || prompts.isStale() ) ) {
					buildPromptsState(xb, 2);
              }
              else if( this.prompts != null && (prompts.isStale() ) ) {
              		buildPromptsState(xb, 1);
              } 
            }
                                          
        // The source table is saved only at stage 2.
        if (this.sourceTable != null) {
				xb.addChild("stb");
					((WebObjectInfoImpl) sourceTable).buildXML(xb);
				xb.closeElement();
			}
        } 
   
        // Message state is appended last, at both stages.
        doMessageState(xb, stage);
    }

	/**
	 * @param xb
	 * @throws XMLBuilderException
	 */
	private void buildTemplateState(WebXMLBuilder xb)
			throws XMLBuilderException {
		// The template's own XML is embedded raw inside a template element.
		xb.addChild("template");
			xb.addRawXML(template.getXML());
		xb.closeElement();
	}
    /**
     * @param tempReportInstance the instance to copy from
     * @param toReportInstance the instance to copy into
     */
    void copyFromTemp(
        WebReportInstanceImpl tempReportInstance,
        WebReportInstanceImpl toReportInstance) {
           
        // Moves object references, not copies, from the temporary instance. Objects that point
        // back to an owner are repointed at toReportInstance. Fields not listed, such as datamart,
        // sourceTable and iconPath, keep toReportInstance's values.
        toReportInstance.async = tempReportInstance.async;
        toReportInstance.baseFilter = tempReportInstance.baseFilter;
		toReportInstance.delta = tempReportInstance.delta;	
        toReportInstance.drillInstance = tempReportInstance.drillInstance;
		if (toReportInstance.drillInstance!= null){
			toReportInstance.drillInstance.setBaseInstance(toReportInstance);
		}
        toReportInstance.factory = tempReportInstance.factory;
        toReportInstance.inboxMessage = tempReportInstance.inboxMessage;
        // Each moved object that keeps a back-reference is repointed so its callbacks reach the
        // receiving instance, not the discarded temporary one.
        if (toReportInstance.inboxMessage!= null)
        ((WebReportMessageImpl)toReportInstance.inboxMessage).setInternalReportInstance(toReportInstance);
        toReportInstance.parsingContext = tempReportInstance.parsingContext;
		if (toReportInstance.parsingContext!= null){
			toReportInstance.parsingContext.ri = toReportInstance;
		}
		toReportInstance.maxWait = tempReportInstance.maxWait;
        toReportInstance.pollingFrequency = tempReportInstance.pollingFrequency;
        toReportInstance.isPrompted = tempReportInstance.isPrompted;
		toReportInstance.promptCountForRefresh = tempReportInstance.promptCountForRefresh;
        toReportInstance.prompts = tempReportInstance.prompts;
		
        // Parsed data moves together with its populated flag, so the receiver does not fetch
        // again.
        toReportInstance.reportData = tempReportInstance.reportData;
        if (toReportInstance.reportData != null)
        	toReportInstance.reportData.setWebReportInstance(toReportInstance);
        toReportInstance.populated = tempReportInstance.populated;
        toReportInstance.reportManipulator = tempReportInstance.reportManipulator;
        if (toReportInstance.reportManipulator != null)
        	toReportInstance.reportManipulator.setOwnerReportInstance(toReportInstance);
        toReportInstance.resultFlags = tempReportInstance.resultFlags;
        toReportInstance.resultWindow = tempReportInstance.resultWindow;
		if (toReportInstance.resultWindow != null)
        	toReportInstance.resultWindow.setOwnerInstance(toReportInstance);
        toReportInstance.saveAsDisplayMode = tempReportInstance.saveAsDisplayMode;
        toReportInstance.saveAsFlags = tempReportInstance.saveAsFlags;
       
        toReportInstance.status = tempReportInstance.status;
        toReportInstance.styleXSL = tempReportInstance.styleXSL;
        toReportInstance.template = tempReportInstance.template;
        if (toReportInstance.template != null)
        	toReportInstance.template.setOwnerReportInstance(toReportInstance);
        toReportInstance.propertyGroupList = tempReportInstance.propertyGroupList;
        toReportInstance.viewFilter = tempReportInstance.viewFilter;
        toReportInstance.webGraph = tempReportInstance.webGraph;
		if (toReportInstance.webGraph != null)
        	toReportInstance.webGraph.setOwnerInstance(toReportInstance);
        // The working set is moved by reference and then copyFromTemp is run on it.
        toReportInstance.workingSet = tempReportInstance.workingSet;
		if (toReportInstance.workingSet != null){
			toReportInstance.workingSet.copyFromTemp(tempReportInstance.workingSet);
		}
		toReportInstance.wsUnitsToAdd = tempReportInstance.wsUnitsToAdd;
     
		// Execution and export settings and the last mode come from the temporary instance; during
		// a rebuild these are this instance's own values, set by copyUserSettings.
		toReportInstance._executionSettings = tempReportInstance._executionSettings;
		toReportInstance._exportSettings = tempReportInstance._exportSettings;
		toReportInstance._lastExecutionMode = tempReportInstance._lastExecutionMode ;
     
		// Of the result settings, only the terse element ID flag is carried over.
		toReportInstance.getResultSettingsImpl().setTerseElementIDs(tempReportInstance.getResultSettingsImpl().useTerseElementIDs());
		
    }
    
    void setExecutionSettings(WebReportExecutionSettingsImpl webReportExecutionSettings) {
    	this._executionSettings = webReportExecutionSettings;
    }

     @Override
     public boolean restoreState(String strState) {
       if (Log.logger.isLoggable(Level.FINE)) {
           Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "ENTRY", strState);
           }
       try {
        // The state is parsed into a temporary instance for the same message and state ID, so a
        // parse failure leaves this instance unchanged.
        WebReportInstanceImpl tempReportInstance =
			createNewInstance(
				factory,
                inboxMessage.getID(), inboxMessage.getStateID());
        tempReportInstance.restoreInternalState(strState);
        // Only after a successful restore is the temporary state moved into this instance.
        copyFromTemp(tempReportInstance, this);
        return true;
       } catch (IllegalArgumentException iae) {
           // Unparseable state returns false; other exceptions propagate to the caller.
           Log.logger.logp(Level.WARNING, CLASSNAME, "restoreState", "Can not parse the input state xml.", iae);
           return false;
       } finally {
           if (Log.logger.isLoggable(Level.FINE)) {
               Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "RETURN");
               }
       }
    }

    /**
     * @param strState
     * @throws IllegalArgumentException if the state cannot be parsed
     */
    private void restoreInternalState(String strState) throws IllegalArgumentException {
        super.restoreState(strState);
    }

	/**
	 * @return the status reported by the server
	 * @throws WebObjectsException
	 */
	@Override
	int getStatusFromServer() throws WebObjectsException {
		// Makes one status request and returns the status without storing it in the status field.
		// It does set instanceInError.
		IntWrapper newState = new IntWrapper();
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		int execFlags = 33554432;

		try {
			getExecutionResults(
				factory.getIServerSession().getSessionID(),
				rs,
				inboxMessage.getID(),
				execFlags,
				"",
				"",
				"",
				inboxMessage.getStateID(),
				newState);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		// A request that throws is wrapped as WebObjectsException, and instanceInError is then
		// true.
		return newState.getInt();
	}

     int pollStatusFromServer() throws WebObjectsException {
		// Like pollForResults, but this loop runs whether or not the instance is asynchronous, and
		// the status field is not updated.
		IntWrapper newState = new IntWrapper();
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		try {
			getExecutionResults(
				factory.getIServerSession().getSessionID(),
				rs,
				inboxMessage.getID(),
				33554432,
				"",
				"",
				"",
				inboxMessage.getStateID(),
				newState);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		int newStatus = newState.getInt();

		// Loop while polling is still appropriate
		long totalTime = 0;
		long newTime = 0;
		while (keepPolling(newStatus, totalTime)) {
			newTime = System.currentTimeMillis();
			WebStatsHelper.sleep(pollingFrequency, CLASSNAME, "pollStatusFromServer");

			try {
				getExecutionResults(
					factory.getIServerSession().getSessionID(),
					rs,
					inboxMessage.getID(),
					33554432,
					"",
					"",
					"",
					inboxMessage.getStateID(),
					newState);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
			newStatus = newState.getInt();
			totalTime += System.currentTimeMillis() - newTime;
		}
		// The last status seen when keepPolling stopped the loop.
		return newStatus;
	}

	WebReportInstance createInstanceCancelManipulations() {
        // Builds a copy that shares the results and execution parameters but has no template,
        // filters or delta, so pending manipulations are not carried over.
        WebReportInstanceImpl result = createNewInstance(factory,
                                                                this.inboxMessage.getID(),
			                                                this.inboxMessage.getStateID());

		result.status = status;
		result.resultFlags = resultFlags;
		result.styleXSL = styleXSL;

		result.async = async;
		result.pollingFrequency = pollingFrequency;
		result.maxWait = maxWait;
		result.saveAsFlags = saveAsFlags;
		result.saveAsDisplayMode = saveAsDisplayMode;
		result.isPrompted = isPrompted;

		// The report data object is shared, not copied, and the window and graph are cloned.
		result.reportData = reportData;
		if ( this.resultWindow != null ) {
			result.resultWindow = (WebResultWindowImpl)this.resultWindow.clone();
		}
		result.populated = this.populated;
		// The new working set is empty apart from the entries of the original object filter, which
		// are copied one by one.
		if (this.workingSet != null){
			result.workingSet = new WebWorkingSetImpl(factory, result);
			WebWorkingSetImpl newWorkingSet = result.workingSet;
			SimpleList origObjFilter = this.workingSet.getObjectFilterWithoutCreation();
			if (origObjFilter != null){
				SimpleList objFilter = newWorkingSet.getObjectFilter();
				for (int i = 0; i < origObjFilter.size(); i ++){
					objFilter.add(origObjFilter.item(i));
				}
			}
		}
		if ( this.webGraph != null ) {
			result.webGraph = (WebGraphImpl)this.webGraph.clone();
		}		
		return result;
	}
	
	WebReportInstanceImpl setupNewReportInstance(
		String newMessageID,
		boolean shouldIncrementStateID,
		boolean copyWindowSettings,
		WebResultWindowImpl resultWin,
        int newResultFlags) throws WebObjectsException {
    	
    	// true becomes a state increment of 1 and false of 0.
    	return setupNewReportInstance(newMessageID, shouldIncrementStateID ? 1 : 0
    			, copyWindowSettings, resultWin, newResultFlags);
    }
    
    
    
	WebReportInstanceImpl setupNewReportInstance(
		String newMessageID,
		int replacementStateID,
		boolean copyWindowSettings,
		WebResultWindowImpl resultWin,
        int newResultFlags) throws WebObjectsException {
		WebReportInstanceImpl result;
		
		// For the same message ID the state ID is raised by the increment unless it is negative.
		// For example, state 3 with increment 1 gives 4, while -1 stays -1. Any other ID,
		// including null, starts at state 0.
		if (newMessageID!=null &&  newMessageID.equals(getMessageID())) {
			int stateID = getStateID();
			if (stateID >= 0)
				stateID += replacementStateID;
			result =
				createNewInstance(
					factory,
					this.getMessageID(),
					stateID);
		} else {
			result = createNewInstance(
						factory,
						newMessageID,
						0);
		}

		// The new instance takes over polling, waiting and async settings, property set filters,
		// execution mode and a copy of the export settings.
		result.setPollingFrequency(this.getPollingFrequency());
		result.setMaxWait(this.getMaxWait());
		result.setAsync(this.isAsync());
		copyPropertySetFilters(result);
		result.setExecutionMode(this.getExecutionMode());
		result.setExportSettings(this._exportSettings);
		result.setResultFlags(newResultFlags);
		// Only window fields changed on resultWin are copied, and only when asked.
		if ( copyWindowSettings ) {
            copyResultWindowIfChanged(resultWin, result.getResultWindow());
		}
		// Result settings are copied into the new instance, and isPrompted is carried over.
		this.getResultSettingsImpl().copySettings(result.getResultSettingsImpl());
		result.isPrompted = this.isPrompted;
		return result;
	}

	@Override
	protected AbstractHandler getStateHandler() {
		// A new handler is created on each call to restore XML state into this instance.
		return new WebReportInstanceHandlers.StateHandler(this);
	}

    @Override
    public boolean isPrompted() throws WebObjectsException {
        return isPrompted(false);
    }

    @Override
    public boolean isRepromptable()
    {
    	// Returns the field as set elsewhere; nothing is computed here.
    	return this.isRepromptable;
    }
    
	@Override
	public boolean isPrompted(boolean checkExternalReslist)
		throws WebObjectsException {

       boolean result = false; 
	   
       Log.logger.logp(Level.FINE, CLASSNAME, "isPrompted", "ENTRY", String.valueOf(checkExternalReslist));

		try {
            // The two modes keep separate caches: isDormantPrompted for the external answer list
            // check, isPrompted for the regular check.
            EnumTriStateIndicator currentValue =
              checkExternalReslist ? this.isDormantPrompted : this.isPrompted;
           	if (currentValue == EnumTriStateIndicator.MAYBE)
            {
            	// Parsed report data answers first, when present.
            	if(this.reportData != null)
            	{
            		currentValue = EnumTriStateIndicator.mapFromBoolean(reportData.isPromptedReport(checkExternalReslist));
            	}
                if(currentValue == EnumTriStateIndicator.MAYBE) {
                    // Call check status to get it from the server.
                    int statusToUse = this.status;
                    // The server is asked only when the cached status is neither prompt nor
                    // result. An unexpected server status throws without logging.
                    if (this.status != EnumDSSXMLStatus.DssXmlStatusPromptXML && this.status != EnumDSSXMLStatus.DssXmlStatusResult) {
                        statusToUse = pollStatusFromServer();
                        if (statusToUse != EnumDSSXMLStatus.DssXmlStatusPromptXML && isResultStatus(statusToUse) == false) {
                            throwUnexpectedStatusException(
                                new String [] {String.valueOf(1) + ", " +
                                               String.valueOf(2),
                                String.valueOf(statusToUse)}, "isPrompted", false);
                        }
                    }
                    
                    // Based upon the status return or set the result
                    if (statusToUse == EnumDSSXMLStatus.DssXmlStatusPromptXML) {
                        // A prompt status means prompted. Any other non-result status leaves the
                        // value at MAYBE.
                        currentValue = EnumTriStateIndicator.YES;
                    } else if (statusToUse == EnumDSSXMLStatus.DssXmlStatusResult) {
                        IDSSXMLReportServer rs = WebUtils.getReportServer();
                        StringWrapper externalReslist = new StringWrapper();
                        try {
                            // For a result status, the server reports whether the message has
                            // prompt answers and fills an external answer list.
                            currentValue =
                              EnumTriStateIndicator.mapFromBoolean(rs.HasPromptAnswerEx(factory.getIServerSession().getSessionID(),
                                                                  inboxMessage.getID(),
                                                                  externalReslist,
                                                                  WebReportSourceImpl.getPromptAnswerExtParam()));

                            if (currentValue.mapToBoolean()) {
                            	// The external list is parsed with the generic prompt handler; the
                            	// finally block below restores the report handler.
                            	useReportPromptHandler = false;
                                WebPrompts prompts = getPrompts(externalReslist.getString());
                                // The regular check counts the parsed prompts, so answers without
                                // actual prompts give NO.
                                if (!checkExternalReslist) {
                                    //expect to return meaningful result
                                    currentValue = prompts.size() > 0 ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO;
                                }
                            }
                            
                        } catch (MSTRWebAPIException mse) {
                            throw new WebObjectsException(mse);
                        }
                        finally {
							useReportPromptHandler = true;
                        }
                    } 
                }

                // The worked-out value is cached, so later calls avoid the server until the field
                // is reset.
                if (checkExternalReslist) {
                    this.isDormantPrompted = currentValue;
                } else {
                    this.isPrompted =  currentValue;
                }
            }
            
            return result = currentValue.mapToBoolean();
            

        } finally {
			Log.logger.logp(Level.FINE, CLASSNAME, "isPrompted", "RETURN", String.valueOf(result));
        }
    }

	@Override
	WebObjectInfoImpl getDefinitionObjectImpl() throws WebObjectsException {
		// getResults may execute the report to find the original report ID.
		WebReportDataImpl repDat = (WebReportDataImpl) this.getResults();
		String id = repDat.getOriginalReportID();
		// A missing ID throws an unchecked exception after logging it.
		if (id == null || id.length() == 0) {
            WebObjectsRuntimeException wore = 
              new WebObjectsRuntimeException("Could not get the Object ID for the report");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getDefinitionObjectImpl",
					"EXCEPTION", wore);
			throw wore;
        }
		WebObjectSource oSrc = factory.getObjectSource();
		// The definition is looked up as a report definition object by that ID.
		WebObjectInfoImpl ret = (WebObjectInfoImpl)
            (oSrc.getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition));
		return ret;
	}

    @Override
    public WebPropertyGroup getTemplatePropertySets() throws WebObjectsException {
    	// Type 4 is the object type used for every template property set call in this class.
    	return getPropertySets(4);
    }
    
    @Override
    public WebPropertySet getTemplatePropertySet(String propertySetName) throws WebObjectsException, IllegalArgumentException {
    	return getPropertySet(4, propertySetName);
    }
    
    @Override
    public void setTemplateProperty(String propertySetName, String propertyName, String value) 
    		throws WebObjectsException, IllegalArgumentException {
    	setProperty(4, propertySetName, propertyName, value);
    }
    
    @Override
    public SimpleList getPropertySetFilter (int type)
    {
    	// Returns the live filter list, so changes to it affect later fetches.
    	return this.propertyGroupList.getFilter(type);
    }
    
    @Override
    public SimpleList getTemplatePropertySetFilter() {
    	return getPropertySetFilter(4);
    }

    
    
    @Override
    public WebPropertySet getPropertySet(int objectType, String propertySetName)
    throws WebObjectsException, IllegalArgumentException {
        return getPropertySet(objectType, propertySetName, true);
    }

	private WebPropertySet getPropertySet(int objectType, String propertySetName, boolean strict)
		throws WebObjectsException, IllegalArgumentException {
		// An empty name is rejected in the same way as null.
		if (propertySetName == null || propertySetName.length() == 0) {
			throw new IllegalArgumentException(
				"The propertySet name cannot be null");
		}

		WebPropertySet wProSet = null;

		boolean bAdded = false;

		// WebProperties on type 4 comes from the property group list itself after the sets are
		// loaded.
		if ((objectType == 4) && "WebProperties".equals(propertySetName)) {
			getPropertySets(objectType);

			wProSet = this.propertyGroupList.getWebProperties();
		}
		else {

			// The name is added to the filter only for this fetch so the server returns that set.
			// It is removed again below, so the caller's filter ends as it was.
			SimpleList filter = getPropertySetFilter(objectType);

			for (int i = 0; i < filter.size(); i++) {
				if (propertySetName.equals(filter.item(i))) {
					bAdded = true;

					break;
				}
			}

			if (bAdded == false) {
				filter.add(propertySetName);
			}

			WebPropertyGroup pros = this.getPropertySets(objectType);

			if (pros != null) {

                // Strict lookups use getItemByName on the group. Non-strict lookups check
                // hasItemByName first and return null when the set is absent.
                if(strict){
					wProSet =
					   (pros.getItemByName(propertySetName));
                }else{
                    if(pros.hasItemByName(propertySetName)){
                        wProSet =
                           (pros.getItemByName(propertySetName));
                    }
                }
			}

			// Removing the last entry undoes the add above, because getPropertySets is not
			// expected to append to the same filter in between.
			if (bAdded == false) {
				filter.remove(filter.size() - 1);
			}
		}

		return wProSet;
	}
    
    @Override
    public WebPropertyGroup getPropertySets (int objectType)
    throws WebObjectsException {
     
		// The server is asked only when the cached group does not already satisfy the filter for
		// this type.
		if (!propertyGroupList.isFilterFulfilledByGroup(objectType)) {
			String extParams = getExtParams(-1, true, false);

            IDSSXMLReportServer rs = WebUtils.getReportServer();

            IntWrapper newState = new IntWrapper();
            String resultXML;
			try {
				// 524288 is 0x80000. The request has no window or style, and the extendable
				// parameters carry the missing filters.
				resultXML =
					getExecutionResults(
						factory.getIServerSession().getSessionID(),
						rs,
						inboxMessage.getID(),
						524288,
						"",
						"",
						extParams,
						inboxMessage.getStateID(),
						newState);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
                
            
                    // Any status other than result throws before the XML is parsed.
                    if (isResultStatus(newState.getInt()) == false) {
                        throwUnexpectedStatusException(
                            new String [] {String.valueOf(1),
                            String.valueOf(newState.getInt())}, "getPropertySets");
                    }

			// The list is told parsing is starting, then a partial parsing context is created so
			// existing report data is not replaced.
			this.propertyGroupList.callOnPropertySetParse();
			createObjectInfo(this.factory, true, this);

			try {
				this.parsingContext.parse(resultXML);
			} catch (SAXException s) {
				// A WebObjectsException wrapped in the SAXException is rethrown as it is. Other
				// failures become a WebObjectsException carrying the stack trace text.
				Exception e =
					(s.getException() != null) ? s.getException() : s;
				if (e instanceof WebObjectsException ){
					throw (WebObjectsException) e;
				}
				else {
					throw new WebObjectsException(LoggerHelper.getStackTrace(s));
				}
			}

		}
		// Returns the cached group whether or not a fetch was needed.
		return this.propertyGroupList.getPropertyGroup(objectType);
	}

	protected SimpleList getCurrentPropertySetListInReportCache(int objectType) {
		return propertyGroupList.getCurrentPropertySetListInReportCache(objectType);
	}

    @Override
    public void setProperty(int objectType,
            String propertySetName,
            String propertyName,
            String propertyValue)
    throws IllegalArgumentException, WebObjectsException {
        propertyGroupList.setProperty(objectType, propertySetName, propertyName, propertyValue);
    }


    @Override
    public void setDefaultForProperty(int objectType,
			String propertySetName,
			String propertyName)
			throws IllegalArgumentException, WebObjectsException {
		propertyGroupList.setDefaultForProperty(objectType, propertySetName, propertyName);
	}
	
	@Override
	public void setDefaultForTemplateProperty(String propertySetName,
			String propertyName)
			throws IllegalArgumentException, WebObjectsException {
		setDefaultForProperty(4, propertySetName, propertyName);
	}
	
	int getFilterManipulationMethod(boolean isBaseFilter) {
		if (isBaseFilter) {
			// Used by buildDelta to label base filter and view filter manipulations.
			return 39;
		} else {
			return 40;
		}
	}
    
    @Override
    String getExecutionResults(int execFlags, String windowSettings, String extParam,  IntWrapper newState)
      throws MSTRWebAPIException, WebObjectsException
    {
      // Uses this instance's message, state ID and an empty style.
      IDSSXMLReportServer rs = WebUtils.getReportServer();
      return getExecutionResults(factory.getIServerSession().getSessionID(),
                                 rs, this.inboxMessage.getID(),
                                 execFlags, windowSettings, "", extParam,
                                 this.inboxMessage.getStateID(),
                                 newState);
    }

    @Override
    String getGraphPropertiesXML(String keyName) throws WebObjectsException
    {
      // Requests flag 1024 (0x400) with no window or extendable parameters.
      return getResultXMLForFlags(1024,
                                                     "", "", true);
    }
    
    String getExecutionResults(String sessionID,
              IDSSXMLReportServer rs,
              String msgID,
              int execFlags,
              String windowSettings,
              String styleXSL,
              String extParm,
              int newVersion,
              IntWrapper newState) throws MSTRWebAPIException {
      // Every server results call here records whether it succeeded in instanceInError, which
      // validateResultOrErrorStatus reads.
      try {
        String result = rs.GetExecutionResultsEx(sessionID,
                                  msgID,
                                  execFlags,
                                  windowSettings,
                                  newVersion,
                                  extParm, newState);
        this.instanceInError = false;
        return result;		
      }
      catch(MSTRWebAPIException e) {
        this.instanceInError = true;
        throw e;
      }
   }

   String getExecutionResultsForVersion(String sessionID,
		      IDSSXMLReportServer rs,
		      String msgID,
		      int execFlags,
		      String windowSettings,
		      String styleXSL,
		      String extParm,
		      int newVersion,
		      int resultVersion,
		      IntWrapper newState) throws WebObjectsException{
	   // Chooses between the JSON and XML calls by result version, and wraps API errors as
	   // WebObjectsException.
	   try{
	     String result = null;
		 if (isJsonResultVersion(resultVersion))
		 {
			// The JSON call uses this instance's own message and state ID rather than the msgID
			// and newVersion arguments.
			result=rs.GetJsonResults(factory.getIServerSession().getSessionID(),
					 this.getMessageID(),
                     execFlags,
                     0,                     
                     windowSettings,
                     this.getStateID(), extParm, resultVersion, newState);
		 }
		 else {
		       result = getExecutionResults(sessionID,
		                      rs,
		                      msgID,
		                      execFlags,
		                      windowSettings,
		                      styleXSL,
		                      extParm,
		                      newVersion,
		                      newState);
		 }
	     return result;
	   }
	   catch(MSTRWebAPIException e){
		   throw new WebObjectsException(e);
	   }
   }

   /**
    * @return a new report instance for the given message and state
    */
   WebReportInstanceImpl createNewInstance(
       WebObjectsFactory of,
       String _messageID,
       int _stateID) {
   	// Every temporary or derived instance in this class is built through this method.
   	return new WebReportInstanceImpl(
   			  of, _messageID, _stateID);
   }

   boolean is72Version(){
	   // Returns false for this class.
	   return false;
   }
   
	@Override
	public WebGridWidths getGridWidths() throws WebObjectsException {
	     
        // getStatus is called first; a non-result status then throws instead of returning widths.
        int status = getStatus();
        if (isResultStatus() == false) {
                    throwUnexpectedStatusException(new String [] {String.valueOf(1), 
                                  String.valueOf(status)}, "getGridWidths");

		}

		return gridWidths;
	}
	
	@Override
	public WebResultSettings getResultSettings() {
		return resultSettings;
	}

	WebReportResultSettingsImpl getResultSettingsImpl() {
		return resultSettings;
	}


	
	public WebReportDelta getDelta() {
		return delta;
	}

    String getExtParams(int execFlags, boolean includeFilters, boolean prompts) {
      // Builds the extendable_parameter XML used in most result requests, adding only the parts
      // that apply. For example, second result flags of 0 with prompts true on a server without
      // form editing produce result_flags_2 of 2048.
      StringBuffer extParams = new StringBuffer();

      //Append the root node
      extParams.append("<extendable_parameter>");
      
      // graph size from user preferences
      if(isGraphViewMode()){
    	  // Graph dimensions are added in graph view mode, taken from the user preferences.
    	  addGraphDimensions(extParams);
      }
      int flags = this.resultSettings.getResultFlags2();
      // Bit 0x4000000 asks for graph labels in graph view mode when the showGraphDataLabels
      // preference is on.
      if(isGraphViewMode() && needGraphLabels()){
    	  flags |= 0x4000000;
      }
      if(prompts && factory.serverSupportsFormEditing())
    	  flags|=0x10;
      // Bit 0x800 is added for prompt fetches, or when result flag 0x80 is set.
      if (prompts||(this.resultFlags & 0x80) !=0){
    	  flags|=0x800;
      }
      // A zero value leaves the element out, and result_flags_3 is written only when positive.
      if (flags != 0){
    	   extParams.append("<result_flags_2>"+flags+"</result_flags_2>");
      }
      
      int flags3 = this.resultSettings.getResult3Flags();
      if (flags3 > 0){
    	  extParams.append("<result_flags_3>"+flags3+"</result_flags_3>");
      }
      
      // Append missing properties to be fetched
      if(propertyGroupList!=null && includeFilters)
      {
    	 // Required property-set names are added to the type 4 filter for good before the
    	 // missing-filter XML is built.
    	 addRequiredFilters();
         extParams.append(getMissingFilterXML(execFlags));
      }
      
      // Append result window
      if (resultWindow != null)
      {
    	  resultWindow.buildXMLForExtParams(extParams);
      }
      
      // Append details of details settings
      extParams.append(((WebDetailsFormatterImpl)resultSettings.getDetailsFormatter()).getDetailsXml());

      // The builder is created over the same buffer, so client time settings are added before the
      // closing tag.
      WebXMLBuilder xb = new WebXMLBuilder(extParams);
      WebReportPDFExportSettingsImpl.addClientTimeSettings(factory, xb);
        String result;

      //Terminate the xml tag
      extParams.append("</extendable_parameter>");

      result = extParams.toString();
      return result;
    }
    
    private String getExtParams()
    {
        // Short form used for prompt requests: it always writes both flag elements, even when
        // zero, plus client time settings. Window, filters and details are left out.
        WebXMLBuilder xb = new WebXMLBuilder();

        // Append current extParams.
        xb.addChild("extendable_parameter");
        configureExtParamsResultFlags2(xb);
        configureExtParamsResultFlags3(xb);
        
        // Append current time settings
        WebReportPDFExportSettingsImpl.addClientTimeSettings(factory, xb);
        xb.closeElement();
        return xb.getBuffer().toString();
    }
    
    private void configureExtParamsResultFlags2(WebXMLBuilder xb){
    	xb.addChild("result_flags_2");
    	// Uses the getResultFlags2(true) variant, unlike the long form, which calls it without an
    	// argument.
    	int flags = this.resultSettings.getResultFlags2(true);
    	xb.addText(String.valueOf(flags));
    	xb.closeElement();
    }
    private void configureExtParamsResultFlags3(WebXMLBuilder xb){   
       	xb.addChild("result_flags_3");
       	int flags = this.resultSettings.getResult3Flags();
    	xb.addText(String.valueOf(flags));
    	xb.closeElement();
    }
    
   private boolean needGraphLabels(){
     boolean needGraphLabels = false;
     // Without a server session no preferences are read, and labels are not requested.
     if (factory.getIServerSession() != null){
        Preferences prefs = factory.getPreferences();
        if (prefs!=null){
        	needGraphLabels = "1".equals(prefs.getValue("showGraphDataLabels"));
        }
     }
     return needGraphLabels;
   }

   private void addGraphDimensions(StringBuffer xml){
    try{
      Preferences prefs = getUserPreferences();
      if (prefs!=null){
         String size = prefs.getValue("graphSize");
         // Custom width and height are added only when graphSize is "2".
         if (StringUtils.isNotEmpty(size) && size.equals("2")){
            String gw = prefs.getValue("graphWidth");
            String gh = prefs.getValue("graphHeight");
            xml.append("<gpp gh=\"" + gh + "\"" + " gw=\"" + gw + "\"" +"/>");
         }
      }
    }catch(WebObjectsException e){
      // A preference failure is logged and the request goes out without dimensions.
      Log.logger.logp(Level.WARNING, CLASSNAME, "addGraphDimensions", "Error getting user preferences regarding graph width and height", e);
    }
   }

   private String getMissingFilterXML(int execFlags) {

       return propertyGroupList.getMissingFilterXML(execFlags, getNewPropertyGroupBuilder());
   }

   private void addRequiredFilters() {
     // Names go into a set, so "Template Formatting", asked for by two conditions, is counted
     // once.
     Set excessFilters = new HashSet();
      try {
		  Preferences prefs =	PreferencesMgr.getInstance().getUserPreferences(factory.getIServerSession());
		  String titleVisibility = null;
		  if (prefs != null)
			titleVisibility = prefs.getValue("showSubtitle");
		  // A subtitle setting of "3" requires template formatting properties.
		  if(titleVisibility != null && titleVisibility.equalsIgnoreCase("3"))
			  excessFilters.add("Template Formatting");
      } catch (PreferencesException e) {
		  Log.logger.logp(Level.SEVERE, CLASSNAME, "addRequiredFilters", "Error has occurred while retrieving user preferences: " + e.getErrorCode() + ": " + e.getLocalizedMessage());
      }
      // Column widths need both the ColumnWidthProperties and Template Formatting sets.
      if (this.getResultSettings().getColumnWidthEnabled()){
    	  excessFilters.add("ColumnWidthProperties");
    	  excessFilters.add("Template Formatting");
      }
      SimpleList filter = this.getPropertySetFilter(4);
        for (int i = 0; i < filter.size();i++){
          // Names already in the filter are removed from the set, with an early exit once none
          // remain, so only missing names are appended. For example, with ColumnWidthProperties
          // already present, only Template Formatting is added.
          if(excessFilters.remove(filter.item(i))){
            if (excessFilters.isEmpty()){
              break;
            }
          }
        }
        for (Object excessFilter : excessFilters){
          filter.add(excessFilter);
        }
   }

   /**
    * @see com.ralrerix.web.objects.WebTemplateData#getTemplateDataAsString()
    */
   @Override
   protected String getTemplateDataAsString() throws WebObjectsException {

      String rtn = "";

      // When bit 0x800000 (8388608) is missing, all result flags are replaced by that bit, plus
      // 0x20, for one fetch and then restored.
      int oldRsltFlags = getResultFlags();

      if( (oldRsltFlags & 0x800000 ) == 0 )
      {
          setResultFlags(8388608);
          rtn = getResultsAsXML();
          // getResultsXML caches whatever it fetched in resultCache, and restoring the flags does
          // not clear that cache.
          setResultFlags(oldRsltFlags);
      }
      else
      {
          rtn = getResultsAsXML();
      }

      return rtn;
   }

    @Override
    WebResultSetInstanceImpl getPopulatedInstance() throws WebObjectsException {
        // Returns this instance when prompts, report data and message are all loaded. Otherwise it
        // builds and fully loads a separate instance.
        WebReportInstanceImpl result = this;
        boolean needsAnotherInstance = false;
    	// Prompts are missing unless isPrompted is known to be NO.
    	if (this.prompts == null && (this.isPrompted != EnumTriStateIndicator.NO)) {
            needsAnotherInstance = true;
        } else if(this.reportData == null) {
            needsAnotherInstance = true;
        } else if (this.inboxMessage == null || this.inboxMessage.isPopulated() == false) {
            needsAnotherInstance = true;
        }
        if (needsAnotherInstance) {
            result = new WebReportInstanceImpl(this.factory,
                                                      this.inboxMessage.getID(),
                                                      this.inboxMessage.getStateID());
            // The new instance requests 0x8000000 plus either 0x400, when this instance has it, or
            // 0x80000.
            int enhancedFlags = 0x8000000;
            if ((this.resultFlags & 0x400) != 0) {
            	enhancedFlags |= 0x400;
            }else{
            	 enhancedFlags |= 0x80000;
            }
            result.setResultFlags(enhancedFlags);
            // The new instance always runs non-asynchronously. An asynchronous source gets a fixed
            // maxWait of 10000, while a non-asynchronous one passes on its wait and polling
            // settings.
            if (this.isAsync()) {
               result.setAsync(false);
               result.setMaxWait(10000);
       } else {
               result.setAsync(false);
               result.setMaxWait(this.getMaxWait());
               result.setPollingFrequency(this.getPollingFrequency());
       }
            if ( this.resultWindow != null ) {
				result.resultWindow = (WebResultWindowImpl)this.resultWindow.clone();
            }
            // Loads results and, when prompted, prompts before returning.
            result.getResults();
        if (result.isPrompted()) {
              result.getPrompts();
        }
        }
      return result;
    }
    
	WebReportInstance getSchedulingTargetInstance() throws WebObjectsException , UnsupportedOperationException{	
	// Uses the same three checks as getPopulatedInstance to decide whether a fresh instance is
	// needed.
	boolean needsDfResultAnotherInstance = false;
	if (this.prompts == null && (this.isPrompted != EnumTriStateIndicator.NO)) {
		needsDfResultAnotherInstance = true;
	} else if(this.reportData == null) {
		needsDfResultAnotherInstance = true;
	} else if (this.inboxMessage == null || this.inboxMessage.isPopulated() == false) {
		needsDfResultAnotherInstance = true;
	} else {
		// A loaded dynamic-report or archived message cannot be scheduled, and the method throws
		// at once.
		if(this.inboxMessage.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReport){
				UnsupportedOperationException unEx = new UnsupportedOperationException("Scheduling/Subscription for Dynamic Reports is not supported");
				   Log.logger.logp(Level.WARNING, CLASSNAME, "getSchedulingTargetInstance",  "EXCEPTION", unEx);
			       throw unEx;
			}else if(this.inboxMessage.isArchivedMessage()){
				UnsupportedOperationException UnEx = new UnsupportedOperationException("Scheduling/Subscription for Reports created from Archived message is not supported");
				   Log.logger.logp(Level.WARNING, CLASSNAME, "getSchedulingTargetInstance",  "EXCEPTION", UnEx);
			       throw UnEx;
		   }
	}
	    WebReportInstance result = null;
	    if (needsDfResultAnotherInstance) {
			// The fresh instance comes from the report source for the same message and state ID.
			WebReportInstanceImpl reportInstance = (WebReportInstanceImpl)factory.getReportSource().getInstance(this.inboxMessage.getID(),
							this.inboxMessage.getStateID());
			// 134218752 is 0x8000000 plus 0x400.
			int enhancedFlags = 134218752;
			
			reportInstance.setResultFlags(enhancedFlags);
			
			if ( this.isAsync() ) {
				reportInstance.setAsync(false);
				reportInstance.setMaxWait(10000);
			} else {
				reportInstance.setAsync(false);
				reportInstance.setMaxWait(this.getMaxWait());
				reportInstance.setPollingFrequency(this.getPollingFrequency());
			}
			if ( this.resultWindow != null ) {
				reportInstance.resultWindow = (WebResultWindowImpl)this.resultWindow.clone();
			}
			// pollStatus makes the fresh instance load its data, then its populated message is
			// checked for the same unsupported request types.
			reportInstance.pollStatus();
			WebReportMessage reportMessage = reportInstance.getMessage(true);
			if(reportMessage.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReport){
				UnsupportedOperationException unEx = new UnsupportedOperationException("Scheduling/Subscription for Dynamic Reports is not supported");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getSchedulingTargetInstance",  "EXCEPTION", unEx);
			    throw unEx;
			}else if(reportMessage.isArchivedMessage()){
				UnsupportedOperationException unEx = new UnsupportedOperationException("Scheduling/Subscription for Reports created from Archived message is not supported");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getSchedulingTargetInstance",  "EXCEPTION", unEx);
			    throw unEx;
			}
			
	        // Prompts are loaded so the subscription sees them.
	        if (reportInstance.isPrompted()) {
	        	reportInstance.getPrompts();
	        }
	        result = reportInstance;
	    }
	    else
	    {
	    	// This instance is returned only if its status is result or prompt; otherwise the
	    	// method throws.
	    	validateResultOrPromptStatus("getSchedulingTargetInstance");
	    	result = this;
	    }
	  
	  return result;
	}
	
	void setResultSettings(WebResultSettings resultSettings) {
	    // The cast requires the report implementation of result settings.
	    this.resultSettings = (WebReportResultSettingsImpl)resultSettings;
	}

	WebPropertyGroupList getPropertyGroupList()
	{
		return propertyGroupList;
	}

	void setPropertyGroupList(WebPropertyGroupList propertyGroupList)
	{
		this.propertyGroupList = propertyGroupList;
	}


	WebReportDataImpl ensureDrillPageByFilterGeneration() 
			throws WebObjectsException {

		Object reportData = null;
		// When bit 0x20000 is already requested but nothing is parsed yet, the regular results
		// contain the needed data.
		boolean perhapsNeedRedrFlags = (resultFlags & 0x20000) != 0; 
		if (perhapsNeedRedrFlags && this.reportData == null) {
			/*
			 * The current result flags already request this data,
			 * so the regular results can be used.
			 */
			reportData = getResults();

		} else {

			// Otherwise only flag 0x20000 is fetched, with a one-row, one-column window, so the
			// server returns little grid data.
			int redrFlags = 0x20000;
			WebResultWindowImpl window = new WebResultWindowImpl(factory);
			window.setOwnerInstance(this);
			window.setGridRowMode(1);
			window.setGridColMode(1);
			window.setGridStartRow(1);
			window.setGridStartCol(1);
			window.setGridMaxRows(1);
			window.setGridMaxCols(1);
							
			String reportXML = getResultXMLForFlags(redrFlags, window.getXML(), getExtParams(-1, false, false), true);

			// Create latent REDR by overwriting the REDR during parsing
			WebReportDataImpl redr = this.reportData;
			// The new data is set as reportData during parsing, and the finally block restores the
			// previous object. The parsing context stays the one created here.
			reportData = new WebReportDataImpl(factory, this, reportXML);
			this.reportData = (WebReportDataImpl)reportData;
			createObjectInfo(factory, false, this);
			((WebReportDataImpl)reportData).setDependentObject(parsingContext);
			try {
				this.parsingContext.handleStandalone(reportXML);
			} catch (Exception e) {
				// Any parse failure is logged and rethrown with only its message text.
				WebObjectsException toraxe = new WebObjectsException(e.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureDrillPageByFilterGeneration",
						"EXCEPTION", toraxe);
				throw toraxe;
			} finally {
				// put it back
				this.reportData = redr;
			}
		}
		return (WebReportDataImpl) reportData;
	}
    
    /** 
     * Returns true if the current result flags request the data needed for drilling.
     */
    private boolean resultFlagsValidForDrilling() {
    	// && binds tighter than ||, so the check passes either with 0x20000 plus one of 0x4000,
    	// 0x10000 or 0x8000, or with 0x80000000 alone. The constructor's 0x80000020 passes through
    	// the second branch.
    	return ((resultFlags & 0x20000) != 0) 
    	&& ((resultFlags & 0x4000) != 0 || 
        	       (resultFlags & 0x10000) != 0 ||
        	       (resultFlags & 0x8000) != 0)
    		|| (resultFlags & 0x80000000) != 0;    	
    }
    
	private WebReportDataImpl retrieveDataForDrillingInformation(
			IntWrapper flagsWrapper) throws WebObjectsException {

		// 245760 is 0x3C000, which is 0x20000, 0x10000, 0x8000 and 0x4000 together.
		int neededFlags = 245760;

		// 3 is the minimum drill flag getDrillFlagsFromResultFlag gives when 0x10000 is set, and
		// that flag is part of the fetch.
		flagsWrapper
			.setInt(3);
		WebReportDataImpl result =
			retrieveDataForSpecificInformation(neededFlags);

		return result;
	}
    
	 private WebReportDataImpl retrieveDataForSpecificInformation(int neededFlags )
	   throws WebObjectsException {
		 // A one-row, one-column window keeps the grid small, since only the side information is
		 // wanted.
		 WebResultWindowImpl window = new WebResultWindowImpl(factory);
		 window.setOwnerInstance(this);
		 window.setGridRowMode(1);
		 window.setGridColMode(1);
		 window.setGridStartRow(1);
		 window.setGridStartCol(1);
		 window.setGridMaxRows(1);
		 window.setGridMaxCols(1);
		 String extParam = getExtParams(-1, false, false);
		 String reportXML =
			 getResultXMLForFlags(
				 neededFlags,
				 window.getXML(),
				 extParam,
				 true);
			// Create latent REDR by overwriting the REDR during parsing
			WebReportDataImpl redr = this.reportData;
			// Same swap as ensureDrillPageByFilterGeneration: the instance's reportData is back to
			// its old value when this returns, while the parsing context stays the new one.
			Object reportData = new WebReportDataImpl(factory, this, reportXML);
			this.reportData = (WebReportDataImpl)reportData;
			createObjectInfo(factory, false, this);
			((WebReportDataImpl)reportData).setDependentObject(parsingContext);
			try {
				// During parsing, callbacks that write to the instance, for example the datamart
				// state, still apply after the swap is undone.
				this.parsingContext.handleStandalone(reportXML);
			} catch (Exception e) {
			   WebObjectsException toraxe = new WebObjectsException(e.getMessage());
			   Log.logger.logp(Level.SEVERE, CLASSNAME, "retrieveDataForSpecificInformation",
					   "EXCEPTION", toraxe);
			   throw toraxe;
		   } finally {
			 // put it back
			 this.reportData = redr;
		   }
	      return ((WebReportDataImpl) reportData);		 
	 }

	 boolean hasData(){
	 	return (this.reportData != null);
	 }

	 boolean needAttributeFormsFlag(){
	 	// True when either bit 0x800000 or bit 0x80 is set, and the server supports form editing.
	 	return (resultFlags & 0x800080) !=0
				&& factory.serverSupportsFormEditing();
	 }
	 

     /**
      * @param wof
      * @param destID
      * @param destStateID
      * @return a report instance suited to the server version
      */
     static WebReportInstanceImpl getNewReportInstance(
    	WebObjectsFactory wof,
    	String destID,
    	int destStateID) { 
         String fSV = null;
         try {
     	    // If the version cannot be read, the standard class is used.
     	    fSV = WebUtils.getServerVersion(wof.getIServerSession());
         } catch (Exception e) {
             return new WebReportInstanceImpl(
           		  wof, destID, destStateID);
         }

        if( StringUtils.compareServerVersion(fSV, "7.2.0.254") < 0 ) {
             return new WebReportInstance72Impl(wof,
                     destID,
                     destStateID);
         } else
              return new WebReportInstanceImpl(wof,
                                                  destID,
                                                  destStateID);
     }

    @Override
    protected boolean workingSetExists() {
       // A working set without its folder counts as missing.
       return !(workingSet == null || workingSet.wsFolder == null );
    }

    @Override
    protected void ensureAdditionToWorkingSet(WebObjectInfo obj) {

          if (workingSetExists() == false) {
              // If the working Set does not exists defer this to later.
              if (wsUnitsToAdd == null) {
                   // The list is created on first use and drained by getWorkingSetFolder.
                   wsUnitsToAdd = new SimpleListImpl();
              }
                 wsUnitsToAdd.add(obj);
          } else {
              // The working set exists; check whether the unit is already in it.
              if (workingSet.wsFolder.contains(obj) == false) {
               // A unit already in the folder is not added again. Failures are logged as warnings,
               // not thrown.
               try {
                       getWorkingSet().add(obj);
            } catch (Exception e) {
                        Log.logger.logp(Level.WARNING, CLASSNAME, "ensureAdditionToWorkingSet", e.getMessage(), e);
               
            }
         }
      }
    }

	WebReportInstanceObjectInfo createObjectInfo(
		WebObjectsFactory webObjectsFactory,
		boolean partial, WebReportInstanceImpl wri) {
			// Replaces the parsing context on every call; earlier contexts are no longer
			// referenced by this instance.
			this.parsingContext = new WebReportInstanceObjectInfo(this,webObjectsFactory, partial, wri);
		// setDependentContainer also attaches the context to the current report data, if any.
		this.setDependentContainer(this.parsingContext);
		return this.parsingContext;
	}

	@Override
	public WebReportInstance removeBaseUnit(
		WebObjectInfo unit,
		boolean removeReferences)
		throws
			IllegalArgumentException,
			WebObjectsException,
			WebReportValidationException {
			
		// getReportManipulator validates the status before the removal is delegated.
		WebReportManipulationImpl manip = (WebReportManipulationImpl)this.getReportManipulator();
		return manip.removeBaseUnit(unit, removeReferences);
	}

	@Override
	public void onResetForms(String unitIDs) {
		// Reset is recorded only in the delta.
		getDelta().appendResetForms(unitIDs);
	}

    @Override
    public void onAddViewForm(String unitIDs, String formID, int formType) {
    	// The template handles the form when it can. The delta records it only when the template
    	// reports it did not.
    	if(!this.addViewFormToTemplate(unitIDs, formID, formType)){
    		getDelta().appendAddViewForm(unitIDs, formID, formType);
    	}
    }

	    @Override
	    public void onRemoveViewForm(String unitIDs, String formID) {
		    // Same template-first rule for removing a view form.
		    if(!this.removeViewFormFromTemplate(unitIDs, formID)){
		    	getDelta().appendRemoveViewForm(unitIDs, formID);
		    }
		}

	@Override
	public void onAddViewForm(
		WebViewInstanceImpl vi,
		String unitIDs,
		String formIDs,
		int formType) {
		// Only this instance may be passed. Any other instance throws an unchecked exception after
		// logging it.
		if (vi != this) {
			WebObjectsRuntimeException wore =
				new WebObjectsRuntimeException(
					"Incorrect view instance used to add view forms");
			Log.logger.logp(Level.WARNING, CLASSNAME, "onAddViewForm", "EXCEPTION",wore);
			throw wore;
		} else {
			onAddViewForm(unitIDs, formIDs, formType);
		}
	}

    @Override
    public void onRemoveViewForm(WebViewInstanceImpl vi, String unitIDs, String unitForm) {
		if (vi != this) {
			WebObjectsRuntimeException wore =
				new WebObjectsRuntimeException(
					"Incorrect view instance used to remove view forms");
			Log.logger.logp(Level.WARNING, CLASSNAME, "onRemoveViewForm", "EXCEPTION",wore);
			throw wore;
		} else {
			onRemoveViewForm(unitIDs, unitForm);
		}
	}

	WebWorkingSetImpl getWorkingSetImpl() {
		// Unlike getWorkingSet, this never contacts the server and returns an empty working set
		// when none is loaded.
		if ( this.workingSet == null ) {
			this.workingSet = new WebWorkingSetImpl(factory, this);
		}
		return this.workingSet;
	}

	@Override
	public void onAddBaseForm(String unitIDs, String formIDs) {
		// Base form changes are recorded only in the delta.
		getDelta().appendAddBaseForm(unitIDs, formIDs);
	}

	@Override
	public void onRemoveBaseForm(String unitIDs, String formIDs) {
		getDelta().appendRemoveBaseForm(unitIDs, formIDs);
	}

	@Override
	public void setWorkingSetModified(boolean modified) {
		// May create an empty working set just to record the flag.
		getWorkingSetImpl().setModified(modified);			
	}

	private WebPropertyGroupList.PropertyGroupBuilder getNewPropertyGroupBuilder() {
		// Supplies the element names for report-instance property deltas. A new builder is created
		// on each call.
		return new WebPropertyGroupList.PropertyGroupBuilder(){
			@Override
			public String onStart() {
				return "report_instance_properties";
			}
			@Override
			public String onStartPropertyGroup() {
				return "report_instance_property_group";
			}
			@Override
			public String onReportObject(int objectID) {
				return "<report_object>" + objectID + "</report_object>";
			}
			@Override
			public String onStartManipulation() {
				return "report_manipulation";
			}
			@Override
			public String onStartManipulationMethod() {
				return "report_manipulation_method";
			}
		};
	}

	@Override
	public WebObjectInfoImpl getDependentContainer(){
		return this.parsingContext;
	}

	public WebObjectInfo getDependent(Attributes atts)
			throws SAXSupportException {
		// Resolves a dependent object by its "rfd" attribute through the current parsing context,
		// which must exist.
		return this.parsingContext.getDependent(atts.getValue("rfd"));
	}

	@Override
	public boolean hasTemplate() {
		return this.template != null;
	}

	@Override
	void sendAnswerXML(String answerXML) throws WebObjectsException {
		// Answer parameter 0 is the default.
		this.sendAnswerXML(answerXML, 0);
	}
    
    @Override
    void sendAnswerXML(String answerXML, int answParam) throws WebObjectsException {
        IntWrapper newState = new IntWrapper();
        IDSSXMLReportServer rs = WebUtils.getReportServer();
        try {
            // Sends the answers. The status field is not updated, so callers poll afterwards.
            rs.AnswerPrompt(factory.getIServerSession().getSessionID(),
                                              this.inboxMessage.getID(),
                                              answerXML, answParam, Integer.MIN_VALUE,
                                              "", "", "", null, newState);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    @Override
    String getWindowSettingsXML() {
    	String windowSettings;
    	// An empty string stands for "no window" in server calls.
    	if (this.resultWindow == null) {
    		windowSettings = "";
    	}
    	else {
    		windowSettings = this.resultWindow.getXML();
    	}
    	return windowSettings;
    }

	@Override
	byte[] loadGraph(int imageType, String imageURL, String imageKey, String imageHeight,
			int imageWidth, IntWrapper newState) throws WebObjectsException {

		try {
			// The height and width arguments are not passed to the loader.
			return DSSXMLClassFactory.getFileLoaderInstance().LoadGraph(
					 factory.getIServerSession().getSessionID(), this.getMessageID(), imageKey, this.getStateID(), 
					 imageType, imageURL, newState);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	@Override
	int loadGraph(int imageType, String imageURL, String imageKey, String imageHeight,
			int imageWidth, IContentConsumer content) throws WebObjectsException {
		// Returns 1 on success, 19 when the consumer received no content, and 4 for error code
		// -2147468903. Any other API error is thrown.
		int rcode = 1;
		try {
			DSSXMLClassFactory.getFileLoaderInstance().LoadGraph(
					 factory.getIServerSession().getSessionID(), this.getMessageID(), imageKey,
					 this.getStateID(), imageType, imageURL, content);
			if(content.getContextLength() <= 0) {
				rcode = 19;
			}
		} catch (MSTRWebAPIException e) {
			if (e.getErrorCode() != -2147468903) {
				throw new WebObjectsException(e);
			} else {
				rcode = 4;
			}
		}
		return rcode;
	}

    @Override
    public boolean isRW() {
        return false;
    }

	@Override
	String getPromptAnswersXML(String msgID)
		throws MSTRWebAPIException, WebObjectsException {
		
		// Fetches the prompt answers of the given message, not necessarily this instance's
		// message.
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		String answers =
			   rs.GetPromptAnswerEx(
						factory.getIServerSession().getSessionID(),
						msgID, WebReportSourceImpl.getPromptAnswerExtParam());
		return answers;
	}

    @Override
    public WebSubscription createNewSubscription(int subType) throws WebObjectsException{
        // getSchedulingTargetInstance may build a separate instance or throw for unsupported
        // message types.
        CommonSubscriptionsSource css = (CommonSubscriptionsSource) factory.getSubscriptionsSource();
        return css.getNewSubscription(this.getSchedulingTargetInstance(), subType);
    }

	@Override
	public void addBaseUnit(WebObjectInfo ob) {
		// Records the unit's ID and type in the delta only.
		this.getDelta().appendAddBaseUnit(ob.getID(), ob.getType());
	}
	
	void setSourceTable(WebTable table) {
		// The cached MDX cube is dropped when the table changes or is cleared, so getMDXCube looks
		// it up again.
		if (table == null || !table.equals(sourceTable)) {
			mdxCube = null;
		}
		this.sourceTable = table;
	}
	
	@Override
	public WebTable getSourceTable() throws WebObjectsException {
		if(this.sourceTable == null) {
			// A missing table triggers at most one populate, and the result may still be null.
			if(!populated) {
				populate();
			}
		}
		return this.sourceTable;
	}
	
	private void copyPropertySetFilters(WebReportInstanceImpl wsrc) {
		// Calls copyFilters on this instance's list with wsrc's list; a null wsrc does nothing.
		if (wsrc != null) {
			WebPropertyGroupList src = wsrc.getPropertyGroupList();
			this.propertyGroupList.copyFilters(src);
		}
	}
	
	/**
	 * @param msgID
	 * @param extAnsXML receives the external answers
	 * @return true if the message has prompt answers
	 * @throws MSTRWebAPIException
	 */
	@Override
	boolean hasPromptAnswer(String msgID, StringWrapper extAnsXML)
		throws MSTRWebAPIException, WebObjectsException {
			
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		boolean hasAnswer = 
		rs.HasPromptAnswerEx(
					factory.getIServerSession().getSessionID(),
					msgID, extAnsXML,
					WebReportSourceImpl.getPromptAnswerExtParam());
		return hasAnswer;			
	}
	    
	void setLastExecutionMode(int lasteExecutionMode) {
		// Lets callers mark a mode as built, which affects isModeSwitched.
		this._lastExecutionMode = lasteExecutionMode;
	}
	
	/**
	 * Accessor method for the executionMode field.
	 */
	@Override
	public int getExecutionMode() {
		return this._executionSettings.getExecutionMode();
	}

	/**
	 * Sets the execution mode.
	 * @param executionMode the new executionMode value
	 *
	 * NOTE: changing the executionMode resets exportSettings to default
	 */
	@Override
	public void setExecutionMode(int executionMode) {
		// Setting the same mode keeps the current export settings. A different mode leaves
		// _lastExecutionMode unchanged, so the next pollStatus sees a switch and rebuilds.
		if ( executionMode != this._executionSettings.getExecutionMode() ) {
			this.setExecutionSettings(new WebReportExecutionSettingsImpl(executionMode));
			this._exportSettings = null;
		}
	}

	/**
     * Returns the Excel data for the report.
	 * @return the Excel data as a string
	 * @throws IllegalArgumentException if the execution mode has not been set properly
	 * @throws WebObjectsException if there is a problem
	 */
	@Override
	public String getExcelData() throws WebObjectsException {

		// Mode 4 is required here and in getPlainTextData; both return the text export through
		// getTextData.
		if (_executionSettings.getExecutionMode() != 4) {
			throw new IllegalArgumentException(
				"Please set the execution mode correctly before trying to retrieve Excel data");
		}
		
		return getTextData();
	}


    /**
     * Returns the exported Excel binary data for the report as a byte array.
     * @return binary data as a byte array
	 * @throws WebObjectsException if there is a problem
     */
    @Override
    public byte[] getExcelBinaryData() throws WebObjectsException {
    	if (_executionSettings.getExecutionMode() != EnumWebReportExecutionModes.REPORT_MODE_EXCEL) {
    		throw new IllegalArgumentException("Please set a valid execution mode before retrieving data");
    	}
    	// Format 1 matches the Excel mapping in getExportFormat.
    	return getExportData(1);
    }	

    /* Same as getPlainTextData().
     * @see com.ralrerix.web.objects.WebReportInstance#getCSVData()
     */
    @Override
    public String getCSVData() throws WebObjectsException {
        // Same data and mode check as getPlainTextData.
        return getPlainTextData();
    }

    @Override
    public String getPlainTextData() throws WebObjectsException {
    	if (_executionSettings.getExecutionMode() != 4) {
    		throw new IllegalArgumentException("Please set the execution mode correctly before trying to retrieve plain-text data");
    	}
    	return getTextData();
    } 
	
	@Override
	public byte[] getBinaryData() 
			throws IllegalStateException, WebObjectsException {	
		// Unsupported modes already throw IllegalStateException from getFormatFromExecMode. The
		// catch turns IllegalArgumentException from the export path into the same type.
		try {
			return getExportData(getFormatFromExecMode(_executionSettings.getExecutionMode()));
		}
		catch (IllegalArgumentException e) {
			throw new IllegalStateException("Please set the execution mode correctly before trying to retrieve binary data.");
		}
	}
	
    private static int getFormatFromExecMode(int execMode) throws IllegalArgumentException
    {
        switch (execMode)
        {
            case EnumWebReportExecutionModes.REPORT_MODE_FLASH:
                return 7;
            case EnumWebReportExecutionModes.REPORT_MODE_PDF:
                return 2;
            case EnumWebReportExecutionModes.REPORT_MODE_EXCEL:
                return 1;
 			// Mode 4 maps to a fixed format 3 here, while sendExportData uses the export settings'
 			// own format type.
 			case 4:
				return 3;
            default:
                throw new IllegalStateException("Invalid execution mode " + execMode);
        }
    }

	void handleDatamartState(
			SAXSupport sup,
			String localName,
			AttributesXt atts)
			throws SAXException {
			
			// Restores the datamart flag from saved XML state.
			this.isDatamart = EnumTriStateIndicator.mapFromInt(atts.getIntValue("isDatamart"));
			// A datamart object is rebuilt only when the saved state marked it modified, matching
			// what doXMLState writes.
			if(atts.getBoolValue("isModified")){
				datamart = new WebDatamartImpl(this);
				datamart.doStart(sup, localName, atts);
			}			
	}
	
	@Override
	public WebDatamart getDatamartInfo(boolean create) throws WebObjectsException {

		WebDatamartImpl result = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDatamartInfo",
					"ENTRY");
		}

		try {

			// With isDatamart NO and create false, the current datamart is returned, which is null
			// after clearDatamartInfo.
			if ((this.isDatamart != EnumTriStateIndicator.NO) || create) {
				// we need to know whether it is a data mart
				if (this.isDatamart == EnumTriStateIndicator.MAYBE) {
					
					// The fetched data is discarded; the call matters only for state that parsing
					// records on this instance.
					this.retrieveDataForSpecificInformation(
							536870912);
				}
				// create a new datamart if asked to and it is not one yet
				if (this.isDatamart != EnumTriStateIndicator.YES
						&& create) {
					// A new datamart is created and marked for conversion, and the flag becomes
					// YES, so isDatamartModified can report it to buildDelta.
					this.datamart = this.createDatamart();
					this.datamart.markForConversion();
					this.isDatamart = EnumTriStateIndicator.YES;
				}
			}
			result = this.datamart;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"getDatamartInfo", "RETURN", result);
				}
		}
	}

    WebDatamartImpl createDatamart(){
    	// Replaces any existing datamart object.
    	this.datamart = new WebDatamartImpl(this);
		return this.datamart;
    }
	
	void markDatamart() {
				this.isDatamart = EnumTriStateIndicator.YES;
			}
	
	@Override
	public boolean isDatamart() throws WebObjectsException {

		boolean result = false;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isDatamart",
					"ENTRY");
		}

		try {

			// Fetches the datamart flag only while it is MAYBE; after that the cached value
			// answers.
			if (this.isDatamart == EnumTriStateIndicator.MAYBE) {
						this.retrieveDataForSpecificInformation(536870912);
			}

			result = this.isDatamart.mapToBoolean();

			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isDatamart",
						"RETURN", String.valueOf(result));
				}
		}
	}
    
    @Override
    public void clearDatamartInfo() {
    	
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "clearDatamartInfo",
					"ENTRY");
		}

		try {

			this.datamart=null;
			// NO stops further fetches, and the delta records the removal for the server.
			this.isDatamart = EnumTriStateIndicator.NO;
			
			// turn off the datamart in the delta
			this.getDelta().appendUnsetDatamart();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "clearDatamartInfo",
						"RETURN");
			}
		}
    }

	@Override
	public boolean isDrilled(){
		boolean result = false;
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "isDrilled", "ENTRY");
		}
		try{
			// False whenever the state attribute was not parsed.
			if(this.isStateAttPresent && (this.stateAtt & 67108864) == 67108864)
				result = true;
			return result;
		}finally{
			if(Log.logger.isLoggable(Level.FINE)){
				Log.logger.logp(Level.FINE, CLASSNAME, "isDrilled", "RETURN", String.valueOf(result));
			}
		}
	}
	
	private String getTextData() throws WebObjectsException {
		// Waits for the export result first, then reads text through the export settings, which
		// must be plain-text settings for the cast to succeed.
		ensureExportDataReady();

		WebReportPlainTextExportSettingsImpl textExportSettings = (WebReportPlainTextExportSettingsImpl)getExportSettings();

		String result = textExportSettings.getDataFromServer();

		return result;
	}

	private void validateResultStatus(String methodName) throws WebObjectsException {
		// The cached status is checked first. The server value is used only for this check and is
		// not stored.
		int newStatus = status;
		if (!isResultStatus(newStatus)) {
			newStatus = getStatusFromServer();
			if (!isResultStatus(newStatus)) {
				throwUnexpectedStatusException(
						new String[] {
								String.valueOf(1),
						String.valueOf(newStatus) }, methodName);
			}
		}
	}

	private void validateResultOrPromptStatus(String methodName)
			throws WebObjectsException {
		if (!isResultOrPromptStatus(status)) {
			// A second opinion from the server is taken before failing. The error code here
			// differs from the one throwUnexpectedStatusException uses.
			int newStatus = getStatusFromServer();
			if (!isResultOrPromptStatus(newStatus)) {
				// throw if not a prompt
				String[] params = { String.valueOf(newStatus) };
				String message = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205040,
						params);
				WebObjectsException exp = new WebObjectsException(message,
						-2147205040);
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", exp);
				throw exp;
				
			}
		}
	}
	
	private void validateResultOrErrorStatus(String methodName)
			throws WebObjectsException {
		// No check is done when the last server call already failed.
		if (!isResultStatus(this.status) && !this.instanceInError) {
			// -9483 stays if polling throws without setting instanceInError, and a negative status
			// is not treated as an error below.
			int newStatus = -9483;
			try {
				newStatus = pollStatusFromServer();
			} catch (WebObjectsException e) {
				// A failed poll that set instanceInError returns quietly instead of throwing.
				if (this.instanceInError) {
					return;
				}
			}
			// Only a non-negative status that is not a result throws.
			if (!isResultStatus(newStatus) && newStatus >= 0) {
				throwUnexpectedStatusException(
						new String[] { String.valueOf(1), String.valueOf(newStatus) }, methodName);
			}
		}
	}
	
	private void throwUnexpectedStatusException(final String [] values, final String action) throws WebObjectsException
	{
		throwUnexpectedStatusException(values, action, true);
	}

	private void throwUnexpectedStatusException(final String [] values, final String action, boolean logErrorMessage) throws WebObjectsException
	{
		// values fills the localized message; every call ends by throwing, with logging optional.
		final String message = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205114, values);
		final WebObjectsException webObjEx = new WebObjectsException(message, -2147205114);
		if (logErrorMessage)
		{
			Log.logger.logp(Level.SEVERE, CLASSNAME, "throwUnexpectedStatusException", "EXCEPTION", webObjEx);
		}
		throw webObjEx;
	}

	void setExportSettings(WebReportExportSettingsImpl exportSettings) {
		// A null argument keeps the current settings. Otherwise a copy owned by this instance is
		// stored, so the caller's object is not shared.
		if ( exportSettings != null ) {
	
			this._exportSettings = WebReportExportSettingsFactory.getInstance().copySettings(factory, exportSettings);
			this._exportSettings.setOwnerInstance(this);
			
		}

	}

	void handleRsl(SAXSupport sup) throws SAXException {	
		// Prompts are created from the answer list only when none exist yet; existing prompts are
		// left alone.
		if (this.prompts == null){
	 		this.prompts = new WebPromptsImpl(this.factory,
	 					this.inboxMessage,
	 					this);
	 		this.prompts.handleRsl(sup);
	 	}
	}

	@Override
	public boolean isDesignMode() {
		// Always throws for report instances.
		throw new UnsupportedOperationException("WebReportInstanceImpl#isDesignMode not implemented");
	}	
	
	@Override
	public WebMDXCube getMDXCube() throws WebObjectsException {	
		// Looked up only for tables of XDA type 2, then cached until setSourceTable changes the
		// table.
		if (this.mdxCube == null && this.sourceTable != null) {
			if (this.sourceTable.getXDAType() == 2) {
				this.mdxCube = this.factory.getObjectSource().getMDXCubeSource().getMDXCube(sourceTable);				
			}
		}
		return this.mdxCube;				
	}

	
	@Override
	public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException
	{
		// Cached once found. When the property set is absent, null is returned and the lookup runs
		// again on the next call.
		if (this.visualizationSettings == null) 
		{
			final WebPropertySet webPropSet = this.getPropertySet(1,VISUALIZATION_PROP_SET_NAME, false);
			if(webPropSet != null)
			{
				this.visualizationSettings = new WebReportVisualizationSettingsImpl(webPropSet, this);
			}
		}
		
		return this.visualizationSettings;
	}


	String getAbbreviation() {
		// Returns an empty string before any parsing context exists.
		return this.parsingContext != null ? this.parsingContext.getAbbreviation(): "";
	}


	/**
    * Returns the visualization view mode, or 0 if nothing has been parsed.
	 */
	int getVisualizationViewMode() {
		// Returns 0 before any parsing context exists.
		return this.parsingContext != null ? this.parsingContext.getVisualizationViewMode(): 0;
	}

	void setAbbreviation(final String abbreviation) {
		// Recorded in the delta for the server and mirrored in the parsing context, when there is
		// one, so reads see the new value at once.
		this.getDelta().appendSetAbbreviation(abbreviation);
		if (this.parsingContext != null) {
			this.parsingContext.setAbbreviationInternally(abbreviation);
		}
	}

	@Override
	WebTemplate getTemplate(String refID) throws WebObjectsException {
		// The refID argument is not used; the template is returned without executing the report.
		return getTemplate(false);
	}

	@Override
	protected void setDependentContainer(WebObjectInfoImpl ddsoi){
		super.setDependentContainer(ddsoi);
		// Keeps the report data's dependent object in step with the container.
		if (reportData != null) {
			this.reportData.setDependentObject(ddsoi);
		}
	}

	@Override
	public WebGraphLabels getGraphLabels(int lableImageType){
		return getGraphLabelsImpl(lableImageType);
	}
	WebGraphLabelsImpl getGraphLabelsImpl(int lableImageType){
		// Creates the labels object on first use for each image type.
		WebGraphLabelsImpl result = this.graphLabels[lableImageType];
		if(result==null){
			result = new WebGraphLabelsImpl();
			this.graphLabels[lableImageType] = result;
		}
		return result;
	}
	
	
	@Override
	public WebViewMediaSettings getViewMediaSettings() throws WebObjectsException 
	{
		if( null == viewMediaSettings )
		{
			// getDefinition may fetch results briefly. The media value from the definition is
			// wrapped in a new settings object that tracks changes for buildDelta.
			WebObjectInfoImpl objectInfo = getDefinition();
			if( null != objectInfo )
			{
				viewMediaSettings = (WebViewMediaSettingsImpl)objectInfo.getViewMediaSettings();
				viewMediaSettings = new WebViewMediaSettingsImpl(objectInfo, viewMediaSettings.getViewMedia());
			}
		}
		return viewMediaSettings;
	}

	@Override
	public String getIconPath() throws WebObjectsException 
	{
		// Loaded from the definition once; a definition without an icon path keeps it null, and
		// the lookup is tried again next time.
		if( null == iconPath )
		{
			WebObjectInfoImpl objectInfo = getDefinition();
			if( null != objectInfo )
			{
				iconPath = objectInfo.getIconPath();
			}
		}
		return iconPath;
	}

	@Override
	public void setIconPath(String iconPath) throws WebObjectsException 
	{
		// An equal value changes nothing. A different value, or any value while none is loaded,
		// marks the path modified for buildDelta.
		if( null == this.iconPath 
				|| !this.iconPath.equals(iconPath) )
		{
			this.iconPath = iconPath;
			this.isIconPathModified = true;
		}
	}

	private WebObjectInfoImpl getDefinition() throws WebObjectsException 
	{
		// When no data is parsed, results are fetched with flag 256 just to read the definition.
		// The instance is then returned to the unparsed state, so the next getResults does a full
		// fetch.
		boolean repopulate = this.reportData == null;
		if( repopulate )
		{
			String extParams = "";
			int flags = 256;
			String windowSettings = "";
			// This fetch also updates the status field and replaces the parsing context.
			String reportXML = pollForResults(windowSettings, flags, extParams);
			populateReportData(reportXML);
		}

		WebObjectInfoImpl reportDefinition = this.reportData.getReportDefinition();

		if( repopulate )
		{
			this.reportData = null;
			this.populated = false;
		}
		return reportDefinition;
	}
	
	@Override
	public String saveDerivedElements(String attributeID, String attributeForm, String parentIDs, String dsName, boolean allowDuplicates)
			throws WebObjectsException, WebReportValidationException {
		IDSSXMLReportServer rs = WebUtils.getReportServer();
		IntWrapper newState = new IntWrapper();
		String msgID = null;
		try {
			// The server returns the message ID for the saved elements; the new state is not read.
			msgID = rs.SaveDerivedElements(factory.getIServerSession().getSessionID(), 
									this.getMessageID(), 
									attributeID, 
									attributeForm, 
									parentIDs, 
									dsName, 
									allowDuplicates,
									newState);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return msgID;	
	}

	void onParsingEnd() {
		// Marks the parsed state as current again after flushUserCache set it stale.
		this.isStale = false;
	}
	
	@Override
	public String getCubeName(){
		return this.cubeName;
	}


	@Override
	void initElementSource(WebAttribute wAttribute, WebElementSource elmSource) throws WebObjectsException, IllegalArgumentException {
		// For result type 8, element sources switch to type 2, keyed by this message ID.
		if(this.getResults().getType() == 8){
			elmSource.changeType(2, this.getMessageID());
		}
	}
	
	@Override
	public int getDESourceMode (WebAttribute attribute) throws WebObjectsException, IllegalArgumentException {
		// Returns 2 unless the source table is of XDA type 2.
		int deSourceMode = 2;
		final boolean isMDX = getXdaType() == 2;
		if (isMDX) {
			// For XDA type 2, a null or recursive attribute takes its mode from the "Calculated
			// Members MDX Pass-through Option" property of set "MDX Syntax" under type 2, or 1
			// when that set is missing. Other attributes get 0.
			if (attribute == null || attribute.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeAttributeRecursive) {
				WebPropertySet propertySet = this.getPropertySet(2, "MDX Syntax");

				// The property value must parse as an integer, or NumberFormatException
				// propagates.
				deSourceMode = (propertySet != null)
					? Integer.parseInt(propertySet.getItemByName("Calculated Members MDX Pass-through Option").getValue())
					: 1;

			}
			else {
				deSourceMode = 0;
			}
		}
		return deSourceMode;
	}

	@Override
	public int getXdaType() throws WebObjectsException {
		// getSourceTable may populate the report. A missing table gives XDA type 0.
		final WebTable sourceTable = getSourceTable();
		final int xdaType = ((sourceTable != null)? sourceTable.getXDAType() : 0);
		return xdaType;
	}

	private static boolean isJsonResultVersion(int resultVersion) {
		// The JSON decision is delegated to the report result helper.
		return ResultHelper.report().isJsonResultVersion(resultVersion);
	}

	private ResultWrapper getResultWrapper() {
		ResultWrapper resultStream;
		// useSteaming chooses between streaming the response and reading it as one string.
		if ( useSteaming() )  {
			resultStream = new StreamResultWrapper();
		}
		else {
			resultStream = new StringResultWrapper();
		}
		return resultStream;
	}
	
	/**
	 * Each use calls pollForResults or getExecutionResults, then hasResults and getReader, and
	 * close in a finally block. Repeated fetch calls replace the held response.
	 */
	private interface ResultWrapper {
		int pollForResults(String windowSettings, int execFlags, String extParams) throws WebObjectsException;
		int getExecutionResults(int execFlags, String windowSettings, String styleXSL,  
				String extParams, int stateID) throws MSTRWebAPIException, WebObjectsException;
		boolean hasResults();
		Reader getReader() throws WebObjectsException;
		void close();
	}

	private class StringResultWrapper implements ResultWrapper {

		/**
		 * Holds the whole response; hasResults is false for null or empty text.
		 */
		private String resultXML;
		IDSSXMLReportServer rs;
		
		StringResultWrapper () {
			this.rs = WebUtils.getReportServer();
		}
		
		@Override
		public int pollForResults(String windowSettings, int execFlags, String extParams)
				throws WebObjectsException {
			IntWrapper newState = new IntWrapper();
			// Delegates to the instance's polling loop, which also updates the status field.
			resultXML = WebReportInstanceImpl.this.pollForResults(rs, windowSettings, execFlags, extParams, newState);
			return newState.getInt();
		}

		@Override
		public int getExecutionResults(int execFlags, String windowSettings,
				String styleXSL, String extParams, int stateID)
				throws MSTRWebAPIException, WebObjectsException {
			try {
				final IntWrapper newState = new IntWrapper();
				// Fetches with the given state ID, without polling, and records success or failure
				// in instanceInError.
				resultXML = this.rs.GetExecutionResultsEx(
							WebReportInstanceImpl.this.factory.getIServerSession().getSessionID(),
							WebReportInstanceImpl.this.inboxMessage.getID(),
							execFlags,
							windowSettings,
							stateID,
							extParams,
							newState);
				instanceInError = false;
				return newState.getInt();
			}
			catch (MSTRWebAPIException e) {
				instanceInError = true;
				throw e;
			}
		}

		@Override
		public boolean hasResults() {
			return StringUtils.isNotEmpty(resultXML);
		}

		@Override
		public Reader getReader() {
			return WebUtils.getReader(resultXML);
		}

		@Override
		public void close() {
			// Drops the text; no connection is held.
			resultXML = null;
		}

	}
	
	private class StreamResultWrapper implements ResultWrapper {

		/**
		 * Holds an open result stream whose connection must be released before a new request or at
		 * close.
		 */
		private IResultsAsStream resultStream;
		IDSSXMLReportServer rs;

		StreamResultWrapper () {
			this.rs = WebUtils.getReportServer();
		}

		@Override
		public boolean hasResults() {
			// Needs a stream from a previous fetch call; hasResults is false when the stream
			// reports no content.
			return resultStream.getContentLength() > 0;
		}

		@Override
		public int pollForResults(String windowSettings, int execFlags, String extParams)
				throws WebObjectsException {
			// Any previous stream is dropped without being released; callers use a new wrapper per
			// request.
			resultStream = null;
			try {
				resultStream =	rs.GetExecutionResultsAsStream(
							 WebReportInstanceImpl.this.factory.getIServerSession().getSessionID(),
							 WebReportInstanceImpl.this.inboxMessage.getID(),
							 execFlags,
							 windowSettings,
							 WebReportInstanceImpl.this.inboxMessage.getStateID(),
							 extParams);
				WebReportInstanceImpl.this.instanceInError = false;
			}
			catch (MSTRWebAPIException e) {
				WebReportInstanceImpl.this.instanceInError = true;
				throw new WebObjectsException(e);
			}
			// The stream's result code becomes the instance status, just as in the string path.
			WebReportInstanceImpl.this.status = resultStream.getResultCode();

			// Loop if appropriate
			if (!WebReportInstanceImpl.this.async) {
				long totalTime = 0;
				long newTime = 0;
				while (keepPolling(WebReportInstanceImpl.this.status, totalTime)) {
					// The previous connection is released before sleeping and requesting again, so
					// only one connection is open at a time.
					resultStream.releaseConnection();
					newTime = System.currentTimeMillis();
					WebStatsHelper.sleep(WebReportInstanceImpl.this.pollingFrequency,
							CLASSNAME, "pollForResults");

					try {
						resultStream =	rs.GetExecutionResultsAsStream(
									WebReportInstanceImpl.this.factory.getIServerSession().getSessionID(),
									WebReportInstanceImpl.this.inboxMessage.getID(),
									execFlags,
									windowSettings,
									WebReportInstanceImpl.this.inboxMessage.getStateID(),
									extParams);
						WebReportInstanceImpl.this.instanceInError = false;
					}
					catch (MSTRWebAPIException e) {
						WebReportInstanceImpl.this.instanceInError = true;
						throw new WebObjectsException(e);
					}
					WebReportInstanceImpl.this.status = resultStream.getResultCode();
					totalTime += System.currentTimeMillis() - newTime;
				}
			}
			// Returns the code of the last stream, the one the caller will read from.
			return resultStream.getResultCode();
		}

		@Override
		public int getExecutionResults(int execFlags, String windowSettings,
				String styleXSL, String extParams, int stateID)
				throws MSTRWebAPIException, WebObjectsException {
			try {
				// A stream left from polling is released before the new request replaces it.
				if (resultStream != null) {
					resultStream.releaseConnection();
				}
				resultStream =	rs.GetExecutionResultsAsStream(
							 WebReportInstanceImpl.this.factory.getIServerSession().getSessionID(),
							 WebReportInstanceImpl.this.inboxMessage.getID(),
							 execFlags,
							 windowSettings,
							 stateID,
							 extParams);
				WebReportInstanceImpl.this.instanceInError = false;
				return resultStream.getResultCode();
			}
			catch (MSTRWebAPIException e) {
				WebReportInstanceImpl.this.instanceInError = true;
				throw e;
			}
		}

		@Override
		public Reader getReader() throws WebObjectsException {
			try {
				// Reading needs a stream from a previous fetch; API errors are wrapped as
				// WebObjectsException.
				final Reader reader = resultStream.getReader();
				return reader;
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		}

		@Override
		public void close() {
			// Releases the connection if a stream was ever opened.
			if (resultStream != null) {
				resultStream.releaseConnection();
			}
		}

	}


	@Override
	public KeyedList<RWUnitInfo> getUnitInfos(){
		// Report instances have no unit infos, so this returns null.
		return null;
	}
	
	/**
	 * Grid widths for this report instance, reading column-width properties from template property
	 * set ColumnWidthProperties and recording changes in the report delta.
	 */
	class ReportGridWidthsImpl extends WebGridWidthsImpl {

		ReportGridWidthsImpl() {
			// Created in the report constructor, so it relies on the factory having been set by
			// the superclass constructor.
			super(WebReportInstanceImpl.this.factory.getIServerSession());
		}

		@Override
		WebViewInstance getViewInstance() {
			return WebReportInstanceImpl.this;
		}

		@Override
		WebReportGridImpl getGrid() throws WebObjectsException {
			// Bit 0x20000 is OR'd into the report's result flags for good before the grid is read,
			// so later fetches also request it.
			WebReportInstanceImpl.this.setResultFlags(WebReportInstanceImpl.this.getResultFlags() | 0x20000);

			return (WebReportGridImpl) (getViewInstance().getGridData()).getWebReportGrid();
		}

		@Override
		boolean supported() {
			// Widths are supported only while column widths are enabled in the result settings.
			return WebReportInstanceImpl.this.getResultSettings().getColumnWidthEnabled();
		}

		@Override
		protected WebPropertySet getCWProperties() throws WebObjectsException {
			// Fetched once by a strict lookup under type 4, then cached in this object.
			if (this.columnWidthProperties == null) {
				this.columnWidthProperties = getPropertySet(4, "ColumnWidthProperties");
			}
			return this.columnWidthProperties;
		}
		
		void setDefaultForProperty(int objectType, String propertySetName, String propertyName)
				throws IllegalArgumentException, WebObjectsException {
		
			((WebReportInstance)this.getViewInstance()).setDefaultForProperty(objectType, propertySetName, propertyName);
		
		}

		void setProperty(int objectType,
				String propertySetName,
				String propertyName,
				String propertyValue)  throws IllegalArgumentException, WebObjectsException {
			WebReportInstance ri = (WebReportInstance)getViewInstance();
			ri.setProperty(objectType, propertySetName, propertyName, propertyValue);
		
		}
	
		@Override
		ColumnWidthDelta getDelta() {
			// Column width changes go into the owning report's delta, so buildDelta sends them
			// with the other manipulations.
			return WebReportInstanceImpl.this.getDelta();
		}	
	}
}
