package com.ralrerix.web.app;

import com.ralrerix.web.beans.WebComponent;

/**
 * Caches components by the pair of component name and context ID.
 */
public interface ComponentInitializationContext {
	
	/**
	 * Whether a component is stored for the given name and context.
	 * 
	 * @param componentName Component name
	 * @param contextId Context ID
	 *  
	 * @return boolean True or false
	 */
	public boolean containsComponent(String componentName, String contextId);

	/**
	 * Return the component stored for the given name and context.
	 * 
	 * @param componentName Component name
	 * @param contextId Context ID
	 *  
	 * @return Component object
	 */
	public WebComponent getComponent(String componentName, String contextId);
	
	/**
	 * Store the component for the given context.
	 * 
	 * @param component Component object
	 * @param contextId Context ID
	 */
	public void storeComponent(WebComponent component, String contextId);

}
