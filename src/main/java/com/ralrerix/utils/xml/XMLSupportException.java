/*
 * Checked exception for XML support code. Each constructor passes its arguments unchanged to the
 * matching MSTRCheckedException constructor, so callers must catch or declare it.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public class XMLSupportException extends MSTRCheckedException {

	public XMLSupportException(LocalizableMessage localizableMessage) {
		super(localizableMessage);
	}

	public XMLSupportException(LocalizableMessage localizableMessage, Throwable runtime) {
		super(localizableMessage, runtime);
	}

	public XMLSupportException(int messageIndex, Object[] argstr, Locale locale) {
		super(messageIndex,argstr,locale);
	}
	
	public XMLSupportException(int messageIndex, Object[] argstr, Throwable runtime,Locale locale) {
		super(messageIndex, argstr,runtime,locale);
	}	

	/**
	 * Relies on the implicit superclass no-argument constructor, so no message or cause is set
	 * here.
	 */
	public XMLSupportException() {
		
	}
	
	public XMLSupportException(String msg) {
		super(msg);
	}

	public XMLSupportException(Throwable runtime) {
		super(runtime);
	}
}
