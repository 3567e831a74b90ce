package com.ralrerix.utils.xml;

import com.ralrerix.utils.MSTRUncheckedException;

/**
 * Exception thrown by XMLBuilder class
 */
public class XMLBuilderException extends MSTRUncheckedException {
	/**
	 * Constructs XMLBuilderException instance
	 * @param message - description string
	 */
	public XMLBuilderException( String message ) {
		// Unchecked, so builder calls need no throws clause or catch at the call site.
		super( message );
	}
}
