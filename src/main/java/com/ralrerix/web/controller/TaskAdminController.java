package com.ralrerix.web.controller;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.platform.ContainerServices;

public class TaskAdminController implements AppController
{    
	private TaskProcessorController taskProcInst;
	private TaskViewerController taskViewerInst;

	private String baseURL;	

	public TaskAdminController() {
		taskProcInst = null;
		taskViewerInst = null;
	}

    public void initializeApp(ContainerServices cs)
    {        
        // Bound under its own key, separate from the TaskProcessor and TaskViewer keys it looks
        // up.
        ObjectRegistry.getInstance().bind("com.ralrerix.web.controller.AppController.TaskAdmin", this);
        
        initializeTaskInstances(cs);
        
        if (cs.getInitParameter("servletDeploymentName") != null) {
            baseURL = cs.getInitParameter("servletDeploymentName");
        }
    }
    
    private void initializeTaskInstances(ContainerServices cs){
	      // Both controllers must already be in the registry when this runs. The references are
	      // taken once and never refreshed, and processRequest and getPage call them without a
	      // null check.
	      taskProcInst = (TaskProcessorController)ObjectRegistry.getInstance()
	      	.lookup("com.ralrerix.web.controller.AppController.TaskProcessor");
	      taskViewerInst = (TaskViewerController)ObjectRegistry.getInstance()
	      	.lookup("com.ralrerix.web.controller.AppController.TaskViewer");    	
    }
    
    /**
     * Create a new request state object, to be used in the processRequest() call
     * 
     * @return new request state object
     */
    public RequestState newRequestState()
    {
    	TaskProcessorRequestState rs = new TaskProcessorRequestState();
    	// Marks requests coming through this controller as ADMIN-invoked. getPage casts the state
    	// back to TaskProcessorRequestState, so it only accepts states created here.
    	rs.setTaskInvoker(TaskProcessor.TaskInvoker.ADMIN);
    	return rs;
    }
    
    /**
     * Process a request.
     * 
     * @param state - RequestState object to be used to carry request data to the request processor.
     * @return True if successfully processed the request. False if there is any error. 
     */
    public boolean processRequest(RequestState state)
    {
    	return taskProcInst.processRequest(state);
    }
    
    /**
     * Returns the page from the task viewer if processing ended with status 303 (See Other),
     * otherwise from the task processor.
     * 
     * @param state - RequestState to be used to process the request
     * @return String to be sent to the client.
     */
    public String getPage(RequestState state)
    {
    	// A 303 status set during processing hands page rendering to the task viewer instead of
    	// the processor.
    	if(((TaskProcessorRequestState)state).getProcessRequestStatusCode() == 303)
    		return taskViewerInst.getPage(state);
    	else
    		return taskProcInst.getPage(state);
    }
    
    /**
     * This implementation does nothing.
     *
     * @param e - The exception to report to the user
     */
    public void errorAfterRedirect(RequestState state, Exception e)
    {
    }
    
    /**
     * Returns the servlet deployment name set in the init parameters.
     *
     * @param cs - ContainerServices to the request
     * @return The base URL (to the servlet) for this request, or null
     */
    public String getBaseURL(ContainerServices cs)
    {
        return baseURL;
    }
    
    /**
     * Return an instance of a ExternalSecurity object that can be used by the security code
     * to gain access to this apps resources without needing an open session.
     *
     * @return ExternalSecurity, or null if app doesn't support external access
     */
    public ExternalSecurity newExternalSecurity()
    {
    	return null;
    }
    
    /**
     * Releases the task controller instances.
     * The implementation can assume that no processRequest calls are pending.
     */
    public void terminateApp()
    {
    	// After termination, processRequest and getPage can no longer reach the task controllers.
    	taskProcInst = null;
    	taskViewerInst = null;
    }    

}
