package com.ralrerix.web.objects;

/**
 * The message (history list entry) of a report instance, from which the instance can be
 * populated again without re-executing the report.
 */
public interface WebReportMessage extends WebMessage {

	/**
	 * @return the report instance of this message; it is looked up by message ID when the message
	 *         was not made by an instance.
	 */
	WebReportInstance getReportInstance() throws WebObjectsException;
}
