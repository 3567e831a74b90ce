/*
 * Sends a notify-me call to the Usher server for the app's active session and writes the server's
 * reply into the task output. The Usher session state is read from the container's session
 * attribute "usherSession", merged with the request keys, used for the request, and then written
 * back so later Usher tasks sharing that attribute see the updated state. Failures are logged and
 * turned into task exceptions carrying a localized message.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.usher.EnumUsherRequest;
import com.ralrerix.web.app.utils.usher.UsherNotifyMeRequest;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * <p>
 * <b>Task "UsherNotifyMeTask":</b><br>
 * Issues a "Notify Me", updating the Usher session with the proper calls.
 *
 *
 */
public class UsherNotifyMeTask extends AbstractAppTask implements EnumUsherRequest {

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.UsherNotifyMeTask";
	/**
	 * Default constructor.
	 */
	public UsherNotifyMeTask() {
		super("used to inform the usher server that a notification should be sent to the user device");
	}



	/**
	 * <p>Sends a notify-me request to the usher server and writes its result to the output.</p>
	 *
	 * @param requestContext
	 * @param taskOutput
	 * @throws TaskException
	 */
	public void processRequest(TaskRequestContext requestContext, TaskOutput taskOutput) throws TaskException {		
		UsherNotifyMeRequest request;
		
	    AppContext appContext = ((AppTaskRequestContext)requestContext).getAppContext();
	    
		try {
			RequestKeys requestKeys = requestContext.getRequestKeys();
			
			WebIServerSession cxn = appContext.getAppSessionManager().getActiveSession();
			
			String usherSessionState = (String)requestContext.getContainerServices().getSessionAttribute("usherSession");
			cxn.getUsherSessionHelper().populate(usherSessionState);
			// Request keys are applied after the stored state, so both sources reach the helper
			// before the request is built.
			cxn.getUsherSessionHelper().populate(requestKeys);
			// send the notify-me request and store the updated usher session state
			request =  new UsherNotifyMeRequest(requestKeys, cxn.getUsherSessionHelper());
			request.executeStringContentType();
			// Saved only after the request ran without throwing; on failure the attribute keeps
			// its earlier state.
			requestContext.getContainerServices().setSessionAttribute("usherSession", cxn.getUsherSessionHelper().getUsherSessionState());
			taskOutput.getPrimaryContent(true).append(request.getResult());
			
		} catch (TaskException te){
		    Messages m = appContext.getMessages();
		    String notifyErr = getDescriptor(m, 640) + " " + getDescriptor(m, 751);
		    TaskException e = null;
		    Integer code = te.getTaskErrorCode();
		    // A missing error code is treated as -2000005, so it lands in the default branch.
		    if (code == null) {
		    	code = Integer.valueOf(-2000005);
		    }
			switch (code) {
			case -2000007:
				e = new TaskInternalException(code.intValue(), notifyErr);
				break;
				
			// -2000006 rethrows the original exception, keeping its message; -2000007 and every
			// other code get the generic localized text.
			case -2000006:
				//keep the original exception and its message
				e = te;
				break;
				
			case -2000005:
			default:
				e = new TaskInternalException(-2000005, notifyErr);
				break;				
			}
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", te.getMessage(), te);
			}
			throw e;
		} catch (Exception e1) {
		    Messages m = appContext.getMessages();
		    String notifyErr = getDescriptor(m, 640) + " " + getDescriptor(m, 751);
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e1.getMessage(), e1);
			}
			throw new TaskInternalException(-2000005, notifyErr);
		} 
	}
	
	private String getDescriptor(Messages messages, int id) {
		// Message keys take the form "mstrWeb." plus the id, e.g. 640 gives "mstrWeb.640".
		StringBuilder idBuilder = new StringBuilder("mstrWeb.");
		idBuilder.append(id);
		return messages.getString(idBuilder.toString());
	}

}
