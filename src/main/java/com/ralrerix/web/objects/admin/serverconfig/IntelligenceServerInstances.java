package com.ralrerix.web.objects.admin.serverconfig;

/**
 * <p>
 * Encapsulates configuration data for an Intelligence Server that is in turn
 * composed of several instances, each of which operate on a specific 
 * server machine.
 * </p>
 *
 */
public interface IntelligenceServerInstances extends ServerInstances {
    /**
     * These return defaults shared by all Intelligence Server instances on the machine, and the
     * server's configuration is fetched at most once before they are read.
     */
    public PerformanceLoggingConfiguration getDefaultPerformanceLoggingConfiguration() throws ServerConfigException;
    public DiagnosticsConfiguration getDefaultDiagnosticsConfiguration() throws ServerConfigException;
    public LogDestinations getLogDestinations() throws ServerConfigException;
}
