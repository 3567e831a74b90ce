package com.ralrerix.web.tags;

/**
 * Thrown when a sealed tag (one of a parsed layout) is asked to change.
 */
public class UnmodifiableException extends RuntimeException {

	public UnmodifiableException(String message) {
		super(message);
	}
}
