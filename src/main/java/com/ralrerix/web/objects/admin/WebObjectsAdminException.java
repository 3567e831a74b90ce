/*
 * Checked exception that ObjectLockSourceImpl uses to wrap lower-level failures. Each constructor
 * passes its arguments unchanged to the matching MSTRCheckedException constructor, whether the
 * exception is built from a localizable message, an error ID with arguments and locale, plain text
 * or a wrapped cause.
 */
package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public final class WebObjectsAdminException extends MSTRCheckedException {

	public WebObjectsAdminException(LocalizableMessage msg) {
		super(msg);
	}

	public WebObjectsAdminException(LocalizableMessage msg, Throwable cause) {
		super(msg, cause);
	}

	public WebObjectsAdminException(int errorID, Object[] args, Locale loc) {
		super(errorID, args, loc);
	}

	public WebObjectsAdminException(int errorID, Object[] args, Throwable cause, Locale loc) {
		super(errorID, args, cause, loc);
	}

	public WebObjectsAdminException() {
		super();
	}

	public WebObjectsAdminException(String msg) {
		super(msg);
	}

	public WebObjectsAdminException(Throwable cause) {
		super(cause);
	}

	public WebObjectsAdminException(int errID) {
		super(errID);
	}

	public WebObjectsAdminException(String msg, int errID) {
		super(msg, errID);
	}

}
