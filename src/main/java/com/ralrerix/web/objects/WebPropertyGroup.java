package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 *  This interface represents an ordered collection of property sets.
 *
 * A property group contains a collection of WebPropertySet objects.
 */
public interface WebPropertyGroup {

   /** Returns the property set at the specified index.
    * @param index Index in the collection to get the property set from.
    * @exception IndexOutOfBoundsException If the index is out of range (index < 0 || index >= size()).
    */
   public WebPropertySet get( int index )
         throws IndexOutOfBoundsException;

   /**
    * Returns true if there are no objects in the collection and false if there are one or more objects in the collection.
    * @return Whether the collection is empty.
    */
   public boolean isEmpty();

   /** Returns the number of the elements in the collection.
    * @return Int - the number of children in the collection.
    */
   public int size();

   /** Returns an enumeration of the property sets in this collection.
    * @return Enumeration of the objects in this collection.
    */
   public Enumeration elements();

   /** Looks up and returns the top level property set by the specified name. Throws error if the name is empty.
    * This is equivalent to the "findItemByName()" method, nevertheless is more strict in checking invalid input parameter.
    * @param name The object name to look for.
    * @return The property set with the name in the collection.
  	 * @exception IllegalArgumentException Name is empty.
    */
   public WebPropertySet getItemByName( String name ) throws IllegalArgumentException;

   /** Looks up and returns the top level property set by the specified ID. Throws error if the ID is empty.
    * This is equivalent to the "findItemByID()" method, nevertheless is more strict in checking invalid input parameter.
   	 * @param propertyID The object ID to look for.
    * @return The property set with the ID in the collection.
  	 * @exception IllegalArgumentException Property ID is empty.
   */
   public WebPropertySet getItemByID( String propertyID ) throws IllegalArgumentException;

   /** Returns true if the collection contains a top level property set with the specified name.
    * @param name The object name to look for.
    * @return Whether the property set is contained in the group.
    */
   public boolean hasItemByName( String name );

   /** Looks up and returns the top level property set by the specified name. Returns null if property set cannot be found.
    * @param name The object name to look for.
    * @return The property set with the name in the collection, else null.
    */
   public WebPropertySet findItemByName( String name );

   /** Looks up and returns the top level property set by the specified ID. Returns null if property set cannot be found.
    * @param propertyID The ID to look for.
    * @return The property set with the ID in the collection, else null.
   */
   public WebPropertySet findItemByID( String propertyID );
}
