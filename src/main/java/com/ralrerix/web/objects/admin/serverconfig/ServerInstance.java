/*
 * Describes one server instance on a machine: its name, type and license, lifecycle control
 * (start, stop, pause, resume, terminate), status and service configuration. It also covers
 * registering or unregistering it as a service. Every operation except getName and getServerType
 * can fail with ServerConfigException.
 */
package com.ralrerix.web.objects.admin.serverconfig;

public interface ServerInstance {

    public abstract String getName();

    public abstract int getServerType();

    public abstract ServerLicense getLicense()
    throws ServerConfigException;

    public abstract void save()
    throws ServerConfigException;

    public abstract void start()
    throws ServerConfigException;
    
    /**
     * The flag lets callers choose whether a non-running service raises an exception rather than
     * being tolerated.
     */
    public abstract void start(boolean throwExceptionIfSvcNotRunning)
    throws ServerConfigException;

    public abstract void stop()
    throws ServerConfigException;

    public abstract void pause()
    throws ServerConfigException;

    public abstract void resume()
    throws ServerConfigException;

    public abstract void terminate()
    throws ServerConfigException;

    public abstract ServiceConfiguration getServiceConfiguration()
    throws ServerConfigException;

    public abstract InstanceStatus getStatus()
    throws ServerConfigException;

    public abstract boolean isService()
    throws ServerConfigException;

    public abstract void registerService()
    throws ServerConfigException;

    public abstract void unregisterService()
    throws ServerConfigException;
}
