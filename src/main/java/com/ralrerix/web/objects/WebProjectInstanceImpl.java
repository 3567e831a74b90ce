/*
 * Project instance as listed by the server, holding identity fields, status, the cluster nodes
 * that host it and a cached WebProject. The package-private setters and addHostingServer fill it
 * in, and the public getters log the value at FINE before returning it. getProjectInfo loads the
 * full project once through the factory's object source. setStatus pushes a status change to the
 * config server as project_status XML. Every getSubscriptions overload funnels into one filtered
 * query scoped to this project.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

class WebProjectInstanceImpl implements WebProjectInstance
{
	private String projectDSSID;
	private String projectName;
	private String projectDescription;
	private int projectID;
	private int status;
	private WebObjectsFactory factory;
	/**
	 * Raw list that holds only the non-null WebClusterNode entries added by addHostingServer.
	 */
	private ArrayList hostingNodes = new ArrayList();
	/**
	 * Stays null until getProjectInfo first succeeds; copy shares the same reference.
	 */
	private WebProject projectInfo;
	/**
	 * Starts as an empty string, so getAlias does not return null unless setAlias is given null.
	 */
	private String alias = "";
	private String lcid;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectInstanceImpl";

    /**
     * Return the DSSID of the project.
     */
    public String getProjectDSSID()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME,
                    "getProjectDSSID",
                    "Property value", projectDSSID);
        }
        return projectDSSID;
    }

    /**
     * Returns the name of the project
     */
    public String getProjectName()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "getProjectName",
                    "Property value",
                    projectName);
        }
        return projectName;
    }

    /**
     * Returns the description of the project.
     */
    public String getProjectDescription()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "getProjectDescription",
                    "Property value",
                    projectDescription);
        }
        return projectDescription;
    }

    public int getID()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getID","Property value", String.valueOf(projectID));
        }
        return projectID;
    }

    public int getStatus()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getStatus","Property value", String.valueOf(status));
        }
        return status;
    }

    WebProjectInstanceImpl( WebObjectsFactory factory )
    {
        // Until the setters run, the text fields are empty strings, the ID is -1 and the status is
        // 0.
        projectDSSID = "";
        projectName = "";
        projectDescription = "";
        projectID = -1;
        status = 0;

        this.factory = factory;
    }

    void setProjectDSSID( String projectDSSID )
    {
        this.projectDSSID = projectDSSID;
    }

    void setProjectName( String projectName )
    {
        this.projectName = projectName;
    }

    void setProjectDescription( String projectDescription )
    {
        this.projectDescription = projectDescription;
    }

    void setID( int projectID )
    {
        this.projectID = projectID;
    }

    /**
     * Changes only the local copy; setStatus is the variant that also updates the server.
     */
    void setStatusInternal( int status )
    {
        this.status = status;
    }

    public WebProject getProjectInfo() throws WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME,
                    "getProjectInfo", "ENTRY");
        }

        // The project is fetched once and then cached. If getObject throws, the field stays null
        // and the next call tries again.
        if ( projectInfo == null )
        {
            try
            {
                WebObjectSource objectSource = factory.getObjectSource();

                // 32 is the project object type
                projectInfo = (WebProject) objectSource.getObject( projectDSSID,
                                                                   32, false );
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE,
                                    CLASSNAME,
                                    "getProjectInfo",
                                    "RETURN",
                                    projectInfo);
                }
            }
        }

        return projectInfo;
    }

    public WebClusterNode[] getHostingNodes()
    {
        try
        {
            // Returns a fresh array on each call, so callers cannot change the hosting list
            // through it; the node objects themselves are shared.
            WebClusterNode wcn[] = (WebClusterNode []) hostingNodes.toArray( new WebClusterNode[ hostingNodes.size() ] );
            return wcn;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE,
                                CLASSNAME,
                                "getHostingNodes",
                                "Property value",
                                hostingNodes);
            }
        }
    }

    void addHostingServer( WebClusterNode wcn )
    {
        // Null nodes are ignored, so isLoadedOnServer can call getNodeName on every entry.
        if (wcn != null)
            hostingNodes.add(wcn);
    }

    /**
     * @param clusterName The cluster node name.
     * @return <code>true</code> if the project represented by this <code>WebProjectInstance</code>
     * object is currently loaded on the given cluster node.
     */
    boolean isLoadedOnServer( String clusterName )
    {
        try
        {
            boolean isLoaded = false;
            // A null cluster name skips the lookup and yields false.
            if ( clusterName != null )
            {
                // The cluster name is first resolved to a node name through the admin API and then
                // matched against each hosting node's name. Example: if the name resolves to node
                // N and a hosting node is named N, the scan stops and the method returns true.
                String nodeName = DSSXMLClassFactory.getAdminInstance().GetClusterNode( clusterName ).getNodeName();
                for( int i = 0; i < hostingNodes.size(); i++ )
                {
                    if ( nodeName.equals( ((WebClusterNode) hostingNodes.get(i) ).getNodeName() ))
                    {
                        isLoaded = true;
                        break;
                    }
                }
            }
            return isLoaded;
        }
        catch( MSTRWebAPIException ex )
        {
            // A failed lookup is reported as not loaded rather than thrown.
            return false;
        }
    }

    public void setStatus( int status ) throws WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"setStatus","ENTRY", String.valueOf(status));
        }

        try
        {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            // The server call goes first, and the local status changes only if that call returns
            // without an exception.
            configServer.SetProjectStatus( factory.getIServerSession().getSessionID(), buildStatusXML(status));
            this.status = status;
        }
        catch( MSTRWebAPIException ex )
        {
            throw new WebObjectsException( ex );
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
            	Log.logger.logp(Level.FINE,CLASSNAME,"setStatus","RETURN");
            }
        }
    }

    /**
     * Example: DSSID D and status 1 give a project_status element with pgd="D" and ps="1".
     */
    String buildStatusXML( int status )
    {
        XMLBuilder builder = new XMLBuilder();
        builder.addChild("project_status" );
        builder.addAttribute("pgd", projectDSSID);
        builder.addAttribute("ps", status);
        builder.closeAll();
        return builder.toString();
    }

    public SimpleList getSubscriptions( int subscriptionType )
            throws WebObjectsException
    {
        // Passes offset 0 and numItems 0 to the ranged overload.
        return getSubscriptions( subscriptionType, 0, 0 );
    }

    public SimpleList getSubscriptions( int subscriptionType, int offset, int numItems )
            throws WebObjectsException
    {
        WebSubscriptionsFilter filter = new WebSubscriptionsFilterImpl( subscriptionType );
        return getSubscriptions( filter, offset, numItems );
    }

    public SimpleList getSubscriptions( WebSubscriptionsFilter p_filter, int offset, int numItems )
            throws WebObjectsException
    {
        // A null filter becomes a new default filter. Any other filter must be a
        // WebSubscriptionsFilterImpl because it is cast, and the caller's own object is then
        // modified.
        WebSubscriptionsFilterImpl filter = (p_filter==null)? new WebSubscriptionsFilterImpl() : (WebSubscriptionsFilterImpl) p_filter;
        // clearInternal runs before setProject, so on each call the project scope is set on a
        // freshly cleared filter.
        filter.clearInternal();
        filter.setProject( this );

        return WebIServerSubscriptionContentHelper.getSubscriptions( factory, filter, offset, numItems );
    }

    WebProjectInstance copy()
    {
        // The new instance gets its own hosting-node list holding the same node objects, so adding
        // nodes to one instance does not affect the other.
        WebProjectInstanceImpl proj = new WebProjectInstanceImpl( factory );
        proj.projectDSSID = projectDSSID;
        proj.projectName = projectName;
        proj.projectDescription = projectDescription;
        proj.projectID = projectID;
        proj.status = status;
        proj.factory = factory;
        proj.hostingNodes = new ArrayList();
        for( int i = 0; i < hostingNodes.size(); i++ )
            proj.hostingNodes.add( hostingNodes.get(i) );
        // The cached WebProject is shared, not reloaded.
        proj.projectInfo = projectInfo;
        return proj;
    }

    public String getAlias()
    {
        return this.alias;
    }

    void setAlias(String s)
    {
        this.alias = s;
    }
    void setLCID(String lcid)
    {
    	this.lcid = lcid;
    }
    String getLCID()
    {
    	return this.lcid;
    }
}
