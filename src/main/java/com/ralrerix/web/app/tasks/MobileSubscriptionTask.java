package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.SubscriptionBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeMobileProperties;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Subscribes a report or document for mobile delivery, returning prompt XML again until the prompt
 * answers are valid.
 */
public class MobileSubscriptionTask extends AbstractMobileSubscriptionTask {
	private static final String PARAM_NAME_SESSION_STATE = "sessionState";

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		BeanTaskRequestContext brc = (BeanTaskRequestContext)context;
		RequestKeys requestKeys = brc.getRequestKeys();
		//throw an exception if the required request tags are missing from the request
		checkForRequiredParameters(requestKeys);
		
		//get the session state tag
		WebIServerSession webIServerSession = brc.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
		if (webIServerSession == null) {
			//there is not much we can do if we don't have a session instance
			throw new TaskRequestMalformedException(
						"Unable to obtain I-Server session.");
		}
		else {
			prepareRequestKeys(brc);
			prepareBean(brc);
			SubscriptionBean bean = setupSubscriptionBean(brc, requestKeys, webIServerSession); 
			try {
				bean.collectData();
			} catch (WebBeanException e) {
				throw new TaskInternalException(e);
			}
			// Status 6 is the prompt/error state. Without an events key the prompts go straight
			// back to the client.
			if(bean.getXMLStatus() == 6){
				String value = requestKeys.getValue("events");
				if (value == null) {
					// If there is an error, return prompt-related objs
					try {
						preparePromptXML(bean, output, requestKeys, brc);
					} catch (MSTRCheckedException e) {
						throw new TaskInternalException(e);
					}
				}else{
					// Event 1024001 is submitted before recollecting, and the bean name is reset
					// first to clear the previous error.
					requestKeys.add("evt", "1024001");
					//reset the bean, which will wipe out the 'error'
					bean.setName(requestKeys.getValue("beanName"));
					//(re)collect the data, promptless
					this.handleEvent(brc);
					this.collectData(brc);
					// Still status 6 means the answers were invalid, so a fresh bean is built from
					// the original parameters and the prompts are sent again.
					if(bean.getXMLStatus() == 6){
						//this is an invalid prompt answers error, most of the data will be intact in this case.
						//setup a new bean using the original request parameters
						try {
							prepareBean(brc);
							bean = setupSubscriptionBean(brc, requestKeys, webIServerSession);
							
							//collect the data again
							bean.collectData();
							
							//report back to the user, getting another set of prompt answers
							preparePromptXML(bean, output, requestKeys, brc);
						} catch (MSTRCheckedException e) {
							throw new TaskInternalException(e);
						}
					}else{
						//we got good prompt answers, so subscribe, report back with a subscription confirmation
						try {
							prepareSubscriptionXML(bean, output, brc);
						} catch (MSTRCheckedException e) {
							throw new TaskInternalException(e);
						}
					}
				}
			}else{
				//submit as an invalid answers event, then report back with a subscription confirmation
				requestKeys.add("evt", Integer.toString(256019));
				this.handleEvent(brc);
				this.collectData(brc);
				try {
					prepareSubscriptionXML(bean, output, brc);
				} catch (MSTRCheckedException e) {
					throw new TaskInternalException(e);
				}
			}
		}
	}
	
	private SubscriptionBean setupSubscriptionBean(BeanTaskRequestContext context, RequestKeys requestKeys, WebIServerSession webIServerSession) throws TaskRequestMalformedException, TaskInternalException {
		//(re)set the content of the subscription bean
		int objectType = Integer.parseInt(requestKeys.getValue("objectType"));
		String objectID = requestKeys.getValue("objectID"); 
		
		String beanName = null;
		if(objectType == 3)
			beanName = "ReportBean";
		else if(objectType == 55)
			beanName = "RWBean";
		else{
			throw new TaskRequestMalformedException("Invalid object type.");
		}
		
		SubscriptionBean bean = (SubscriptionBean)context.getWebBean();
		ResultSetBean rsBean = (ResultSetBean)BeanFactory.getInstance().newBean(beanName);
		rsBean.setSessionInfo(webIServerSession);
		rsBean.setObjectID(objectID);
		String messageID = requestKeys.getValue("messageID");
		// With a message ID present, stateID is required and must be numeric.
		if(messageID != null){
			rsBean.setMessageID(messageID);
			rsBean.setStateID(Integer.parseInt(requestKeys.getValue("stateID")));
		}
		try {
			bean.setContent(rsBean);
			// 128 = mobile delivery
			bean.setDeliveryMode(128);
			((WebSubscriptionDeliveryModeMobileProperties)bean.getSubscription().getDeliveryMode()).setOverwriteOlderVersion(true);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
		return bean;
	}
}
