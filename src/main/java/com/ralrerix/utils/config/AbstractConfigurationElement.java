package com.ralrerix.utils.config;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.FileLoaderEntityResolver;
import com.ralrerix.utils.xml.ParserParameters;
import com.ralrerix.utils.xml.SerializerParameters;
import com.ralrerix.utils.xml.SimpleErrorHandler;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class provides a generic implementation of a configuration element. It provides a framework to manage element properties,
 * sub elements, and configuration sources.
 * 
 * <p> Subclasses implement a specific configuration element, by simplifying: </p>
 * <ul>
 * <li>Accessing properties and subelements.</li>
 * <li>Creating default instances.</li>
 * <li>Initialization from XML. </li>
 * <li>Exporting as XML. </li>
 * </ul>
 * 
 * <p> As a ConfigurationFile it also supports: </p>
 * <ul>
 * <li>Inter-file cross references.</li>
 * <li>Loading changes from external files on disk.</li>
 * <li>Applying customizations.</li>
 * <li>Saving configuration files.</li>
 * </ul>
 */
public abstract class AbstractConfigurationElement implements ConfigurationElement, ConfigurationFile, Cloneable {

	private static final String NODE_USER_DATA_KEY_START_LINE = "startLine";
	private static final String	CLASS_NAME = AbstractConfigurationElement.class.getName();
	private HashList			_elements;
	private HashList			_attributes;
	private ConfigurationValue	_nodeValue;
	
	private ArrayList<String>   _orderedElements = new ArrayList<String> ();
	private HashMap				_lists;
	private HashMap				_childClasses;
	private HashList			_sources = null;
	private ArrayList			_customSources = null; // Configurations Sources marked as customization sources
	private String				_initPath = null;
	private String				_nodeName = null;
	private AbstractConfigurationElement 		_parent = null;
	private FileLoader						_fileLoader = null;
	private boolean				_useDTDValidation = false;
	
	private boolean 			_isOriginal = false;	// True if and only if this node and all descendant can be found in a non-customization xml
	private boolean             _canBeDeleted = true;
	
	private static final int	CHILD_ELEMENTS_INITIAL_SIZE = 2;
	private static final int	SOURCES_INITIAL_SIZE = 2;
	
	protected static final String ATT_DELETED = "deleted";
	protected static final String ATT_CONFIG_SRC = "config-src";
	protected static final String ATT_PROTOTYPE = "prototype";
	public static final String ATT_USE_DEFAULT = "use-default";
	protected static final String ATT_POSITION="position";
	
	private boolean _isDefaultValue = true;
	private boolean _canReloadPrototype = true;
	private boolean _active = true;
	
	private AbstractConfigurationElement _prototype;
	private int _lineNumber = -1;
	
	private int _nextIndex = 0;

    /**
     * Creates a configuration element. This is the default constructor.
     */
    protected AbstractConfigurationElement() {
    	// Defaults are set while _isDefaultValue is still true, so they are stored as default
    	// values and not as explicit ones.
    	initDefaultAttributes();
    	_isDefaultValue = false;
    }
    
    /**
     * Gets the node name.
     * @return Returns the node name. This is the node name as defined in the xml configuration file.
     */
    public String getNodeName() {
    	return _nodeName;
    }

	/**
	 * Sets the node name.
	 * 
	 * @param nodeName The node name as defined in the xml configuration file.
	 */
    protected void setNodeName(String nodeName) {
    	_nodeName = nodeName;
    }
    
	/**
	 * Sets the parent config element.
	 * 
	 * @param element The parent ConfigurationElement.
	 */
    void setParent(AbstractConfigurationElement element) {
    	_parent = element;
    }
    
	/**
	 * Returns the parent config element.
	 * 
	 * @return The the parent ConfigurationElement.
	 */
    public AbstractConfigurationElement getParent() {
    	return _parent;
    }
    
	/**
	 * Registers the class for the element specified by nodeName. This method is to be called when
	 * initializing your element's sub-elements.
	 * This method allows using getElement(nodeName) to get the child element without first calling setElement.
	 * 
	 * @param nodeName The node name.
	 * @param childClass The child config element class.
	 */
	protected void registerElement(String nodeName, Class childClass) {
		registerElement(nodeName, childClass, false);
	}
	
	/**
	 * Registers the class for the element specified by nodeName. This method is to be called when
	 * initializing your element's sub-elements.
	 * This method allows using getElement(nodeName) to get the child element without first calling setElement.
	 * 
	 * @param nodeName The node name.
	 * @param childClass The child config element class.
	 * @param registerClassOnly Set this parameter to true, if the class should only be registered but not instantiated immediately. This
	 * may be done as an optimization technique if the child class is not going to be used immediately. In loading a xml definition, the
	 * child class will be instantiated as needed. See getRegisteredClass() for more information on using registered but not instantiated classes.
	 */
	protected void registerElement(String nodeName, Class childClass, boolean registerClassOnly) {
		validateChildClass(childClass);
		if (registerClassOnly) {
			registerClass(nodeName, childClass);
		} else {
			// The child is created immediately, so getElement works before any XML is loaded.
			setElement(nodeName, newChildInstance(nodeName, childClass));
		}
		if (!_orderedElements.contains(nodeName)) {
			_orderedElements.add(nodeName);
		}
	}	
	
	/**
	 * Registers the class for the element specified by nodeName without instantiating the child. This method is to be called when
	 * initializing your element's sub-elements. 
	 * 
	 * @param nodeName The node name.
	 * @param childClass The child config element class.
	 */
	protected void registerClass(String nodeName, Class childClass) {
		if (_childClasses == null) {
			_childClasses = new HashMap();
		}
		_childClasses.put(nodeName, childClass);
	}

	/**
	 * Returns true if a class has been registered to be the child of this element with the given name
	 * This method will return true in the following cases: 
	 * -The element exists as a child.
	 * -The element has been registered with registerClass().
	 * -The element has been registered with registerElement()
	 * -The element has been registered with registerElement(true)
	 * -The element has been registered with registerElementList()
	 *  
	 * @param nodeName The name of the node to be queried
	 * @return True is a child class has been registered, false if no elements are registered with this name
	 */
	protected boolean hasRegisteredClass(String nodeName) {
		if (_childClasses != null && _childClasses.containsKey(nodeName)) {
			return true;
		}
		if (isListItem(nodeName)) {
			return true;
		}
		return getElement(nodeName) != null;
	}

	/**
	 * Returns the class of the child element specified by nodeName that has been
	 * registered with registerElement() or registerClass(). This can be
	 * useful for determining the type of child to create without instantiating
	 * it through registerClass(), or to avoid instancing a class. It is also 
	 * helpful in writing a generic AbstractConfigurationElement that can store multiple child
	 * elements without having to reinstantiate a child every time an AbstractConfigurationElement
	 * must be copied.
	 * <p>
	 * Note : The class returned by this method must not be modified except to
	 * create a new instance of the class. 
	 * 
	 * @param nodeName The node name.
	 * @return The registered child class. <br>Null if none of the following is true:
	 * <ul>
	 * <li>The element exists as a child.</li>
	 * <li>The element has been registered with registerClass().</li>
	 * <li>The element has been registered with registerElement().</li>
	 * <li>The element has been registered with registerElementList().</li>
	 * </ul>
	 */
	protected Class getRegisteredClass(String nodeName) {
		if (_childClasses != null && _childClasses.containsKey(nodeName)) {
			return (Class) _childClasses.get(nodeName);
		}
		if (isListItem(nodeName)) {
			return ((FilteredList)_lists.get(nodeName)).getListClass();
		}
		ConfigurationElement child = getElement(nodeName);
		if (child == null) return null;
		return child.getClass();
	}
	
	/**
	 * Registers a list of elements for the given nodeName. This method is to be called when
	 * initializing your element's sub-elements.<br>Your object can access these elements
	 * using the getList() method.
	 * 
	 * @param nodeName The nodeName.
	 * @param listClass The list class. This class is used to instantiate new list elements.
	 */
	protected void registerElementList(String nodeName, Class listClass) {
		validateChildClass(listClass);
		if (_lists == null) {
			_lists = new HashMap();
		}
		_lists.put(nodeName, new FilteredList(nodeName, listClass));
		if (!_orderedElements.contains(nodeName)) {
			_orderedElements.add(nodeName);
		}
	}
	
	/**
	 * 
	 * Subclasses can override this method to flag that the node's value
	 * is used instead of child elements. In customizations, this value is treated as an
	 * attribute. For example with the following xml definition:
	 * 
     * <pre>
     * {@code
	 *    <root-node>
	 *         <items>
	 *         		<item>./path1</item>
	 *         </items>
	 *     </root-node>
	 *  }
	 *  </pre>
	 *
	 * the item element would hold "./path1" as its node value.
	 * <br>Returns false by default.
	 * 
	 * @return Returns true when the node value must be used.
	 */
	protected boolean useNodeValue() {
		return false;
	}
	
	/**
	 * Validates the child class parameter.
	 * 
	 * @param childClass The child config element class.
	 */
	private void validateChildClass(Class childClass) {
		// Elements that use their node value cannot have registered children, because child XML
		// would be read as text.
		if (useNodeValue()) {
			UnsupportedOperationException e = new UnsupportedOperationException("Cannot call registerElement when useNodeValue() return true.");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "validateChildClass", "EXCEPTION", e);
			throw e;
		}
		if (!AbstractConfigurationElement.class.isAssignableFrom(childClass)) {
			IllegalArgumentException e = new IllegalArgumentException("Invalid class (" + childClass.getName() + ")." +
				" Registered child elements need to extend AbstractConfigurationElement.");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "validateChildClass", "EXCEPTION", e);
			throw e;
		}
		
	}

	/**
	 * Initializes default attributes. Subclasses can override this method to initialize default values.
	 */
	protected void initDefaultAttributes() {}

	/**
	 * Returns the configuration source full path.
	 * 
	 * @return Returns the configuration source full path.
	 */
	public String getConfigSrc() {
		return getStrAttribute(ATT_CONFIG_SRC);
	}

	/**
	 * Sets the configuration source full path.
	 * 
	 * @param srcPath The configuration source path to be set.
	 */
	public void setConfigSrc(String srcPath) {
		setStrAttribute(ATT_CONFIG_SRC, srcPath);
		setSelfInitPath(srcPath);
	}

	/**
	 * Marks this element to not use its internal default values.
	 * By default the element will use internal values defined in the class as
	 * default values until other customization information is applied.
	 * By using this method the element will remove the defaults. 
	 * Notice that child elements should also use this flag to avoid loading
	 * inner defaults.
	 * 
	 * @param useDefaults - True if the element must use internal defaults.
	 * <br>False if defaults must be removed. (use-default=false).
	 */
	public void setUseDefault(boolean useDefaults) {
		setBoolAttribute(ATT_USE_DEFAULT, useDefaults);
	}

	/**
	 * @return True if the element is to use internal defaults.<br> False if defaults are to be removed. (use-default=false).
	 * <br> Returns true when the attribute has not been set.
	 */
	public boolean getUseDefault() {
		if (getAttributeCurrentValue(ATT_USE_DEFAULT) == null) {
			return true; // True by default
		}
		return getBoolAttribute(ATT_USE_DEFAULT);
	}
	
	/**
	 * @return Returns the position assigned to this node. 
	 * <br>For example, if this object is in a list of items, where its siblings
	 *  have positions of 1,null,2,null, and this object's position is 0, then
	 *  when items are retrieved in list order, this object will be the first in
	 *  the list.
	 *  <br>When no position has been assigned, -1 will be returned.
	 */
	public int getPosition() {
		int value = getIntAttribute(ATT_POSITION);
		// Integer.MIN_VALUE is the "not set" marker of getIntAttribute, and here it is mapped to
		// -1.
		if (value == Integer.MIN_VALUE) {
			value = -1;
		}
		return value;
	}

	/**
	 * Sets a new position for this element. When this element is added to a list,
	 * it will be placed in the given order (if the position is available).
	 * 
	 * @param position The new position to be set. -1 removes the position.
	 */
	public void setPosition(int position) {
		if (position == -1) {
			removeAttribute(ATT_POSITION);
		} else {
			setIntAttribute(ATT_POSITION, position);
			// The parent list is reordered at once. Removing the position does not reorder the
			// list.
			applyNewPosition(position);
		}
	}
	
	private void applyNewPosition(int position) {
		if (_parent != null) {
			Object key = getKey();
			// getList throws when this node name is not a registered list in the parent, so
			// positions work only on list items.
			_parent.getList(getNodeName()).changePosition(key, position);
		}		
	}

	/**
	 * Gets the config element key.
	 * 
	 * @return The config element key String, or null if the key is not defined, 
	 * or if the key attribute has not been registered in getKeyAttribute().
	 */
	public Object getKey() {
		String key = getKeyAttribute();
		if (StringUtils.isNotEmpty(key)) {
			// When no key attribute is defined, or its value is empty, the key is null.
			return getStrAttribute(key);
		}
		return null;
	}
	
	/**
	 * Sets the config element key.
	 *
	 * @param element The parent element, which will contain the key.
	 */
	protected void setKey(Element element) {
		String keyAtt = getKeyAttribute();
		if (keyAtt != null) {
			if (StringUtils.isNotEmpty(getStrAttribute(keyAtt))) {
				element.setAttribute(keyAtt, getStrAttribute(keyAtt));
			}
		}

	}
	
	/**
	 * Returns the config key attribute. This String identifies the child attribute
	 * used to index child elements that are contained within this element.
	 * Sample xml definition that defines Volume_ID as the key attribute:
	 * <pre>
	 * {@code 
	 *   <root-node>
	 *   		<volume volume_ID="123" name="volume1" />
	 *   		<volume volume_ID="456" name="volume2" />
	 *   	</root-node>
	 * }
	 * </pre>
	 * 
	 * @return The config element key.
	 */
	protected abstract String getKeyAttribute();
	
	/**
	 * Returns all the child elements, as a collection. This can however be a list object.
	 * 
	 * @return All the child elements, as a HashList.
	 */
	public final HashList getElements() {
		return _elements;
	}

	/**
	 * Retrieves a child element.
	 * 
	 * @param key The node name.
	 * @return The child element, specified by the given key. <br>If a child node with the given key is not found, this method returns null.
	 */
	public ConfigurationElement getElement(Object key) {
		return getElement(key, false);
	}
	
	/**
	 * Retrieves a child element.
	 * 
	 * @param key The node name.
	 * @param deletedOk Whether elements marked as deleted may be returned.
	 * @return The child element, specified by the given key. <br>If a child node with the given key is not found, this method returns null.
	 */
	protected ConfigurationElement getElement(Object key, boolean deletedOk) {
		AbstractConfigurationElement e = (_elements == null ? null : (AbstractConfigurationElement)_elements.get(key));
		// Deleted children are hidden unless the caller asks for them explicitly.
		if (!deletedOk && e != null && e.isDeleted()) {
			e = null;
		}
		return e;
	}
	
	/**
	 * Instantiates a child element as specified by the given parameters.
	 * 
	 * @param key The node name.
	 * @param elementClass The child element class, to be instantiated.
	 * @return The new config element instance, as specified by the given parameters.
	 */
	protected AbstractConfigurationElement newChildInstance(String key, Class elementClass) {
		AbstractConfigurationElement e = null;
		if (elementClass != null) {
			try {	
				e = (AbstractConfigurationElement)elementClass.newInstance();
				e.setNodeName(key);
			} catch (InstantiationException ex) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "newChildInstance", "EXCEPTION", ex);
				throw new MSTRUncheckedException(ex);
			} catch (IllegalAccessException ex) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "newChildInstance", "EXCEPTION", ex);
				throw new MSTRUncheckedException(ex);
			} 
		}
		return e;
	}
	
	/**
	 * Sets a child element specified by node name and the key parameters.
	 * 
	 * @param key - The node key.
	 * @param element - The element to be set.
	 */
	protected void setElement(Object key, ConfigurationElement element) {
		// create new collection
		if (_elements == null) {
			_elements = new HashList(CHILD_ELEMENTS_INITIAL_SIZE);
			_elements.put(key, element);
			// A new key is appended to its list unordered. Positions are applied only when the
			// list is recalculated.
			addToList(key, element);
		} else if (_elements.containsKey(key)) {
			// key exists, replace element
			_elements.replace(key, element);
			if (_lists != null) {
				FilteredList list = (FilteredList)_lists.get(element.getNodeName());
				if (list != null) {
					list.calculate();
				}
			}
		} else {
			// key doesn't exist yet, add element
			_elements.put(key, element);
			addToList(key, element);
		}
		((AbstractConfigurationElement)element).setParent(this);
	}
	
	/**
     * Removes a child element.
     * <br><b>WARNING:</b> The element will be marked as deleted, which will be only written to disk in the parent's configuration source. Child elements that 
     * are part of prototype or that inherit from any other elements will have their deltas on disk.
	 * 
	 * @param key The node key.
	 */
	public void delete(Object key) {
		AbstractConfigurationElement e = (AbstractConfigurationElement)getElement(key);
		
		if (e == null) {
			return;
		}
		
		// The element is flagged deleted rather than removed, so that loading a source later can
		// still find and revive it.
		e.setIsDeleted(true);
		if (isListItem(e.getNodeName())) {
			if (getList(e.getNodeName()) != null) {
				getList(e.getNodeName()).calculate(); // remove from list, all elements in list will be refreshed
			}
		}
	}
	
	/**
     * Restore an element that was marked for deletion.
     * 
	 * @param key The node key.
	 */
	public void restore(Object key) {
		AbstractConfigurationElement e = (AbstractConfigurationElement)getElement(key, true);
		
		if (e == null) {
			return;
		}
		
		// The deleted element is reactivated before its flag is removed, so that the list
		// recalculation includes it again.
		e.activate();
		e.removeAttribute(ATT_DELETED);
		if (isListItem(e.getNodeName())) {
			if (getList(e.getNodeName()) != null) {
				getList(e.getNodeName()).calculate(); // add back to list, all elements in list will be refreshed
			}
		}
	}
	
	/**
	 * 
	 * @return True if implementation has been loaded and not marked as deleted.
	 */
	public boolean isActive() {
		return _active && !isDeleted();
	}
	
	/**
	 * Marks this element and all of its child elements as inactive, then refreshes the internal lists.
	 */
	void deActivate() {
		_active = false;

		// recursively deactivate sub elements
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); ++i) {
				((AbstractConfigurationElement)_elements.get(i)).deActivate();
			}
		}	
		refreshLists();
	}
	
	/**
	 * Called internally after reload from deactivate. Loaded elements
	 * are re-activated already in their init from file section.
	 */
	void activate() {
		_active = true;
		
		// recursively activate sub elements
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); ++i) {
				AbstractConfigurationElement element = (AbstractConfigurationElement)_elements.get(i);
				// elements registered as classes or list items are activated
				// when they are loaded; all others need to be activated here.
				if ((_childClasses == null || !_childClasses.containsKey(element.getNodeName())) &&
					!isListItem(element.getNodeName())) {
					element.activate();
				}
			}
		}
		refreshLists();
	}

	/**
	 * Adds the given key to the internal list registered for the element's node name, if any.
	 * 
	 * @param key - The key to look for in the collection.
	 * @param newElement - The new element to add to the list.
	 */
	private void addToList(Object key, ConfigurationElement newElement) {
		if (newElement == null) {
			return;
		}
		if (!isListItem(newElement.getNodeName())) {
			return;
		}
		FilteredList list = ((FilteredList)_lists.get(newElement.getNodeName()));
		list.addKey(key);
	}
	
	/**
	 * Determines whether a given node name has been registered as an internal list.
	 * 
	 * @param nodeName - The node name.
	 * @return True if the given node name was registered with registerElementList(); otherwise, false.
	 */
	private boolean isListItem(String nodeName) {
		if (_lists == null) {
			return false;
		}
		return _lists.containsKey(nodeName);
	}

	/**
	 * Utility method that rebuilds all internal lists of a elements. Some elements are internal
     * collections of another elements, based on an attribute.
     * For example a list1 element can hold a list of elements 
     * which are identical but use an attribute to define a subset of that list. This
     * refresh method is responsible of resetting the values in this internal collections.
     * <br>Remember that after a reload, call refreshLists() to avoid stale internal lists.
	 * This internal list is declared through registerElementList.
	 */
	protected void refreshLists() {
		if (_lists != null) {
			for (Iterator iter = _lists.keySet().iterator(); iter.hasNext();) {
				FilteredList list = (FilteredList)_lists.get(iter.next());
				list.calculate();
			}
		}
	}

	/**
	 * Returns the subset of elements, that are a subset of the main element collection.
	 * 
	 * @param nodeName The node name.
	 * @return The list of elements.
	 */
	protected FilteredList getList(String nodeName) {
		FilteredList list = (_lists == null ? null: (FilteredList)_lists.get(nodeName));
		if (list == null) {
			throw new IllegalArgumentException("Node " + nodeName + " was not registered as an internal list ");
		}
		return list;
	}
	
	/**
	 * Returns all the element attributes, as a HashList.
	 * 
	 * @return The element attributes collection.
	 */
	public HashList getAttributes() {
		return _attributes;
	}

	
	/**
	 * Returns whether the current XML attribute is the key attribute of this element.
	 * 
	 * @param attName The XML attribute name.
	 * @return <i>true</i> if the current XML attribute is the key attribute of this element; otherwise, <i>false</i>.
	 */
	protected boolean isKeyAttribute(String attName) {
		return attName != null && attName.equals(getKeyAttribute());
	}
	
	
	/**
	 * Gets the value of the configuration element.
	 * 
	 * @return The value of the configuration element.
	 */
	public String getNodeValue() {
		return getNodeValue(null);
	}
	
	protected String getNodeValue(ConfigurationSource source) {
		if (!useNodeValue()) {
			return null;
		}
		if (_nodeValue == null) {
			// An element that uses its node value reads as the empty string until it is set.
			// Elements that do not use one return null.
			return "";
		}
		return (String)_nodeValue.getValue(source);
	}
	
	/**
	 * Internally sets the value of the element. 
	 * <br>This is to be able to merge multiple xml definitions in to a un-defined source. 
	 * Useful for navigation traversal though elements.
	 * <br>ex: <br><pre> File 1: root/seg/item : "value" </pre>
	 * <br><pre> {@code File 2: root/seg/item/sub-item }</pre>
	 * <br>In the parent element we will find 3 elements named<br>
	 * - &lt;seg&gt;<br>
	 * &nbsp;&nbsp;<i>name: seg<br></i>
	 * &nbsp;&nbsp;<i>nodeValue: [none]<br></i>
	 * - &lt;item&gt;<br>
	 * &nbsp;&nbsp;<i>name: item<br></i>
	 * &nbsp;&nbsp;<i>nodeValue: value<br></i>
	 * - &lt;item&gt;<br>
	 * &nbsp;&nbsp;<i>name: item<br></i>
	 * &nbsp;&nbsp;<i>nodeValue: [none]<br></i>
	 * &nbsp;&nbsp;&lt;sub-item&gt;<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;<i>name: sub-item<br></i>
	 * 
	 * @param nodeValue The new node value.
	 */
	protected void setNodeValue(String nodeValue) {
		getOrCreateNodeValue().setValue(nodeValue, null);
	}
	
	private ConfigurationValue getOrCreateNodeValue() {
		if (_nodeValue == null) {
			_nodeValue =  new ConfigurationValue();
			_nodeValue.setDefaultValue("");		
		}
		return _nodeValue;
	}
	
	
	/**
	 * Gets the attribute value.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @return The attribute value.
	 */
	public final ConfigurationValue getAttribute(String attribute) {
		if (_attributes == null) {
			return null;
		}
		
		return (ConfigurationValue)_attributes.get(attribute);
	}
	
	
	/**
	 * Gets the current value of the attribute.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @return The current attribute value.
	 */
	private Object getAttributeCurrentValue(String attribute) {
		return getAttributeValue(attribute, null);
	}
	
	private Object getAttributeValue(String attribute, ConfigurationSource source) {
		if (_attributes == null) {
			return null;
		}
		ConfigurationValue value = (ConfigurationValue)_attributes.get(attribute);
		if (value == null) {
			return null;
		}
		return value.getValue(source);
	}
	
	
	/**
	 * Sets the attribute value.
	 * 
	 * @param attribute The attribute that will receive the value.
	 * @param attributeValue The value to set the attribute.
	 */
	protected void setAttribute(String attribute, Object attributeValue) {
		Object oldKey = null;
		// if the key is going to change, and we know we are in an element list, then remove
		// before changing (and add it later with the new key)
		if (_parent != null && isKeyAttribute(attribute)) {
			oldKey = getKey();
		}
		
		ConfigurationValue configVal = getOrCreateAttribute(attribute);
	
		// During the constructor, values become defaults. Afterwards, set values become explicit
		// values without a source.
		if (_isDefaultValue) {	
			configVal.setDefaultValue(attributeValue);
		} else {
			configVal.setValue(attributeValue, null);
		}
		
		// remove from list of elements in parent collection and add in new location
		if (oldKey != null && _parent._elements.containsKey(oldKey)) {
			_parent._elements.remove(oldKey);		
			if (_parent.getList(getNodeName()) != null) { 
				_parent.getList(getNodeName()).calculate(); // remove from list, all elements in list will be refreshed
			}
			_parent.setElement(getKey(), this);
		}
	}
	
	private ConfigurationValue getOrCreateAttribute(String attribute) {
		ConfigurationValue value;		
		if (_attributes == null) {
			_attributes = new HashList(); // string keyed attributes (most are set on load, let's make it dynamic)
		}
		
		if (_attributes.containsKey(attribute)) {
			value = (ConfigurationValue)_attributes.get(attribute);
		} else {
			value = new ConfigurationValue();
			_attributes.put(attribute, value);
		}
		return value;
	}

	
	/**
	 * Removes the attribute.
	 * 
	 * @param attribute The attribute to remove.
	 */
	protected void removeAttribute(String attribute) {
		if (_attributes == null) {
			return;
		}
		if (!_attributes.containsKey(attribute)) {
			return;
		}
		_attributes.remove(attribute);
	}
	
	
	/**
	 * Gets the string attribute value.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @return The string attribute value.
	 */
	public String getStrAttribute(String attribute) {
		Object value = getAttributeCurrentValue(attribute);
		if (value == null) {
			return null;
		}
		return value.toString();
	}
	
	
	/**
	 * Sets the String attribute value.
	 * 
	 * @param attribute The attribute to set the value.
	 * @param attributeValue The String value to set the attribute.
	 */
	protected void setStrAttribute(String attribute, String attributeValue) {
		setAttribute(attribute, attributeValue);
	}
	
	
	/**
	 * Gets the int attribute value.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @return The int attribute value.
	 */
	protected int getIntAttribute(String attribute) {
		return getIntAttribute(attribute, Integer.MIN_VALUE);
	}	
	
	
	/**
	 * Gets the int attribute value.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @param defaultValue - If value is not set, the default to return.
	 * @return The int attribute value.
	 */
	protected int getIntAttribute(String attribute, int defaultValue) {
		int value = defaultValue;
		Object obj = getAttributeCurrentValue(attribute);
		if (obj == null) {
			return value;
		} else if (obj instanceof Integer) {
			value =((Integer)obj).intValue();
		} else {
			// for dynamic
			try {
				// Values loaded from XML are strings, so they are parsed here. A value that is not
				// numeric throws instead of falling back to the default.
				value = Integer.parseInt(obj.toString());
			} catch (NumberFormatException e) {
				IllegalArgumentException iae = new IllegalArgumentException("Invalid value for attribute '" + attribute + "': " + obj);
				
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "getIntAttribute", "EXCEPTION", iae);
				throw iae;
			}
		}
		return value;
	}
	
	
	/**
	 * Sets the Integer attribute value.
	 * 
	 * @param attribute The attribute to set the value.
	 * @param attributeValue The Integer value to set the attribute.
	 */
	protected void setIntAttribute(String attribute, int attributeValue) {
		setAttribute(attribute, Integer.valueOf(attributeValue));
	}
	
	/**
	 * Gets the boolean attribute value.
	 * 
	 * @param attribute The attribute to retrieve the value.
	 * @return The boolean attribute value.
	 */
	protected boolean getBoolAttribute(String attribute) {
		Object value = getAttributeCurrentValue(attribute);
		if (value == null) {
			return false;
		} else if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue();
		}
		// Any string other than "true" (ignoring case) counts as false.
		return Boolean.valueOf(value.toString()).booleanValue();
	}
	
	
	/**
	 * Sets the Boolean attribute value.
	 * 
	 * @param attribute The attribute to set the value.
	 * @param attributeValue The Boolean value to set the attribute.
	 */
	protected void setBoolAttribute(String attribute, boolean attributeValue) {
		setAttribute(attribute, attributeValue ? Boolean.TRUE : Boolean.FALSE);
	}
	
	/**
	 * Marks the element as deleted. ConfigElements will not be removed from the collecttion in which they are in since this can lead
	 * to inconsistencies when we load a new file later on. Instead they will be tagged as deleted and ignored.
	 * <p>
	 * Notice that objects marked as deleted will latter be added to the list if they
	 * are defined by other files.
	 * 
	 * @param isDeleted Indicates whether the element must be marked as deleted.
	 */
	void setIsDeleted(boolean isDeleted) {
		if (isDeleted) {
			_active = false;
			setStrAttribute(ATT_DELETED, "1");
		} else {
			removeAttribute(ATT_DELETED);
			_active = true;
		}
		refreshLists(); // refresh internal lists (this may have been deleted.
	}
		
	/**
	 * @return True if this object is marked as deleted in this element.
	 */
	public boolean isDeleted() {
		// Only the exact value "1" counts as deleted.
		return "1".equals(getStrAttribute(ATT_DELETED));
	}
	
	/**
	 * Determines if there are modifications on this element.
	 * 
	 * @return The true value if there was any changed element found; otherwise, the false value.
	 */
	public boolean isDirty() {
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); ++i) {
				if (((ConfigurationValue)_attributes.get(i)).hasDelta()) {
					return true;
				}
			}
		}
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); ++i) {
				if (((AbstractConfigurationElement)_elements.get(i)).isDirty()) {
					return true;
				}
			}
		}
		if (_nodeValue != null) {
			if (_nodeValue.hasDelta()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Determines if there exists a value that is different than the default value.
	 * 
	 * @return <i>true</i> if there exists a value that is different than the default value; otherwise <i>false</i>.
	 */
	private boolean hasNonDefaults() {
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); ++i) {
				// Prototype-inherited values also count as non-defaults, as long as the value is
				// not a default.
				if (!((ConfigurationValue)_attributes.get(i)).isDefaultValue()) {
					return true;
				}
			}
		}
		if (_nodeValue != null) {
			if (!_nodeValue.isDefaultValue()) {
				return true;
			}
		}
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); ++i) {
				if (((AbstractConfigurationElement)_elements.get(i)).hasNonDefaults()) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Creates new configuration source for the given configuration source key.
	 * 
	 * @param sourceKey The source key for the new configuration source object.
	 * @param customization The CustomizationInfo object of the customization.
	 * @return A new configuration source object.
	 */
	protected ConfigurationSource newSource(String sourceKey, CustomizationInfo customization) {
		ConfigurationSource source;
		if (_sources == null) {
			// The first source creates the collection. A key that already exists and is loaded
			// usually means a config-src cycle, or a list item defined twice.
			source = new ConfigurationSource(sourceKey, customization);
			_sources = new HashList(SOURCES_INITIAL_SIZE);						
			_sources.add(sourceKey, source);
		} else if (!_sources.containsKey(sourceKey)) {
			source = new ConfigurationSource(sourceKey, customization);
			_sources.put(sourceKey, source);
		} else {
			// If element was removed before loading (unloaded)
			source = (ConfigurationSource)_sources.get(sourceKey);			
			if (!source.isLoaded()) {
				// A source that was unloaded earlier is marked as loaded again, and its old entry
				// is reused.
				source.load();
			} else {
				
				// We just warn here.
				
				// Duplicate element detection:
				//
				// Example - Duplicate elements in a single xml (but different scopes).
				//
				// <parent att:default="1">
				//    <child att:default="2" /> <!-- This will be overriden by the one below -->
				//    <child att:default="3" />
				// </parent>		
				//
				String msg = "Source for srcKey " + sourceKey + " already exists. Please make sure the config-src"
					+ " is not recursively pointing to the same file or that the element "
					+ getClass() + " with srcKey '" + getKey()
					+ "' not incorrectly duplicated in a list.";
				
				Log.logger.logp(Level.WARNING, CLASS_NAME, "newSource", msg);
			}
		}
		// Each call records the source among the custom sources again, including for an existing
		// key, so a source can appear more than once.
		addToCustomSources(source);
		return source;
	}
	
	
	/**
	 * Adds the given configuration source to the customization source collection.
	 * 
	 * @param source The configuration source to add to the customization source collection.
	 */
	private void addToCustomSources(ConfigurationSource source) {
		if (source.getCustomization() != null) {
			if (_customSources == null) {
				_customSources = new ArrayList();
			}
			_customSources.add(source);
		}
	}
	
	
	/**
	 * Gets the configuration source key from the given configuration source path.
	 * 
	 * @param path The configuration source path.
	 * @return The configuration source key in the source collection.
	 */
	private String getSourceKeyFromPath(String path) {
		return path;
	}
	
	
	/**
	 * Gets the configuration source object for the given configuration source key.
	 * 
	 * @param sourceKey The source key of the configuration source to retrieve.
	 * @return The configuration source object for the given configuration source key.
	 */
	protected ConfigurationSource getSource(String sourceKey) {
		if (sourceKey == null) {
			return null;
		}
		if (_sources == null || !_sources.containsKey(sourceKey)){
			// A lookup for an unknown key creates a source with no customization, so lookups also
			// register sources.
			return newSource(sourceKey, null);
		}
		return (ConfigurationSource)_sources.get(sourceKey);
	}
	
	
	/**
	 * Indicates whether this element is part of the given configuration source.
	 * 
	 * @param sourceKey The source key the configuration source to check whether this element is part of.
	 * @return The true value if this element is part of the given configuration source; otherwise, the false value.
	 */
	protected boolean isInSource(String sourceKey) {
		if (sourceKey == null) {
			// A null key means "all sources", so everything matches.
			return true;
		}
		if (_sources != null && _sources.containsKey(sourceKey)) {
			return true;
		}
		if (_elements == null) {
			return false;
		}
		for (int i = 0; i < _elements.size(); ++i) {
			if (((AbstractConfigurationElement)_elements.get(i)).isInSource(sourceKey)) {
				return true;
			}
		}		
		return false;
	}


	/**
	 * Initializes the configuration element from the XML Node. 
	 * 
	 * @param currentNode - The XML parent node.
	 */
	public void initFromXML(Node currentNode) {
		try {
			initFromXML(currentNode, null, null);
		} catch (ConfigException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "initFromXML", "EXCEPTION", e);
		}
	}
	

	/**
	 * Initializes the config element from the xml parent node and source parameter.
	 * 
	 * @param parentNode The XML parent node.
	 * @param sourceKey The configuration source key for this initialization.
	 * @param customization The CustomizationInfo object for this initialization.
	 * @throws ConfigException
	 */
	protected void initFromXML(Node parentNode, String sourceKey, CustomizationInfo customization) throws ConfigException {
		if (parentNode == null) {
			return;
		}
		logNewElementConflicts(customization); // warn if two customizations are adding the same element
		Element e = (Element)parentNode;
		String strConfigSrc = e.getAttribute(ATT_CONFIG_SRC);
		String strPrototype = e.getAttribute(ATT_PROTOTYPE);
		String strDefaults = e.getAttribute(ATT_USE_DEFAULT);
		
		// The prototype is applied first, so that every later layer overrides prototype values.
		initPrototype(strPrototype);
		
		// Defaults are removed before this source's values are read, so that the values in this
		// node and in its referenced file survive.
		if ("false".equals(strDefaults)) {
			removeDefaults(customization);
		}
		
		// config-src is loaded before this node's own attributes, so that values written inline in
		// the referencing node override the referenced file.
		if (StringUtils.isNotEmpty(strConfigSrc)) {
			initFromFile(strConfigSrc, customization);
			setSelfInitPath(strConfigSrc);
		}
		
		// The source is registered before the attributes are read, so that getSource finds this
		// source instead of creating one without the customization.
		if (sourceKey != null) {
			newSource(sourceKey, customization);
		}
		
		initAttributesFromXML(parentNode, sourceKey, customization);
		initElementsFromXML(parentNode, sourceKey, customization);
		initNodeValueFromXML(parentNode, sourceKey, customization);
		
		// In the case that we parse the original file and the customization
		// does not specify the position, we need to make sure we use the new position.
		if (getPosition() != -1) {
			applyNewPosition(getPosition());
		}
		
		// Once any source marks the element deleted, cleanUpDeletedElements keeps it.
		if (isDeleted()) { // If one source marks this as deleted, we can't delete this in later loads
			_canBeDeleted = false; 
		}
		
		if (customization == null) {
			// this is not a Customization or Customizeable change, we need to
			// perform the original and deltas calculations
			setIsOriginal(true);
			setChildOriginals();
		}		
	}
	
	/**
	 * Sets the child original values.
	 */
	protected void setChildOriginals() {
		if (_elements != null) {
	    	for (int i = 0; i < _elements.size(); i++) {
	    		AbstractConfigurationElement val = (AbstractConfigurationElement) _elements.get(i);
    			val.setIsOriginal(getIsOriginal());
    			
				// recursively propagate attribute
				val.setChildOriginals();	    		
	    	}
		}    		
	}
	/**
	 * Set whether the current element was customized
	 * @param isCustomized - True the current element is customized.
	 */
	public void setCustomized(boolean isCustomized) {
		setIsOriginal(!isCustomized);
	}
	
	/**
	 * Returns true if the current element is not marked as original.
	 */
	public boolean isCustomized() {
		return !_isOriginal;
	}

	private void setIsOriginal(boolean isOriginal) {
		_isOriginal = isOriginal;
	}
	
	private boolean getIsOriginal() {
		return _isOriginal;
	}

	/**
	 * Assigns the sibling element with the given key as the prototype of this element.
	 * 
	 * @param prototype The key of the prototype to assign.
	 */
	protected void initPrototype(String prototype) {
		if (!StringUtils.isNotEmpty(prototype)) {
			return;
		}
		if (_prototype != null) {
			// Assigning the prototype that is already set is allowed, so a reload that reaches the
			// same prototype attribute again does not fail.
			if (prototype.equals(_prototype.getKey())) {
				return;
			}
			MSTRUncheckedException e = new MSTRUncheckedException("Cannot assign prototype '" + prototype + "': this element has a prototype defined.");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initPrototype", "EXCEPTION", e);
			throw e;
		}
		if (_parent == null) {
			MSTRUncheckedException e = new MSTRUncheckedException("Cannot assign prototype '" + prototype + "': this element does not belong to a list.");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initPrototype", "EXCEPTION", e);
			throw e;
		}
		// The prototype must be a sibling that was already loaded, so it must appear earlier in
		// the document.
		if (_parent.getElements() == null || !_parent.getElements().containsKey(prototype)) {
			MSTRUncheckedException e = new MSTRUncheckedException("Cannot assign prototype '" + prototype + "': the prototype was not found.");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initPrototype", "EXCEPTION", e);
			throw e;
		}
		setPrototype((AbstractConfigurationElement)_parent.getElement(prototype));
	}

	/**
	 * Sets the configuration element prototype.
	 * 
	 * @param element The config element prototype to set.
	 */
	protected void setPrototype(AbstractConfigurationElement element) {
		// Setting the same prototype again returns at once. Reloads therefore set it to null
		// first.
		if (element == _prototype) {
			return;
		}
		_prototype = element;
		if (element != null) {
			_canReloadPrototype = true;
			HashList atts = element.getAttributes();
			HashList elements = element.getElements();
			String nodeValue = element.getNodeValue();
			if (atts != null) {
				for (int i = 0; i < atts.size(); i++) {
					ConfigurationValue val = (ConfigurationValue)atts.get(i);
					// Prototype values are stored in a separate layer, so that local values still
					// win and deltas leave out inherited values.
					getOrCreateAttribute((String)atts.getKey(i)).setPrototypeValue(val.getValue());					
				}
			}
            if (elements != null) {
            	for (int i = 0; i < elements.size(); i++) {
            		Object key = elements.getKey(i);
            		AbstractConfigurationElement protoChild = (AbstractConfigurationElement)elements.get(key);

            		// Only prototype from child elements that are currently active
            		if (protoChild.isActive()) {
                		AbstractConfigurationElement child = getOrCreateElement(protoChild.getNodeName(), key);
                		// Children that set use-default=false are not refilled from the prototype.
                		if (child._canReloadPrototype) {
                			child.setPrototype(protoChild);
                			child.setIsOriginal(true);
                			// An inherited list item is added to the list at once, without a full
                			// rebuild, and only if it is not there already.
                			if (isListItem(child.getNodeName()) && !child.isDeleted()) {
                				FilteredList childList = getList(child.getNodeName());
                				if (!childList.getElements().containsKey(key)) {
                					childList.addKey(key);
                				}
                			}
                		}            			
            		}
            	}
            }
            if (nodeValue != null) {
            	getOrCreateNodeValue().setPrototypeValue(nodeValue);
            }
		} else {
			// remove prototype
			if (_attributes != null) {
				// Removing a prototype clears the inherited layer recursively and keeps local
				// values.
				for (int i = 0; i < _attributes.size(); i++) {
					ConfigurationValue val = (ConfigurationValue)_attributes.get(i);						
					val.setPrototypeValue(null);
				}
			}
			if (_elements != null) {
				for (int i = 0; i < _elements.size(); i++) {
					((AbstractConfigurationElement)_elements.get(i)).setPrototype(null);
				}
			}			
			if (_nodeValue != null) {
				_nodeValue.setPrototypeValue(null);
			}
		}
	}
	
	protected AbstractConfigurationElement getPrototype() {
		return _prototype;
	}
	
	/**
	 * Removes default values from attributes, sub objects and lists. When setting use-default=false, you are implying that
	 * this element will behave as if it has been fully customized by the Customization given. When reloading, this information
	 * must be present to reapply any future changes
	 */
	protected void removeDefaults(CustomizationInfo customization) {
		logRemoveDefaultsConflicts(customization); // warn if two customations are removing defaults
		// After use-default=false, later prototype reloads do not refill this element.
		_canReloadPrototype = false;
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); i++) {
				String key = (String)_attributes.getKey(i);
				((ConfigurationValue)_attributes.get(key)).reset();				
			}
		}
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); i++) {
				AbstractConfigurationElement e = (AbstractConfigurationElement)_elements.get(i);
				
				// don't reset multiple instance classes that have set this element here, since reloading will duplicate them.
				if (_childClasses != null && _childClasses.containsKey(e.getNodeName())) {
					// Registered and listed children are only deactivated and not reset. Resetting
					// them would clear their keys and duplicate them on the next load.
					e.deActivate();
					// NOTE: DO NOT SET THIS ELEMENT TO NULL
					// do not continue setting defaults of any sort, let the prototype loading do all.
				} else if (isListItem(e.getNodeName())) {
					e.deActivate();
					// NOTE: DO NOT SET THIS ELEMENT TO NULL
					// do not continue setting defaults of any sort, let the prototype loading do all.
				} else {
					// Single children lose their defaults recursively.
					e.removeDefaults(customization);
				}
			}
		}
		if (_nodeValue != null) {
			_nodeValue.reset();
		}
		refreshLists();
	}
	
	/**
	 * Initializes the config element attributes from the xml parent node and source parameter.
	 * 
	 * @param parentNode The XML parent node.
	 * @param sourceKey The configuration source key for this initialization.
	 * @param customization The CustomizationInfo object for this initialization.
	 */
	protected void initAttributesFromXML(Node parentNode, String sourceKey, CustomizationInfo customization) {
		NamedNodeMap atts = parentNode.getAttributes();
		if (atts.getLength() == 0) {
			return;
		}
		ConfigurationSource source = getSource(sourceKey);
		for (int i = 0; i < atts.getLength(); i++) {
			String name = atts.item(i).getNodeName();
			String value = atts.item(i).getNodeValue();
			logAttributeConflicts(name, value, customization); // check if two customizations are changing this attribute
			getOrCreateAttribute(name).setValue(value, source);
		}
	}
	
	protected void initElementsFromXML(Node parentNode, String sourceKey, CustomizationInfo customization) throws ConfigException {
		if (useNodeValue()) {
			return;
		}
		
		NodeList children = parentNode.getChildNodes();
		if (children.getLength() == 0) {
			return;
		}		
		
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {				
				// Only element children are read. Text, comments and processing instructions
				// between them are ignored.
				initElementFromXML(child, sourceKey, customization);
			}
		}
		// Lists are rebuilt after all children have loaded, because the children's key and
		// position attributes are known only at that point.
		refreshLists();
	}
	
	protected void initNodeValueFromXML(Node parentNode, String sourceKey, CustomizationInfo customization) throws ConfigException {
		if (!useNodeValue()) {
			return;
		}
		
		String value = XMLUtils.nodeValue(parentNode);
		getOrCreateNodeValue().setValue(value,getSource(sourceKey));
	}
	
	protected void initElementFromXML(Node childNode, String sourceKey, CustomizationInfo customization) throws ConfigException {
		AbstractConfigurationElement child = getOrCreateElement(childNode.getNodeName(), getChildKey(childNode));
		// we will get null only when the child node has not been registered for this element.
		if (child != null) {
			// the node is defined again, so remove the delete flag
			if (child.isDeleted()) {
				// A node that is defined again in a later source is no longer deleted.
				child.setIsDeleted(false);
			}
			// The child is reactivated before loading, because removeDefaults may have deactivated
			// it while waiting for new definitions.
			child.activate(); // activate in case child has been deactivated and now we defined inner stuff to it
			child.initFromXML(childNode, sourceKey, customization);				
			child.importLineNumberInfo(childNode);
		}
	}
	
	/**
	 * Imports the line number stored as user data on the node, if any, into the current element.
	 */
	private void importLineNumberInfo(Node childNode) {
		try {
			Object lineNumberObject = childNode.getUserData(NODE_USER_DATA_KEY_START_LINE);
			if (lineNumberObject != null && lineNumberObject instanceof Integer) {
				setLineNumber( ((Integer)lineNumberObject).intValue());
			}
		} catch (NoSuchMethodError e) {			
		}
	}
	
	/**
	 * Returns the XML line number of the current element.<br>
	 * -1: If no line number could be get.
	 */
	public int getLineNumber() {
		return _lineNumber;
	}
	
	public void setLineNumber(int number) {
		_lineNumber = number;
	}
	
	/**
	 * 
	 * Retrieves an existing or create a new element by looking at the internal
	 * class list or internal list. For creating elements we use the parent list.
	 * For instance, if an element list1 allows for type 'seg' and you attempt at
	 * a customization config-src referencing a element with type 'abc' in it's root
	 * node then the element will never be added to the object list1 since the parent
	 * does not contain the registration.
	 * 
	 */
	protected AbstractConfigurationElement getOrCreateElement(String elementName, Object key) {
		AbstractConfigurationElement child = (AbstractConfigurationElement)getElement(key, true);	
		if (child == null) {
			// An existing child, even a deleted one, is reused, so that definitions from several
			// sources merge into a single instance.
			if (hasRegisteredClass(elementName)) {
				// if this class has been registered internally, use it (allow for class registrations)
				child = newChildInstance(elementName, getRegisteredClass(elementName));
				setElement(key, child);
			} else {
				// we have customized a child node that is not part of this
				// file, log error and ignore.
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getOrCreateElement", "Node "
					+ key + " was not registered as a valid child node for "
					+ getNodeName() + ". Please make sure the xml definition"
					+ " is correct.");
			}
		}
		return child;
	}
	
	/**
	 * Initializes the configuration from the xml file on disk.
	 * 
	 * @param path The xml file path.
	 * @param customization The CustomizationInfo of the file.
	 * @throws ConfigException
	 */
	protected void initFromFile(String path, CustomizationInfo customization) throws ConfigException {
	    if (!StringUtils.isEmpty(path)) {
	        FileLoader loader = getFileLoader();
	        String srcKey;
	        InputStream in;
	        
        	srcKey = getSourceKeyFromPath(path);
        	in = loader.getFileInputStream(path);
	        // The modification time is read before parsing, so an edit made during the load still
	        // counts as newer on the next reload.
	        long time = loader.getLastModifiedTime(path);
		    if (in != null) {
		        try {
		        	ParserParameters	parserParameters = getXMLParserParameters(path);
		        	// if we are in a customization, just keep inside source, disable extern
		        	if (customization != null && useValidation()) {
		        		// Customization files are parsed without validation, since they hold
		        		// partial definitions.
		        		parserParameters.setIsValidating(false);
		        	}
		        	Element oElemRoot = (DOMSupport.newInstance().parse(in,parserParameters)).getDocumentElement();
	                initFromXML(oElemRoot, srcKey, customization);
	                // The source's time and path are recorded after a successful parse, so that a
	                // failed parse never marks the file as loaded.
	                addFileSource(path, srcKey, time);
	            } catch (XMLSupportException e) {
	            	String msg = "Error parsing xml definition: '" + path + "'.";
	            	Log.logger.logp(Level.WARNING, CLASS_NAME, "initFromFile", msg, e);
	                throw new ConfigException(msg, e);
	            } finally {
	            	try {
	            		in.close();
	            	} catch (IOException e) {
	            		Log.logger.logp(Level.INFO, CLASS_NAME, "initFromFile", "EXCEPTION", e);	            		
	            	}
	            }
		    } else {
		        String absPath = getFileLoader().getRealPath(path);
			    MSTRUncheckedException e = new MSTRUncheckedException("Could not create InputStream for file: '"
			        + path + "'. Real absPath: '" + absPath + "'. Please ensure the file location is correct.");
			    	       
			    Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromFile", "EXCEPTION", e);	            		
			    throw e;
		    }
        }
	}

	/**
	 * Adds a File Source object to the current element.
	 */
	protected void addFileSource(String path, String sourceKey, long time) {
		ConfigurationSource source = getSource(sourceKey);
		source.setLastLoaded(time);
		source.setInitPath(path);
	}
	
	
	/**
	 * Initializes the configuration from the xml resource.
	 * 
	 * @param resName The configuration resource key.
	 * @throws ConfigException
	 */
    public void initFromResource(String resName) throws ConfigException {
    	if (!StringUtils.isEmpty(resName)) {
		    try {
		    	InputStream in = FileFinder.getResourceAsStream(resName);
		        	        
		    	String srcKey = resName;
		        try {
		        	Element oElemRoot = (DOMSupport.newInstance().parse(in, getXMLParserParameters(resName))).getDocumentElement();
		            initFromXML(oElemRoot, srcKey, null);
		        } catch (XMLSupportException e) {
		        	String msg = "Error parsing xml definition: '" + resName + "'.";
		        	
		        	Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromResource", msg, e);
		            throw new ConfigException(msg, e);
		        } finally {
		        	try {
		        		in.close();
		        	} catch (IOException e) {
		        		Log.logger.logp(Level.INFO, CLASS_NAME, "initFromResource", "EXCEPTION", e);
		        	}
		        }
	        } catch (FileNotFoundException e) {
	        	ConfigException ce = new ConfigException("Could not find resource: '"
	        				+  resName + "'. Please ensure the name of the resource is correct and that it exists in the class path.");
	        	
	        	Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromResource", "EXCEPTION", ce);
	    	    throw ce;
	        } catch (IOException e) {
	        	ConfigException ce = new ConfigException("Could not create InputStream for resource: '"
	        				+  resName + "'. Please ensure the name of the resource is correct and that it exists in the class path.");
	        	
	        	Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromResource", "EXCEPTION", ce);
	    	    throw ce;
	        }
    	}
    }

	/**
	 * Gets the XML parser parameters to optimize the loading.
	 * 
	 * @param filePath The path to the XML file to load properly.
	 * @return The XML parser parameters to optimize the loading.
	 */
	protected ParserParameters getXMLParserParameters(String filePath) {
		if (!useValidation()) {
			return null;
		}		
		ParserParameters parserParameters = new ParserParameters();
		parserParameters.setIsValidating(true);
		parserParameters.setIsNamespaceAware(false);				
			
		parserParameters.setErrorHandler(new SimpleErrorHandler(filePath));
		parserParameters.setEntityResolver(new FileLoaderEntityResolver(getFileLoader()));
		return parserParameters;
	}

	
	/**
	 * Gets the XML serializer parameters to set up the XML serialization correctly.
	 * 
	 * @return The XML serializer parameters to set up the XML serialization correctly.
	 */
	protected SerializerParameters getXMLSerializerParameters() {
		if (getDTDFileName() == null) {
			return null;
		}
		SerializerParameters parameters = new SerializerParameters();
		
		parameters.setSystemId(getDTDFileName());
		parameters.setOmitXMLDeclaration(false);
		parameters.setEncoding(null);
		return parameters;
	}

	
	/**
	 * Gets the DTD file name.
	 * 
	 * @return The DTD file name, or null if not defined.
	 */
	protected String getDTDFileName() {
		return null;
	}
	
	
	
	/**
	 * Sets if the element should use validation on disk.
	 * 
	 * @param useValidation Indicates whether to use validation on disk.
	 */
	public void setUseValidation(boolean useValidation) {
		_useDTDValidation = useValidation;
	}
	
	
	/**
	 * Indicates whether to use validation on disk.
	 * 
	 * @return true if to use validation on disk; otherwise, false.
	 */
	public boolean useValidation() {
		return _useDTDValidation;
	}
	
	
	/**
	 * Saves the modified configuration to original sources. This can make your configuration harder to distribute since customizations
	 * will now be integrated into the original file. If you need to save delta only, call deltas() on the root node you need to save,
	 * and save that one instead.<br>
	 * Child elements are saved recursively.
	 * 
	 * @throws ConfigException
	 */
	public void save() throws ConfigException {
		// Changes are merged into the element's own file source before saving. Sources are then
		// saved from last to first.
		if (getSelfInitPath() != null) {
			ConfigurationSource source = getSource(getSourceKeyFromPath(getSelfInitPath()));
			mergeChanges(source.getKey());
			source.setInitPath(getSelfInitPath());
		}

		if (_sources != null) {
			for (int j = _sources.size() - 1; j >= 0; j--) {
				ConfigurationSource source = (ConfigurationSource)_sources.get(j);
				// Only sources that came from a file are written. Inline sources are saved through
				// the file that contains them.
				if (source.getInitPath() != null) {
					saveSource(source);
				}
			}
		}
		
		// recursively save sub objects
		if (_elements != null) {
			for (AbstractConfigurationElement element : (Collection<AbstractConfigurationElement>)_elements.getItemSet().values()) {
				element.save();
			}
		}
	}
	
	/**
	 * Saves the modified configuration to the indicated file path.
	 * This is the same as saveChangesAs().
	 * @see #saveChangesAs(String)
	 * @throws ConfigException 
	 */
	public final void saveConfig(String path) throws ConfigException {
		saveChangesAs(path);
	}

    /**
     * Saves the modified configuration to the indicated file path.<br>
     * Usually you will call this on a delta object. The most common usage will be:
     * <br><code>
     * ConfigurationElement delta = rootConfig.deltas();<br>
     * delta.saveChangesAs("deltas.xml");<br>
     * </code>
     * <br>Deleted elements can be removed afterwards with cleanUpDeletedElements().
     * 
     * @param path The indicated file path.
     * @throws ConfigException 
     * 
     */
    public void saveChangesAs(String path) throws ConfigException {
		checkValidFilePath(path, "Please provide a vaild file name: null.");
		setSelfInitPath(path);
		save();
	}
    
    /** Returns true if the current element can be removed from the 
     * internal element list. <br> When a element was removed from a external
     * content, and we are holding a internal customization file, 
     * we cannot remove the xml definition of the current element (since can lead to
     * remove customized part of that removed element)**/
    private boolean elementCanBeDeleted() {
    	if (_canBeDeleted) {
			// The result is cached, so once this returns false it stays false. A deleted element
			// is removed only when it is a customization, has no prototype, or has its own
			// sources.
			_canBeDeleted = !_isOriginal || _prototype == null || _sources != null;
    	}
		return _canBeDeleted;
    }
    
    /**
     * Removes all elements marked as deleted from all elements in this config space.
     */
	public void cleanUpDeletedElements() {

		if (_elements != null) {
			// The keys are copied first, because removing entries while iterating over the live
			// key list would skip entries.
			Object[] items = _elements.getKeyList().toArray();
			for (int i = 0; i < items.length; i++) {
				AbstractConfigurationElement currentElement = (AbstractConfigurationElement)_elements.get(items[i]);
				if (currentElement.isDeleted()) {
					if (currentElement.elementCanBeDeleted()) {						
						_elements.remove(items[i]);
					}
				} else {
					currentElement.cleanUpDeletedElements();
				}
			}
		}
	}
    
	/**
	 * Saves this element to disk to an external file specified in source key.
	 * 
	 * @param source The ConfigurationSource object.
	 * @throws ConfigException
	 */
	protected void saveSource(ConfigurationSource source) throws ConfigException {
		String key = source.getKey();

		String absPath = getFileLoader().getRealPath(source.getInitPath());
		
		File f = new File(absPath);
		try {
			saveNode(toXML(key), f.getCanonicalPath());
		} catch (IOException e) {
			ConfigException fe = new ConfigException("Could not save configuration element into file " + key, e);
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "saveSource", "EXCEPTION", fe);
			throw fe;
		}
	}

	/**
	 * Saves all currently visible values of this element to the given file path.
	 * 
	 * @param path The file path to save to.
	 * @throws ConfigException
	 */
	public void saveFlatXML(String path) throws ConfigException {
		checkValidFilePath(path, "Please provide a vaild file name: null.");
		saveNode(toXML(), getFileLoader().getRealPath(path));
	}	

	
	/**
	 * Save this element to disk to a given absolute path.
	 * 
	 * @param element - The element to save.
	 * @param absPath - The absolute path to save the configuration.
	 * @throws ConfigException
	 */
	protected void saveNode(Node element, String absPath) throws ConfigException {
		DOMSupport oDOMSupport = DOMSupport.newInstance();
		String str = "";
		RandomAccessFile fs = null;
		try {
			File newFile = new File(absPath);
			File newFolder = newFile.getParentFile();
			// The result of mkdirs is ignored. If the folder cannot be created, the failure shows
			// up when the file is opened.
			newFolder.mkdirs();
			String xml = oDOMSupport.serialize(element, getXMLSerializerParameters());
			
			// The serialized text is checked as well-formed before the file is opened, so a
			// failure leaves the existing file untouched.
			validate(xml);
			fs = new RandomAccessFile(newFile, "rw");
			// The file is truncated before writing because RandomAccessFile keeps any old bytes
			// past the new length.
			fs.setLength(0);
			// The text is written as UTF-8, so characters outside the single-byte range are kept.
			fs.write(xml.getBytes("UTF-8"));

		} catch (IOException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "saveNode", "EXCEPTION", e);
			throw new ConfigException(e);
		} finally {
			try { 
				if (fs != null) {
					fs.close();
				}				
			} catch (IOException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "saveNode", "EXCEPTION", e);
			}
		}
	}
	
	
	/**
	 * Saves the deltas of this element to the customization path of the given customization.
	 */
	public void save(CustomizationInfo customization) throws ConfigException {
		checkValidCustomizationInfo(customization); // a customization is required to save
		// Stale customization files are deleted before the new deltas are written, so a config-src
		// file with nothing left to hold is not kept.
		removeNoDeltaConfigSrcFiles(customization);
		if (getSelfInitPath() != null) {
			String path = customization.getCustomPath(getSelfInitPath());
			checkValidFilePath(path, "New path is invalid: " + path);
			// The delta is saved through a loader rooted at the customization folder, so its
			// relative path resolves inside the customization and not into the original files.
			FileLoader loader = new FileLoader(customization.getPath(), customization.getPath());
			AbstractConfigurationElement delta = deltas();
			if (delta == null) {
				delta = newDeltas(); //this object has nothing customized, but if it was loaded by customization, we need to persist this object if it has been loaded as config-src
			}
			delta.setFileLoader(loader);
			delta.setSelfInitPath(getSelfInitPath());
			delta.save();
		}
	}

	/**
	 * This is a clean-up function to remove all saved customization files which no longer hold any delta
	 * child elements. It runs recursively on all child elements.
	 * 
	 */
	private void removeNoDeltaConfigSrcFiles(CustomizationInfo customization) {
		if (_elements != null) {
			for (AbstractConfigurationElement element : (Collection<AbstractConfigurationElement>)_elements.values()) {
				element.removeNoDeltaConfigSrcFiles(customization);
			}
		}
		// Do the clean-up for this object
		if (StringUtils.isNotEmpty(getSelfInitPath())) {
			AbstractConfigurationElement delta = deltas();
			// A file is kept when its delta still has child elements. A delta that holds only
			// attributes still removes the file.
			if (delta != null && delta.getElements() != null) {
				return;
			}
			String path = customization.getCustomPath(getSelfInitPath());
			
			File f = new File(FileLoader.getInstance().getRealPath(path));
			if (f.exists() && !f.delete()) {
				String strMsg = "Delete File " + f.getName() + " Failed";
				Log.logger.log(Level.INFO, strMsg);
			}
		}
	}

	/**
	 * Throws an exception if the given customization is null.
	 * 
	 * @param customization The customization to check.
	 * @throws IllegalArgumentException
	 */
	private void checkValidCustomizationInfo(CustomizationInfo customization) throws IllegalArgumentException {
		if (customization == null) {
			IllegalArgumentException iae = new IllegalArgumentException("Need to have a non-null CustomizationInfo");
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "checkValidCustomizationInfo", "EXCEPTION", iae);
			throw iae;
		}
	}

	/**
	 * Throws an exception if the path is null or its real location cannot be determined.
	 * 
	 * @param path The file path to check.
	 * @param errorMsg The message to use when the path is null.
	 * @throws ConfigException
	 */
	private void checkValidFilePath(String path, String errorMsg) throws ConfigException {
		ConfigException e = null;
		if (path == null) {
			e = new ConfigException(errorMsg);
		}
		// A null path is still resolved here. The later check then replaces the first message with
		// the "real location" message.
		String newPath = getFileLoader().getRealPath(path);
		if (newPath == null) {
			e = new ConfigException("Could not determine the real location for the file path " + path 
				+ ". Make sure the path is correct.");
		}
		if (e != null) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "checkValidFilePath", "EXCEPTION", e);
			throw e;
		}
	}

	/**
	 * Merges all object definitions assigned to sourceKey to be a single definition saved in sourcekey.
	 * This will delete the old config-src definition and place all in the same source.
	 * 
	 * @param sourceKey - The sourceKey where this object is to be saved.
	 */
	protected void mergeChanges(String sourceKey) {
		// only merge customization if the element has been modified (or its children)
		if (!isDirty()) {
			return;
		}		
		
		ConfigurationSource source;
		// if in a customization file (via config-src), then save 
		if (getSelfInitPath() != null) {
			if (_attributes != null) {
				ConfigurationValue configSrc = (ConfigurationValue)_attributes.get(ATT_CONFIG_SRC);
				// A changed config-src value is written into the parent's source, because the
				// reference itself belongs to the file that contains it.
				if (configSrc != null && configSrc.hasDelta()) {
					configSrc.applyDelta(getSource(sourceKey));
				}
			}
			source = getSource(getSourceKeyFromPath(getSelfInitPath()));			
		} else {			
			source = getSource(sourceKey);
		}
		
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); i++) {
				ConfigurationValue val = (ConfigurationValue)_attributes.get(i);			
				val.applyDelta(source);				
			}
		}
		if (_nodeValue != null) {
			_nodeValue.applyDelta(source);
		}
		
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); i++) {
				((AbstractConfigurationElement)_elements.get(i)).mergeChanges(source.getKey());
			}
		}	
	}
	
	/**
	 * 
	 * @return Returns the original path that this ConfigurationElement was initialized from (in xml config-src).
	 */
	public String getSelfInitPath() {
		return _initPath;
	}

	/**
	 * Sets the path where this ConfigurationElement was created from (via config-src).
	 * 
	 * @param path The path that this ConfigurationElement was created from or will be saved.
	 */
	protected void setSelfInitPath(String path) {
		if (path == null) {
			return;
		}
		_initPath = path;
	}

	/**
	 * Exports this configuration element to xml using the given document.
	 */
	public synchronized Element toXML(Document doc) {
		return toXML(doc, (String)null);
	}
	

	/**
	 * Exports this configuration element to xml, only for current element visible values.
	 * @return The xml node representing this element.
	 */
	public synchronized Element toXML() {
		return toXML((String)null);
	}
	
	
	/**
	 * 
	 * @param sourceKey The source key where the element is.
	 * @return The xml node representing this element.
	 */
	protected Element toXML(String sourceKey) {		
		Document doc = DOMSupport.newInstance().newDocument();
		Element e = toXML(doc, sourceKey);
		// The root element is attached to its new document so that it can be serialized as a
		// complete document.
		doc.appendChild(e); // don't forget
		return e;
	}
	
	/**
	 * Exports this configuration element to xml, only for current element and the given source key.
	 * Child tags are exported in the order in which they were registered.
	 * @param doc The owner document.
	 * @param sourceKey The source key to export, or null for all visible values.
	 * @return The xml node representing this element.
	 */
	protected Element toXML(Document doc, String sourceKey) {
		Element e = doc.createElement(getNodeName());
		setKey(e);
		

		// The element tag and its key attribute are always emitted, even when this element has
		// nothing from the requested source. This keeps the path to descendants that are in the
		// source addressable.
		if (!isInSource(sourceKey)) {
			return e;
		}		
		
		ConfigurationSource source = getSource(sourceKey);
		exportAttributesToXML(e, source);
		
		exportElementsToXML(e, source);
		exportNodeValueToXML(e, source);
		return e;
	}
	
	/**
	 * Exports all attributes for the current element, not including nodeValue or elements
	 */
	protected void exportAttributesToXML(Element e, ConfigurationSource source) {
		if (_attributes == null) {
			return;
		}		
		for (int i = 0; i < _attributes.size(); i++) {
			String key = (String)_attributes.getKey(i);
			ConfigurationValue current = (ConfigurationValue)_attributes.get(key);
			if (current.getValue(source) != null) { // only add elements that have been set
				e.setAttribute(key, current.getValue(source).toString());
			}
		}
	}

	/**
	 * Exports all elements in order.
	 */
	protected void exportElementsToXML(Element e, ConfigurationSource source) {
		if (_elements == null) {
			return;
		}

		String sourceKey = (source == null ? null : source.getKey());
		ArrayList orderedChildren = new ArrayList();
	
		// Children are written in registration order. Single children are found by node name. List
		// items, which are stored under their own keys, are gathered by a scan over all elements.
		// Children that were never registered are not exported.
		for (int k = 0; k < _orderedElements.size(); k++) {
			String node = _orderedElements.get(k);
			AbstractConfigurationElement child = (AbstractConfigurationElement)_elements.get(node);
			if (child != null) {
				orderedChildren.add(child);
			} else {
				if (isListItem(node)) {
					// if is list, add all with given node name
					for (int m = 0; m < _elements.size(); m++) {
						AbstractConfigurationElement current = (AbstractConfigurationElement)_elements.get(m);
						if (node.equals(current.getNodeName())) {
							orderedChildren.add(current);							
						}
					}
				}
			}
		}
		for (int k = 0; k < orderedChildren.size(); k++) {
			AbstractConfigurationElement child = (AbstractConfigurationElement)orderedChildren.get(k);
			// Deleted children are still exported so that the deleted="1" marker reaches the saved
			// file, even though deleted elements are inactive.
			if (child.isInSource(sourceKey) && (child.isActive() || child.isDeleted())) {
				e.appendChild(child.toXML(e.getOwnerDocument(), sourceKey));
			}
		}
	}
	
	/**
	 * Exports the node value of this element as a CDATA section.
	 */
	protected void exportNodeValueToXML(Element e, ConfigurationSource source) {
		String dataValue = getNodeValue(source);
		if (dataValue == null) {
			return;
		}
		// An empty node value writes no CDATA section, which matches the empty default set in
		// getOrCreateNodeValue.
		if (dataValue.length() > 0) {
			e.appendChild(e.getOwnerDocument().createCDATASection(dataValue));
		}		
	}
	

	/**
	 * Returns a readable form of this element, its attributes, active child elements and node value.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(getNodeName());
		
		printAttributes(buffer);
		
		printElements(buffer);
		printNodeValue(buffer);
	
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * Exports this config entry's attributes as a string.
	 *
	 * @param buffer The output buffer.
	 */
	protected void printAttributes(StringBuffer buffer) {
		HashList atts = getAttributes();
		
		if (atts == null) {
            buffer.append(" ");
			return;
		}
		
		boolean first = true;
		
		for (int i = 0; i < atts.size(); i++) {
			String key = (String)atts.getKey(i);
			Object value = ((ConfigurationValue)atts.get(key)).getValue();
			
			// hide nulls and emtpy strings
			if (value == null || value.toString().length() <= 0) {
				continue;
			}
			
            if (!first) {
                buffer.append(",");
            } else {
                first = false;
            }
			
            buffer.append(" ");
            buffer.append(key);
			buffer.append("=");
			buffer.append(value);			
		}
        buffer.append(" ");
	}
	
	/**
	 * Exports this config entry subelements as a string.
	 *
	 * @param buffer The output buffer.
	 */
	protected void printElements(StringBuffer buffer) {
		HashList subObjects = getElements();
		
		if (subObjects == null) {
			return;
		}
		
		for (int i = 0; i < subObjects.size(); i++) {
			AbstractConfigurationElement current = (AbstractConfigurationElement)subObjects.get(i);
			if (current.isActive()) {
				buffer.append(current.toString());
			}
		}
	}
	
	/**
	 * Exports this config entry's node value as a string
	 *
	 * @param buffer The output buffer.
	 */	
	protected void printNodeValue(StringBuffer buffer) {
		String dataValue = getNodeValue();
		if (dataValue == null) {
			return;
		}
        buffer.append(" ");
		buffer.append(dataValue);
	}
	
	/**
	 * Loads the configuration from the given file path.
	 * 
	 * @param path The xml file path.
	 * @throws ConfigException
	 */
	public void load(String path) throws ConfigException {
	    try {
			initFromFile(path, null);
			setSelfInitPath(path);
	    } catch (MSTRUncheckedException e) {
	    	throw new ConfigException(e);
	    }
	}
	
	
	/**
	 * Reloads all modified, new or removed sources of this element and its child elements.
	 */
	public void reload() throws ConfigException {		
		boolean isChanged = false; // if we do any removal of elements that were disabled, then we must reload internal lists
		
		// reload prototype first
		reloadPrototype();
		// reload all sources that are dirty
		if (_sources != null) {
			for (int i = 0; i < _sources.size(); i++) {
				ConfigurationSource current = (ConfigurationSource)_sources.get(i);
				if (needsReload(current)) {
					// A changed source is cleared from this subtree before it is parsed again, so
					// that values removed from the file do not linger.
					unloadSource(current.getKey());
					reloadSource(current.getKey());
					isChanged = true;
				}
			}
		}

		// check if any customization file has been changed from the original load
		if (StringUtils.isNotEmpty(_initPath)) {
			CustomizationInfo[] loadedCustomizations = Customizations.getInstance().getCustomizations();
			for (int i = 0; i < loadedCustomizations.length; i++) {
				CustomizationInfo current = loadedCustomizations[i];
				String newPath = current.getCustomPath(_initPath);
				// check whether the file needs to be loaded for the first time or has been removed
				if (!_sources.containsKey(newPath)) {
					if (current.isFileCustomized(_initPath)) {
						initFromFile(newPath, current);
						isChanged = true;
					}
				} else if (getFileLoader().exists(newPath) == false) {
					// source has been deleted, pass key to unload
					unloadSource(((ConfigurationSource)_sources.get(newPath)).getKey());
					isChanged = true;
				}
			}
		}
		
		// Unloaded sources are removed only after all unloading has finished, because unloadSource
		// walks child elements that still look up these sources.
		removeUnloadedSources();
		
		// reload all sub elements

		if (_elements	 != null) {
			String val = getStrAttribute(ATT_USE_DEFAULT);
			for (int i = 0; i < _elements.size(); i++) {
				AbstractConfigurationElement current = ((AbstractConfigurationElement)_elements.get(i));
				current.reload();
				// if item in a list and internal sources removed, then we need to remove this element as well
				if (isListItem(current.getNodeName()) && current.isUnloaded() 
						&& (val == null || "false".equals(val))) {
					// The index steps back so that the element that moved into this slot is not
					// skipped.
					_elements.remove(i);
					i--;
					isChanged = true;
				}	
			}
		}
		
		if (isChanged) {
			// recalculate all internal lists if we make any changes.
			refreshLists();
		}
	}
	
	/**
	 * Reapplies the prototype, unless the parent has a prototype of its own.
	 */
	protected void reloadPrototype() {
		AbstractConfigurationElement prototype = _prototype;
		if(prototype == null) {
			return;
		}
		// only reload if not set from parent
		if (_parent != null && _parent._prototype != null) {
			return;
		}
		// Clearing the prototype first forces setPrototype to copy the values again, because it
		// returns early when the prototype is unchanged.
		setPrototype(null);
		setPrototype(prototype);
	}

	
	/**
	 * Returns true if the source needs to be reloaded
	 */
	private boolean needsReload(ConfigurationSource source) {
		// A source needs a reload only when it was loaded from a file and that file is newer on
		// disk than the last load time.
		if (source.getInitPath() != null && (source.getLastLoaded() < getFileLoader().getLastModifiedTime(source.getKey()))) {				
			return true;
		}
		return false;
	}

	/**
	 * Reloads the configuration from the given configuration source key.
	 * 
	 * @param sourceKey The configuration source key.
	 * @throws ConfigException
	 */
	private void reloadSource(String sourceKey) throws ConfigException {		
		ConfigurationSource current = getSource(sourceKey);
		initFromFile(current.getInitPath(), current.getCustomization());
	}
	
	/**
	 * Unloads information from the current element and child elements for this source. 
	 */
	private void unloadSource(String sourceKey) {
		if (_sources == null) {
			return;
		}
		
		ConfigurationSource currentSource = getSource(sourceKey);
			
		if (isInSource(sourceKey)) {
			// unload possible config-src elements
			if (getAttributeValue(ATT_CONFIG_SRC, currentSource) != null) {
				// A config-src value that came from this source points to another file. That
				// file's source is unloaded as well, so that its values leave with the reference.
				unloadSource(getSource((String)getAttributeValue(ATT_CONFIG_SRC, currentSource)).getKey());
			}
			currentSource.unload();
		}
		
		
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); i++) {
				ConfigurationValue val = (ConfigurationValue)_attributes.get(i);
				// Setting a value to null for this source drops only that source's contribution
				// and keeps the contributions of other sources.
				val.setValue(null, currentSource);
			}
		}
		if (_nodeValue != null) {
			_nodeValue.setValue(null, currentSource);
		}
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); i++) {
				((AbstractConfigurationElement)_elements.get(i)).unloadSource(sourceKey);
			}
		}
	}
	
/**
 * Removes unloaded sources from the sources. WARNING: Do not call this method from child methods, it has to be called from 
 * the above node. If unloadSource is called on multiple child nodes, then, there could be elements from different nodes 
 * remaining unloaded.
 */
	private void removeUnloadedSources() {
			if (_sources != null) {
				for (int i = 0; i < _sources.size(); i++) {
					ConfigurationSource source = (ConfigurationSource)_sources.get(i);
					if (!source.isLoaded()) {
						_sources.remove(i); i -= 1;
						if (_customSources != null) {
							_customSources.remove(source);
						}					
					}
				}
			}		
	}
	
	/**
	 *  returns true if all sources are unloaded: no settings from this element exist.
	 */
	private boolean isUnloaded() {
		if (_prototype != null) {
			// only unload if all sources have been removed.
			if (_sources != null && _sources.size() == 0) {
				return true;
			}			
		} else {
			// without prototype, unloaded when there are no sources
			if (_sources == null) {
				return true;
			} 
			if (_sources.size() == 0) {
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * Applies all loaded customizations to this element.
	 */
	public void applyCustomizations() throws ConfigException {
		CustomizationInfo[] customizations = Customizations.getInstance().getCustomizations();
		for (int i = 0; i < customizations.length; i++) {
			applyCustomization(customizations[i]);
		}
	}
	
	/**
	 * Applies the given customization to this element and its child elements.
	 */
	public void applyCustomization(CustomizationInfo customization) throws ConfigException {
		reloadPrototype();
		
		if (_sources != null) {
			// The size is fixed before the loop, so sources added by initFromFile during this loop
			// are not examined again.
			int j = _sources.size();
			for (int i = 0; i < j; i++) {
				ConfigurationSource source = (ConfigurationSource)_sources.get(i);
				if (source.getInitPath() != null && source.getCustomization() == null) {
					// check with customizations to see if a source definition was added for this file path.
					if (customization.isFileCustomized(source.getInitPath())) {
						// init from file will add the source.
						initFromFile(customization.getCustomPath(source.getInitPath()), customization);
					}
				}		
			}
		}

		// recursively apply on sub objects, just once. do this after changing this object since we can introduce new sub objects that should be customized
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); i++) {
				((AbstractConfigurationElement)_elements.get(i)).applyCustomization(customization);
			}
		}
		refreshLists();		
	}

	/**
	 * Creates a new instance of this element, it must have the same type as the current object
	 */
	AbstractConfigurationElement newInstance() {
		try {
			AbstractConfigurationElement copy = (AbstractConfigurationElement)this.getClass().newInstance();
			copy.setNodeName(getNodeName());
			return copy;			
		} catch (IllegalAccessException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", e);
			throw new MSTRUncheckedException(e);
		} catch (InstantiationException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", e);
			throw new MSTRUncheckedException(e);
		}		
	}

	/**
	 * Returns an element that represents the original element as it was loaded.
	 * The original is the element without prototype or defaults.
	 * Creates a new object of the same class (see newInstance) and populates values.
	 */
	public final AbstractConfigurationElement original() {
		AbstractConfigurationElement original = newInstance();		
		
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); i++) {
				String key = (String)_attributes.getKey(i);
				ConfigurationValue value = (ConfigurationValue)_attributes.get(key);
				Object originalValue = value.getOriginalValue();
				if (originalValue != null) {
					original.setAttribute(key, originalValue);
				}
			}
		}
		if (_elements != null) {
			for (int i = 0; i < _elements.size(); i++) {
				Object key = _elements.getKey(i);
				AbstractConfigurationElement current = (AbstractConfigurationElement)_elements.get(key);
				// Only children that are original themselves, or whose prototype chain is
				// original, belong in the reconstruction. Children that were added only by a
				// customization are left out.
				if (current.isOriginalElement()) {
					original.setElement(key, current.original());
				}
			}
		}
		String originalNodeValue = (_nodeValue == null ? null : (String)_nodeValue.getOriginalValue());
		if (originalNodeValue != null) {
			original.setNodeValue(originalNodeValue);
		}
		// The active flag is copied so that a deactivated original compares as inactive too.
		original._active = _active;
		return original;
	}

	/**
	 * Returns a element object that represents the difference between this object and the original
	 * finds and removes all delta values
	 * 
	 * @return A Element object that represents the difference between this object and the original, or null if both objects are the same
	 */
	public final AbstractConfigurationElement deltas() {
		// The delta is computed in reverse: a reconstruction of the original values is compared
		// against this current element.
		AbstractConfigurationElement original = original();
		return original.deltas(this);
	}

	/**
	 * Copies all attributes, active child elements and the node value of the given element into this delta element.
	 */
	private void deltaPopulateFromOtherElement(AbstractConfigurationElement other) {
		if (other.getSelfInitPath() != null) {
			setSelfInitPath(other.getSelfInitPath());
		}
		HashList atts = other.getAttributes();
		HashList elements = other.getElements();
		String nV = other.getNodeValue();
		if (atts != null) {
			for (int i = 0; i < atts.size(); i++) {
				ConfigurationValue val = (ConfigurationValue)atts.get(i);
				setAttribute((String)atts.getKey(i), val.getValue());
			}
		}
		if (elements != null) {
			for (int i = 0; i < elements.size(); i++) {
				Object key = elements.getKey(i);
				AbstractConfigurationElement otherChild = (AbstractConfigurationElement)elements.get(key);
				if (otherChild.isActive() && !otherChild.isDeleted()) {
					AbstractConfigurationElement child = otherChild.newDeltas();
					setElement(key, child);
					child.deltaPopulateFromOtherElement(otherChild);
				}
			}
		}
		if (nV != null) {
			setNodeValue(nV);
		}
	}

	/**
	 * Returns a element object that represents the difference between this object and the original
	 * 
	 * @return A Element object that represents the difference between this object and the original, or null if both objects are the same
	 */
	public AbstractConfigurationElement deltas(AbstractConfigurationElement original) {
		AbstractConfigurationElement newElement = newDeltas();
		
		// build a copy that will allow us to detect differences
		AbstractConfigurationElement copy = (AbstractConfigurationElement)newElement.clone();
		
		if (original != null && !equalsIncludingDeletedElements(original)) {
			// Attribute deltas are computed only when the other element is not deleted, or is
			// deleted but original. A deleted element that was added by a customization yields
			// only key attributes.
			if (!original.isDeleted() || original.getIsOriginal()) {
				calculateDeltaAttributes(newElement, original);
				String val = newElement.getStrAttribute(ATT_USE_DEFAULT);
				// use-default=false makes the delta a full copy of the visible state, because the
				// element no longer inherits any defaults that a partial delta could build on.
				if (val != null && "false".equals(val)) {
					// create delta copy with all publicly visible properties
					// then cascade does not longer apply, it is now a new object
					newElement = newDeltas();
					newElement.deltaPopulateFromOtherElement(original);
				} else {
					calculateDeltaChildren(newElement, original);
					calculateDeltaNodeValue(newElement, original);
				}
			}
		
			// no changes... then child delta is not necessary
			if (copy.equalsIncludingDeletedElements(newElement)) {
				// if delta has no modifications, then source must be set.
				// unless we have been saved
				if (getSelfInitPath() == null && original.getSelfInitPath() != null) {
					newElement.setSelfInitPath(original.getSelfInitPath());
					return newElement;
				}
				return null;
			} 
		
			if (getSelfInitPath() == null) {
				newElement.setSelfInitPath(original.getSelfInitPath());			
			} else {
				// An element that references its own file through config-src keeps that attribute
				// pointed at the save path. Other elements only remember the path.
				if (newElement.getConfigSrc() != null) {
					newElement.setConfigSrc(getSelfInitPath());
				} else {
					newElement.setSelfInitPath(getSelfInitPath());
				}
			}
		}
		return newElement;
	}

	/**
	 * Adds the modified (delta) attributes between the current element and the other element and added to newAbsolute.
	 */
	private void calculateDeltaAttributes(AbstractConfigurationElement newAbsolute, AbstractConfigurationElement other) {
		HashList atts = getAttributes();
		HashList oatts = other.getAttributes();							
		ArrayList allKeys = mergeKeys(atts, oatts);
		
		for (int i = 0; i < allKeys.size(); i++) {
			String key = (String)allKeys.get(i);
			// Attributes missing from the other element are not turned into deltas, so a removed
			// attribute leaves no trace in the result.
			if (oatts == null || !oatts.containsKey(key)) {
				continue; // attribute doesn't exist in the other element
			}
			String att = getStrAttribute(key);
			String oatt = other.getStrAttribute(key);				
			// key attributes are always kept, others only when modified
			if (isKeyAttribute(key) || StringUtils.isNotEqual(att, oatt)) {
				newAbsolute.setAttribute(key, oatt);
			}
		}
	}
	
	/**
	 * Adds the modified (delta) child elements between the current element and the other element and added to newAbsolute.
	 */
	private void calculateDeltaChildren(AbstractConfigurationElement newAbsolute, AbstractConfigurationElement other) {
		// do not iterate and try to create elements from node value elements
		if (useNodeValue()) {
			return;
		}
		HashList elements = getElements();
		HashList oelements = other.getElements();							
		ArrayList allKeys = mergeKeys(elements, oelements);

		for (int j = 0; j < allKeys.size(); j++) {
			AbstractConfigurationElement child = null;
			Object key = allKeys.get(j);

			// The key exists here but not in the other element. Such a child is recorded as
			// deleted, but only if it ever had non-default values.
			if (oelements == null || !oelements.containsKey(key)) {
				AbstractConfigurationElement current = (AbstractConfigurationElement)getElement(key, true);
				if (current.hasNonDefaults()) {
					child = current.newDeltas();
					child.setIsDeleted(true);
				}
			} else {
				if (elements == null || !elements.containsKey(key)) {
					// brand new, just add
					AbstractConfigurationElement current = (AbstractConfigurationElement)other.getElement(key, true);
					if (current.hasNonDefaults() 
						&& (!current.isDeleted() || (current.getPrototype() != null && !current.getPrototype().getIsOriginal()))) { // no deleted elements that were exported
						child = current.newDeltas();						
						child.deltaPopulate(current);
					}
				} else {
					// add inner deltas
					AbstractConfigurationElement current = (AbstractConfigurationElement)getElement(key, true);					
					AbstractConfigurationElement ocurrent = (AbstractConfigurationElement)other.getElement(key, true);
					// only calculate deltas only there are definitions for that node. If null, all defaults and no external copy
					if (current.hasNonDefaults() || ocurrent.hasNonDefaults()) {
						if (!current.equalsIncludingDeletedElements(ocurrent)) {
							child = current.deltas(ocurrent);
						}
					}
				}
			}
			if (child != null) {
				newAbsolute.setElement(key, child);
			}
		}
	}

	/**
	 * Adds the modified (delta) nodeValue between the current element and the other element and added to newAbsolute.
	 */
	private void calculateDeltaNodeValue(AbstractConfigurationElement newAbsolute, AbstractConfigurationElement other) {
		if (!useNodeValue()) {
			return;
		}
		String nV = getNodeValue();
		String oNV = other.getNodeValue();
		// node values are assigned directly, without delta logic
		if (StringUtils.isNotEqual(nV, oNV)) {
			if (oNV == null) {
				// if the other is null, then the node value has been deleted, so only set default "" (value can't be null)
				newAbsolute.setNodeValue("");							
			} else {
				newAbsolute.setNodeValue(oNV);							
			}
		}
	}


	/**
	 * Merges the two key lists and returns the ordered list.
	 * 
	 * @param list1 The list whose keys not yet present are appended.
	 * @param list2 The list whose keys come first.
	 * @return The merged keys, without duplicates.
	 */
	private ArrayList mergeKeys(HashList list1, HashList list2) {
		ArrayList keys = new ArrayList();
		// The keys of the second list come first, and keys only in the first list are appended.
		// For example, [a,b] merged with [b,c] as list2 gives [b,c,a].
		if (list2 != null) {
			keys.addAll(list2.getKeyList());
		}
		if (list1 != null) {
			ArrayList keys1 = list1.getKeyList();
			for (int j = 0; j < keys1.size(); j++) {
				Object key = keys1.get(j);					
				if (!keys.contains(key)) {
					keys.add(key);
				}
			}
		}

		return keys;
	}
	
	/**
	 * Copies the non-default values of the given element into this delta element.
	 */
	private void deltaPopulate(AbstractConfigurationElement delta) {
		if (delta == null) {
			return;
		}
		doPopulate(delta, true);
	}
	
	/**
	 * Creates a copy of this element with copies of its sources, attributes, lists and child elements.
	 * The copy has no parent.
	 */
	@Override
	public Object clone() {
		AbstractConfigurationElement copy = null;
		try {
			copy = (AbstractConfigurationElement)super.clone();
			// Sources and attribute values are cloned one by one, so that changing the copy does
			// not change this element's values.
			if (_sources != null) {
				copy._sources = new HashList(_sources.size());
				ArrayList sourceKeys = _sources.getKeyList();
				for (int k = 0; k < sourceKeys.size(); k++) {
					String key = (String)sourceKeys.get(k);
					ConfigurationSource clonedSource = (ConfigurationSource)_sources.get(key);
					copy._sources.put(key, (ConfigurationSource)clonedSource.clone());
				}
					
			}
			if (_attributes != null) {
				copy._attributes = new HashList(_attributes.size());
				ArrayList attKeys = _attributes.getKeyList();
				for (int k = 0; k < attKeys.size(); k++) {
					Object key = attKeys.get(k);
					ConfigurationValue clonedVal = (ConfigurationValue)_attributes.get(key);
					copy._attributes.put(key, (ConfigurationValue)clonedVal.clone());
				}								
			}
			//FilteredLists require referenced list classes...
			if (_lists != null) {
				copy._lists = new HashMap(_lists.size());
				for (Iterator iter = _lists.keySet().iterator(); iter.hasNext();) {
					FilteredList eL = (FilteredList)_lists.get(iter.next());
					// Lists are re-registered instead of copied, because each FilteredList is an
					// inner class tied to its own outer element's _elements.
					copy.registerElementList(eL.getNodeName(), eL.getListClass());
				}
			}

			if (_elements != null) {			
				copy._elements = new HashList(_elements.size());
				ArrayList keys = _elements.getKeyList();
				for (int k = 0; k < keys.size(); k++) {
					Object key = keys.get(k);
					// Each child is cloned deeply, and setElement sets the copy as the child's
					// parent.
					copy.setElement(key, (ConfigurationElement)((AbstractConfigurationElement)_elements.get(key)).clone());
				}
			}
			// keys come initially from elements or lists
			if (_lists != null) {
				// The list keys of the copy are rebuilt after all children exist, because adding a
				// child through setElement only appended it.
				for (Iterator iter = copy._lists.keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
				 	((FilteredList)copy._lists.get(key)).calculate();
				}
			}
			// The copy is detached, so that key changes on the copy do not rearrange the
			// original's parent.
			copy.setParent(null);
		} catch (CloneNotSupportedException e) {
			// If cloning fails, this returns null after logging.
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "clone", "Error while cloning " + this.getNodeName());
		}
		return copy;
	}

	/**
     * Compares another object for equality with this one.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractConfigurationElement)) {
			return false;
		}
		return equalAtts((AbstractConfigurationElement)obj) &&
			equalElements((AbstractConfigurationElement)obj) &&
			equalNodeValues((AbstractConfigurationElement)obj);
	}
	
	public boolean equalsIncludingDeletedElements(Object obj) {
		if (!(obj instanceof AbstractConfigurationElement)) {
			return false;
		}
		return equalAtts((AbstractConfigurationElement)obj) &&
			equalElementsIncludingDeleted((AbstractConfigurationElement)obj) &&
			equalNodeValues((AbstractConfigurationElement)obj);
	}
	
	/**
	 * Returns a hash code based on the key, the child element keys and the node value.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 7;
		// The hash uses only the key, the child keys and the node value, while equals also
		// compares the other attribute values. Equal elements therefore still hash the same.
		result = PRIME * result + hashCodeAtts();
		result = PRIME * result + hashCodeElements();
		result = PRIME * result + hashCodeNodeValues();
		return result;
	}
	
	/**
	 * Return the hash code for attributes
	 */
	protected int hashCodeAtts() {
		Object key = getKey();
		if (key != null) {
			return key.hashCode();
		}
		return 0;
	}
	
	/**
	 * Return the hash code for elements
	 */
	protected int hashCodeElements() {
		return hashCodeLists(getElements());
	}
	
	/**
	 * Return the hash code for node value
	 */
	protected int hashCodeNodeValues() {
		if (getNodeValue() == null)
			return 0;
		
		return getNodeValue().hashCode();
	}
	
	/**
	 * Computes a hash code from the size and the keys of the given list.
	 */
	private int hashCodeLists (HashList list) {
		final int PRIME = 31;
		int result = 7;
		if (list != null && list.size() > 0) {
			result =  PRIME * result + list.size();
			int kResult = 0;
			for (int i =0 ; i <  list.size(); i++) {
				Object key =  list.getKey(i);
				if (key != null) {
					// The key hashes are summed, so the result does not depend on child order.
					// equals, however, compares by key, not by position.
					kResult +=  key.hashCode();
				}
			}
			result = PRIME * result + kResult;
		}
		return result;
	}

	
	/**
	 * Compares the attributes that have a value with those of another element.
	 */
	protected boolean equalAtts(AbstractConfigurationElement obj) {
		return equalLists(getActiveAttributes(), obj.getActiveAttributes(), "attributes");
	}
	
	/**
	 * Returns a new value list with all values that are not null
	 */
	private HashList getActiveAttributes() {
		if (_attributes == null) {
			return null;
		}
		HashList list = new HashList();
		for (int i = 0; i < _attributes.size(); i++) {
			Object key = _attributes.getKey(i);
			ConfigurationValue val = (ConfigurationValue)_attributes.get(key);
			if (val.getValue() != null) {
				list.put(key, val);
			}
		}
		return list;
	}
	
	/**
	 * Determines if the child elements, including deleted ones, are equal to those of the given element.
	 */
	private boolean equalElementsIncludingDeleted(AbstractConfigurationElement obj) {
		if (useNodeValue() != obj.useNodeValue()) {
			return false;
		}
		return equalListsIncludingDeletedElements(getElements(), obj.getElements(), "elements");			
	}
	
	/**
	 * Determines if the active child elements are equal to those of the given element.
	 */
	protected boolean equalElements(AbstractConfigurationElement obj) {
		if (useNodeValue() != obj.useNodeValue()) {
			return false;
		}
		return equalLists(getActiveElements(), obj.getActiveElements(), "elements");			
	}
	
	/**
	 * Returns a new object list with all child elements that are active
	 */
	private HashList getActiveElements() {
		if (_elements == null) {
			return null;
		}
		HashList list = new HashList();
		for (int i = 0; i < _elements.size(); i++) {
			Object key = _elements.getKey(i);
			AbstractConfigurationElement val = (AbstractConfigurationElement)_elements.get(key);
			if (val.isActive()) {
				list.put(key, val);
			}
		}
		return list;
	}
	
	/**
	 * Determines whether the node values have the same content.
	 */
	protected boolean equalNodeValues(AbstractConfigurationElement obj) {
		if (useNodeValue() != obj.useNodeValue()) {
			return false;
		}
		return StringUtils.isEqual(getNodeValue(), obj.getNodeValue());
	}
	
	/**
	 * Determines whether both lists hold equal values for the same keys, logging the first difference found.
	 */
	private boolean equalLists(HashList orig, HashList obj, String keyName) {
		if (orig == null) {
			// A null list and an empty list count as equal.
			if (obj == null || obj.size() <= 0) {
				return true;
			} else {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "Original list (" + keyName + ") in node " + getNodeName() + " is null, second is not empty.");
				return false;
			}
		}
		
		if (obj == null) {
			if (orig.size() == 0) {
				return true;
			} else {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "List (" + keyName + ") in node " + getNodeName() + " to compare is null.");
				return false;
			}
		}
		int size = orig.size();
		int oSize = obj.size();
		if (size != oSize) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(". Contents: [");
			for(int i =0;i<orig.size();i++){
				buffer.append( orig.getKey(i) +"/");
			}
			buffer.append("] - [ ");
			for(int i =0;i<obj.size();i++){
				buffer.append( obj.getKey(i) +"/");
			}			
			buffer.append("]");
			Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "List (" + keyName + ") in node " + getNodeName() + " sizes are different: " + size + "/" + oSize + buffer);
			return false;
		}		
		
		for (int i = 0; i < orig.size(); i++) {
			Object keyObject = orig.getKey(i);
			Object origObject = orig.get(keyObject);
			if (origObject == null) {
				if (obj.get(keyObject) != null) {
					Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is expected to be null, was " + obj.get(keyObject));
					return false;
				}
			} else if (obj.get(keyObject) == null) {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is null, expected " + origObject);
				return false;
			} else {
				if (origObject instanceof AbstractConfigurationElement) {
					// Nested elements are compared with equals, which ignores inactive children.
					// The variant below compares deleted children as well.
					if (!( origObject).equals(obj.get(keyObject))) {
						Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is different");
						return false;
					}
				} else {
					if (!origObject.equals(obj.get(keyObject))) {				
						Log.logger.logp(Level.INFO, CLASS_NAME, "equalLists", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is different, expected" + origObject + ", was " + obj.get(keyObject));
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Determines whether both lists hold equal values for the same keys, comparing child elements
	 * including their deleted elements, and logging the first difference found.
	 */
	private boolean equalListsIncludingDeletedElements(HashList orig, HashList obj, String keyName) {
		if (orig == null) {
			if (obj == null || obj.size() <= 0) {
				return true;
			} else {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "Original list (" + keyName + ") in node " + getNodeName() + " is null, second is not empty.");
				return false;
			}
		}
		
		if (obj == null) {
			if (orig.size() == 0) {
				return true;
			} else {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "List (" + keyName + ") in node " + getNodeName() + " to compare is null.");
				return false;
			}
		}
		int size = orig.size();
		int oSize = obj.size();
		if (size != oSize) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(". Contents: [");
			for(int i =0;i<orig.size();i++){
				buffer.append( orig.getKey(i) +"/");
			}
			buffer.append("] - [ ");
			for(int i =0;i<obj.size();i++){
				buffer.append( obj.getKey(i) +"/");
			}			
			buffer.append("]");
			Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "List (" + keyName + ") in node " + getNodeName() + " sizes are different: " + size + "/" + oSize + buffer);
			return false;
		}		
		
		for (int i = 0; i < orig.size(); i++) {
			Object keyObject = orig.getKey(i);
			Object origObject = orig.get(keyObject);
			if (origObject == null) {
				if (obj.get(keyObject) != null) {
					Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is expected to be null, was " + obj.get(keyObject));
					return false;
				}
			} else if (obj.get(keyObject) == null) {
				Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is null, expected " + origObject);
				return false;
			} else {
				if (origObject instanceof AbstractConfigurationElement) {
					if (!( (AbstractConfigurationElement)origObject).equalsIncludingDeletedElements(obj.get(keyObject))) {
						Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is different");
						return false;
					}
				} else {
					if (!origObject.equals(obj.get(keyObject))) {				
						Log.logger.logp(Level.INFO, CLASS_NAME, "equalListsIncludingDeletedElements", "Object for key '" + keyObject + "' in node " + getNodeName() + " in list (" + keyName + ") is different, expected" + origObject + ", was " + obj.get(keyObject));
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Gets the custom file loader, the parent's file loader, or the default one.
	 * 
	 * @return The file loader used by this element.
	 */
	public FileLoader getFileLoader() {
		if (_fileLoader != null) {
			return _fileLoader;
		} 
		if (_parent != null) {
			return _parent.getFileLoader();
		}
		return FileLoader.getInstance();
	}
	
	/**
	 * sets a custom file loader for this element.
	 * @param loader - The loader to use as the resource loader for this element. By setting this parameter objects can be loaded relative
	 * to this custom path.
	 */
	public void setFileLoader(FileLoader loader) {
		_fileLoader = loader;
	}

	
	/**
	 * Copies the non-default values of the given element into this element.
	 */
	public ConfigurationElement populate(ConfigurationElement newValue) {
		if (newValue == null) {
			return this;
		}
		doPopulate(newValue, false);
		return this;
	}
	
	/**
	 * Replaces all elements of the matching internal list with the elements of the given list.
	 * 
	 * @param newList The list holding the new elements.
	 */
	public void replaceList(FilteredList newList) {
		if (newList == null) {
			throw new IllegalArgumentException("Null list parameter.");
		}
		if (!isListItem(newList.getNodeName())) {
			throw new IllegalArgumentException("List cannot be used since there is no equivalent list for node " + newList.getNodeName());
		}
		FilteredList targetList = getList(newList.getNodeName());
		
		for (int i = 0; i < targetList.size(); i++) {
			// The old list items are removed from the parent's elements by key before the new ones
			// are added. Keys that exist in both lists are therefore replaced rather than
			// duplicated.
			_elements.remove(targetList._keys[i]);
		}
		// The list is cleared before the new elements are added, because setElement appends each
		// new key to this list through addToList.
		targetList.clear();
		for (int i = 0; i < newList.size(); i++) {
			setElement(newList.getKey(i), newList.get(i));
		}
	}
	
	/**
	 * Copies all values from a given element (newValue) to this new instance. 
	 * 
	 * @param isDelta - if true, ignore default values in newValue
	 */
	private void doPopulate(ConfigurationElement newValue, boolean isDelta) {
		AbstractConfigurationElement newValue1 = (AbstractConfigurationElement)newValue;
		
		if (newValue1.getSelfInitPath() != null) {
			setSelfInitPath(newValue1.getSelfInitPath());
		}
		HashList atts = newValue1.getAttributes();
		HashList elements = newValue1.getElements();
		String nV = newValue1.getNodeValue();
		// override each attribute
		if (atts != null) {
			for (int i = 0; i < atts.size(); i++) {
				ConfigurationValue val = (ConfigurationValue)atts.get(i);
				// Default values are not copied, so a populate only carries values that were set
				// explicitly or loaded from a source.
				if (!val.isDefaultValue()) {
					setAttribute((String)atts.getKey(i), val.getValue());
				}
			}
		}
		// add missing children elements and merge inner ones if exist
        if (elements != null) {
        	for (int i = 0; i < elements.size(); i++) {
        		Object key = elements.getKey(i);
        		// add current, if element exists it will be overriden.
        		AbstractConfigurationElement newElement = (AbstractConfigurationElement)elements.get(key);
        		AbstractConfigurationElement element;
        		if (isDelta) {
        			// In delta mode, a child with only default values is skipped, and so is a
        			// deleted child that is not original, since neither adds anything to a delta.
        			if (!newElement.hasNonDefaults() || (!newElement.getIsOriginal() && newElement.isDeleted())) {
        				continue; // skip element since it will have no value
        			}
        			element = newElement.newDeltas();
        			setElement(key, element);
        		} else {
        			// When not in delta mode, children are merged into existing children or
        			// created only when their node name is registered. Unregistered ones are
        			// skipped, and a warning is logged.
        			element = getOrCreateElement(newElement.getNodeName(), key);
        		}
        		if (element != null) {
        			element.doPopulate(newElement, isDelta);        			
        		}
        	}
        }
		if (nV != null) {
			setNodeValue(nV);
		}
	}

	/**
	 * Make sure the key attributes of the given element have been set.
	 * 
	 * @param newValue The element to copy the key attributes from.
	 */
	private void populateKeyAttributes(AbstractConfigurationElement newValue) {		
		// when customizing a prototyped element, we will 
		// need to add the key attribute to be able to find this element.
		HashList atts = newValue.getAttributes();
		if (atts == null) {
			return;
		}
		for (int i = 0; i < atts.size(); i++) {
			String key = (String)atts.getKey(i);
			if (isKeyAttribute(key)) {
				setAttribute(key, newValue.getStrAttribute(key));
			}
		}
	}

	/**
	 * Logs a conflict when another customization has already set the given attribute on this element.
	 */
	private void logAttributeConflicts(String attName, Object attValue, CustomizationInfo customization) {
		if (_customSources == null) {
			return;
		}
		if (customization == null) {
			return;
		}
		for (int i = 0; i < _customSources.size(); i++) {
			ConfigurationSource source = (ConfigurationSource)_customSources.get(i);
			if (source.getCustomization() != customization) {
				if (ATT_DELETED.equals(attName)) {
					Customizations.logConflict(Level.WARNING, CLASS_NAME, "logAttributeConflict",
						"Customization " + customization.getName() + " is marking element " + getNodeName() + " with key '"
						+ getKey() + "' as deleted, however this element was already customized by "
						+ source.getCustomization().getName(), source.getCustomization(), customization);
				} else if (getAttributeValue(attName, source) != null) {
					if (getAttributeValue(attName, source).equals(attValue)) {
						if (!isKeyAttribute(attName)) {
							Customizations.logConflict(Level.WARNING, CLASS_NAME, "logAttributeConflict",
								"Two customizations are modifying the attribute '" + attName + "' on element '"
								+ getNodeName() + "' with key '" + getKey() + "' the same value (" + attValue + ")",
								source.getCustomization(), customization);
						}
					} else {
						Customizations.logConflict(Level.WARNING, CLASS_NAME, "logAttributeConflict",
							"Two Customizations are modifying the attribute '" + attName + "' on element '"
							+ getNodeName() + "' with key '" + getKey() + "' with different values ("
							+ getAttributeValue(attName, source) + " - " + attValue + ")", source.getCustomization(), customization);
					}
				}
			}
		}
	}

	/**
	 * Logs a conflict when another customization has already added this non-original element.
	 */
	private void logNewElementConflicts(CustomizationInfo customization) {
		if (_customSources == null) {
			return;
		}
		if (customization == null) {
			return;
		}
		if (isOriginalElement()) {
			return;
		}
		for (int i = 0; i < _customSources.size(); i++) {
			ConfigurationSource source = (ConfigurationSource)_customSources.get(i);
			if (source.getCustomization() != customization) {
				Customizations.logConflict(Level.WARNING, CLASS_NAME, "logNewElementConflict",
					"Two customizations are adding a new element '" + getNodeName() + "'  with the same key '"
					+ getKey() + "'", source.getCustomization(), customization);
			}
		}
	}

	/**
	 * Logs a conflict when use-default=false overrides an element already customized by another customization.
	 */
	private void logRemoveDefaultsConflicts(CustomizationInfo customization) {
		if (_customSources == null) {
			return;
		}
		if (customization == null) {
			return;
		}
		for (int i = 0; i < _customSources.size(); i++) {
			ConfigurationSource source = (ConfigurationSource)_customSources.get(i);
			if (source.getCustomization() != customization) {
				Customizations.logConflict(Level.WARNING, CLASS_NAME, "logRemoveDefaultsConflict",
					"Customization " + customization.getName() + " on element " + getNodeName() + " with key '" + getKey()
					+ "'  will override previous definition (use-default=false), however this element was already customized by "
					+ source.getCustomization().getName(), source.getCustomization(), customization);
			}
		}
	}

	/**
	 * Returns true if this element, or its prototype chain, is marked as original.
	 */
	boolean isOriginalElement() {
		if (getIsOriginal()) {
			return true;
		}
		if (_prototype == null) {
			return false;
		}
		return _prototype.isOriginalElement();
	}

	/**
	 * Creates an empty element of the same type that only holds the key attributes of this element.
	 */
	AbstractConfigurationElement newDeltas() {
		AbstractConfigurationElement delta = newInstance();
		// The copy starts without children or attributes, and then only the key attributes are
		// copied. The key is needed to match the delta against the original element.
		delta._elements = null;
		delta._attributes = null;
		delta.populateKeyAttributes(this);
		return delta;
	}

	/**
	 * Returns the key under which the given child node is stored. List items use their key attribute,
	 * or a generated index when they have none; other nodes use their node name.
	 */
	protected Object getChildKey(Node childNode) {
		String nodeName = childNode.getNodeName();
		if (!isListItem(nodeName)) {
			return nodeName;
		}
		// A temporary child is created only to read the key attribute from the XML attributes. It
		// is not attached to this element.
		AbstractConfigurationElement probe = newChildInstance(nodeName, getRegisteredClass(nodeName));
		probe.initAttributesFromXML(childNode, null, null);
		if (probe.getKey() == null) {
			// List items without a key get a sequential Integer key (0, 1, 2, ...) from this
			// element's counter. Reloading the same file can therefore assign new keys.
			return getNextKey();
		}
		return probe.getKey();
	}

	public Object getNextKey() {
		// This post-increments, so the first key handed out is 0.
		return _nextIndex++;
	}

	/**
	 * Checks that the given string is well-formed xml.
	 */
	static void validate(String xml) throws ConfigException {
		if (xml != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(true);
				// Loading an external DTD is turned off, so the check covers well-formedness only
				// and does not need the DTD file to be reachable.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "validateXML", "EXCEPTION", e);
				throw new ConfigException(e);
			}
		}
	}

	/**
	 * Ordered subset of the keys of the child elements that share a node name.
	 */
	public class FilteredList {
		public Object[] _keys;
		private int _count = 0;
		private String _nodeName;
		private Class _class;

		private FilteredList(String nodeName, Class listClass) {
			_nodeName = nodeName;
			_class = listClass;
			if (nodeName == null) {
				throw new IllegalArgumentException("Node name was null.");
			}
			if (listClass == null) {
				throw new IllegalArgumentException("ListClass name was null.");
			}
		}

		public String getNodeName() {
			return _nodeName;
		}

		public Class getListClass() {
			return _class;
		}

		void addKey(Object key) {
			// The first key allocates room for 5 entries, and the array grows by 5 whenever it is
			// full. Keys are never removed one at a time; clear() resets everything.
			if (_count == 0) {
				_keys = new Object[5];
			} else if (_count == _keys.length) {
				Object[] oldKeys = _keys;
				_keys = new Object[_count + 5];
				System.arraycopy(oldKeys, 0, _keys, 0, _count);
			}
			_keys[_count] = key;
			_count++;
		}

		public AbstractConfigurationElement get(int index) {
			if (_elements == null) {
				return null;
			}
			if (_keys == null) {
				return null;
			}
			// This indexes the raw array, so an index at or above size() may return null or throw
			// instead of being rejected.
			return (AbstractConfigurationElement)_elements.get(_keys[index]);
		}

		public Object getKey(int index) {
			if (_elements == null) {
				return null;
			}
			if (_keys == null) {
				return null;
			}
			return _keys[index];
		}

		public int size() {
			return _count;
		}

		public HashList getElements() {
			HashList list = new HashList();
			if (_elements == null) {
				return list;
			}
			if (_keys == null) {
				return list;
			}
			for (int i = 0; i < _count; i++) {
				list.put(_keys[i], _elements.get(_keys[i]));
			}
			return list;
		}

		/**
		 * Moves the element with the given key in the parent's element order to the place of the element at the given position.
		 */
		void changePosition(Object key, int position) {
			for (int index = 0; index < _count; index++) {
				// Keys are compared with equals because a list item's key is either its key
				// attribute string or a generated Integer index.
				if (_keys[index] == null || !_keys[index].equals(key)) {
					continue;
				}
				if (index != position) {
					ArrayList keyList = _elements.getKeyList();
					int from = keyList.indexOf(_keys[index]);
					// The target is the element-order index of the key now at the requested list
					// position. An out-of-range position moves the key to the end of the parent's
					// element order.
					int to = position >= 0 && position < _count ? keyList.indexOf(_keys[position]) : -1;
					// This reorders the parent's key list itself, so export order and iteration
					// order change too, not only this list. After the remove, the index held in
					// "to" is still read against the original order.
					keyList.remove(from);
					if (to >= 0) {
						keyList.add(to, key);
					} else {
						keyList.add(key);
					}
					// The list is rebuilt from the new element order so that it reflects the move
					// and any other position attributes.
					calculate();
				}
				break;
			}
		}

		void clear() {
			_keys = null;
			_count = 0;
		}

		/**
		 * Rebuilds the list from the active child elements with this node name, applying their positions.
		 */
		public void calculate() {
			// The list is cleared first because this method rebuilds it completely. Deleted or
			// deactivated elements are dropped because only active elements with this node name
			// are added back.
			clear();
			if (_elements == null) {
				return;
			}
			boolean hasPositions = false;
			for (int i = 0; i < _elements.size(); i++) {
				Object key = _elements.getKey(i);
				AbstractConfigurationElement element = (AbstractConfigurationElement)_elements.get(key);
				if (_nodeName.equals(element.getNodeName()) && element.isActive()) {
					addKey(key);
					// Reordering is skipped when no element carries a position, which keeps plain
					// element order cheap.
					if (element.getPosition() >= 0) {
						hasPositions = true;
					}
				}
			}
			if (hasPositions) {
				repositionElements();
			}
		}

		/**
		 * Places elements with a position at that position (or the next free one) and fills the
		 * remaining places with the other elements in their current order.
		 */
		private void repositionElements() {
			ArrayList unpositioned = new ArrayList();
			ArrayList positionedKeys = new ArrayList();
			ArrayList positionedElements = new ArrayList();
			for (int i = 0; i < _count; i++) {
				AbstractConfigurationElement element = (AbstractConfigurationElement)_elements.get(_keys[i]);
				int position = element.getPosition();
				// A position past the end of the list (for example 7 when only 3 items are active)
				// is treated as no position, so the item goes into the free places with the
				// unpositioned items.
				if (position >= _count) {
					position = -1;
				}
				int insertAt = 0;
				if (position >= 0) {
					// Items are kept sorted by requested position, and equal positions keep their
					// arrival order. For example, positions 1, 0, 1 are stored as 0, 1 (first), 1
					// (second).
					for (int j = 0; j < positionedKeys.size(); j++) {
						if (position < ((AbstractConfigurationElement)positionedElements.get(j)).getPosition()) {
							insertAt = j;
							break;
						}
						insertAt++;
					}
					positionedKeys.add(insertAt, _keys[i]);
					positionedElements.add(insertAt, element);
				} else {
					unpositioned.add(_keys[i]);
				}
			}
			Object[] ordered = new Object[_count];
			for (Object key : positionedKeys) {
				boolean placed = false;
				// When the requested slot is taken, the item moves to the next free slot. With
				// three items all asking for 0, they land in 0, 1, 2. Only items that find no free
				// slot before the end fall back to the unpositioned group.
				for (int position = ((AbstractConfigurationElement)_elements.get(key)).getPosition(); position < _count; position++) {
					if (ordered[position] == null) {
						ordered[position] = key;
						placed = true;
						break;
					}
				}
				if (!placed) {
					unpositioned.add(key);
				}
			}
			// Unpositioned items fill the remaining empty slots from the front, in their current
			// order. For example, with 4 items where one asks for position 0, the other three fill
			// slots 1 to 3 in element order.
			for (Object key : unpositioned) {
				for (int i = 0; i < _count; i++) {
					if (ordered[i] == null) {
						ordered[i] = key;
						break;
					}
				}
			}
			// The array is rebuilt through addKey so that _keys and _count stay consistent. The
			// ordered array holds exactly _count keys, because every key is either placed or falls
			// back to a free slot.
			clear();
			for (Object key : ordered) {
				addKey(key);
			}
		}
	}
}
