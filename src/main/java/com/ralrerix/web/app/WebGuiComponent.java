package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * A class to model a bean component for GUI display purposes
 * 
 */
public class WebGuiComponent extends AbstractConfigurationElement {
	
	public static final String NODE_WEB_COMPONENT = "web-component";
	

	// XML Nodes
	private static final String NODE_PROPERTIES="properties";
	
	//XML attributes
	public static final String ATT_NAME = "name"; 

	public static final String ATT_BASE_BEAN = "base-bean"; 

	public static final String ATT_STYLE_NAME = "style-name"; 

	public static final String ATT_STYLE_TYPE =  "style-type"; 

	public static final String ATT_STATUS = "status"; 

	public static final String ATT_IS_CONTAINER = "is-container";

	public static final String ATT_FEATURE = "feature-id"; 

	public static final String ATT_TYPE = "type"; 

	public static final String ATT_SUBTYPE = "subtype"; 

	public static final String ATT_CLASS = "class"; 
	

	
	/**
	 * Constructor
	 */
	public WebGuiComponent() {
		super();
		// set node name
		setNodeName(NODE_WEB_COMPONENT);
		// element definition
		registerElement(NODE_PROPERTIES,WebBeanPropertyList.class);
		// Events are kept as a list of children under the element name "event", beside the single
		// properties child.
		registerElementList("event", ShortcutEvent.class);
	}
	
	protected String getKeyAttribute() {
		return ATT_NAME;
	}
	

	/**
	 * A status of -1 marks a component whose status was never set; is-container defaults to the
	 * text "false".
	 */
	protected void initDefaultAttributes(){
		//initialize the attributes with default values
		setIntAttribute(ATT_STATUS, -1);
		setStrAttribute(ATT_IS_CONTAINER, "false");
	}
	

	/**
	 * Creates a new WebGuiComponent shell that has only its name.
	 * 
	 * @param name
	 *          The id of this bean component
	 */
	public WebGuiComponent(String name) {
		this();
		setStrAttribute(ATT_NAME, name);
	}

	/**
	 * Creates a new instance of WebGuiComponent with information from the xml node.
	 * 
	 * @param node
	 */
	public WebGuiComponent(Node node) {
		// Unlike the list classes, a null node is passed on to initFromXML unchecked.
		this();
		//from XML
		initFromXML(node);
	}

	/**
	 * Sets the name of this component
	 * 
	 * @param name
	 *          The id for this component
	 */
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

	/**
	 * Returns the name of this component
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	/**
	 * Sets the base bean name for this component.
	 * 
	 * @param baseBean
	 *            The name of the base bean.
	 */
	public void setBaseBean(String baseBean) {
		setStrAttribute(ATT_BASE_BEAN, baseBean);
	}

	/**
	 * Returns the base bean name for this component.
	 * 
	 * @return The name of the base bean.
	 */
	public String getBaseBean() {
		return getStrAttribute(ATT_BASE_BEAN);
	}

	/**
	 * Sets the default style name for this component
	 * 
	 * @param defStyle
	 *          The name of default style
	 */
	public void setStyleName(String defStyle) {
		setStrAttribute(ATT_STYLE_NAME, defStyle);
	}

	/**
	 * Returns the default style name for this component
	 */
	public String getStyleName() {
		return getStrAttribute(ATT_STYLE_NAME);
	}

	/**
	 * Sets the default style type for this component
	 * 
	 * @param defType
	 */
	public void setStyleType(String defType) {
		setStrAttribute(ATT_STYLE_TYPE, defType);
	}

	/**
	 * Returns the default style type
	 */
	public String getStyleType() {
		return getStrAttribute(ATT_STYLE_TYPE);
	}

	/**
	 * Sets the type for this component
	 * 
	 * @param type
	 *          The new type name
	 */
	public void setType(String type) {
		setStrAttribute(ATT_TYPE, type);
	}

	/**
	 * Returns the type for this component.
	 */
	public String getType() {
		return getStrAttribute(ATT_TYPE);
	}

	/**
	 * Sets the subtype for this component.
	 * 
	 * @param subtype
	 *          The new subtype.
	 */
	public void setSubtype(String subtype) {
		setStrAttribute(ATT_SUBTYPE, subtype);
	}

	/**
	 * Returns the subtype for this component.
	 * 
	 * @return The subtype.
	 */
	public String getSubtype() {
		return getStrAttribute(ATT_SUBTYPE);
	}

	/**
	 * Sets the class name for this component.
	 * 
	 * @param className
	 *          The new fully-qualified classname of this component.
	 */
	public void setClassName(String className) {
		setStrAttribute(ATT_CLASS, className);
	}

	/**
	 * Returns the fully-qualified classname for this component.
	 * 
	 * @return String The fully-qualified classname of this component.
	 */
	public String getClassName() {
		return getStrAttribute(ATT_CLASS);
	}

	/**
	 * Checks the current status of this object.
	 * 
	 * @return The status value.
	 */
	public int getStatus() {
		return getIntAttribute(ATT_STATUS);
	}

	/**
	 * Sets the call status for this object.
	 * 
	 * @param status
	 *          The new status value to give this object.
	 */
	public void setStatus(int status) {
		setIntAttribute(ATT_STATUS, status);
	}

	/**
	 * Sets whether or not this component is generally used as a container for other components.
	 * 
	 * @param isContainer
	 *          String Should ONLY be "true" or "false".
	 */
	public void setIsContainer(final String isContainer) {
		setStrAttribute(ATT_IS_CONTAINER, isContainer);
	}

	/**
	 * Returns the current setting of this component's ability to contain other components.
	 * 
	 * @return The current setting
	 */
	public String getIsContainer() {
		return getStrAttribute(ATT_IS_CONTAINER);
	}

	/**
	 * Sets name for the feature that needs to be loaded for the bean.
	 * 
	 * @param feature
	 *          The feature id.
	 */
	public void setFeature(String feature) {
		setStrAttribute(ATT_FEATURE, feature);
	}

	/**
	 * Returns the name for the feature that needs to be loaded for the bean.
	 * 
	 * @return String The feature that needs to be loaded.
	 */
	public String getFeature() {
		return getStrAttribute(ATT_FEATURE);
	}

	/**
	 * Get list of events defined for this bean
	 * 
	 * @return HashList The list of ShortcutEvent objects.
	 */
	public HashList getEvents() {
		return getEventList().getElements();
	}

	/**
	 * Get list of events defined for this bean
	 * 
	 * @return FilteredList of ShortcutEvent objects.
	 */
	public FilteredList getEventList() {
		return getList("event");
	}

	/**
	 * Adds an event to the list.
	 * 
	 * @param event
	 *          The event to add.
	 */
	public void addEvent(final ShortcutEvent event) {
		if(event==null)
			return;
		// Events without their own key get a generated one, so unkeyed events do not overwrite
		// each other.
		setElement(event.getKey()==null?getNextKey():event.getKey(),event);
	}

	/**
	 * Clears all events from this bean.
	 */
	public void clearEvents() {
		HashList children = getElements();
		if(children==null)
			return;
		// Deleting while walking forward by index can skip the element that follows a deleted one,
		// if deletion shifts later children down.
		for (int i = 0; i < children.size(); i++) {
			AbstractConfigurationElement elem = (AbstractConfigurationElement)children.get(i);
			if ("event".equals(elem.getNodeName()))
				delete(elem.getKey());
		}
	}

	/**
	 * Gets the list of component properties.
	 * 
	 * @return WebBeanPropertyList All the properties of this component.
	 */
	public WebBeanPropertyList getPropertyList() {
		return (WebBeanPropertyList)getElement(NODE_PROPERTIES);
	}

	
}
