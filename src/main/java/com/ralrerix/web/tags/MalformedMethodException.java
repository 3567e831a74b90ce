package com.ralrerix.web.tags;

/**
 * Thrown when a layout names a method that its transform does not have in a form the layout can
 * call, or when that method fails.
 */
public class MalformedMethodException extends Exception {

	public MalformedMethodException(String message) {
		super(message);
	}

	public MalformedMethodException(String message, Throwable cause) {
		super(message, cause);
	}
}
