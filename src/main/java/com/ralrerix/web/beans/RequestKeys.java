package com.ralrerix.web.beans;

import java.util.Enumeration;

/**
 * <p>
 * This should be extracted from HttpServletRequest, and passed into the restore process.
 * <p>
 * This inteface gives you a way to get parameters by index,
 * replace them, and also to remove them. That can be tricky to
 * do using normal servlet servlet APIs.
 *
 */

public interface RequestKeys {

    /**
     * Implementations are built from the servlet request and passed to the restore process instead
     * of reading HttpServletRequest directly.
     */
    public boolean isEmpty();

    public int getNameCount();

    /**
     * Names are reached by position, from 0 to getNameCount() minus one.
     */
    public String getName(int index);

    public int getValueCount(String name);

    public String getValue(String name);

    public String getValue(String name, int index);

    public java.util.Enumeration getKeyListByPrefix(String prefix);

    /**
     * One name may hold several values; each one is reached by its index, up to
     * getValueCount(name).
     */
    public String add(String name, String value);

    public void remove(String name);

    public void setValue(String name, String value, int index);
    
    public Enumeration getValueObject(String name);
    
    public Object getValueObject(String name, int index);

    public Object addObject(String name, Object value);
    
    public void setValueObject(String name, Object value, int index);
    
    /**
     * The default is returned in place of a number when none can be read.
     */
    public int getIntValue(String name, int defaultValue);

    public int getIntValue(String name, int index, int defaultValue);
    
    /**
     * Where restore code can write its debug output.
     */
    public MarkupOutput getDebugOut();
}
