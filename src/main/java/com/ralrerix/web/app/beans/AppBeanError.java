package com.ralrerix.web.app.beans;

import java.util.Locale;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.WebBeanError;

/**
 * An error shown by an application page: a code, a message and the exception behind them.
 * Errors built from a product exception carry its code and the message in the locale of the
 * request.
 */
public class AppBeanError implements WebBeanError {

	private final int _errorCode;
	private final String _errorMessage;
	private final Throwable _cause;

	public AppBeanError(int errorCode, String errorMessage) {
		_errorCode = errorCode;
		_errorMessage = errorMessage;
		_cause = null;
	}

	public AppBeanError(int errorCode, Throwable cause) {
		_errorCode = errorCode;
		_errorMessage = (cause != null) ? cause.getMessage() : null;
		_cause = cause;
	}

	public AppBeanError(Exception cause) {
		this(0, cause);
	}

	public AppBeanError(MSTRCheckedException cause, AppContext context, PageComponent page) {
		_errorCode = cause.getErrorCode();
		_errorMessage = cause.getMessage(getLocale(context));
		_cause = cause;
	}

	public AppBeanError(MSTRUncheckedException cause, AppContext context, PageComponent page) {
		_errorCode = cause.getErrorCode();
		_errorMessage = cause.getMessage(getLocale(context));
		_cause = cause;
	}

	private static Locale getLocale(AppContext context) {
		Messages messages = (context != null) ? context.getMessages() : null;
		Locale locale = (messages != null) ? messages.getLocale() : null;
		return (locale != null) ? locale : Locale.getDefault();
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public Throwable getCause() {
		return _cause;
	}
}
