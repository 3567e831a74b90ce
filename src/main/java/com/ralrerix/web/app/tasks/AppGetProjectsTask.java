/*
 * Answers a project-list request with a block tree of the session's projects and the login modes
 * that apply to them. processRequest first resolves the global enabled and default login modes.
 * When the "loginFirst" preference is on, it needs a login-first session, and a login-required
 * response replaces the list if that session cannot be set up. The projects come from the session
 * manager and are output either as a flat list sorted per server group, or grouped by cluster and
 * node through an identity map of cluster to node name to Server that buildResponse walks. Each
 * emitted project gets its own loginInfo block, resolved from its own server and project
 * preferences.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.ProjectInformation;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.transforms.ProjectsTransform;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebClusterInfo;
import com.ralrerix.web.objects.WebClusterInfos;
import com.ralrerix.web.objects.WebClusterNodeInfo;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.GetProjectsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLApplicationType;
import com.ralrerix.webapi.EnumDSSXMLAuthModes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppGetProjectsTask extends GetProjectsTask {
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetProjectsTask";
    private static final String PARAM_NAME_SORT = "sort";
    private TaskParameterMetadata sortParam;
    /**
     * Version used when the request has no "version" key; resolveAuthModes compares it against
     * "10.1.000.0000" to decide whether the older-server usher rule applies.
     */
    private static final String authModeCompatibleVersion = "10.0.0000.0000";
    private static final String versionParam = "version";

    /**
     * Only the exact string "1" counts as on, so null, "true" or "0" all give false. Any failure
     * reading the system defaults is logged and also gives false. Nothing is cached, so each call
     * reads the preference again.
     */
    private boolean isLoginFirst() {
        boolean loginFirst = false;
        try {
            Preferences sysPrefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
            String tmpStr = sysPrefs.getValue("loginFirst");
            loginFirst = "1".equals(tmpStr);
        } catch (Exception ex) {
	    	Log.logger.logp(Level.WARNING, CLASS_NAME, "isLoginFirst", ex.getMessage());
        }
        
        return loginFirst;
    }

    
    /**
     * A cluster node together with the projects it serves.
     */
    private static final class Server {
        String name;
        String hostName;
        int port;
        /**
         * Copied from the cluster node; processRequest only builds a Server for nodes whose status
         * is 1.
         */
        int status;
        Map<String,ProjectInformation> projects; // Key: projectDSSID, Value: ProjectInformation
        
        Server(String name, String hostName, int port, int status) {
            // Keyed by project DSS ID, so a project put twice for the same node keeps one entry,
            // the last one put.
            projects = new HashMap();
            this.name = name;
            this.port = port;
            this.status = status;
            this.hostName = hostName;
        }
    }
    /**
     * Wrapping information about the AuthModeValues
     */
    private static final class AuthModeValues {
    	/**
    	 * Bit mask of EnumDSSXMLAuthModes flags, tested with & in resolveAuthModes, so several
    	 * modes can be enabled at once.
    	 */
    	int _enabledAuthModes = 0;
    	int _defaultAuthMode = 0;
    	/**
    	 * True only when resolveAuthModes saw usher enabled under the older-server rule;
    	 * setLoginBlock then reports usherLogin and may swap the default to trusted.
    	 */
    	boolean _usherTrusted = false;
    	
    	public AuthModeValues(int enabledAuthModes,int defaultAuthMode, boolean usherTrusted){
    		_enabledAuthModes = enabledAuthModes;
    		_defaultAuthMode = defaultAuthMode;
    		_usherTrusted = usherTrusted;
    	}
    }
    
    public AppGetProjectsTask() {
        super();

        // Registers the session-state parameter that processRequest reads through
        // sessionStateParam to restore a login-first session.
        addSessionStateParam(false, null);

        // Optional boolean; when true, processRequest outputs one flat projects list instead of
        // grouping by cluster and node.
        sortParam = addParameterMetadata(PARAM_NAME_SORT, "parameter that specifiy the projects in the menu list are sorted or not", false, false, "boolean", null);
    }
    
    /**
     * processRequest casts its context to AppTaskRequestContext, so the context must come from
     * this factory for that cast to succeed.
     */
    public TaskRequestContext newRequestContext() {
        return new AppTaskRequestContext();
    }

    /**
     * Preferences are picked in a fallback chain: the server- and project-specific system defaults
     * when both names are given, otherwise the global system defaults, and the admin preferences
     * if the chosen lookup returns null. If all are null, the result is 0, 0 and false. The
     * overrideProjectLoginModes flag decides whether the two mode values are read at SYSTEM or
     * PROJECT level, and fixInt is given 0 and Standard as defaults.
     */
    private AuthModeValues resolveAuthModes(String serverName, String projectName, String serverVersion) throws PreferencesException {
    	// keep the login mode value
        int enabledAuthModes = 0;
        int defaultAuthMode = 0;
        boolean usherTrusted = false;
        Preferences sysPrefs = ControllerHelper.getAdminPrefs();
        Preferences globalprefs = null;
        if(serverName != null && projectName != null){
        	globalprefs = PreferencesMgr.getInstance().getSysDefaultPreferences(serverName, projectName);
        }else{
        	globalprefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
        }
        if(globalprefs == null){
        	globalprefs = sysPrefs;
        }
        if (globalprefs != null){
        	if (Boolean.parseBoolean(globalprefs.getValue("overrideProjectLoginModes"))) {
        		enabledAuthModes = HTTPHelper.fixInt(globalprefs.getValueFrom("enabledloginmode", EnumPreferenceLevels.SYSTEM), 0);
        		defaultAuthMode = HTTPHelper.fixInt(globalprefs.getValueFrom("defaultloginmode", EnumPreferenceLevels.SYSTEM), EnumDSSXMLAuthModes.DssXmlAuthStandard);
        	}else{
        		enabledAuthModes = HTTPHelper.fixInt(globalprefs.getValueFrom("enabledloginmode", EnumPreferenceLevels.PROJECT), 0);
        		defaultAuthMode = HTTPHelper.fixInt(globalprefs.getValueFrom("defaultloginmode", EnumPreferenceLevels.PROJECT), EnumDSSXMLAuthModes.DssXmlAuthStandard);
        	}
            // A mask of 0 would enable nothing, so Standard is put in its place to keep at least
            // one mode enabled.
            if(enabledAuthModes==0){
            	enabledAuthModes = EnumDSSXMLAuthModes.DssXmlAuthStandard;
            }
            // older servers: usher mode (256) also enables mode 64
            if (StringUtils.compareServerVersion(serverVersion, "10.1.000.0000") < 0) {
                if ((enabledAuthModes & EnumDSSXMLAuthModes.DssXmlAuthUsher) != 0) {
                	// Remembered so later code can tell that trusted mode was added only because
                	// usher was enabled.
                	usherTrusted = true;
                    enabledAuthModes = (enabledAuthModes | EnumDSSXMLAuthModes.DssXmlAuthTrusted);
                }
            }
            // the default mode must be one of the enabled modes; pick the first enabled one in order of preference
            if ((defaultAuthMode & enabledAuthModes)==0) {
                // Example: with enabled = LDAP|Anonymous and default = Standard, the default is
                // not in the mask. Standard is tried first and fails, then LDAP is found, so the
                // default becomes LDAP.
                defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthStandard;
                if ((EnumDSSXMLAuthModes.DssXmlAuthStandard & enabledAuthModes) == 0) {
                    defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthLDAP;
                    if ((EnumDSSXMLAuthModes.DssXmlAuthLDAP & enabledAuthModes) == 0) {
                        defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthUsher;
                        if ((EnumDSSXMLAuthModes.DssXmlAuthUsher & enabledAuthModes) == 0) {
                            defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthWarehousePassthrough;
                            if ((EnumDSSXMLAuthModes.DssXmlAuthWarehousePassthrough & enabledAuthModes) == 0) {
                                defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthAnonymous;
                                if ((EnumDSSXMLAuthModes.DssXmlAuthAnonymous & enabledAuthModes) == 0) {
                                	defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthNTCredential;
                                    if ((EnumDSSXMLAuthModes.DssXmlAuthNTCredential & enabledAuthModes) == 0) {
                                        defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthIntegrated;
                                        if ((EnumDSSXMLAuthModes.DssXmlAuthIntegrated & enabledAuthModes) == 0) {
                                            // Reached only when none of the listed modes is in the
                                            // mask; both values are reset to Standard so that the
                                            // default is enabled.
                                            enabledAuthModes = EnumDSSXMLAuthModes.DssXmlAuthStandard;
                                            defaultAuthMode = EnumDSSXMLAuthModes.DssXmlAuthStandard;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new AuthModeValues(enabledAuthModes, defaultAuthMode, usherTrusted);
    }
    
    /**
     * Writes only the two mode values, with no usher flags; processRequest uses it for the
     * top-level loginInfo of a normal listing.
     */
    private void setLoginBlock(Block result, AuthModeValues authModeValues){
    	Block _loginInfo =  BlockFactory.getInstance().newBlock();
		result.put("loginInfo", _loginInfo);
		_loginInfo.put("enabledAuthModes", authModeValues._enabledAuthModes);
		_loginInfo.put("defaultAuthMode", authModeValues._defaultAuthMode);

    }
    /**
     * Per-project and login-required variant, which adds usher flags from the usher helper and may
     * replace the reported default mode.
     */
    private void setLoginBlock(Block result, UsherSessionHelper usherHelper, AuthModeValues authModeValues) {
    	Block _loginInfo =  BlockFactory.getInstance().newBlock();
		result.put("loginInfo", _loginInfo);

		boolean hasUsherConfiguration = false;
		try {
			// If this throws, hasUsherConfiguration stays false, neither flag is written, and the
			// resolved default is reported unchanged. If only is2ndFactorEnabled throws,
			// usherLogin is written but has2FA is not.
			hasUsherConfiguration = usherHelper.hasUsherConfiguration();
			_loginInfo.put("usherLogin", ( authModeValues._usherTrusted && hasUsherConfiguration ));
			_loginInfo.put("has2FA", (usherHelper.hasUsherConfiguration() && usherHelper.is2ndFactorEnabled()));
		} catch ( WebObjectsException ex ) {
			// usher information unavailable; the usher flags are left unset
		}
		
		_loginInfo.put("enabledAuthModes", authModeValues._enabledAuthModes);
		// Example: with _usherTrusted true and an usher configuration present, the default is
		// reported as Trusted whatever was resolved. The enabled mask already holds Trusted,
		// because resolveAuthModes ORed it in.
		_loginInfo.put("defaultAuthMode", (hasUsherConfiguration && authModeValues._usherTrusted ? EnumDSSXMLAuthModes.DssXmlAuthTrusted : authModeValues._defaultAuthMode));
    }

    
    /**
     * Emits one list per cluster in clusterMap, each holding a "server" block per node Server with
     * that server's projects sorted by name, ignoring case. Only projects with status 0 get a
     * block, and auth modes are resolved again for each project. A preference failure on any
     * project aborts the whole response as a TaskInternalException.
     */
    private void buildResponse(Block result, TaskRequestContext context, TaskOutput result2, IdentityHashMap<WebClusterInfo,Map<String,Server>> clusterMap) throws TaskException {

    	RequestKeys keys = context.getRequestKeys();
        String versionStr = this.getVersionParam(keys);

        BlockList clusters = result.putNewList("clusters");

        // A single session object is reused for every server; its name and port are set to each
        // server before that server's projects, and its usher helper is then fetched per project.
        WebIServerSession is = WebObjectsFactory.getInstance().getIServerSession();
        AuthModeValues authModeValues = null;

        for (Map<String,Server> servers : clusterMap.values()) {
            BlockList blockServers = BlockFactory.getInstance().newBlockList();
            clusters.add(blockServers);

            for (Server serverInfo : servers.values()) {
                Block bServer = blockServers.addNewBlock();

                is.setServerName(serverInfo.name);
                is.setServerPort(serverInfo.port);

                bServer.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("server");

                bServer.setName("server");
                bServer.put("name", serverInfo.name);
                bServer.put("hostName", serverInfo.hostName);
                bServer.put("port", serverInfo.port);
                bServer.put("st", serverInfo.status);

                BlockList projects = bServer.putNewList("projects");

                // The map values are copied into an array so they can be put in order with
                // ProjectComparator; the map itself has no order.
                ProjectInformation[] piArrary = new ProjectInformation[serverInfo.projects.size()];

                int index = 0;
                for (ProjectInformation pi : serverInfo.projects.values()) {
                    piArrary[index++] = pi;
                }
                Arrays.sort(piArrary, new ProjectComparator());

                for (ProjectInformation pi : piArrary) {

                    WebProjectInstance pInstance = pi.getProjectDetails();
                    int status = pInstance.getStatus();
                    // The status is read again here, so a project only appears if its status is
                    // still 0 at output time.
                    if (status == 0) {
                        Block bProject = projects.addNewBlock();
                        bProject.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("project");
                    	try {
							// Resolved per project, so project-level preferences can differ from
							// the global values written by processRequest.
							authModeValues = resolveAuthModes(pi.getServerName(), pInstance.getProjectName(), versionStr);
						} catch (PreferencesException e) {
							throw new TaskInternalException( e );
						}
                    	this.setLoginBlock(bProject, is.getUsherSessionHelper(), authModeValues);

                        bProject.setOrCreateProperty("name", "String", pInstance.getProjectName());
                        bProject.setOrCreateProperty("id", "String", pInstance.getProjectDSSID());
                        bProject.setOrCreateProperty("desc", "String", pInstance.getProjectDescription());
                    }
                }
            }
        }
    }

    /**
     * Returns the request's "version" value, or authModeCompatibleVersion when keys is null or the
     * value is missing; for example, no "version" key gives "10.0.0000.0000".
     */
    private String getVersionParam(RequestKeys keys){
    	String serverVersion = AppGetProjectsTask.authModeCompatibleVersion;
    	if(keys != null && keys.getValue(AppGetProjectsTask.versionParam) != null){
        	serverVersion = keys.getValue(AppGetProjectsTask.versionParam);
    	}
    	return serverVersion;
    }
    /**
     * The global auth modes are resolved first, the session manager is reached through the app
     * context, and the login-first rule is applied. The project list then goes to either the
     * sorted builder or the cluster grouping, and the root block is set on the primary content.
     */
    public void processRequest(TaskRequestContext context, TaskOutput result) throws TaskException {

        Block _result = BlockFactory.getInstance().newBlock();

        RequestKeys requestKeys = context.getRequestKeys();
        String ss = sessionStateParam.getValue(requestKeys);
        int appType = applicationTypeTaskParam.getIntValue(requestKeys);
        String versionStr = this.getVersionParam(requestKeys);

        boolean sort = sortParam.getBooleanValue(requestKeys);
        AuthModeValues authModeValues = null;
        try {
			// Resolved with no server or project, so the global system defaults are used; these
			// values serve the top-level loginInfo and any login-required response.
			authModeValues = resolveAuthModes(null, null, versionStr);
		} catch (PreferencesException e) {
			throw new TaskInternalException( e );
		}       

		WebAppSessionManager sessionMgr;
        try {
            // Any failure here, including a wrong context type, is wrapped in a TaskException
            // before any output is built.
            AppTaskRequestContext appContext = (AppTaskRequestContext)context;
            
            sessionMgr = appContext.getAppContext().getAppSessionManager();
        } catch (Exception ex) {
            throw new TaskException(ex);
        }

        // With login-first on, the saved state is restored when one was sent. If the login-first
        // session cannot take the application type, a login-required response is returned at once
        // and no projects are listed.
        if(isLoginFirst()) {
            if (StringUtils.isNotEmpty(ss) && sessionMgr != null) {
                sessionMgr.restoreState(ss);
            }
             try {
				sessionMgr.getLoginFirstSession().setApplicationType(appType);
        	} catch (WebAppException ex) {
        		this.generateLoginRequiredResponse(_result, authModeValues);
                context.setRootBlock(_result, result.getPrimaryContent(true));
                return;
        	}
        }
        
    	// Written before the listing, so even an empty or failed listing that is turned into a
    	// login-required response already carries this loginInfo.
    	this.setLoginBlock(_result, authModeValues);

        try {
            
            ArrayList projectInformation = sessionMgr.getProjectsList(true);

            if (sort) {
               buildSortedProjectListResponse(_result, context, projectInformation);
            } else {
               
                // Cluster infos are refreshed first so that node status and hosted projects are
                // current for the grouping below.
                WebClusterInfos clusterInfos = getClusterInfo();
                // IdentityHashMap compares keys by reference, so projects share one cluster entry
                // only when getCluster returns the same WebClusterInfo instance.
                IdentityHashMap clusterMap = new IdentityHashMap();

                int projectCount;
                projectCount = projectInformation.size();
                for (int i = 0; i < projectCount; i++) {

                    ProjectInformation project = (ProjectInformation) projectInformation.get(i);

                    int status = project.getProjectDetails().getStatus();
                    if (status != 0) {
                        continue;
                    }

                    // Projects whose server is in no cluster are skipped, so they are missing from
                    // the unsorted response.
                    WebClusterInfo cluster = clusterInfos.getCluster(project.getServerName());
                    if (cluster == null) {
                        continue;
                    }
                    Map<String,Server> mapServers = (Map) clusterMap.get(cluster);
                    if (mapServers == null) {
                        mapServers = new HashMap();
                        clusterMap.put(cluster, mapServers);
                    }

                    // A Server is created for every node with status 1, even one that hosts none
                    // of the projects. Example: for nodes A and B where the project is only on A,
                    // B still gets a server block with an empty projects list.
                    int nodeCount = cluster.getNodeCount();
                    for (int m = 0; m < nodeCount; m++) {
                        WebClusterNodeInfo node = cluster.getNode(m);
                        if (node.getStatus() != 1)
                            continue;

                        String nodeName = node.getNodeName();
                        String hostname = node.getNodeHostName();
                        Server server = mapServers.get(nodeName);
                        if (server == null) {
                            server = new Server(nodeName, hostname, node.getPort(), node.getStatus());
                            mapServers.put(nodeName, server);
                        }
                        // The project is attached only to the nodes that report hosting its DSS
                        // ID.
                        if(node.getProject(project.getProjectDetails().getProjectDSSID()) != null){
                            server.projects.put(project.getProjectDetails().getProjectDSSID(), project);
                        }
                    }
                }

                buildResponse(_result, context, result, clusterMap);
            }

        } catch (WebObjectsException ex) {
            throw new TaskException(ex);
        } catch (WebAppException ae) {
        	// A listing failure becomes a login-required response only when login-first is on, the
        	// error code is -1 and the app is one-tier. Every other case is rethrown, and after
        	// the conversion control reaches setRootBlock as normal.
        	if( this.isLoginFirst() && ae.getErrorCode() == -1 && appType == EnumDSSXMLApplicationType.DssXmlApplicationOneTier ) {
        		this.generateLoginRequiredResponse(_result, authModeValues);
        	}
        	else {
        		throw new TaskException(ae);
        	}
        }
        context.setRootBlock(_result, result.getPrimaryContent(true));
    }

    
    /**
     * Uses the usher helper of a session taken from the factory, writes a loginInfo with usher
     * flags, and then marks the result loginRequired.
     */
    private void generateLoginRequiredResponse(Block result, AuthModeValues authModeValues) {
    	UsherSessionHelper usherHelper = WebObjectsFactory.getInstance().getIServerSession().getUsherSessionHelper();    	
        this.setLoginBlock(result, usherHelper, authModeValues);    	
        result.put("loginRequired", true );
    }

    
    /**
     * Keeps only projects with error code 0 and groups them with
     * ProjectsTransform.generateServerLists. Each group is sorted with the configuration
     * comparator and emitted in the order of the HashList keys. Unlike buildResponse, every
     * project block also carries its server name, port and server alias as hostName.
     */
    private void buildSortedProjectListResponse(Block result, TaskRequestContext context, ArrayList projectInformation) throws TaskInternalException {
    	ArrayList<ProjectInformation> validProjectList = new ArrayList<ProjectInformation>();
    	RequestKeys keys = context.getRequestKeys();
        String versionStr = this.getVersionParam(keys);

        BlockList projectsList = result.putNewList("projects");

        WebIServerSession is = WebObjectsFactory.getInstance().getIServerSession();
        AuthModeValues authModeValues = null;

        if (projectInformation != null && projectInformation.size() > 0) {
			for (int i = 0; i < projectInformation.size(); i++) {
				ProjectInformation projectInfo = (ProjectInformation) projectInformation.get(i);
				if (projectInfo.getErrorCode() == 0) {
					validProjectList.add(projectInfo); 	
				}
			}
        }
        if (validProjectList != null) {
			HashList sortedProjects = ProjectsTransform.generateServerLists(validProjectList);
			List keys2 = sortedProjects.keys();
			for (Iterator iter = keys2.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				ArrayList value = (ArrayList) sortedProjects.get(key);
				// Sorts the group's list in place, changing the list held by the HashList.
				Collections.sort(value, ProjectsTransform.getConfigurationSortComparator());
				for (Iterator iterator = value.iterator(); iterator.hasNext();) {
					ProjectInformation pi = (ProjectInformation) iterator.next();

					WebProjectInstance pInstance = pi.getProjectDetails();
					int status = pInstance.getStatus();
					// Projects that passed the error-code filter are still dropped here unless
					// their status is 0.
					if (status == 0) {
						Block bProject = projectsList.addNewBlock();
						bProject.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("project");

						try {
							authModeValues = resolveAuthModes(pi.getServerName(), pInstance.getProjectName(), versionStr);
						} catch (PreferencesException e) {
							throw new TaskInternalException(e);
						}
						this.setLoginBlock(bProject, is.getUsherSessionHelper(), authModeValues);

						bProject.setOrCreateProperty("name", "String", pInstance.getProjectName());
						bProject.setOrCreateProperty("id", "String", pInstance.getProjectDSSID());
						bProject.setOrCreateProperty("desc", "String", pInstance.getProjectDescription());
						bProject.setOrCreateProperty("server", "String", pi.getServerName());
						bProject.setOrCreateProperty("port", "String", pi.getPortNumber());
						bProject.setOrCreateProperty("hostName", "String", pi.getServerAlias());
					}
				}
			}
		}
    }
    
    /**
     * Refreshes every cluster before reading the infos, so callers see current node data; it is
     * protected, so a subclass can supply other cluster data.
     */
    protected WebClusterInfos getClusterInfo() throws WebObjectsException {
        WebClusterAdmin clusterAdmin = WebObjectsFactory.getInstance().getClusterAdmin();
        clusterAdmin.refreshAllClusters();
        WebClusterInfos clusterInfos = clusterAdmin.getClusterInfos();
        return clusterInfos;
    }

    /**
     * Orders maps of node name to Server by the name of the first Server their iterator returns;
     * the descending form swaps the arguments. An empty map would make next() throw
     * NoSuchElementException.
     */
    private Comparator getServerNameComparator(final boolean ascending) {
        Comparator c = null;
        if (ascending) {
            c = new Comparator() {
                public int compare(Object o1, Object o2) throws ClassCastException {
                    Server s1 = (Server) ((Map) o1).values().iterator().next();
                    Server s2 = (Server) ((Map) o2).values().iterator().next();
                    return ProjectsTransform.compareStrings(s1.name, s2.name);
                }
            };
        } else {
            c = new Comparator() {
                public int compare(Object o1, Object o2) throws ClassCastException {
                    Server s1 = (Server) ((Map) o2).values().iterator().next();
                    Server s2 = (Server) ((Map) o1).values().iterator().next();
                    return ProjectsTransform.compareStrings(s1.name, s2.name);
                }
            };
        }

        return c;
    }

    /**
     * Orders projects by project name without regard to case; buildResponse uses it to sort each
     * server's projects.
     */
    private class ProjectComparator implements Comparator<ProjectInformation> {
        public int compare(ProjectInformation p1, ProjectInformation p2) {
            return (p1.getProjectDetails().getProjectName()).compareToIgnoreCase(p2.getProjectDetails().getProjectName());
        }

    }
}
