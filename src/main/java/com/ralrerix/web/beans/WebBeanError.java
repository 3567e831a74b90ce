package com.ralrerix.web.beans;

/**
 * Error information of a web bean.
 */

public interface WebBeanError {

	/**
	 * 
	 * @return Error code
	 */
	public abstract int getErrorCode();

	/**
	 * 
	 * @return Error message
	 */
	public abstract String getErrorMessage();

	/**
	 * The throwable this error was built from, or null if there is none.
	 */
	public abstract Throwable getCause();

}
