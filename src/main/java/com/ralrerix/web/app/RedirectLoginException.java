package com.ralrerix.web.app;

/*
 * This Exception indicates that a handler to this event is requested by a Component
 *  to properly Log in
 */
public class RedirectLoginException extends RuntimeException {

	/**
	 * Signals that the handler must perform a login first.
	 */
	private static final long serialVersionUID = 1L;

}
