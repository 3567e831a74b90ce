/*
 * Abstract entry point for controlling servers. It lists machines on the local network, connects
 * to a named or local server machine, and adjusts locale and network timeouts. Through a given web
 * session it also refreshes logging settings and purges server statistics. Callers obtain an
 * implementation through getInstance and should call release when done with it.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Date;
import java.util.Locale;

public abstract class ServerControlSource {

    /**
     * Returns a new ServerControlSourceImpl on each call, so instances do not share locale or
     * timeout state.
     */
    public static ServerControlSource getInstance() {
        return new ServerControlSourceImpl();
    }

    public abstract SimpleList getLocalNetworkServers() throws ServerConfigException;
    
    /**
     * The int is converted to a server-name form by the implementation before filtering the list.
     */
    public abstract SimpleList getLocalNetworkServers(int nameType)
    throws ServerConfigException;
    
    public abstract ServerMachine connectLocal() throws ServerConfigException;

    public abstract ServerMachine connect(String serverName)
    throws ServerConfigException;
    
    public abstract ServerMachine getServerMachine(String serverName)
    throws ServerConfigException;

    public abstract void setLocale(Locale locale)
    throws ServerConfigException;
    
    public abstract Locale getLocale();

    public abstract int getNetworkTimeout()
    throws ServerConfigException;

    public abstract void setNetworkTimeout(int seconds)
    throws ServerConfigException;
    
    /**
     * Unlike setNetworkTimeout, this takes milliseconds and declares ServerControlException.
     */
    public abstract void SetNetworkClientReceiveTimeoutInMilliSeconds(int timeoutInMilliSeconds) throws ServerControlException;
    
    /**
     * Frees resources held by the implementation.
     */
    public abstract void release();
    
    public abstract void refreshPerformanceLoggingSettings(WebIServerSession session)
    throws ServerConfigException, WebObjectsException;
    
    public abstract void refreshDiagnosticsLoggingSettings(WebIServerSession session)
    throws ServerConfigException, WebObjectsException;
    
    public abstract void purgeServerStatistics(WebIServerSession session, Date startDate, Date finishDate, int statType)
    throws ServerConfigException, WebObjectsException;

    /**
     * The four-argument overload delegates here with an empty memo.
     */
    public abstract void purgeServerStatistics(WebIServerSession session, Date startDate, Date finishDate, int statType, String memo)
    throws ServerConfigException, WebObjectsException;

}
