package com.ralrerix.web.objects.admin.monitors;

/**
 * An enumeration of the different types of monitor.
 * 
 */
public interface EnumWebMonitorType {
    /**
     * Indicates that the monitor set being accessed is executing job statistics
     */
    final static int WebMonitorTypeJob = 1;
    /**
     * Indicates that the monitor set being accessed is user statistics.
     */
    final static int WebMonitorTypeUserConnection = 2;
    /**
     * Indicates that the monitor set being accessed is database statistics
     */
    final static int WebMonitorTypeDBConnection = 3;
    /**
     * Indicates that the monitor set being accessed is report caches.
     */
    final static int WebMonitorTypeCache = 4;
    /**
     * Indicates that the monitor set being accessed is Relational OLAP caches
     */
    final static int WebMonitorTypeRWDCache = 5;
    /**
     * Indicates that the monitor set being accessed is an OLAP cube.
     */
    final static int WebMonitorTypeCubeCache = 6;
}
