/*
 * Base for save tasks. As the superclass registers each parameter, this class keeps the folder,
 * name, description, flags and message ID metadata by matching their names. getWebFolder reads the
 * folderID value from the request keys and loads that folder through the object source of the
 * cached bean's session, so it needs folderIDParam to have been registered first. processRequest
 * always throws, so subclasses must supply their own request handling.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ObjectBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * This is the common ancestor class for save tasks.
 */
public class AbstractSaveTask extends BeanTask
{	
	//======================================================
	// Task Parameter Names
	//======================================================
	public static final String PARAM_NAME_FOLDER_ID = "folderID";
	public static final String PARAM_NAME_REPORT_NAME = "objName";
	public static final String PARAM_NAME_REPORT_DESC = "objDesc";
	public static final String PARAM_NAME_SAVEAS_FLAGS = "saveAsFlags";
 
	//======================================================
	// Task Parameter Metadata
	//======================================================
	protected TaskParameterMetadata folderIDParam;
	protected TaskParameterMetadata nameParam;
	protected TaskParameterMetadata descParam;
	protected TaskParameterMetadata flagsParam;
  
	//======================================================
	// Methods
	//======================================================

	//-------------------------------------------------
	// Methods - From superclass
	//-------------------------------------------------

	protected void registerParameterMetadata(TaskParameterMetadata paramMetadata)
	{
		// The superclass registration runs first. Each name is then checked independently, and a
		// parameter whose name matches none of these is only registered by the superclass.
		super.registerParameterMetadata(paramMetadata);
		if(paramMetadata.getName().equals(PARAM_NAME_FOLDER_ID)) {folderIDParam = paramMetadata;}
		if(paramMetadata.getName().equals(PARAM_NAME_REPORT_NAME)) {nameParam = paramMetadata;}
		if(paramMetadata.getName().equals(PARAM_NAME_REPORT_DESC)) {descParam = paramMetadata;}
		if(paramMetadata.getName().equals(PARAM_NAME_SAVEAS_FLAGS)) {flagsParam = paramMetadata;}
		if(paramMetadata.getName().equals("msgID")) {msgIDParam = paramMetadata;}
	}

	/**
	 * Retrieve the folderID parameter as a WebFolder.
	 */
	protected WebFolder getWebFolder(RequestKeys requestKeys, ObjectBean cachedBean) throws TaskRequestMalformedException {
	    try
	    {
			// The factory comes from the cached bean's session info, so a bean with no session
			// info fails here with an IllegalStateException rather than a malformed-request error.
			WebObjectsFactory factory = getWebObjectsFactory(cachedBean);
	    	WebObjectSource source = factory.getObjectSource();
	    	// setFlags and getObject run under the source's lock, so another thread that also
	    	// synchronizes on this source cannot change its flags between the two calls.
	    	synchronized (source)
	    	{
	    		source.setFlags(cachedBean.getFlags());
	    		return (WebFolder) (source.getObject(folderIDParam.getValue(requestKeys), 8)); 
	    	}
  		}
	    catch (WebObjectsException e)
	    {
	      // A lookup failure is reported as a malformed request, with the underlying message
	      // appended.
	      throw new TaskRequestMalformedException("Cannot retrieve the parent folder based on its object id: " + e.getMessage());
	    }
  	}

	/**
	* Helper method to retrieve the web objects factory from the result bean.
	*/
	protected WebObjectsFactory getWebObjectsFactory(WebBean resultBean)
	{ 
		WebSessionInfo sessionInfo = resultBean.getSessionInfo();
		if (sessionInfo == null)
		{
			// An unchecked exception is thrown because a missing session on the result bean cannot
			// be traced back to a bad request parameter.
			throw new IllegalStateException("Null IServer session info.");
		}       
        return sessionInfo.getFactory();
	}
  
	/**
	* This task is no longer supported.
	*/
	public void processRequest(TaskRequestContext context, MarkupOutput output)
		throws TaskException
	{
	      throw new TaskConfigurationException("This method is deprecated and not supported anymore.");
	}
  
  
}
