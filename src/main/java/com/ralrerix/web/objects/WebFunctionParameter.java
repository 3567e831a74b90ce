package com.ralrerix.web.objects;

/**
 * This interface exposes function parameter. 
 */
public interface WebFunctionParameter
{
    /**
     * <code>getName()</code>
     * Returns the name of the function parameter.
     * 
     * @return  <code>String</code>.
     *          The function parameter name.
     */
    String getName();
    
    /**
     * <code>getDescription()</code>
     * Returns the description of the function parameter.
     *
     * @return  <code>String</code>.
     *          The function parameter description.
     */
    String getDescription();
    
    /**
     * <code>getType()</code>
     * Returns the type of the function parameter.
     *
     * @return  <code>int</code>.
     *          The function parameter type.
     */
    int getType();
    
    /**
     * <code>getDataType()</code>
     * Returns the datatype of the function parameter.
     *
     * @return  <code>int</code>.
     *          The function parameter datatype.
     */
    int getDataType();

}
