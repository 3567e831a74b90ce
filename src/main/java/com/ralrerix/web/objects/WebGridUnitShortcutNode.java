package com.ralrerix.web.objects;

/**
 * Derived interface for shortcut nodes that help define shortcuts to certain
 * objects in the grid (e.g. report objects). 
 */

public interface WebGridUnitShortcutNode extends WebShortcutNode {
    
    /**
     * Getter method for property nodeKey.
     * 
     * @return String
     */
    
    public String getNodeKey();
    
    /**
     * Setter method for property nodeKey.
     *
     * @param nodeKey a string representing the node key
     *
     */
    public void setNodeKey(String nodeKey);
    
    
    /**
     * In the shown implementation, values passed to setTarget and setFormInfo take precedence over
     * parsed ones, and null is rejected with IllegalArgumentException.
     */
    public WebObjectInfo getTarget();
    
    public void setTarget(WebObjectInfo info) throws IllegalArgumentException;
    
    public WebAttributeForm getFormInfo();
    
    public void setFormInfo(WebAttributeForm info) throws IllegalArgumentException;

}
