package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompts;

/**
 * A source of prompts.
 */
class PromptsSourceImpl
	implements PromptsSource {
//---------------------- Begin Data Members ------------------------
	int promptType;
	/**
	 * Set only from outside through setLoaded; the constructor starts it as false.
	 */
	boolean loaded;
	WebPrompts webPrompts;
	/**
	 * Starts false; only setReadOnly changes it, and no getter is shown.
	 */
	boolean readOnly;
//---------------------- End Data Members --------------------------
	
private static final String CLASSNAME = PromptsSourceImpl.class.getName();

	/**
	 * Holds no prompts until webPrompts is assigned, and getWebPrompts always throws.
	 */
	PromptsSourceImpl(int type) {
		promptType = type;
		loaded = false;
		webPrompts = null;
		readOnly = false;
	}
	
	/**
	 * Type of the prompts source
	 */
	public int getType() {
		final String METHODNAME = "getType";
		int returnVal = promptType;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 String.valueOf(returnVal) );
		}
		return returnVal;
	}
	
	/**
	 * Not implemented; always throws an UnsupportedOperationException.
	 */
	public WebPrompts getWebPrompts()
		throws WebObjectsException {
		throw new UnsupportedOperationException("Method getWebPrompts not implemented");
	}
	
	/**
	 * Sets the loaded boolean to be the given value
	 */
	void setLoaded(boolean value) {
		loaded = value;
	}
	
	/**
	 * Returns loaded
	 */
	boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Sets the read only boolean to be the given value
	 */
	void setReadOnly(boolean value) {
		readOnly = value;
	}
}
