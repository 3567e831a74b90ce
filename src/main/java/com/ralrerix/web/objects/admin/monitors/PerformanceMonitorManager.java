package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.web.platform.ThreadRegistry;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLPerfCounterServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages both the global settings and instances of PerformanceMonitors.
 */
public class PerformanceMonitorManager {
    /**
     * Created eagerly when the class loads, so the list-refresh task starts before any caller asks
     * for the manager.
     */
    private static final PerformanceMonitorManager managerSingleton = new PerformanceMonitorManager();
    private int monitorTimeout;
    private int listRefresh;
    private int historySize;
    private int monitorFrequency;
    private PerfMonInstanceCache activeMonitors;
    private ArrayList serverNameList;
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.PerformanceMonitorManager";

    private final Object historyLock;
    private Timer updateTimer;
    private TimerTask listRefreshTask;

    /**
     * Private constructor.
     */
    private PerformanceMonitorManager() {
        // Defaults: timeout 900, list refresh period 600, monitoring period 5, all in seconds; the
        // last two are turned into milliseconds for java.util.Timer.
        monitorTimeout = 900;
        listRefresh = 600;
        monitorFrequency = 5;
        activeMonitors = PerfMonInstanceCache.getInstance();
        // The cache must learn the timeout here, because setTimeout is the only other place that
        // sets it.
        activeMonitors.setTimeout(monitorTimeout);
        serverNameList = new ArrayList();
        // A daemon timer thread, so it does not keep the JVM alive; registered so the platform can
        // track it.
        this.updateTimer = new Timer(true);
        ThreadRegistry.getInstance().register(updateTimer);
        // Scheduled before historySize and historyLock are assigned; the first run calls
        // refreshLists, which reads neither of them.
        getUpdateTimer().schedule(getNewListRefreshTask(), 0, this.listRefresh * 1000L);
        this.historySize = 1;
        historyLock = new Object();
    }

    /**
     * Cancels the previous list-refresh task before making a new one, so only one refresh task
     * runs on the shared timer at a time.
     */
    private synchronized TimerTask getNewListRefreshTask() {
        if (this.listRefreshTask != null) {
            this.listRefreshTask.cancel();
        }
        this.listRefreshTask = new TimerTask() {
            @Override
            public void run() {
                refreshLists();
            }
        };
        return this.listRefreshTask;
    }

    private Timer getUpdateTimer() {
        return this.updateTimer;
    }

    void addUpdateTask(TimerTask task) {
        // A new task takes the period read at scheduling time; a later frequency change does not
        // affect it unless it is rescheduled.
        getUpdateTimer().schedule(task, 0, getMonitoringFrequency() * 1000L);
    }

    /**
     * Gets the reference to the performance monitor manager.
     *
     * @return PerformanceMonitorManager the reference to the performance monitor manager.
     */
    public static PerformanceMonitorManager getInstance() {
        return managerSingleton;
    }

    /**
     * The timeout used by the manager to instances when the instance is no longer associated to a valid
     * DSSXMLPerfCounterServer. The default value is 900.
     *
     * @param monitorTimeout The new timeout.
     */
    public synchronized void setTimeout(int monitorTimeout) {
        // Logs the value before it is applied; the cache is updated first, then the field.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setTimeout", "Property value", String.valueOf(monitorTimeout));
        }
        this.activeMonitors.setTimeout(monitorTimeout);
        this.monitorTimeout = monitorTimeout;
    }

    /**
     * Gets the timeout used by the manager to instances when the instance is no longer associated to a valid
     * DSSXMLPerfCounterServer. The default value is 900.
     *
     * @return int The timeout period.
     */
    public synchronized int getTimeout() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTimeout", "Property value", String.valueOf(this.monitorTimeout));
        }
        return this.monitorTimeout;
    }

    /**
     * Defines the period at which the manager updates all the categories and sections available for each server. The
     * default value is 600. The value is used, in seconds, as the period of the update timer.
     *
     * @param listRefresh The new period.
     */
    public synchronized void setListRefresh(int listRefresh) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setListRefresh", "Property value", String.valueOf(listRefresh));
        }
        this.listRefresh = listRefresh;
        // Each call replaces the running refresh task and also starts one run at once with delay
        // 0.
        getUpdateTimer().schedule(getNewListRefreshTask(), 0, this.listRefresh * 1000L);
    }

    /**
     * Gets the period at which the manager updates all the categories and sections available for each server. The
     * default value is 600.
     *
     * @return int The period.
     */
    public synchronized int getListRefresh() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getListRefresh", "Property value", String.valueOf(this.listRefresh));
        }
        return this.listRefresh;
    }

    /**
     * Sets the period in between updates of the monitoring counters. The default frequency is 5. If the new frequency is
     * different, the update tasks of all active PerformanceMonitorInstances are rescheduled with the new frequency.
     *
     * @param monitorFrequency The new period.
     */
    public synchronized void setMonitoringFrequency(int monitorFrequency) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMonitoringFrequency", "ENTRY", String.valueOf(monitorFrequency));
        }
        try {
            // An unchanged frequency leaves every update task untouched; rescheduling happens only
            // when the value differs.
            if (this.monitorFrequency == monitorFrequency) {
                this.monitorFrequency = monitorFrequency;
            } else {
                this.monitorFrequency = monitorFrequency;
                // restart active monitors with new configuration
                for (int i = 0; i < serverNameList.size(); i++) {
                    PerformanceMonitorInstanceImpl performanceInstance = null;
                    try {
                        // A cache failure for one server skips only that server, and the loop
                        // continues with the rest.
                        performanceInstance = (PerformanceMonitorInstanceImpl) activeMonitors.get(new PerfMonInstanceCacheHint((String) serverNameList.get(i)));
                    } catch (CacheException ce) {
                        // ignored, the instance is skipped
                    }
                    if (performanceInstance != null) {
                        // Only active instances are rescheduled; getNewUpdateTask is expected to
                        // supply a fresh task, because a TimerTask cannot be scheduled twice.
                        if (performanceInstance.isActive()) {
                            // reschedule the update task at the new frequency
                            getUpdateTimer().schedule(performanceInstance.getNewUpdateTask(), 0, monitorFrequency * 1000L);
                        }
                    }
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setMonitoringFrequency", "RETURN");
            }
        }
    }

    /**
     * Gets the period in between updates of the monitoring counters. The default frequency is 5.
     *
     * @return int The period.
     */
    public synchronized int getMonitoringFrequency() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoringFrequency", "Property value", String.valueOf(this.monitorFrequency));
        }
        return this.monitorFrequency;
    }

    /**
     * Returns the reference for the PerformanceMonitorInstance for the server name, creating it if it is not cached.
     *
     * <p>
     * <b>Note:</b> Calling this function for a the same identifier in a multi-threaded environment does not return the same
     * reference for each thread unless synchronized access is ensured by the client application.
     * </p>
     *
     * @param serverName The server to monitor. The name is case insensitive. In a clustered environment, the name of any
     *            of the nodes in the cluster may be given; the manager does not recognize that two different names refer
     *            to the same cluster.
     * @param session The session used to communicate with the server. This session is used when creating an instance of
     *            the DSSXMLPerfCounterServer.
     * @throws IllegalArgumentException When the session could not be authenticated for the server name or the
     *             DSSXMLPerfCounterServer could not be obtained.
     * @return PerformanceMonitorInstance A reference to the obtained or newly created PerformanceMonitorInstances.
     */
    public PerformanceMonitorInstance getMonitorInstance(String serverName, WebIServerSession session) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMonitorInstance", "ENTRY");
        }
        // verify server name and session pair
        PerformanceMonitorInstance monitorReference = null;
        // Authenticates on every call, even when the instance is already cached, so a cached
        // monitor is never returned to an unauthorised session.
        authenticateSession(serverName, session);
        try {
            // if in cache, get the reference
            try {
                // The hint upper-cases the name, matching how createMonitorInstance stores it.
                monitorReference = (PerformanceMonitorInstance) activeMonitors.get(new PerfMonInstanceCacheHint(serverName));
            } catch (CacheException ce) {
                monitorReference = null;
            }
            // The check and the later create are not done under one lock, so two threads can both
            // miss the cache and each create an instance; the last put wins.
            if (monitorReference == null) {
                try {
                    IDSSXMLPerfCounterServer PerfMonitoringServer = DSSXMLClassFactory.getServerSessionInstance().getPerfCounterServer(session.getSessionID(), serverName);
                    monitorReference = createMonitorInstance(PerfMonitoringServer, serverName);
                } catch (WebObjectsException wobe) {
                    // Both lookup failures are reported to the caller as IllegalArgumentException,
                    // matching the documented contract.
                    throw new IllegalArgumentException("Authentication failed");
                } catch (MSTRWebAPIException mstrwebapie) {
                    throw new IllegalArgumentException("Authentication failed");
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getMonitorInstance", "RETURN");
            }
        }
        return monitorReference;
    }

    /**
     * If a reference was obtained with the corresponding identifier, closes that instance. If already timed out or already
     * released, nothing is done.
     *
     * @param serverName The server name the instance was registered with. The name is case insensitive.
     * @param session The session of the client that requested the release of the instance. It is used to authenticate the
     *            user against the serverName.
     */
    public void releaseMonitorInstance(String serverName, WebIServerSession session) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "releaseMonitorInstance", "ENTRY");
        }

        try {
            // Authentication runs before the destroy; a failure throws and leaves the instance
            // registered.
            authenticateSession(serverName, session);
            destroyMonitorInstance(serverName);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "releaseMonitorInstance", "RETURN");
            }
        }
    }

    /**
     * Determines if the server has server monitoring enabled.
     *
     * @param session Used to connect to the server and query the monitoring setting.
     * @return boolean <CODE>true</CODE> if monitoring is enabled.
     * @throws WebObjectsException
     * @throws WebObjectsAdminException
     */
    public boolean isServerMonitoringEnabled(WebIServerSession session) throws WebObjectsException, WebObjectsAdminException {
        try {
            // Uses the session's own server name, not a caller-supplied one, and does no privilege
            // check.
            return DSSXMLClassFactory.getServerSessionInstance().getPerfCounterServer(session.getSessionID(), session.getServerName()).GetPerfMonitoringEnabled(session.getSessionID());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsAdminException(e);
        }
    }

    /**
     * Enables or disables server monitoring on the server.
     *
     * @param enable Enables/disables server monitoring
     * @throws WebObjectsException
     * @throws WebObjectsAdminException
     */
    public void setServerMonitoringEnabled(WebIServerSession session, boolean enable) throws WebObjectsException, WebObjectsAdminException {
        try {
            DSSXMLClassFactory.getServerSessionInstance().getPerfCounterServer(session.getSessionID(), session.getServerName()).SetPerfMonitoringEnabled(session.getSessionID(), enable);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsAdminException(e);
        }
    }

    /**
     * Passes when the name equals the session's server, ignoring case, or equals a node name in
     * that server's cluster. A null or empty name always fails.
     */
    private void authenticateSession(String serverName, WebIServerSession session) throws IllegalArgumentException, MSTRUncheckedException {
        boolean matchFound = false;
        // test for null
        if (serverName != null && serverName.length() > 0) {

            // if server names don't match, test all server in the cluster (if any) for the session passed in
            if (serverName.equalsIgnoreCase(session.getServerName()) == false) {

                WebClusterAdmin clusterAdmin = session.getFactory().getClusterAdmin();

                // Only a simple name match against the cluster nodes is done; an alias for a node is not recognized.
                WebCluster cluster = null;
                WebClusterNode clusterNode = null;
                try {
                    cluster = clusterAdmin.getCluster(session.getServerName());
                    for (int i = 0; i < cluster.size(); i++) {

                        try {
                            // If one node cannot be read, clusterNode keeps the previous node,
                            // which was already tested and did not match.
                            clusterNode = cluster.get(i);
                        } catch (WebObjectsException woe) {
                            // just swallow it
                        }
                        if ((clusterNode != null) && clusterNode.getNodeName().equalsIgnoreCase(serverName)) {
                            matchFound = true;
                            break;
                        }
                    }
                } catch (WebObjectsException woe) {
                    MSTRUncheckedException unchecked = new MSTRUncheckedException(
                            "Authentication failure. The Server Name could not " + "be " + "authenticated for the session passed.");
                    unchecked.setCause(woe);
                    throw unchecked;
                }
            } else {
                // Server names match, we can consider the session validated.
                matchFound = true;
            }

        }
        // Reached with matchFound false for a null or empty name, or when no cluster node matches.
        if (matchFound == false) {
            throw new IllegalArgumentException("Authentication failure. The Server Name could not " + "be "
                    + "authenticated for the session passed.");
        }

        // Runs only after the name check has passed; a failure is reported unchecked, not as
        // IllegalArgumentException.
        try {
            // 121 is the server monitoring privilege
            if (!DSSXMLClassFactory.getServerSessionInstance().GetUserPrivilege(session.getSessionID()).CheckPrivilege(121)) {
                throw new MSTRUncheckedException("Authentication failure. User does not have " + "ServerMonitoring privilege.");
            }
        } catch (MSTRWebAPIException e) {
            MSTRUncheckedException unchecked = new MSTRUncheckedException("Authentication failure. Privileges could not " + "be " + "obtained for the given session.");

            unchecked.setCause(e);
            throw unchecked;
        } catch (WebObjectsException e) {
            MSTRUncheckedException unchecked = new MSTRUncheckedException("Authentication failure. Privileges could not " + "be " + "obtained for the given session.");

            unchecked.setCause(e);
            throw unchecked;
        }
    }

    /**
     * Synchronized on the manager, so the name list and the cache are updated together with other
     * synchronized members.
     */
    private synchronized PerformanceMonitorInstance createMonitorInstance(IDSSXMLPerfCounterServer perfMonitoringServer, String monitorId) {
        // all keys are upper-cased server names
        monitorId = monitorId.toUpperCase(Locale.getDefault());
        PerformanceMonitorInstanceImpl newInstance = new PerformanceMonitorInstanceImpl(perfMonitoringServer, monitorId);

        // add the instance to the manager's singleton instance
        try {
            // Keeps serverNameList free of duplicates, so each server is visited once by the
            // refresh and reschedule loops.
            if (serverNameList.contains(monitorId) == false) {
                serverNameList.add(monitorId);
            }
            // If put fails, the name stays in the list while the cache has no entry; the loops
            // skip it as null.
            activeMonitors.put(new PerfMonInstanceCacheHint(monitorId), newInstance);
        } catch (CacheException ce) {
            // ignored
        }

        return newInstance;
    }

    private synchronized void destroyMonitorInstance(String monitorId) {
        // all keys are upper-cased server names
        monitorId = monitorId.toUpperCase(Locale.getDefault());
        PerfMonInstanceCacheHint hint = new PerfMonInstanceCacheHint(monitorId);
        PerformanceMonitorInstance monitor = null;
        try {
            monitor = (PerformanceMonitorInstance) activeMonitors.get(hint);
            if (monitor != null) {
                // Removed from the cache and the list before deactivation, so refresh and
                // reschedule loops no longer see the instance.
                activeMonitors.remove(hint);
                if (serverNameList.contains(monitorId)) {
                    serverNameList.remove(monitorId);
                }
                if (monitor.isActive()) {
                    monitor.setIsActive(false);
                }
            }
        } catch (CacheException ce) {
            // ignored
        }
    }

    /**
     * Runs on the timer thread under the manager lock, since serverNameList is an unsynchronized
     * ArrayList.
     */
    synchronized void refreshLists() {
        // refresh the categories and sections available on the server
        for (int i = 0; i < serverNameList.size(); i++) {
            PerformanceMonitorInstanceImpl monitor = null;
            try {
                // A cache failure skips just this server, and the loop goes on.
                monitor = (PerformanceMonitorInstanceImpl) activeMonitors.get(new PerfMonInstanceCacheHint((String) serverNameList.get(i)));
            } catch (CacheException e) {
                continue;
            }
            if (monitor != null) {
                monitor.updateAvailableCategories();
            }
        }
    }

    /**
     * Checks whether the given instance is the one registered for its server name.
     */
    boolean contains(PerformanceMonitorInstanceImpl impl) {
        PerformanceMonitorInstanceImpl temp = null;
        for (int i = 0; i < serverNameList.size(); i++) {
            // The name test ignores case, but the cache lookup uses getServerName as it is.
            if (((String) serverNameList.get(i)).equalsIgnoreCase(impl.getServerName())) {
                try {
                    temp = (PerformanceMonitorInstanceImpl) activeMonitors.get(new PerfMonInstanceCacheHint(impl.getServerName()));
                } catch (CacheException e) {
                    temp = null;
                }
                // Compares references, so a newer instance registered for the same server name
                // makes the old one report false.
                if (temp == impl) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the number of historical collected data points that the manager will expect to keep track of a given server
     * monitor instance. Initially set to 1.
     */
    public void setHistorySize(int historySize) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setHistorySize", "Property value", String.valueOf(historySize));
        }

        // Guarded by its own lock rather than the manager monitor, so history settings never wait
        // for the synchronized methods.
        synchronized (historyLock) {
            // Values below 1, such as 0 or negatives, are logged as warnings and rejected; the
            // field keeps its old value.
            if (historySize < 1) {
                IllegalArgumentException e = new IllegalArgumentException("Invalid History Size. Should be at least 1");
                Log.logger.logp(Level.WARNING, CLASSNAME, "setHistorySize", "EXCEPTION", e);
                throw e;
            }
            this.historySize = historySize;
        }
    }

    /**
     * Returns the number of historical collected data points that the manager will expect to keep track of a given server
     * monitor instance. Initially set to 1.
     */
    public int getHistorySize() {
        synchronized (historyLock) {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getHistorySize", "Property value", String.valueOf(this.historySize));
            }
            return this.historySize;
        }
    }
}
