package com.ralrerix.web.transform;

/**
 * FormalParameter represent a required (either optional or otherwise) parameter
 * value used by a style in its catalog definition.
 *
 */
public interface FormalParameter
{
    /**
     * Indicates that the value of the parameter is of unknown type.  It will
     * be represented with 'Object'.
     *
     */
    public static final int PARAM_TYPE_UNKNOWN = 0;

    /**
     * Indicates that the value of the parameter is a string.  It will
     * be represented with 'String'.
     *
     */
    public static final int PARAM_TYPE_STRING = 1;

    /**
     * Indicates that the value of the parameter is an integer.  It will
     * be represented with 'int'.
     *
     */
    public static final int PARAM_TYPE_INTEGER = 2;

    /**
     * Indicates that the value of the parameter is a float.  It will
     * be represented with 'float'.
     *
     */
    public static final int PARAM_TYPE_FLOAT = 3;

    /**
     * Indicates that the value of the parameter is a boolean.  It will
     * be represented with 'boolean'.
     *
     */
    public static final int PARAM_TYPE_BOOLEAN = 4;

    /**
     * Gets name of the parameter.
     * @return name of the parameter.
     */
    public String getName();

    /**
     * Gets the type of the parameter.
     * @return type of the parameter.
     */
    public int getType();

    /**
     * Gets type of the parameter in string format.
     * @return type of the parameter in string format.
     */
    public String paramTypeToString(int type);

    /**
     * Gets the description of the parameter
     * @return description of the parameter
     */
    public String getDescription();

    /**
     * Gets a value indicating whether the parameter is required or optional
     * @return true if the parameter is required, otherwise return false.
     */
    public boolean isRequired();

    /**
     * Gets the defaultValue value of the parameter
     * @return defaultValue value of the parameter
     */
    public Object getDefaultValue();

    /**
     * Gets the value of the Parameter.
     *
     * <p>If data type of the parameter is PARAM_TYPE_UNKNOWN, return type will be Object.
     * If data type of the parameter is PARAM_TYPE_STRING, return type will be String,
     * If data type of the parameter is PARAM_TYPE_FLOAT, return type will be Float.
     * If data type of the parameter is PARAM_TYPE_BOOLEAN, return type will be Boolean.
     * If data type of the parameter is PARAM_TYPE_INTEGER, return type will be Integer.
     * 
     * @return the actual object containing the value of the Parameter.
     */
    public Object getValue();

    /**
     * Sets the value of the parameter.
     * @param  value Parameter data type must be consistent with that of setValue()
     */
    public void setValue(Object value) throws IllegalArgumentException;

    /**
     * Checks the value whether it matches with the formal param value type
     * @param value value to be checked if it matches the formal param value type
     * @throws IllegalArgumentException when the value does not match the formal param value type
     */
    public void checkValue(Object value) throws IllegalArgumentException;
}
