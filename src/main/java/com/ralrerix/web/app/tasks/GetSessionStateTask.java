/*
 * Connects a client to a server session and returns the session's saved state, which the client
 * can send back later to reuse that session. processRequest reads the request parameters and their
 * defaults. It may then switch to another administered server that hosts the project. It reuses
 * the old session only when every compared parameter matches and the session is still alive;
 * otherwise it reconfigures the session object from the parameters. It then checks the auth mode
 * against the enabled bitmask and emits the states and the project ID as XML or as div tags. The
 * private helpers fill in trusted-auth credentials from request headers, a provider resource
 * bundle and a per-server token file, and they read system default preferences.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.admin.AdminServer;
import com.ralrerix.web.admin.AdminServersList;
import com.ralrerix.web.admin.beans.AdminBean;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Task which creates an Intelligence Server session and returns connection information.
 * The included parameters or their defaults are used in order to create the session.
 * If an <code>oldSession</code> is given, it first determines if it is still alive and reuses it if possible.
 * This task emits the session states, the session information and the project id.
 * @see com.ralrerix.web.app.tasks.AbstractAppTask
 */
public class GetSessionStateTask extends AbstractAppTask
{
   /**
    * Request key names; processRequest reads each one through the matching TaskParameterMetadata
    * registered below.
    */
   public final static String PARAM_NAME_SERVER = "server";
   public final static String PARAM_NAME_PORT = "port";
   protected final static String PARAM_NAME_PROJECT = "project";
   protected final static String PARAM_NAME_PASSWORD = "pwd";
   protected final static String PARAM_NAME_LOGIN = "uid";
   public final static String PARAM_NAME_AUTH_MODE = "authMode";
   public final static String PARAM_NAME_DISPLAY_LOCALE_ID = "displayLID";
   public final static String PARAM_NAME_DATA_LOCALE_ID = "dataLID";
   public final static String PARAM_NAME_METADATA_LOCALE_ID = "metadataLID";
   public final static String PARAM_NAME_WAREHOUSE_DATA_LOCALE_ID = "warehouseDataLID";
   public final static String PARAM_NAME_CLIENT_ID = "clientID";
   public final static String PARAM_NAME_REGULAR_WORKING_SET_SIZE = "rws";
   public final static String PARAM_NAME_SESSION_FLAGS = "sFlags";
   public final static String PARAM_NAME_OLD_SESSION_STATE = "oldSession";
   public final static String PARAM_NAME_OLD_SESSION_INFO = "oldSessionInfo";
   public final static String PARAM_NAME_APP_TYPE = "appType";

   /**
    * Description handed to the superclass constructor.
    */
   private  final static String TASK_DESC = "This Task creates a new Intelligence Server session.";

   /**
    * Request header whose value becomes the session token when the auth mode is 2.
    */
   private static final String NT_LOGIN_SUPPORT_HEADER_NAME = "MstrWebAuth";
   private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetSessionStateTask";


   /**
    * Required and without a default, so checkForRequiredParameters in processRequest rejects a
    * request that lacks it.
    */
   private TaskParameterMetadata serverTaskParam = addParameterMetadata(PARAM_NAME_SERVER, "The machine name (or IP) of the RalreRix Intelligence Server to connect to.", true, null);

   /**
    * The default "0" is passed to setServerPort unchanged when no port is sent.
    */
   private TaskParameterMetadata serverPortTaskParam = addParameterMetadata(PARAM_NAME_PORT, "The RalreRix Intelligence Server Port number", false, "0", "int", null);

   private TaskParameterMetadata projectTaskParam = addParameterMetadata(PARAM_NAME_PROJECT, "The name of the RalreRix project to connect to.", true, null);

   // The uid and pwd params are optional
   private TaskParameterMetadata loginTaskParam = addParameterMetadata(PARAM_NAME_LOGIN, "The User ID of the RalreRix User to use.", false, "");

   // The uid and pwd params are optional
   private TaskParameterMetadata passwordTaskParam = addParameterMetadata(PARAM_NAME_PASSWORD, "The password for the specified RalreRix user.", false, "");

   /**
    * Defaults to auth mode 1; the value is also tested as a bit against the enabled-mode mask in
    * isAuthModeEnabled.
    */
   private TaskParameterMetadata authModeTaskParam = addParameterMetadata(PARAM_NAME_AUTH_MODE,
           "The authMode property which determines the type of credentials used upon creating a session to the Intelligence Server. See EnumDSSXMLAuthModes for details.",
           false, String.valueOf(1), "int", null);

   /**
    * Assigned in the constructor rather than inline; all four default to locale ID 1033.
    */
   private TaskParameterMetadata displayLocaleIDTaskParam;
   private TaskParameterMetadata dataLocaleIDTaskParam;
   private TaskParameterMetadata metadataLocaleIDTaskParam;
   private TaskParameterMetadata warehouseDataLocaleIDTaskParam;

   private TaskParameterMetadata clientIDTaskParam;

   private TaskParameterMetadata regularWorkingSetSizeTaskParam;

   /**
    * When non-empty, this saved state is restored into the working session, which is then either
    * reused or reconfigured.
    */
   private TaskParameterMetadata oldSessionStateTaskParam = addParameterMetadata(PARAM_NAME_OLD_SESSION_STATE,
           "The old session state. If the old session is still alive and none of the session parameters has been changed, the session will be reused.", false, "", "simplestring", null);
   /**
    * Preferred over oldSession as the source of the values compared for reuse, and echoed back
    * unchanged as session info when no new session is needed.
    */
   private TaskParameterMetadata oldSessionInfoTaskParam = addParameterMetadata(PARAM_NAME_OLD_SESSION_INFO,
           "The session state contains, the old session information", false, "", "simplestring", null);

   /**
    * Defaults to an empty string so that an absent value can be told apart; getIntValue is only
    * called for it when it is non-empty.
    */
   private TaskParameterMetadata sessionFlagsTaskParam;

   /**
    * Defaults to 6 and is applied only when the session is rebuilt; it is not compared when
    * deciding on reuse.
    */
   private TaskParameterMetadata appTypeTaskParam;


   /** The aplication context*/
   private AppContext _appContext = null;

   /**
    * Registers the rest of the parameter metadata, with defaults, after the superclass has been
    * built with the description.
    */
   public GetSessionStateTask()
   {
      super(TASK_DESC);
      displayLocaleIDTaskParam = addParameterMetadata(PARAM_NAME_DISPLAY_LOCALE_ID, "The locale ID for language.", false, "1033", "int", null);
      dataLocaleIDTaskParam = addParameterMetadata(PARAM_NAME_DATA_LOCALE_ID, "The locale Id for number and date formatting", false, "1033", "int", null);
      metadataLocaleIDTaskParam = addParameterMetadata(PARAM_NAME_METADATA_LOCALE_ID, "The locale Id for metadata", false, "1033", "int", null);
      warehouseDataLocaleIDTaskParam = addParameterMetadata(PARAM_NAME_WAREHOUSE_DATA_LOCALE_ID, "The locale Id for warehouse data", false, "1033", "int", null);
      clientIDTaskParam = addParameterMetadata(PARAM_NAME_CLIENT_ID, "The ID of the client who is using the session.", false, "Not specified", "simplestring", null);
      regularWorkingSetSizeTaskParam = addParameterMetadata(PARAM_NAME_REGULAR_WORKING_SET_SIZE, "The regular working set size.", false, "1", "int", null);
      sessionFlagsTaskParam = addParameterMetadata(PARAM_NAME_SESSION_FLAGS, "The session flags.", false, "", "int", null);
      appTypeTaskParam = addParameterMetadata(PARAM_NAME_APP_TYPE, "The client application type.", false, String.valueOf(6), "int", null);
   }

   /** Process the task.
    *
    * Gathers the parameters, creates or reuses a session, and for html
    * content type sends the results back as attributes of div tags, while for
    * xml content-type uses Builder to create xml structure with the
    * data required.
    *
    * @param context task request context
    * @param htmlOutput the output device to render the results to
    *
    * @throws TaskException if an error occurs during processing of the task
    */
   public void processRequest(TaskRequestContext context, MarkupOutput htmlOutput) throws TaskException
   {
      // The cast assumes the context is an AppTaskRequestContext; the stored app context is later
      // used by the header, preference and file helpers.
      _appContext = ((AppTaskRequestContext)context).getAppContext();
      RequestKeys reqKeys = context.getRequestKeys();
      String contentType = context.getContentType();

      // this task supports "xml" and "html" content types
      if (contentType.equalsIgnoreCase("xml") || contentType.equalsIgnoreCase("html"))
      {
         // check for required params
         checkForRequiredParameters(reqKeys);

         // extract parameters (defaults apply here too)

         String server = serverTaskParam.getValue(reqKeys);
         // Each value below falls back to its registered default when the request omits it.
         int serverPort = serverPortTaskParam.getIntValue(reqKeys);
         String project = projectTaskParam.getValue(reqKeys);
         String uid = loginTaskParam.getValue(reqKeys);
         String password =  passwordTaskParam.getValue(reqKeys);
         int authMode = authModeTaskParam.getIntValue(reqKeys);
         int displayLID = displayLocaleIDTaskParam.getIntValue(reqKeys);
         int dataLID = dataLocaleIDTaskParam.getIntValue(reqKeys);
         int metadataLID = metadataLocaleIDTaskParam.getIntValue(reqKeys);
         int warehouseDataLID = warehouseDataLocaleIDTaskParam.getIntValue(reqKeys);
         String clientID = clientIDTaskParam.getValue(reqKeys);
         String oldSession = oldSessionStateTaskParam.getValue(reqKeys);
         String oldSessionInfo = oldSessionInfoTaskParam.getValue(reqKeys);
         int rws = regularWorkingSetSizeTaskParam.getIntValue(reqKeys);
         String sessionFlags = sessionFlagsTaskParam.getValue(reqKeys);
         int appType = appTypeTaskParam.getIntValue(reqKeys);

         // Server discovery runs only when the system default preference is exactly "1".
         if (isSysPreferenceGranted("automaticallyFindIServer"))
         {
            try
            {
               // The admin bean collects the list of administered servers, which is then searched
               // for the requested server name, ignoring case.
               AdminBean adminBean = (AdminBean)BeanFactory.getInstance().newBean("AdminBean");
               adminBean.setBeanContext(_appContext);
               adminBean.collectData();
               AdminServersList adminServersList = adminBean.getAdminServersList();

               boolean haveServer = false;
               for (int i = 0; i < adminServersList.size(); i++)
               {
                  if (StringUtils.isEqualIgnoreCase(server, ((AdminServer)adminServersList.get(i)).getName()))
                  {
                     haveServer = true;
                     break;
                  }
               }

               // Only when the requested name is not in the list is each listed server probed in
               // turn for the project.
               if (!haveServer)
               {
                  boolean foundServer = false;
                  for (int i = 0; i < adminServersList.size(); i++)
                  {
                     // A fresh session per candidate, using the request's port and locales but no
                     // project ID, is used only to list the projects in that server's cluster.
                     WebIServerSession currSession = WebObjectsFactory.getInstance().getIServerSession();
                     AdminServer currServer = (AdminServer)adminServersList.get(i);
                     currSession.setServerName(currServer.getName());
                     currSession.setServerPort(serverPort);

                     // the project id is not known yet
                     currSession.setProjectID("");

                     WebLocale displayWebLocale = currSession.getDisplayWebLocale();
                     displayWebLocale.setLocale((LocaleInfo.getInstance(displayLID)).getLocale());
                     displayWebLocale.setResolution(0);

                     WebLocale webLocale = currSession.getNumberWebLocale();
                     webLocale.setLocale((LocaleInfo.getInstance(dataLID)).getLocale());
                     webLocale.setResolution(0);

                     WebLocale metadataWebLocale = currSession.getMetadataWebLocale();
                     metadataWebLocale.setLocale((LocaleInfo.getInstance(metadataLID)).getLocale());
                     metadataWebLocale.setResolution(0);

                     WebLocale warehouseDataWebLocale = currSession.getWarehouseDataWebLocale();
                     warehouseDataWebLocale.setLocale((LocaleInfo.getInstance(warehouseDataLID)).getLocale());
                     warehouseDataWebLocale.setResolution(0);

                     // The first server whose cluster has a project whose name matches ignoring
                     // case replaces server. For example, with request server "x" and listed
                     // servers A and B, where only B's cluster holds the project, server becomes
                     // "B". With no match, server stays as sent.
                     WebProjectInstances projectsInCluster = currSession.getFactory().getProjectSource().getProjectsInCluster();

                     for (int j = 0; j < projectsInCluster.size(); j++)
                     {
                        if (StringUtils.isEqualIgnoreCase(project, projectsInCluster.get(j).getProjectName()))
                        {
                           server = currServer.getName();
                           foundServer = true;
                           break;
                        }
                     }
                     if (foundServer)
                     {
                        break;
                     }
                  }
               }

            }
            catch (WebObjectsException we)
            {
               throw new TaskInternalException(we);
            }
            catch (WebBeanException wb)
            {
               throw new TaskInternalException(wb);
            }
         }

         // Rejects an explicitly empty server name after any discovery.
         if (server.equals(""))
         {
            throw new TaskRequestMalformedException("The 'server' parameter is empty.");
         }

         // This single session object is reused, reconfigured or newly set up below, depending on
         // the old state.
         WebIServerSession currSession = WebObjectsFactory.getInstance().getIServerSession();;

         boolean needNewSession = true;
         boolean sessionAlive = false;
         String sessionState = "";

         // A separate session is used only to read back the old parameters; oldSessionInfo wins
         // over oldSession when both are given.
         WebIServerSession oldSessionInfoSession = null;
         oldSessionInfoSession = WebObjectsFactory.getInstance().getIServerSession();
         if(StringUtils.isNotEmpty(oldSessionInfo))
         {
            oldSessionInfoSession.restoreState(oldSessionInfo);
         }
         else if(StringUtils.isNotEmpty(oldSession))
         {
            oldSessionInfoSession.restoreState(oldSession);
         }

         boolean sessionEquals = false;

         // Without an old session, needNewSession stays true and sessionAlive stays false, so the
         // session is built from the parameters.
         if (StringUtils.isNotEmpty(oldSession))
         {
            currSession.restoreState(oldSession);

            // For auth modes 8, 2 and 128 the login is not compared; for any other mode the uid
            // must equal the old login, ignoring case.
            sessionEquals = (authMode == 8 
                             || authMode == 2
                             || authMode == 128)|| 
               StringUtils.isEqualIgnoreCase(uid, oldSessionInfoSession.getLogin());

            // Every listed value must match the old session. Server and project names are compared
            // ignoring case, and the data locale is compared with getLocaleID. Session flags count
            // only when sent. Password, client ID and app type are not compared.
            sessionEquals = sessionEquals &&
                            StringUtils.isEqualIgnoreCase(server, oldSessionInfoSession.getServerName())
                            && serverPort == oldSessionInfoSession.getServerPort()
                            && StringUtils.isEqualIgnoreCase(project, oldSessionInfoSession.getProjectName())
                            && authMode == oldSessionInfoSession.getAuthMode()
                            && dataLID == oldSessionInfoSession.getLocaleID()
                            && displayLID == LocaleInfo.convertJavaLocaleToLCID(oldSessionInfoSession.getDisplayLocale())
                            && metadataLID == LocaleInfo.convertJavaLocaleToLCID(oldSessionInfoSession.getMetadataWebLocale().getLocale()) 
                            && warehouseDataLID == LocaleInfo.convertJavaLocaleToLCID(oldSessionInfoSession.getWarehouseDataWebLocale().getLocale())
                            && oldSessionInfoSession.getRegularWorkingSetSize() == rws
                            && (!StringUtils.isNotEmpty(sessionFlags) ||
                                oldSessionInfoSession.getSessionFlags() == sessionFlagsTaskParam.getIntValue(reqKeys)) ;

            needNewSession = !sessionEquals;

            // An exception from isAlive leaves sessionAlive false, so a matching but unreachable
            // session is set up again from the parameters.
            if (sessionEquals)
            {
               try {
                  sessionAlive = currSession.isAlive();
               }catch (Exception e) {
               }
            } else {
               // A session whose parameters differ is closed, ignoring any error, before the same
               // object is reconfigured below.
               try {
                  currSession.closeSession();
               }catch (Exception e) {
               }
            }
         }

         // Overwrites whatever the restored state held, so the session carries exactly the
         // request's parameters.
         if (!sessionAlive)
         {
            currSession.setServerName(server);
            currSession.setServerPort(serverPort);
            currSession.setProjectName(project);
            currSession.setLogin(uid);
            currSession.setPassword(password);
            currSession.setAuthMode(authMode);

            WebLocale displayWebLocale = currSession.getDisplayWebLocale();
            displayWebLocale.setLocale((LocaleInfo.getInstance(displayLID)).getLocale());
            displayWebLocale.setResolution(0);

            WebLocale webLocale = currSession.getNumberWebLocale();
            webLocale.setLocale((LocaleInfo.getInstance(dataLID)).getLocale());
            webLocale.setResolution(0);

            WebLocale metadataWebLocale = currSession.getMetadataWebLocale();
            metadataWebLocale.setLocale((LocaleInfo.getInstance(metadataLID)).getLocale());
            metadataWebLocale.setResolution(0);

            WebLocale warehouseDataWebLocale = currSession.getWarehouseDataWebLocale();
            warehouseDataWebLocale.setLocale((LocaleInfo.getInstance(warehouseDataLID)).getLocale());
            warehouseDataWebLocale.setResolution(0);

            currSession.setRegularWorkingSetSize(rws);
            currSession.setApplicationType(appType);
            // Session flags are applied only when sent, which matches the comparison above that
            // skips them when they are absent.
            if (StringUtils.isNotEmpty(sessionFlags))
            {
               currSession.setSessionFlags(sessionFlagsTaskParam.getIntValue(reqKeys));
            }
            
            currSession.setClientID(clientID);

            // Mode 64 loads trusted credentials from headers and a token file; mode 2 takes its
            // token from the NT header. Other modes rely on uid and password.
            if (authMode == 64)
            {
               setupTrustInformation(currSession);
            }
            else if (authMode == 2)
            {
               setupNTToken(currSession);
            }
         }


         try
         {
            // Runs whether the session was reused or rebuilt; a WebAppException from the manager
            // is also reported as a malformed request.
            if (!isAuthModeEnabled(currSession, authMode))
            {
               throw new TaskRequestMalformedException("This authentication mode is disabled by RalreRix Web.");
            }
         }
         catch (WebAppException wae)
         {
            throw new TaskRequestMalformedException(wae);
         }

         String sessionInfo;
         // needNewSession is false only when the old parameters matched. In that case the caller's
         // old session info is returned even if the session was found dead and rebuilt above.
         if (needNewSession)
         {
            sessionInfo = currSession.saveState(2);
         }
         else
         {
            sessionInfo = oldSessionInfo;
         }

         String projectID = "";

         try
         {
            // The session ID itself is discarded. Any WebObjectsException thrown by this call or
            // by getProjectID is translated below.
            currSession.getSessionID();
            projectID = currSession.getProjectID();
         }
         catch (WebObjectsException wob) {

            String errorMsg = null;

            // For this one error code, a message is looked up under a different code in the locale
            // of the factory's session, or a null locale if none is available. The original error
            // code is kept in the thrown exception.
            if( wob.getErrorCode() == -2147213792)
            {
               Locale locale = null;
               if (WebObjectsFactory.getInstance() != null)
               {

                  if (WebObjectsFactory.getInstance().getIServerSession() != null)
                  {
                     locale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
                  }
               }

               errorMsg = ErrorMsgLib.getAndFormatString(locale, -2147216959);

               throw new  TaskInternalException(wob.getErrorCode(), errorMsg);
            }
            else
            {
               throw new TaskInternalException(wob);
            }
         }

         // Two saved forms are produced: flag 0 is emitted as the min state and flag 2 as the max
         // state. Flag 2 is also what newly created session info is saved with.
         sessionState = currSession.saveState(0);
         String fullSessionState = currSession.saveState(2);

         if (contentType.equalsIgnoreCase("xml"))
         {
            // The XML wraps min-state, max-state, session-info and project-id under session-states
            // and closes every open element before writing.
            XMLBuilder taskXMLBuilder = new XMLBuilder();
            taskXMLBuilder.addChild("session-states");
            taskXMLBuilder.addChild("min-state").addText(sessionState );
            taskXMLBuilder.addChildTo("session-states", "max-state" ).addText(fullSessionState);
            taskXMLBuilder.addChildTo("session-states", "session-info").addText(sessionInfo);
            taskXMLBuilder.addChildTo("session-states", "project-id").addText(projectID);
            taskXMLBuilder.closeAll();
            htmlOutput.append(taskXMLBuilder.getBuffer().toString());
         }
         else if (contentType.equalsIgnoreCase("html"))
         {
            // The HTML form carries the min state, the session info and the project ID in
            // attribute "v" of three divs with those ids; it leaves out the full state.
            Tag div1 = TagsFactory.getInstance().newTag("div");
            div1.setId("minState");
            div1.setAttribute("v", sessionState);
            Tag div2 = TagsFactory.getInstance().newTag("div");
            div2.setId("sessionInfo");
            div2.setAttribute("v", sessionInfo);
            Tag div3 = TagsFactory.getInstance().newTag("div");
            div3.setId("projectID");
            div3.setAttribute("v", projectID);

            div1.render(htmlOutput);
            div2.render(htmlOutput);
            div3.render(htmlOutput);
         }
      }
      else
      {
         // Any content type other than xml or html, in any case, is rejected.
         throw new TaskRequestMalformedException("Content Type '" + contentType + "' is not supported by this Task");
      }
   }


    /**
     * Copies the header into the session token only when it is non-empty; otherwise the session
     * keeps whatever token it already had.
     */
    private void setupNTToken(WebIServerSession currSession)
    {
        String NTToken = _appContext.getContainerServices().getHeaderValue(NT_LOGIN_SUPPORT_HEADER_NAME);

        if (StringUtils.isNotEmpty(NTToken))
        {
            currSession.setToken(NTToken);
        }
    }

    /**
     * EncodingMethod is optional; when it is missing it stays empty and header values are used
     * without decoding. Login and LDAP distinguished name come from headers, and the trust token
     * comes from the server's token file.
     */
    private void setupTrustInformation(WebIServerSession currSession) throws TaskRequestMalformedException
    {

       ResourceBundle securityProperties = getSecurityPluginProperties();

       String encodingMethod = "";
       try
       {
          encodingMethod = securityProperties.getString("EncodingMethod");
       }
       catch (MissingResourceException mre)
       {
       }

       currSession.setLogin(getSimpleSecurityPluginLogin(securityProperties, encodingMethod));
       currSession.setLDAPDistinguishedName(getLDAPDistinguishedName(securityProperties, encodingMethod));
       currSession.setTrustToken(getTrustToken(currSession));
    }

    /**
     * Picks a resource bundle from the provider ID stored in the system default preferences. IDs 1
     * to 4 map to provider keys, and ID 5 is logged and rejected. A missing or non-numeric ID
     * makes parseInt throw NumberFormatException, which falls back to the key used for ID 2.
     */
    private ResourceBundle getSecurityPluginProperties() throws TaskRequestMalformedException
    {
       Preferences dsp = null;
       String securityPluginID = null;

       try
       {
          dsp = PreferencesMgr.getInstance().getSysDefaultPreferences();
       }
       catch (PreferencesException pe)
       {
       }

       if (dsp != null)
       {
          securityPluginID = dsp.getValue("trustedAuthProvider");
       }

       String providerKey = null;
       try
       {
          switch (Integer.parseInt(securityPluginID))
          {
             case 1:
                providerKey = "tivoli_security";
                break;
             case 2:
                providerKey = "siteminder_security";
                break;
             case 3:
                providerKey = "custom_security";
                break;
             case 4:
                providerKey = "oblix_security";
                break;
             case 5:
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSecurityPluginProperties", "Usher is not a supported provider for this task");
                throw new TaskRequestMalformedException("Usher is not a supported provider for this task");
          }
       }
       catch (NumberFormatException ne)
       {
          providerKey = "siteminder_security";
       }

       // Loads the bundle through the cache under "resources." followed by the chosen key.
       return ResourceBundleCache.getBundle("resources." + providerKey);
    }

    /**
     * LoginParam holds a comma-separated list of header names; the first one that is present
     * supplies the login.
     */
    private String getSimpleSecurityPluginLogin(ResourceBundle securityProperties, String encodingMethod)
    {
       String simpleLoginParam = securityProperties.getString("LoginParam");
       return getHeaderValue(simpleLoginParam, encodingMethod);
    }

    /**
     * Splits the list on commas and returns the first non-empty header value, decoded with
     * encodingMethod when that is set. If decoding is not supported, the raw value is returned.
     * For example, with "h1,h2" where h1 is absent and h2 is "x", the result is "x". With no
     * non-empty header, the result is "".
     */
    private String getHeaderValue(String tokenizedParams, String encodingMethod)
    {
       StringTokenizer st = new StringTokenizer(tokenizedParams, ",");

       String headerVal = "";
       while (st.hasMoreTokens())
       {
          headerVal = _appContext.getContainerServices().getHeaderValue(st.nextToken());
          if (StringUtils.isNotEmpty(headerVal))
          {
            if (StringUtils.isNotEmpty(encodingMethod))
            {
               try
               {
                  headerVal = WebURLDecoder.decode(headerVal, encodingMethod);
               }
               catch (UnsupportedEncodingException use)
               {

               }
            }
            return headerVal;
         }
       }
       return "";
    }

    /**
     * DistinguishedName is a comma-separated header list resolved the same way as the login.
     */
    private String getLDAPDistinguishedName(ResourceBundle securityProperties, String encodingMethod)
    {
       String ldapParam = securityProperties.getString("DistinguishedName");
       return getHeaderValue(ldapParam, encodingMethod);
    }

    /**
     * Reads the token file named from the config directory plus the server name plus ".token". It
     * returns null when a path does not resolve, when the file is outside that directory, or when
     * any IOException occurs; the stream is closed in finally.
     */
    private String getTrustToken(WebIServerSession currSession)
    {
      int byteLen;
      byte [] byteArray;
      FileInputStream fis = null;
      String tokenString = null;

      try
      {
         String serverConfigFileDir = _appContext.getConfigParameter("serverConfigFilesDefaultLocation");
         StringBuffer tmpFileName = new StringBuffer();
         tmpFileName.append(serverConfigFileDir);
         tmpFileName.append(currSession.getServerName());
         tmpFileName.append(".token");

         // The reference path, the directory plus ".token", fixes the folder the token file must
         // sit in. For example, directory "/cfg/" and server "s1" give "/cfg/s1.token", whose
         // folder matches "/cfg/.token". A server name with path segments that lead elsewhere
         // fails the check.
         String realFileName = _appContext.getRealPath(tmpFileName.toString());
         String referenceFileName = _appContext.getRealPath(serverConfigFileDir + ".token");
         if (realFileName != null && referenceFileName != null
             && isInSameFolder(new File(realFileName), new File(referenceFileName)))
         {
            File tokenFile = new File(realFileName);
            // The buffer is sized from the file length cast to int, and the loop keeps reading
            // until that many bytes are filled.
            byteLen = (int)tokenFile.length();
            fis = new FileInputStream(tokenFile);
            byteArray = new byte[byteLen];
            int currPos = 0;
            while (currPos < byteLen)
            {
               currPos += fis.read(byteArray, currPos, byteLen - currPos);
            }
            // The bytes are decoded with Java's UnicodeLittle charset, UTF-16 in little-endian
            // order.
            tokenString = new String(byteArray, "UnicodeLittle");
         }
      }
      catch (IOException e1)
      {
      }
      finally
      {
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch (IOException e2)
            {
            }
         }
      }

      return tokenString;
    }

    /**
     * Compares the canonical parent folders, which resolves ".." segments and links. A path
     * without a parent yields false. getCanonicalFile may throw IOException, which getTrustToken
     * treats as no token.
     */
    private static boolean isInSameFolder(File file, File reference) throws IOException
    {
      File folder = file.getAbsoluteFile().getParentFile();
      File base = reference.getAbsoluteFile().getParentFile();
      return folder != null && base != null
             && folder.getCanonicalFile().equals(base.getCanonicalFile());
    }

    /**
     * Treats authMode as a bit in the mask of available modes. For example, with a mask of 6, mode
     * 2 gives 2 & 6 = 2 and is enabled, while mode 8 gives 8 & 6 = 0 and is not.
     */
    private boolean isAuthModeEnabled(WebIServerSession sess, int authMode) throws WebAppException
    {
      int intAuthModes =  _appContext.getAppSessionManager().getAvailableAuthModes(sess);
      return (0 != (authMode & intAuthModes));
    }


   /**
    * Returns null when the preferences cannot be loaded or are absent; otherwise it returns the
    * stored value, which may itself be null.
    */
   private static String getDefaultPreference(String prefName)
   {
      Preferences dsp = null;
      try
      {
         dsp = PreferencesMgr.getInstance().getSysDefaultPreferences();
      }
      catch (PreferencesException pe)
      {
         return null;
      }

      if (dsp != null)
      {
         return dsp.getValue(prefName);
      }
      return null;
   }

   /**
    * Only the exact string "1" counts as granted; a null value or any other value means not
    * granted.
    */
   private static boolean isSysPreferenceGranted(String prefName)
   {
      String prefValue = getDefaultPreference(prefName);
      return prefValue != null && prefValue.equals("1");
   }
}
