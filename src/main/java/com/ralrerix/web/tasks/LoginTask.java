package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

/**
 * Validates the credentials of a user and starts an Intelligence Server session for
 * them. The response is a "LoginTaskData" block holding the saved state of the new
 * session ("sessionState") and the login of the user ("name").
 *
 * <p>The steps, each of which a subclass may extend: <code>checkAuthParameters</code>,
 * <code>configureWebIServerSession</code>, <code>isAuthModeEnabled</code>,
 * <code>checkSession</code> (which connects), and <code>buildResponse</code>, which
 * calls <code>configure</code>.
 */
public class LoginTask extends AbstractBaseTask
{
    public static final String PARAM_NAME_SERVER = "server";
    public static final String PARAM_NAME_PORT = "port";
    public static final String PARAM_NAME_PROJECT = "project";
    public static final String PARAM_NAME_LOGIN = "uid";
    public static final String PARAM_NAME_PASSWORD = "pwd";
    public static final String PARAM_NAME_AUTH_MODE = "authMode";
    public static final String PARAM_NAME_APPLICATION_TYPE = "appType";
    public static final String PARAM_NAME_CLIENT_STAMP = "clientStamp";
    public static final String PARAM_NAME_CLIENT_NAME = "clientName";

    /** Name of the block holding the result of the login. */
    public static final String BLOCK_NAME_LOGINTASKDATA = "LoginTaskData";

    /** Name of the property holding the saved session state. */
    public static final String PROP_NAME_LOGINTASKDATA_SESSION_STATE = "sessionState";

    /** Name of the property holding the login of the user. */
    public static final String PROP_NAME_LOGINTASKDATA_NAME = "name";

    private static final String TASK_DESC = "This task validates the credentials of a user and creates an Intelligence Server session.";

    protected TaskParameterMetadata serverTaskParam;
    protected TaskParameterMetadata portTaskParam;
    protected TaskParameterMetadata projectTaskParam;
    protected TaskParameterMetadata loginTaskParam;
    protected TaskParameterMetadata passwordTaskParam;
    protected TaskParameterMetadata authModeTaskParam;
    protected TaskParameterMetadata applicationTypeTaskParam;
    protected TaskParameterMetadata clientStampTaskParam;
    protected TaskParameterMetadata clientNameTaskParam;

    public LoginTask()
    {
        this(TASK_DESC);
    }

    protected LoginTask(String description)
    {
        this(description, PARAM_NAME_PROJECT, "The name of the project to connect to.");
    }

    /** With the parameter that names the project: by its name here, by its id in the mobile login. */
    protected LoginTask(String description, String projectParamName, String projectParamDesc)
    {
        super(description);
        serverTaskParam = addParameterMetadata(PARAM_NAME_SERVER,
                "The machine name (or IP) of the Intelligence Server to connect to.", false, null);
        portTaskParam = addParameterMetadata(PARAM_NAME_PORT, "The Intelligence Server port number.", false, "0", "int", null);
        projectTaskParam = addParameterMetadata(projectParamName, projectParamDesc, false, null);
        loginTaskParam = addParameterMetadata(PARAM_NAME_LOGIN, "The login of the user.", false, "");
        passwordTaskParam = addParameterMetadata(PARAM_NAME_PASSWORD, "The password of the user.", false, "");
        authModeTaskParam = addParameterMetadata(PARAM_NAME_AUTH_MODE,
                "The authentication mode of the session. See EnumDSSXMLAuthModes.", false, "1", "int", null);
        applicationTypeTaskParam = addParameterMetadata(PARAM_NAME_APPLICATION_TYPE,
                "The application type of the session. See EnumDSSXMLApplicationType.", false, "6", "int", null);
        clientStampTaskParam = addParameterMetadata(PARAM_NAME_CLIENT_STAMP, "A stamp identifying the client.", false, null);
        clientNameTaskParam = addParameterMetadata(PARAM_NAME_CLIENT_NAME, "The name of the client.", false, null);
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        RequestKeys rk = context.getRequestKeys();
        checkForRequiredParameters(rk);

        String server = serverTaskParam.getValue(rk);
        int port = portTaskParam.getIntValue(rk);
        String project = projectTaskParam.getValue(rk);
        String login = loginTaskParam.getValue(rk);
        String password = passwordTaskParam.getValue(rk);
        int authMode = authModeTaskParam.getIntValue(rk);
        checkAuthParameters(server, port, project, login, password, authMode);

        WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
        configureWebIServerSession(context, session, server, port, project, login, password, authMode,
                clientStampTaskParam.getValue(rk), clientNameTaskParam.getValue(rk));
        if (!isAuthModeEnabled(context, session))
        {
            throw new TaskRequestMalformedException("This authentication mode is disabled.");
        }
        checkSession(context, session);
        buildResponse(output, context, session);
    }

    /**
     * Checks the parameters of the login before a session is configured.
     *
     * @throws TaskRequestMalformedException if no server is named
     */
    protected void checkAuthParameters(String server, int port, String project, String login, String password, int authMode)
            throws TaskException
    {
        if (StringUtils.isEmpty(server))
        {
            throw new TaskRequestMalformedException("The '" + PARAM_NAME_SERVER + "' parameter is empty.");
        }
    }

    /**
     * Sets the server, project, credentials and application type on the new session.
     * The client name, when given, becomes the client id of the session; the client
     * stamp is left to subclasses.
     */
    protected void configureWebIServerSession(TaskRequestContext context, WebIServerSession session, String server, int port,
            String project, String login, String password, int authMode, String clientStamp, String clientName) throws TaskException
    {
        session.setServerName(server);
        session.setServerPort(port);
        session.setProjectName(project);
        session.setLogin(login);
        session.setPassword(password);
        session.setAuthMode(authMode);
        session.setApplicationType(applicationTypeTaskParam.getIntValue(context.getRequestKeys()));
        if (StringUtils.isNotEmpty(clientName))
        {
            session.setClientID(clientName);
        }
    }

    /**
     * @return whether the authentication mode of the session may be used; without an
     * application tier every mode may
     */
    protected boolean isAuthModeEnabled(TaskRequestContext context, WebIServerSession session) throws TaskException
    {
        return true;
    }

    /**
     * Connects the session, which validates the credentials.
     *
     * @throws TaskInternalException with the error code of the server if the session
     * cannot be created
     */
    protected void checkSession(TaskRequestContext context, WebIServerSession session) throws TaskException
    {
        try
        {
            session.getSessionID();
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
    }

    /**
     * Writes the "LoginTaskData" block into the primary content of the output.
     */
    protected void buildResponse(TaskOutput output, TaskRequestContext context, WebIServerSession session) throws TaskException
    {
        Block data = context.getRootBlock(BLOCK_NAME_LOGINTASKDATA, output.getPrimaryContent(true));
        configure(data, context, session);
    }

    /**
     * Puts the saved state of the session and the login of the user on the block.
     *
     * @return the saved session state
     */
    protected String configure(Block data, TaskRequestContext context, WebIServerSession session) throws TaskException
    {
        String sessionState = session.saveState(0);
        data.getOrCreateProperty(PROP_NAME_LOGINTASKDATA_SESSION_STATE, "String").setValue(sessionState);
        if (session.getLogin() != null)
        {
            data.getOrCreateProperty(PROP_NAME_LOGINTASKDATA_NAME, "String").setValue(session.getLogin());
        }
        return sessionState;
    }
}
