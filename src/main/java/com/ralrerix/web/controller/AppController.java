package com.ralrerix.web.controller;

import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.platform.ContainerServices;

public interface AppController {
	
	/**
	 * Called once with the container before any request is processed.
	 */
	public void initializeApp(ContainerServices cs);
	
	// package implementation of RequestState interface
	public RequestState newRequestState();

	/**
	 * Returns whether the request was handled; the RequestState carries state across the
	 * processing steps.
	 */
	public boolean processRequest(RequestState rs);

	/**
	 * Invoked when an error occurs after a redirect has already been issued.
	 */
	public void errorAfterRedirect(RequestState rs, Exception e);

	// marks the full path to the page to display
	public String getPage(RequestState rs);
	
    // marks the base path to the web app
    public String getBaseURL(ContainerServices cs);
	
	/**
	 * Called at the creation of a session to instantiate an object 
	 * that will validate external SSO requests.
	 * In general, returns the output of ExternalSecurity.newInstance(),
	 * or null.
	 * Developers will only need to override this method
	 * if they have their own implementation of ExternalSecurity.
	 * 
	 * Note: 
	 * use ExternalSecurity.newInstance() to get default object.
	 */
	public ExternalSecurity newExternalSecurity();
	
	/**
	 * Shut down the application. The webapp developer must 
	 * manually shut down all application components Before terminating
	 * the application.
	 *
	 */
	public void terminateApp();	
}
