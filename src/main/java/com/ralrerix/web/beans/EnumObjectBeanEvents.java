package com.ralrerix.web.beans;

/**
 * This interface defines the events that are fired from an objectBean object.
 */
public interface EnumObjectBeanEvents
{
    /**
     * Object events and their arguments both start at 1001; derived interfaces such as the folder
     * and filter events build on these values.
     */
    static final int OBJECT_EVENT_BROWSE = 1001;

    static final int OBJECT_EVENT_ARGUMENT_OBJECT_ID = 1001;
    static final int OBJECT_EVENT_ARGUMENT_OBJECT_TYPE = 1002;
    /**
     * The name is spelled FlAGS with a lowercase l; callers must use it as written.
     */
    static final int OBJECT_EVENT_ARGUMENT_FlAGS = 1003;
    static final int OBJECT_EVENT_ARGUMENT_OBJECT_NAME = 1004;
    static final int OBJECT_EVENT_ARGUMENT_OBJECT_SUBTYPE = 1005;

}
