/*
 * Monitor kind codes 0 to 4 with 0 Reserved; the two connection codes, 3 and 4, continue the same
 * sequence.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMonitorType {
    public final static int DssXmlMonitorTypeReserved = 0;
    public final static int DssXmlMonitorTypePerformanceCounter = 1;
    public final static int DssXmlMonitorTypeJobs     = 2;
    public final static int DssXmlMonitorUserConnections = 3;
    public final static int DssXmlMonitorDBConnections = 4;
}
