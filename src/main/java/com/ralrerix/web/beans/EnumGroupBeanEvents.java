/*
 * Group event and argument codes in the 8192000 range, added to the inherited user entity codes.
 * Events and arguments reuse the same numbers, 8192001 to 8192003.
 */
package com.ralrerix.web.beans;

public interface EnumGroupBeanEvents extends EnumUserEntityBeanEvents
{
    static final int GROUP_EVENT_MODIFY_CHILDREN = 8192001;
    static final int GROUP_EVENT_RETRIEVE_CHILDREN_BLOCK = 8192002;
    static final int GROUP_EVENT_EXPAND = 8192003;

    static final int GROUP_EVENT_ARGUMENT_CHILDREN = 8192001;
    static final int GROUP_EVENT_ARGUMENT_BLOCK_DIRECTION = 8192002;
    static final int GROUP_ARGUMENT_EXPAND = 8192003;
	static final int GROUP_EVENT_ARGUMENT_BLOCK_BEGIN = 8192004;
}
