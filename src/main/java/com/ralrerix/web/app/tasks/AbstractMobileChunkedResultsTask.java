package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.app.transforms.MobileChunkedAppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;

abstract class AbstractMobileChunkedResultsTask extends AbstractMobileResultsTask {

	/** Request key for the maximum result size the response is limited to. */
	private static final String PARAM_NAME_MAX_RESULT_SIZE = "maxResultSize";
	
	protected static final String PARAM_NAME_COMPRESSION_VERSION = "compressionVersion";
	
	/**
	 * Serializes the result; the maxResultSize request key optionally sets a custom maximum result size.
	 * 
	 * @throws TaskException if the maximum result size was exceeded */
	protected void serializeResult(BeanTaskRequestContext context, TaskOutput o) throws TaskException {
		MobileChunkedAppContext mobileAppContext = (MobileChunkedAppContext)
		                                           context.getWebBean().getBeanContext();
		
		// optionally set a custom maximum result size
		try	{
			// A missing or non-numeric value keeps the context's existing limit.
			int maxResultSize = Integer.parseInt(context.getRequestKeys().getValue(PARAM_NAME_MAX_RESULT_SIZE));	
			mobileAppContext.setMaxResultSize(maxResultSize);
		}catch(NumberFormatException nfe){
			// defaults cover this case
		}
		
		// The limit has to be set before serialization, because serialization is what records
		// whether it was exceeded.
		super.serializeResult(context, o);
		
		// check to see if the max result size was breached		
		if(mobileAppContext.maxResultSizeExceeded() == true){
			ResultSetBean rsb = (ResultSetBean)context.getWebBean();
			// Used in the error text when the message ID cannot be read.
			String messageID = "(unknown)";
			
			try{
				messageID = rsb.getMessageID();
			}catch(WebBeanException wbe){
				// don't worry about it here
			}
			
			String excptMsgStr = ErrorMsgLib.getAndFormatString(rsb.getSessionInfo().getDisplayLocale(),  
					-2147205000, new String[] {	messageID , String.valueOf(mobileAppContext.getMaxResultSize())}); 	
			
			// The error text contains the message ID and the limit that was in force.
			throw new TaskInternalException(-2147205000, excptMsgStr);
		}
	}
	
	void checkTransformException(MobileChunkedAppContext appContext) throws TaskConfigurationException{
		if(appContext.getTransformException() != null){
			throw new TaskConfigurationException(appContext.getTransformException());
		}
	}	
	
	/**
	 * Returns defaultValue when the key is absent or not an integer.
	 */
	protected int getParameter(RequestKeys rk, String parameterName, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(rk.getValue(parameterName));
		} catch (NumberFormatException e) {}
		return value;
	}

}
