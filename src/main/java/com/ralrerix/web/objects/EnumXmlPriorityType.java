/*
 * Priority levels in which a smaller number means a higher priority.
 */
package com.ralrerix.web.objects;

public interface EnumXmlPriorityType {
    public static final int HighPriority = 1;
    public static final int MediumPriority = 2;
    public static final int LowPriority = 3;
}
