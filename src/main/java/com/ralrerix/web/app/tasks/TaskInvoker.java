/*
 * Runs a task in-process through the task processor controller held in the object registry, and
 * returns the task's result written into a template supplied by the caller. TaskInfo carries the
 * task ID, content type, environment and extra parameters. It turns them into RequestKeys for
 * invokeTask, or into a JavaScript object literal. Context holds the success and failure templates
 * and the ContainerServices given to the request state.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.web.beans.GenericRequestKeys;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.controller.TaskProcessorController;
import com.ralrerix.web.controller.TaskProcessorRequestState;
import com.ralrerix.web.platform.ContainerServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class TaskInvoker
{
  /**
   * Null arguments or a missing controller produce a returned message rather than an exception,
   * but an empty task ID still throws IllegalStateException from getRequestKeys. The templates are
   * edited in place, so a reused Context no longer contains the replaced placeholders.
   */
  public static String invokeTask(TaskInfo taskInfo, Context taskContext) throws IOException
  {
    if (taskInfo == null || taskContext == null)
    {
      return "invokeTask: Either TaskInfo (" + taskInfo + ") or InvokeTaskContext (" + taskContext + ") is null!";
    }
    TaskProcessorController tpController = (TaskProcessorController) ObjectRegistry.getInstance().lookup("com.ralrerix" + ".web.controller.AppController.TaskProcessor");
    if (tpController == null)
    {
      return "invokeTask: Error! Unable to obtain TaskProcessorController.\n";
    }

    TaskProcessorRequestState tpRequestState = (TaskProcessorRequestState) tpController.newRequestState();
    tpRequestState.setContainerServices(taskContext.containerServices);
    tpRequestState.setRequestKeys(taskInfo.getRequestKeys());

    boolean success = tpController.getTaskProcessor().processRequest(tpRequestState);
    if (success)
    {
      // Only the primary content is copied, and only the first @TASK-CONTENT@ in the success
      // template is replaced.
      taskContext.replacePlaceholder(taskContext.successTemplate, Context.TASK_PLACEHOLDER_CONTENT,
          tpRequestState.getGeneratedContent().getPrimaryContent(false).getCopyAsString());
      return taskContext.successTemplate.toString();
    }

    // On failure the error code, error message and status code are substituted in turn, each
    // through toString(); a placeholder absent from the failure template is left out.
    taskContext.replacePlaceholder(taskContext.failureTemplate, Context.TASK_PLACEHOLDER_ERROR_CODE,
        tpRequestState.getProcessRequestTaskErrorCode());

    taskContext.replacePlaceholder(taskContext.failureTemplate, Context.TASK_PLACEHOLDER_ERROR_MSG,
        tpRequestState.getProcessRequestErrorMessage());

    taskContext.replacePlaceholder(taskContext.failureTemplate, Context.TASK_PLACEHOLDER_STATUS_CODE,
        tpRequestState.getProcessRequestStatusCode());

    return taskContext.failureTemplate.toString();
  }

  public static class Context
  {
    public static final String TASK_PLACEHOLDER_CONTENT = "@TASK-CONTENT@";
    public static final String TASK_PLACEHOLDER_STATUS_CODE = "@TASK-STATUS-CODE@";
    public static final String TASK_PLACEHOLDER_ERROR_MSG = "@TASK-ERROR-MSG@";
    public static final String TASK_PLACEHOLDER_ERROR_CODE = "@TASK-ERROR-CODE@";

    public StringBuilder successTemplate;
    public StringBuilder failureTemplate;
    public ContainerServices containerServices;

    public void replacePlaceholder(StringBuilder template, String placeholder, Object value)
    {
      if (template == null || placeholder == null)
      {
        return;
      }
      int placeholderIndex = template.indexOf(placeholder);
      if (placeholderIndex < 0)
      {
        return;
      }
      template.replace(placeholderIndex, placeholderIndex + placeholder.length(), value.toString());
    }
  }

  public static class TaskInfo
  {
    public TaskInfo(String taskID, String taskContentType, String taskEnv)
    {
      this.taskID = taskID;
      this.taskContentType = taskContentType;
      this.taskEnv = taskEnv;
    }

    public String getTaskID()
    {
      return this.taskID;
    }

    /**
     * The map is created on first use and a repeated key overwrites the earlier value. HashMap
     * iteration gives the parameters no fixed order later.
     */
    public void addTaskParam(String key, String value)
    {
      if (this.taskParams == null)
      {
        this.taskParams = new HashMap<String, String>();
      }
      this.taskParams.put(key, value);
    }

    /**
     * taskId is added first, then content type and environment only when non-null, then every
     * extra parameter.
     */
    public RequestKeys getRequestKeys()
    {
      // A null or empty ID is logged to standard error and rejected; the exception propagates out
      // of invokeTask.
      if (this.taskID == null || this.taskID.equals(""))
      {
        System.err.println("getRequestKeys: Missing Task ID!\n");
        throw (new IllegalStateException("Missing Task ID"));
      }

      RequestKeys requestKeys = new GenericRequestKeys();
      requestKeys.add("taskId", this.taskID);

      if (this.taskContentType != null)
      {
        requestKeys.add("taskContentType", this.taskContentType);
      }
      if (this.taskEnv != null)
      {
        requestKeys.add("taskEnv", this.taskEnv);
      }
      if (this.taskParams != null)
      {
        Iterator<Entry<String, String>> keyIterator = this.taskParams.entrySet().iterator();
        while (keyIterator.hasNext())
        {
          Entry<String, String> keyEntry = keyIterator.next();
          requestKeys.add(keyEntry.getKey(), keyEntry.getValue());
        }
      }

      return requestKeys;
    }

    /**
     * Produces unquoted keys and single-quoted escaped values, skipping nulls. Example: ID "t1",
     * no content type, environment "dev" gives {taskId: 't1',taskEnv: 'dev'}.
     */
    public String generateJSObject()
    {
      this.jsonObject = new StringBuilder();
      // The builder and counter are instance fields reset on each call so that addJSONProperty can
      // append to them.
      this.propsAdded = 0;
      jsonObject.append("{");
      addJSONProperty("taskId", this.taskID);
      addJSONProperty("taskContentType", this.taskContentType);
      addJSONProperty("taskEnv", this.taskEnv);

      if (this.taskParams != null)
      {
        Iterator<Entry<String, String>> keyIterator = this.taskParams.entrySet().iterator();
        while (keyIterator.hasNext())
        {
          Entry<String, String> keyEntry = keyIterator.next();
          addJSONProperty(keyEntry.getKey(), keyEntry.getValue());
        }
      }

      jsonObject.append("}");
      return jsonObject.toString();
    }

    private void addJSONProperty(String propName, String propValue)
    {
      if (propValue == null)
      {
        return;
      }
      // Counting emitted properties, rather than calls, keeps commas only between written pairs
      // when earlier values were null.
      if (this.propsAdded > 0)
      {
        this.jsonObject.append(",");
      }
      jsonObject.append(propName + ": '" + escapeJSString(propValue) + "'");
      this.propsAdded++;
    }

    private static String escapeJSString(String value)
    {
      StringBuilder escaped = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++)
      {
        char c = value.charAt(i);
        if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029)
        {
          escaped.append(String.format("\\u%04x", (int) c));
        }
        else
        {
          escaped.append(c);
        }
      }
      return escaped.toString();
    }

    private String taskID;
    private String taskContentType;
    private String taskEnv;
    private Map<String, String> taskParams;
    private StringBuilder jsonObject;
    private int propsAdded;
  }
}
