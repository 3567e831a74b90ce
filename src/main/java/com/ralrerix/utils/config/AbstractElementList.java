/*
 * Base for a configuration element whose children of one node name, supplied by the subclass, form
 * a keyed list. The constructor registers that node name and child class. Size, get, isEmpty and
 * clear then work through the filtered list for that name, while keyed lookup and put go through
 * getElement and setElement.
 */
package com.ralrerix.utils.config;

import com.ralrerix.utils.HashList;

/**
 * Abstract class for collection of {@link ConfigurationElement} objects
 */
public abstract class AbstractElementList
    extends AbstractConfigurationElement {
    
    public AbstractElementList () {
       super();
       // getListNodeName and getListClass run here, during construction, so subclass versions must
       // not depend on the subclass's own instance fields.
       registerElementList(getListNodeName(), getListClass());        
    }
    

    /**
     * We expect to use an in-list
     */
    protected String getKeyAttribute () {
        return null;
    }
    
    protected abstract Class getListClass();
    protected abstract String getListNodeName();
    
    public boolean containsKey(Object key) {
    	return (getElement(key) != null);
    }
    
    public int size() {
    	return getList().size();
    }

    public boolean isEmpty() {
           return getList().size() == 0;
    }    
    
    public ConfigurationElement get(int index) {
    	return getList().get(index);
    }

    public ConfigurationElement get(Object key) {
        return getElement(key);
    }
    
    /**
     * {@see com.ralrerix.utils.config.ConfigurationElementList}
     */
    public ConfigurationElement put(Object key, ConfigurationElement value) {    	
    	// An element with no node name takes the list's node name, so it falls into the filtered
    	// list; value must not be null.
    	if (value.getNodeName() == null) {
    			((AbstractConfigurationElement)value).setNodeName(getListNodeName());
    	}
    	
    	ConfigurationElement prev = getElement(key);
        setElement(key, value);        
        return prev;
    }

    /**
     * Puts the element using its own key
     */
    public ConfigurationElement put(ConfigurationElement element) {
        return put(element.getKey(), element);
    }
    
    /**     
     * convenience method to clear out these objects.
     */    
    public void clear() {
    	HashList elemList = getElements();
    	if (elemList == null)
    		return;
    	
    	String listNodeName = getListNodeName();
    	if (listNodeName == null)
    		return;
    		
		// Stepping i back after a removal rechecks the element that shifted into slot i; without
		// it, of two adjacent matches the second would be skipped.
		for (int i = 0; i < elemList.size(); i++) {
    		AbstractConfigurationElement elem = (AbstractConfigurationElement) elemList.get(i);
    		if (listNodeName.equals(elem.getNodeName())) {
    			elemList.remove(i);
    			i--;
    		}
    	}
    	
    	getList().calculate();
    }

    protected AbstractConfigurationElement.FilteredList getList() {
    	return getList(getListNodeName());    	
    }
    
}
