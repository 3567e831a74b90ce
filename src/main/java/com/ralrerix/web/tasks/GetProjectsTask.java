package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebClusterInfos;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;

/**
 * Lists the projects loaded on the cluster of the session's Intelligence Server: a
 * "projects" list of blocks holding each project's name, id, description and status.
 */
public class GetProjectsTask extends AbstractBaseTask
{
    private static final String CLASS_NAME = "com.ralrerix.web.tasks.GetProjectsTask";

    private static final String TASK_DESC = "This task lists the projects of the Intelligence Server cluster.";

    /** The name of the parameter holding the application type of the session. */
    public static final String PARAM_NAME_APPLICATION_TYPE = "appType";

    protected TaskParameterMetadata applicationTypeTaskParam;

    public GetProjectsTask()
    {
        this(TASK_DESC);
    }

    protected GetProjectsTask(String description)
    {
        super(description);
        applicationTypeTaskParam = addParameterMetadata(PARAM_NAME_APPLICATION_TYPE,
                "The application type of the session. See EnumDSSXMLApplicationType.", false, "6", "int", null);
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        RequestKeys rk = context.getRequestKeys();
        checkForRequiredParameters(rk);
        WebIServerSession session = context.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        session.setApplicationType(applicationTypeTaskParam.getIntValue(rk));

        Block result = context.getRootBlock(null, output.getPrimaryContent(true));
        BlockList projects = result.putNewList("projects");
        try
        {
            WebProjectInstances instances = session.getFactory().getProjectSource().getProjectsInCluster();
            for (int i = 0; i < instances.size(); i++)
            {
                WebProjectInstance instance = instances.get(i);
                Block project = projects.addNewBlock();
                project.setOrCreateProperty("name", "String", instance.getProjectName());
                project.setOrCreateProperty("id", "String", instance.getProjectDSSID());
                project.setOrCreateProperty("desc", "String", instance.getProjectDescription());
                project.setOrCreateProperty("status", "Integer", instance.getStatus());
            }
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
    }

    /**
     * @return the clusters of the Intelligence Servers the application knows
     * @throws WebObjectsException if the cluster information cannot be read
     */
    protected WebClusterInfos getClusterInfo() throws WebObjectsException
    {
        return WebObjectsFactory.getInstance().getClusterAdmin().getClusterInfos();
    }
}
