package com.ralrerix.web.app;

/*
 * This Exception indicates that a handler to this event is requested by a Component
 *  to properly create a Session
 */
public class RedirectCreateHttpSessionException extends RuntimeException {

	/**
	 * Signals that the handler must create an HTTP session first.
	 */
	private static final long serialVersionUID = 1L;

}
