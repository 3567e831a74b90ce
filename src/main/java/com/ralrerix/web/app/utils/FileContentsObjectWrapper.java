/*
 * Pairs a String key with a content value of any type, so that FileContentsObjectList can hold
 * entries and find them by key through getKey; int and boolean values are boxed before they are
 * stored, and every accessor reads or writes its field with only FINE-level entry and exit logging
 * around it.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;

import java.io.Serializable;

// This wrapper class has a String identifier and anything being held as is
// in the content. Therefore the user is responsible for making sure
// that this Object is serializable.
public class FileContentsObjectWrapper implements Serializable {

    private String key;
    /**
     * Content is kept by reference, so serializing a wrapper also serializes this object and fails
     * with NotSerializableException if it does not implement Serializable.
     */
    private Object content;

    private static final long serialVersionUID = 1L;

    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.FileContentsObjectWrapper";

    /**
     * Leaves key null, and FileContentsObjectList.get(String) calls getKey().equals on each entry,
     * so a null key there throws NullPointerException.
     */
    public FileContentsObjectWrapper() {}

    public FileContentsObjectWrapper(String key, Object content) {
        this.key = key;
        this.content = content;
    }

    public FileContentsObjectWrapper(String key, int content) {
        this.key = key;
        // Boxed, so getContent returns an Integer; for example, 5 comes back as
        // Integer.valueOf(5).
        this.content = Integer.valueOf(content);
    }

    public FileContentsObjectWrapper(String key, boolean content) {
        this.key = key;
        // Stores the shared Boolean.TRUE or Boolean.FALSE constants rather than new instances.
        this.content = (content) ? Boolean.TRUE : Boolean.FALSE;
    }

    public String getKey() {
        String methodName = "getKey";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName, key);
        }

        return key;
    }

    public void setKey(String key) {
        String methodName = "setKey";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName, new Object[] { key });
        }

        this.key = key;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName);
        }
    }

    public Object getContent() {

        String methodName = "getContent";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName, content);
        }

        return content;
    }

    public void setContent(Object content) {
        String methodName = "setContent";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName, new Object[] { content });
        }

        this.content = content;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName);
        }
    }

    /**
     * For an int argument Java picks this overload over setContent(Object), because an exact
     * primitive match is chosen before boxing, so the stored value is always an Integer.
     */
    public void setContent(int content) {
        String methodName = "setContent";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName, new Object[] { String.valueOf(content) });
        }

        this.content = Integer.valueOf(content);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName);
        }
    }

    public void setContent(boolean content) {
        String methodName = "setContent";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, methodName, new Object[] { String.valueOf(content) });
        }

        this.content = (content) ? Boolean.TRUE : Boolean.FALSE;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, methodName);
        }
    }

}
