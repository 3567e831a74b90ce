package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;

/**
 * The description of a parameter a task takes, and the reading of its value from the
 * request keys.
 */
public interface TaskParameterMetadata
{
    public String getName();

    public String getDescription();

    public boolean isRequired();

    /**
     * @return the default value as it was given, or <code>null</code> if there is none
     */
    public Object getDefaultValueObject();

    /**
     * @return the validator type of the parameter, or <code>null</code>
     */
    public String getType();

    /**
     * @return the validator name of the parameter, or <code>null</code>
     */
    public String getValidator();

    /**
     * Returns the value of the parameter in the request keys. When the request holds no
     * value and the parameter has a default, the default is added to the request keys
     * and returned.
     */
    public String getValue(RequestKeys requestKeys);

    /**
     * @return the value as an int; 0 when the request and the default give none
     * @throws TaskRequestMalformedException if the value is not an int
     */
    public int getIntValue(RequestKeys requestKeys) throws TaskRequestMalformedException;

    /**
     * @return the value as a long; 0 when the request and the default give none
     * @throws TaskRequestMalformedException if the value is not a number
     */
    public long getLongValue(RequestKeys requestKeys) throws TaskRequestMalformedException;

    /**
     * @return <code>true</code> for "true" or "1", <code>false</code> for "false", "0"
     * or no value
     * @throws TaskRequestMalformedException for any other value
     */
    public boolean getBooleanValue(RequestKeys requestKeys) throws TaskRequestMalformedException;

    /**
     * @return the comma-separated items of the value; an empty array when it is empty
     */
    public String[] getArrayValue(RequestKeys requestKeys);

    /**
     * @return the items of the value separated by the separator, trimmed; an empty array
     * when the value is empty
     */
    public String[] getArrayValue(RequestKeys requestKeys, String separator);
}
