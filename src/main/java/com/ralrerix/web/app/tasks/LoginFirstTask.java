package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.WebAppSessionManagerImpl;
import com.ralrerix.web.app.utils.usher.UsherProjectUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Creates a Login First Intelligence Server session.
 *
 * <p>
 * After the task is executed, the response document will contain the following:
 * <ol>
 * <li>The saved session state.
 * <li>The login name of the user, if available.
 * </ol>
 */

public class LoginFirstTask extends AbstractBaseTask
{
    /**
     * Request key to identify the password of the user.
     */
    public static final String PARAM_NAME_PASSWORD = "Pwd"; //password

    /**
     * Request key to identify the name of the MSTR user (Login/user ID).
     */
    public static final String PARAM_NAME_LOGIN = "Uid"; //User ID

    /**
     * Request key to identify the authMode used for I-Server session creation.
     */
    public static final String PARAM_NAME_AUTH_MODE = "ConnMode"; // DSSXML API key for auth Mode property

    /**
     * Default task description.
     */
    private static final String TASK_DESC = "This creates a new Login First Intelligence Server session.";

    /**
     * Name of the XML block containing the task result.
     */
    public static final String BLOCK_NAME_LOGINTASKDATA = "LoginTaskData";

    /**
     * Name of the XML property that contains the state identifier.
     */
    public static final String PROP_NAME_LOGINTASKDATA_SESSION_STATE = "sessionState";

    /**
     * Name of the XML property that contains our user name
     */
    private static final String PROP_NAME_LOGINTASKDATA_NAME = "name";

    /**
     * Request key to identify the application type of the I-Server session.
     */
    public static final String PARAM_NAME_APPLICATION_TYPE = "appType";

    /**
     * TaskParameterMetadata for name of the MSTR user.
     */
    protected TaskParameterMetadata loginTaskParam;

    /**
     * TaskParameterMetadata for password of the MSTR user.
     */
    protected TaskParameterMetadata passwordTaskParam = addParameterMetadata(PARAM_NAME_PASSWORD,
            "The password for the specified RalreRix user.", false,(String) null);

    /**
     * TaskParameterMetadata for auth mode used for creating I-Server session.
     */
    protected TaskParameterMetadata authModeTaskParam = addParameterMetadata(PARAM_NAME_AUTH_MODE,
            "The authMode property which determines the type of credentials used upon creating a session to the "
                    + "Intelligence Server. See EnumDSSXMLAuthModes for details.",
            false, String.valueOf(1), "int", null);

    /**
     * TaskParameterMetadata for application type associated with the current I-Server session.
     */
    protected TaskParameterMetadata applicationTypeTaskParam = addParameterMetadata(
            PARAM_NAME_APPLICATION_TYPE, 	"The application type parameter. See EnumDSSXMLApplicationType for details.",
            false, Integer.valueOf(6), "int", null);

    /**
     * Constructor.
     *
     * @param description A description of the task.
     */
    protected LoginFirstTask(final String description)
    {
        super(description);
    }

    /**
     * Constructor.
     */
    public LoginFirstTask()
    {
        this(TASK_DESC);
    }

    /**
     * Return an AppTaskRequestContext instance.
     *
     * @return the new AppTaskRequestContext
     * @see com.ralrerix.web.tasks.Task#newRequestContext
     */
    @Override
    public TaskRequestContext newRequestContext()
    {
        // processRequest casts the context to AppTaskRequestContext, so this factory must keep
        // returning that type.
        return new AppTaskRequestContext();
    }

    /**
     * Initialize and populate document after successful session creation.
     *
     * @param output used to generate a reply to the browser
     * @param context the current request context
     * @param asm the WebAppSessionManager object
     * @throws TaskException if an error occurs while building the response
     */
    void buildResponse(final TaskOutput output,
            final TaskRequestContext context, final WebAppSessionManager asm)
            throws TaskException
    {
        // The root block is fetched first, so that configure writes into the primary content of
        // the reply.
        final Block block = getRootBlock(context, output);
        configure(block, context, asm);
    }

    /**
     * Returns the root block of the response.
     * @param context the current request context
     * @param output used to generate a reply to the browser
     *
     * @return the root block.
     * @throws TaskException if an error occurs retrieving the root block
     */
    Block getRootBlock(final TaskRequestContext context,
            final TaskOutput output) throws TaskException
    {
        return context.getRootBlock(BLOCK_NAME_LOGINTASKDATA,
                output.getPrimaryContent(true));
    }

    /**
     * Populates document block.
     *
     * @param block the document block
     * @param context the TaskRequestContext
     * @param asm the session manager holding the new session
     * @return the state ID
     * @throws TaskException if the session state could not be saved
     */
    protected String configure(final Block block,
            final TaskRequestContext context, final WebAppSessionManager asm)
            throws TaskException
    {
        // Store the saved session state ID
        final String stateId = asm.saveState(1);
        block.getProperty(PROP_NAME_LOGINTASKDATA_SESSION_STATE).setValue(
                stateId);
        final String login = asm.getActiveSession().getLogin();
        if (login != null) {
            block.getProperty(PROP_NAME_LOGINTASKDATA_NAME).setValue(login);
        }
        return stateId;
    }

    /**
     * Called by the framework when the task is requested. Creates a Login First
     * session, loads the project list and writes the session state to the response.
     *
     * @param context The TaskRequestContext that contains the current state of
     *            the application, the response builder, and the request.
     * @param output The TaskOutput that is used to respond and redirect.
     * @throws TaskException if a session could not be created.
     */
    @Override
    public void processRequest(final TaskRequestContext context,
            final TaskOutput output) throws TaskException
    {
        // Throws ClassCastException unless the context came from newRequestContext and the manager
        // is the Impl type.
        WebAppSessionManagerImpl asm = (WebAppSessionManagerImpl)((AppTaskRequestContext) context).getAppContext().getAppSessionManager();

        RequestKeys rk = context.getRequestKeys();
        // appType is read before the auth mode may be rewritten, and it does not depend on
        // ConnMode.
        int appType = applicationTypeTaskParam.getIntValue(context.getRequestKeys());
        int authMode = authModeTaskParam.getIntValue(rk);
        // The request keys themselves are changed, so the session created below sees auth mode 256
        // instead of 64. Any other mode is passed through unchanged.
        if (authMode == 64 &&  UsherProjectUtils.hasUsherAuthMode(null, null)) {
            // with Usher authentication available, auth mode 64 is switched to 256
            rk.setValue(PARAM_NAME_AUTH_MODE, Integer.toString(256), 0);
        }

        try {
            // Order matters here: the session is created, its project list is loaded, and only
            // then is the response built from the saved state.
            asm.createLoginFirstSession().setApplicationType(appType);
            asm.getProjectsList();
            buildResponse(output, context, asm);
        } catch (WebAppException e) {
            // Keeps the error code of the application exception but drops its cause.
            throw new TaskInternalException(e.getErrorCode(), e.getLocalizedMessage());
        }

        return;
    }
}
