package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDisplayUnits;

/**
 * This is the interface to the enhanced prompts bean - some properties are not implemented
 * 
 * 
 */
public interface PromptBean extends WebBean, PromptObject
{
    /**
     * Get the available items display unit object ( XDA/DEI )
     * 
     * This is currently not supported.
     * 
     * @return WebDisplayUnits
     */
    public WebDisplayUnits getAvailableItems();
    
    /**
     * Get the selected items display unit object ( XDA/DEI )
     * 
     * This is currently not supported.
     * 
     * @return WebDisplayUnits
     */
    public WebDisplayUnits getSelectedItems();
    
    /**
     * Return <CODE>true</CODE> if this prompt is an XDA MDX-based prompt.
     * 
     * @return boolean
     */
    public boolean isXDAMDXPrompt();

}
