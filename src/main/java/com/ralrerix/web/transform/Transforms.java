package com.ralrerix.web.transform;

/**
 * Registry of transform instances. Entries are addressed by index or by name, where the name key
 * is the transform's class string.
 */
public interface Transforms {

    /**
     * @brief Return the number of registered Transforms
     *
     */
    public int getCount();

    /**
     * @brief Return the transform at specified index
     * @param index index of the transform to return
     * @exception IndexOutOfBoundsException no transform exists at specified index
     * @return The Transform at specified index
     */
    public Transform getTransform(int index) throws IndexOutOfBoundsException;

    /**
     * @brief Return the transform with the specified name
     * @param name the name of the transform to return
     * @exception IllegalArgumentException a transform with specified name could not be found
     * @return The transform with the specified name.
     */
    public Transform getTransform(String name) throws IllegalArgumentException;

    /**
     * @brief Clear the collection of transforms
     *
     */
    public void clear();

    /**
     * @brief Remove the transform at the specified index
     * @param index The index of the transform to remove
     * @exception IndexOutOfBoundsException A transform at the specified index does not exist
     */
    public Transform remove(int index) throws IndexOutOfBoundsException;

    /**
     * @brief Remove the transform with the specified name
     * @param name The name of the transform to remove
     * @exception IllegalArgumentException Could not find the specified transform
     */
    public Transform remove(String name)throws IllegalArgumentException;

    /**
     * @brief Remove the specified transform
     * @param transform The transform to remove
     * @exception IllegalArgumentException Could not find the specified transform
     */
    public Transform remove(Transform transform)throws IllegalArgumentException;

    /**
     * @brief Add a new transform to the collection
     * @param transform the transform to add
     * @preconditions the transform is valid and not null
     * @return <code>true</code> if the transform was added;
     *        <code>false</code> if the transform is duplicate and not added.
     * @postconditions the transform is added to the collection
     */
    public boolean addTransform(Transform transform) throws IllegalArgumentException;
}
