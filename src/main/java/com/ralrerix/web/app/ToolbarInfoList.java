package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Keyed list of toolbars read from a toolbars node; each entry is a shortcut-list-set.
 */
public class ToolbarInfoList extends AbstractConfigurationElementList {
    
    final private static String CLASS_NAME = "com.ralrerix.web.app.ToolbarInfoList";
    
    public static final String NODE_TOOLBARS = "toolbars";

    public ToolbarInfoList() {
        // The node name and element type must be registered before parsing, so the other
        // constructors chain here.
        setNodeName(NODE_TOOLBARS);

        // register the content configuration elements
        registerElementInList("shortcut-list-set", ShortcutListSet.class);
    }
    
    /**
     * Constructs a ToolbarInfoList object from an XML node.
     * 
     * @param node the node used to construct the ToolbarInfoList
     */
    public ToolbarInfoList(Node node) {
        this();
        // No null check here, unlike the document constructor.
        initFromXML(node);
    }

    public ToolbarInfoList(Document doc) {
        this();

        if (doc != null) {
            // Parsing starts at the root element, so the document root must be the toolbars node.
            initFromXML(doc.getDocumentElement());
        }
    }
    
    /**
     * Gets the ShortcutListSet representing a particular toolbar.
     * 
     * @param name the name of the toolbar to get
     * 
     * @return The ShortcutListSet for the toolbar, or <code>null</code> if the toolbar is not found
     */
    public ShortcutListSet getToolbar(String name) {
        // Lookup is by the entry's key; an unknown name gives null.
        return (ShortcutListSet) get(name);
    }
}
