package com.ralrerix.web.app;

import com.ralrerix.web.beans.WebComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentInitializationContextImpl implements ComponentInitializationContext {
	
    private static final String CLASS_NAME = "com.ralrerix.web.app.ComponentInitializationContextImpl";

	/**
	 * The key is the string name + "_" + contextId, built by getKey.
	 */
	private final Map<Object, WebComponent> _components = new HashMap<Object, WebComponent>();

	/**
	 * Whether a component is stored for the given name and context.
	 * 
	 * @param componentName Component name
	 * @param contextId Context ID
	 *  
	 * @return boolean True or false
	 */
	public boolean containsComponent(String componentName, String contextId) {

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Object[] args = {
            		componentName,
            		contextId
                };
            Log.logger.entering(CLASS_NAME, "containsComponent", args);
        }

        boolean ret = _components.containsKey(getKey(componentName, contextId));

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Log.logger.exiting(CLASS_NAME, "containsComponent", String.valueOf(ret));
        }
		
        return ret;
	}

	/**
	 * Return the component stored for the given name and context.
	 * 
	 * @param componentName Component name
	 * @param contextId Context ID
	 *  
	 * @return Component object
	 */
	public WebComponent getComponent(String componentName, String contextId) {

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Object[] args = {
            		componentName,
            		contextId
                };
            Log.logger.entering(CLASS_NAME, "getComponent", args);
        }

		WebComponent result = null;
    	Object key = getKey(componentName, contextId);
        // The containsKey check gives null for a missing key, the same result a plain get would
        // give.
        if (_components.containsKey(key)) {
        	result = _components.get(key);
        }
        
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Log.logger.exiting(CLASS_NAME, "getComponent", String.valueOf(result));
        }

        return result;
	}

	/**
	 * Store the component for the given context.
	 * 
	 * @param component Component object
	 * @param contextId Context ID
	 */
	public void storeComponent(WebComponent component, String contextId) {

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Object[] args = {
            	component,
            	contextId
                };
            Log.logger.entering(CLASS_NAME, "storeComponent", args);
        }
        
    	// The component's own name forms the key, so getComponent must be called with that same
    	// name. A null component throws a NullPointerException here.
    	Object key = getKey(component.getName(),contextId);
        if (_components.containsKey(key)) {
            _components.remove(key);
        }
        _components.put(key, component);

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
            Log.logger.exiting(CLASS_NAME, "storeComponent");
        }
	}

    /**
     * Builds the map key from the component name and context ID.
     *
     * @param componentName
     * @param contextId
     * @return Map key
     */
    private Object getKey(String componentName, String contextId) {
    	// Keys can collide when names contain '_'. For example, ("a_b", "c") and ("a", "b_c") both
    	// give "a_b_c". Null parts become the text "null".
    	return componentName + "_" + contextId;
    }
    
}
