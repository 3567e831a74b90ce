/*
 * Checks Usher connection settings supplied in a request by passing them to UsherConfigValidation,
 * then returns the task's default output. When the submitted token equals the fixed mask string,
 * only the server URL and app ID are validated; otherwise all four values are. A connection
 * failure is rethrown as a TaskInternalException that keeps its error code and cause.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.usher.UsherConfigValidation;
import com.ralrerix.web.app.utils.usher.UsherConnectionException;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Task to test usher configuration. The usher connection is established using the parameters provided.
 */
public class ValidateUsherConfigTask extends AbstractAppTask {

	// Task description
	private static final String TASK_DESC = "This task validate the fields used in the Usher configuration. It includes server URL, org ID, app ID, security token.";
	
	// Parameter names
	private static final String SERVER_URL_PARM_NAME = "serverURL";
	private static final String ORG_ID_PARM_NAME = "orgID";
	private static final String APP_ID_PARM_NAME = "appID";
	private static final String SECURITY_TOKEN_PARAM_NAME = "securityToken";
	
	// Parameter metadata
    private TaskParameterMetadata servUrlParam;
    private TaskParameterMetadata orgIdParam;
    private TaskParameterMetadata appIdParam;
    private TaskParameterMetadata securTokenParam;
    	    
	/**
	 * All four parameters are optional with no default, so any of them may arrive as null and is
	 * passed on unchanged.
	 */
	public ValidateUsherConfigTask() {
		super(TASK_DESC);
		// add task parameters
		servUrlParam = addParameterMetadata(SERVER_URL_PARM_NAME,
				"The usher server URL", false, null);
		orgIdParam = addParameterMetadata(ORG_ID_PARM_NAME, "The OrgID value",
				false, null);
		appIdParam = addParameterMetadata(APP_ID_PARM_NAME, "The AppID value",
				false, null);
		securTokenParam = addParameterMetadata(SECURITY_TOKEN_PARAM_NAME,
				"The security token value", false, null);
	}

	/**
	 * Task handler method
	 * 
	 * @param taskRequestContext
	 * @param output
	 * @throws TaskException
	 */
	public void processRequest(TaskRequestContext taskRequestContext,
			MarkupOutput output) throws TaskException {
		RequestKeys rk = taskRequestContext.getRequestKeys();
		String serverURL = servUrlParam.getValue(rk);
		String orgID = orgIdParam.getValue(rk);
		String appID = appIdParam.getValue(rk);
		String securToken = securTokenParam.getValue(rk);
		 // The cast requires the request context to be an AppTaskRequestContext, whose application
		 // context the validator is built from.
		 UsherConfigValidation connection =
				 new UsherConfigValidation(((AppTaskRequestContext)taskRequestContext).getAppContext());

		try{
			// a masked token means the stored one is kept
			if(StringUtils.isNotEqual(securToken , "*******************************************************************")){
				connection.validateUsherConfig(serverURL,orgID,appID,securToken);
			}else{
				connection.validateUsherConfig(serverURL,appID);
			}
		} catch (UsherConnectionException e) {
			TaskInternalException internalError =
					new TaskInternalException(e.getErrorCode(), e.getMessage());
			// initCause attaches the original exception, since the constructor takes only the code
			// and message.
			internalError.initCause(e);
			throw internalError;
		}

		// Reached only when validation did not throw, so the normal task output signals success.
		super.processRequest(taskRequestContext, output);
	}
}
