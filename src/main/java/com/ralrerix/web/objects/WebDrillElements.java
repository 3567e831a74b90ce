/*
 * Declares adding drill elements by id string and clearing them.
 */
package com.ralrerix.web.objects;

public interface WebDrillElements {
   
    public abstract void add(String elementId)
     throws java.lang.IllegalArgumentException;

    public abstract void clear();    
    
}
