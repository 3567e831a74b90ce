package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * This class provides basic implementations for some of the routines in WebDisplayUnits Interface.
 *
 */
abstract class AbstractDisplayUnits implements WebDisplayUnits{
    /**
     * Class name used as the source class in every log record this collection writes.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.objects.AbstractDisplayUnits";

    //This is the HashVector that holds the units themselves
    private HashVector units = new HashVector();
    //This is the count for the objects outside the block.
    private int outsideBlockChildCount = 0;
    //These are the folder counts of the entire folder, not just the block.
      //partialFolderCount is the count of folders being held in this collection.
    private int partialFolderCount = 0;
    //outsideBlockFolderCount is the count of the folders that are not part of this collection.
    private int outsideBlockFolderCount = 0;

//*********************************CLASS STORAGE VALUES*******************************************//
  /**
   * This method sets the Child Count for the entire Block (both inside and outside the Block).
   * This lets a client write, for example, the number of items in the Folder and the number in the Block.
   * @param numObjects The total number of objects the server found for the folder (i.e. inside and outside this block of units)
   * @param numObjectsInBlock The number of objects in the block
   */
    void setOutsideBlockChildCount(int numObjects, int numObjectsInBlock) {
        // A value of -1 for either argument means the count is unknown, so nothing is counted
        // outside the block. For example, 120 objects in the folder with 50 in the block gives 70
        // outside.
        if (numObjects != -1 && numObjectsInBlock != -1) {
          outsideBlockChildCount = numObjects - numObjectsInBlock;
          // The result is clamped at zero so that a block reported larger than its folder cannot
          // make getChildCount smaller than size().
          if (outsideBlockChildCount < 0)
              outsideBlockChildCount = 0;
        } else {
          outsideBlockChildCount = 0;
        }
    }

  /**
   * This method sets the Folder Count for the entire Block (both inside and outside the Block).
   * This lets a client write, for example, the number of items in the Folder and the number in the Block.
   * @param numFolders The total number of folders the server found for the folder (i.e. inside and outside this block of units)
   * @param numFoldersInBlock The number of folders in the block
   */
  void setOutsideBlockFolderCount(int numFolders, int numFoldersInBlock) {
      // Same rule as for children: -1 means unknown and gives zero. For example, 12 folders in
      // total with 5 in the block leaves 7 outside.
      if (numFolders != -1 && numFoldersInBlock != -1) {
        outsideBlockFolderCount = numFolders - numFoldersInBlock;
        // Clamped at zero so that getFolderCount never drops below the folders actually held.
        if (outsideBlockFolderCount < 0)
            outsideBlockFolderCount = 0;
      } else {
        outsideBlockFolderCount = 0;
      }
  }

//*********************************HOOKS*******************************************//
    // Returns the factory for the class
    abstract WebObjectsFactory getFactory();
    
    /**
     * Called before each public add and remove. Removals pass null, because the unit is not known
     * yet. An implementation can throw here to refuse the change before the storage is touched.
     * The addInternal methods do not call this hook.
     */
    abstract void beforeUpdate( WebDisplayUnit du )
        throws UnsupportedOperationException, IllegalArgumentException;
        
    // Object type 8 is a folder
    void afterUpdate( int increment, WebDisplayUnit du ) { 
       // Only units that are WebObjectInfo objects of type 8 change partialFolderCount. The
       // increment is +1 on add and -1 on remove, so partialFolderCount matches the folders held
       // only as long as every change passes through this method.
       if ((du instanceof WebObjectInfo) && (((WebObjectInfo)du).getType() == EnumDSSXMLObjectTypes.DssXmlTypeFolder)) {
         partialFolderCount = (getPartialFolderCount() + increment);
       }  
    }

//*********************************STORAGE MANAGMENT*******************************************//

  /**
   * Returns the unit at <i>index</i>.
   * The implementation is delegated to the internal hashtable.
   * @param index the index in the hashtable
   * @return the display unit object whose index in the hashtable is <i>index</i>
   * @throws IndexOutOfBoundsException Index is not within the range of
   * non-null values.
   */
   public WebDisplayUnit get( int index )
     throws IndexOutOfBoundsException
    {
        WebDisplayUnit unitAT = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "get", new Object[]{String.valueOf(index)});
            }
            // Indexing is left to HashVector, so an out-of-range index fails there.
            unitAT = (WebDisplayUnit)units.itemByIndex(index);
            return unitAT;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "get", unitAT);
            }
        }
    }

    /**
     * Return the item of <i>key</i>
     * Forward to hashtable
     * @param key key of hash table
     * @return display unit which key is <i>key</i>
     * @throws IllegalArgumentException key does not index a valid element
     */
    public WebDisplayUnit getItemByKey(int key)
            throws IllegalArgumentException {
        WebDisplayUnit unitAT = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "getItemByKey", new Object[]{String.valueOf(key)});
            }
            unitAT = (WebDisplayUnit)units.itemByKey(key);
            return unitAT;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "getItemByKey", unitAT);
            }
        }
    }

    public boolean isEmpty() {
        boolean isEmpty = units.isEmpty();
        if (Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASS_NAME, "isEmpty", "Property value", String.valueOf(isEmpty));
        }
        return isEmpty;
    }

    /**
     * returns the index <i>n</i> of <i>element</i> as <code>unit[n]]==element</code>
     * in the hashtable, or -1 if this vector does not contain the object.
     * @param element Element being sought
     * @return index of object in the hashtable
     */
    int indexOf( WebDisplayUnit element )
    {
        int indexOf = -1;
        try {
            // Any failure in the lookup is reported as -1, the same as "not present", so callers
            // cannot tell the two apart.
            indexOf = units.indexOf(element);
        } catch (Exception e) {
            indexOf = -1;
        }
        return indexOf;
    }

    /**
     * Returns the number of items in the collection.
     * @return Current number of elements in this collection.
     */
     public int size() {
         int size = units.size();
         if (Log.logger.isLoggable(Level.FINE)){
             Log.logger.logp(Level.FINE, CLASS_NAME, "size", "Property value", String.valueOf(size));
         }
         return size;
     }

    /**
     * Returns an enumeration of the elements in the collection.
     * @return Enumeration of the elements in this collection.
     */
     public Enumeration elements() {
         return units.elements();
     }

    /**
     * Returns an enumeration of the key/value pairs describing the entries in the collection.
     * @return Enumeration of the entries in this collection.
     */
     public Enumeration entries() {
         return units.entries();
     }
     /**
      * Return the key associated with <i>index</i>
      * Forward to the WebDisplayUnitEntry contained in the hashtable
      * @param index index of unit
      * @return the key of the unit which index is <i>index</i>
      */
      public int keyOf(int index){
          // Assumes the stored item at index is also a WebDisplayUnitEntry; otherwise the cast
          // fails.
          return ((WebDisplayUnitEntry)units.itemByIndex(index)).getKey();
      }

      /**
       * Return the key associated with <i>unit</i>
       * @param unit a WebDisplayUnit in the hashtable
       * @return the key of <i>unit</i>
       * @throws IllegalArgumentException if the unit is not found or is invalid
       */
       public int keyOf(WebDisplayUnit unit)
             throws IllegalArgumentException {
         int keyOf = -1;
         try {
                if (Log.logger.isLoggable(Level.FINE)){
                    Log.logger.entering(CLASS_NAME, "keyOf", new Object[]{unit});
                }
                // A null unit is refused here, before the lookup runs.
                if (unit == null) {
                  throw new IllegalArgumentException("Please enter non-null WebDisplayUnit");
                }
                keyOf = units.keyOf(unit);
                // A negative key from HashVector means "not found". That case is logged at SEVERE
                // and rethrown.
                if (keyOf < 0) {
                  // The message uses the display name, falling back to the ID when the name is
                  // empty.
                  String name = (StringUtils.isEmpty(unit.getDisplayName())) ? unit.getID() : unit.getDisplayName();
                  IllegalArgumentException e = new IllegalArgumentException("Object " + name + " not found in folder.");
                  Log.logger.logp(Level.SEVERE, CLASS_NAME, "keyOf", "EXCEPTION", e);
                  throw e;
                }
                return keyOf;
         } finally {
                if (Log.logger.isLoggable(Level.FINE)){
                    Log.logger.exiting(CLASS_NAME, "keyOf", String.valueOf(keyOf));
                }
         }
       }
       /**
        * Returns true if the key/value pair with <i>key</i> is in the collection.
        * @param key key in vector.
        * @return <i>true</i> if the <i>key</i> is found in the collection,
        * <i>false</i> otherwise.
        */
       public boolean containsKey(int key) {
           boolean isContainsKey = false;
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.entering(CLASS_NAME, "containsKey", new Object[]{String.valueOf(key)});
           }
           try {
               isContainsKey = units.containsKey(key);
               return isContainsKey;
           } finally {
               if (Log.logger.isLoggable(Level.FINE)){
                   Log.logger.exiting(CLASS_NAME, "containsKey", String.valueOf(isContainsKey));
               }
           }
       }
       /**     * Returns true if the value for <i>unit</i> is in the collection.
        * The implementation is delegated to the <code>containsValue()</code> in hashtable.
        * @param unit <Object> Child object found in collection
        * @return <i>true</i> if the <i>unit</i> is found in the collection,
        * <i>false</i> otherwise.
        */
       public boolean containsObject(WebDisplayUnit unit) {
           boolean isContainsObject = false;
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.entering(CLASS_NAME, "containsObject", new Object[]{unit});
           }
           try {
               isContainsObject = units.containsValue(unit);
               return isContainsObject;
           } finally {
               if (Log.logger.isLoggable(Level.FINE)){
                   Log.logger.exiting(CLASS_NAME, "containsObject", String.valueOf(isContainsObject));
               }
           }
       }
       /**
        * Returns the object <i>oi</i> such that <code>oi.equals(o)</code>.
        * If the collection contains no such object, null is returned.<br>
        * This method first looks through the top-level items inside the collection.
        * If no match is found, it then looks under each object for any child objects with the same criterion.
        * @param o object to be found
        * @return object of the collection
        */
       public WebDisplayUnit findItem(Object o) {
        WebDisplayUnit finder = null;
        try {
              if (Log.logger.isLoggable(Level.FINE)){
                  Log.logger.entering(CLASS_NAME, "findItem", new Object[]{o});
              }
              // Units are scanned in storage order. Each unit is compared first, then that same
              // unit's descendants, before the next unit. A descendant of unit 0 is therefore
              // returned ahead of a matching top-level unit 1.
              HashVector hashtbl = units;
              // Do the top-level items first
              for (int i = 0; i < hashtbl.size(); i++) {
                WebDisplayUnit du = (WebDisplayUnit)hashtbl.itemByIndex(i);
                // Return the WebDisplayUnit in this collection if it equals o
                if (du.equals(o)) {
                  finder = du;
                  return finder;
                }
                // Else check the child hashtables.
                if (du.hasDetails()) {
                  // Units that report details but are not WebObjectInfoImpl have no child search,
                  // so they are skipped rather than failing the lookup.
                  WebObjectInfoImpl woi = null;
                  try {
                    woi = (WebObjectInfoImpl) du;
                  } catch (ClassCastException cce) {
                    continue;
                  }
                  ArrayList children = woi.findDisplayUnits(o);
                  if (children != null && children.size() > 0) {
                    // Only the first descendant match is returned.
                    finder = (WebDisplayUnit)children.get(0);
                    return finder;
                  }
                }
              }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "findItem", finder);
            }
        }
        // Reached only when nothing matched, so finder is still null.
        return finder;
       }

       /**
        * Returns a set of objects such that each object <i>oi</i> satisfies the criterion: <code>oi.equals(o)</code>.
        * If the collection contains no such object, <code>null</code> is returned.<br>
        * This method looks through the top-level items inside the collection
        * and under each object for any child objects with the same criterion.
        * @param o object to be found
        * @return set of object of the collection
        */
       public WebDisplayUnits findAllItems(Object o) {
           WebDisplayUnitsImpl finder = null;
          try {

              if (Log.logger.isLoggable(Level.FINE)){
                  Log.logger.entering(CLASS_NAME, "findAllItems", new Object[]{o});
              }
              // Matches go into a separate collection built with this collection's factory. The
              // units are added to it, not copied.
              WebDisplayUnitsImpl duTmp = new WebDisplayUnitsImpl(getFactory());
              HashVector hashtbl = units;

              for (int i = 0; i < hashtbl.size(); i++) {
                  WebDisplayUnit du = (WebDisplayUnit)hashtbl.itemByIndex(i);
                  if (du.equals(o)) {
                      // A top-level unit that matches is added, and its descendants are still
                      // searched, so a parent and its children can all appear in the result.
                      duTmp.add(du);
                  }
                  if (du.hasDetails()) {
                      WebObjectInfoImpl woi = null;
                      try {
                          woi = (WebObjectInfoImpl)du;
                      } catch (ClassCastException cce) {
                          continue;
                      }
                      ArrayList children = woi.findDisplayUnits(o);
                      if (children != null && children.size() > 0) {
                          for (int j = 0; j < children.size(); j++) {
                              duTmp.add((WebDisplayUnit)children.get(j));
                          }
                      }
                  }
              }

              // An empty search returns null, not an empty collection, so callers must check for
              // null.
              if (duTmp.size() > 0) {
                  // Callers cannot change the returned set.
                  duTmp.setReadOnly(true);  // WebDisplayUnitsImpl sets the WebDisplayUnitEntry list to be read-only
                  finder = duTmp;
                  return finder;
              }

          } finally {
              if (Log.logger.isLoggable(Level.FINE)){
                  Log.logger.exiting(CLASS_NAME, "findAllItems", finder);
              }
          }
         // Nothing matched.
         return null;
       }

  /**
   * Allows visitor to process the contents.
   * @param visitor subclass of <code>com.ralrerix.web.objects.DisplayUnitsVisitor</code>
   * @param recursive If true, recursively forces the visitor over the 
        contents of the AttributeForms' WebDisplayUnits.
   */
   public void applyVisitor( DisplayUnitsVisitor visitor, boolean recursive ) throws WebObjectsException {
       // shallContinue is checked before each unit and again before descending, so a visitor can
       // stop the walk part way through a subtree.
       for (Enumeration e = this.elements(); e.hasMoreElements() && visitor.shallContinue(); ) {
           WebDisplayUnit du = (WebDisplayUnit)e.nextElement();
           visitor.visit(du);
           if (recursive && visitor.shallContinue()) {
              du.applyVisitor(visitor, recursive);
           }
       }
   }

   /**
    * Counts only the direct units whose display unit type equals type. Children are not counted.
    */
   public int getObjectCount(int type) {
       int objCount = 0;
       try {
        if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASS_NAME, "getObjectCount", "ENTRY", String.valueOf(type));
        }
        for (Enumeration e = this.elements(); e.hasMoreElements(); ) {
            int duType = ((WebDisplayUnit)e.nextElement()).getDisplayUnitType();
            if (duType == type)
              objCount++;
        }
        return objCount;
       } finally {
        if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.exiting(CLASS_NAME, "getObjectCount", String.valueOf(objCount));
        }
       }
   }
   public void highlightUnits()
       throws WebObjectsException{
      // Non-recursive form: only the direct units are highlighted.
      this.highlightUnits(false);
  }
  public void highlightUnits(boolean recursive)
    throws WebObjectsException{
       try {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.entering(CLASS_NAME, "highlightUnits");
           }
           Enumeration enumeration = this.elements();
           while (enumeration.hasMoreElements()) {
               WebDisplayUnit element = (WebDisplayUnit) enumeration.nextElement();
               element.highlightUnit(recursive);
           }
       } finally {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.exiting(CLASS_NAME, "highlightUnits");
           }
       }
  }

  /**
   * Forwards the flag to every direct unit; each unit decides what "details" means for itself.
   */
  public void addDetails(boolean details)
       throws WebObjectsException{

       try {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.entering(CLASS_NAME, "addDetails", new Object[]{String.valueOf(details)});
           }
           Enumeration enumeration = this.elements();
           while (enumeration.hasMoreElements()) {
               WebDisplayUnit element = (WebDisplayUnit) enumeration.nextElement();
               element.addDetails(details);
           }
       } finally {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.exiting(CLASS_NAME, "addDetails");
           }
       }
  }

   /**
    * Applies the same selection state to every direct unit.
    */
   public void setSelected(boolean bExpose) {
       try {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.logp(Level.FINE, CLASS_NAME, "setSelected", "ENTRY", String.valueOf(bExpose));
           }
           Enumeration enumeration = this.elements();
           while (enumeration.hasMoreElements()) {
               WebDisplayUnit element = (WebDisplayUnit) enumeration.nextElement();
               element.setSelected(bExpose);
           }
       } finally {
           if (Log.logger.isLoggable(Level.FINE)){
               Log.logger.logp(Level.FINE, CLASS_NAME, "setSelected", "RETURN");
           }
       }
   }

   /**
    * Counts only the direct units that are selected.
    */
   public int getSelectedCount() {
       Enumeration e = this.elements();
       int selectedCount = 0;
       while (e.hasMoreElements()) {
           if (((WebDisplayUnit) e.nextElement()).isSelected())
               selectedCount++;
       }
       return selectedCount;
   }

   //When you're in a Folder or other such object,
    //this gets the total number of objects in the Folder
    //(both inside and outside this collection)
   public int getChildCount() {
      int childCount = 0;
    try {
     if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASS_NAME, "getChildCount", "ENTRY");
     }
        // The number of units in this block plus those the server reported outside it. For
        // example, 50 held and 70 outside gives 120.
        childCount = this.size() + outsideBlockChildCount;
        return childCount;
    } finally {
     if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASS_NAME, "getChildCount", "Property value", String.valueOf(childCount));
     }
    }
   }


   //This method sets the total number of Children.
    // It's is not the total number of child units,
    //just the count (of objects outside the block, specifically).
   public void setChildCount(int childCount) {
    if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.logp(Level.FINE, CLASS_NAME, "setChildCount", "Property value", String.valueOf(childCount));
    }
        // The outside count is derived from size() at the time of this call. For example,
        // setChildCount(100) with 40 units gives 60 outside. Adding units afterwards raises
        // getChildCount above 100, so call this after the block is filled.
        outsideBlockChildCount = childCount - this.size();
        if (outsideBlockChildCount < 0) {
            outsideBlockChildCount = 0;
        }
   }

   //When you're in a folder that contains other folders,
   //this gets the total number of folders in the Folder
   //(both inside and outside this block)
    public int getFolderCount(){
      int count = -1;
     try {
         if (Log.logger.isLoggable(Level.FINE)){
             Log.logger.logp(Level.FINE, CLASS_NAME, "getFolderCount", "ENTRY");
         }
         // Folders held, tracked by afterUpdate, plus the folders reported outside. For example, 5
         // held and 7 outside gives 12.
         count = partialFolderCount + outsideBlockFolderCount;
         return count;
     } finally {
         if (Log.logger.isLoggable(Level.FINE)){
             Log.logger.logp(Level.FINE, CLASS_NAME, "getFolderCount", "RETURN", String.valueOf(count));
         }
     }
    }

   //This gets the number of folders inside this block.
    public int getPartialFolderCount(){
    try {
     if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASS_NAME, "getPartialFolderCount", "ENTRY");
     }
        return partialFolderCount;
    } finally {
     if (Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASS_NAME, "getPartialFolderCount", "RETURN", String.valueOf(partialFolderCount));
     }
    }
   }

   //This sets the total number of folders in this Folder, in the form of the count
    //of folders outside the block.
  public void setFolderCount(int folderCount){
   if (Log.logger.isLoggable(Level.FINE)){
    Log.logger.logp(Level.FINE, CLASS_NAME, "setFolderCount", "Property value", String.valueOf(folderCount));
   }
        // The subtraction uses partialFolderCount, the folders held, not size().
        // For example, setFolderCount(10) with 4 units held of which 1 is a folder stores 9, and
        // getFolderCount then returns 10.
        outsideBlockFolderCount = folderCount - partialFolderCount;
        if (outsideBlockFolderCount < 0){
            outsideBlockFolderCount = 0;
        }
    }

    //The block count is not tracked by this collection.
    public int getBlockCount() {
        // A fixed -1 means this collection does not track a block count.
        return -1;
    }

    //Implemented for convenience
    public void setBlockCount(int blockCount){
     // The setters for block fields always throw; the getters return fixed values.
     throw unsupportedOperation("setBlockCount");
    }

    //Implemented for convenience
    public int getBlockBegin(){
        // Always reports the block as starting at 1.
        return 1;
    }

    //Implemented for convenience
    public void setBlockBegin(int blockBegin){
     throw unsupportedOperation("setBlockBegin");
    }

    /**
     * Insert a display unit at index
     * Insert the display unit before the unit which is at <i>index</i> before adding
     * @param du the WebDisplayUnit to add
     * @param index the index of WebDisplayUnit which the <i>/this/ </i> is inserted before
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     * @return integer value used to reference the object stored in the collection.
     */
    int addAtIndex(WebDisplayUnit du, int index) throws UnsupportedOperationException {
        // Hook, store, then count. The count changes only after the store succeeds, so a refused
        // or failed insert leaves partialFolderCount unchanged.
        beforeUpdate(du);
        int key = units.addAtIndex(du, index);
        afterUpdate(1, du);
        return key; 
    }
   
    //*********************************MODIFYING THE SET*******************************************//

    /**
     * Appends the unit to the end of the current sequence.
     * @param du the display unit
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     */
    public void add(WebDisplayUnit du) throws UnsupportedOperationException {
        // The key is discarded; use addX to get it.
        this.addX(du);
    }

    /**
     * Appends the unit to the end of the current sequence and return the key.
     * @param du the display unit
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     */
    public int addX(WebDisplayUnit du) throws UnsupportedOperationException {
        int key = -1;
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "addX", new Object[]{du});
            }
            beforeUpdate(du);
            key = units.add(du);
            afterUpdate(1, du);
            return key;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "addX", String.valueOf(key));
            }
        }
    }

    /**
     * Insert a display unit with a key
     * @param du the WebDisplayUnit to add
     * @param key key of the unit
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     * @throws IllegalArgumentException <i>key</i> is not valid
     */
    public int add(WebDisplayUnit du, int key)
            throws UnsupportedOperationException, IllegalArgumentException {
        int keyOf = -1;
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "add", new Object[]{du, String.valueOf(key)});
            }
            beforeUpdate(du);
            // The new unit is placed before the unit whose key is key; HashVector assigns and
            // returns the new unit's key.
            keyOf = units.addBefore(du, key);
            afterUpdate(1, du);
            return keyOf;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "add", String.valueOf(keyOf));
            }
        }
    }

    /**
     * Adds the object unit in the collection ahead of an existing object; used during Parsing
     * @param du New object being added to child set.
     * @param existingDu the new object will be placed before this object in the set.
     * @throws IllegalArgumentException Exception thrown if the collection is in invalid state
     */
    public int add(WebDisplayUnit du, WebDisplayUnit existingDu) throws UnsupportedOperationException, IllegalArgumentException {
        int keyOf = -1;
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "add", new Object[]{du, String.valueOf(existingDu)});
            }
            beforeUpdate(du);
            // Placed before existingDu in the sequence.
            keyOf = units.addBefore(du, existingDu);
            afterUpdate(1, du);
            return keyOf;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "add", String.valueOf(keyOf));
            }
        }
    }

    int addInternal(WebDisplayUnit du, int key)
        throws WebObjectsRuntimeException{
      // Stores the unit under the caller's key and skips beforeUpdate, so this path bypasses any
      // refusal from the subclass. Folder counting still happens.
      int s = units.add(du, key);
      afterUpdate(1, du);
      return s;
   }
   
   int addInternal(WebDisplayUnit du, int keyNew, int keyExisting)
        throws WebObjectsRuntimeException{
      // Stores the unit under keyNew, ahead of the unit keyed keyExisting, again without
      // beforeUpdate.
      int s = units.addBefore(du, keyNew, keyExisting);
      afterUpdate(1, du);
      return s;
   }

   /**
    * Allows the caller to add an WebObjectInfo to the Collection without having to de-construct the 
     * WOI and build a DisplayUnit out of the guts.  If the WOI is already in the collection, this method
     * will ignore the add request.
    * @param woi the object to add
    * @param key key of the object
    */
   public void addInternalUnique(WebObjectInfoImpl woi, int key) {
    // Duplicates are found with containsValue, so an already present object is silently ignored
    // rather than added under a second key.
    if (!units.containsValue(woi)) {
        this.addInternal(woi, key);
    }
   }
   
   void moveByIndex(int index, int targetIndex) {
       // The unit is fetched before removal because remove returns nothing. Removal and
       // re-insertion each pass through the hooks, so the folder count nets to zero.
       WebDisplayUnit du = get(index);
       remove(index);
       // Indexes are adjusted relative to the original position: targets at or before index are
       // used as given, later ones are reduced by one because the removal shifted them down.
       if (targetIndex <= index) {
           addAtIndex(du, targetIndex);
       } else {
           addAtIndex(du, targetIndex-1);
       }
   }
   
   public void move(int key, int targetKey) throws UnsupportedOperationException,
             IllegalArgumentException{
       // The unit keeps its key: it is removed and then reinserted under the same key, ahead of
       // targetKey. The reinsertion skips beforeUpdate, but the removal does not.
       WebDisplayUnit du = getItemByKey(key);
       removeItemByKey(key);
       this.addInternal(du, key, targetKey);
   }
   
    /**
     * Removes the unit at <i>i</i> from the collection
     * @param i index of the unit
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     * @throws IndexOutOfBoundsException the index does not correspond to a valid element
     */
    public void remove(int i)
            throws UnsupportedOperationException, IndexOutOfBoundsException {
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "remove", new Object[]{String.valueOf(i)});
            }
            // Checked before anything is removed, so a refusing implementation leaves the
            // collection intact.
            beforeUpdate(null);
            WebDisplayUnit du = (WebDisplayUnit)units.removeByIndex(i);
            // The removed unit is passed on so that removing a folder lowers partialFolderCount.
            afterUpdate(-1, du);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "remove");
            }
        }
    }

    /**
     * Removes the object <i>du</i> from the collection
     * @param du WebDisplayUnit object
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     * @throws IllegalArgumentException the supplied object was not found in the collection
     */
    public void remove(WebDisplayUnit du)
            throws UnsupportedOperationException, IllegalArgumentException {
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "remove", new Object[]{du});
            }
            beforeUpdate(null);
            // An absent unit throws after beforeUpdate has run but before afterUpdate, so the
            // counts are not decremented for it.
            boolean removed = units.remove(du);
            if (!removed) {
                IllegalArgumentException e = new IllegalArgumentException("Object not found in folder.");
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "remove", "EXCEPTION", e);
                throw e;
            }
            afterUpdate(-1, du);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "remove");
            }
        }
    }

    /**
     * Removes the unit of key <i>key</i> from the collection
     * @param key key of the unit
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     * @throws IllegalArgumentException supplied key does not index a valid element
     */
    public void removeItemByKey(int key)
            throws UnsupportedOperationException, IllegalArgumentException {
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "removeItemByKey", new Object[]{String.valueOf(key)});
            }
            beforeUpdate(null);
            // HashVector decides what an unknown key does. Whatever unit it returns is counted
            // out.
            WebDisplayUnit du = (WebDisplayUnit) units.removeByKey(key);
            afterUpdate(-1, du);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "removeItemByKey");
            }
        }
    }

    /**
     * Removes all of the elements from the collection
     * @throws UnsupportedOperationException the collection of display unit does not support the operation
     */
    public void clear() throws UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASS_NAME, "clear");
            }
            // All three derived counts are reset together with the storage, so getChildCount and
            // getFolderCount return 0 afterwards.
            beforeUpdate(null);
            units.clear();
            outsideBlockChildCount = 0;
            partialFolderCount = 0;
            outsideBlockFolderCount = 0;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASS_NAME, "clear");
            }
        }
    }

    //*********************************EXCEPTIONS*******************************************//

    /**
     * Simple method which makes creating an UnsupportedOperationException more compact
     * @param un <String> Name of operation.
     */
    protected UnsupportedOperationException unsupportedOperation(String un) {
        // The same message is used for every caller, whatever the concrete collection is. The
        // exception is logged here and returned for the caller to throw.
        UnsupportedOperationException e = new UnsupportedOperationException("Operation " + un + " not supported for collection of forms in attribute");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "unsupportedOperation", "EXCEPTION", e);
        return e;
    }

    /**
     * Sorts a display unit collection using the comparator
     * @param comparator <i>cmptr</i> the comparator to use to compare 2 units in  collection
     */
    public void sort(Comparator comparator)
    {
        // Sorts the stored order in place and bypasses the update hooks, so a read-only
        // implementation does not block it.
        this.units.sort(comparator);
    }

    /**
     * Return the list of highlighted objects.
     * @return list of highlighted objects  Enumeration of only highlighted children,
     *                       where the objects are of type <code>com.ralrerix.web.objects.WebDisplayUnit</code>
     */
    public Enumeration getHighlightedItems()
            throws com.ralrerix.web.objects.WebObjectsException {
        return getHighlightedItems(false);
    }

    public Enumeration getHighlightedItems(boolean recursive)
            throws com.ralrerix.web.objects.WebObjectsException {
        // A fresh visitor is used on each call, so results never carry over between calls. The
        // enumeration wraps the visitor's result list.
        HighlightedVisitor visHi = new HighlightedVisitor();
        this.applyVisitor(visHi, recursive);
        Enumeration enumeration = Collections.enumeration(visHi.getResult());
        return enumeration;
    }

    /**
     * Return the list of selected objects (do not process children)
     * @return list of selected objects  Enumeration of only selected children, where the objects
     *                       are of type <code>com.ralrerix.web.objects.WebDisplayUnit</code>
     */
    public Enumeration getSelectedItems() throws WebObjectsException {
        return getSelectedItems(false);
    }

    public Enumeration getSelectedItems(boolean recursive) throws WebObjectsException {
        // Same pattern as for highlighted items, but testing isSelected. With recursive set to
        // false, only direct units are checked.
        SelectedVisitor selVi = new SelectedVisitor();
        this.applyVisitor(selVi, recursive);
        Enumeration enumeration = Collections.enumeration(selVi.getResult());
        return enumeration;
    }


    /**
     * Collects units that are selected at the moment they are visited. The result list belongs to
     * the base visitor.
     */
    private static class SelectedVisitor extends AbstractFindDisplayUnitsVisitor {
        public void visit(WebDisplayUnit du) {
            if (du.isSelected())
                result.add(du);
            return;
        }
    }

    /**
     * Collects units that are highlighted when visited.
     */
    private static class HighlightedVisitor extends AbstractFindDisplayUnitsVisitor {
        public void visit(WebDisplayUnit du) {
            if (du.isHighlighted())
                result.add(du);
            return;
        }
    }

}
