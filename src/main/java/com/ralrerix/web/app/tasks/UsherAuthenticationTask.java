package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.utils.usher.AuthUtils;
import com.ralrerix.web.app.utils.usher.EnumUsherRequest;
import com.ralrerix.web.app.utils.usher.UsherGetScanStatusRequest;
import com.ralrerix.web.app.utils.usher.UsherLogoutRequest;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * <p>
 * Task to authenticate Usher requests. Other than the traditional info that {@link MobileAppLoginTask} requires,
 * this task takes an Usher access token, or obtains one from the Usher scan status when none is given.
 * 
 */
public class UsherAuthenticationTask extends MobileAppLoginTask implements EnumUsherRequest {
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.UsherAuthenticationTask";

	/**
	 * <p>
	 * <b>Parameter "pollOnly":</b><br>
	 * 
	 * if set to true, will only return polling status of whether device has scanned the qr code
	 * 
	 * @default Boolean.FALSE
	 */
	private static final String PARAM_NAME_POLL_ONLY = "pollOnly";

	/**
	 * <p>
	 * <b>Parameter "u":</b><br>
	 * 
	 * specifies whether usher app is installed on the device
	 * 
	 * @default "0"
	 */
	private static final String PARAM_NAME_USHER_APP_INSTALLATION_STATUS = "u";
	
	/**
	 * <p>
	 * <b>Parameter "at":</b><br>
	 * 
	 * specifies the access token to use for the login
	 * 
	 * @default ""
	 */
	private static final String PARAM_NAME_ACCESS_TOKEN = "at";

	
	/**
	 * <p>
	 *   <b>Parameter "orgID":</b><br>
	 *   
	 *   specifies the orgID (dynamic) to use if getting accessToken from usher
	 *   
	 *   @default ""
	 */
	private static final String PARAM_NAME_ORG_ID = "orgID";
	
	/**
	 * value of parameter "u" when the usher app is installed on the device
	 */
	private static final String APP_IS_INSTALLED = "1";
	/**
	 * value of parameter "u" when the usher app is not installed
	 */
	private static final String APP_IS_NOT_INSTALLED = "0";
		
	/**
	 * meta data for poll only
	 */
	protected TaskParameterMetadata pollActionParam = null;

	/**
	 * metadata for usher app installed or not
	 */
	protected TaskParameterMetadata usherInstallStatusParam = null;
	
	/**
	 * metadata for access token
	 */
	protected TaskParameterMetadata accessTokenParam = null;

	
	/**
     * metadata for orgID
     */
    protected TaskParameterMetadata orgIdParam = null;

	private String checkTheLogsMsg;
    
	/**
	 * Default constructor -- constructs task and initializes task parameter metadata.
	 */
	public UsherAuthenticationTask() {
		pollActionParam = addParameterMetadata(PARAM_NAME_POLL_ONLY, "if set to true, will only poll - won't attempt to make a session ", false, "false");
		usherInstallStatusParam = addParameterMetadata(PARAM_NAME_USHER_APP_INSTALLATION_STATUS, "specifies whether or not usher app is installed on device ", false, APP_IS_NOT_INSTALLED);
		accessTokenParam = addParameterMetadata(PARAM_NAME_ACCESS_TOKEN, "Usher access token", false, "");
		orgIdParam = addParameterMetadata(PARAM_NAME_ORG_ID, "Usher network ID, so Iserver can create session using this dynamic org id.",false, "");
	}

	@Override
	public void processRequest(TaskRequestContext inRequestContext, TaskOutput inTaskOutput) throws TaskException {
		RequestKeys requestKeys = inRequestContext.getRequestKeys();
		
		String pollActionString = this.pollActionParam.getValue(requestKeys);
		if (StringUtils.isEmpty(pollActionString)) {
			pollActionString = "false";
		}
		// Boolean.valueOf accepts only "true" in any case; any other value, such as "1" or "yes",
		// means no polling.
		boolean pollOnly = Boolean.valueOf((pollActionString)).booleanValue();
		// Only the exact value "1" counts as installed. A missing value, "0" or anything else
		// takes the path that reads the token from the scan status.
		boolean usherInstalled = StringUtils.isEqual(this.usherInstallStatusParam.getValue(requestKeys), APP_IS_INSTALLED);
		//accessToken could change if we don't use the provided one, so don't make it final and assign later
		String accessToken = null, status = null, accessPoint = "", context = "";
		// was the token provided by the caller? If not, it is obtained from usher
		boolean tokenProvided = false;
		
	    // The message is built before the try block so that every failure path below reports the
	    // same text.
	    Messages messages = ((AppTaskRequestContext)inRequestContext).getAppContext().getMessages();
		this.checkTheLogsMsg = getDescriptor(messages, 640) + " " + getDescriptor(messages, 751);
	    
		//Get root block
		Block resultBlock = inRequestContext.getRootBlock("LoginTaskData", inTaskOutput.getPrimaryContent(true));	
		String userName = "", message = "";
		
	    WebIServerSession cxn = WebObjectsFactory.getInstance().getIServerSession();
	    
		try {
			accessToken = this.accessTokenParam.getValue(requestKeys);
			final String orgId = this.orgIdParam.getValue(requestKeys);
			// A token comes from one of two places. A caller-supplied token is validated and
			// treated as success at once; otherwise it is read from the scan status of the Usher
			// session.
			if (StringUtils.isEmpty(accessToken)) {
				//no token provided, let usher have it
				if (usherInstalled) {
					// When the app is reported as installed, the scan-status fallback is not used
					// and a missing token is an error.
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "Usher App installed on device and token was not provided. Must provide token.");
					throw new TaskInternalException(-2000005,this.checkTheLogsMsg);	
				}
				//grab token from usher
				String usherSessionState = (String) inRequestContext.getContainerServices().getSessionAttribute("usherSession");
				// The state is the one UsherQRCodeTask stores under "usherSession". Without it no
				// Usher session exists and the request ends with status 401.
				cxn.getUsherSessionHelper().populate(usherSessionState);
				if (StringUtils.isEmpty(cxn.getUsherSessionHelper().getUsherSession())) {
					final TaskException e = new TaskException("Unable to authenticate - Usher session has not been established. Please obtain QR code first.");
					e.setStatusCode(401);
					e.setTaskErrorCode(-2000005);
					throw e;
				}
				UsherGetScanStatusRequest scanStatusRequest = new UsherGetScanStatusRequest(cxn.getUsherSessionHelper());
				scanStatusRequest.executeStringContentType();
				// While the device has not scanned yet, the access token may be empty. Only the
				// status and message are reported then.
				status = scanStatusRequest.getStatus();
				message = scanStatusRequest.getMessage();
				accessToken = scanStatusRequest.getAccessToken();
				// An empty status becomes "taskFailed", so the result block always carries a
				// status and the login branch below is skipped.
				if (StringUtils.isEmpty(status)) {
					status = "taskFailed";
				}
				if (StringUtils.isNotEmpty(accessToken)) {
					inRequestContext.getContainerServices().setSessionAttribute("usherLogin", accessToken);
				}
			} else {
				//bad token stops the request here
				if (!AuthUtils.isValidSimpleString(accessToken)) {
					// A rejected caller token gets the same 401 status and task error code as a
					// missing Usher session.
					final TaskException e = new TaskException("Unable to authenticate - invalid access token.");
					e.setStatusCode(401);
					e.setTaskErrorCode(-2000005);
					throw e;
				} else {
					status = "success";
					//caller provided the token
					tokenProvided = true;
				}
			}
			// This is written for both polling and login. buildSessionResponseOutput later sets
			// "success" again on the same block.
			resultBlock.setOrCreateProperty("status", "String", status);
			if (StringUtils.isNotEmpty(message)) {
				resultBlock.setOrCreateProperty("message", "String", message);
			}
			// With pollOnly, only status and message are returned and no session is made, even on
			// success.
			if (!pollOnly) {
				//don't try to login again if still not logged in (i.e. still polling).
			     if (StringUtils.isEqualIgnoreCase(status, "success")) {
			    	// The identity comes from the access token, so the user name and password stay
			    	// blank. Auth mode 1 is checked here, and the session is switched to token
			    	// mode while it is configured.
			    	userName = "";
			    	accessPoint = "";
			     	String password = "";
					checkForRequiredParameters(requestKeys);
					String serverName = fixNulls(this.serverTaskParam.getValue(requestKeys));
					String projectId = fixNulls(this.projectTaskParam.getValue(requestKeys));
					try {
						// The project ID arrives URL-encoded and is decoded before the session is
						// configured with it.
						projectId = WebURLDecoder.decode(projectId, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					int nsPort = this.portTaskParam.getIntValue(requestKeys);
					checkAuthParameters(serverName, nsPort, projectId, "", password, 1);
					configureWebIServerSession(inRequestContext, cxn, serverName, nsPort, projectId, "", password, 1, accessPoint, accessToken, orgId);
					if (!isAuthModeEnabled(inRequestContext, cxn)) {
						Locale locale = null;
						if ((WebObjectsFactory.getInstance() != null) && (WebObjectsFactory.getInstance().getIServerSession() != null)) {
							locale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
						}
						throw new TaskException(ErrorMsgLib.getAndFormatString(locale, -2147216965));
					}
					// The session is checked before output is built, so the user info is read from
					// a live session.
					checkSession(inRequestContext, cxn, true);
					buildSessionResponseOutput(inTaskOutput, inRequestContext, cxn, accessToken);
					try {
						// Logout is pushed only for tokens taken from the scan status; a caller's
						// own token is left alone. A failed logout does not undo the login.
						if (!tokenProvided) {
							//always push logout when not using client's token
							new UsherLogoutRequest(cxn.getUsherSessionHelper(), accessToken).executeStringContentType();
						}
					} catch (TaskException e) {
						/* 
						 * Eat this exception here. If we couldn't clear the usher session, it's probably either expired or 
						 * individual accounts is off, so we'll get it on the next re-init
						 */
					}
			     }
			}
		} catch (WebObjectsException e) {
	      throw new TaskException(e);
		}
	}

	private String fixNulls(final String param) {
		// Null becomes "", so the server name and project ID passed on are never null.
		return param != null ? param : "";
	}
	
	/**
	 * Builds the returned response with the user information of the logged-in session.
	 * 
	 * @param inTaskOutput
	 * @param requestContext
	 * @param session
	 * @param accessToken
	 * @throws TaskException
	 */
	private void buildSessionResponseOutput(TaskOutput inTaskOutput, final TaskRequestContext requestContext, final WebIServerSession session, final String accessToken) throws TaskException {
		// Getting root block
		Block resultBlock = requestContext.getRootBlock("LoginTaskData", inTaskOutput.getPrimaryContent(true));
	
		final boolean bRecursively = true;
		try {
			final WebObjectInfo userInfo = session.getUserInfo(bRecursively);
			
			String userGuid = userInfo.getID();
			String userDisplayName = userInfo.getDisplayName();

			resultBlock.setOrCreateProperty("userGuid", "String", userGuid);
			resultBlock.setOrCreateProperty("userDisplayName", "String", userDisplayName);
			resultBlock.setOrCreateProperty("status", "String", "success");			
			if (29 == session.getApplicationType()) {
				resultBlock.setOrCreateProperty("iSession", "String", session.getSessionID(false));
			}
		} catch (WebObjectsException e1) {
			throw new TaskInternalException(e1);
		}
		
		configure(resultBlock, requestContext, session);		
	}

	@Override
	protected void configureWebIServerSession(TaskRequestContext requestContext, WebIServerSession cxn,
			String serverName, int nsPort, String proj, String projName,
			String userName, int authMode, String context,
			String authToken) throws TaskException {
		// Forwards with an empty org ID so that this path also ends in token-based configuration.
		configureWebIServerSession(requestContext, cxn, serverName, nsPort, proj, projName, userName, authMode, context, authToken, "");
	}

	/**
	 * Configures the session for access token authentication.
	 */
	@Override
	protected void configureWebIServerSession(final TaskRequestContext requestContext, WebIServerSession cxn, String srv, int nsPort, String proj, String projName, String userName, int authMode, String context, String authToken,
			String orgId) throws TaskException {
		// The token is the session's access token (sent with authentication mode 256), not its client id.
		super.configureWebIServerSession(requestContext, cxn, srv, nsPort, proj, projName, userName, 1, context, null, orgId);
		// These setters run after the superclass call, which got auth mode 1 and a null token, so
		// mode 256 and the real token are what the session keeps.
		cxn.setAuthMode(256);
		cxn.setAccessToken(authToken);
		cxn.setOrgID(orgId);

		RequestKeys requestKeys = requestContext.getRequestKeys();
		int applicationType = this.applicationTypeTaskParam.getIntValue(requestKeys);
		// Only application type 34 from the request is applied; other values leave the session's
		// type unchanged.
		if (34 == applicationType) {
			cxn.setApplicationType(applicationType);
		}

		try {
			// The returned ID is discarded; the call is made so that a WebObjectsException
			// surfaces here as a TaskInternalException.
			cxn.getSessionID();
		} catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}
		
	}
	
	private String getDescriptor(Messages messages, int id) {
		// The key is "mstrWeb." plus the id, e.g. 640 gives "mstrWeb.640".
		StringBuilder idBuilder = new StringBuilder("mstrWeb.");
		idBuilder.append(id);
		return messages.getString(idBuilder.toString());
	}
}
