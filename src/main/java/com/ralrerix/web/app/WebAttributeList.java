package com.ralrerix.web.app;

import org.w3c.dom.Node;

/**
 * Implements a list of WebAttribute objects.
 */

public class WebAttributeList extends WebBeanPropertyList {
    public static final String NODE_PROPERTIES = "attributes";

    /**
     * Constructs an empty WebAttributeList object. 
     * Defines the node and the list of elements
     */
    public WebAttributeList() {
        super();
        // Node name and element type must be in place before parsing, so the node constructor
        // chains here.
        setNodeName( NODE_PROPERTIES );

        // register all the elements
        registerElementInList( WebAttribute.NODE_PROPERTY, WebAttribute.class );
    }

    /**
     * Constructs a AttributeList from an XML node.
     *
     * @param node The XML DOM node used to initialize this AttributeList
     */
    public WebAttributeList( Node node )
    {
        this();
        initFromXML( node );
    }

    /**
     * Static, so it is hidden rather than overridden: a call resolves by the declared class, not
     * the runtime type.
     */
    protected static String getPropertiesNode() {
        return NODE_PROPERTIES;
    }
    
    
    /**
     * Add a attribute to the list.
     * @param name
     * @param value
     */
    public void addWebAttribute(String name, String value)
    {
        WebAttribute attribute = new WebAttribute();
        attribute.setName(name);
        attribute.setValue(value);
        // Entries are keyed, so adding a name already present goes through put under that existing
        // key.
        put(attribute);
    }

}
