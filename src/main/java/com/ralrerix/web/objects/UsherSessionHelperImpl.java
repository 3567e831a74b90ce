/*
 * Resolves and caches the server settings that hold login-first configuration for one server
 * session, and carries the SSO session and device identifiers with them. Each populate variant
 * first applies its input (request keys or a serialized state string) to the wrapped session's
 * server name and port, and then loads settings. Loading reads the object source directly when a
 * server name is set; otherwise it scans the registered clusters for the first configured one. The
 * getters read single entries from the cached map, and clear drops the cache so the next call
 * reloads. getUsherSessionState and populate(String) are inverses: one writes session, server name
 * and port as newline-separated text, and the other restores them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RequestKeys;

import java.util.Map;

class UsherSessionHelperImpl implements UsherSessionHelper
{
    /**
     * Session whose server name and port decide where settings are read from; the populate methods
     * change that target in place.
     */
    private WebIServerSession wiss;
    /**
     * Settings keyed by numeric id; null means not yet loaded, so the next lookup goes back to the
     * server.
     */
    private Map<Integer, String> serverSettings;
    /**
     * Written as the first line of getUsherSessionState and restored from it by populate(String).
     */
    private String usherSSOSession;
    private String usherSSODevice;

    UsherSessionHelperImpl(WebIServerSession wiss)
    {
        // A null argument falls back to the session held by the factory singleton, so wiss is
        // never null after construction.
        if(wiss == null)
        {
            this.wiss = WebObjectsFactory.getInstance().getIServerSession();
        }
        else
        {
            this.wiss = wiss;
        }

    }

    public void populate() throws WebObjectsException
    {
        // When the cluster scan finds no configured cluster it returns null without caching, and
        // the direct read below then fills the cache from the current session's object source.
        getUsherServerSettings();
        if(serverSettings == null)
        {
            serverSettings = wiss.getFactory().getObjectSource().getServerSettings();
        }
    }

    public WebIServerSession getWebIServerSession()
    {
        return wiss;
    }

    public String getClientId() throws WebObjectsException
    {
        return getUsherServerSetting(152, "Usher client ID");
    }

    public String getOrgId() throws WebObjectsException
    {
        return getUsherServerSetting(149, "Usher org ID");
    }

    public String getUsherToken() throws WebObjectsException
    {
        return getUsherServerSetting(151, "Usher bot token");
    }

    public boolean is2ndFactorEnabled() throws WebObjectsException
    {
        // Only the exact text "1" enables it; null, empty or any other value gives false.
        String use2ndFactor = getUsherServerSetting(150, "Usher 2nd Factor");
        return ("1".equals(use2ndFactor));
    }

    public String getUsherBaseURL() throws WebObjectsException
    {
        return getUsherServerSetting(148, "Usher server URL");
    }

    /**
     * The lines are session, server name and port, and a null session or name becomes an empty
     * line; for example session abc on host1 port 34952 gives abc, host1 and 34952 joined by
     * newlines, which populate(String) splits back into the same fields.
     */
    public String getUsherSessionState()
    {
        StringBuilder sb = new StringBuilder();
        String serverName = wiss.getServerName();
        String serverPort = String.valueOf(wiss.getServerPort());
        sb.append((usherSSOSession != null) ? usherSSOSession : "");
        sb.append("\n").append((serverName != null) ? serverName : "").append("\n").append((serverPort != null) ? serverPort : "");
        return sb.toString();
    }

    public String getUsherSession()
    {
        return usherSSOSession;
    }

    public String getUsherDevice()
    {
        return usherSSODevice;
    }

    /**
     * Request values override the session target before settings load, because an empty server
     * name sends the lookup into the cluster scan; a non-numeric sp value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public void populate(RequestKeys requestKeys) throws WebObjectsException
    {
        if(requestKeys != null)
        {
            String serverName = requestKeys.getValue("sn");
            String serverPort = requestKeys.getValue("sp");
            String deviceId = requestKeys.getValue("deviceId");
            if(StringUtils.isNotEmpty(serverName))
            {
                wiss.setServerName(serverName);
            }
            if(StringUtils.isNotEmpty(serverPort))
            {
                wiss.setServerPort(Integer.parseInt(serverPort));
            }
            if(StringUtils.isNotEmpty(deviceId))
            {
                usherSSODevice = deviceId;
            }
        }
        populate();
    }

    public void populate(String usherSessionState) throws WebObjectsException
    {
        if(usherSessionState != null)
        {
            // split drops trailing empty strings but keeps leading ones, so a newline, host1, a
            // newline and 34952 splits into an empty string, host1 and 34952, which leaves
            // usherSSOSession unchanged.
            String[] values = usherSessionState.split("\n");
            if(values.length > 0)
            {
                if(StringUtils.isNotEmpty(values[0]))
                {
                    usherSSOSession = values[0];
                }
                if(values.length > 1)
                {
                    if(StringUtils.isNotEmpty(values[1]))
                    {
                        wiss.setServerName(values[1]);
                    }
                    if((values.length > 2) && StringUtils.isNotEmpty(values[2]))
                    {
                        wiss.setServerPort(Integer.parseInt(values[2]));
                    }
                }
            }
        }
        // Settings load only after the target has been restored, so they come from the restored
        // server.
        populate();
    }

    /**
     * Requires settings 148, 152 and 149 (base URL, client ID and org ID, as read by the getters)
     * to be non-empty; the 2nd-factor flag and the token are not checked.
     */
    public boolean hasUsherConfiguration() throws WebObjectsException
    {
        populate();
        return (serverSettings != null &&
                StringUtils.isNotEmpty(serverSettings.get(148)) &&
                StringUtils.isNotEmpty(serverSettings.get(152)) &&
                StringUtils.isNotEmpty(serverSettings.get(149))
        );
    }

    public void setUsherSession(String usherSession)
    {
        usherSSOSession = usherSession;
    }

    public void setUsherDevice(String deviceId)
    {
        usherSSODevice = deviceId;
    }

    /**
     * Two helpers match when both lack configuration, or when both have it with equal base URL,
     * client ID and org ID; if only one is configured the result is false.
     */
    public boolean isEqual(UsherSessionHelper otherUsherHelper) throws WebObjectsException
    {
        if (otherUsherHelper == null)
        {
            throw new IllegalArgumentException("UsherSessionHelper parameter must not be null");
        }
        if(hasUsherConfiguration())
        {
            if(otherUsherHelper.hasUsherConfiguration())
            {
                // The other helper must be an UsherSessionHelperImpl, because its settings map is
                // read directly.
                UsherSessionHelperImpl usherHelperImpl = (UsherSessionHelperImpl)otherUsherHelper;
                return (StringUtils.isEqual(serverSettings.get(148), usherHelperImpl.serverSettings.get(148)) &&
                        StringUtils.isEqual(serverSettings.get(152), usherHelperImpl.serverSettings.get(152)) &&
                        StringUtils.isEqual(serverSettings.get(149), usherHelperImpl.serverSettings.get(149))
                );
            }
            else
            {
                return false;
            }
        }
        else
        {
            return !otherUsherHelper.hasUsherConfiguration();
        }
    }

    /**
     * Goes through getUsherServerSettings, so the first getter call may trigger a server read or a
     * cluster scan; a missing key yields null.
     */
    private String getUsherServerSetting(int usherSettingId, String usherSettingDescription) throws WebObjectsException
    {
        Map settings = getUsherServerSettings();
        String result = null;
        if (settings != null)
        {
            result = (String) settings.get(usherSettingId);
        }
        return result;
    }

    private Map<Integer, String> getUsherServerSettings() throws WebObjectsException
    {
        // local copy: only settings found by this lookup are returned
        Map<Integer, String> settings = serverSettings;
        if(settings == null)
        {
            // With no server name set, a server is chosen from the registered clusters instead of
            // the session's own target.
            if(StringUtils.isEmpty(wiss.getServerName()))
            {
                WebClusterAdmin admin = wiss.getFactory().getClusterAdmin();
                WebClusters clusters = admin.getClusters();
                if(clusters.size() > 0)
                {
                    // For each cluster, its first node becomes the factory session's target, and
                    // that session's own helper decides whether it is configured; the first
                    // configured one supplies the cached settings.
                    int i = 0;
                    while (i < clusters.size())
                    {
                        WebCluster cluster = clusters.get(i);
                        WebClusterNode clusterNode = cluster.get(0);
                        wiss.getFactory().getIServerSession().setServerName(clusterNode.getNodeName());
                        wiss.getFactory().getIServerSession().setServerPort(clusterNode.getPort());
                        if(wiss.getFactory().getIServerSession().getUsherSessionHelper().hasUsherConfiguration())
                        {
                            settings = serverSettings = wiss.getFactory().getObjectSource().getServerSettings();
                            // Steps past the matching cluster before breaking, so the comparison
                            // below starts at the next one.
                            ++i;
                            break;
                        }
                        ++i;
                    }
                    // The remaining clusters are only compared: a configured one whose settings
                    // differ is logged as SEVERE rather than thrown, and the scan goes on.
                    if(settings != null)
                    {
                        while (i < clusters.size())
                        {
                            WebObjectsFactory factory = WebObjectsFactory.getInstance();
                            WebCluster cluster2 = clusters.get(i);
                            WebClusterNode clusterNode2 = cluster2.get(0);
                            factory.getIServerSession().setServerName(clusterNode2.getNodeName());
                            factory.getIServerSession().setServerPort(clusterNode2.getPort());
                            if(factory.getIServerSession().getUsherSessionHelper().hasUsherConfiguration()
                                    && !isEqual(factory.getIServerSession().getUsherSessionHelper()))
                            {
                                WebObjectsException ex = new WebObjectsException("Usher configuration is different between servers " + wiss.getFactory().getIServerSession().getServerName() + ":"
                                        + wiss.getFactory().getIServerSession().getServerPort() + " and " + factory.getIServerSession().getServerName() + ":"
                                        + factory.getIServerSession().getServerPort() + " - they must be identical in order for login first to work properly for all servers.");
                                Log.logger.logp(Level.SEVERE, getClass().getCanonicalName(),
                                        "getServerSettings", "EXCEPTION", ex);
                            }
                            ++i;
                        }
                    }
                    // Returns null when no cluster was configured, leaving serverSettings null for
                    // populate to fill.
                    return settings;
                }
                else
                {
                    // An empty cluster list is treated as an error rather than giving a null
                    // result.
                    throw new WebObjectsException(wiss.getFactory().getDescriptor("mstr.420", "There are no Intelligence Servers registered in the Web Server machine."));
                }
            }
            else
            {
                // The server name is known, so settings are read from its object source and
                // cached.
                settings = serverSettings = wiss.getFactory().getObjectSource().getServerSettings();
            }
        }
        return settings;
    }

    /**
     * Dropping the cache makes the next getter or populate read the settings again; the session
     * and device identifiers are kept.
     */
    public void clear() {
        if (serverSettings != null) {
            serverSettings = null;
        }
    }

}
