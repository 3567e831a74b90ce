package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * ContextMenuInfo defines a context menu instance from the configuration.
 * 
 * This element has the following grammar:
 * &lt;context-menu name=&quot;myContextMenu&quot; model=&quot;myModel&quot;
 *                 layouts=&quot;menuLayout1,menuLayout2&quot; /&gt;
 * 
 * <dt>name - </dt><dd>Name of the context menu.</dd>
 * <dt>model - </dt><dd>Class name of the context menu model.</dd>
 * <dt>layouts - </dt><dd>Comma separated names of the menu layout 
 *                        components associated with this context menu.</dd>
 * 
 */
public class ContextMenuInfo extends AbstractConfigurationElement {

    /**
     * Context menu definition name
     */
    public static final String NODE_CONTEXT_MENU = "context-menu";
    /**
     * Name attribute of the context menu definition.
     */
    public static final String ATT_NAME="name";
    /**
     * Model attribute name, corresponding to the context menu model class.
     */
    public static final String ATT_MENU_MODEL="model";

    /**
     * Menu layouts separator string.
     */
    public static final String LAYOUT_SEPARATOR = ",";
    /**
     * Name of the attributes that should contain comma-separated layouts
     */
    public static final String ATT_MENU_LAYOUTS="layouts";

    
    /**
     * Constructor to set the definition name and parse the nested content.
     */
    public ContextMenuInfo() {
        super();
        this.setNodeName(NODE_CONTEXT_MENU);
        // The "properties" child is parsed as a single nested WebBeanPropertyList, not as a list
        // element.
        this.registerElement("properties", WebBeanPropertyList.class);
    }
    
    /**
     * @param node
     */
    public ContextMenuInfo(Node node) {
        this();
        initFromXML(node);
    }
    
    /**
     * Constructor that takes context menu name
     * @param name  Name assigned to the context menu.
     */
    public ContextMenuInfo(String name)
    {
        // this() sets the node name before the name attribute is assigned.
        this();
        this.setStrAttribute(ATT_NAME, name);
    }
    
    /**
     * Definition name - key attribute
     *
     * @return Context menu name
     */
    public String getName() {
        return this.getStrAttribute(ATT_NAME);
    }
    
    /**
     * Returns class name of the context menu model.
     * @return Model class name
     */
    public String getMenuModel()
    {
        return this.getStrAttribute(ATT_MENU_MODEL);
    }
        
    /**
     * Returns a comma-separated list of menu layouts associated with this 
     * menu.
     * @return Comma-separated list of menu layout names
     */
    public String getMenuLayouts()
    {
        // The value is returned unsplit; callers split it on LAYOUT_SEPARATOR (",").
        return this.getStrAttribute(ATT_MENU_LAYOUTS);
    }
    
    /**
     * Returns the key property name
     */
    protected String getKeyAttribute() {
        return ATT_NAME;
    }
        
}
