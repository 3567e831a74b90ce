package com.ralrerix.utils.config;

import com.ralrerix.utils.HashList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*****************************************************************************************
 *
 * A ConfigurationElement provides a representation of an element in a configuration file
 *
 * By using the reflection tools provided in java.lang.reflect we allow for reflective
 * programming (like introspectors) on the configuration file in a very similar way to what
 * can be done for persistent or serializable POJO Java Beans.
 *
 * The ConfigurationElement will have attributes, elements and values, and they can be
 * accessed through a reflection-friendlier interface. To name a few: getKey, getAttributes,
 * getElements, getNodeName, etc.
 *
 *****************************************************************************************/
public interface ConfigurationElement extends java.lang.Cloneable {

    // To get the attributes and the contained elements.

    /**
     * Returns the attributes found in this ConfigurationElement
     */
    public HashList getAttributes();

    /**
     * returns a hashlist of the containing elements
     */
    public HashList getElements();

    // The follwoing methods just provide direct access to attributes & contained elements

    /**
     * Returns a particular ConfigurationValue for an attribute under the ConfigurationElement
     */
    public ConfigurationValue getAttribute (String attributeName);

    /**
     * Returns a particular sub-element from within the ConfigurationElement
     */
    public ConfigurationElement getElement (Object key);

    // The following methods are going to be used from tools in reflection to provide editing
    // capabilities to the configuration

    /**
     * returns the element name of this <br>ConfigurationElement</br>
     */
    public String getNodeName ();

    /**
     * Returns whatever value the element represents
     */
    public Object getKey ();

    /**
     * Fills this element from the given DOM node.
     */
    public void initFromXML (Node node);

    /**
     * Builds a DOM element for this configuration element within ownerDoc.
     */
    public Element toXML (Document ownerDoc);

    /**
     * Reloads this element's data from its source; failures are reported as ConfigException.
     */
    public void reload () throws ConfigException;

     /**
      * Returns the attribute named by the argument as a String.
      */
     public String getStrAttribute(String string);

}
