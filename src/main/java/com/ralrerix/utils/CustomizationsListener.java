package com.ralrerix.utils;

import java.util.EventListener;

/**
 * Interface used to track changes to the Customizations list. 
 */
public interface CustomizationsListener
        extends EventListener
{
    
    /**
     * Performs action when the Customizations list is changed. 
     */
    public void customizationsListChanged();

}
