package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * A collection of WebProperty objects addressed by index, ID or name; implementations may reject
 * changes with UnsupportedOperationException.
 */
public interface WebProperties {

   /**
    * Adds a WebProperty object reference to this collection as the specified property ID and updates it
    * with the specified value parameter.
    *
    * @param id integer uniquely identifying a property
    * @param name string specifying the name of the property
    * @param value value string
    *
    * @return WebProperty object containing the reference added to the collection and updated with the specified value
    *
    */
   public WebProperty add(int id, String name, String value) throws UnsupportedOperationException;

   /**
    * Removes the specified property from this collection.
    *
    * @param name string specifying the name of the property used to locate the reference to be removed
    */
   public void removeByName(String name) throws UnsupportedOperationException;

   /**
    * Removes the specified property from this collection.
    *
    * @param id integer uniquely identifying the property used to locate the reference to be removed
    */
   public void removeByID(int id) throws UnsupportedOperationException;

   /**
    * Removes the specified property from this collection.
    *
    * @param index Index in the collection to remove from.
    *    Out-of-bounds index throws IndexOutOfBoundsException.
    */
   public void remove(int index)
      throws IndexOutOfBoundsException, UnsupportedOperationException;

   /**
    * Clears all objects from this collection.
    */
   public void clear() throws UnsupportedOperationException;

   /**
    * Returns the WebProperty object at the specified index.
    *
    * @param index Index in the collection to get the property from.
    *
    * @return WebProperty object at the specified index
    *
    */
   public WebProperty get(int index) throws IndexOutOfBoundsException;

   /**
    * Gets the specified property from this collection.
    *
    * @param id integer uniquely identifying a property
    *
    * @return WebProperty object referenced by the specified ID or null if not found by this ID
    */
   public WebProperty getByID(int id) throws UnsupportedOperationException;

   /**
    * Gets the specified property from this collection.
    *
    * @param name string specifying the name of the property to locate
    *
    * @return WebProperty object referenced by the specified name or null if not found by this name
    */
   public WebProperty getByName(String name);

   /**
    * Returns the number of objects in the collection.
    *
    * @return int containing the number of objects in the collection
    *
    */
   public int size();

   /**
    * Returns true if there are no objects in the collection and returns false if there are one or more objects in the collection.
    *
    * @return boolean value indicating whether the collection is empty
    *
    */
   public boolean isEmpty();

   /**
    * Populates this collection with the properties in the given XML string.
    *
    * @param XMLString XML formatted string containing all property values
    */
   public void populate(String XMLString) throws WebObjectsException;

   /**
    * Returns this collection of properties expressed in XML.
    *
    * @return string representation of the XML built from this collection of properties
    */
   public String getXML();

   /**
    * Returns an enumeration of the properties in this collection.
    *
    * @return Enumeration of the objects in this collection
    */
   public Enumeration elements();

   /**
    * Returns the localized name of the currently selected report style.
    *
    * @return string containing the localized name string
    */
   public String getReportStyleLocalizedName();
}
