/*
 * Runs one request as three chained tasks through the task processor controller registered in the
 * ObjectRegistry: login, a main task named by the subclass, then logout. init copies the
 * parameters of all three tasks, except sessionState, onto this task so callers can pass them
 * here. If a task fails to build there, configurationError is set, and processRequest refuses to
 * run. processRequest edits the caller's RequestKeys in place between calls. It forces the content
 * type to xml for login, restores it, injects the session state from login, and swaps taskId on
 * each invocation. Logout runs whether or not the main task fails, and a main-task exception is
 * rethrown only afterwards.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.controller.TaskProcessorController;
import com.ralrerix.web.controller.TaskProcessorRequestState;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.Task;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskFactory;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskMetadata;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public abstract class AbstractDataServiceTask extends BeanTask {
    /**
     * Empty means init succeeded; any non-empty value stops every later request before login is
     * attempted.
     */
    private String configurationError = "";
    
    private static final String INIT_PARAM_TASK_FACTORY_CLASS = "taskFactoryClass";

    /**
     * Initializes the task and adds the parameters of the login, main and logout
     * tasks (except the session state) to this task's parameters. The tasks are
     * constructed by the task factory of the TaskProcessorController.
     */
    public void init(ContainerServices cs) {
        super.init(cs);

        // Null when no TaskProcessorController is registered under the registry key, in which case
        // no parameters are copied and configurationError stays empty.
        TaskFactory taskFactory = getTaskFactory(cs);

        if (taskFactory == null) {
            return;
        }

        addTaskParameters(taskFactory, getLoginTaskName(), cs);
        addTaskParameters(taskFactory, getMainTaskName(), cs);
        addTaskParameters(taskFactory, getLogoutTaskName(), cs);
    }

    /**
     * Builds and initializes a new instance of the named task only to read its metadata; the
     * instance is not kept.
     */
    protected void addTaskParameters(TaskFactory taskFactory, String taskName, ContainerServices cs) {
        Task t = null;
        try {
            t = taskFactory.newTask(taskName);
            t.init(cs);
            TaskMetadata tm = t.getMetadata();
            if (tm != null ) {
                for (int i = 0; i < tm.getParameterCount(); i++) {
                    // An IllegalArgumentException while reading or adding one parameter skips just
                    // that parameter, so the remaining ones still register.
                    try {
                        TaskParameterMetadata tpm = tm.getParameterMetadata(i);

                        // sessionState is left out because processRequest fills it from the login
                        // result rather than from the caller.
                        if (!tpm.getName().equals("sessionState")) {
                            addParameterMetadata(tpm.getName(), tpm.getDescription(), tpm.isRequired(), tpm.getDefaultValueObject());
                        }
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        } catch (TaskException e) {
            // Overwrites any earlier message, so only the last task that failed is named.
            this.configurationError = "Cannot add arguments for task: " + taskName;
        }
    }

    protected abstract String getMainTaskName();
    
    protected String getLoginTaskName() {
        return "login";
    }

    protected String getLogoutTaskName() {
        return "logout";
    }

    /**
     * Only the TaskOutput overload does any work.
     */
    public void processRequest(TaskRequestContext context, MarkupOutput markupOutput) throws TaskException {
        throw new TaskConfigurationException("This method is deprecated and not supported anymore.");
    }

    public void processRequest(final TaskRequestContext context, final TaskOutput o) throws TaskException {
        final RequestKeys rk = context.getRequestKeys();
        final ContainerServices cs = context.getContainerServices();

        String sessionState = "";
        MarkupOutput taskOutput = null;
        TaskException taskException = null;

        // the login task is executed with this content type so its session state can be read
        final String ConstValueOfXml = "xml";

        // Fails before login so no session is opened when init could not collect parameters.
        if(StringUtils.isNotEmpty(configurationError)) {
            throw new TaskInternalException(0, "Error while initializing task: " + configurationError);
        }

        // Login.
        String oldTaskContentType = rk.getValue("taskContentType");
        replaceParam(rk, "taskContentType", ConstValueOfXml);
        MarkupOutput loginTaskResult = invokeTask(getLoginTaskName(), rk, cs);
        // The session state is the sessionState property of the first block of the login output.
        // If that block or property is missing, sessionState stays empty and the next check throws
        // "Error on login" before the main task runs.
        if (loginTaskResult != null && loginTaskResult.getBlock(0) != null && loginTaskResult.getBlock(0).getProperty("sessionState") != null) {
            sessionState = loginTaskResult.getBlock(0).getProperty("sessionState").getValue().toString();
        }

        if (StringUtils.isEmpty(sessionState)) {
            throw new TaskInternalException(0, "Error on login");
        }

        // Execute main task.
        replaceParam(rk, "taskContentType", oldTaskContentType);
        replaceParam(rk, "sessionState", sessionState);
        try {
            taskOutput = invokeTask(getMainTaskName(), rk, cs);
        } catch (TaskException ex) {
            taskException = ex;
        }

        // Logout, even if the main task failed.
        try {
            // Logout reuses the same keys and so carries the new sessionState. Its failure is
            // ignored so that only the main task's outcome decides the result.
            invokeTask(getLogoutTaskName(), rk, cs);
        } catch (TaskException ex) {
        }

        // If there was an error, throw the exception of the main task.
        if (taskException != null) {
            throw taskException;
        }

        // Reached only when the main task succeeded; its primary content becomes this task's
        // primary content.
        o.getPrimaryContent(true).append(taskOutput);
    }

    private void replaceParam(RequestKeys rk, String key, String value) {
        rk.remove(key);
        rk.add(key, value);
    }

    protected MarkupOutput invokeTask(String taskId, RequestKeys rk, ContainerServices cs) throws TaskException {
        // The controller runs the task named by taskId, and it receives the same RequestKeys
        // object, so every parameter already in it reaches the invoked task.
        replaceParam(rk, "taskId", taskId);

        TaskProcessorController tpc = (TaskProcessorController) ObjectRegistry.getInstance().lookup("com.ralrerix.web.controller.AppController.TaskProcessor");
        TaskProcessorRequestState tprs = (TaskProcessorRequestState) tpc.newRequestState();


        tprs.setRequestKeys(rk);
        tprs.setContainerServices(cs);

        tpc.processRequest(tprs);

        // Any status other than 200 becomes a TaskInternalException carrying the controller's task
        // error code and message.
        if (tprs.getProcessRequestStatusCode() != 200) {
            throw new TaskInternalException(tprs.getProcessRequestTaskErrorCode().intValue(),
                tprs.getProcessRequestErrorMessage());
        }

        return tprs.getGeneratedContent().getPrimaryContent(true);
    }

    protected TaskFactory getTaskFactory(ContainerServices cs) {
        // Task factory of the registered task processor controller, if there is one.
        TaskProcessorController tpc = (TaskProcessorController) ObjectRegistry.getInstance().lookup("com.ralrerix.web.controller.AppController.TaskProcessor");
        if (tpc != null) {
            return tpc.getTaskFactory();
        }

        return null;
    }
}
