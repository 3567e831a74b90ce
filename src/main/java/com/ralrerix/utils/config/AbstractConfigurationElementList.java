package com.ralrerix.utils.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;

import java.util.Comparator;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Abstract class for collection of {@link ConfigurationElement} objects
 */
public abstract class AbstractConfigurationElementList
    extends AbstractConfigurationElement
    implements ConfigurationElementList {
    private static final String CLASS_NAME = "com.ralrerix.utils.config.AbstractConfigurationElementList";

    /**
     * Leaves the in-list unset; a subclass is expected to call registerElementInList and then init
     * itself.
     */
    public AbstractConfigurationElementList () {
        // we will call init explicitly
    }

    public AbstractConfigurationElementList (Node node) {
        this();

        // A null node yields an empty list instead of failing, so lists can be built before any
        // XML exists.
        if (node != null) {
            init(node); // this will configure the ElementList nodes
        }
    }

    public AbstractConfigurationElementList (Document doc) {
        this(doc.getDocumentElement());
    }
    
    /**
     * Removes all the element from the list
     */    
    public void clear() {
    	HashList iList = getElements();
    	if (iList == null)
    		return;
    	// Without a registered in-list name nothing can be told apart as a list member, so the
    	// method does nothing.
    	String nodeName = getInListNodeName();
    	if (nodeName == null)
    		return;
    	// Only children whose node name matches the in-list are removed; other child elements
    	// stay.
    	for (int i = 0; i < iList.size(); i++) {
    		AbstractConfigurationElement elem = (AbstractConfigurationElement) iList.get(i);
    		if (nodeName.equals(elem.getNodeName())) {
    			iList.remove(i);
    			// Steps back after a removal because the next element has moved into slot i;
    			// without this every other match would be skipped.
    			i--;
    		}
    	}
    	// force the lists to update
    	refreshLists();
    }

    /********************************************************************
     * ConfigurationElementList implementation 
     * ****************************************************************** */
    public ConfigurationElement get(int index) {
    	AbstractConfigurationElement.FilteredList iList = this.getFilteredList();
    	if (iList == null)
    		return null;
    	else {
    		// An out-of-range index that surfaces as IllegalArgumentException is logged and turned
    		// into a null return.
    		try {
    			return (ConfigurationElement) iList.get(index);
    		} catch (IllegalArgumentException e) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "get", "Illegal Argument");     			
    		}
    	}
    	
    	return null;
    }

    /**
     * Returns the ConfigurationElement stored with the key object given
     * @param key Identifier object (String, Integer, etc)
     * return ConfigurationElement corresponding to the key given 
     */
    public ConfigurationElement get(Object key) {
        return getElement(key);
    }

    /**
     * 
     * Sets an entry to <code>value</code> and associates it with <code>key</code>
     * @param key
     * @param value New ConfigurationElement to insert 
     */
    public void put(Object key, ConfigurationElement value) {
        setElement(key, value);
    }

    /**
     * Associates <code>element</code> with <code>key</code>, using the key of the element given
     * @param element 
     */
    public void put(ConfigurationElement element) {
        if(element == null) {
            throw new IllegalArgumentException("Cannot add 'null' as an element");
        }
        
        // An element with no key of its own is stored under a generated one, so keyless elements
        // can still be added.
        Object key = element.getKey();
        if (key == null) {
            key = getNextKey();
        }
        this.put(key, element);
    }
    
    /**
     * Removes and returns the ConfigurationElement associated with the key given
     * @param key
     * @return Removed element, if exists, or null if there was no element associated with the key given
     */
    public ConfigurationElement remove(Object key) {
        // The element is looked up first so that delete only runs for a present key and the caller
        // gets the removed value.
        AbstractConfigurationElement v = (AbstractConfigurationElement)get(key);
        if(v != null) {
            delete(key);
        }
        return v;        
    }

    /**
     * @see com.ralrerix.utils.config.ConfigurationElementList#size()
     */
    public int size() {
        // Counts only in-list members, not every child element of this node.
        return getFilteredList().size();
    }

    /**
     * Identifies if the list is empty
     * @return True if the list is empty; false otherwise (it contains at least one element)
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * @see com.ralrerix.utils.config.ConfigurationElementList#getKey(int)
     */
    public Object getKey(int i) {
        return getFilteredList().getKey(i);
    }

    /**
     * Returns an enumeration of all elements in this list
     * @return An enumeration of the valued elements in this list
     */
    public Enumeration getValues() {
        // Enumerates the filtered in-list members, not the full child list.
        return getList().elements();
    }

    /********************************************************************
     * Abstract class implementation 
     * ****************************************************************** */
    public static final String ATT_VERSION = "version";
    
    private String _inListNodeName = null;
    
    /**
     * @return The version attribute of this config list
     */
    public String getVersion() {
    	return getStrAttribute(ATT_VERSION);
    }
    
    /**
     * Sets the version for this configuration element list.
     * If the version attribute does not exists, this method creates the needed attribute,
     * Otherwise, its value is changed for the value given.
     * @param version New version name
     */
    public void setVersion(String version) {
        setStrAttribute(ATT_VERSION, version);
    }
    

    protected void init(Node node) {
        initFromXML(node);
    }
    
    private String getInListNodeName() {
    	return _inListNodeName;    	
    }
    
    /**
     * Registers the in-list of this element list
     * @param inListNodeName Name of the node to be registered
     * @param listSubElementClass Class to create instances of the new element in the list
     */
	protected void registerElementInList (String inListNodeName,
										  Class  listSubElementClass) {
		// The name is kept so that clear, size and get can later find the same filtered list.
		_inListNodeName = inListNodeName;
		registerElementList(inListNodeName, listSubElementClass);
	}
	
	
    /**
     * Finds the in-List identified by the Node name given
     * @return FilteredList
     */
    protected AbstractConfigurationElement.FilteredList getFilteredList () {
    	return getList(getInListNodeName());
    }
    
    
    public HashList getList () {
    	return getFilteredList().getElements();    	
    }

    /**
     * The expected is to use an in-list
     */
    protected String getKeyAttribute () {
        // A null key attribute means this list is not keyed by an XML attribute; its members are
        // found through the in-list.
        return null;
    }

    /**
     * Similar to {@link HashList#sort(java.util.Comparator)}, sorts the elements of this list
     * with the <code>comparator</code> given
     * 
     * @see HashList#sort(Comparator)
     */
    public void sort(Comparator comparator) {
        HashList list = getFilteredList().getElements();
        if(list != null) {
            // Sorting reorders the elements but not the parallel key array.
            list.sort(comparator);
    
            //TODO optimize
            for(int i = 0; i < list.size(); ++i) {
                getFilteredList()._keys[i] = ((AbstractConfigurationElement)list.get(i)).getKey(); 
            }
        }
    }
    
    
    public Object clone() {    	
        Object cons = null;
        AbstractConfigurationElementList obj;
        obj = (AbstractConfigurationElementList) super.clone();    		    	
        // The in-list name is copied so the clone still filters on the same child nodes.
        obj._inListNodeName = this._inListNodeName;
        return obj;
    }
    
}
