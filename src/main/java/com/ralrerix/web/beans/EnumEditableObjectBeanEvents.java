package com.ralrerix.web.beans;

/**
 * This interface contains identifiers that refer to various kinds of events that can have an effect on an
 * editable object bean.  For example, they can direct the bean to perform certain operations, or they can specify
 * certain other information.
 * @see EnumEventElement 
 * @see EnumObjectTypes
 */
public interface EnumEditableObjectBeanEvents extends EnumObjectBeanEvents {
    //methods
    /**
     * Deletes the object
     */
    public static final int EDITABLE_OBJECT_EVENT_DELETE = 1048576001; 
    /**
     * Saves the object
     */
    public static final int EDITABLE_OBJECT_EVENT_SAVE = 1048576002;
    /**
     * Initializes the object as a new object.  Required before setting the name and saving the object.
     */
    public static final int EDITABLE_OBJECT_EVENT_INIT_AS_NEW = 1048576003;
    /**
     * Creates a copy of the object
     */
    public static final int EDITABLE_OBJECT_EVENT_DUPLICATE = 1048576004;
    /**
     * Refresh the object
     */
    public static final int EDITABLE_OBJECT_EVENT_REFRESH = 1048576005;
    /**
     * Set the name of the object
     */
    public static final int EDITABLE_OBJECT_EVENT_SET_NAME = 1048576006;
    //properties
    
    /**
     * Currently the name of the object.  When ID is not set, calling refresh will use this property 
     * (and the type property) to fetch an object with said name.
     */
    public static final int EDITABLE_OBJECT_ARGUMENT_NAME = 1048576001;
}
