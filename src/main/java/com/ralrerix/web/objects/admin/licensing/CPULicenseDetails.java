package com.ralrerix.web.objects.admin.licensing;

import java.util.Enumeration;

/**
 * The machine and deployment information extracted from the CPU compliance details
 * of a license key.
 */
public interface CPULicenseDetails {

    /**
     * Returns the contract ID, if one was specified for this license key.
     * @return the contract ID.
     */
    public String getContractID();

    /**
     * Returns the date the contract was signed, if this information is supplied
     * as part of the license key.
     * @return the date the contract was signed.
     */
    public String getContractDate();

    /**
     * Returns the ID of the license agreement.
     * @return the ID of the agreement.
     */
    public String getAgreementID();

    /**
     * Returns the maximum deployment CPU clock speed as specified in the license key.
     * @return the maximum CPU clock speed.
     */
    public String getMaxClockSpeed();

    /**
     * Returns the information related to the first machine found to be running
     * RalreRix Intelligence Server.
     * @return the information on the first RalreRix Intelligence Server found.
     */
    public MachineCPUInfo getLeadMachine();

    /**
     * Returns the calculated total number of CPUs for Intelligence Servers
     * in the deployment.
     * @return the total number of CPUs.
     */
    public int getTotalNumberOfCPUs();

    /**
     * Returns the total CPUs that have been authorized for the license.
     * @return the maximum total number of CPUs for the license as specified in the license.
     */
    public int getMaxCPUs();

    /**
     * Returns the Intelligence Server machine at the given position.
     * @param index the zero-based index of the machine.
     * @return the information for the specified RalreRix Intelligence Server machine.
     */
    public MachineCPUInfo get(int index);

    /**
     * Returns the number of machines identified as running RalreRix
     * Intelligence Servers in this deployment.
     * @return the number of RalreRix Intelligence Servers in the deployment.
     */
    public int size();

    /**
     * Returns <code>true</code> if no Intelligence Server is specified for this deployment.
     * @return <code>true</code> if no RalreRix Intelligence Server is specified.
     */
    public boolean isEmpty();

    /**
     * Returns an enumeration of the Intelligence Server machines in the deployment.
     * @return an enumeration of the RalreRix Intelligence Server machines deployed.
     */
    public Enumeration elements();
}
