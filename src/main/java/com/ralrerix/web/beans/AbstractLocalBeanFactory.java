/*
 * Creates beans by name through reflection. An id is mapped to a class name in the subclass's
 * package, the class is loaded once and cached, and an instance is made with its no-argument
 * constructor. canCreateBean uses the same lookup, so a successful check also fills the cache.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.log.Level;

import java.util.Hashtable;
import java.util.Map;

/**
 * AbstractLocalBeanFactory will handle the creation of all beans in the
 * local bean factory.  The beans in the local bean factory always have the 
 * 'Impl' suffix and are in the java package specified in each derived
 * Factory.
 */
public abstract class AbstractLocalBeanFactory implements LocalBeanFactory
{
    private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractLocalBeanFactory";

    /**
     * Loaded classes by bean id; ids whose class is not found are never stored, so they are looked
     * up again on each call.
     */
    private Map _classMap = new Hashtable();

    protected AbstractLocalBeanFactory()
    {
        super();
    }

    public WebComponent newBean(String beanId) throws IllegalArgumentException,
            BeanNotFoundException, MSTRUncheckedException
    {
        WebComponent bean = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "newBean", "ENTRY", beanId);
            }
            
            // Null or empty ids are rejected before the map lookup, since a Hashtable does not
            // accept a null key.
            if (beanId == null || beanId.length() == 0)
            {
                throw new IllegalArgumentException("Invalid bean name: "
                        + ((beanId == null) ? "<null>" : beanId));
            }
            Class beanClass = getBeanClass(beanId);
            if (beanClass == null)
            {
                throw new BeanNotFoundException(beanId);
            }
            // An instantiation failure is logged at severe level and rethrown unchecked; a missing
            // class gives BeanNotFoundException instead.
            try
            {
                bean = createBeanInstance(beanClass);
            } catch (Exception e)
            {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "newBean", "EXCEPTION", e);
                throw new MSTRUncheckedException(e);
            }
        } finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "newBean", "RETURN", bean);;
            }
        }
        
        return bean;
    }

    private Class getBeanClass(String beanId)
    {
        Class beanClass = (Class)_classMap.get(beanId);
        if(beanClass == null)
        {
            try {
        	    beanClass = ReflectionHelper.classForName(getBeanClassName(beanId));
        	    _classMap.put(beanId, beanClass);
            }
            catch (ClassNotFoundException cnfe) {
        	    //the class is not found and it is handled by the caller.
            }
        }
        return beanClass;

    }

    protected String getBeanClassName(String beanId)
    {
        // Example: package pkg and id Report give pkg.ReportImpl.
        return getBeanPackage() + "." + beanId + "Impl";
    }

    protected WebComponent createBeanInstance(Class beanClass) throws IllegalAccessException,
            InstantiationException
    {
    	// The class needs an accessible no-argument constructor; subclasses can override this
    	// method to build beans another way.
    	return (WebComponent) beanClass.newInstance();
    }

    protected abstract String getBeanPackage(); 
    
    public boolean canCreateBean(String beanId)
    {
        return getBeanClass(beanId) != null;
    }
}
