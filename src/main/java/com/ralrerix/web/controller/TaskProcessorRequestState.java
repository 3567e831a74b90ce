/*
 * Carries one request into TaskProcessor.processRequest and back out to the caller. The caller
 * supplies the container services, the invoker role and, optionally, the request keys. The
 * processor writes back the outcome: generated output, completion flag, status code, error
 * message, task error code and whether compression was requested. A new instance starts in a
 * success state: status 200, not complete, USER invoker, binary serialization on, compression off.
 * If no request keys were set, they are built from the container services on first read.
 */
package com.ralrerix.web.controller;

import com.ralrerix.web.app.beans.HttpRequestKeys;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskStatusCodes;

public class TaskProcessorRequestState 
  implements RequestState, TaskStatusCodes 
{
  /***************************************************************************
   **
   ** Instance Variables
   **
   ***************************************************************************/
  
  private String processRequestErrorMessage;
  
  private int processRequestStatusCode;
  
  /**
   * An Integer so that null can mean no task error code. The failure path copies the
   * TaskException's code in unchanged, and that code may itself be null.
   */
  private Integer processRequestTaskErrorCode;
  
  /**
   * When a task completes the response, processRequest fills this only if it is still null, so
   * content set earlier survives. When the response is incomplete, the task output overwrites it.
   */
  private TaskOutput generatedContent;

  private ContainerServices containerServices;

  private RequestKeys requestKeys;

  /**
   * Defaults to USER. Unless a caller sets ADMIN, TaskProcessor's check requires the task to be in
   * the user category as well as registered.
   */
  private TaskProcessor.TaskInvoker taskInvoker = TaskProcessor.TaskInvoker.USER;

  private boolean requestIsComplete = false;

  private boolean serializeBinaryContent = true;

  private boolean compressionEnabled = false;

  
  
  /***************************************************************************
   **
   ** Constructors
   **
   ***************************************************************************/
  
  /**
   * Only constructor.
   * 
   */
  public TaskProcessorRequestState()
  {
    // Starts at 200 so a request counts as successful until processRequest records 449 for polling
    // or an error status. An error status is 500 when the exception reports 0.
    this.processRequestStatusCode = 200;
  }
  
  /***************************************************************************
   **
   ** Public Method(s)
   **
   ***************************************************************************/
  
  /* (non-Javadoc)
   * @see com.ralrerix.web.controller.RequestState#getContainerServices()
   */
  public ContainerServices getContainerServices()
  {
    return containerServices;
  }


  /**
   * @param containerServices The containerServices to set.
   */
  public void setContainerServices(ContainerServices containerServices)
  {
    this.containerServices = containerServices;
  }


  /* (non-Javadoc)
   * @see com.ralrerix.web.controller.RequestState#requestIsComplete()
   */
  public boolean requestIsComplete()
  {
    return this.requestIsComplete;
  }

  
  /**
   * @return Returns the processRequestErrorMessage.
   */
  public String getProcessRequestErrorMessage()
  {
    return processRequestErrorMessage;
  }
  
  
  /**
   * @param processRequestErrorMessage The processRequestErrorMessage to set.
   */
  public void setProcessRequestErrorMessage(String processRequestErrorMessage)
  {
    this.processRequestErrorMessage = processRequestErrorMessage;
  }
  
  
  /**
   * @return Returns the generatedContent.
   */
  public TaskOutput getGeneratedContent()
  {
    return generatedContent;
  }
  
  
  /**
   * @param generatedContent The generatedContent to set.
   */
  public void setGeneratedContent(TaskOutput generatedContent)
  {
    this.generatedContent = generatedContent;
  }
  
  
  /**
   * @return Returns the processRequestStatusCode.
   */
  public int getProcessRequestStatusCode()
  {
    return processRequestStatusCode;
  }
  
  
  /**
   * @param processRequestStatusCode The processRequestStatusCode to set.
   */
  public void setProcessRequestStatusCode(int processRequestStatusCode)
  {
    this.processRequestStatusCode = processRequestStatusCode;
  }

  
  /**
   * @return the processRequestTaskErrorCode
   */
  public Integer getProcessRequestTaskErrorCode()
  {
      return this.processRequestTaskErrorCode;
  }

  
  /**
   * @param processRequestTaskErrorCode the processRequestTaskErrorCode to set
   */
  public void setProcessRequestTaskErrorCode(Integer processRequestTaskErrorCode)
  {
      this.processRequestTaskErrorCode = processRequestTaskErrorCode;
  }

  /**
   * A request failed unless its status code is OK (200) or polling (449).
   */
  public boolean failure()
  {
    // Polling counts as success: 449 gives false, while 500 gives true.
    return(processRequestStatusCode != 200 && processRequestStatusCode != 449);
  }

  
  /* (non-Javadoc)
   * @see com.ralrerix.web.controller.RequestState#getRequestKeys()
   */
  public RequestKeys getRequestKeys()
  {
    // On the first call with no keys set, builds HttpRequestKeys from the current container
    // services and keeps them. setContainerServices must therefore come before the first read, and
    // setting new services later does not rebuild keys already kept.
    if(this.requestKeys != null)
      return this.requestKeys;
      
    HttpRequestKeys httpRequestKeys = 
      new HttpRequestKeys(this.getContainerServices());
    httpRequestKeys.setKeySpace(7);
         
    this.requestKeys = 
      httpRequestKeys;
    
    return this.requestKeys;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.controller.RequestState#setRequestKeys()
   */
  public void setRequestKeys(RequestKeys rk)
  {
    // A key set given here replaces any lazily built one. TaskProcessor may write the
    // double-encoded taskId back into whichever set is stored here.
    this.requestKeys = rk;
  }

  public void setRequestIsComplete(boolean b) {
    this.requestIsComplete = b;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.controller.RequestState#serializeBinaryContent()
   */
  public boolean serializeBinaryContent()
  {
    return serializeBinaryContent;
  }

  /**
   * Sets whether the binary content of the generated output should be serialized.
   */
  public void setSerializeBinaryContent(boolean inc)
  {
    this.serializeBinaryContent = inc;
  }

  public TaskProcessor.TaskInvoker getTaskInvoker() {
    return taskInvoker;
  }

  public void setTaskInvoker(TaskProcessor.TaskInvoker taskInvoker) {
    this.taskInvoker = taskInvoker;
  }

  public boolean isCompressionEnabled() {
    return compressionEnabled;
  }

  public void setCompressionEnabled(boolean compressionEnabled) {
    this.compressionEnabled = compressionEnabled;
  }

}
