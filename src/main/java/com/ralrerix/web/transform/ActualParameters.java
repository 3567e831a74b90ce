package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

import java.util.Enumeration;

/**
 * Ordered, name-keyed collection of actual parameters belonging to one style. Lookup by formal
 * parameter always goes through the formal parameter's name.
 */
public interface ActualParameters extends ConfigurationElement
{

    /**
     * Gets the number of actual parameters in the parameter list.<br>
     * @return the total number of actual parameters in the parameter list.
     */
    int getCount();

    /**
     * Returns whether the formal parameter has matched an actual parameter.<br>
     * @return true if has an actual parameter that matches the formal parameter.
     */
    boolean hasActualParameter(FormalParameter formalParam);

    /**
     * Gets the actual parameter identified by the index value.<br>
     * @param index the 0-based position of the actual parameter in the parameter list.
     * @return the actual parameter identified by the index value.
     */
    ActualParameter getActualParameter(int index) throws IndexOutOfBoundsException;

    /**
     * Gets the actual parameter identified by the parameter name.<br>
     * @param paramName the name of the actual parameter.
     * @return the actual parameter identified by the parameter name.
     */
    ActualParameter getActualParameter(String paramName) throws IllegalArgumentException;

    /**
     * Gets the actual parameter identified by the formal parameter.<br>
     * @param formalParam the formal parameter to match with an actual parameter.
     * @return the actual parameter identified by the formal parameter.
     */
    ActualParameter getActualParameter(FormalParameter formalParam) throws IllegalArgumentException;

    /**
     * Gets the number of actual parameters that have not been matched with a formal parameter.<br>
     * An actual parameter is not matched when there is no formal parameter found for it from
     * the current style's transform.
     * @return the number of actual parameters that have not been matched with a formal parameter.
     */
    int getNumMismatchedParams();

    /**
     * Removes all actual parameters from a style.  This list can be edited when the Style is fresh.
     * @exception UnsupportedOperationException if this list is read-only
     */
    void clear();

    /**
     * Removes an actual parameter.  This list can be edited when the Style is fresh.
     * @param index the index of the actual parameter to delete
     * @exception IndexOutOfBoundsException if the index is not valid
     * @exception UnsupportedOperationException if this list is read-only
     */
    void remove(int index) throws IndexOutOfBoundsException;

    /**
     * Removes an actual parameter.  This list can be edited when the Style is fresh.
     * @param paramName the name of the actual parameter to delete
     * @exception IllegalArgumentException if 'paramName' does not exist
     * @exception UnsupportedOperationException if this list is read-only
     */
    void remove(String paramName) throws IllegalArgumentException;

    /**
     * Removes an actual parameter.  This list can be edited when the Style is fresh.
     * @param formalParam the formal parameter related to the actual parameter that will be deleted
     * @exception IllegalArgumentException if 'formalParam' does not exist
     */
    void remove(FormalParameter formalParam) throws IllegalArgumentException;

    /**
     * Creates a new ActualParameter.
     * An exception will be thrown if this ActualParameters list is read-only.
     * This list can be edited when the Style is fresh.
     * @param name the name of the new actual parameter.<br>
     * This name must be unique in the list, and it cannot contain special characters.
     * @return the new ActualParameter
     * @exception UnsupportedOperationException if this list is read-only
     * @exception IllegalArgumentException if the maximum length of the name was exceeded
     * @exception IllegalArgumentException if 'paramName' is null or an empty string
     * @exception IllegalArgumentException there is already an ActualParameter with the same name
     * @exception IllegalArgumentException there is already an ActualParameter with the same paramName
     * @exception IllegalArgumentException 'paramName' contains an illegal character
     */
    ActualParameter newActualParameter(String name) throws IllegalArgumentException;

    /**
     * Creates a new ActualParameter.
     * An exception will be thrown if this ActualParameters list is read-only.
     * This list can be edited when the Style is fresh.
     * @param formalParam the related formal parameter with the new actual parameter.<br>
     * This name must be unique in the list, and it cannot contain special characters.
     * @return the new ActualParameter
     * @exception UnsupportedOperationException if this list is read-only
     * @exception IllegalArgumentException if the maximum length of the name was exceeded
     * @exception IllegalArgumentException if 'paramName' is null or an empty string
     * @exception IllegalArgumentException there is already an ActualParameter with the same name
     * @exception IllegalArgumentException there is already an ActualParameter with the same paramName
     * @exception IllegalArgumentException 'paramName' contains an illegal character
     */
    ActualParameter newActualParameter(FormalParameter formalParam) throws IllegalArgumentException;

    /**
     * Gets a list of actual parameters identified by the parameter name.<br>
     * @param paramName the name of the parameter(s) to retrieve.
     * @return list of actual parameters identified by the parameter name.
     * @throws IllegalArgumentException if parameter 'paramName' doesn't exist in the collection.
     */
    Enumeration getActualParameters(String paramName) throws IllegalArgumentException;

    /**
     * Gets a list of actual parameters identified by a formal parameter.
     * Usually only one actual parameter will be returned, but it is possible that multiple
     * actual parameters match the formal parameter.<br>
     * This function should return the actual parameter value as defined in the dataset.
     * @param formal the formal parameter to get the actual parameters for.
     * @return list of actual parameters identified by a formal parameter.
     */
    Enumeration getActualParameters(FormalParameter formal) throws IllegalArgumentException;
}
