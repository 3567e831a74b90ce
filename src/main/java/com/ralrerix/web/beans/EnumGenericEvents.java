/*
 * Codes for an event that carries several events at once. The event and the first argument share
 * the value 1024001.
 */
package com.ralrerix.web.beans;

public interface EnumGenericEvents
{
	static final int GENERIC_EVENT_PROCESS_MULTIPLE_EVENTS = 1024001;

	static final int GENERIC_EVENT_ARGUMENT_MULTIPLE_EVENTS = 1024001;
	static final int GENERIC_EVENT_ARGUMENT_MULTIPLE_EVENTS_XML = 1024002;
}
