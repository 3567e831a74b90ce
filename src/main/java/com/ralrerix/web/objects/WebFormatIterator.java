package com.ralrerix.web.objects;

/**
 * WebFormatIterator provides iterating and value reading
 * capabilities to a WebFormat object, iterating property sets,
 * properties and values
 */
public interface WebFormatIterator
{
    /**
     * Get the next property set from the host format
     * @return <code>true</code> if there is another property set,
     * otherwise <code>false</code>.
     */
    boolean nextPropertySet();
    
    /**
     * Get the next property from the host format
     * @return <code>true</code> if there is another property,
     * otherwise <code>false</code>.
     */
    public boolean nextProperty();
    
    /**
     * Get the current property set name
     */
    String getPropertySetName();
    
    /**
     * Get the current property set ID
     */
    public String getPropertySetId();
    
    /**
     * Get the current property name
     */
    String getPropertyName();

    /**
     * Get the current property definition
     */
    public WebProperty getProperyDefinition();
    
    /**
     * Get the current property ID
     */
    public int getPropertyID();


    /**
     * Return the value of the current property
     * @return The currently pointed value
     */
    String getValue();

    /**
     * Return the value of the current property as an int
     * @return The currently pointed value as an int
     * @exception NumberFormatException If the field is not an int
     */
    int getIntValue();

    /**
     * Return the value of the current property as a float
     * @return The currently pointed value as a float
     */
    float getFloatValue();

    /**
     * Return the value of the current property as a boolean
     * @return The currently pointed value as a boolean.
     */
    boolean getBoolValue();
    

    /**
     * Get whether the property uses the definition value or not
     * @return True if the property value is the default value
     */
    boolean getUseDefault();
}
