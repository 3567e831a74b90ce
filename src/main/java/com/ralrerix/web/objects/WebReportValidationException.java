package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * Thrown when the server rejects a report manipulation; carries the server's error description
 * and code.
 */
public class WebReportValidationException extends MSTRCheckedException {

	/**
	 * @param message the server's error description.
	 * @param errorCode the server's error code.
	 */
	public WebReportValidationException(String message, int errorCode) {
		super(message, errorCode);
	}
}
