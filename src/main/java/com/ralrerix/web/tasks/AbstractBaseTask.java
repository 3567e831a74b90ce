package com.ralrerix.web.tasks;

import com.ralrerix.utils.config.ClientSideLayouts;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebPrivilegesExpression;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

/**
 * The base of the tasks: it keeps the task's id, description, parameters and required
 * privileges, gives a new <code>BaseTaskRequestContext</code> per request, and passes
 * the primary content of the output to <code>processRequest(TaskRequestContext,
 * MarkupOutput)</code>. A subclass declares its parameters in its constructor and
 * implements one of the two <code>processRequest</code> methods.
 */
public abstract class AbstractBaseTask implements Task
{
    /** The name of the parameter holding the state of the server session. */
    public static final String PARAM_NAME_SESSION_STATE = "sessionState";

    /** The name of the parameter holding a message id. */
    public static final String PARAM_NAME_MESSAGE_ID = "msgID";

    /** The name of the parameter holding an object id. */
    public static final String PARAM_NAME_OBJECT_ID = "objectID";

    /** The name of the parameter holding a state id. */
    public static final String PARAM_NAME_STATE_ID = "stateID";

    /** The key of the other content holding the client-side (JUIL) layouts. */
    public static final String CONTENT_KEY_JUIL_LAYOUTS = "juil";

    /** The name of the parameter holding the polling frequency, in milliseconds. */
    public static final String PARAM_NAME_POLLING_FREQUENCY = "pollingFrequency";

    /**
     * The description and parameters of the task.
     */
    protected TaskMetadataImpl metadata = new TaskMetadataImpl();

    /** Set by <code>addSessionStateParam</code>. */
    protected TaskParameterMetadata sessionStateParam;

    /** Set by <code>addMessageIDParam</code>. */
    protected TaskParameterMetadata msgIDParam;

    /** Set by <code>addObjectIDParam</code>. */
    protected TaskParameterMetadata objectIDParam;

    /** Set by <code>addStateIDParam</code>. */
    protected TaskParameterMetadata stateIDParam;

    /** Set by <code>addPollingFrequencyParam</code>. */
    protected TaskParameterMetadata pollingFreqParam;

    private String id;

    private WebPrivilegesExpression privileges;

    private boolean compressOutput = false;

    /**
     * @param description the description of the task
     */
    public AbstractBaseTask(String description)
    {
        metadata.setDescription(description);
    }

    public void init(ContainerServices containerServices)
    {
    }

    public void destroy()
    {
    }

    public String getID()
    {
        return id;
    }

    public void setID(String id)
    {
        this.id = id;
    }

    public TaskMetadata getMetadata()
    {
        return metadata;
    }

    public WebPrivilegesExpression getPrivileges()
    {
        return privileges;
    }

    public void setPrivileges(WebPrivilegesExpression privileges)
    {
        this.privileges = privileges;
    }

    public boolean getCompressOutput()
    {
        return compressOutput;
    }

    public void setCompressOutput(boolean compressOutput)
    {
        this.compressOutput = compressOutput;
    }

    public TaskRequestContext newRequestContext()
    {
        return new BaseTaskRequestContext();
    }

    /**
     * Runs the task with the primary content of the output, creating it if needed.
     */
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        processRequest(context, output.getPrimaryContent(true));
    }

    /**
     * Runs the task, writing into one markup output. A task that writes its output
     * through <code>processRequest(TaskRequestContext, TaskOutput)</code> does not
     * override this, and may call the base's form first or last (RenameObjectTask, GetShapeGeoDataTask,
     * ValidateUsherConfigTask): here it writes nothing.
     */
    public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException
    {
    }

    /**
     * Declares a parameter of the task.
     *
     * @param defaultValue the value used when the request gives none; its string form is kept
     * @return the metadata of the parameter, which reads its value from the request keys
     */
    protected TaskParameterMetadata addParameterMetadata(String name, String description, boolean required, Object defaultValue)
    {
        return addParameterMetadata(name, description, required, defaultValue, null, null);
    }

    /**
     * Declares a parameter of the task, with the type and name of the validator that
     * checks its value when parameter validation is on.
     */
    protected TaskParameterMetadata addParameterMetadata(String name, String description, boolean required, Object defaultValue,
            String type, String validator)
    {
        TaskParameterMetadataImpl parameter = new TaskParameterMetadataImpl(name, description, required, defaultValue, type, validator);
        metadata.addParameterMetadata(parameter);
        return parameter;
    }

    /**
     * Declares the "sessionState" parameter, which holds the state of the server session.
     */
    protected TaskParameterMetadata addSessionStateParam(boolean required, String defaultValue)
    {
        sessionStateParam = addParameterMetadata(PARAM_NAME_SESSION_STATE, "The state of the Intelligence Server session to use.",
                required, defaultValue);
        return sessionStateParam;
    }

    /**
     * Declares the "msgID" parameter, which holds the message id of an instance.
     */
    protected TaskParameterMetadata addMessageIDParam(boolean required, String defaultValue)
    {
        msgIDParam = addParameterMetadata(PARAM_NAME_MESSAGE_ID, "The message ID of the instance to use.", required, defaultValue);
        return msgIDParam;
    }

    /**
     * Declares the "objectID" parameter, which holds the id of an object.
     */
    protected TaskParameterMetadata addObjectIDParam(boolean required, String defaultValue)
    {
        objectIDParam = addParameterMetadata(PARAM_NAME_OBJECT_ID, "The ID of the object to use.", required, defaultValue);
        return objectIDParam;
    }

    /**
     * Declares the "stateID" parameter, which holds the state id of an instance.
     */
    protected TaskParameterMetadata addStateIDParam(boolean required, String defaultValue)
    {
        stateIDParam = addParameterMetadata(PARAM_NAME_STATE_ID, "The state ID of the instance to use.", required, defaultValue, "int", null);
        return stateIDParam;
    }

    /**
     * Declares the "pollingFrequency" parameter, with no default.
     */
    protected TaskParameterMetadata addPollingFrequencyParam(boolean required)
    {
        return addPollingFrequencyParam(required, null);
    }

    /**
     * Declares the "pollingFrequency" parameter: how long, in milliseconds, to wait
     * between polls for a result still running.
     */
    protected TaskParameterMetadata addPollingFrequencyParam(boolean required, int defaultValue)
    {
        return addPollingFrequencyParam(required, Integer.valueOf(defaultValue));
    }

    private TaskParameterMetadata addPollingFrequencyParam(boolean required, Integer defaultValue)
    {
        pollingFreqParam = addParameterMetadata(PARAM_NAME_POLLING_FREQUENCY,
                "How long, in milliseconds, to wait between polls for a result still running.", required, defaultValue, "int", null);
        return pollingFreqParam;
    }

    /**
     * Checks that the request holds a value for every required parameter of the task.
     *
     * @throws TaskRequestMalformedException naming the first required parameter missing
     */
    protected void checkForRequiredParameters(RequestKeys requestKeys) throws TaskRequestMalformedException
    {
        for (int i = 0; i < metadata.getParameterCount(); i++)
        {
            TaskParameterMetadata parameter = metadata.getParameterMetadata(i);
            if (parameter.isRequired())
            {
                String value = parameter.getValue(requestKeys);
                if (value == null || value.length() == 0)
                {
                    throw new TaskRequestMalformedException("The required parameter '" + parameter.getName() + "' is missing.");
                }
            }
        }
    }

    /**
     * Adds the client-side (JUIL) layouts that the blocks of the primary content name in
     * their "layoutClass" properties, as JavaScript statements, to the other content
     * "juil" of the output.
     */
    protected void addJuilLayouts(TaskOutput output)
    {
        MarkupOutput primaryContent = output.getPrimaryContent(false);
        if (primaryContent == null)
        {
            return;
        }
        MarkupOutput layouts = output.getOtherContent(CONTENT_KEY_JUIL_LAYOUTS, true);
        for (int i = 0; i < primaryContent.getBlockCount(); i++)
        {
            ClientSideLayouts.getLayoutStatementsFromBlock(layouts, primaryContent.getBlock(i));
        }
    }
}
