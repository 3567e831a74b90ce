package com.ralrerix.web.beans;

/**
 * This interface defines how component beans can be created.
 */
public interface LocalBeanFactory  {
	/**
     * Create a bean based on the name supplied.
     * 
     * @param beanName Name of the bean to create.
	 * @return The bean.
	 * @throws BeanNotFoundException if the bean cannot be created.
	 */
	public WebComponent newBean(String beanName) throws BeanNotFoundException;
	
    /**
     * Returns true if this bean factory can create beans of the type named.
     * @param beanName Name of the bean to check.
     * @return true if this bean factory can implement the name supplied, false otherwise.
     */
    public boolean canCreateBean(String beanName);

}
