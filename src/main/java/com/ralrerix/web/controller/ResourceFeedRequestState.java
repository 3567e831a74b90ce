package com.ralrerix.web.controller;

import com.ralrerix.web.platform.ContainerServices;

/**
 * Request state for ResourceFeedController
 * 
 */
public class ResourceFeedRequestState implements RequestState
{
    private ContainerServices cs;
    /**
     * This is false until processRequest's finally block sets it.
     */
    private boolean requestComplete;
    
    /**
     * Return the Container Services for this page.
     * 
     * This returns null until setContainerServices() is called.
     *
     * @return ContainerServices
     */    
    public ContainerServices getContainerServices()
    {
        return cs;
    }
    
    /**
     * Sets the current Container Services
     *
     * @param cs - ContainerServices
     */    
    public void setContainerServices(ContainerServices cs)
    {
        this.cs = cs;
    }

    public void setRequestComplete(boolean requestComplete) {
    	this.requestComplete = requestComplete;
	}
    
    /**
     * Returns if the request has been processed.
     */
    @Override
    public boolean requestIsComplete()
    {
    	return requestComplete;
    }
    
}
