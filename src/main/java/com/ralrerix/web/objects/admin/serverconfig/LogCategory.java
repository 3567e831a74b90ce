package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

/**
 * <p>
 * Encapsulates a log category that has one or more log counters within it.
 * </p>
 *
 */
public interface LogCategory {
    public Enumeration elements();
    public LogCounter get(int index);
    public LogCounter getItemByName(String name);
    public int size();
    public boolean isEmpty();
    public String getName();
}
