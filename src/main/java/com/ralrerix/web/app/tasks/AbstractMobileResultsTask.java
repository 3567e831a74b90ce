package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskInternalException;

/**
 * Abstract base class for {@link BeanTask}s using the mobile state 
 * parameter and managing result set/report instances.
 * <p>
 * Mainly responsible for duplicating messages and creation of result set instances.
 */
abstract class AbstractMobileResultsTask extends BeanTask {
	
	/**
	 * Returns whether or not this request has a non-empty mobile state parameter.
	 */
	protected boolean hasMobileState(RequestKeys rk){
		// Both null and empty values count as having no mobile state.
		if (StringUtils.isNotEmpty(rk.getValue(getStateParameter()))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the request key parameter name for the mobile state
	 * @return Mobile applications state parameter name. 
	 */
	abstract String getStateParameter();
	
	/**
	 * Duplicates and executes a message and returns the result set instance.
	 * <p>
	 * Tries up to 2 times if the caught exception is a recoverable error.
	 * Throws a recoverable exception if duplication failed.
	 * <p>
	 * Generic version working with {@link WebResultSetInstance}s for both report and RW. Implementation has to 
	 * implement {@link #getInitialInstance(String, int, WebObjectsFactory)} and 
	 * {@link #getNewInstanceForDuplicatedMessage(String, int, WebObjectsFactory, RequestKeys)}
	 * to proceed with the duplicated mechanism.
	 * @param duplicationSource the message to duplicate
	 * @param instanceID passed on to the instance creation methods
	 * @param webObjectsFactory the factory of the session
	 * @param rk the request keys
	 * @return the result set instance of the duplicated message
	 * @throws WebObjectsException if message duplication and result set creation failed 
	 */
	protected WebResultSetInstance duplicateMessageAndWaitForResult(String duplicationSource, int instanceID, WebObjectsFactory webObjectsFactory, RequestKeys rk) 
			throws WebObjectsException, TaskInternalException {
		WebResultSetInstance resultsSetInstance = null;
		// Attempt the duplicate retryNumber times, re-throwing the exception if it is not recoverable
		int retryNumber = 2;
		// At most two attempts; a successful pass leaves the loop at the break.
		while(retryNumber > 0){
			try{
				// Setup the initial instance.
				WebResultSetInstance instance = null;	
				// Each retry builds a fresh initial instance instead of reusing the failed one.
				instance = getInitialInstance(duplicationSource, instanceID, webObjectsFactory);
				
				// set minimal result flag
				AnswerPromptsTask.setMinimalResultFlag(instance);
				
				// -1: no maximum wait
				instance.setMaxWait(-1);
				
				instance.pollStatus();
				
				String duplicationID = duplicationSource;
				
				// Only inbox messages are duplicated; otherwise the source ID is used as it is for
				// the new instance.
				if (isContainingInboxMessage(instance)) {
					// Duplicate the inbox message
					duplicationID = webObjectsFactory.getInboxSource().duplicateMessage(duplicationSource, 0);
				} 

				resultsSetInstance = getNewInstanceForDuplicatedMessage(duplicationID, instanceID, webObjectsFactory, rk);
				
				resultsSetInstance.pollStatus();
		
				break;
			}catch(WebObjectsException woe){
				retryNumber--;
				int errorCode = woe.getErrorCode();
				// This error is not re-tryable.
				if(errorCode != -2147468971 && errorCode != -2147206852 && errorCode != -2147467398){
					throw woe;
				}
				// No more retries left.  Throw the exception accordingly.
				if(retryNumber == 0){
					String excptMsgStr =ErrorMsgLib.getAndFormatString(webObjectsFactory.getIServerSession().getDisplayLocale(),-2147204990); 
					throw new TaskInternalException(-2147204990, excptMsgStr);
				}
			}
		}
		
		return resultsSetInstance;
	}
	
	/**
	 * @param instance a report or document instance
	 * @return whether the instance's message is saved in the inbox
	 * @throws WebObjectsException
	 */
	private boolean isContainingInboxMessage(WebResultSetInstance instance)
			throws WebObjectsException {
		if (instance instanceof WebReportInstance){
			return ((WebReportInstance)instance).getMessage().isSavedInInbox();
		}
		else if (instance instanceof RWInstance){
			return ((RWInstance)instance).getMessage().isSavedInInbox();
		}
		// Only report and document instances are handled; any other type stops the duplication
		// with an unchecked exception.
		throw new IllegalArgumentException("Not supported WebResultSetInstance type for RalreRix Mobile.");
	}

	/**
	 * Called in <code>duplicateMessageAndWaitForResult(String, int, WebObjectsFactory, RequestKeys)</code>
	 * to retrieve the initial instance.
	 * @param duplicationSource
	 * @param instanceID
	 * @param webObjectsFactory
	 * @return the initial instance
	 * @throws WebObjectsException
	 */
	protected abstract WebResultSetInstance getInitialInstance(
			String duplicationSource, int instanceID,
			WebObjectsFactory webObjectsFactory) throws WebObjectsException;

	/**
	 * Called in <code>duplicateMessageAndWaitForResult(String, int, WebObjectsFactory, RequestKeys)</code>
	 * to retrieve result set instance from the newly duplicated message.
	 * @param duplicationSource
	 * @param instanceID
	 * @param webObjectsFactory
	 * @param rk
	 * @return the result set instance of the duplicated message
	 * @throws WebObjectsException
	 */
	protected abstract WebResultSetInstance getNewInstanceForDuplicatedMessage(
			String duplicationSource, int instanceID,
			WebObjectsFactory webObjectsFactory, RequestKeys rk)
			throws WebObjectsException;
}
