/*
 * Ordered list of performance log categories owned by one PerformanceLoggingConfigurationImpl. add
 * builds each LogCategoryImpl with that owner and appends it, and clear empties the list. The
 * public methods read the list by position, by name or as an enumeration.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

class LogCategoriesImpl implements LogCategories {
    private static final String CLASSNAME = LogCategoriesImpl.class.getName();
    
    PerformanceLoggingConfigurationImpl ownerConfiguration;
    private ArrayList categories;

    LogCategoriesImpl(PerformanceLoggingConfigurationImpl ownerConfiguration) {
        this.categories = new ArrayList();
        this.ownerConfiguration = ownerConfiguration;
    }
    
    public Enumeration elements() {
    	// The enumeration is backed by the list's iterator, so changing the list while enumerating
    	// makes it fail.
    	return Collections.enumeration(categories);
    }
    
    public LogCategory get(int index) {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
        }
    	
    	// An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the list.
    	LogCategory category = (LogCategory) categories.get(index);
       
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", category);
        }         	
    	return category;    	
    }
    
    public LogCategory getItemByName(String name) {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", name);
        }
    	
    	LogCategory category = null;
    	try {
            // Linear search that returns the first match, so a duplicate name added later is never
            // found. No match, including on an empty list, throws IllegalArgumentException after a
            // WARNING log. A null name throws NullPointerException once the list has an entry.
            for (int i = 0; i < this.categories.size(); i++) {
                category = (LogCategory) categories.get(i);
                if (name.equals(category.getName())) {
                    return category;
                }
            }
            IllegalArgumentException e = new IllegalArgumentException("Category with name " + name + " not found");
            Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByName", "EXCEPTION", e);
            throw e;
           
    	} finally {
            if (Log.logger.isLoggable(Level.FINE)) {        
                Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", category);
            }
    	}    	
    }
    
    public int size() {
    	int size = categories.size();
    	
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
        }
       
    	return size;
    }
    
    public boolean isEmpty() {
    	boolean empty = categories.isEmpty();
    	
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(empty));
        }    	
    	return empty;
    }
    
    void clear() {
        categories.clear();
    }
    
    LogCategory add(String name) {
        LogCategoryImpl category = new LogCategoryImpl(ownerConfiguration, name);
        // No check for duplicate names is made here.
        categories.add(category);
        return category;
    }
}
