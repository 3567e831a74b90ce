package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

/**
 * <p>
 * Encapsulates the collections of log categories that belong to a performance
 * counter log group.
 * </p>
 *
 */
public interface LogCategories {
    /**
     * Categories are returned in the order they were added.
     */
    public Enumeration elements();
    public LogCategory get(int index);
    public LogCategory getItemByName(String name);
    public int size();
    public boolean isEmpty();
}
