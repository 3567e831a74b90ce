package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.SubscriptionBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * This class facilitates creating a subscription
 * and editing the properties of a subscription.
 *
 */
public class MobileUpdateSubscriptionTask extends AbstractMobileSubscriptionTask {
  
  /**
   * Executes the task and processes the given request.
   * @param context A TaskRequestContext object that specifies the
   *            context for executing the task.
   * @param output A TaskOutput object that holds the output of the task.
   * @exception TaskRequestMalformedException If the I-Server session
   *            cannot be obtained.
   * @exception TaskException If the task was interrupted by a
   *            recoverable error.
   */
  public void processRequest(TaskRequestContext context, TaskOutput output)
      throws TaskException
  {
    // extract the request keys from the request context
    BeanTaskRequestContext taskContext =
      (BeanTaskRequestContext) context;

    RequestKeys keys = taskContext.getRequestKeys();

    checkForRequiredParameters(keys);

    // The check comes before any bean work so a missing session is reported as a malformed
    // request, not as a bean failure.
    if (taskContext.getWebIServerSession("sessionState", null) == null)
    {
      throw new TaskRequestMalformedException(
          "Unable to obtain I-Server session.");
    }

    // we need to make sure all the info has first been prepared on the first 
    // time, we will try to prompt
    // when executing the second time (with <events> parameter), we must 
    // re-create the bean so that we can collect the
    // whole subscription's information (that includes the recipients altered)
    // before saving the data into the bean.
    prepareRequestKeys(taskContext);

    // The bean has to be prepared from the request keys set up just above before collectData() can
    // read the subscription.
    prepareBean(taskContext);

    SubscriptionBean subsBean = (SubscriptionBean) taskContext.getWebBean();
    
    try {
      subsBean.collectData();
    } catch (WebBeanException e) {
      // Bean failures are passed on as internal errors rather than malformed-request errors.
      throw new TaskInternalException(e);
    }
    
    subsBean.setName(keys.getValue("beanName"));
    // The delivery mode is forced to 128 on every request, overriding whatever the bean collected.
    subsBean.setDeliveryMode(128);

    // If prompt XML exists, we need to show the Prompt HTML page to prompt
    // user for information.
    //
    // It should be noted that the handleEvent step is skipped during the 
    // 1st execution in case we need to prompt the user.
    // If we know we need to prompt the user, it means that during the previous
    // prepareRequestKeys step, we didn't have enough information
    // to restore the bean to the state before.
    //
    if (subsBean.getXMLStatus() == 6) {
      // Status 6 with no 'events' key is the first pass: the prompt page is shown and handleEvent
      // is skipped, so nothing is saved yet.
      if (keys.getValue("events") == null) {
        // we need to prompt the user
        try {
          preparePromptXML(subsBean, output, keys, taskContext);
        } catch (MSTRCheckedException e) {
          throw new TaskInternalException(e);
        }
      } else {
        // the user has just done some work in the Prompt HTML(or not ?) page...
        // move on to handle the event logic
        // based on the user's input
        handleEvent(taskContext);
        
        // get the updated bean with all the newly altered subscription info
        collectData(taskContext);
        
        // The answers may unlock further prompts; the status is checked again on the bean already
        // held, after collectData().
        if (subsBean.getXMLStatus() == 6) {
          // there is another prompt to display (if that's true, the response should have been handled by the base bean task)
          // note: need to re-create the bean, because the prompt XML is not dynamic (as the answers are submitted, prompt xml is not updated),
          // so we have to re-create the bean, and re-populate xmlObjects before showing the Prompt HTML page again
          try {
            // The bean is rebuilt because its prompt XML does not change as answers are submitted,
            // so reusing it would show the old prompts.
            prepareBean(taskContext);
            // The reference must be refreshed; the old bean object no longer matches the context
            // after prepareBean.
            subsBean = (SubscriptionBean) taskContext.getWebBean();
            subsBean.collectData();
            preparePromptXML(subsBean, output, keys, taskContext);
          } catch (MSTRCheckedException e) {
            throw new TaskInternalException(e);
          }
        }
      }
    } else {
      // since there are no prompt XML, we just need to handle the event logic
      handleEvent(taskContext);
      
      // get the updated bean with all the newly altered subscription info
      collectData(taskContext);
    }
  }  
}
