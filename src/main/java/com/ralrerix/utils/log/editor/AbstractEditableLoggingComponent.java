package com.ralrerix.utils.log.editor;

import com.ralrerix.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Base for a logging component whose settings live in the manager's shared Properties under keys
 * prefixed by getQualifiedName().
 */
public abstract class AbstractEditableLoggingComponent {
    private LoggingManagementBean manager;

    public AbstractEditableLoggingComponent(LoggingManagementBean manager) {
        if (manager == null) {
            throw new IllegalArgumentException("Manager may not be null");
        }
        this.manager = manager;
    }

    public Properties getAllProperties() {
        return this.manager.getLoggerProperties();
    }

    /**
     * Returns all Properties whose keys start with this component's qualified name
     *
     * @see java.util.Properties
     * @throws IOException
     */
    public Properties getLocalProperties() throws IOException {
        // A plain prefix test, so a name "a" also matches keys of "ab" and "a.b", not only its own
        // children.
        String qualifiedName = getQualifiedName();

        Iterator iterator = getAllProperties().keySet().iterator();
        Properties result = new Properties();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.startsWith(qualifiedName)) {
                // Reads through getAllProperties() each time; an empty property set triggers a
                // load from the file.
                result.setProperty(key, getAllProperties().getProperty(key));
            }
        }

        return result;
    }

    /**
     *
     * @param key
     * @param value
     * @see java.util.Properties#setProperty
     * @throws IOException
     */
    public void setProperty(String key, String value) throws IOException {
        getAllProperties().setProperty(qualifyKey(key), value);
    }

    /**
     *
     * @param key
     * @return the value for the Property of this logger, or null
     *         if the Property cannot be found
     * @see java.util.Properties#getProperty
     */
    public String getProperty(String key) {
        return getAllProperties().getProperty(qualifyKey(key));
    }

    /**
     *
     * @param key
     * @see java.util.Properties#remove
     */
    public String removeProperty(String key) throws IOException {
        return (String) getAllProperties().remove(qualifyKey(key));
    }

    /**
     *
     * @param key
     */
    public boolean containsKey(String key) throws IOException {
        return getAllProperties().containsKey(qualifyKey(key));
    }

    public LoggingManagementBean getManager() {
        return this.manager;
    }

    public abstract String getQualifiedName();

    /**
     * Prefixes <code>key</code> with this component's qualified name.
     *
     * @param key
     * @return the qualified key
     */
    public String qualifyKey(String key) {
        // Worked example: name "com.x.Log" with key "level" gives "com.x.Log.level"; a null or
        // empty key gives the name itself, and an empty name (the root logger) gives the bare key.
        String name = getQualifiedName();

        if (StringUtils.isEmpty(key)) {
            return name;
        } else if (StringUtils.isEmpty(name)) {
            return key;
        }

        return name + "." + key;
    }

    /**
     * Returns the unqualified names of direct children only, skipping the structural keys class,
     * formatter, level and filter.
     */
    public Enumeration keys() throws IOException {
        Enumeration keys = getAllProperties().keys();

        List list = new ArrayList();
        String qualifiedName = getQualifiedName();

        // only look for keys that match this item
        // at most one level deep, as the delimiter should only exist
        // at this level
        if (!StringUtils.isEmpty(qualifiedName)) {
            // With a name "a", the prefix becomes "a."; for the root the prefix stays empty and
            // every key matches the prefix test.
            qualifiedName += '.';
        }

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();

            if (key.startsWith(qualifiedName)) {
                // look for '.' at same level
                int lastdot = key.lastIndexOf('.');

                // these are valid results
                if ((qualifiedName.length() - 1) == lastdot
                        && !key.equals(qualifyKey("class"))
                        && !key.equals(qualifyKey("formatter"))
                        && !key.equals(qualifyKey("level"))
                        && !key.equals(qualifyKey("filter"))) {
                    list.add(key.substring(qualifiedName.length()));
                }
            }
        }

        return Collections.enumeration(list);
    }

    /**
     * create all properties with <code>className</code> as the base
     *
     * @param className
     * @throws IOException
     */
    public void createStartingProperties(String className) throws IOException {
        if (!StringUtils.isEmpty(className)) {
            String[] props = LoggingManagementBean.getStartingPropertyNames(className);

            if (props != null) {
                for (int i = 0; i < props.length; i++) {
                    if (!containsKey(props[i])) {
                        setProperty(props[i], "");
                    }
                }
            }
        }
    }
}
