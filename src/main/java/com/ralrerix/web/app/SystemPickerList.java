package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This <code>AbstractConfigurationElementList</code> represents the system object pickers
 * throughout the application. Each picker is defined as a <code>ShortCutList</code> object. This
 * helps to create a general picker modeled after the system folders picker.
 */
public class SystemPickerList extends AbstractConfigurationElementList {

    private static final String CLASS_NAME = SystemPickerList.class.getName();

    // Dom node "name" for this Element; used in the <code>toXmlDocument</code>.
    public static final String NODE_SYSTEM_PICKERS = "system-pickers";

    /**
     * Constructs a new default <code>SystemPickerList</code> without document
     * and null node.
     */
    public SystemPickerList() {
        super();
        setNodeName(NODE_SYSTEM_PICKERS);
        // Child nodes named shortcut-list become ShortcutList elements, keyed by the list base
        // class.
        registerElementInList("shortcut-list", ShortcutList.class);
    }

    /**
     * Constructs a <code>SystemPickerList</code> by using the specified
     * element representing node in a DOM Document.
     * @param elem the node representing given element
     */
    public SystemPickerList(Node elem) {
        this();
        initFromXML(elem);
    }

    /**
     * Constructs a <code>SystemPickerList</code> by using the specified DOM
     * document object.
     * @param doc the DOM Document holding this <code>SystemPickerList</code>
     */
    public SystemPickerList(Document doc) {
        // A null document leaves an empty list carrying only the node name and registration.
        this();
        if (doc != null) {
            Element elem = doc.getDocumentElement();
            initFromXML(elem);
        }
    }

     /**
     * Gets the <code>ShortcutList</code> associated with the specified picker.
     * 
     * @param pickerKey the picker's key.
     * @return the <code>ShortcutList</code> associated with the specified
     * picker.
     */
    public ShortcutList getPicker(String pickerKey) {
        // Throws ClassCastException if the stored element is not a ShortcutList; an unknown key
        // gives whatever get returns for a missing key.
        return (ShortcutList)get(pickerKey);
    }

}
