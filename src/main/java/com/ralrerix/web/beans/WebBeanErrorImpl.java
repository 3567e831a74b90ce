/*
 * Holds the error code, message and cause reported for a web bean. Constructors that take no
 * Throwable default the code to 0 and leave the message or cause null.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;

class WebBeanErrorImpl implements WebBeanError {
	private int _errCode;
	private String _errMsg;
	private Throwable _cause;

	WebBeanErrorImpl() {
		this(0, null);
	}

	WebBeanErrorImpl(int errCode) {
		this(errCode, null);
	}

	WebBeanErrorImpl(String errMsg) {
		this(0, errMsg);
	}

	WebBeanErrorImpl(int errCode, String errMsg) {
		_errCode = errCode;
		_errMsg = errMsg;
	}

	WebBeanErrorImpl(Throwable reason) {
		_errCode = 0;
		_errMsg = reason.getMessage();
        _cause = reason;

		// Only an MSTRCheckedException supplies a code, so any other Throwable keeps code 0 while
		// still recording its message and cause.
		if (reason instanceof MSTRCheckedException) {
	        _errCode = ((MSTRCheckedException) reason).getErrorCode();
		}
	}
	
	public int getErrorCode() {
		return _errCode;
	}

	public String getErrorMessage() {
		return _errMsg;
	}

	public Throwable getCause() {
	    return _cause;
	}
}
