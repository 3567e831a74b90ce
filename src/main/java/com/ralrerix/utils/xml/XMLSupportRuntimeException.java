/*
 * Unchecked counterpart of XMLSupportException with the same seven constructors. Each one forwards
 * its arguments unchanged to MSTRUncheckedException, so it can be thrown without a throws clause.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Locale;

public class XMLSupportRuntimeException extends MSTRUncheckedException {

	public XMLSupportRuntimeException(LocalizableMessage localizableMessage) {
		super(localizableMessage);
	}

	public XMLSupportRuntimeException(LocalizableMessage localizableMessage, Throwable runtime) {
		super(localizableMessage, runtime);
	}

	public XMLSupportRuntimeException(int messageIndex, Object[] argstr, Locale locale) {
		super(messageIndex,argstr,locale);
	}
	
	/**
	 * The cause comes before the locale here, in the same order the superclass call receives them.
	 */
	public XMLSupportRuntimeException(int messageIndex, Object[] argstr, Throwable runtime,Locale locale) {
		super(messageIndex, argstr,runtime,locale);
	}	

	/**
	 * Calls the implicit superclass no-argument constructor, and nothing is passed up.
	 */
	public XMLSupportRuntimeException() {
		
	}
	
	public XMLSupportRuntimeException(String msg) {
		super(msg);
	}

	public XMLSupportRuntimeException(Throwable runtime) {
		super(runtime);
	}
}
