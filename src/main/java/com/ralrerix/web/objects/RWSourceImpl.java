/*
 * Creates and looks up document instances for the current session. Most paths fetch execution-mode
 * settings from RWSettingsFactory and apply this source's options: save to inbox, default prompt
 * answers, fresh and background execution, and data-set cache updating. The result is a bit mask
 * of execution flags, a bit mask of result flags and an XML extended-parameter string. These go to
 * superclass helpers that return a message ID, which is wrapped in an RWInstanceImpl. Export,
 * report-to-document and theme-to-document settings are created lazily and kept on the source for
 * later calls. The dashboard import and export methods skip this path and call the document server
 * directly with the session ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.objects.rw.Report2RWSettings;
import com.ralrerix.web.objects.rw.Theme2RWSettings;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLIDType;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.InputStream;

import org.xml.sax.Attributes;

class RWSourceImpl extends CommonDocumentSourceImpl implements RWSource
{
  /**
   * Settings for type 1, loaded once in the constructor. They supply the flags for refresh,
   * schedule and subscription calls and the type for the getNewInstance overloads that take no
   * type.
   */
  private RWSettings DEFAULT_EXECUTION_MODE;
  
  private boolean saveToInbox = false;
  private boolean useDefaultAnswers = false;
  private boolean freshExecution = false;
  /**
   * Null means not yet resolved: the first getUpdateDSCaches call loads it from the user
   * preference, and the setter replaces it at any time.
   */
  private Boolean updateDSCaches = null; 
  
  /**
   * -1 means unset; getInstance reads this to decide whether the new instance initializes itself
   * from its message.
   */
  private int previousExecutionMode = -1;
  
  private boolean backgroundExecution = false; 
  
  /**
   * Created on the first getExportSettings call with an export mode, then kept for the life of the
   * source, whatever mode later calls pass.
   */
  private RWExportSettingsImpl exportSettings;
  /**
   * Cached by getRWSettings and replaced only when a different type is requested.
   */
  private RWSettings rwSettings;
  /**
   * Package-visible and created lazily by its getter. getNewInstance(int) checks it before
   * theme2RWSettings, so it takes precedence when both exist.
   */
  Report2RWSettingsImpl report2RWSettings;
  Theme2RWSettingsImpl theme2RWSettings;

  @Override
  public void setSaveToInbox(boolean saveToInbox)
  {
     this.saveToInbox = saveToInbox;
  }
  
  @Override
  public boolean getSaveToInbox()
  {
    return this.saveToInbox;
  }
   
  @Override
  public void setUpdateDSCaches(boolean in)
  {
     updateDSCaches = Boolean.valueOf(in);
  }
  
  @Override
  public boolean getUpdateDSCaches()
  {
    // The preference is read only while the field is still null, so a value set through
    // setUpdateDSCaches is never overwritten.
    if(updateDSCaches == null)
    {
      // Preset to true so that this value stays if the preference lookup throws.
      updateDSCaches = true;
      try
      {
        PreferencesMgr prefMgr = PreferencesMgr.getInstance();
        String key = "createDSCachesOnRWExecution";
        String value = prefMgr.getUserPreferences(factory.getIServerSession()).getValue(key);
        // Only the exact string "1" gives true; a missing preference (null) or any other text,
        // such as "0", gives false.
        if("1".equals(value))
          updateDSCaches = true;
        else
          updateDSCaches = false;
      }
      catch(PreferencesException e)
      {
        // Couldn't get preference, defaulting to true.
      }
    }
    
    return updateDSCaches.booleanValue();
  }

  RWSourceImpl(WebObjectsFactory fact)
  {
    super(fact);
    // Runs after super(fact), because it needs the factory's session to fetch the settings.
    DEFAULT_EXECUTION_MODE = RWSettingsFactory.getInstance().getSettings(1, factory.getIServerSession());
  }
  
  @Override
  public RWInstance getInstanceFromState(String state) throws WebObjectsException
  {
     RWInstance inst = (RWInstance)super.getInstanceFromStateImpl(state);
     return inst;
  }
  
  @Override
  public RWInstance getInstanceFromState(SAXSupport context, String namespaceURI, 
          String localName, String qname, Attributes attrs) throws WebObjectsException
  {
    RWInstance inst = (RWInstance)super.getInstanceFromStateImpl(context, namespaceURI, localName, qname, attrs);
    return inst;
  }
  
  public RWInstance refresh(String messageID) throws WebObjectsException
  {
    return this.refresh(messageID, false);
  }

  public RWInstance refresh(String messageId, boolean translate) 
    throws WebObjectsException 
  {
      // Starts from the default settings' execution flags. For example, flags 0x4 with fresh
      // execution on become 0x4 | 1 = 0x5.
      int exeMode = DEFAULT_EXECUTION_MODE.getExecutionFlags();
      if (this.freshExecution) 
        exeMode |= 1; // fresh execution flag
      int resultFlags = DEFAULT_EXECUTION_MODE.getResultFlags();      
      RWInstance ret = (RWInstance) super.refreshImpl( messageId, translate, exeMode, resultFlags);
      return ret;
  }

  @Override
  public RWInstance getInstanceFromSchedule(WebSchedule schedule) throws WebObjectsException
  {
    // Uses only the default settings' flags; the source's fresh, background and default-answer
    // options are not added on this path.
    RWInstance inst = (RWInstance) super.getInstanceFromScheduleImpl(schedule, DEFAULT_EXECUTION_MODE.getExecutionFlags(), DEFAULT_EXECUTION_MODE.getResultFlags());
    return inst; 
  }
  
  @Override
  public RWInstance getInstanceFromSubscription(WebSubscription subscription, int mode) throws WebObjectsException
  {
    // Looks up the settings for the given mode, so the subscription runs with that mode's flags
    // instead of the defaults.
    RWSettings settings = RWSettingsFactory.getInstance().getSettings(mode, factory.getIServerSession());
    return this.getInstanceFromSubscription(subscription, settings);
  }

  @Override
  public RWInstance getInstanceFromSubscription(WebSubscription subscription) throws WebObjectsException
  { 
    RWInstance inst = (RWInstance)super.getInstanceFromSubscriptionImpl(subscription, DEFAULT_EXECUTION_MODE.getExecutionFlags(), DEFAULT_EXECUTION_MODE.getResultFlags());
    return inst;
  }
  
  private RWInstance getInstanceFromSubscription(WebSubscription subscription, RWSettings settings) 
    throws WebObjectsException
  {
    RWInstance inst = (RWInstance)super.getInstanceFromSubscriptionImpl(subscription, settings.getExecutionFlags(), settings.getResultFlags());
    return inst;
  }
  
  @Override
  public RWExportSettings getExportSettings(int mode)
  {
    // Only types 3, 4, 7 and 18 are accepted; any other type throws IllegalArgumentException
    // before anything is created.
    if(!isExportMode(mode)){
      throw new IllegalArgumentException("Please set a valid execution mode before trying to manipulate export settings");
    }
    if(exportSettings == null){
       exportSettings = RWExportSettingsFactory.getInstance().createNewExportSettingsByExecutionMode(mode, factory.getIServerSession(),null);
    }
    return exportSettings;
  }

  @Override
  public RWSettings getRWSettings(int newType)
  {
    // A new settings object is built only when none is cached or the type changes. The old
    // selector info is copied onto it, so selection state carries over when the mode switches.
    if(rwSettings == null || rwSettings.getType() != newType){
      SelectorInfo prev = null;
      if(rwSettings != null)
        prev = rwSettings.getSelectorInfo();
      rwSettings = RWSettingsFactory.getInstance().getSettings(newType,factory.getIServerSession());
      if(prev!=null)
        rwSettings.setSelectorInfo(prev);
    }
   
    // Runs on every call, including cache hits, so the returned settings always carry the source's
    // current inbox and cache options.
    updateRWSettingsFromSource(rwSettings);
    return rwSettings;
  }
  
  @Override
  public Report2RWSettings getReport2RWSettings()
  {
    if(this.report2RWSettings == null)
      report2RWSettings = new Report2RWSettingsImpl();
    return report2RWSettings;
  }
  
  @Override
  public Theme2RWSettings getTheme2RWSettings()
  {
    if(this.theme2RWSettings == null)
      theme2RWSettings = new Theme2RWSettingsImpl();
    return theme2RWSettings;
  }
  
  private boolean isExportMode(int newType)
  {
    return (newType == 3 
                || newType == 4
                || newType == 7
                || newType == 18);
  }
  
  /**
   * Builds the extended-parameter XML in a fixed order: the vwm element, export elements for
   * export types, the web server details, and finally a sim element for a previous message.
   * Calling getRWSettings here can replace the cached rwSettings.
   */
  protected String getExtParam(int newType, SelectorInfo prev)
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    RWSettings rws = getRWSettings(newType);
    
    if(rws.getConvertFromVI() == 1){
      // Added only when the settings report a conversion value of exactly 1; the element's text is
      // the fixed number shown.
      builder.addChild("vwm").addText(Integer.toString(134234149)).closeElement();
    }

    if(isExportMode(newType)){
      // The return value is ignored; this call only makes sure the exportSettings field exists
      // before it is passed to the helper.
      getExportSettings(newType);
      RWExportHelperImpl.buildExportExtParam(exportSettings, factory, RWInstanceImpl.getExportFormat(newType), builder);
    }
    
    // add web server name and address
    WebIServerSession session = factory.getIServerSession();
    ((WebIServerSessionImpl)session).addWebServerExtParam(builder);
    
    // The sim element needs both prev and a non-empty previous message ID. Its tp attribute is
    // added only when a selector mode is also present.
    if(prev != null && StringUtils.isNotEmpty(prev.getPreviousMessageID()))
    {
      XMLBuilder simbuilder = builder.addChild("sim");
      simbuilder.addAttribute("mid", prev.getPreviousMessageID());
      if(StringUtils.isNotEmpty(prev.getSelectorMode()))
        simbuilder.addAttribute("tp", prev.getSelectorMode());
      simbuilder.closeElement();
    }

    String ret = builder.getBuffer().toString();
    return ret;
  }
  
  /**
   * Produces only a sim element holding the given message ID; when isNotEmpty rejects the ID,
   * nothing is added to the builder.
   */
  private String getPrevMsgIDExtParam(String prevMsgID)
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    
    if(StringUtils.isNotEmpty(prevMsgID))
    {
      builder.addChild("sim").addAttribute("mid", prevMsgID).closeElement();
    }
    String ret = builder.getBuffer().toString();
    return ret;
  }
 
  @Override
  public RWInstance getNewInstance(String id) throws WebObjectsException
  {
    // Uses the default settings' type, so the result matches getNewInstance(id, type) called with
    // that type.
    return getNewInstance(id, DEFAULT_EXECUTION_MODE.getType()); //convenience
  }

  @Override
  public RWInstance getNewInstance(String id, boolean translate) throws WebObjectsException
  {
    return getNewInstance(id, DEFAULT_EXECUTION_MODE.getType(), translate);  //convenience
  }
  
  @Override
  public RWInstance getNewInstance(String id, int type) throws WebObjectsException
  {
    String extParam = getExtParam(type,null);
    return getNewInstance(id,type,extParam,false);
  }
  
  @Override
  public RWInstance getNewInstance(String id, int type, boolean translate) throws WebObjectsException
  {
    String extParam = getExtParam(type,null);
    return getNewInstance(id,type,extParam, translate);
  }
  
  @Override
  public RWInstance getNewInstance(String id, int type, String delta, int flags) throws WebObjectsException
  {
    RWSettings settings = RWSettingsFactory.getInstance().getSettings(type, factory.getIServerSession());
    String extParam = getExtParam(type, null); 
    return getNewInstance(id, settings, extParam, delta, flags, false);
  }
  
  @Override
  public RWInstance getNewInstance(String id, int type, String delta, int flags, String prvmid) throws WebObjectsException
  {
    // Fresh settings for the type, so the delta set below affects only this execution and not
    // rwSettings.
    RWSettings ret = RWSettingsFactory.getInstance().getSettings(type, factory.getIServerSession());
    
    // A null delta keeps the delta the settings already hold, which is then read back for the
    // call.
    if(delta != null)
      ret.setExecutionDelta(delta);
    String extParam = getExtParam(type, null);
    // getExtParam adds no sim element when prev is null, so the appended fragment is the only
    // source of the previous message ID here.
    extParam += getPrevMsgIDExtParam(prvmid);
    
    return getNewInstance(id, ret, extParam, ret.getExecutionDelta(), flags, false);
  }
  
  private String getExportExtParam(int type)
  {
    // Non-export types give an empty string, so concatenating it onto another parameter leaves
    // that parameter unchanged.
    if(isExportMode(type)){
      WebXMLBuilder builder = new WebXMLBuilder();
      getExportSettings(type);
      RWExportHelperImpl.buildExportExtParam(exportSettings, factory, RWInstanceImpl.getExportFormat(type), builder);
      String extParam = builder.getBuffer().toString();
      return extParam;  
    }
    else
      return "";
  }
 
  @Override
  public RWInstance getNewInstance(int type) throws WebObjectsException
  {
    if(report2RWSettings != null){
      String extParam = Report2RWSettingsImpl.getExtendedParameter(report2RWSettings) + getExportExtParam(type);
      // Only report IDs and message IDs are handled; any other ID type falls through and the
      // method returns null.
      switch(report2RWSettings.getIDType()){
        case EnumDSSXMLIDType.DssXmlIDTypeReportID:  return getNewInstance(report2RWSettings.getReportID(), type, extParam, false);
        case EnumDSSXMLIDType.DssXmlIDTypeMessageID: return getNewInstance(report2RWSettings.getMessageID(), type, extParam, false); 
      }
    }
    else if(theme2RWSettings != null){
      String extParam = Theme2RWSettingsImpl.getExtendedParameter(theme2RWSettings) + getExportExtParam(type);
      return getNewInstance("8154998B41AE3328BBB70692605904E4", type, extParam, false); // system theme
    }
    // Reached when neither report2RWSettings nor theme2RWSettings has been created, or when the
    // report ID type is not handled.
    return null;
  }
  
  @Override
  public RWInstance getNewInstance(String id, RWSettings settings) throws WebObjectsException
  {
    // Passing the settings' own selector info lets getExtParam add the sim element for its
    // previous message.
    String extParam = getExtParam(settings.getType(),settings.getSelectorInfo());
    return getNewInstance(id, settings, extParam, settings.getExecutionDelta(), 0, false);
  } 
  
  /**
   * Central creation path: it merges the source's options into the execution flags, gets a message
   * ID from the superclass and wraps that ID in an instance.
   */
  private RWInstance getNewInstance(String id, RWSettings settings, String extParam, String delta, int exeMode, boolean translate) 
    throws WebObjectsException
  {
    updateRWSettingsFromSource(settings);
    
    int mode = settings.getType();
    int exeFlags = settings.getExecutionFlags();
    // Each enabled option adds its bit. For example, settings flags 0x2 with default answers and
    // background execution on become 0x2 | 0x400 | 0x80000 = 0x80402.
    if(this.useDefaultAnswers)
      exeFlags |= 0x400; // use default prompt answers
    if(this.freshExecution)
      exeFlags |= 1; // fresh execution
    // The caller's mode bits are added on top, and zero adds nothing; the public overloads that
    // pass flags send them through here.
    if(exeMode != 0)
    	exeFlags |= exeMode;
    if(this.backgroundExecution) {
    	exeFlags |= 0x80000; // background execution
    }
    int resultFlags = settings.getResultFlags();
    
    // In design mode the settings themselves also record the fresh-execution choice, not just the
    // flag mask.
    if(mode == EnumRWExecutionModes.RW_MODE_DESIGN){
      settings.setFreshExecution(freshExecution);
    }

    String msgID = super.getNewInstanceMessageID(id, exeFlags, resultFlags, extParam, delta, translate);
    // getInstanceFromMessageID applies the source options to settings again after the instance is
    // constructed.
    RWInstanceImpl rwImpl = getInstanceFromMessageID(msgID, settings);
    rwImpl.setId(id);
    // The instance gets the same cached export settings object that this source holds.
    if(this.exportSettings != null){
      rwImpl.setExportSettingsImpl(exportSettings);
    }
    return rwImpl;
  }
  
  private RWInstance getNewInstance(String id, int type, String extParam, boolean translate) throws WebObjectsException
  {
    RWSettings settings = RWSettingsFactory.getInstance().getSettings(type, factory.getIServerSession());
    return getNewInstance(id, settings, extParam, settings.getExecutionDelta(), 0, translate);
  }
  
  /**
   * Copies the inbox option and the resolved cache option onto the settings. Reading the cache
   * option may trigger the one-time preference lookup.
   */
  private void updateRWSettingsFromSource(RWSettings settings)
  {
    settings.setSaveToInbox(this.saveToInbox);
    settings.setUpdateDSCaches(this.getUpdateDSCaches());
  }
  
  private RWInstanceImpl getInstanceFromMessageID(String messageID, RWSettings settings) 
    throws WebObjectsException
  {
    RWInstanceImpl rwImpl = new RWInstanceImpl(factory, messageID, settings);
    updateRWSettingsFromSource(settings);
    return rwImpl;
  }
  
  @Override
  CommonDocumentInstanceImpl getInstanceFromMessageID(String messageID) throws WebObjectsException
  {
    // This superclass hook builds instances with the default settings.
    return getInstanceFromMessageID(messageID, DEFAULT_EXECUTION_MODE);
  }
  
  @Override
  public RWInstance getInstance(String messageID) throws WebObjectsException
  {
    RWInstanceImpl rwImpl = new RWInstanceImpl(factory, messageID, DEFAULT_EXECUTION_MODE);
    // With no previous mode recorded, the instance always initializes from its message. Once a
    // mode is recorded, only the PDF, Excel and flash export modes do, so a previous design mode
    // skips initialization.
    if(previousExecutionMode != -1){
      rwImpl.setPreviousExecutionMode(previousExecutionMode);
      if(previousExecutionMode == EnumRWExecutionModes.RW_MODE_PDF
          || previousExecutionMode == EnumRWExecutionModes.RW_MODE_EXCEL
          || previousExecutionMode == EnumRWExecutionModes.RW_MODE_FLASH_EXPORT)
        rwImpl.initializeFromMessage(exportSettings);
    }
    else {
      rwImpl.initializeFromMessage(exportSettings);
    }

    // The options are applied to the settings object the instance reports, not to
    // DEFAULT_EXECUTION_MODE directly.
    updateRWSettingsFromSource(rwImpl.getExecutionModeSettings());
    return rwImpl;
  }

  @Override
  public void setUseDefaultPromptAnswers(boolean b)
  {
    useDefaultAnswers = b;
  }

  @Override
  public boolean isUseDefaultPromptAnswers()
  {
    return useDefaultAnswers;
  }

  @Override
  public void setFreshDocumentExecution(boolean b)
  {
    freshExecution = b;
  }

  @Override
  public boolean isFreshDocumentExecution()
  {
    return freshExecution;
  }

  @Override
  public boolean isBackgroundDocumentExecution()
  {
    return backgroundExecution;
  }

  @Override
  public void setBackgroundDocumentExecution(boolean flag)
  {
    backgroundExecution = flag;
  }
  
  @Override
  public RWIterateSettings createIterateSettings()
  {
    return new RWIterateSettingsImpl();
  }
  
  @Override
  public void setPreviousExecutionMode(int newPrevExecMode)
  {
    this.previousExecutionMode = newPrevExecMode;
    
  }
  
  @Override
  public int getPreviousExecutionMode()
  {
    return this.previousExecutionMode;  
  }
  
  @Override
  public String importDashboard(InputStream stream, long fileLength, String fileType) 
    throws WebObjectsException  
  {
    WebIServerSession iSession = this.factory.getIServerSession();
    IntWrapper errorCode = new IntWrapper();
    String dashboardId;
    // Wraps the web API exception in WebObjectsException, so callers handle a single exception
    // type.
    try {
        IDSSXMLDocumentServer documentServer = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
        dashboardId = documentServer.ImportDashboard(iSession.getSessionID(), stream, fileLength, fileType, errorCode);
        return dashboardId;
    } catch (MSTRWebAPIException e) {
        throw new WebObjectsException(e);
    } 
  }
  
  @Override
  public String getImportAsyncDashboardResult(String dossierId, String insightMid, boolean resume)  
	  throws WebObjectsException {
	  try {
	    WebIServerSession iSession = factory.getIServerSession();
	    IDSSXMLDocumentServer documentServer = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
	    // Resumption is requested before the status check, so the check below sees the resumed
	    // import.
	    if (resume) {
	      documentServer.ResumeImportAsyncDashboard(iSession.getSessionID(), dossierId, insightMid);
	    }
	    // check the status of the dossier
	    RWInstanceImpl iMan = new RWInstanceImpl(factory, dossierId, null);
      iMan.setExecutionMode(EnumRWExecutionModes.RW_MODE_MSTR);
      iMan.setMaxWait(2000); // wait up to two seconds for the results
      // The XML is discarded; the call is made so that getStatus below reports the state after
      // waiting.
      iMan.getResultsAsXML();
      // The instance's status is passed in a new IntWrapper together with the fixed result flag
      // shown.
      return documentServer.GetExecutionResults(iSession.getSessionID(), dossierId, 134217728, "", new IntWrapper(iMan.getStatus()));
	  } catch(MSTRWebAPIException ma){
		  throw new WebObjectsException(ma);
	  }
  }
  
  @Override
  public String getImportAsyncDashboardMessageID(InputStream stream, long fileLength, String fileType, String messageId, String folderId)  
    throws WebObjectsException {
    WebIServerSession iSession = this.factory.getIServerSession();
    IntWrapper errorCode = new IntWrapper();
    try {
      IDSSXMLDocumentServer documentServer = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
      // Returns the message ID of the asynchronous import, which getImportAsyncDashboardResult
      // later checks.
      return documentServer.ImportAsyncDashboard(iSession.getSessionID(), stream, fileLength, fileType, messageId, folderId, errorCode);
    } catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    }
  }
 
  @Override
  public byte[] exportDashboard(String dossierId) 
    throws WebObjectsException  
  {
    WebIServerSession iSession = this.factory.getIServerSession();
    IntWrapper zipFileLength = new IntWrapper();
    byte[] byteArray;
    try {
      IDSSXMLDocumentServer documentServer = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
      // The returned byte array is handed straight to the caller.
      byteArray = documentServer.ExportDashboard(iSession.getSessionID(), dossierId, zipFileLength);
      return byteArray;
    } catch (MSTRWebAPIException e) {
	    throw new WebObjectsException(e);
	} 
  }

}
