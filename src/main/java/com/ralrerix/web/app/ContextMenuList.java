package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *  Context menu list
 */
public class ContextMenuList extends AbstractConfigurationElementList {

    public static final String NODE_CM_LIST = "context-menu-list";
    
    public ContextMenuList() {
        super();
        this.setNodeName(NODE_CM_LIST);
        this.registerElementInList(ContextMenuInfo.NODE_CONTEXT_MENU, ContextMenuInfo.class);
    }
    
    /**
     * @param node
     */
    public ContextMenuList(Node node) {
        this();
        initFromXML(node);
    }
    
    /**
     * @param document
     */
    public ContextMenuList(Document document) {
        this();
        // A null document yields an empty list.
        if (document != null) initFromXML(document.getDocumentElement());
    }
    
    /**
     * Return the context menu object by name.
     * @param name  Menu name
     * @return context menu info
     */
    public ContextMenuInfo getContextMenu(String name)
    {
        // Lookup is by the context menu name, which is the key attribute of ContextMenuInfo.
        return (ContextMenuInfo) getElement(name);
    }
    
}
