package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.licensing.MachineCPUInfo;

/**
 * The implementation of the {@link com.ralrerix.web.objects.admin.licensing.MachineCPUInfo} interface.
 */
class MachineCPUInfoImpl implements MachineCPUInfo
{
    /**
     * Fields are package-visible so other classes in the package can fill them; clustered and
     * affinity stay false and null unless set there.
     */
    String machineName;
    int cpus;
    boolean clustered;
    String affinity;

    private static final String CLASSNAME = "com.ralrerix.web.objects.MachineCPUInfoImpl"; //$NON-NLS-1$

    MachineCPUInfoImpl(String machineName, int numberOfCPUs)
    {
        this.machineName = machineName;
        cpus = numberOfCPUs;
    }    

    // --------------------------------------------------------------------------------
    // Instance Methods
    // --------------------------------------------------------------------------------

    /**
     * Returns the name of the machine.
     *
     * @return The name of the machine.
     */
    public String getMachineName()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getMachineName", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                            machineName);
        return machineName;
    }

    /**
     * Returns the number of CPUs on the machine.
     *
     * @return The number of CPUs on the machine.
     */
    public int getNumberOfCPUs()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNumberOfCPUs", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                            String.valueOf(cpus));

        return cpus;
    }

    /**
     * Returns whether the machine is clustered.
     */
    public boolean isClustered()
    {
        return clustered;
    }

    /**
     * Returns the CPU IDs of the machine.
     */
    public String getCPUIDs()
    {
        return affinity;
    }
}
