package com.ralrerix.web.beans;

/**
 * Custom group codes start at 4110001; events and arguments are read from separate lists, so
 * sharing a value is allowed.
 */
public interface EnumCustomGroupBeanEvents extends EnumEditableObjectBeanEvents {
    /**
     * Browses to the custom group with id = CUSTOMGROUP_EVENT_ARGUMENT_CUSTOMGROUP_ID
     */
    public static final int CUSTOMGROUP_EVENT_BROWSE = 4110001;
            
    //Event arguments
    /**The ID of the custom group to browse to */
    public static final int CUSTOMGROUP_EVENT_ARGUMENT_CUSTOMGROUP_ID  = 4110001;		
}
