package com.ralrerix.web.controller;

import com.ralrerix.web.platform.ContainerServices;

/**
 * Interface for tracking the housekeeping values created for processing the
 * request. It provides methods for getting data about what the request from the
 * user.
 *
 */
public interface RequestState {

	/**
	 * Holds the most recent container services for the request.
	 */
	public ContainerServices getContainerServices();
	
	public void setContainerServices(ContainerServices cs);
	
	/**
	 * If the request is completely handled by the controller, the
	 * RequestType::processRequest() method can set this flag to true so the
	 * high-level controller does not generate any further GUI.
	 * Example: An XMLController method to return DSSXML to the browser.
	 */
	public boolean requestIsComplete();    	
} // interface RequestState
