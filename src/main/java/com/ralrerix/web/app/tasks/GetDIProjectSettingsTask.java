/*
 * Collects the Data Import settings and feature privileges of the current session user into a
 * DIParams block and renders that block as the task's primary content. Feature flags come from the
 * web component readied by prepareBean, privileges and the user name from the server session, and
 * the lock state from the object lock source. Import limits and switches come from the report
 * source's project settings, and session timeout values from the application preferences. The
 * request context is cast to both BeanTaskRequestContext and AppTaskRequestContext, so it must be
 * both. Any failure while the block is built is rethrown as a TaskException before anything is
 * rendered.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.admin.ObjectLock;
import com.ralrerix.web.objects.admin.ObjectLockSource;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Task to get Data Import related project settings, such as import enabled project.
 */
public class GetDIProjectSettingsTask extends WebComponentTask {
  
  /** task description */
  private static final String TASK_DESC = "Task to get Data Import related project settings.";
  
  /**
   * This field is reassigned from BlockFactory.getInstance() at the start of each request, before
   * the root block is created.
   */
  private BlockFactory blockFactory;
  
  /** Constants Start **/
  
  protected static final String BLK_DIPARAMS = "DIParams";
  
  /**
   * The properties set through getProperty(...).setValue(...) below are expected to be defined by
   * the block that newBlock(BLK_DIPARAMS) creates.
   */
  protected static final String BLP_DIPARAMS_PRIV_IMPORT_DB = "ImportDatabase";
  protected static final String BLP_DIPARAMS_PRIV_ACCESS_DATA_FROM_FILES = "AccessDataFromFiles";
  protected static final String BLP_DIPARAMS_PRIV_ACCESS_DATA_FROM_CLOUD_APP = "AccessDataFromCloudApp";
  protected static final String BLP_DIPARAMS_PRIV_CREATE_REPORT = "CreateViewReport";
  protected static final String BLP_DIPARAMS_PRIV_CREATE_ANALYSIS = "CreateAnalysis";
  protected static final String BLP_DIPARAMS_PRIV_CREATE_RWD = "CreateReportServices";
  
  /**
   * These are set from project settings only when the server returns a non-empty string, and the
   * value is stored as returned, without parsing.
   */
  protected static final String BLP_DIPARAMS_UPLOAD_SIZE_LIMIT = "UploadSizeLimit";
  protected static final String BLP_DIPARAMS_CUBE_QUOTE = "CubeQuota";
  
  protected static final String BLP_DIPARAMS_STATUS_CODE = "StatusCode";
  
  /** properties of DIParams **/
  protected static final String BLP_DIPARAMS_FOLDER_ID = "FolderId";
  protected static final String BLP_DIPARAMS_CUBE_NAME = "CubeName";
  protected static final String BLP_DIPARAMS_CUBE_DESC = "CubeDesc";
  protected static final String BLP_DIPARAMS_REPORT_ID = "ReportId";
  protected static final String BLP_DIPARAMS_MESSAGE_ID = "MsgId";
  protected static final String BLP_DIPARAMS_ANALYSIS_ID = "AnalysisId";
  
  protected static final String BLP_DIPARAMS_SOURCE_ID = "DataImportSource";
  
  /**
   * These four import switches are stored as Boolean values derived from string project settings.
   */
  protected static final String BLP_DIPARAMS_ENABLE_URL_IMPORT = "EnableURLImport";
  protected static final String BLP_DIPARAMS_ENABLE_HTTP_IMPORT= "EnableHttpImport";
  protected static final String BLP_DIPARAMS_ENABLE_FTP_IMPORT = "EnableFTPImport";
  protected static final String BLP_DIPARAMS_ENABLE_FILE_IMPORT = "EnableFileImport";
  
  /**
   * These are written as Integer properties from the application preferences rather than from
   * project settings.
   */
  protected static final String BLP_DIPARAMS_ENABLE_SESSION_RECOVERY = "enableAutomaticSessionRecovery";
  protected static final String BLP_DIPARAMS_MAX_SESSION_IDLE_TIME = "maxSessionIdleTime";
  protected static final String BLP_DIPARAMS_TIME_BEFORE_SESSION_TIMEOUT_WARNING = "timeBeforeSessionTimeoutWarning";
  protected static final String BLP_DIPARAMS_ENABLE_WRANING_TIMEOUT = "enableWarningSessionTimeout";
  
  protected static final String BLP_DIPARAMS_CAN_SUBSCRIBE = "canSubscribe";
  protected static final String BLP_DIPARAMS_CAN_SEND_NOW = "canSendNow";
  
  /** set the permission **/
  static final String BLP_DIPARAMS_PRIV_DELETE = "Delete";
  static final String BLP_DIPARAMS_PRIV_SHARE = "Share";
  static final String BLP_DIPARAMS_PRIV_SUBSCRIPTIONS = "Subscriptions";
  static final String BLP_DIPARAMS_PRIV_REPUBLISH = "Republish";
  static final String BLP_DIPARAMS_PRIV_ADMIN = "Admin";
  
  /** user name **/
  static final String BLP_DIPARAMS_USER_NAME = "userName";
  
  /** Check Flash VI **/
  static final String BLP_DIPARAMS_VI_EXEC_FLASH = "flashVI";
  
  /** Check Smart VI **/
  static final String BLP_DIPARAMS_VI_EXEC_SMART = "smartVI";
  
  /** Check Is project Locked **/
  static final String BLP_DIPARAMS_PROJECT_LOCKED = "projectLocked";
  
  /** Check Project Locked Owner Name **/
  static final String BLP_DIPARAMS_PROJECT_LOCKED_OWNER = "projectLockedOwner";
  
  /** privlege to set the oauth params **/
  static final String BLP_DIPARAMS_PRIV_SET_OAUTH_PARAMS = "SetOAuthParams";
  /**connector config value**/
  static final String BLP_DIPARAMS_CONNECTOR_CONFIG = "connectorConfig";
  
  /**priv to configure project basic**/
  static final String BLP_DIPARAMS_CONFIGURE_PROJECT_BASIC = "configureProjectBasic";
  /** Constants End **/

  
  
  /**
   * Constructor for GetDIProjectSettingsTask
   *
   * @param description description
   */
  public GetDIProjectSettingsTask(String description) {
    // session state
    addSessionStateParam(false, null);
  }
  
  /**
   * Constructor for GetDIProjectSettingsTask
   * 
   */
  public GetDIProjectSettingsTask() {
    // Delegates so that the session state parameter is registered whichever constructor is used.
    this(TASK_DESC);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext,
   * com.ralrerix.web.tasks.TaskOutput)
   */
  @Override
  public void processRequest(TaskRequestContext ctx, TaskOutput out) throws TaskException {
    // The report source and the lock source both come from this session's factory, so the server
    // calls below go through this session.
    WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
    WebObjectsFactory wof = session.getFactory();
    WebReportSource wrs = wof.getReportSource();
    ObjectLockSource objectLockSource = wof.getObjectLockSource();
    
    Block rootBlock = null;
    BeanTaskRequestContext context = (BeanTaskRequestContext) ctx;
    // The app context supplies the preferences and the session manager that the timeout values
    // below are read from.
    AppContext appContext = getAppContext(ctx);
    // Readies the component before getWebComponent is read, and every isFeatureAvailable check
    // below goes through that component.
    this.prepareBean(context);
    WebComponent webComponent = context.getWebComponent();
    
    try{
      // prepare block factory
      blockFactory = BlockFactory.getInstance();
      
      // All properties set below go on this one root block, which is rendered only after every
      // step has succeeded.
      rootBlock = blockFactory.newBlock(BLK_DIPARAMS);
      
      // set feature available user privileges
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_IMPORT_DB).setValue(webComponent.isFeatureAvailable("web-import-database"));
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_ACCESS_DATA_FROM_FILES).setValue(webComponent.isFeatureAvailable("access-data-from-files"));
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_ACCESS_DATA_FROM_CLOUD_APP).setValue(webComponent.isFeatureAvailable("access-data-from-cloud-app"));
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_CREATE_REPORT).setValue(webComponent.isFeatureAvailable("web-define-view-report"));
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_CREATE_ANALYSIS).setValue(webComponent.isFeatureAvailable("create-analysis"));

      // creating report services documents requires both document design mode and document execution
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_CREATE_RWD).setValue(webComponent.isFeatureAvailable("documents-design-mode") && webComponent.isFeatureAvailable("document-execution"));
      
      // subscriptions
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_SUBSCRIPTIONS).setValue(webComponent.isFeatureAvailable("subscriptions"));
      
      // share
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_SHARE).setValue(webComponent.isFeatureAvailable("web-use-sharing-editor"));
      
      // delete
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_DELETE).setValue(webComponent.isFeatureAvailable("manage_objects"));
      
      // admin
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_ADMIN).setValue(webComponent.isFeatureAvailable("administrator"));
      
      // subscriptions by schedule
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_CAN_SUBSCRIBE, "Boolean",
          webComponent.isFeatureAvailable("scheduling"));
      
      // subscriptions by publishing now
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_CAN_SEND_NOW, "Boolean",
          webComponent.isFeatureAvailable("use-send-preview-now"));
      
      // republish
      rootBlock.getProperty(BLP_DIPARAMS_PRIV_REPUBLISH).setValue(webComponent.isFeatureAvailable("web-execute-cube-report"));
      
      // get user name and set userName properpty in rootBlock
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_USER_NAME, "String", session.getUserInfo(true).getName());
      
      // OAuth parameter privilege, connector config and project basic configuration privilege
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_PRIV_SET_OAUTH_PARAMS, "Boolean", session.checkUserPrivilege(257));
      // The connector configuration comes from the user's own preferences, unlike the session
      // timeout values below, which come from the application preferences.
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_CONNECTOR_CONFIG, "String", PreferencesMgr.getInstance().getUserPreferences(session).getValue("diConnectorConfig"));
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_CONFIGURE_PROJECT_BASIC, "Boolean", session.checkUserPrivilege(171));
      
      //get the project lock infoe
      try
      {
        ObjectLock lock = objectLockSource.queryObjectLock(session.getProjectID(), 32, 9);
        int state = lock.getState();
        WebObjectInfo owner = lock.getOwner();
        // Any non-zero lock state counts as locked, and the owner name is added only when the lock
        // reports an owner.
        rootBlock.setOrCreateProperty(BLP_DIPARAMS_PROJECT_LOCKED, "Boolean", state != 0);
        if(owner != null)
        {
          rootBlock.setOrCreateProperty(BLP_DIPARAMS_PROJECT_LOCKED_OWNER, "String", owner.getName());
        }
      }
      catch (WebObjectsAdminException e)
      {
         // Admin errors from the lock query are reported as internal errors, while an
         // IllegalArgumentException is treated as a malformed request.
         throw new TaskInternalException(e);
      }
      catch(IllegalArgumentException ae)
      {
        throw new TaskRequestMalformedException(ae);
      }
      
      // get upload file size limit
      String uploadSizeLimit = wrs.getDIProjectSettings(115); 
      
      // An empty setting leaves the block's own value for the upload size limit untouched, and the
      // same rule holds for the cube quota and the four import switches below.
      if (StringUtils.isNotEmpty(uploadSizeLimit)) {
        rootBlock.getProperty(BLP_DIPARAMS_UPLOAD_SIZE_LIMIT).setValue(uploadSizeLimit);
      }
      
      // get cube quote
      String cubeQuote = wrs.getDIProjectSettings(116); 
      if (StringUtils.isNotEmpty(cubeQuote)) {
        rootBlock.getProperty(BLP_DIPARAMS_CUBE_QUOTE).setValue(cubeQuote);
      }
      
      // check is URL import enabled
      String isEnableURLImport = wrs.getDIProjectSettings(128);
      
      if (StringUtils.isNotEmpty(isEnableURLImport)) {
        // Any non-empty value other than "0" turns the switch on, so "1" gives true and "0" gives
        // false.
        rootBlock.getProperty(BLP_DIPARAMS_ENABLE_URL_IMPORT).setValue(!"0".equals(isEnableURLImport));
      }
      
      // check is HTTP import enabled
      String isEnableHTTPImport = wrs.getDIProjectSettings(129);
      
      if (StringUtils.isNotEmpty(isEnableHTTPImport)) {
        rootBlock.getProperty(BLP_DIPARAMS_ENABLE_HTTP_IMPORT).setValue(!"0".equals(isEnableHTTPImport));
      }
      
      // check is FTP import enabled
      String isEnableFTPImport = wrs.getDIProjectSettings(130);
      
      if (StringUtils.isNotEmpty(isEnableFTPImport)) {
        rootBlock.getProperty(BLP_DIPARAMS_ENABLE_FTP_IMPORT).setValue(!"0".equals(isEnableFTPImport));
      }
      
      // check is FILE import enabled
      String isEnableFILEImport = wrs.getDIProjectSettings(131);
      
      if (StringUtils.isNotEmpty(isEnableFILEImport)) {
        rootBlock.getProperty(BLP_DIPARAMS_ENABLE_FILE_IMPORT).setValue(!"0".equals(isEnableFILEImport));
      }
      
      // The ternary covers the whole && expression: a portlet request gives 0 whatever the
      // preference says, and otherwise the result is 1 only when the preference is exactly "1".
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_ENABLE_SESSION_RECOVERY,
          "Integer", !isPortlet(ctx) && "1".equals(appContext.getPreferences().getValue("enableAutomaticSessionRecovery"))?1:0);
      // The idle time for the active application session is turned into a string and parsed back
      // into an int, so it must render as a decimal integer, or else parseInt throws and the
      // generic catch below turns that into a TaskException.
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_MAX_SESSION_IDLE_TIME,
          "Integer", Integer.parseInt(String.valueOf(BeanHelper.getMaxSessionIdleTime(appContext, appContext.getAppSessionManager().getActiveSession()))));
      // Both warning preferences must hold integers, because a non-numeric value makes parseInt
      // throw and the whole task fail.
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_TIME_BEFORE_SESSION_TIMEOUT_WARNING,
          "Integer", Integer.parseInt(appContext.getPreferences().getValue("timeBeforeSessionTimeoutWarning")));
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_ENABLE_WRANING_TIMEOUT,
          "Integer", Integer.parseInt(appContext.getPreferences().getValue("enableWarningSessionTimeout")));

      //Check Flash VI availability
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_VI_EXEC_FLASH,
          "Boolean", webComponent.isFeatureAvailable("flashvi"));
      
      //Check Smart VI availability
      rootBlock.setOrCreateProperty(BLP_DIPARAMS_VI_EXEC_SMART,
          "Boolean", webComponent.isFeatureAvailable("run-vi-smart"));
      
      // render the result
      ctx.setRootBlock(rootBlock, out.getPrimaryContent(true));
    } catch (WebObjectsException e) {
      // A WebObjectsException keeps its cause, while any other exception, including a
      // NumberFormatException from the parseInt calls, is reduced to its message.
      throw new TaskException(e);
    } catch (Exception e) {
      throw new TaskException(e.getMessage());
    }
  }
  
  private AppContext getAppContext(TaskRequestContext context) {
    // Assumes the request context is an AppTaskRequestContext, and the cast fails otherwise.
    return ((AppTaskRequestContext) context).getAppContext();
  }
  
  private boolean isPortlet(TaskRequestContext context) { 
    // A request counts as a portlet request when the application request keys carry at least one
    // mstrwid value.
    return getAppContext(context).getRequestKeys().getValueCount("mstrwid") > 0; 
  }

}
