/*
 * Checked exception for failed monitor manipulations. Besides the message, error code, locale and
 * cause forms passed straight to MSTRCheckedException, it carries a list of individual failures.
 * Package code fills that list through addFailures before throwing, and callers read the entries
 * through getFailures.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MonitorManipulationException extends MSTRCheckedException {

	/**
	 * Starts empty for every constructor; entries only accumulate and are never removed.
	 */
	private ArrayList failures = new ArrayList();

	


	public MonitorManipulationException(LocalizableMessage message) {
		super(message);
	}

	public MonitorManipulationException(LocalizableMessage message, Throwable cause) {
		super(message, cause);
	}

	public MonitorManipulationException(int errorCode, Object[] params, Locale locale) {
		super(errorCode, params, locale);
	}

	public MonitorManipulationException(int errorCode, Object[] params, Throwable cause,
			Locale locale) {
		super(errorCode, params, cause, locale);
	}

	public MonitorManipulationException() {
		super();
	}

	public MonitorManipulationException(String message) {
		super(message);
	}

	public MonitorManipulationException(int errorCode) {
		super(errorCode);
	}

	public MonitorManipulationException(String message, int errorCode) {
		super(message, errorCode);
	}

	public MonitorManipulationException(String message, int errorCode, Throwable cause) {
		super(message, errorCode, cause);
	}

	public MonitorManipulationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Appends in the given order; repeated calls add to the earlier entries.
	 */
	void addFailures(List failures) {
	  this.failures.addAll(failures);
	}

	/**
	 * Returns a new array on each call, empty when no failures were added; an element that is not
	 * a MonitorManipulationFailure makes toArray throw ArrayStoreException.
	 */
	public MonitorManipulationFailure[] getFailures() {
	  MonitorManipulationFailure[] fails = new MonitorManipulationFailure[this.failures.size()];
	  this.failures.toArray(fails);
	  return fails;
	}
}
