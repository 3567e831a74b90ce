package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * WebSchedules helps manipulate or compare collections of WebSchedule objects. 
 * This class maintains an abstract collection of schedule objects, exposing 
 * methods for sorting a collection of schedules, access to a collection of 
 * element, and for adding or removing schedule objects to or from the collections.  
 * You can get an object of this type from an object or collection that returns one, 
 * such as the WebScheduleAdmin and WebSubscription objects, and others.
 * <p />
 * You can work with single WebSchedule objects following the instructions in the 
 * description for the WebSchedule class.
 * <p />
 * You access a WebSchedules object from an object or construct that returns one. 
 * Use methods of the returned object to work with schedules.
 *
 */
public interface WebSchedules extends EditableObject {
    /**
     * Use the add method to add a schedule to the collection.  
     * Use this method to add an object. Other methods add copies of an object to the collection.
     * @param schedule The object to add.
     * @return The added object.
     */
    public WebSchedule add(WebSchedule schedule) throws IllegalArgumentException;

    /**
     * Use the addCopy method to add a copy of an object to the collection.  
     * Other methods add an object to the collection.
     * @param schedule An object to add a copy of.
     * @return The copy of the object added to the collection.
     */
    public WebSchedule addCopy(WebSchedule schedule) throws IllegalArgumentException;

    /**
     * Use the get method to get an object from the collection.
     * @param index The index of the schedule to return.
     * @return The object being returned.
     */
    public WebSchedule get(int index) throws IndexOutOfBoundsException;

    /**
     * Use the remove method to remove an object from the collection.  
     * @param index The index of the object to be removed.
     */
    public void remove(int index) throws IndexOutOfBoundsException;

    /**
     * Removes all objects from the collection.
     */
    public void clear();

    /**
     * Returns a boolean value indicating if the collection is empty.
     * @return True if the collection is empty; false if it is not 
     */
    public boolean isEmpty();

    /**
     * Returns the size of the collection.
     * @return This returns the size of the collection.
     */
    public int size();

    /**
     * Gets the field by which schedules within this collection should be sorted.
     * For report execution, subscription or scheduled update jobs, the administrator can specify the schedule 
     * which would be selected as the default value when the user chooses to create a subscription or schedule on it.
     * The sort field is a bitmap field value containing information like schedule type requested, 
     * relative order with relation to other schedules to sort on, etc.
     * @return the field by which schedules within this collection should be sorted.
     */
    public int getSortField();

    /**
     * Sets the field by which schedules within this collection should be sorted.
     * Use this property to set the field by which schedules within this collection 
     * should be sorted. 
     * @param sortField
     */
    public void setSortField(int sortField);

    /**
     * Returns a boolean value indicating if the collection is to be sorted ascending.<br>
     * <code> true</code> for ascending sorting, <code> false</code> for descending sorting
     * @return whether the collection is sorted ascending.
     */
    public boolean isSortAscending();

    /**
     * Sets whether the collection is to be sorted ascending.
     * @param bSortAscending
     */
    public void setSortAscending(boolean bSortAscending);

    /**
     * Sorts based on the values set using setSortField and setSortAscending.
     */
    public void sort();

    /**
     * Returns an Enumeration object of the objects in this collection.
     * @return An Enumeration object of the objects in this collection.
     */
	public Enumeration elements();
}
