/*
 * Sets or clears the remember-me choice on the SSO service. processRequest first fills the active
 * session's usher helper from the container session attribute "usherSession" and from the request
 * keys. It then sends a remember or forget request and writes the helper's updated state back to
 * that attribute. Finally it appends the response result to the primary output. Failures are
 * logged and turned into TaskInternalException with a localized message, except a reset prompt,
 * which passes through unchanged.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.usher.EnumUsherRequest;
import com.ralrerix.web.app.utils.usher.UsherRememberMeRequest;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class UsherRememberMeTask extends AbstractAppTask implements EnumUsherRequest
{

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.UsherRememberMeTask";
	
	public static final String PARAM_NAME_RM = "rememberMe";
	private static String SSO_PATH_REMEMBER = "sso/remember_me";
	private static String SSO_PATH_FORGET = "samlsso/forget_me";
	
	private TaskParameterMetadata taskParamRememberme = addParameterMetadata(PARAM_NAME_RM, "Whether to remember the client for the next login", false, true);


	public UsherRememberMeTask() {
		super("sets user preference for remember me" );
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput out)
			throws TaskException {
		AppTaskRequestContext atContext = (AppTaskRequestContext) context;
		AppContext ac = atContext.getAppContext();
		try {
			RequestKeys reqKeys = context.getRequestKeys();
			WebIServerSession anSession = ac.getAppSessionManager().getActiveSession();
			String usherState = (String) context.getContainerServices()
					.getSessionAttribute("usherSession");
			anSession.getUsherSessionHelper().populate(usherState);
			anSession.getUsherSessionHelper().populate(reqKeys);

			String path = SSO_PATH_REMEMBER;
			// A false value, boxed as the cached Boolean.FALSE, selects the forget path; any other
			// value keeps the remember path.
			if(Boolean.FALSE == taskParamRememberme.getBooleanValue(reqKeys)){
				path = SSO_PATH_FORGET;
			}
			UsherRememberMeRequest resp = new UsherRememberMeRequest(
					reqKeys, anSession.getUsherSessionHelper(), path);
			resp.executeStringContentType();
            
			// The state is stored back only after the request succeeds; if execution throws, the
			// session attribute keeps its old value.
			usherState = anSession.getUsherSessionHelper().getUsherSessionState();			
			context.getContainerServices().setSessionAttribute("usherSession", usherState);
			out.getPrimaryContent(true).append(resp.getResult());
		} catch (TaskException e) {
			Messages messages = ac.getMessages();
			String errMsg = getDescriptor(messages, 640) + " " + getDescriptor(messages, 751);
			TaskException ex;
			Integer errCode = e.getTaskErrorCode();
			// A TaskException without a code is treated as an invalid user, so the switch below
			// never unboxes null.
			if (errCode == null){
				errCode = EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID;
			}
			switch (errCode) {
			// A reset prompt rethrows the original exception. A missing configuration keeps its
			// code but gets the generic message. Every other code becomes an invalid-user error.
			case EnumUsherRequest.MSTRUSHERAUTH_PROMPT_RESET:
				ex = e;
				break;
			case EnumUsherRequest.MSTRUSHERAUTH_NO_USHER_CONFIG:
				ex = new TaskInternalException(errCode, errMsg);
				break;
			default:
				ex = new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID, errMsg);
				break;
			}
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e.getMessage(), e);
			}
			throw ex;
		} catch (Exception e) {
			Messages messages = ac.getMessages();
			String errMsg = getDescriptor(messages, 640) + " " + getDescriptor(messages, 751);
			TaskException tie = new TaskInternalException(
					EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID, errMsg);
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e.getMessage(), e);
			}
			throw tie;
		}
	}

	/**
	 * This builds the message key from the id; for example, 640 gives "mstrWeb.640".
	 */
	private String getDescriptor(Messages messages, int id) {
		return messages.getString("mstrWeb."+id);
		
	}

}
