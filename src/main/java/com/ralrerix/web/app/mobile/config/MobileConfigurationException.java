package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

/**
 * A checked exception for configuration failures, usually wrapping an underlying parse or I/O
 * error.
 */
public class MobileConfigurationException extends MSTRCheckedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with the given message.
	 * 
	 * @param message
	 */
	public MobileConfigurationException(String message) {
		super(message);
	}

	/**
	 * Creates the exception with the given message and error code.
	 * 
	 * @param message
	 * @param errorCode
	 *            The error code.
	 */
	public MobileConfigurationException(String message, int errorCode) {
		super(message, errorCode);
	}

	/**
	 * Creates the exception wrapping the given cause.
	 * 
	 * @param throwable
	 */
	public MobileConfigurationException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Creates the exception with the given message and cause; the error code is 0.
	 * 
	 * @param message
	 * @param throwable
	 */
	public MobileConfigurationException(String message, Throwable throwable) {
		// The superclass takes an error code with a cause, so 0 is passed when none applies.
		super(message, 0, throwable);
	}

	/**
	 * Localizable exception constructor.
	 * 
	 * @param localizableMessage
	 */
	public MobileConfigurationException(LocalizableMessage localizableMessage) {
		super(localizableMessage);
	}

}
