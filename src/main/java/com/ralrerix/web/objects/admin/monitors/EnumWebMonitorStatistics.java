package com.ralrerix.web.objects.admin.monitors;

/**
 * An enumeration of the types of formulas used by the cubes
 * statistics monitor.
 */
public interface EnumWebMonitorStatistics {
    /**
     * Indicates that the formula used when generating statistics is a average.
     */
    final static int MonitorStatisticAverage = 1;

    /**
     * Indicates that the formula used when generating statistics is a maximum.
     */
    final static int MonitorStatisticHighestValue = 2;
    
    /**
     * Indicates that the formula used when generating statistics is a minimum.
     */
    final static int MonitorStatisticLowestValue = 3;
}
