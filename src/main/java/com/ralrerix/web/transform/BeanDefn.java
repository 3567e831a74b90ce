package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * Interface for a bean definition object, which defines a reusable JSP bean.
 *
 */
public interface BeanDefn
    extends ConfigurationElement
{
    /**
     * the name of this bean definition.
     */
    String getName();

    /**
     * Change the name for the bean definition.
     */
    void setName(String name) throws IllegalArgumentException;


    /**
     * Change the description for the bean definition.
     */
     void setDescription(String description) ;

    /**
     * Returns the description for the bean definition.
     */
    String getDescription() ;


    /**
     * Get the name of this bean's implementation class.
     */
    String getImplClassName();

    /**
     * Get this bean's implementation class
     */
    Class getImplClass() throws ClassNotFoundException;

    /**
     * Set the class name of this bean's implementation.
     *
     * @param className the name of the implementation class.
     */
    void setImplClassName(String className);

 
}
