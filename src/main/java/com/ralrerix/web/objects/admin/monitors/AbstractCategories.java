/*
 * Holds an ordered list of Category objects that subclasses fill through the protected add, remove
 * and clear methods. The categories are exposed by index, by name and as an enumeration. Every
 * read and write synchronizes on the list itself, so each single operation sees a consistent list,
 * and most reads log their results at FINE level.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public abstract class AbstractCategories implements Categories {
	/**
	 * Also serves as the lock object for every access; it is assigned only in the constructor, so
	 * all threads lock the same object.
	 */
	private ArrayList categoryList; // of Category
    private static final String CLASSNAME = AbstractCategories.class.getName();

    protected AbstractCategories(){
        categoryList = new ArrayList();
    }
	
	public Category get(int index) {
		Category temp = null;
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
	    }
        synchronized(categoryList){
            // An index outside 0 to size() - 1 makes ArrayList throw IndexOutOfBoundsException.
            temp = (Category) categoryList.get(index);
        }
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "Property value", temp);
        }
		return temp;
	}

	public int size() {
		int temp = -1;
	    synchronized(categoryList){
	        temp = categoryList.size();
	    }
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(temp));
        }
		return temp;
	}

	/**
	 * Scans in list order and returns the first category whose name equals the argument, so with
	 * duplicate names only the earliest is reachable; a missing name ends in
	 * IllegalArgumentException, and the finally block logs null as the result.
	 */
	public Category getItemByName(String name) throws IllegalArgumentException {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", name);
        }
        Category temp = null;
        try{
            Category cur = null;
            synchronized(categoryList){
                for(int i = 0; i < categoryList.size(); i++){
                    cur = (Category) categoryList.get(i);
                    // name.equals is called on the argument, so a null name throws
                    // NullPointerException once the list has any entry.
                    if(name.equals(cur.getName())){
                        temp = cur;
                        return cur;
                    }
                }
            }
            throw new IllegalArgumentException("Item with given name not found in collection.");
        }
        finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", temp);
            }
        }
	}

	public boolean isEmpty() {
		boolean temp = false;
        synchronized(categoryList){
            temp = categoryList.isEmpty();
        }
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(temp));
        }
		return temp;
	}
	
	public Enumeration elements() {
		Enumeration temp = null;
        synchronized(categoryList){
            // The enumeration is backed by the list itself, not a copy, and is walked after the
            // lock has been released.
            temp = Collections.enumeration(categoryList);
        }
        return temp;
	}

    /**
     * Add a Category to the end of the list.
     * @param category
     */
    protected void add(Category category){
            synchronized(categoryList){
                categoryList.add(category);
            }
    }

   /**
    * Remove the first Category with the indicated name.
    * @param itemName
    */
   protected void remove(String itemName){
           // Only the first matching category is removed, and a name with no match leaves the list
           // unchanged.
           synchronized(categoryList){
               for(int i = 0; i < categoryList.size(); i++){
                   if (itemName.equals(((Category)categoryList.get(i)).getName())){
                       categoryList.remove(i);
                       break;
                   }
               }
           }
   }

   protected void clear(){
   	synchronized(categoryList){ categoryList.clear(); }
   }

}
