/*
 * Models a report as subscription content: it gets report instances from a subscription or a
 * stored message, works out the view mode from the target's subtype, picks delimiters for bulk
 * export and file-like delivery, and writes the export settings back out as an
 * extendable_parameter element. Attributes and the nested SAX handler read the view mode, state
 * ID, export settings and separator, and addAttributes and addExtParameter write them back. The
 * export settings are cached and built from iServerFormatType, which the info constructor may
 * switch to 3 first. The separator captured during parsing is later preferred by
 * setDelimiterOnContentFormat.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.config.ExportPlaintextDelimiter;
import com.ralrerix.web.config.ExportPlaintextDelimiterList;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import org.xml.sax.SAXException;

class WebIServerSubscriptionContentReportImpl extends WebIServerSubscriptionContentResultSetImpl implements WebSubscriptionContentReport, SubscriptionContentHostReport {

	/**
	 * Zero means not yet decided; getViewMode then derives it from the target and caches it here.
	 */
	private int _viewMode;
	
	private final static String CLASSNAME = WebIServerSubscriptionContentReportImpl.class.getName();
	/**
	 * Built lazily by getExportSettings and rebuilt only when it is null or _clearExportSettings
	 * is set.
	 */
	private WebReportExportSettingsImpl	exportSettings;
    
    private final static String PREF_ENABLE_PREPOSTFIX_DS = "enable_prepostfix_ds";
	private final static String PREF_PREPOSTFIX_DS = "prepostfix_ds";

	
	// Separator read from the export settings, set on the content format
	private String delimiter;
	/**
	 * Makes setDelimiterOnContentFormat apply a delimiter at most once per object.
	 */
	private boolean isDelimiterSet = false;
	/**
	 * Filled only in non-grid view modes, either from parsed window settings or from the result
	 * set instance.
	 */
	WebResultWindowImpl resultWindow;
	
	/**
	 * Read from the "stid" attribute (default 0) and passed with msgID when the instance is
	 * rebuilt from a message.
	 */
	int stateID;
	
	/**
	 * XML added inside the extendable_parameter element, before the export settings,
	 * when the report is handled as a document.
	 */
	private static final String REPORT_OPTIONS = "<report_options dmd=\"0\" idt=\"1\" stid=\"-1\"/>";

	/**
	 * Unlike the other constructor, this one skips the bulk-export check, so iServerFormatType
	 * keeps its inherited value.
	 */
	WebIServerSubscriptionContentReportImpl(
			WebObjectsFactory factory,
			String elementID,
			WebSubscription subscription) {

		super(factory, elementID, subscription);

	}

	WebIServerSubscriptionContentReportImpl(WebObjectsFactory factory, WebObjectInfo info, WebSubscription subscription) {
		super(factory, info, subscription);
		checkBulkExportable();
	}

	/**
	 * Must run before the first getExportSettings call, because the settings are cached with the
	 * format type current at creation; a WebObjectsException leaves the type unchanged.
	 */
	void checkBulkExportable() {
		try {
			if (WebSubscriptionHelper.isBulkExportable(this.getTarget()) == true) {
				this.iServerFormatType = 3;
			}
		} catch (WebObjectsException e) {}
	}
	
	void setDelimiterOnContentFormat() {
		try {			
			 // True for email delivery, file delivery or mode 8192; a null subscription or
			 // delivery mode gives false.
			 boolean isFile = _subscription != null && _subscription.getDeliveryMode() !=null && ((_subscription.getDeliveryMode().getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL) || (_subscription.getDeliveryMode().getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE) || (_subscription.getDeliveryMode().getMode() == 8192));
			 // A separator parsed from the export settings wins; only when it is null or empty is
			 // one read from the instance.
			 if (isDelimiterSet == false && (WebSubscriptionHelper.isBulkExportable(this.getTarget()) == true || isFile)) {
				isDelimiterSet = true;
				if(delimiter != null && delimiter.length() > 0) {
					this._contentFormat.setDelimiter(delimiter);
				}else {
					this._contentFormat.setDelimiter(getDelimiterFromInstance());
				}
			}
		}catch(WebObjectsException e) {
			// If the exception comes from getDelimiterFromInstance, the flag is already true, so
			// later calls do not try again.
			Log.logger.logp(Level.WARNING, WebIServerSubscriptionContentReportImpl.CLASSNAME, "setDelimiterOnContentFormat", "Exception while trying to set the delimiter for bulk export:", e );
		}
	}
	
	/**
	 * When the status is ready, bulk-exportable targets use the Delimiter item of
	 * BulkExportProperties, and others map PlaintextDelimiter through the registry. When it is not
	 * ready, the result is ",". A null instance or a missing property or entry gives "".
	 */
	private String getDelimiterFromInstance() throws WebObjectsException {
		String delimiter = "";
		WebReportInstanceImpl instance = (WebReportInstanceImpl)this.getResultSetInstance();
		if(this.isStatusReady()) {
			if(instance != null) {
				if(WebSubscriptionHelper.isBulkExportable(this.getTarget()) == true) {
					WebPropertySet props = instance.getPropertySet(10, "BulkExportProperties");
					if(props != null)
					{
						delimiter = props.getItemByName("Delimiter").getValue();
					}
				} else {
					String csvDelimiter = null;
					WebPropertySet props = instance.getPropertySet(4, "ExportProperties");
					if(props != null && props.hasItemByName("PlaintextDelimiter")) {
						csvDelimiter = props.getItemByName("PlaintextDelimiter").getValue();
					}

					// The stored property is used as a key into the registered delimiter list, and
					// the matching item's value is what gets returned.
					if (StringUtils.isNotEmpty(csvDelimiter)) {
						ExportPlaintextDelimiterList delimiterList = (ExportPlaintextDelimiterList)ObjectRegistry.getInstance().lookup("export-plaintext-delimiters");
						if (delimiterList != null) {
							ExportPlaintextDelimiter csvDelimiterItem = (ExportPlaintextDelimiter)delimiterList.get(csvDelimiter);
							if (csvDelimiterItem != null)
								delimiter = csvDelimiterItem.getValue();
						}
					}
				}
			}
		} else {
			// Instance not ready: fall back to a comma
			delimiter = ",";
		}
		return delimiter;
	}
	
	/**
	 * A graph subtype gives graph mode, grid-and-graph gives both, and anything else gives grid.
	 * If getTarget throws, grid is returned and _viewMode stays 0, so the next call tries again.
	 */
	public int getViewMode() {
		int viewMode = EnumWebReportViewMode.ReportViewModeGrid;
		try {
			if (this._viewMode == 0) {
				WebObjectInfo obj = getTarget();
				this._viewMode = EnumWebReportViewMode.ReportViewModeGrid;
				if (obj != null) {
					if (obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGraph)
						_viewMode = EnumWebReportViewMode.ReportViewModeGraph;
					else if (obj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGridAndGraph)
						_viewMode = EnumWebReportViewMode.ReportViewModeBoth;
				}
			}

			viewMode = _viewMode;
		}
		catch (WebObjectsException e) {
		}

		return viewMode;

	}

	public void setViewMode(int viewMode) {
		this._viewMode = viewMode;

	}

	/**
	 * Without an instance this does nothing. Otherwise the refreshed instance replaces the current
	 * one through setResultSetInstance, which also reloads the result window.
	 */
	public void reprompt() throws WebObjectsException {
		WebResultSetInstance rsi = this.getResultSetInstance();

		//if we are not resolved, we don't perform reprompt
		if(rsi ==null) {
			return;
		}

		WebReportInstance ri = (WebReportInstance)rsi; 
		WebReportManipulation rm = ri.getReportManipulator();
		rm.setExecutionFlags(getExecutionFlags());
		rsi = rm.refresh(true);

		setResultSetInstance((WebResultSetInstanceImpl) rsi);
	}

	protected int getTargetType() {
		return EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition;
	}

	WebResultSetInstanceImpl getInstanceFromMessage(boolean minimalFlags) throws WebObjectsException {
		
		// The message ID and stateID pick the stored instance; minimalFlags narrows its result
		// flags before the shared properties are added.
		WebReportInstanceImpl ri=(WebReportInstanceImpl) _factory.getReportSource().getInstance(this.msgID, this.stateID);
		if(minimalFlags){
			ri.setResultFlags(getMinimalResultFlags());	
		}
		
		setFlagsAndPropertiesOnRI(ri);
		
		return ri;
	}

	void setResultFlagsOnInstanceFromMessage() throws WebObjectsException {
		getResultSetInstance().setResultFlags(getMinimalResultFlags());
	}

	/**
	 * The factory's report source is shared, so its flags are changed only for this call and put
	 * back in the finally block. The prompt answer is reset to "" rather than to its earlier
	 * value.
	 */
	WebResultSetInstanceImpl getNewResultSetInstance() throws WebObjectsException {
		WebReportInstanceImpl ri = null;
		
		final String promptAnswer = getFixedPromptAnswer();
		
		WebReportSourceImpl rs = (WebReportSourceImpl) _factory.getReportSource();
		
		int oldExecutionFlags = rs.getExecutionFlags();
		int oldResultFlags = rs.getResultFlags();
		
		try {	

			// set prompt answer
			if(StringUtils.isNotEmpty(promptAnswer) && subPromptHelper.is751ServerVersion(_factory.getIServerSession())){
				rs.setPromptAnswer(promptAnswer);
			}
			
			rs.setExecutionFlags(getExecutionFlags());
			rs.setResultFlags(getMinimalResultFlags());

			ri =(WebReportInstanceImpl) rs.getInstanceFromSubscription(_subscription, promptAnswer);			
			setFlagsAndPropertiesOnRI(ri); 
		}

		finally {
			rs.setExecutionFlags(oldExecutionFlags);
			rs.setPromptAnswer("");
			rs.setResultFlags(oldResultFlags);
		}

		return ri;
	}

   /**
    * Asks for the BulkExportProperties set (id 10), which getDelimiterFromInstance later reads
    * from the same id.
    */
   private void setFlagsAndPropertiesOnRI(WebReportInstanceImpl ri) {
  	 // Request the bulk export and visualization property sets with the results
	    ri.getPropertySetFilter(10).add("BulkExportProperties");
	    ri.getPropertySetFilter(1).add("Visualization");
	    ri.getResultSettings().setOptimizePropertiesInXML(true);
	    
	    ri.getResultSettings().getOptimizedDrillPathSettings().excludeDrillPathsInXML();
	}
	
	/**
	 * The same value is used by getNewResultSetInstance, getInstanceFromMessage and
	 * setResultFlagsOnInstanceFromMessage.
	 */
	private int getMinimalResultFlags(){
		return 46137472;
	}
	
	
	private int getExecutionFlags(){
		return 98688;
	}
	
	public int getContentType() {
		return EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT;
	}

	void loadFromAttributes(AttributesXt attributes) throws SAXException {
		super.loadFromAttributes(attributes);
		// The condition holds exactly when "vm" is non-empty, so a missing attribute leaves the
		// mode to be derived from the target.
		if (!StringUtils.isNotEmpty(attributes.getValue("vm")) == false)
			this._viewMode = attributes.getIntValue("vm");

		this.stateID = attributes.getIntValue("stid",0);
	}

	void addContentInstanceAttributes(WebXMLBuilder builder) throws WebObjectsException {
		super.addContentInstanceAttributes(builder);
		// Window settings are written only outside grid mode and only when a window has been
		// loaded.
		if (getViewMode() != EnumWebReportViewMode.ReportViewModeGrid && resultWindow != null) {
			resultWindow.addWindowsSetting(builder);
		}
	}

	/**
	 * Load the window position if this isn't a layout content
	 */
	void handleWindowSetting(AttributesXt attributes) throws SAXException {
		// getViewMode may derive the mode from the target here; in grid mode the window element is
		// ignored.
		if (getViewMode() != EnumWebReportViewMode.ReportViewModeGrid) {
			resultWindow = new WebResultWindowImpl(_factory);
			resultWindow.handleElement(attributes);
		}
	}

	void addAttributes(WebXMLBuilder builder) throws WebObjectsException {

		super.addAttributes(builder);
		builder.addAttribute("vm", getViewMode());
	}

	/**
	 * Writes nothing unless both a format and export settings exist. It passes the raw _viewMode,
	 * which is 0 if the mode was never set or derived.
	 */
	void addExtParameter(WebXMLBuilder builder) {
		if (getFormat ()!= null && getExportSettings() != null) {

    		WebReportExportSettingsImpl exportSettings  = getExportSettings();

    		exportSettings.setViewMode(_viewMode);

    		exportSettings.setMode(getExportMode());
    		
    		if(isExcelFormat() == true) {    		
    			((WebReportExcelExportSettings)exportSettings).setVersion(getExcelVersion());
    			// Separate-pages delivery becomes Excel separate sheets;
    			// getFormatModeFromExportSettings maps this back.
    			if(getFormatMode() == EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED) {
    				((WebReportExcelExportSettings)exportSettings).setSeparateSheets(true);
    			}
    		}
    		boolean isFile = _subscription != null && _subscription.getDeliveryMode() !=null && ((_subscription.getDeliveryMode().getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL) || (_subscription.getDeliveryMode().getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE) || (_subscription.getDeliveryMode().getMode() == 8192));
    		// The separator comes from the format's delimiter for streaming, or for plain text
    		// with file-like delivery. The cast relies on the settings being plain-text settings
    		// in these cases.
    		if (getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING || (isFile && getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PLAIN_TEXT)) {
    			((WebReportPlainTextExportSettings)exportSettings).setSeparator(getFormat().getDelimiter());
    		}
    		// One string is used for all four prefixes and postfixes; with enable_prepostfix_ds
    		// "1" and an empty prepostfix_ds, every value and header is wrapped in a double quote.
    		if (getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING || getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_CSV){
				if(isPrePostFixEnabledInPreference()){
					String preFixPostfix = getPrePostFixFromPreference();
					((WebReportPlainTextExportSettings)exportSettings).setValuePrefix(preFixPostfix);
					((WebReportPlainTextExportSettings)exportSettings).setValuePostfix(preFixPostfix);
					((WebReportPlainTextExportSettings)exportSettings).setHeaderPrefix(preFixPostfix);
					((WebReportPlainTextExportSettings)exportSettings).setHeaderPostfix(preFixPostfix);
				}
			}
    		
	        builder.addChild("extendable_parameter");
	        
	        // REPORT_OPTIONS must precede the serialized export settings inside the element.
	        if(isReportAsRW) {
	        	builder.addRawXML(REPORT_OPTIONS);
	        }
	        
	        builder.addRawXML(exportSettings.getExtendableParameters());
	        builder.closeElements("extendable_parameter", true);
		}
    }
	
    /**
     * Returns null when the preferences manager is not configured, or after logging a
     * PreferencesException.
     */
    private Preferences getSysPreferences() {
        try {
            PreferencesMgr mgr = PreferencesMgr.getInstance();
            if (!mgr.isConfigured())
                return null;
            return mgr.getSysDefaultPreferences();
        } catch (PreferencesException pe) {
            Log.logger.logp(Level.WARNING, WebIServerSubscriptionContentReportImpl.CLASSNAME, "getSysPreferences",
                            "Error getting system preferences :" + pe.getMessage());
            return null;
        }
    }
    
    
    private boolean isPrePostFixEnabledInPreference(){
    	boolean isPrePostFixEnabledInPreference = false;
    	Preferences prefs = getSysPreferences();
    	if(prefs != null){
    		// Only the exact string "1" enables it; a missing value counts as disabled.
    		isPrePostFixEnabledInPreference = "1".equals(prefs.getValue(PREF_ENABLE_PREPOSTFIX_DS)); 
    	}
		return isPrePostFixEnabledInPreference; 
    }

    private String getPrePostFixFromPreference(){
    	String preFixPostfix = "\"";
    	Preferences prefs = getSysPreferences();
    	if(prefs != null){
        	String prePostFix = prefs.getValue(PREF_PREPOSTFIX_DS);
        	if(StringUtils.isNotEmpty(prePostFix)){
        		preFixPostfix = prePostFix;
        	}
    	}
		return preFixPostfix;
    }
    
    /**
     * Default and current page give 1, and both all-pages modes give 0, as does nothing else; any
     * other value keeps 1. As a trace, ALL_PAGES_SEPARATED gives 0, which reads back as ALL_PAGES
     * unless Excel separate sheets is set.
     */
    private int getExportMode() {
    	int mode = 1;
    	switch (getFormatMode()) {    
		    case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_DEFAULT:
		    case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE:
		    	mode = 1;
		    	break;
		    case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES:
		    case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED:
		    	mode = 0;
		    	break;
		}        	
        return mode;
    }

	public WebResultWindow getResultWindow() throws WebObjectsException {
		
		// The result window of the subscription content is not exposed here.
		return null;
	}

	public WebGraphProperties getGraphProperties() throws WebObjectsException {
		return null;
	}

    /**
     * The handler registers itself with the parser; it fills the export settings and captures the
     * separator.
     */
    void handleExportSettings(SAXSupport parser) {
		new ExportSettingsExtParameterHandler(parser);       	
	}

	/**
	 * The format type used is the value of iServerFormatType at creation time, not at each call.
	 */
	public WebReportExportSettingsImpl getExportSettings() {
        if( exportSettings == null || _clearExportSettings){
        	exportSettings = WebReportExportSettingsFactory.getInstance().createNewExportSettings(this._factory, iServerFormatType);
        	_clearExportSettings = false;
        }
            
    	return exportSettings;
    }
    
    protected int getFormatModeFromExportSettings() {
		int formatMode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_DEFAULT;
		switch (getExportSettings().getMode()) {
			case 0:
			    formatMode=EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES;
		        break;   
		   case 1:     
			   formatMode=EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE;
		       break;
		}
		// The separate-sheets flag overrides the mode read from the settings, so Excel content
		// keeps its separated delivery mode.
		if(isExcelFormat() == true && ((WebReportExcelExportSettingsImpl)(getExportSettings())).isSeparateSheets() == true){
			formatMode=EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED;
		}
		return formatMode;
	}

	/**
	 * Before the status is ready, this answers true without touching the instance. Afterwards, it
	 * is true only if the template has at least one page.
	 */
	public boolean hasPageBy() throws WebObjectsException {
	    // Do not resolve the instance before it is ready; assume a page-by exists.
	    if (!isStatusReady()) { 
	      return true;          
	    }
	    
	    boolean result = false;
        WebTemplate t = getTemplate();
        if (t != null && t.getPages() != null && t.getPages().size() > 0)
            result = true;
        return result;
    }

	
	/**
	 * Set the format.
	 */
	public void setFormat(WebSubscriptionContentFormat format) {
		// The check runs first, so a rejected format leaves the current format in place.
		checkFormatForStreamingContent(format);
		super.setFormat(format);
	}

	private void checkFormatForStreamingContent(WebSubscriptionContentFormat format) {
		if(this.getFormatImpl() != null) {
			// Once the current format is streaming, only another streaming format is accepted;
			// with no current format, any is accepted.
			if(this.getFormatImpl().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING && format.getType() != EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING) {
				throw new IllegalArgumentException("Only Streaming format can be set on a content of type bulk export.");
			}					
		}
	}
	
	/**
	 * Returns null until the status is ready, so the instance is never resolved early.
	 */
	public WebTemplate getTemplate() throws WebObjectsException {
		if(!isStatusReady()){
			return null;
		}
		
		WebReportInstanceImpl rsi = (WebReportInstanceImpl) this.getResultSetInstance();
		return rsi.getTemplate();
	}
	
	public WebWorkingSet getWorkingSet() throws WebObjectsException {
		if(!isStatusReady()){
			return null;
		}
		WebReportInstanceImpl rsi = (WebReportInstanceImpl) this.getResultSetInstance();
		return rsi.getWorkingSet();
	}
	
	private class ExportSettingsExtParameterHandler extends AbstractHandler {

		 ExportSettingsExtParameterHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attributes) throws SAXException {
			if(localName.equals("extendable_parameter"))  
				getExportSettings().handleExtendableParameters(parser, attributes);
			
		
		}
		
		protected void doEndElement (String uri, String localName, String qName) throws SAXException
	    {
		   // The parsed separator is stored in the delimiter field, which
		   // setDelimiterOnContentFormat prefers over the instance's.
		   if(localName.equals("extendable_parameter") && getExportSettings() instanceof WebReportPlainTextExportSettings) {
		       delimiter = ((WebReportPlainTextExportSettings)getExportSettings()).getSeparator();
	       }
	    }
	}
	
	/**
	 * Polls first if the status is not ready, then builds the pending manipulations as a delta.
	 * Only a successful delta is applied and replaces the instance, and whichever instance is
	 * current is polled afterwards.
	 */
	void applyChanges() throws WebObjectsException {
		WebReportInstanceImpl ri = (WebReportInstanceImpl) this.getResultSetInstance();
		if (!isStatusReady())
		    ri.pollStatusOnly(); 
		
		WebReportManipulationImpl rm = (WebReportManipulationImpl) ri.getReportManipulator();
		rm.setExecutionFlags(getExecutionFlags());
		try {
			WebXMLBuilder xmlBuilder = new WebXMLBuilder();
			xmlBuilder.addChild("vss");
			xmlBuilder.addChild("vpr");
			xmlBuilder.addChild("report_manipulations");	
			boolean success = ri.buildDelta(xmlBuilder);
			if (success){
				ri = (WebReportInstanceImpl) rm.applyChanges();
				this.setResultSetInstance(ri);
			}
			ri.pollStatusOnly();
		} catch (WebReportValidationException ve) {
			/* Revert the pending changes on validation failure */
			rm.resetChanges();
			throw new WebObjectsException(ve);
		}		  
	}
	
	/**
	 * Alert content that differs from the subscription content is checked on its own. Otherwise,
	 * no instance means false, a ready status checks the visualization settings, and a pending
	 * status checks the target.
	 */
	protected boolean isFlashAvailable() throws WebObjectsException {	    
	  if (isAlertContentDifferentFromSubscriptionContent()) {	      
	    return WebIServerSubscriptionContentHelper.isFlashSupported(null, _subscription.getContentForAlert());
	  }
	  
	  WebReportInstance ri = (WebReportInstance) this.getResultSetInstance();
	  if (ri == null)
		    return false;
	  
	  if (this.isStatusReady()) {
	      return WebIServerSubscriptionContentHelper.isObjectInFlashVisualizationMode(ri.getVisualizationSettings());
	  }
	  else { 
	      return  WebIServerSubscriptionContentHelper.isFlashSupported(null, getTarget());
	  }
	}
	
	void setResultSetInstance(WebResultSetInstanceImpl inst) {
		super.setResultSetInstance(inst);
		
		// A failed window lookup is logged, and the previous window is kept.
		if (this.getViewMode() != EnumWebReportViewMode.ReportViewModeGrid) {
			try {
				this.resultWindow = (WebResultWindowImpl) inst.getResultWindow();
			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, WebIServerSubscriptionContentReportImpl.CLASSNAME, "setResultSetInstance", "Could not retrieve the result window", e);
			}
		}
	}
	
	/**
	 * Polls when the content is unresolved and waiting on prompt XML, but returns the value read
	 * before polling, so any change shows up on a later call.
	 */
	public boolean isResolved() throws WebObjectsException {
		boolean resolved = super.isResolved();
		if (!resolved && getResultSetInstance().getStatus() == EnumDSSXMLStatus.DssXmlStatusPromptXML)
			getResultSetInstance().pollStatus();
		return resolved;
	}
	
	/**
	 * Flags that force handling of REPORT_OPTIONS.
	 */
	private boolean isReportAsRW;
	
	/**
	 * Setter to set the flag that indicates whether REPORT_OPTIONS are needed for RWD content.
	 * @param isReportAsRW flag to indicate handling REPORT_OPTIONS for RWD content.
	 */
	void setReportAsRW(boolean isReportAsRW) throws WebObjectsException {
		this.isReportAsRW  = isReportAsRW;
	}
 }
