/*
 * Sort keys for schedule lists, with 0 reserved; the notes beside each trigger and target key name
 * the column it orders by.
 */
package com.ralrerix.web.objects;

public interface EnumWebScheduleSort {

    public static final int WebScheduleSortReserved = 0;
    public static final int WebScheduleSortDefault = 1;
    public static final int WebScheduleSortTriggerName = 2; //ScheduleName
    public static final int WebScheduleSortTargetName = 3; //ObjectName
    public static final int WebScheduleSortPersonalization = 4; // Public or Personal
}
