package com.ralrerix.web.controller;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.validator.ParameterValidator;
import com.ralrerix.utils.validator.ParameterValidatorFactory;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.ErrorInfoList;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.Task;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskFactory;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskMetadata;
import com.ralrerix.web.tasks.TaskNotFoundException;
import com.ralrerix.web.tasks.TaskNotRequestedException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.tasks.TaskUnauthorizedException;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Locates, authorizes and executes the tasks requested through the task processor
 * framework. Task instances are created by the composed <code>TaskFactory</code> and
 * cached for reuse.
 */
public class TaskProcessor
{
    /***************************************************************************
     **
     ** Class Variables
     **
     ***************************************************************************/

    /**
     * The full name of this class.
     */
    private static final String CLASS_NAME =
            "com.ralrerix.web.controller.TaskProcessor";

    /**
     * The init-param name that can be specified for the task processor application,
     * used to indicate which task factory to instantiate. The value of this parameter
     * must be a fully qualified class name for a class which implements the
     * <code>TaskFactory</code> interface and has a default constructor.
     */
    private static final String INIT_PARAM_TASK_FACTORY_CLASS = "taskFactoryClass";

    /**
     * This is the name of the parameter that should be passed in order to
     * indicate which task should be executed.
     */
    public static final String PARAM_NAME_TASK_ID = "taskId";

    /**
     * Parameter to specify the path to the mobileErrors.xml file
     */
    private static final String INIT_PARAM_MOBILE_ERRORS_FILE =
            "/WEB-INF/xml/config/mobileErrors.xml" ;

    /***************************************************************************
     **
     ** Instance Variables
     **
     ***************************************************************************/

    /**
     * This flag indicates whether the task processor has been fully initialized.
     */
    private boolean initialized = false;

    /**
     * This is set at initialization-time, and is used at task-processing time.
     */
    private TaskFactory factory = null;

    /**
     * A task instance cache.
     */
    private Map<String, Task> taskInstanceCache = null;

    /**
     * This is set during the initialization process to contain an error descriptor.
     */
    private String configurationError;

    /**
     * Error mapping for mobile task
     */
    private ErrorInfoList mobileErrorsList = null ;
    
    /**
     * Boolean indicating whether the customer wants mobile behavior from the TaskProcessor
     */
    private boolean isMobile = false ;

    /***************************************************************************
     **
     ** Constructors
     **
     ***************************************************************************/

    /**
     * Only constructor.
     */
    public TaskProcessor()
    {}

    /***************************************************************************
     **
     ** Public Method(s)
     **
     ***************************************************************************/

    /**
     * This method should be invoked during application initialization, once the
     * initialization parameters and context have been fully loaded, so that the task
     * processor framework can be initialized and be ready to process requests for
     * tasks.
     *
     * <p/> This method will initialize the task factory specified by the task processor
     * application's initialization parameters. If the controller parameter
     * "serverType" is "mobile", the mobile error mapping is loaded as well.
     *
     * @see com.ralrerix.web.tasks.TaskFactory, #terminateApp()
     */
    public void initializeApp(final ContainerServices cntrSvcs)
    {
        // The cache is replaced on every initialization, so tasks cached before a
        // terminate/initialize cycle are never reused.
        taskInstanceCache = new Hashtable<String, Task>();
        
        // A failed factory setup only records configurationError and leaves factory null;
        // initialization still completes and later requests fail when the factory is first used.
        initializeTaskFactory(cntrSvcs);
        
        // check the server type
        try
        {
	        // Only a controller parameter of "mobile", in any letter case, switches on mobile
	        // behavior; a missing parameter leaves the default web behavior.
	        String isMobileProfileg = cntrSvcs.getControllerParameter("serverType", null);
	        if(isMobileProfileg != null && isMobileProfileg.equalsIgnoreCase("mobile"))
	        {
	        	// The flag is set before the load, so if loading the error file fails the
	        	// processor is still mobile but has no mobile error list.
	        	isMobile = true;
	            mobileErrorsList= new ErrorInfoList();
	            
	            // A ConfigException from this load is logged at CONFIG level and does not stop
	            // initialization.
	            mobileErrorsList.load(INIT_PARAM_MOBILE_ERRORS_FILE);
	        }
        } catch(ConfigException ce)
		{
        	// With a null list, task errors fall back to the exception's own message instead of a
        	// mapped text.
        	mobileErrorsList = null;
        	Log.logger.logp(Level.CONFIG, CLASS_NAME, "initializeApp", ce.getMessage());
		}

        // Set even when the factory or the mobile error file failed, so processRequest never
        // retries initialization after a failed attempt.
        this.initialized = true;
    }

    /**
     * Process a request against this task processor framework.
     *
     * <p/> The process is:
     *
     * <ul> <li>Instantiate or reuse an instance of the requested task (based on the
     * task parameter located in the request)</li>
     *
     * <li>Check that the requested task is registered and may be invoked by the
     * requesting entity</li>
     *
     * <li>Execute the logic of the requested task by invoking the
     * <code>processRequest</code> method implemented by the task</li>
     *
     * <li>Store the details of the response (e.g. generated content, status code,
     * error message, etc.) on the supplied request state</li> </ul>
     *
     * @return <code>true</code> if the task was executed, <code>false</code> if the
     * request failed; the failure details are stored on the request state
     *
     * @see TaskRequestContext
     * @see TaskOutput
     */
    public boolean processRequest(TaskProcessorRequestState reqState)
    {
        // if task processor has not yet been initialized, initialize it now
        if(!this.initialized)
        {
            // Lazy initialization covers containers that never call initializeApp; there is no
            // synchronization, so two first requests may both initialize.
            this.initializeApp(reqState.getContainerServices());
        }
        
        // Declared outside the try so the TaskException handler can reach it; it stays null if the
        // failure happens before the task builds its context.
        TaskRequestContext reqCtx = null;

        try
        {
            Messages msgs = null; 
            // determine which task to load
            RequestKeys rk = reqState.getRequestKeys();
            // Throws if taskId is missing, blank or repeated, so the value below is non-null and
            // non-blank.
            String taskID = this.locateTaskId(rk); 

            // double encode the taskParam if it's not already double encoded
            if (!StringUtils.isEmpty(taskID))
            {
                try
                {
                    // If the id is already double encoded, encoding gives back the same string and
                    // the request keys are left alone.
                    String dbEncodedTaskParam = WebURLEncoder.doubleEncode(taskID, "UTF-8"); 
                    if (!StringUtils.isEqual(taskID, dbEncodedTaskParam))
                    {
                        taskID = dbEncodedTaskParam;
                        // The request keys are rewritten so the task and later code see the same
                        // encoded id that is checked and cached.
                        rk.setValue(TaskProcessor.PARAM_NAME_TASK_ID, taskID, 0);
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    // log and let the process continue with the original value
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "processRequest", e.getMessage());
                }
            }
            // Authorization runs before the task instance is fetched, so an unregistered or
            // forbidden id never creates or caches a task.
            checkAuthorization(taskID, reqState.getTaskInvoker());
            // Instances are shared across requests through the cache, so task state must not be
            // kept per request on the task itself.
            Task task = getTaskInstance(taskID, reqState.getContainerServices());
            
            TaskOutput output = new TaskOutputImpl();
            reqCtx = task.newRequestContext();
            reqCtx.setPrivileges(task.getPrivileges());

            // add in "taskContentType" param - this (if specified) will be the
            // preferred mime-type of the generated/returned content
            if (rk.getValueCount("taskContentType") == 1)
            {
                // Honored only when exactly one value is present; zero or several values leave the
                // task's default content type.
                reqCtx.setContentType(rk.getValue("taskContentType"));
            }

            reqCtx.setContainerServices(reqState.getContainerServices());
            reqCtx.setRequestKeys(rk);

            // Extra headers from the resource bundle are set on every request, before the task
            // runs, so a task can still override them.
            setupExtraHttpHeaders( reqState.getContainerServices() );

            if ( reqCtx instanceof AppTaskRequestContext) 
            { 
                AppContext appCtx = ((AppTaskRequestContext)reqCtx).getAppContext(); 
                WebIServerSession sessionInfo = appCtx.getWebSessionManager().getActiveSession(); 
                // Without an active session msgs stays null and validation falls back to the
                // built-in English error text.
                if ( sessionInfo != null)
                { 
                    // To get the preferred display locale of active session and the according messages 
                    Locale displayLocale = sessionInfo.getDisplayLocale(); 
                    msgs = appCtx.getMessagesManager().getMessages(displayLocale); 
                }      
            }
            // This inner try turns unchecked exceptions from validation or the task into
            // TaskInternalException, so the outer handler records them as failures and they do not
            // escape.
            try
            {

                // Check if validation is mandatory
                if(forceValidateParameters()){
                    // iterate through the TaskParameterMetadata
                    validateParameters(task.getMetadata(), rk, msgs);
                }
                
                // Execute the task
                task.processRequest(reqCtx, output);
                
                // Was the response completed by the task?
                if (output.getResponseIsComplete() == true)
                {
                    // Content the task already stored on the request state is kept; the task's
                    // output is used only when nothing was stored.
                    if (reqState.getGeneratedContent() == null)
                    {
                        reqState.setGeneratedContent(output);
                    }
                    reqState.setRequestIsComplete(true);
                }
                else
                {
                    // Store the output, but don't mark the request as complete
                    reqState.setGeneratedContent(output);
    
                    // Set the mime-type on the primary content
                    MarkupOutput primaryContent = output.getPrimaryContent(false);
                    // The context's mime type is applied only when the task did not set its own
                    // content type.
                    if (primaryContent != null && StringUtils.isEmpty(primaryContent.getContentType()))
                    {
                        primaryContent.setContentType(reqCtx.getMimeType());
                    }
                }
    
                if (reqCtx.getIsPolling())
                {
                    // 449 marks a polling response; failure() on the request state treats it like
                    // 200, and the empty message clears any earlier text.
                    reqState.setProcessRequestStatusCode(449);
                    reqState.setProcessRequestErrorMessage("");
                }
                
                // Was compression requested on the task?
                reqState.setCompressionEnabled(task.getCompressOutput() );
                
                // Compression is recorded only on success; the error path leaves the previous
                // setting.
                return true;
                
            }
            catch(NullPointerException e)
            {
                // Internal errors may be a null pointer exception - in this case
                // throw a TaskInternalException so that higher level code can handle
                // gracefully.
                
                // From the stack trace above us, we may be able to include some more details
                // in the String to hint where in the code the null pointer occurred?
                StackTraceElement []elements = e.getStackTrace();
                
                // Names the throwing method from the top stack frame, for example "Task
                // encountered a null pointer exception: java.util.Hashtable.put".
                String message = "Task encountered a null pointer exception";
                
                // A stack trace can be empty when the JVM omits traces for repeated exceptions, so
                // the frame is read only when present.
                if (elements.length > 0)
                {
                    message += ": " + elements[0].getClassName() + "." + elements[0].getMethodName();
                }
                
                // Error code 0 means no specific code; the outer handler then maps status code 0
                // to 500.
                throw new TaskInternalException(0, message);
            }
            catch(MSTRUncheckedException ue)
            {
                // Wrap in a TaskInternalException, keeping the error code, so that higher level
                // code can handle gracefully.
                
                throw new TaskInternalException(ue.getErrorCode(), ue.getMessage());
            }
            catch(RuntimeException re)
            {
                // Any kind of runtime exception should be wrapped in a TaskInternalException so that higher level
                // code can handle gracefully.
                
                throw new TaskInternalException(0, re.getMessage());
            }
        }
        catch(TaskException e)
        {
            // Stays null unless a localized message is found for a negative task error code.
            String resultErrorMsg = null;
            // Called with a possibly null context; in the mobile case the list is returned even
            // when reqCtx is null, so reqCtx is tested again below.
            ErrorInfoList errorList = getErrorInfoList(reqCtx); 
            // May be null, and that null is also stored on the request state below.
            Integer iTaskErrorCode = e.getTaskErrorCode(); 
            // Check if there is error info associated with the task error code. 
            if ( reqCtx != null && errorList != null && iTaskErrorCode != null)
            { 
                // Mapped text is used only for negative task error codes; non-negative codes
                // always keep the exception message.
                ErrorInfo errorInfo = errorList.getErrorInfo(iTaskErrorCode);
                if ( errorInfo != null && iTaskErrorCode.intValue() < 0) 
                { 
                    // Get the resource bundle via the messages manager. 
                    MessagesManager msgsManager = MessagesManager.getInstance();
                    // The locale falls back to the JVM default when no session can be found by
                    // either route.
                    WebIServerSession wsession = null; 
                    // Get the current locale. 
                    Locale curLocale = Locale.getDefault();
                    // The sessionState parameter is tried first; the application context's active
                    // session is only a second choice.
                    try
                    {
                        // First try to get the IWebIServerSession 
                        wsession = ((BaseTaskRequestContext) reqCtx).getWebIServerSession("sessionState", null);
                    }
                    catch ( TaskException e1)
                    { 
                        // Try to get the IWebIServerSession among app parameters 
                        try
                        {
                            // Any failure here, including a cast failure for a context of another
                            // type, leaves wsession null and keeps the default locale.
                            AppContext appContext = ((AppTaskRequestContext)reqCtx).getAppContext();
                            wsession = appContext.getWebSessionManager().getActiveSession();
                        }
                        catch ( Exception e2)
                        { 
                            // Do nothing 
                        }
                    }
                    // The session's display locale overrides the default only when a session was
                    // found.
                    if ( wsession != null)
                    { 
                        // Get the current locale. 
                        curLocale = wsession.getDisplayLocale();
                    }
                    // If msgsManager is null, resultErrorMsg stays null and the exception message
                    // is used.
                    if ( msgsManager != null)
                    { 
                        // Get the text for error message using the Messages object for the current locale.
                        resultErrorMsg = errorInfo.getMessage(msgsManager.getMessages(curLocale));
                    }
                }
            }
            
            // if message wasn't found using resource bundle, default to original TaskException message.
            if ( StringUtils.isEmpty(resultErrorMsg))
            { 
                // Also used when the mapped message exists but is empty.
                resultErrorMsg = e.getMessage();
            }
            
            reqState.setProcessRequestErrorMessage(resultErrorMsg);
            // A status code of 0 means the exception gave none and is sent as 500 (Internal Server
            // Error).
            reqState.setProcessRequestStatusCode(
                e.getStatusCode() == 0
                ? 500
                : e.getStatusCode());
            // Stored even when null so callers can tell that no task error code was produced.
            reqState.setProcessRequestTaskErrorCode(iTaskErrorCode);
            
            // This local is never read.
            @SuppressWarnings("unused")
            TaskOutputImpl output = null;

            // False is returned only for TaskException; other failures from the inner block arrive
            // here already wrapped as TaskInternalException.
            return false;
        }
    }

    /**
     * This method instructs the task factory to de-initialize its composed tasks, and
     * then de-initializes the task factory to ready the task processor for shutdown.
     *
     * <p/> This method should be invoked by the shutdown process for the task
     * processor framework, once the environment is about to be completely
     * de-initialized. After the call, the task processor should not be allowed to
     * handle additional requests. If the task processor is initialized again, the
     * task factory must be re-initialized.
     *
     * @see #initializeApp(ContainerServices)
     */
    public void terminateApp()
    {
        // Terminating twice, or before initializing, does nothing.
        if (this.initialized == false) {
          return;
        }

        // The cached tasks are destroyed before the factory that made them, but the cache is not
        // cleared; the next initializeApp replaces it.
        Iterator<Task> itCachedTasks = this.taskInstanceCache.values().iterator();
        while(itCachedTasks.hasNext() == true)
        {
          itCachedTasks.next().destroy();
        }

        if(factory != null)
        {
          factory.destroy();
        }

        // Cleared to empty instead of null, so getConfigurationError after terminate returns ""
        // and not a stale error.
        this.configurationError = "";
        // The next processRequest will initialize again lazily, creating a new factory and a new
        // cache.
        this.initialized = false;
    }

    /**
     * This method will return the task factory implemented as initialized. It should
     * only be called after initializeApp() has been called appropriately.
     *
     * @see #processRequest(TaskProcessorRequestState)
     * @see #initializeApp(ContainerServices)
     */
    public TaskFactory getRootFactory()
    {
        // Null when initialization has not run or the factory could not be created; the reason is
        // in getConfigurationError.
        return factory;
    }

    /**
     * This method will return an error descriptor if the task processor failed to
     * properly initialize.
     */
    public String getConfigurationError()
    {
        // Null until a configuration failure is recorded, and "" after terminateApp.
        return configurationError;
    }

    /***************************************************************************
     **
     ** Protected Method(s)
     **
     ***************************************************************************/

    /**
     * This method will return an instance of the task for the specified taskID,
     * creating, initializing and caching it on first use.
     *
     * <p/>
     *
     * It should only be invoked after the <code>TaskProcessor</code> has been
     * initialized.
     *
     * @return an instance of the task associated with the specified taskID
     *
     * @throws TaskException
     *             if the task could not be instantiated for some reason
     */
    protected Task getTaskInstance(final String taskID, ContainerServices cntrSvcs)
        throws TaskException
    {
        Task task = null;

        // The check and the put are separate, so concurrent first requests for the same id may
        // each create and init a task, and the last put wins.
        if(this.taskInstanceCache.containsKey(taskID) == true)
        {
            task = this.taskInstanceCache.get(taskID);
        }
        else
        {
            // Throws NullPointerException if the factory failed to initialize; callers reach this
            // only after checkAuthorization, which uses the factory first.
            task = factory.newTask(taskID);
            // A task is cached only after init succeeds, so a task that fails init is rebuilt on
            // the next request.
            task.init(cntrSvcs);
            this.taskInstanceCache.put(taskID, task);
        }

        return(task);
    }

    /**
     * This method inspects the request keys in order to determine which task should
     * be executed by the task processor.
     *
     * @return a non-null variable, representing the unique task identifier
     *
     * @throws TaskException
     *             to indicate that a task could not be uniquely identified, was
     *             malformed, etc.
     */
    protected String locateTaskId(RequestKeys rk)
        throws TaskException
    {
        // Make sure that there is only one "taskID" parameter.
        if(rk.getValueCount(PARAM_NAME_TASK_ID) > 1)
        {
            // Lists every supplied value, for example "More than than one task was specified: 'a',
            // 'b'".
            StringBuffer errorStrBuff = new StringBuffer();
            errorStrBuff.append("More than than one task was specified: ");

            boolean first = true;
            for(int iTaskParams = 0; iTaskParams < rk.getValueCount(PARAM_NAME_TASK_ID); iTaskParams++)
            {
                if(first == true)
                {
                    first = false;
                }
                else
                {
                    errorStrBuff.append(", ");
                }

                errorStrBuff.append("\'").append(rk.getValue(PARAM_NAME_TASK_ID, iTaskParams)).append("\'");
            }

            throw new TaskRequestMalformedException(errorStrBuff.toString());
        }

        // Make sure that the task parameter has been specified with an appropriate value.
        if(rk.getValueCount(PARAM_NAME_TASK_ID) == 0
            || rk.getValue(PARAM_NAME_TASK_ID).trim().equals(""))
        {
            StringBuffer errorStrBuff = new StringBuffer();
            errorStrBuff.append("We could not locate a task from the supplied request. ");
            errorStrBuff.append("Please specify a value for the '").append(PARAM_NAME_TASK_ID).append("' parameter. ");

            // Whitespace-only ids are treated as missing; the trimmed value is used only for the
            // check and the untrimmed value is returned.
            throw new TaskNotRequestedException(errorStrBuff.toString());
        }

        return(rk.getValue(PARAM_NAME_TASK_ID));
    }

    /**
     * This method is an inner step of initializing the applications state (performed
     * by initializeApp()). In this step, the framework will instantiate (using
     * reflection) a new TaskFactory object, as indicated by the
     * "taskFactoryClass" init-param. This should be a fully-qualified class that
     * implements the <code>com.ralrerix.web.tasks.TaskFactory</code> interface.
     * If the init-param is missing or the class cannot be instantiated, the
     * configuration error is recorded.
     *
     * @see TaskFactory
     * @see #initializeApp(ContainerServices)
     * @see #getRootFactory()
     */
    protected void initializeTaskFactory(ContainerServices cntrSvcs)
    {
        // A missing or empty init-param records an error and leaves factory null, without
        // throwing.
        String className = cntrSvcs.getInitParameter(INIT_PARAM_TASK_FACTORY_CLASS);

        if(className == null || className.equals(""))
        {
            this.configurationError = "Missing init-param for \'" + INIT_PARAM_TASK_FACTORY_CLASS + "\'";
        }
        else
        {
            Class<?> factoryClass = null;

            try
            {
                factoryClass = Class.forName(className);
                // The class must be public with an accessible no-argument constructor, or
                // newInstance throws one of the exceptions caught below.
                TaskFactory factory = (TaskFactory)factoryClass.newInstance();
                // The field is assigned only after init succeeds, so a factory that fails init is
                // never published; unchecked exceptions from init are not caught here.
                factory.init(cntrSvcs);

                this.factory = factory;
            }
            catch(ClassNotFoundException me)
            {
                this.configurationError = "Unable to create instance of class \'" + className + "\' (specified by init-param \'" + INIT_PARAM_TASK_FACTORY_CLASS + "\'): " + me.getMessage();
            }
            catch(InstantiationException me)
            {
                this.configurationError = "Unable to create instance of class \'" + className + "\' (specified by init-param \'" + INIT_PARAM_TASK_FACTORY_CLASS + "\'): " + me.getMessage();
            }
            catch(IllegalAccessException me)
            {
                this.configurationError = "Unable to create instance of class \'" + className + "\' (specified by init-param \'" + INIT_PARAM_TASK_FACTORY_CLASS + "\'): " + me.getMessage();
            }
        }
    }


    /***************************************************************************
     **
     ** Private Method(s)
     **
     ***************************************************************************/

    /**
     * Passes any HTTP headers up to the container services.
     */
    private void setupExtraHttpHeaders( ContainerServices cntrSvcs )
    {
        // Every key in the bundle becomes a response header with the bundle value; an empty bundle
        // adds no headers.
        ResourceBundle resBndl = ResourceBundleCache.getBundle( "resources.httpExtraHeaders" );
        Enumeration headerNames = resBndl.getKeys();
        String header;
        while ( headerNames.hasMoreElements() )
        {
            header = (String)headerNames.nextElement();
            cntrSvcs.setHeaderValue( header, resBndl.getString( header ) );
        }
    }

    /**
     * ADMIN may run any registered task, while USER may run only tasks also registered in the USER
     * category.
     */
    public static enum TaskInvoker 
    {
        USER,
        ADMIN
    }
    
    /**
     * This method will check security: the task must be registered, and a task
     * invoked by a user must be registered as a user task.
     *
     * @throws TaskUnauthorizedException
     *             if a user invokes a task that is not registered for users.
     * @throws TaskNotFoundException
     *             if the task is not registered.
     */
    private void checkAuthorization(final String taskID, final TaskInvoker taskInvoker)
        throws TaskUnauthorizedException, TaskNotFoundException
    {
        // check if task is in the below categorized lists. 
        Collection<String> registeredtaskIds = factory.getRegisteredTaskIDList(TaskFactory.TaskCategory.ALL);
        // An unknown id gives TaskNotFoundException even for ADMIN callers, before any user check.
        if(registeredtaskIds.contains(taskID))
        {
        	// task is registered. If invoked by a user, it must also be
            // registered as a user task.
            if(taskInvoker == TaskInvoker.USER 
            		&& !factory.getRegisteredTaskIDList(TaskFactory.TaskCategory.USER).contains(taskID))
            {
                throw new TaskUnauthorizedException("Not authorized to access task: " + taskID);
            }
            // we got task registered, security check passed.
        }
        else
        {
            throw new TaskNotFoundException("Task is not registered");
        }
    }

    /**
     * Gets the value of a boolean system preference
     * 
     * @param preferenceName Name of preference
     * @return boolean True if the preference is enabled
     */
    private boolean isPreferenceEnabled(String preferenceName)
    {
        boolean enabled = false;
        try
        {
            Preferences preferences = PreferencesMgr.getInstance().getSysDefaultPreferences();
            String preferenceValue = preferences != null ? preferences.getValue(preferenceName) : null;
            // Only the value "1", in any letter case, enables the preference; a missing value or
            // missing preferences counts as disabled.
            enabled = preferenceValue != null && preferenceValue.equalsIgnoreCase("1");
        }
        catch(PreferencesException pe)
        {
            // If the preferences cannot be read, the result is disabled and only a warning is
            // logged.
            Log.logger.logp(Level.WARNING, CLASS_NAME, "isPreferenceEnabled", pe.getMessage());
        }
        return enabled;
    }
    
    /**
     *  Checks whether the system preference that
     *  force application of parameter validation is enabled.<br/>
     *  If the preference is not set (no preferences set)
     *  , <code>false</code> is assumed.
     */
    private boolean forceValidateParameters()
    {
        // Read on every request, so changing the preference takes effect without a restart.
        return isPreferenceEnabled("forceParameterValidation"); 
    }
    
    /**
     * Iterates through the TaskParameterMetadata 
     * within the TaskMetadata
     * and validates the associated parameter. <br/>
     * The validation throws a TaskException 
     * if the specified parameter is illegal 
     * (i.e it has a non-null <i>validator</i>
     * associated with the metadata 
     * for which <code>ParameterValidator.validate(param)</code>
     * returns <code>false</code>) <br/>
     * This method should withhold invalid parameters from being passed further on 
     * to the application container (web server).
     * @param metadata
     * @param requestKeys
     *            from the request 
     * @param messages
     * @throws TaskException
     */
    private void validateParameters(TaskMetadata metadata, RequestKeys requestKeys, Messages messages)
                    throws TaskException
    {
        for (int i=0;i < metadata.getParameterCount();i++)
        {
            TaskParameterMetadata  paramMetadata = metadata.getParameterMetadata(i);
            // Empty or missing values are never validated, so optional parameters pass even if a
            // validator is configured.
            String value = paramMetadata.getValue(requestKeys);
            // conditional helps avoid unnecessary creation of parameter validators
            if (StringUtils.isNotEmpty(value))
            {
                ParameterValidator validator = getValidator(paramMetadata);
                if (validator != null && !validator.validate(value))
                {
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "validateParameters", "Value " + value +
                                    " for parameter " + paramMetadata.getName() + " is illegal.");
                    // Get the generic malformed request exception message from the resource bundle
                    // or use the default error message if no messages are available
                    String exceptionMessage = messages != null ? messages.getString("mstrWeb.14349") : "Some parameters passed in are Illegal.";
                    // Validation stops at the first illegal value; later parameters are not
                    // checked.
                    throw new TaskRequestMalformedException(exceptionMessage);
                }
            }
        }
    }

    /**
     * Gets the validator object using the validator type and validator object name
     * 
     * @param paramMetadata
     * @return ParameterValidator 
     * @throws TaskConfigurationException in case of incorrect configuration.
     */
    private ParameterValidator getValidator(TaskParameterMetadata paramMetadata)
                    throws TaskConfigurationException
    {
        String name = paramMetadata.getName();
        String validatorType = paramMetadata.getType(); 
        String validatorName = paramMetadata.getValidator();
        
        ParameterValidator validator = null;
        /*
         * Eagerly create validator instance if either type or name are not empty. If either of them are not empty, the
         * user is interested in validation. However, this check allows us to avoid unnecessary work in case both are
         * empty.
         */
        if (StringUtils.isNotEmpty(validatorType) || StringUtils.isNotEmpty(validatorName))
        {
            // This local factory is a ParameterValidatorFactory, separate from the task factory
            // field.
            ParameterValidatorFactory factory = ParameterValidatorFactory.getInstance();
            validator = factory.get(validatorType, validatorName);
            if (validator == null)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getValidator",
                                "Task parameter " + name + " is not properly configured: type=" + validatorType + ", validator="
                                                + validatorName);
                // A parameter naming an unknown validator fails the whole request with a
                // configuration error instead of skipping validation.
                throw new TaskConfigurationException("Task parameter is not properly configured on web server.");
            }
        }
        // Null means the parameter has no validation configured.
        return validator;
    }
    
    /**
     * Return the appropriate error info list based on the context and the mobile flag 
     * @param tctx
     * @return the error info list, or <code>null</code> if none applies
     */
    private ErrorInfoList getErrorInfoList(TaskRequestContext tctx)
    {
        // 1. is mobile case
        if(isMobile)
        {
            // In mobile mode the mobile list is returned even when it is null or the context is an
            // application context; the page manager list is never used then.
            return this.mobileErrorsList ;
        }
        // 2. not mobile
        else
        {
            if(tctx != null)
            {
                // AppTaskRequestContext
                if ( tctx instanceof AppTaskRequestContext) 
                { 
                    AppContext appCtx = ((AppTaskRequestContext)tctx).getAppContext();
                    // Outside mobile mode only application task contexts provide an error list;
                    // other contexts get null.
                    return appCtx.getPageManager().getErrorInfoList() ;
                }
            }
        }
        
        // default!
        return null ;
    }
}
