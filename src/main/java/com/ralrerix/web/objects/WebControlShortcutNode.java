package com.ralrerix.web.objects;

/**
 * The WebControlShortcutNode object is an expression node used for
 * RWControlShortcutNode. It describes a control shortcut node in the report
 * filter.
 */
public interface WebControlShortcutNode extends WebNode {


    /**
     * Replaces the current node key with nodeKey.
     */
    public void setNodeKey(String nodeKey);

    public String getNodeKey();

    /**
     * Replaces the current control key with controlKey.
     */
    public void setControlKey(String controlKey);

    /**
     * The implementation writes the shortcut only when both node key and control key are
     * non-empty.
     */
    public String getControlKey();

}
