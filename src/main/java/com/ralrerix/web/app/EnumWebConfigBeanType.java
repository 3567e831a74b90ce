package com.ralrerix.web.app;

/**
 * Types of configuration beans that can be specified for the instantiation in DefaultBeanFactory.
 * 
 * @see BeanFactory
 * @see DefaultBeanFactory
 */

public interface EnumWebConfigBeanType
{
	/**
	 * Generic configuration bean that is used for both user sessions and application.
	 */
	static final int WebConfigBeanTypeGeneric = 0;
	/**
	 * Configuration bean that is only available for web application.
	 */
	static final int WebConfigBeanTypeApplication = 0x1;
	/**
	 * Application and Metadata are separate bits. Generic is 0 and sets neither.
	 */
	static final int WebConfigBeanTypeMetadata = 0x2;
}
