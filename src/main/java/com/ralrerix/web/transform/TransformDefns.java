package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * Named collection of transform definitions belonging to a style catalog. Entries are addressed by
 * index or by name.
 */
public interface TransformDefns extends ConfigurationElement {
    
    /**
     * @brief Return the number of TransformDefn available
     *
     */
    public int getCount();
    
    /**
     * @brief Return the TransformDefn at specified index
     * @param index index of the TransformDefn to return
     * @exception IndexOutOfBoundsException no TransformDefn exists at specified index
     * @return The TransformDefn at specified index
     */
    public TransformDefn getTransformDefn(int index) throws IndexOutOfBoundsException;
    
    /**
     * @brief Return the TransformDefn with the specified transform deifn name
     * @param name the name of the TransformDefn to return
     * @exception IllegalArgumentException a TransformDefn with specified name could not be found
     * @return The TransformDefn with the specified name.
     */
    public TransformDefn getTransformDefn(String name) throws IllegalArgumentException;

    /**
     * @brief Clear the collection
     *
     */
    public void clear() throws UnsupportedOperationException;
    
    /**
     * @brief Remove the transform defn at the specified index
     * @param index The index of the TransformDefn to remove
     * @exception IndexOutOfBoundsException A TransformDefn at the specified index does not exist
     */
    public void remove(int index ) throws IndexOutOfBoundsException, UnsupportedOperationException;

    /**
     * @brief Remove the transform defn at the specified index
     * @param index The index of the TransformDefn to remove
     * @param ignoreUsage indicates whether to ignore if the TransformDefn is used by any style
     * @exception IndexOutOfBoundsException A TransformDefn at the specified index does not exist
     */
    public void remove(int index, boolean ignoreUsage ) throws IndexOutOfBoundsException, UnsupportedOperationException;
    
    /**
     * @brief Remove the TransformDefn with the specified name
     * @param name The name of the TransformDefn to remove
     * @exception IllegalArgumentException Could not find the specified TransformDefn
     */
    public void remove(String name )throws IllegalArgumentException, UnsupportedOperationException;
    
    /**
     * @brief Remove the TransformDefn with the specified name
     * @param name The name of the TransformDefn to remove
     * @param ignoreUsage indicates whether to ignore if the TransformDefn is used by any style
     * @exception IllegalArgumentException Could not find the specified TransformDefn
     */
    public void remove(String name, boolean ignoreUsage )throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * @brief Add a new TransformDefn definition to the list
     * @param name Name of the new transform definition
     * @exception IllegalArgumentException the new name cannot be used
     * @pre The name is valid
     * @pre The name is unique
     * @post The new TransformDefn is in the list
     */
    public TransformDefn newTransformDefn(String name)throws IllegalArgumentException, UnsupportedOperationException;
}
