package com.ralrerix.web.objects;

/**
 * Derived interface for template units that help define shortcuts to certain
 * objects in the grid (e.g. report objects). 
 */

public interface WebGridUnitShortcut {
    
    /**
     * Getter method for property nodeKey.
     * 
     * @return String
     */
    
    public String getNodeKey();
}
