/*
 * Working set sort options 0 to 3; WebWorkingSetSortByMax is 4, which equals the number of options
 * before it.
 */
package com.ralrerix.web.objects;

public interface EnumWebWorkingSetSortByField {

    public static final int WebWorkingSetSortByNone = 0;
    public static final int WebWorkingSetSortByType = 1;
    public static final int WebWorkingSetSortByName = 2;
    public static final int WebWorkingSetSortByTypeThenName = 3;
    public static final int WebWorkingSetSortByMax = 4;
}
