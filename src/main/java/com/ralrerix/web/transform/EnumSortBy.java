package com.ralrerix.web.transform;

/**
 * Interface for defining constant values for sorting related constants.
 *
 */
public interface EnumSortBy
{
    /**
     * Every ascending value is odd and is followed by its descending counterpart.
     */
    final int SORT_NONE = -1;
    final int SORT_BY_NAME_ASCENDING = 1;
    final int SORT_BY_NAME_DESCENDING = 2;
    final int SORT_BY_TYPE_ASCENDING = 3;
    final int SORT_BY_TYPE_DESCENDING = 4;
    final int SORT_BY_TRANSFORM_ASCENDING = 5;
    final int SORT_BY_TRANSFORM_DESCENDING = 6;
}
