package com.ralrerix.web.objects.admin.licensing;

/**
 * The CPU-based license compliance details for specific machines running RalreRix
 * Intelligence Server instances.
 */
public interface MachineCPUInfo {

    /**
     * Returns the name of the machine owning this Intelligence Server.
     * @return the name of the machine on which an Intelligence Server is running.
     */
    public String getMachineName();

    /**
     * Returns the number of CPUs for this Intelligence Server as specified in the
     * license's CPU compliance details.
     * @return the number of CPUs specified for the deployment.
     */
    public int getNumberOfCPUs();

    /**
     * Returns <code>true</code> if this Intelligence Server is part of a cluster.
     * @return <code>true</code> if this Intelligence Server is part of a cluster,
     * otherwise <code>false</code>.
     */
    public boolean isClustered();

    /**
     * Returns the CPU IDs of this Intelligence Server from the CPU compliance details.
     * @return the CPU IDs.
     */
    public String getCPUIDs();
}
