package com.ralrerix.web.objects;

/**
 * A node whose expression refers to a single attribute form, with the attribute giving its
 * context.
 */
public interface WebFormShortcutNode extends WebNode{
   
    /**
     *  This sets the attribute used to provide context for the form (mandatory) 
     */
    
    void  setAttributeInfo(WebAttribute attribute) throws IllegalArgumentException;     
    
    /**
     * This returns the context attribute for the form
     */
    WebAttribute  getAttributeInfo();     
    

    /**
     * This sets the form of the node in the axis expression. This is the shortcut itself
     * @param form The form the WebFormShortcutNode refers to
     * @exception IllegalArgumentException If the form is null
     */
    void  setFormInfo(WebAttributeForm form) throws IllegalArgumentException;     
    
    /**
     * This returns the form of the node in the axis expression. This is the shortcut itself
     * @return form The form of the WebFormShortcutNode 
     */
    WebAttributeForm  getFormInfo(); 
    
}
