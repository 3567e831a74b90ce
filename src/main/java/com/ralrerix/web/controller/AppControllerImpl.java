package com.ralrerix.web.controller;

import com.ralrerix.web.platform.ThreadRegistry;

/**
 * While a developer can implement AppController directly, he/she will
 * generally want to use this abstract class.
 * 
 */
public abstract class AppControllerImpl implements AppController {
	/**
	 * Stops every thread registered in the shared ThreadRegistry; subclasses overriding this
	 * should still call it.
	 */
	public void terminateApp() {
		ThreadRegistry.getInstance().terminate();
	} // terminateApp
	
} // class AppControllerImpl
