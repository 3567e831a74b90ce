package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesMgr;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Handles report events: aliases, execution, temporary filters, pivoting, execution flags,
// and lookups of report and template properties, together with small helpers for argument access.
class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements
		EnumReportBeanEvents {

	private ReportBeanImpl _rb = null;

	private WebEvent event = null;

	private RequestKeys keys = null;

	private boolean applyNow = true;

	/**
	 * These originals are written back to the report manipulator by getReportManipulator,
	 * according to resetOriginal.
	 */
	private int originalResultFlags = 131104;

	private int originalExecutionFlags = 16777600;

	/**
	 * A value of -1 is what gets restored into the grid and graph window limits when resetOriginal
	 * is YES.
	 */
	private int originalGridMaxRows = -1;

	private int originalGridMaxCols = -1;

	private int originalGraphMaxRows = -1;

	private int originalGraphMaxCols = -1;

	/**
	 * NO leaves a fetched manipulator untouched; MAYBE restores flags only; YES also restores
	 * window limits.
	 */
	private EnumTriStateIndicator resetOriginal = EnumTriStateIndicator.NO;

	private boolean handleAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		
		boolean resultBoolean = false;
		
		try
		{
		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleAliasEvent");
			}
		
			// a template metric ID means the alias belongs to a metric
			if (null == getArgumentValue(4010))
				resultBoolean = handleTemplateUnitAliasEvent();
			else
				resultBoolean = handleMetricUnitAliasEvent();
				
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleAliasEvent", String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
		
	}

	private boolean handleTemplateUnitAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		// -100 marks an argument that was not supplied or could not be parsed, in this and the
		// other handlers.
		int row = -100;

		int i = 0;

		int col = -100;

		int utUnitID = -100;

		WebTemplateUnit tu = null;

		String strNew = "";

		validateTemplateReadyState();

		// get arguments
		try { 
			String tmpIDString = getArgumentValue(4030);
			if (tmpIDString != null && tmpIDString.length() > 0)
				utUnitID = Integer.parseInt(tmpIDString);							
		} catch (NumberFormatException ex) {
			// if unitID argument is bad, ignore it and try unitrow/col search
		}		
		
		strNew = getArgumentValue(4014);
		// A valid unit ID takes precedence, so row and column are parsed only when the unit ID is
		// missing or malformed. Parse failures there are fatal.
		if (utUnitID == -100)
		{
			try {
				row = Integer.parseInt(getArgumentValue(4006));
				col = Integer.parseInt(getArgumentValue(4007));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				WebException we = new WebException("Illegal argument");
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleTemplateUnitAliasEvent", "EXCEPTION", we);
				throw we;
			}
		}

		// Validate that we were passed either valid row/col values
		// or a valid UnitID		
		if ((row == -100 || col == -100) && utUnitID == -100) {
			WebException ex = new WebException("One of the required parameters was passed in with an incorrect value");
			Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), 
					"handleTemplateUnitAliasEvent", "EXCEPTION", ex);
			throw ex;
		}

		// Delegate this to the template unit.
		if (utUnitID != -100)
			tu = getTemplate().findTemplateUnit(utUnitID);
		else 
			tu = getTemplate().getTemplateUnit(row, col);
		
		// tu is not checked for null; a lookup that finds no unit fails here.
		tu.setAlias(strNew);

		applyChangesOnCollectData();
		return true;

	}

	
	private boolean handleMetricUnitAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		int i = 0;
		String strNew = null;
		int tmID = -100;
		
		validateTemplateReadyState();
		// get arguments
		strNew = getArgumentValue(4014);
		
		try { 
			// A missing or malformed metric ID leaves tmID at -100, and the alias is silently
			// skipped, though changes are still marked for applying.
			tmID = Integer.parseInt(getArgumentValue(4010));
		} catch (NumberFormatException ex) {
			// if unitID argument is bad, ignore it 
		}		
		

		// Delegate this to the metric template unit.
		if (tmID != -100)
			getTemplate().getTemplateMetrics().getItemByKey(tmID).setAlias(strNew);
		
		applyChangesOnCollectData();
		return true;
	}

	private boolean handleExecuteEvent() throws WebException,
			WebObjectsException, WebBeanException {
		
		boolean resultBoolean = false;
		
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleExecuteEvent");
			}
		
			String sHeight = getArgumentValue(4080);
			String sWidth = getArgumentValue(4081);
			// Graph size arguments are optional; bad numbers are logged and ignored so execution
			// continues.
			if (sHeight != null) {
				try {
					_rb.getSessionInfo().getFactory().getReportSource().getGraphProperties().setHeight(
							Integer.parseInt(sHeight));
				} catch (NumberFormatException ex) {
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
			if (sWidth != null) {
				try {
					_rb.getSessionInfo().getFactory().getReportSource().getGraphProperties().setWidth(
							Integer.parseInt(sWidth));
				} catch (NumberFormatException ex) {
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
	
			String sViewMode = getArgumentValue(4115);
			if (sViewMode != null) {
				int viewMode;
				try {
					viewMode = Integer.parseInt(sViewMode);
					// Values recognised as report bean view modes set the view mode; any other
					// number is treated as a visualization view mode.
					if (ReportBeanImpl.isReportBeanViewMode(viewMode))
					{	
						_rb.setViewMode(viewMode);
					}
					else
					{		
						_rb.setVisualizationViewMode(viewMode);
					}
				} catch (NumberFormatException ex) {
					// if parsing fails, fall back to view mode 1
					_rb.setViewMode(1);
					
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
			
			String sMaxWait = getArgumentValue(4190);
			// Unlike the other numeric arguments, a malformed max wait value is not caught and
			// aborts the event with NumberFormatException.
			if (sMaxWait != null && !StringUtils.isEmpty(sMaxWait)) {
				int iMaxWait = 0;
				iMaxWait = Integer.parseInt(sMaxWait);
				_rb.setMaxWait(iMaxWait);
			}
	
			String xmldefreport = getArgumentValue(4219);
			if (!StringUtils.isEmpty(xmldefreport))
			{
				// Both definition sources are applied when present, in this order, with source
				// type 1 then 2.
				_rb.initializeFromSource(xmldefreport, 1);
			}
			
			String reportDefInitReport = getArgumentValue(4225);
			if(!StringUtils.isEmpty(reportDefInitReport))
			{
				_rb.initializeFromSource(reportDefInitReport, 2);
			}
			
			String sMsgID = getArgumentValue(4117);
			String sStateID = getArgumentValue(4118);		
			String sObjID = getArgumentValue(1001);
			String sObjName = getArgumentValue(1004);		

			// Precedence is message ID, then object ID, then object name; at least one is
			// required.
			if(sMsgID != null){
				String sDuplicate = getArgumentValue(4171);
				boolean duplicate = false;
				if (sDuplicate != null) {
					try {
						// Boolean.valueOf treats anything other than a case-insensitive "true" as
						// false.
						duplicate = Boolean.valueOf(sDuplicate);
					} catch (Exception e) {
						duplicate = false;
					}
				}
				if (duplicate) {
					// When duplication is requested, the bean runs the new message returned by the
					// inbox source instead of the original one.
					String solutionID = _rb.getSessionInfo().getFactory().getInboxSource().duplicateMessage(
							sMsgID, -1);
					_rb.setMessageID(solutionID);
				} else {
					_rb.setMessageID(sMsgID);
				}
				if (sStateID != null) {
					int iState;
					try {
						iState = Integer.parseInt(sStateID);
					} catch (NumberFormatException nfe) {
						WebException ex = new WebException("The format of the StateID passed in was invalid.");
						Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
						throw ex;
					}
					_rb.setStateID(iState);
				}
			}else if(!StringUtils.isEmpty(sObjID)){
				// Called before setObjectID; keep this order so the new ID is set on a reset bean.
				_rb.setStaleAndClean(2);
				_rb.setObjectID(sObjID);
			}else if(!StringUtils.isEmpty(sObjName)){
				_rb.setObjectName(sObjName);
			}else{
				WebException we= new WebException (
				"Please specify a valid reportID, reportName or messageID for execution");
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", we);
				throw we;
			}
			
			//If this is a new report, see if we need to apply auto styling.
			if (sMsgID == null)
			{
				String fmt_view_flags = getArgumentValue(1005);
				if ((StringUtils.isEmpty(fmt_view_flags))
						|| !fmt_view_flags.equals(String
								.valueOf(777)))
				{
					// the default report style objects use native styling
					boolean nativeStyle = "05B202B9999F4C1AB960DA6208CADF3D".equals(sObjID)
							|| "1ADEAA2C4754E2DE5DFEC08022DAFDC6".equals(sObjID);
					
					 // set the flag to notify rb about the auto styling
					_rb.applyAutoStyle(true, nativeStyle);
				}
			}
			
			String sVisualizationViewMode = getArgumentValue(4231);
			if (sVisualizationViewMode != null) {
				int visualizationViewMode;
				try {
					visualizationViewMode = Integer.parseInt(sVisualizationViewMode);
					_rb.setVisualizationViewMode(visualizationViewMode);
				} catch (NumberFormatException ex) {
					// if parsing fails, fall back to visualization view mode 0
					_rb.setVisualizationViewMode(0);
					
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "Error setting visualization mode: EXCEPTION",ex);
					// suppress this error
				}
			}
					
			// Flags and the inbox setting must be in place before prompts are answered in advance,
			// because that call may use the bean's configuration.
			setExecutionFlags();
			
			setSaveToInboxFlagForPreAnswerPrompts(_rb);
			
			resultBoolean = WebBeanUtils.AnswerPromptsInAdvance(_rb.getPromptsBean(), keys, event);
			
			// Filters are cleared only after prompts are answered.
			_rb.clearFilters();
		
		}
		finally
		{		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleExecuteEvent",String.valueOf(resultBoolean));
			}	
		}
		return resultBoolean;
	}

	private boolean handleExecuteTempFilterEvent()
			throws WebBeanException, WebObjectsException,
			WebException {
		
		boolean resultBoolean = false;
		
		try
		{
		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleExecuteTempFilterEvent");
			}
		
			String templateID = getArgumentValue(4119);
			String filterID = getArgumentValue(4120);
		
			// Template and filter IDs are applied only as a pair; if either is missing, neither is
			// set.
			if (templateID != null && filterID != null) {
				_rb.setTemplateID(templateID);
				_rb.setFilterID(filterID);
			}
		
			_rb.applyAutoStyle(true, false);
			
			setExecutionFlags();
			
			setSaveToInboxFlagForPreAnswerPrompts(_rb);
									
			resultBoolean = WebBeanUtils.AnswerPromptsInAdvance(_rb.getPromptsBean(), keys, event);
			
			_rb.clearFilters();
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleExecuteTempFilterEvent",String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
	}

	static void setSaveToInboxFlagForPreAnswerPrompts(ResultSetBean bean)
	{
		// use user preferences to set it
		WebSessionInfo si = bean.getSessionInfo();
		
		// Preferences apply only to Intelligence Server sessions. Any failure while reading them
		// leaves the bean's inbox setting unchanged.
		if(null != si && si instanceof WebIServerSession)
		{
		
			WebIServerSession is = (WebIServerSession)si;
		
			PreferencesMgr prefsMgr = PreferencesMgr.getInstance();
			try
			{
				if(prefsMgr.isConfigured())
				{					
					Preferences prefs = prefsMgr.getUserPreferences(is);
					if (prefs != null)
					{
						String inboxModePrefValue = prefs.getValue("inboxMode");
						// Saving to the inbox is turned on only when the preference is "1" and the
						// feature is available; it is never turned off here.
						if ("1".equals(inboxModePrefValue))
						{
							if(bean.isFeatureAvailable("add-to-history-list"))
							{	
								bean.setSaveToInbox(true);
							}	
						}						
					}					
				}				
			}
			catch(Exception e)
			{ 
				// don't really care if getting pref fails											
			}													
		}		
	}
	
	private void setExecutionFlags() throws WebBeanException, WebException  {
		
		String sExecFlags = getArgumentValue(4002);
		int iExecFlags = -1;
		try {
			// A missing or malformed argument leaves -1, which means "do not change". Because of
			// that, an explicit -1 can never be set through these arguments.
			iExecFlags = Integer.parseInt(sExecFlags);
		} catch (NumberFormatException e) {
			// no execution flags were sent
		}
		if (iExecFlags != -1) {
			_rb.setExecutionFlags(iExecFlags);
		}
		
		String sResultFlags = getArgumentValue(4003);
		int iResultFlags = -1;
		try {
			iResultFlags = Integer.parseInt(sResultFlags);
		} catch (NumberFormatException e) {
			// no result flags were sent
		}
		if (iResultFlags != -1) {
			_rb.setResultFlags(iResultFlags);
		}
		
		String sSavedDefinitionType = getArgumentValue(4004);
		int iSavedDefinitionType = -1;
		try {
			iSavedDefinitionType = Integer.parseInt(sSavedDefinitionType);
		} catch (NumberFormatException e) {
			// invalid action type were sent
		}
		if (iSavedDefinitionType != -1) {
			getReportInstance().setSaveAsDisplayMode(iSavedDefinitionType);
		}
		
		String sSavedDefinitionTypeDetails = getArgumentValue(4005);
		int iSavedDefinitionTypeDetails = -1;
		try {
			iSavedDefinitionTypeDetails = Integer.parseInt(sSavedDefinitionTypeDetails);
		} catch (NumberFormatException e) {
			// invalid action flags were sent
		}
		if (iSavedDefinitionTypeDetails != -1) {
			getReportInstance().setSaveAsFlags(iSavedDefinitionTypeDetails);
		}
	}

	private boolean handlePivot() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		
		boolean resultBoolean = false;
		
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handlePivot");
			}
			
			// source row, source column, target axis, target position
			int[] pivot = new int[4];
			try {
				validateTemplateReadyState();
				pivot[0] = Integer.parseInt(getArgumentValue(4006));
				pivot[1] = Integer.parseInt(getArgumentValue(4007));
				pivot[2] = Integer.parseInt(getArgumentValue(4008));
				pivot[3] = Integer.parseInt(getArgumentValue(4009));
			} catch (NumberFormatException e) {
				WebException we = new WebException("Illegal argument", e);
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handlePivot", "EXCEPTION", we);
				throw we;
			}
			
			WebTemplateUnit templateUnit = getTemplateUnit(pivot[0], pivot[1], -100);
			// An unknown unit or missing report instance returns false without marking changes.
			if (templateUnit == null)
				return resultBoolean;
			
			// unit type 3 is moved through the template's metrics
			if (templateUnit.getUnitType() == 3)
				getTemplate().addMetrics(pivot[2], pivot[3]);
			else
				getTemplate().add(templateUnit, pivot[2], pivot[3]);
			
			applyChangesOnCollectData();
			resultBoolean = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handlePivot", String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
	}
	
	private boolean applyChangesOnCollectData() {
		// When applyNow is false, changes are recorded on the template without asking the bean to
		// apply them on the next data collection.
		if (applyNow)
			_rb.setApplyChangesOnCollectData(true);
		return true;		
	}

	private WebTemplateUnit getTemplateUnit(int row, int col, int unitID)
			throws WebBeanException, WebException, WebObjectsException {
		WebTemplate template = null;
		WebReportInstance reportInstance = null;
		WebTemplateUnit templateUnit = null;
		
		reportInstance = getReportInstance();
		if (reportInstance == null)
			return null;
		
		template = reportInstance.getTemplate();
		
		if (unitID != -100)
			templateUnit = template.findTemplateUnit(unitID);
		else 
			templateUnit = template.getTemplateUnit(row, col);
		
		return templateUnit;
	}

	
	private void validateTemplateReadyState() throws WebException,
			WebObjectsException, WebBeanException {
		//validate readiness of template first
		_rb.validateTemplateReadyState();
	}

	private void validateWorkingSetReadyState() throws WebException,
			WebObjectsException, WebBeanException {
		//validate readiness of working set
		_rb.validateWorkingSetReady();
		
	}
	
	void validateDrillReadyState() 
		throws WebBeanException, WebException, WebObjectsException {
		validateDrillReadyState( (String)null, false, false );
	}

	void validateDrillReadyState (String viewDrillType, boolean saveDrills, boolean isObjectDrill )
	throws WebBeanException, WebException, WebObjectsException {
		//validate readiness of working set and template
		
		_rb.validateDrillReadyState(viewDrillType, saveDrills, isObjectDrill);

	}

	EnumTriStateIndicator getReportProperty(String lookupName)
		throws WebObjectsException, WebBeanException
	{
		WebProperties props = _rb.getReportData().getReportProperties();
		EnumTriStateIndicator rDefault = EnumTriStateIndicator.MAYBE;		
		if (props != null)
		{
			WebProperty prop = props.getByName(lookupName);
			if (prop != null)
			{
				String val = prop.getValue();
				if (val!= null)
				{										
					// The server's -1 means YES and 0 means NO; any other string, or no property
					// at all, stays MAYBE.
					if (val.equalsIgnoreCase("-1"))
						rDefault = EnumTriStateIndicator.YES;
				   else if (val.equalsIgnoreCase("0"))
				   	rDefault = EnumTriStateIndicator.NO;
				   else
						rDefault = EnumTriStateIndicator.MAYBE;				
				}						 
			}
		}
		return rDefault;
	}
	
	EnumTriStateIndicator getTemplateProperty(String setName, String lookup)
		throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException
		{
		EnumTriStateIndicator rDefault = EnumTriStateIndicator.MAYBE;
	   

		// get a template property set
		WebReportInstance instance = getReportInstance();

 		// Property sets of type 4 are looked up by the caller's set name; a missing set, item or
 		// value leaves the result at MAYBE.
 		WebPropertySet set = instance.getPropertySet(4, setName);

		if (set != null)
		{
			WebProperty itm = set.findItemByName(lookup);
			if (itm != null)
			{
				String val = itm.getValue();
				if (val != null)
				{	
					if (val.equalsIgnoreCase("-1"))
						rDefault = EnumTriStateIndicator.YES;
				   else if (val.equalsIgnoreCase("0"))
				   	rDefault = EnumTriStateIndicator.NO;
				   else
						rDefault = EnumTriStateIndicator.MAYBE;
				}				
			}
		}
		return rDefault;
}
	
	private void validateReportManipulatorReadyState () throws WebException, WebBeanException, WebObjectsException {					 		
		try{
		getReportManipulator();
		}catch(WebObjectsException wobex){
			// Only this error code is recovered from: the report instance gets result flags
			// 33554432, data is collected, and the manipulator is requested again. Any other code
			// propagates unchanged.
			if(wobex.getErrorCode() == -2147205114){
				  
				  //On this error code, collect data with the given result flags
				  //and then acquire the report manipulator again.
				getReportInstance().setResultFlags(33554432);  
				_rb.collectData();
				getReportInstance().getReportManipulator();
			}else{
				throw wobex;				
			}
		}
		
	}
	private static Map mapInput(List elements) {
		HashMap map= null;
		String[] subBeanNames =  {
				"TYPE",
				"ID",
				"FORM_ID",
				"FORM_TYPE",
				"ELEM_LIST",
				"AXIS"
		};
			
		if (elements != null) {
			map= new HashMap(10);
			int lengthToParse = subBeanNames.length;
			// At most six list entries are mapped, in the order of subBeanNames. A shorter list
			// maps only its own entries, and a null list returns null rather than an empty map.
			if (elements.size() <= subBeanNames.length)
				lengthToParse = elements.size();
			for(int i = 0; i < lengthToParse; i++) {
				String element= (String)elements.get(i);		        
				map.put(subBeanNames[i], element);
			}
		}

		return map;
	}
	
	
	private WebTemplate getTemplate() throws WebBeanException,
			WebObjectsException, WebException {
		return getReportInstance().getTemplate();
	}

	private WebReportInstance getReportInstance() throws WebBeanException,
			WebException {
		WebReportInstance inst = _rb.getReportInstance();
		// Every template and manipulator access goes through here, so a bean without an instance
		// always raises WebException instead of a null dereference.
		if (inst == null)
		{
			WebException we= new WebException ("Null report instance in the ReportBean");
			Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "getReportInstance", "EXCEPTION", we);
			throw we;
		}
		return inst;
	}

	private WebReportManipulation getReportManipulator()
			throws WebBeanException, WebException, WebObjectsException {
		// The no-argument form passes originalExecutionFlags, so restored manipulators receive the
		// stored execution flags as their execution flags.
		return getReportManipulator(originalExecutionFlags);
	}

	private WebReportManipulation getReportManipulator(int resultFlags)
			throws WebBeanException, WebException, WebObjectsException {
		WebReportInstance reportInstance = getReportInstance();
		WebReportManipulation mp = reportInstance.getReportManipulator();

		if (mp != null) {
			// With resetOriginal at MAYBE or YES, the result and execution flags are restored.
			// Only YES also restores the grid and graph window limits, so MAYBE keeps the current
			// window sizes.
			if (resetOriginal != EnumTriStateIndicator.NO) {
				mp.setResultFlags(originalResultFlags);
				// The parameter is named resultFlags but is applied as the execution flags;
				// originalResultFlags supplies the result flags.
				mp.setExecutionFlags(resultFlags);
			}

			if (resetOriginal == EnumTriStateIndicator.YES) {
				mp.getResultWindow().setGridMaxCols(originalGridMaxCols);
				mp.getResultWindow().setGridMaxRows(originalGridMaxRows);

				mp.getResultWindow().setGraphMaxCols(originalGraphMaxCols);
				mp.getResultWindow().setGraphMaxRows(originalGraphMaxRows);
			}
		}

		return mp;
	}
	
	private String getArgumentValue(int argument) {
		return event.getArgumentValue(argument);
	}
	
	private String getArgumentValue(int argBaseID, int argNumber) {
		return event.getArgumentValue(argBaseID, argNumber);
	}
}
