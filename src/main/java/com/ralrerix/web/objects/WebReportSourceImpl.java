package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IDSSXMLInbox;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/**
 * Source of report instances whose fields act as shared, mutable defaults for every execution it
 * starts. Setters change only later calls, and getNewInstance writes adjusted execution flags back
 * into the same field, so one execution can change the flags used by the next.
 */
class WebReportSourceImpl extends WebDomSupport implements WebReportSource
{
    /**
     * Input to WebReportExecutionSettingsImpl.getAdjustedExecutionFlags on each getNewInstance
     * call, which stores the adjusted value back here. Schedule execution only reads the
     * save-to-inbox bit from it.
     */
    private int executionFlags = EnumDSSXMLExecutionFlags.DssXmlExecutionDefault;
    /**
     * Result flags sent with every execution, refresh and cube import; setResultFlags replaces the
     * whole mask but always adds the no-derived-prompt-XML bit.
     */
    private int resultFlags = 131104;
    /**
     * Stays null until getResultWindow creates it; while null, executions send an empty grid
     * definition string and copyFlagAndWindow copies no window values onto new instances.
     */
    private WebResultWindowImpl resultWindow = null;
    /**
     * Passed as the XSL argument of every Execute, ExecuteFT and Refresh call; nothing in this
     * class assigns it after initialization.
     */
    private String styleXSL = "";
    /**
     * Created lazily by getGraphProperties or setViewSettings; it only adds a graph manipulation
     * to the delta when isModified reports true.
     */
    private WebGraphPropertiesImpl webGraphProperties = null;
    /**
     * Parsed document from setViewSettings, with any graph-properties manipulation removed;
     * getViewSettingsAsDOMDoc deep-copies it so appending manipulations never alters this field.
     */
    private Document viewSettings = null;

    private WebObjectsFactory factory;
    private String styleID;
    private String styleName;
    private String promptAnswer;
    /**
     * Created on first call to getRWDrill2ReportSettings and returned on every later call.
     */
    private RWDrill2ReportSettings rwDrill2ReportSettings;
    /**
     * Read only by getInstance to decide whether a fetched instance takes its mode from the server
     * message or from this value; changed only through setLastExecutionMode.
     */
    private int lastExecutionMode;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportSourceImpl";
    /**
     * Report ID used when getNewInstance is called with no report ID.
     */
    private static final String emptyReportID = "05B202B9999F4C1AB960DA6208CADF3D";
	/**
	 * Built once by getExportSettings and then attached by initializeExecutionSettings to every
	 * new instance, so all instances from this source share one export-settings object.
	 */
	private WebReportExportSettingsImpl exportSettings;

    /**
     * A null style ID and style name mean no style manipulation is added to the delta; the empty
     * prompt answer is sent as-is to Execute and ExecuteFT.
     */
    WebReportSourceImpl(WebObjectsFactory factory)
    {
        this.factory = factory;
        this.styleID = null;
        this.styleName = null;
        this.promptAnswer = "";
    }

    /**
     * Runs the fixed empty report ID through the full getNewInstance path in default execution
     * mode, so all current settings still apply.
     */
    public com.ralrerix.web.objects.WebReportInstance getNewInstance() throws WebObjectsException
    {
        return getNewInstance(emptyReportID);
    }

    /**
     * Refuses the default mode because export settings only exist for export modes. The object is
     * created with the mode of the first call, and later calls return that same object whatever
     * mode they pass, e.g. a first call with PDF mode then a call with CSV mode both get the
     * PDF-created settings.
     */
    public WebReportExportSettings getExportSettings(int exportMode)
    {
    	if (exportMode == EnumWebReportExecutionModes.REPORT_MODE_DEFAULT)
    		throw new IllegalArgumentException("Please set the right execution mode before trying to manipulate export settings");
    	if (exportSettings == null)
    		exportSettings = WebReportExportSettingsFactory.getInstance().createNewExportSettings(factory, exportMode, null);
    	return exportSettings;
    }
    
	/**
	 * For the four export modes this creates export settings if needed and returns their
	 * extendable-parameter XML; for any other mode it returns an empty string without creating
	 * export settings.
	 */
	private String getExtParam(int exportMode) {
    	String extParams = "";
    	if (isExportMode(exportMode))
    		extParams = ((WebReportExportSettingsImpl)getExportSettings(exportMode)).getExtendableParameters();
		return extParams;
	}

	/**
	 * True only for PDF, Excel, CSV and Flash modes; every other value, including the default
	 * mode, gives false.
	 */
	static boolean isExportMode(int exportMode) {
    	boolean isExportMode = false;
		switch (exportMode) {
		case EnumWebReportExecutionModes.REPORT_MODE_PDF:
        case EnumWebReportExecutionModes.REPORT_MODE_EXCEL:
        case EnumWebReportExecutionModes.REPORT_MODE_CSV:
        case EnumWebReportExecutionModes.REPORT_MODE_FLASH:
        	isExportMode = true;
        	break;
        default:
        	break;
		}
		return isExportMode;
	}

	/**
	 * Wraps the report ID in default-mode execution settings, so getExtParam contributes nothing
	 * and no source manipulation is set.
	 */
	public com.ralrerix.web.objects.WebReportInstance getNewInstance(String reportID) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportExecutionSettings rs = new WebReportExecutionSettingsImpl(reportID, EnumWebReportExecutionModes.REPORT_MODE_DEFAULT);
        return getNewInstance(rs);
    }

    /**
     * Because the settings are in default mode, the extendable parameter sent to the server is
     * exactly extParamPrefix, and pageSize is passed through unchanged.
     */
    public com.ralrerix.web.objects.WebReportInstance getNewInstanceEx(String reportID, String extParamPrefix, int pageSize) throws com.ralrerix.web.objects.WebObjectsException {

        WebReportExecutionSettings rs = new WebReportExecutionSettingsImpl(reportID, EnumWebReportExecutionModes.REPORT_MODE_DEFAULT);
        return getNewInstance(rs, extParamPrefix, pageSize);
    }

    /**
     * Uses no extendable-parameter prefix and a page size of -1.
     */
    public com.ralrerix.web.objects.WebReportInstance getNewInstance(WebReportExecutionSettings rs) throws com.ralrerix.web.objects.WebObjectsException
    {
        return getNewInstance(rs, null, -1);
    }

	/**
	 * Main execution path: build the grid definition and delta XML from current settings, adjust
	 * and store the execution flags, call Execute, then wrap the returned instance ID. A failed
	 * Execute never reaches the instance creation because handleFailedExecution always throws.
	 */
	public com.ralrerix.web.objects.WebReportInstance getNewInstance(WebReportExecutionSettings rs, String extParamPrefix, int pageSize) throws com.ralrerix.web.objects.WebObjectsException {

    	WebReportInstanceImpl rptInstance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "getNewInstance", rs);

            // Output holders the server fills with the new message ID and execution status; the
            // status is not read afterwards.
            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();
            String gridStr;
            // Without a result window the server receives an empty grid definition rather than
            // null.
            if (resultWindow == null) gridStr = "";
            else gridStr = resultWindow.getXML();

            // The adjusted flags are stored in the field, not a local, so they become the starting
            // point of the next getNewInstance on this source.
            executionFlags = ((WebReportExecutionSettingsImpl)rs).getAdjustedExecutionFlags(executionFlags);

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            // Includes a source manipulation when rs names an XDA or cube source; null when there
            // are no view settings and nothing to apply.
            Document deltaDOM = getViewSettingsAsDOMDoc(rs);
            int numberOfManipulations = 0;
            String deltaStr;
            if (deltaDOM == null) {
                deltaStr = "";
            } else {
                // The count of manipulations in the delta is passed to the new instance so it can
                // account for them.
                numberOfManipulations = WebUtils.getNumberOfManipulations(deltaDOM);
                deltaStr = getDomSupport().serialize(deltaDOM);
            }
            // Datamart generation needs the datamart table name back, so that bit is added for
            // this call only; e.g. with the datamart execution bit set, realResultFlags equals
            // resultFlags with the datamart-table-name bit ORed in while the field keeps its old
            // value.
            int realResultFlags = resultFlags;
            if ((executionFlags & EnumDSSXMLExecutionFlags.DssXmlExecutionGenerateDatamart) != 0)
            	realResultFlags |= EnumDSSXMLResultFlags.DssXmlResultDatamartTableName;
            try {
				String extParam;
            	// An empty prefix sends only the export parameters (empty outside export modes);
            	// otherwise the prefix is put in front of them, e.g. prefix P in CSV mode sends P
            	// followed by the CSV export parameters.
            	if (StringUtils.isEmpty(extParamPrefix)){
            		extParam = getExtParam(rs.getExecutionMode());
            	}
            	else{
                	extParam = extParamPrefix + getExtParam(rs.getExecutionMode());
            	}
				// Session ID comes from the factory's server session; the prompt answer, delta,
				// grid definition, extendable parameter, page size and style XSL all come from
				// this source or the settings above.
				srs.Execute(factory.getIServerSession().getSessionID(), rs.getReportID(), executionFlags, realResultFlags, promptAnswer, deltaStr, gridStr,
				            extParam, pageSize, styleXSL, "", outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	// Always throws, so execution continues below only after a successful Execute.
            	handleFailedExecution(outInstanceID, e);
            }

            // The instance is built from the server's message ID and the manipulation count from
            // the delta, or 0 when there was no delta.
            rptInstance = WebReportInstanceImpl.getNewReportInstance(this.factory, outInstanceID.getString(), numberOfManipulations);
            // Sets the instance's current and last mode to the requested mode and hands it the
            // shared export settings.
            initializeExecutionSettings(rs.getExecutionMode(), rptInstance);
            // Passes realResultFlags rather than the field so the instance records the datamart
            // bit when it was added.
            copyFlagAndWindow(rptInstance, realResultFlags);

            return rptInstance;
        } finally {
            // Runs on both success and failure; on failure rptInstance is still null when logged.
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getNewInstance", rptInstance);
        }
    }

	/**
	 * Sets current and last execution mode to the same value and attaches the exportSettings
	 * field, which is null if getExportSettings was never called.
	 */
	private void initializeExecutionSettings(int exportMode,
			WebReportInstanceImpl rptInstance) {
		rptInstance.setExecutionMode(exportMode);
        rptInstance.setLastExecutionMode(exportMode);
        rptInstance.setExportSettings(exportSettings);
	}

	/**
	 * Uses the unmodified resultFlags field; the path-based execution calls this because it adds
	 * no datamart bit.
	 */
	private void copyFlagAndWindow(com.ralrerix.web.objects.WebReportInstance rptInstance) {
		copyFlagAndWindow(rptInstance, this.resultFlags);
	}

	/**
	 * Writes the result flags onto the instance, then copies only those window values that were
	 * changed on this source's result window, leaving the instance's own values for the rest.
	 */
	private void copyFlagAndWindow(com.ralrerix.web.objects.WebReportInstance rptInstance, int realResultFlags) {
		rptInstance.setResultFlags(realResultFlags);
		//Copy user defined result windows into reportinstance.
        if (resultWindow != null)
        {
        	// Mutates the window object the instance returns, so the copied values live on the
        	// instance, not on this source.
        	WebResultWindow newResultWindow = rptInstance.getResultWindow();
            if (resultWindow.checkGraphMaxColsChanged())
                newResultWindow.setGraphMaxCols(resultWindow.getGraphMaxCols());
            if (resultWindow.checkGraphMaxRowsChanged())
                newResultWindow.setGraphMaxRows(resultWindow.getGraphMaxRows());
            if (resultWindow.checkGraphStartColChanged())
                newResultWindow.setGraphStartCol(resultWindow.getGraphStartCol());
            if (resultWindow.checkGraphStartRowChanged())
                newResultWindow.setGraphStartRow(resultWindow.getGraphStartRow());
            if (resultWindow.checkGridMaxColsChanged())
                newResultWindow.setGridMaxCols(resultWindow.getGridMaxCols());
            if (resultWindow.checkGridMaxRowsChanged())
                newResultWindow.setGridMaxRows(resultWindow.getGridMaxRows());
            if (resultWindow.checkGridStartColChanged())
                newResultWindow.setGridStartCol(resultWindow.getGridStartCol());
            if (resultWindow.checkGridStartRowChanged())
                newResultWindow.setGridStartRow(resultWindow.getGridStartRow());
        }
	}

    /**
     * Executes by path and path type instead of report ID. The delta is built without execution
     * settings, so no source manipulation is added, the execution flags are not adjusted and no
     * datamart bit is added. The instance comes from getInstance, so its mode follows
     * lastExecutionMode.
     */
    public com.ralrerix.web.objects.WebReportInstance getNewInstanceFT(String path, String pathType) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstance rptInstance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "getNewInstanceFT", new Object[]{path, pathType});

            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();
            String gridStr;
            if (resultWindow == null) gridStr = "";
            else gridStr = resultWindow.getXML();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            Document deltaDOM = getViewSettingsAsDOMDoc();
            int numberOfManipulations = 0;
            String deltaStr;
            if (deltaDOM == null) {
                deltaStr = "";
            } else {
                numberOfManipulations = WebUtils.getNumberOfManipulations(deltaDOM);
                deltaStr = getDomSupport().serialize(deltaDOM);
            }

            try {
                // Sends the raw resultFlags field; unlike Execute this call takes no extendable
                // parameter or page size.
                srs.ExecuteFT(factory.getIServerSession().getSessionID(), path, pathType, executionFlags, resultFlags, promptAnswer, deltaStr, gridStr, styleXSL,
                        "", outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            }

            rptInstance = getInstance(outInstanceID.getString(), numberOfManipulations);
            copyFlagAndWindow(rptInstance);

            return rptInstance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getNewInstanceFT", rptInstance);
        }
    }

    /**
     * Uses -1 as the manipulation count when none is known.
     */
    public com.ralrerix.web.objects.WebReportInstance getInstance(String iid) throws com.ralrerix.web.objects.WebObjectsException
    {
        return getInstance(iid, -1);
    }

    /**
     * Wraps an existing message ID. When lastExecutionMode is not the default, the instance reads
     * its mode from the message using the shared export settings; otherwise both modes are set to
     * lastExecutionMode, which is the default in that branch.
     */
    public com.ralrerix.web.objects.WebReportInstance getInstance(String iid, int mi) throws com.ralrerix.web.objects.WebObjectsException
    {
    	WebReportInstanceImpl rptInstance = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstance", new Object[]{iid, String.valueOf(mi)});
            }

        	rptInstance = WebReportInstanceImpl.getNewReportInstance(this.factory, iid, mi);
        	if (lastExecutionMode != EnumWebReportExecutionModes.REPORT_MODE_DEFAULT) {
        		rptInstance.initializeModeFromMessage(exportSettings);
        	} else {
        		initializeExecutionSettings(lastExecutionMode, rptInstance);
        	}
        	return rptInstance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getInstance", rptInstance);
        }
    }

    /**
     * Builds a blank instance with an empty ID and -1 manipulations, then lets it restore itself
     * from the state string; a false return becomes a WebObjectsException.
     */
    public com.ralrerix.web.objects.WebReportInstance getInstanceFromState(String state) throws com.ralrerix.web.objects.WebObjectsException
    {

    	WebReportInstanceImpl instance = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromState", new Object[]{state});
            }

            instance = WebReportInstanceImpl.getNewReportInstance(this.factory, "", -1);
            if(!instance.restoreState(state)) {
                throw new WebObjectsException("Input string is not a valid report instance state string.");
            }

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromState", instance);
            }
        }
    }

    /**
     * Same as the string variant, but the instance restores itself from the current SAX element; a
     * false return becomes a WebObjectsException.
     */
    public com.ralrerix.web.objects.WebReportInstance getInstanceFromState(SAXSupport saxSupport, String uri, String localName, String qName, Attributes atts) throws com.ralrerix.web.objects.WebObjectsException
    {

    	WebReportInstanceImpl instance = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromState", new Object[]{saxSupport});
            }

            instance = WebReportInstanceImpl.getNewReportInstance(this.factory, "", -1);
            if (!instance.restoreState(saxSupport, uri, localName, qName, atts)) {
                throw new WebObjectsException("Input is not a valid report instance state.");
            }

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromState", instance);
            }
        }
    }

    /**
     * Creates graph properties on first use; the returned object is the one whose modifications
     * are written into the delta on later executions.
     */
    public com.ralrerix.web.objects.WebGraphProperties getGraphProperties()
    {
        if (webGraphProperties == null)
            webGraphProperties = new WebGraphPropertiesImpl(factory);
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getGraphProperties", "Property value", webGraphProperties);
        return webGraphProperties;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportSource#getExecutionFlags()
     */
    public int getExecutionFlags()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getExecutionFlags", "Property value", String.valueOf(executionFlags));
        return executionFlags;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportSource#setExecutionFlags(int)
     */
    public void setExecutionFlags(int executionFlags)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setExecutionFlags", "Property value", String.valueOf(executionFlags));
        
        // Becomes the input to the adjustment done by the next getNewInstance, and is sent
        // unchanged by the path, refresh, subscription and cube methods.
        this.executionFlags = executionFlags;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportSource#getResultFlags()
     */
    public int getResultFlags()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getResultFlags", "Property value", String.valueOf(resultFlags));
        
        return resultFlags;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportSource#setResultFlags(int)
     */
    public void setResultFlags(int flags)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setResultFlags", "Property value", String.valueOf(flags));
        

        // The no-derived-prompt-XML bit is always ORed in, so getResultFlags can return more bits
        // than were passed; e.g. setResultFlags(0) leaves only that bit set.
        resultFlags = flags | EnumDSSXMLResultFlags.DssXmlResultNoDerivedPromptXML;
    }


    /**
     * Appends one report_manipulation to the node passed in; callers pass the report_manipulations
     * list, despite the parameter name. A non-null style name selects apply-style-by-name with a
     * style_name child, otherwise apply-style-object with a style_id child; the setters keep at
     * most one of the two non-null.
     */
    private void addStyleDelta(Document root, Node vprNode)
    {
        Element element, styleElement;
        Text value, text;
        Node reportManipNode = root.createElement("report_manipulation");
        vprNode.appendChild(reportManipNode);

        element = root.createElement("report_manipulation_method");
        if (styleName != null)
        {
            value = root.createTextNode(String.valueOf(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationApplyStyle));
            styleElement = root.createElement("style_name");
            text = root.createTextNode(styleName);
        }
        else
        {
            value = root.createTextNode(String.valueOf(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationApplyStyleObject));
            styleElement = root.createElement("style_id");
            text = root.createTextNode(styleID);
        }
        element.appendChild(value);
        reportManipNode.appendChild(element);
        styleElement.appendChild(text);
        reportManipNode.appendChild(styleElement);
    }

    /**
     * Appends a manipulation that sets the execution source: XDA sources use the set-source-table
     * method with a source_table_id element, cube sources use the set-cube-report method with a
     * cube_report_id element. Callers only get here after isExecutionSourceSet has accepted the
     * type, so the default branch is not reached from them.
     */
    private void addSetSourceDelta(Document root, Node vprNode, WebReportExecutionSettings rs)
    {
        Element element, idElement;
        Text value;

        Node reportManipNode = root.createElement("report_manipulation");
        vprNode.appendChild(reportManipNode);

        int rmm;
        String idTag;
        switch(rs.getSourceType())
        {
            case EnumWebReportSourceType.WebReportSourceTypeXDA:
                rmm = EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationSetSourceTable;
                idTag = "source_table_id";
                break;

            case EnumWebReportSourceType.WebReportSourceTypeCube:
                rmm = EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationSetCubeReport;
                idTag = "cube_report_id";
                break;

            default:
                // Any other source type has no manipulation method, so it is rejected.
                throw new IllegalArgumentException("Invalid source type");
        }

        // -- add the RMM node
        element = root.createElement("report_manipulation_method");
        value = root.createTextNode(String.valueOf(rmm));
        element.appendChild(value);
        reportManipNode.appendChild(element);

        // -- add the ID node
        idElement = root.createElement(idTag);
        value = root.createTextNode(rs.getSourceID());
        idElement.appendChild(value);
        reportManipNode.appendChild(idElement);
    }



    /**
     * Builds the delta from stored settings with no execution settings, so no source manipulation
     * can be added.
     */
    private Document getViewSettingsAsDOMDoc() throws WebObjectsException
    {
        return getViewSettingsAsDOMDoc(viewSettings, webGraphProperties, null);
    }

    /**
     * Builds the delta from stored settings plus the given execution settings, which may add a
     * source manipulation.
     */
    private Document getViewSettingsAsDOMDoc(WebReportExecutionSettings rs) throws WebObjectsException
    {
        return getViewSettingsAsDOMDoc(viewSettings, webGraphProperties, rs);
    }

    /**
     * Returns null only when there are no view settings and nothing to apply. With view settings,
     * it returns a deep copy of them, with manipulations appended to /vss/vpr/report_manipulations
     * if any apply. Without view settings, it builds a vss/vpr/report_manipulations skeleton
     * holding just those manipulations. Appending order is graph properties, style, source, then
     * the accept_sql_manipulation flag.
     */
    private Document getViewSettingsAsDOMDoc(Document localViewSettings, WebGraphPropertiesImpl localWebGraphProperties, WebReportExecutionSettings rs) throws WebObjectsException
    {
        Document root = null;
        if (localViewSettings != null)
        {
                // -- Copy the local view settings into a new document.

                root = getDomSupport().newDocument();
                // Importing into a fresh document leaves the caller's document untouched, so
                // repeated executions never pile manipulations onto the stored view settings.
                root.appendChild(
                    root.importNode(localViewSettings.getDocumentElement(), true));
                   
                // When nothing applies, the copy is returned as-is, without the
                // accept_sql_manipulation flag.
                if (areThereManipulationsToApply(localWebGraphProperties, rs))
                {
               		Node vprNode = getDomSupport().getDescendent(root, "/vss/vpr");
               		// A vpr element is required only when manipulations must be added; missing it
               		// raises the localized XML-node-not-found error naming the path.
               		if (vprNode == null)
               		{
               			String messageArgs[] = {"/vss/vpr", ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), -2147481590)};
               			String message = ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_XMLNODE_NOTFOUND, messageArgs);
               			WebObjectsException e = new WebObjectsException(message, WebAPIErrorCodes.SDK_E_XMLNODE_NOTFOUND);
           			 	Log.logger.logp(Level.SEVERE, CLASSNAME, "getViewSettingsAsDOMDoc", "EXCEPTION", e);
               			throw e;
               		}                	
                	
	                // Reuses an existing manipulation list from the view settings or creates one,
	                // so new manipulations follow any the caller already supplied.
	                Node reportManipListNode = getDomSupport().getChild(vprNode, "report_manipulations");
	                if (reportManipListNode == null) {
	                    reportManipListNode = root.createElement("report_manipulations");
	                    vprNode.appendChild(reportManipListNode);
	                }
	
	                // -- see if we need to add graph properties
	                if (areGraphPropertiesModified(localWebGraphProperties))
	                {
	                    Node newManip = root.createElement("report_manipulation");
	                    Node newManipMethod = root.createElement("report_manipulation_method");
	                    Text newManipMethodData = root.createTextNode(String.valueOf(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationSetGraphProperties));
	                    Element graphPropXml = root.createElement("graph_properties_xml");
	                    
	                    reportManipListNode.appendChild(newManip);
	                    newManip.appendChild(newManipMethod);
	                    newManip.appendChild(graphPropXml);
	                    newManipMethod.appendChild(newManipMethodData);
	                    
	                    // Fills the graph_properties_xml element with the modified properties,
	                    // using root so the new nodes belong to this document.
	                    localWebGraphProperties.generateGraphXML(graphPropXml, root);                                    
	                }
	    
	                // -- see if we need to add style settings
	                if (isStyleSet())
	                {
	                    addStyleDelta(root, reportManipListNode);
	                }
	
	                // -- see if we need to set the execution source (RW Report)
	                if (isExecutionSourceSet(rs))
	                {
	                    ((Element)reportManipListNode).setAttribute("apply_before", "1");
	
	                    addSetSourceDelta(root, reportManipListNode, rs);
	                }
	
	                // Adds the accept flag only if the view settings do not already carry one, so
	                // the list never holds it twice.
	                if (getDomSupport().getChild(reportManipListNode, "accept_sql_manipulation") == null)
	                {
	                    Node acceptSQLNode = root.createElement("accept_sql_manipulation");
	                    reportManipListNode.appendChild(acceptSQLNode);
	                    acceptSQLNode.appendChild(root.createTextNode("1"));
	                }
                }
        } else {

            // Without stored view settings a document is built only when something must be
            // applied; otherwise root stays null and callers send an empty delta.
            if (areThereManipulationsToApply(localWebGraphProperties, rs))
            {
                root = getDomSupport().newDocument();
                Node vssNode = root.createElement("vss");
                Node vprNode = root.createElement("vpr");
                Node reportManipListNode = root.createElement("report_manipulations");

                root.appendChild(vssNode);
                vssNode.appendChild(vprNode);
                vprNode.appendChild(reportManipListNode);
                
                // -- see if we need to add graph properties
                if (areGraphPropertiesModified(localWebGraphProperties))
                {
                    Node newManip = root.createElement("report_manipulation");
                    Node newManipMethod = root.createElement("report_manipulation_method");
                    Text newManipMethodData = root.createTextNode(String.valueOf(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationSetGraphProperties));
                    Element graphPropXml = root.createElement("graph_properties_xml");

                    reportManipListNode.appendChild(newManip);
                    newManip.appendChild(newManipMethod);
                    newManip.appendChild(graphPropXml);
                    newManipMethod.appendChild(newManipMethodData);

                    localWebGraphProperties.generateGraphXML(graphPropXml, root);
                }

                // -- see if we need to add style settings
                if (isStyleSet())
                {
                    addStyleDelta(root, reportManipListNode);
                }

                // -- see if we need to set the execution source (RW Report)
                if (isExecutionSourceSet(rs))
                {
                    ((Element)reportManipListNode).setAttribute("apply_before", "1");

                    addSetSourceDelta(root, reportManipListNode, rs);
                }

                // Nothing added above is named accept_sql_manipulation, so on this freshly built
                // list the flag is always appended.
                if (getDomSupport().getChild(reportManipListNode, "accept_sql_manipulation") == null)
                {
                    Node acceptSQLNode = root.createElement("accept_sql_manipulation");
                    reportManipListNode.appendChild(acceptSQLNode);
                    acceptSQLNode.appendChild(root.createTextNode("1"));
                }
            }
        }
        return root;
    }

    /**
     * True if any of the three manipulation kinds applies; the same checks decide each append in
     * getViewSettingsAsDOMDoc.
     */
    private boolean areThereManipulationsToApply(WebGraphPropertiesImpl localWebGraphProperties, WebReportExecutionSettings rs) {
        return areGraphPropertiesModified(localWebGraphProperties) || isStyleSet() || isExecutionSourceSet(rs);
    }

    /**
     * Accepts null, which means no graph properties were ever created.
     */
    private boolean areGraphPropertiesModified(WebGraphPropertiesImpl localWebGraphProperties) {
        return( (localWebGraphProperties != null) && (localWebGraphProperties.isModified()) );
    }

	/**
	 * Either a style ID or a style name counts; the setters never leave both set.
	 */
	private boolean isStyleSet() {
		return styleID != null || styleName != null;
	}

	/**
	 * Needs non-null settings, a non-empty source ID and a source type of XDA or cube; every
	 * caller except getNewInstance passes null here, so only that path can set a source.
	 */
	private boolean isExecutionSourceSet(WebReportExecutionSettings rs) {
		return rs != null && (StringUtils.isNotEmpty(rs.getSourceID())) &&
                 (rs.getSourceType() == EnumWebReportSourceType.WebReportSourceTypeXDA ||
                  rs.getSourceType() == EnumWebReportSourceType.WebReportSourceTypeCube);
	}

    /**
     * Returns the delta that would be sent, including appended style and graph manipulations,
     * rather than the raw string given to setViewSettings; an empty string means no view settings
     * and no manipulations.
     */
    public String getViewSettings() throws com.ralrerix.web.objects.WebObjectsException
    {
    	String viewSettings = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getViewSettings");
            }
            Document doc = getViewSettingsAsDOMDoc();
            if (doc != null) viewSettings = getDomSupport().serialize(doc);
            else viewSettings = "";

            return viewSettings;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getViewSettings", viewSettings);
            }
        }
    }

    /**
     * Set view settings XML and parse it into DOM document
     *
     * @param xmlStr
     * @throws WebObjectsException
     */
    public void setViewSettings(String xmlStr) throws com.ralrerix.web.objects.WebObjectsException
    {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "setViewSettings", new Object[]{xmlStr});
            }

        try {
            // If parsing throws, the assignment does not happen and the previous view settings
            // stay in place; the XML error is rethrown as a WebObjectsException with the XML error
            // code.
            viewSettings = getDomSupport().parse(xmlStr);
        } catch(com.ralrerix.utils.xml.XMLSupportException xse) {
            WebObjectsException wobe = new WebObjectsException(xse.getMessage(), WebAPIErrorCodes.SDK_E_XML_ERROR);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setViewSettings", "EXCEPTION", wobe);
            throw wobe;
        }
        
        // The document must have a vpr element under vss, or a localized node-not-found error is
        // thrown.
        Node vprNode = getDomSupport().getDescendent(viewSettings, "/vss/vpr");
        if (vprNode == null)
        {
            String messageArgs[] = {"/vss/vpr", ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), -2147481590)};
            String message = ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_XMLNODE_NOTFOUND, messageArgs);
            WebObjectsException e = new WebObjectsException(message, WebAPIErrorCodes.SDK_E_XMLNODE_NOTFOUND);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setViewSettings", "EXCEPTION", e);
            throw(e);
        }

        // Graph properties found in a manipulation are loaded into this source's graph properties
        // and the manipulation is removed, so they are sent later only when regenerated from the
        // modified object.
        Node gppNode = getDomSupport().getDescendent(vprNode, "/report_manipulations/report_manipulation/graph_properties_xml/gpp");

        if (gppNode != null)
        {
            if (webGraphProperties == null)
                webGraphProperties = new WebGraphPropertiesImpl(factory);
            webGraphProperties.loadFromXMLNode(gppNode);

            // -- remove the graph properties manipulation node from the view settings
            Node manipNode = gppNode.getParentNode().getParentNode();
            manipNode.getParentNode().removeChild(manipNode);

            // -- remove any graph settings from data label tload
            Node dltGpp = getDomSupport().getDescendent(vprNode, "/dlt/gpp");
            if (dltGpp != null) dltGpp.getParentNode().removeChild(dltGpp);
        }
        else
        {
            // Without a graph manipulation, graph settings under the data label section are loaded
            // instead and then removed from the document.
            gppNode = getDomSupport().getDescendent(vprNode, "/dlt/gpp");
            if (gppNode != null)
            {
                if (webGraphProperties == null)
                    webGraphProperties = new WebGraphPropertiesImpl(factory);
                webGraphProperties.loadFromXMLNode(gppNode);

                // -- remove the data label graph props
                gppNode.getParentNode().removeChild(gppNode);
            }
        }

        // Style is read from the manipulations but the nodes stay in the document. Both fields are
        // reset first, so view settings without a style clear an earlier setStyleID or
        // setStyleName; when both ID and name are present, the ID wins.
        Node styleNameNode = getDomSupport().getDescendent(vprNode, "./report_manipulations/report_manipulation/style_name/text()");
        Node styleIDNode = getDomSupport().getDescendent(vprNode, "./report_manipulations/report_manipulation/style_id/text()");
        styleID = null;
        styleName = null;
        if (styleIDNode != null)
        {
            styleID = styleIDNode.getNodeValue();
        }
        else if (styleNameNode != null)
        {
            styleName = styleNameNode.getNodeValue();
        }

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setViewSettings");
            }
        }
    }

    /**
     * Created on first call and the same object returned afterwards.
     */
    public RWDrill2ReportSettings getRWDrill2ReportSettings()
    {
        if (rwDrill2ReportSettings == null)
            rwDrill2ReportSettings = new RWDrill2ReportSettingsImpl();
        return rwDrill2ReportSettings;
    }

    public String getPromptAnswer()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getPromptAnswer", "Property value", promptAnswer);

        return promptAnswer;
    }

    /**
     * Sent with Execute and ExecuteFT; refresh ignores it and uses the answer the server already
     * holds for the report.
     */
    public void setPromptAnswer(String promptAnswer)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setPromptAnswer", "Property value", promptAnswer);
        
        this.promptAnswer = promptAnswer;
    }

    public com.ralrerix.web.objects.WebResultWindow getResultWindow()
    {
       // Once created, every later execution and refresh sends this window's XML as the grid
       // definition.
       if (resultWindow == null) resultWindow = new WebResultWindowImpl(factory);

       if (Log.logger.isLoggable(Level.FINE))
          Log.logger.logp(Level.FINE, CLASSNAME, "getResultWindow", "Property value", resultWindow);

       return resultWindow;
    }

    public com.ralrerix.web.objects.WebElementSource getElementSource(String objectID)
    {
        WebElementSourceImpl elementSource = null;

        // A new element source is built on every call; nothing is cached.
        elementSource = new WebElementSourceImpl(factory, objectID);

        if (Log.logger.isLoggable(Level.FINE))
           Log.logger.logp(Level.FINE, CLASSNAME, "getElementSource", "Property value", elementSource);

        return elementSource;
    }

    /**
     * @param styleID The styleID to set.
     */
    public void setStyleID(String styleID)
    {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setStyleID", "Property value", styleID);
        
        // Clearing the name keeps only the ID active, so addStyleDelta applies the style by ID.
        this.styleID = styleID;
        this.styleName = null;
    }

    /**
     * @param styleName The styleName to set.
     */
    public void setStyleName(String styleName)
    {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setStyleName", "Property value", styleName);
        
        // Clearing the ID keeps only the name active, and addStyleDelta checks the name first.
        this.styleName = styleName;
        this.styleID = null;
    }

    /**
     * @return Returns the styleID.
     */
    public String getStyleID()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getStyleID", "Property value", styleID);

        return styleID;
    }

    /**
     * @return Returns the styleName.
     */
    public String getStyleName()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getStyleName", "Property value", styleName);

        return styleName;
    }

    /**
     * Full refresh: page size -1 and no reprompt.
     */
    public com.ralrerix.web.objects.WebReportInstance refresh(String reportID) throws com.ralrerix.web.objects.WebObjectsException
    {
        return refresh(reportID, -1, false);
    }

    public com.ralrerix.web.objects.WebReportInstance refresh(String reportID, int pageSize) throws com.ralrerix.web.objects.WebObjectsException
    {
        // Refreshes a page of the given size without reprompting.
        return refresh(reportID, pageSize, false);
    }

    public com.ralrerix.web.objects.WebReportInstance refresh(String reportID, boolean refreshRepromptCalled) throws com.ralrerix.web.objects.WebObjectsException
    {
        // Full refresh with page size -1, reprompting when asked.
        return refresh(reportID, -1, refreshRepromptCalled);
    }

    /**
     * Fixed extendable-parameter XML that refresh passes to HasPromptAnswerEx when fetching the
     * stored prompt answer.
     */
    static String getPromptAnswerExtParam()
    {
        return "<extendable_parameter><result_flags_2>131072</result_flags_2></extendable_parameter>";
    }

    /**
     * Same wrapper as getPromptAnswerExtParam with a different result_flags_2 value; refresh does
     * not use it.
     */
    static String getAllPromptAnswerExtParam()
    {
        return "<extendable_parameter><result_flags_2>1073872896</result_flags_2></extendable_parameter>";
    }

    /**
     * Re-runs the message identified by reportID using the server's stored prompt answer,
     * optionally reopened for reprompting. The instance keeps reportID as its ID, and reprompt
     * details are written straight onto the new instance.
     */
    public com.ralrerix.web.objects.WebReportInstance refresh(String reportID, int pageSize, boolean refreshRepromptCalled)
                    throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstanceImpl rptInstance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "refresh", new Object[]{reportID, String.valueOf(pageSize), String.valueOf(refreshRepromptCalled)});

            String lastPromptAnswer = "";
            IntWrapper outStatus = new IntWrapper();
            IDSSXMLReportServer reportServer = WebUtils.getReportServer();
            try {
                StringWrapper outPromptAnswer = new StringWrapper();
                // A true result means the server holds an answer, which is then sent back with the
                // refresh.
                if( reportServer.HasPromptAnswerEx(this.factory.getIServerSession().getSessionID(), reportID, outPromptAnswer, getPromptAnswerExtParam()) )
                {
                    lastPromptAnswer = outPromptAnswer.getString();
                }
            } catch (Exception e) {
                // -- on failure, pass an empty last prompt answer
                lastPromptAnswer = "";
            }
            IntWrapper promptCount = new IntWrapper();
            // Prompts are reopened only for a reprompt with a non-empty answer; otherwise
            // promptCount keeps whatever value the new wrapper starts with.
            if( refreshRepromptCalled && lastPromptAnswer != null && lastPromptAnswer.length() > 0)
            {
                lastPromptAnswer = reOpenPrompts(lastPromptAnswer, promptCount);
            }

            // Built without execution settings, so refresh never adds a source manipulation.
            Document deltaDOM = getViewSettingsAsDOMDoc();
            int numberOfManipulations  = 0;
            String deltaXML;
            if (deltaDOM == null) {
                deltaXML = "";
            } else {
                // -- manipulations are only counted when refreshing a specific page
                if (pageSize != -1) { // partially refresh
                    numberOfManipulations = WebUtils.getNumberOfManipulations(deltaDOM);
                }
                deltaXML = getDomSupport().serialize(deltaDOM);
            }

            try {
                // The reprompt bit is ORed in only for this call; the executionFlags field is left
                // unchanged.
                reportServer.Refresh(this.factory.getIServerSession().getSessionID(), reportID
                                , refreshRepromptCalled ? executionFlags | EnumDSSXMLExecutionFlags.DssXmlExecutionReprompt : executionFlags, resultFlags, lastPromptAnswer, deltaXML,
                                resultWindow == null ? "" : resultWindow.getXML(),
                                "", styleXSL, "", pageSize, outStatus);
            } catch (MSTRWebAPIException mesin) {
                // Refresh failures are wrapped directly, without the inbox cleanup that
                // handleFailedExecution does.
                throw new WebObjectsException(mesin);
            }

            rptInstance = WebReportInstanceImpl.getNewReportInstance(factory, reportID, pageSize+numberOfManipulations);
            // The status returned by Refresh is stored on the instance, unlike the execute paths,
            // which ignore it.
            rptInstance.setStatus( outStatus.getInt() );
            // Lets the instance know how many prompts were reopened and whether this refresh
            // reprompted.
            rptInstance.promptCountForRefresh = promptCount.getInt();
            rptInstance.isRefreshRepromptCalled = refreshRepromptCalled;
            
            return rptInstance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "refresh", rptInstance);
        }
    }

    /*
     * Reopens every answered prompt in the prompt answer XML by setting cl="0" on its <pif> tag,
     * and stores the number of reopened prompts in promptCount.
     */
    private String reOpenPrompts(String xmlPromptAnswers, IntWrapper promptCount) throws com.ralrerix.web.objects.WebObjectsException{
    	// Empty input returns an empty answer without touching promptCount; refresh never calls
    	// this with an empty answer.
    	if(xmlPromptAnswers == null || xmlPromptAnswers.length() == 0)
    		return "";
    	int promptCtr = 0;
    	try{
    		// A parse failure becomes a WebObjectsException with the XML error code below.
    		Document respDom = getDomSupport().parse(xmlPromptAnswers);
    		Node rootNode = respDom.getDocumentElement();
    		// Only the exact path mi, in, oi, mi, pif is visited; a pif anywhere else is left
    		// alone, and a root other than mi gives a count of 0 and the answer re-serialized
    		// unchanged.
    		if("mi".equals(rootNode.getNodeName()))
    		{
    			NodeList nodes1 = rootNode.getChildNodes();
    			for(int i = 0; i < nodes1.getLength(); i++)
    			{
    				Node node1 = nodes1.item(i);
    				if("in".equals(node1.getNodeName()))
    				{
    					NodeList nodes2 = node1.getChildNodes();
    					for(int j = 0; j < nodes2.getLength(); j++)
    					{
    						Node node2 = nodes2.item(j);
    						if("oi".equals(node2.getNodeName()))
    						{
    							NodeList nodes3 = node2.getChildNodes();
    							for(int k = 0; k < nodes3.getLength(); k++)
    							{
    								Node node3 = nodes3.item(k);
    								if("mi".equals(node3.getNodeName()))
    								{
    									// this is prompt object, get the prompt tag <pif>
    									NodeList nodes4 = node3.getChildNodes();
    									for(int l = 0; l < nodes4.getLength(); l++)
    									{
    										Node node4 = nodes4.item(l);
    										if("pif".equals(node4.getNodeName()))
    										{
    											((Element)node4).setAttribute("cl", "0");
    											// Each pif under a prompt object is counted once;
    											// e.g. two prompt objects with one pif each give a
    											// count of 2.
    											promptCtr ++;
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    		// The count is stored only after a successful parse, right before the edited answer is
    		// serialized and returned.
    		promptCount.setInt(promptCtr);
    		return getDomSupport().serialize(respDom);
    	} catch(com.ralrerix.utils.xml.XMLSupportException xse) {
			WebObjectsException wobe = new WebObjectsException(xse.getMessage(), WebAPIErrorCodes.SDK_E_XML_ERROR);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "reOpenPrompts", "EXCEPTION", wobe);
			throw wobe;
		}
    }

    /**
     * Builds the drill XML from the drill settings, asks the document server to drill on the RW
     * message, then wraps the new message ID through getInstance, so the instance's mode follows
     * lastExecutionMode.
     */
    public com.ralrerix.web.objects.WebReportInstance getInstanceFromRWDrill(RWDrill2ReportSettings rws) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstance result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromRWDrill", new Object[]{rws});
            }

            String advXML = null;
            // Drill-to-fix-template uses a filter-on-selections XML built from node key and tree
            // type; otherwise a drill XML from the drill path and elements.
            if (rws.getDrillToFixTemplate()) {
                advXML = WebDrillPathImpl.getFilterOnSelectionsXML(null, rws.getDrillProperties(), rws.getNodeKey(), rws.getTreeType(), rws.getGroupByElements());
            } else {
                advXML = WebDrillPathImpl.getDrillXML(rws.getDrillPathKey(), rws.getDrillElements(), rws.getDrillProperties(), rws.getGroupByElements(), factory);
            }

            StringWrapper outInstanceID = new StringWrapper();
            IDSSXMLDocumentServer srs = WebUtils.getDocumentServer();
            try {
                // The numeric arguments are passed to the server exactly as written here.
                srs.Drill(factory.getIServerSession().getSessionID(), rws.getRWMessageID(), advXML, -1, 2, outInstanceID);
            } catch (MSTRWebAPIException mesin) {
                throw new WebObjectsException(mesin);
            }

            return getInstance(outInstanceID.getString());
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromRWDrill", result);
            }
        }
    }

    public com.ralrerix.web.objects.WebReportInstance getInstanceFromSchedule(WebSchedule schedule) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstance result = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromSchedule", schedule);
            }

            // Only report statements are accepted; anything else is logged as a warning and
            // rejected.
            if (schedule.getRequest().getStatement().getStatementType() != EnumWebStatementType.WebStatementTypeReport)
            {
                IllegalArgumentException iae = new IllegalArgumentException("The Schedule passed is not a Report Schedule.");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSchedule", "EXCEPTION", iae);
                throw iae;
            }

            // -- get the schedule's statement
            WebReportStatementImpl reportStatement = (WebReportStatementImpl)schedule.getRequest().getStatement();

            // -- extract the info. we need
            String targetID = reportStatement.getTargetID();
            // A null or empty target ID is rejected before any server call.
            if (targetID == null || targetID.length() == 0)
            {
                IllegalArgumentException iae = new IllegalArgumentException("The Schedule passed does not have a valid target.");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSchedule", "EXCEPTION", iae);
                throw iae;
            }

            // The current prompt answer is read through the content-statement implementation of
            // the same statement.
            String aiXML = ((WebContentStatementImpl)schedule.getRequest().getStatement()).getCurrentPromptAnswer();
            
            // This source's result window, when set, supplies the grid definition; the schedule's
            // own result window is not used.
            String gridDefXML = "";
            if (resultWindow != null)
                gridDefXML = resultWindow.getXML();

            String viewSettings = reportStatement.getViewSettings();

            // The statement's flags are used with the resolve and generate-SQL bits cleared.
            // Save-to-inbox survives only if this source's flags also have it; e.g. statement
            // flags with save-to-inbox against source flags without it run without that bit.
            int executionFlags = (reportStatement.getExecutionFlags() & ~EnumDSSXMLExecutionFlags.DssXmlExecutionResolve & ~EnumDSSXMLExecutionFlags.DssXmlExecutionGenerateSQL);
            if ((this.executionFlags & EnumDSSXMLExecutionFlags.DssXmlExecutionSaveToInbox) == 0)
                executionFlags &= ~EnumDSSXMLExecutionFlags.DssXmlExecutionSaveToInbox;
                
            // Uses the statement's view settings with this source's graph properties and style.
            return executeReport(targetID, executionFlags, aiXML, viewSettings, gridDefXML,webGraphProperties);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromSchedule", result);
            }
        }
    }
    
    public com.ralrerix.web.objects.WebReportInstance getInstanceFromSubscription(WebSubscription subscription) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstance result = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromSubscription", subscription);
            }

            // Only report content is accepted; the cast below depends on it.
            if (subscription.getContent().getContentType() != EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT)
            {
                IllegalArgumentException iae = new IllegalArgumentException("The Subscription passed is not a Report Subscription.");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSubscription", "EXCEPTION", iae);
                throw iae;
            }
            
            WebSubscriptionContentReport tContent = (WebSubscriptionContentReport)subscription.getContent();
            SubscriptionContentHostReport reportContent = (SubscriptionContentHostReport)tContent;

            // Delegates with the prompt answer stored in the subscription's report content.
            return getInstanceFromSubscription(subscription, reportContent.getCurrentPromptAnswer());
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromSubscription", result);
            }
        }
    }

    /**
     * Same as the public variant but takes the prompt answer from the caller, so a different
     * answer can be supplied for the same subscription.
     */
    WebReportInstance getInstanceFromSubscription(WebSubscription subscription, String currentPromptAnswer) throws com.ralrerix.web.objects.WebObjectsException
    {
        WebReportInstance result = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromSubscription", subscription);
            }
            
            if ( subscription.getContent().getContentType() != EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT ){
                IllegalArgumentException iae = new IllegalArgumentException("The Subscription passed is not a Report Subscription.");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSubscription", "EXCEPTION", iae);
                throw iae;
            }
            
            // -- get the subscription's content
            WebSubscriptionContentReport tContent = (WebSubscriptionContentReport)subscription.getContent();
            SubscriptionContentHostReport reportContent = (SubscriptionContentHostReport)tContent;
             
            String aiXML = currentPromptAnswer;                       
    
            // -- extract the info. we need
            String targetID = tContent.getID();
            if ( targetID == null || targetID.length() == 0 ){
                IllegalArgumentException iae = new IllegalArgumentException("The Subscription passed does not have a valid target.");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSubscription", "EXCEPTION", iae);
                throw iae;
            }
    
            // -- use the custom grid def if one is set
            WebResultWindow wrw = null;
            // This source's result window overrides the one stored in the subscription; with
            // neither, the grid definition is empty.
            if ( resultWindow == null )
                wrw = reportContent.getResultWindow();
            else
                wrw = resultWindow;
            
            String gridDefXML = "";
            if ( wrw != null )
                gridDefXML = ((WebResultWindowImpl)wrw).getXML();
    
            // ------------------------
            // -- view settings
            String viewSettings = reportContent.getDeltaXML();
            WebGraphPropertiesImpl graphProps = null;                                    
            // Delta XML that does not start with vss is wrapped, e.g. a bare report_manipulations
            // element becomes vss, vpr, report_manipulations. Graph properties are picked only in
            // that case: this source's when modified, otherwise the subscription's; empty or
            // already-wrapped deltas run with no graph properties.
            if ( viewSettings != null && viewSettings.length() > 0 && (!viewSettings.startsWith("<vss")) ){
                
                viewSettings = "<vss><vpr>" + viewSettings + "</vpr></vss>";
                
                if ( webGraphProperties != null && webGraphProperties.isModified() )
                    graphProps = webGraphProperties;
                else
                    graphProps = (WebGraphPropertiesImpl)reportContent.getGraphProperties();
            }
                    
            // Runs with this source's current execution flags.
            return executeReport(targetID, aiXML, viewSettings, gridDefXML, graphProps);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromSubscription", result);
            }
        }
    }
    
	/**
	 * Uses this source's execution flags instead of a caller-supplied value.
	 */
	private WebReportInstance executeReport(String targetID, String aiXML, String viewSettings, String gridDefXML, WebGraphPropertiesImpl graphProps) throws WebObjectsException {
		return executeReport(targetID, this.executionFlags, aiXML, viewSettings, gridDefXML, graphProps);
	}

    /**
     * Parses the given view settings, appends graph and style manipulations through
     * getViewSettingsAsDOMDoc, and runs Execute. The new instance gets default mode, shared export
     * settings and the result flags used for this call.
     */
    private WebReportInstance executeReport(String targetID, int executionFlags, String aiXML, String viewSettings, String gridDefXML, WebGraphPropertiesImpl graphProps) throws WebObjectsException {
    	
        IDSSXMLReportServer server = WebUtils.getReportServer();

        StringWrapper outInstanceID = new StringWrapper();

        IntWrapper outStatus = new IntWrapper();

        int deltaGGPCount = 0;

        try {
        	String processedDelta;
			// An empty or null view-settings string skips parsing and sends an empty delta with a
			// manipulation count of 0.
			if (viewSettings != null && viewSettings.length() > 0)
            {
                Document vsDOM = getDomSupport().parse(viewSettings);
                // With a parsed document this always returns a copy; null execution settings mean
                // no source manipulation, but this source's style still applies.
                vsDOM = getViewSettingsAsDOMDoc(vsDOM, graphProps, null);
                deltaGGPCount = WebUtils.getNumberOfManipulations(vsDOM);
                processedDelta = getDomSupport().serialize(vsDOM);
            }
            else
            {
                processedDelta = "";
            }

            // The same datamart rule as getNewInstance applies to the local flags passed in.
            int realResultFlags = this.resultFlags;
            if ((executionFlags & EnumDSSXMLExecutionFlags.DssXmlExecutionGenerateDatamart) != 0){
            	realResultFlags |=  EnumDSSXMLResultFlags.DssXmlResultDatamartTableName;
            }
            try {
				// This Execute overload takes no extendable parameter or page size.
				server.Execute(factory.getIServerSession().getSessionID(), targetID, executionFlags,
				               realResultFlags, aiXML, processedDelta, gridDefXML, styleXSL,
				                "", outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            }

            WebReportInstanceImpl instance = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), deltaGGPCount);

            initializeExecutionSettings(EnumWebReportExecutionModes.REPORT_MODE_DEFAULT, instance);
            copyFlagAndWindow(instance, realResultFlags);

            return instance;
        } catch (com.ralrerix.utils.xml.XMLSupportException xse) {
            WebObjectsException wobe = new WebObjectsException(xse.getMessage(), WebAPIErrorCodes.SDK_E_XML_ERROR);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "executeReport", "EXCEPTION", wobe);
            throw wobe;
        }
    }

	/**
	 * Always ends by throwing the server error wrapped in a WebObjectsException. For one specific
	 * server error code it first asks the inbox to remove the message whose ID the failed call
	 * left in outInstanceID; a failure of that removal is ignored so the original error is still
	 * thrown.
	 */
	private void handleFailedExecution(StringWrapper outInstanceID, MSTRWebAPIException e) throws WebObjectsException {
		if (e.getErrorCode() == -2147205473) {
            IDSSXMLInbox inbox = DSSXMLClassFactory.getServerSessionInstance().getInbox();
        	try {
            	// The inbox request is a small XML list holding one entry with the message ID.
            	inbox.RemoveFromInbox(factory.getIServerSession().getSessionID(), 
            			"<if><fe mid=\"" + outInstanceID.getString() + "\" /></if>", 
            			0);
			} catch (MSTRWebAPIException e1) {
				// no-op
			}
        }
		throw new WebObjectsException(e);
	}

	/**
	 * Returns fresh settings created without arguments.
	 */
	public com.ralrerix.web.objects.WebReportExecutionSettings newExecutionSettings() {
		
       return new WebReportExecutionSettingsImpl();
    }

    /**
     * Affects only later getInstance calls, including those made by the path and drill methods.
     */
    public void setLastExecutionMode(int executionMode) {
    	lastExecutionMode = executionMode;
    }


    /**
     * No target folder.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(PostedFile postedFile, String projectID) throws WebObjectsException
    {
        return importCube(postedFile, projectID, null);
    }
    
    /**
     * Page size 0.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(PostedFile postedFile, String projectID, String folderID) throws WebObjectsException
    {
        return importCube(postedFile, projectID, folderID, 0);
    }

    /**
     * Streams the posted file to ImportCube and wraps the returned ID with a manipulation count of
     * 0. Unlike executions, no execution mode, result flags or result window are copied onto the
     * instance.
     */
    public com.ralrerix.web.objects.WebReportInstance
                    importCube(PostedFile postedFile, String projectID, String folderID, int pageSize) throws WebObjectsException
    {
    	WebReportInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getNewInstance", postedFile);
            }

            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            int realResultFlags = resultFlags;

            try {
                srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, 
                		postedFile.getName(), postedFile.getType(), postedFile.getLength(), postedFile.getInputStream(),
                		executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            } catch (IOException e) {
				// Failure to open the posted file's stream is wrapped as a WebObjectsException.
				throw new WebObjectsException(e);
			}

            instance = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstance", instance);
            }
        }
    }

    /**
     * Like the basic posted-file import, but also sends the cube's source location and a security
     * filter.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(PostedFile postedFile, 
    				String projectID, String location, String securityfilter, String folderID, int pageSize) throws WebObjectsException
    {
    	WebReportInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getNewInstance", postedFile);
            }

            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            int realResultFlags = resultFlags;

            try {
                srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, 
                		location, securityfilter,
                		postedFile.getName(), postedFile.getType(), postedFile.getLength(), postedFile.getInputStream(),
                		executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            } catch (IOException e) {
				throw new WebObjectsException(e);
			}

            instance = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstance", instance);
            }
        }
    }

	/**
	 * Import without an uploaded stream: the file name, extension, length and connection details
	 * are sent, with null for the stream.
	 */
	public com.ralrerix.web.objects.WebReportInstance importCube(String projectID, String location, String securityfilter, String folderID, String objectType, String connectionString, String loginTicket, long length, String fileName, String fileExt, int pageSize) throws WebObjectsException
    {
        WebReportInstanceImpl instance = null;

        try {
            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            int realResultFlags = resultFlags;

            try {
                srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, 
                		location, securityfilter, fileName, fileExt, length, objectType, 
                		connectionString, loginTicket, null, executionFlags,
                		realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            }

            instance = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstance", instance);
            }
        }
    }

	/**
	 * Posted-file import that also sends object type, connection string and login ticket along
	 * with the stream.
	 */
	public com.ralrerix.web.objects.WebReportInstance importCube(PostedFile postedFile, String projectID, String location, String securityfilter, String folderID, String objectType, String connectionString, String loginTicket, int pageSize) throws WebObjectsException
    {
        WebReportInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getNewInstance", postedFile);
            }

            StringWrapper outInstanceID = new StringWrapper();
            IntWrapper outStatus = new IntWrapper();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            int realResultFlags = resultFlags;

            try {
                srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, 
                		location, securityfilter,
                		postedFile.getName(), postedFile.getType(), postedFile.getLength(), objectType, connectionString, loginTicket, postedFile.getInputStream(),
                		executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            } catch (IOException e) {
				throw new WebObjectsException(e);
			}

            instance = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstance", instance);
            }
        }
    }

	/**
	 * Imports by posted file name; note the argument order projectID, postedfilename, pageSize,
	 * folderID, unlike the importCube(String, String, String, int) overload.
	 */
	public com.ralrerix.web.objects.WebReportInstance importCube(String projectID, String postedfilename, int pageSize, String folderID) 
		throws com.ralrerix.web.objects.WebObjectsException
	{
        StringWrapper outInstanceID = new StringWrapper();
        IntWrapper outStatus = new IntWrapper();

        IDSSXMLReportServer srs = WebUtils.getReportServer();
        int realResultFlags = resultFlags;
        try {
        	srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, folderID, executionFlags, realResultFlags, pageSize,"", postedfilename, outInstanceID, outStatus);
        } catch (MSTRWebAPIException e) {
        	handleFailedExecution(outInstanceID, e);
        }
        return WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);                    
	}

	/**
	 * Imports cube content given as a string instead of a file, with empty file name and type.
	 */
	public com.ralrerix.web.objects.WebReportInstance importCube(String projectID, String location, String securityfilter, String folderID, int pageSize, String content) 
		throws com.ralrerix.web.objects.WebObjectsException
	{
        StringWrapper outInstanceID = new StringWrapper();
        IntWrapper outStatus = new IntWrapper();

        IDSSXMLReportServer srs = WebUtils.getReportServer();

        int realResultFlags = resultFlags;

        try {
        	// The length passed is the length of the content's UTF-8 bytes, which is what the
        	// stream carries.
        	byte[] contentBytes = content.getBytes("UTF-8");
        	// The whole content is held in memory and streamed from a byte array.
        	ByteArrayInputStream inputstream = new ByteArrayInputStream(contentBytes);
            srs.ImportCube(factory.getIServerSession().getSessionID(), projectID,
            		location, securityfilter, "", "", contentBytes.length, inputstream,
            		executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
        } catch (MSTRWebAPIException e) {
        	handleFailedExecution(outInstanceID, e);
        } catch (IOException e) {
			throw new WebObjectsException(e);
		}

        return WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);
	}

    /**
     * No target folder.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(String postedfilename, String projectID) throws WebObjectsException
    {
        return importCube(postedfilename, projectID, null);
    }

    /**
     * Page size 0.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(String postedfilename, String projectID, String folderID) throws WebObjectsException
    {
        return importCube(postedfilename, projectID, folderID, 0);
    }

    /**
     * Imports a previously posted file by name into the given folder.
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(String postedfilename, String projectID, String folderID, int pageSize) throws WebObjectsException
    {
        StringWrapper outInstanceID = new StringWrapper();
        IntWrapper outStatus = new IntWrapper();

        IDSSXMLReportServer srs = WebUtils.getReportServer();
        int realResultFlags = resultFlags;
        try {
            srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, postedfilename, executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
        } catch (MSTRWebAPIException e) {
        	handleFailedExecution(outInstanceID, e);
        }
        return WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);
    }

	/*
     *  location defines the source location of cube
     */
    public com.ralrerix.web.objects.WebReportInstance importCube(String postedfilename, String projectID, 
    				String location, String securityfilter, String folderID, int pageSize) throws WebObjectsException
    {
        StringWrapper outInstanceID = new StringWrapper();
        IntWrapper outStatus = new IntWrapper();

        IDSSXMLReportServer srs = WebUtils.getReportServer();
        int realResultFlags = resultFlags;
        try {
            // The posted file name goes after the location and security filter in this overload.
            srs.ImportCube(factory.getIServerSession().getSessionID(), projectID, 
            		location, securityfilter, postedfilename, executionFlags, realResultFlags, pageSize, "", folderID, outInstanceID, outStatus);
        } catch (MSTRWebAPIException e) {
        	handleFailedExecution(outInstanceID, e);
        }

        return WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);
    }

    /**
     * No source server or login, page size 0.
     */
    public com.ralrerix.web.objects.WebReportInstance changeImportedCube(int objectType, String objectName, String cubeId, String folderID, boolean replaceProperties, String description)
        throws WebObjectsException 
    {
        return changeImportedCube(objectType, objectName, cubeId, folderID, replaceProperties, description, null, null, 0);
    }

    public com.ralrerix.web.objects.WebReportInstance changeImportedCube(int objectType, String objectName, String cubeId, 
    		String folderID, boolean replaceProperties, String description, String sourceServer, String sourceLogin, int pageSize) 
    		throws com.ralrerix.web.objects.WebObjectsException {
	    // Empty cube path.
	    return changeImportedCube(objectType, objectName, cubeId, 
	    		folderID, replaceProperties, description, sourceServer, sourceLogin, pageSize, "");
    }

    /**
     * Changes an already imported cube's name, description and properties through the server and
     * wraps the returned ID with a manipulation count of 0.
     */
    public com.ralrerix.web.objects.WebReportInstance changeImportedCube(int objectType, String objectName, String cubeId, 
    		String folderID, boolean replaceProperties, String description, String sourceServer, String sourceLogin, int pageSize, String cubePath)
            throws WebObjectsException 
    {
        WebReportInstance result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "changeCube", new Object[]{String.valueOf(objectType), objectName});
            }


            StringWrapper outInstanceID = new StringWrapper();
            // ChangeImportedCube has no folder argument, so a non-empty folder ID is placed in the
            // output wrapper before the call.
            if (StringUtils.isNotEmpty(folderID))
            	outInstanceID.setString(folderID);
            IntWrapper outStatus = new IntWrapper();

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            int realResultFlags = resultFlags;

            try {
                srs.ChangeImportedCube(factory.getIServerSession().getSessionID(), cubeId, 
                		objectType, objectName, replaceProperties, description, 
                		sourceServer, sourceLogin, executionFlags, realResultFlags, 
                		pageSize, "", outInstanceID, outStatus, cubePath);
            } catch (MSTRWebAPIException e) {
            	handleFailedExecution(outInstanceID, e);
            }

            result = WebReportInstanceImpl.getNewReportInstance(factory, outInstanceID.getString(), 0);

            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstance", result);
            }
        }
    }

    /**
     * No source mapping XML.
     */
    public String setCubeMapping(String projectId, String cubeId)
    		throws WebObjectsException 
    {
    	return setCubeMapping(projectId, cubeId, null);
    }

    /**
     * Empty filter template.
     */
    public String setCubeMapping(String projectId, String cubeId, String xmlSourceMapping) throws WebObjectsException
    {
    	return setCubeMapping(projectId, cubeId, xmlSourceMapping, "");
    }

    /**
     * Returns the server's result string directly; server errors are wrapped as
     * WebObjectsException.
     */
    public String setCubeMapping(String projectId, String cubeId, String xmlSourceMapping, String xmlFilterTemplate) throws WebObjectsException
    {
        try {
            IDSSXMLReportServer srs = WebUtils.getReportServer();
            return srs.SetCubeMapping(factory.getIServerSession().getSessionID(), projectId, cubeId, xmlSourceMapping, xmlFilterTemplate);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    public String getDIProjectSettings(int settingID) throws com.ralrerix.web.objects.WebObjectsException
    {
    	try {
    		String settingValue = null;
    		// The project reference is looked up in a cache keyed by this factory's server
    		// session.
    		WebProjectReference projectRef= (WebProjectReference)DISettingsProjectReferenceCache.getInstance().get(factory.getIServerSession());
    		// With no cached project reference there is no setting.
    		if (projectRef == null) {
    			return null;
    		}
    		WebProjectSetting projectSetting  = projectRef.getProjectSettings().getItemByID(settingID);
    		// An unknown setting ID gives null, the same as an uncached project.
    		if (projectSetting != null) {
    			settingValue = projectSetting.getValue();
    		}
    		return settingValue;
    	} catch (CacheException e) {
    		// Cache failures surface as WebObjectsException.
    		throw new WebObjectsException(e);
    	}
    }
    
    /**
     * Sends the posted file's stream to the server with the format, BOM and message options, and
     * returns the string content the server produces; server errors and stream-opening failures
     * are both wrapped as WebObjectsException.
     */
    public String getBinaryFileContent(PostedFile pfile, int xlsformat, boolean includeBOM, String strMsgString) throws WebObjectsException {
        String outContentString = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getBinaryFileContent", new Object[]{pfile, String.valueOf(xlsformat), String.valueOf(includeBOM), strMsgString});
            }

            IDSSXMLReportServer srs = WebUtils.getReportServer();

            try {
                outContentString = srs.GetBinaryFileContent(
                        factory.getIServerSession().getSessionID(), pfile.getName(),
                        pfile.getType(), pfile.getLength(), pfile.getInputStream(),
                        xlsformat, includeBOM, strMsgString);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            } catch (IOException e) {
				throw new WebObjectsException(e);
			}

            return outContentString;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getBinaryFileContent", outContentString);
            }
        }
    }

}
