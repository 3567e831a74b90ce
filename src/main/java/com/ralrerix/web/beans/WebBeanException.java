/*
 * Checked exception raised by web beans. All but one constructor pass their arguments straight to
 * the MSTRCheckedException superclass, which holds the code, message, localized text and nested
 * cause.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public class WebBeanException extends MSTRCheckedException {

	public WebBeanException(LocalizableMessage msg) {
		super(msg);
	}

	public WebBeanException(LocalizableMessage msg, Throwable nested) {
		super(msg, nested);
	}

	public WebBeanException(int errID, Object[] params, Locale localizer) {
		super(errID, params, localizer);
	}

	public WebBeanException(int errID, Object[] params, Throwable nestedException, Locale localizer) {
		super(errID, params, nestedException, localizer);
	}

	public WebBeanException() {
		super();
	}

	public WebBeanException(int errCode) {
		super(errCode);
	}

	public WebBeanException(String errMsg) {
		super(errMsg);
	}

	public WebBeanException(String errMsg, int errCode) {
		super(errMsg, errCode);
	}

	public WebBeanException(String errMsg, int errCode, Throwable nestedException) {
		super(errMsg, errCode, nestedException);
	}

	public WebBeanException(Throwable e) {
		super(e);
	}

	/**
	 * Derives the error code from the nested exception, passed with the given message. An
	 * MSTRCheckedException with code 42 yields 42, and any other Throwable, including null, yields
	 * 0.
	 */
	public WebBeanException(String errMsg, Throwable e) {
		super(errMsg, (e instanceof MSTRCheckedException) ? ((MSTRCheckedException) e)
				.getErrorCode() : 0, e);
	}
}
