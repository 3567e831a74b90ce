package com.ralrerix.web.objects;

/**
 * Read-only view of one function property as parsed from a "pr" element: name, description, data
 * type and default value.
 */
public interface WebFunctionProperty
{   
    /**
    * <code>getName()</code>
    * Returns the name of the function property.
    * 
    * @return  <code>String</code>.
    * The function property name.
    */
    String getName();
    
    /**
    * <code>getDescription()</code>
    * Returns the description of the function property.
    * 
    * @return  <code>String</code>.
    * The function property description.
    */
    String getDescription();
    
    /**
    * <code>getDataType()</code>
    * Returns the datatype of the function property.
    *
    * @return  <code>int</code>.
    * The function property datatype.
    */
    int getDataType();
    
    
    /**
    * <code>getDefaultValue()</code>
    * Returns the default value of the function property.
    * 
    * @return  <code>String</code>.
    * The function property default value.
    */
    String getDefaultValue();
}
