package com.ralrerix.web.controller;

import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskOutput;

public class TaskProcessorResponseContext
{
  /***************************************************************************
   **
   ** Instance Variables
   **
   ***************************************************************************/
  
  /**
   * The resulting status code for the processing of the request through the 
   * task processor framework.
   */
  private int statusCode;
  
  /**
   * The text message that should be shown to the end-user if the processing of
   * the request resulted in an error condition.
   */
  private String errorMessage;
  
  /**
   * Any content that was generated while processing the task request.
   */
  private TaskOutput taskOutput;

  /**
   * The task error code, if any, that was generated while processing the task request.
   */
  private Integer taskErrorCode;

  /**
   * This is set to the context that was provided to the task processor during the
   * task processing.
   */
  private ContainerServices containerServices;
    
  
  /***************************************************************************
   **
   ** Constructors
   **
   ***************************************************************************/
  
  /**
   * Only constructor.
   */
  public TaskProcessorResponseContext(int statusCode, String errorMessage, 
      Integer iTaskErrorCode, TaskOutput output, ContainerServices cntrSvcs)
  {
    this.statusCode = statusCode;
    this.errorMessage = errorMessage;
    this.taskErrorCode = iTaskErrorCode;
    this.taskOutput = output;
    this.containerServices = cntrSvcs;
  }
  
  
  /***************************************************************************
   **
   ** Public Method(s)
   **
   ***************************************************************************/
  
  /**
   * The resulting status code for the processing of the request through the 
   * task processor framework.
   */
 public int getStatusCode()
  {
    return this.statusCode;
  }

  /**
   * The text message that should be shown to the end-user if the processing of
   * the request resulted in an error condition.
   */
 public String getErrorMessage()
  {
    return this.errorMessage;
  }

  /**
   * @return the taskOutput
   */
  public TaskOutput getTaskOutput()
  {
      return this.taskOutput;
  }

  /**
   * Whether or not a task error code was set.
   */
  public boolean hasTaskErrorCode()
  {
      return this.taskErrorCode != null;
  }

  /**
   * Any task error code that was generated while processing the task request.
   */
  public int getTaskErrorCode() 
  {
      // Unboxing a null code throws NullPointerException; check hasTaskErrorCode first.
      return this.taskErrorCode;
  }

  /**
   * This is set to the context that was provided to the task processor during the
   * task processing.
   */
  public ContainerServices getContainerServices()
  {
    return this.containerServices;
  }
  
}
