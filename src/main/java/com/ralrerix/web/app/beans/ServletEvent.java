package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.GenericWebEvent;

/**
 * An event sent to the servlet web component through the request; the request's
 * {@link #URL_EVENT_ORDER_NAME} parameter lists the events in the order they run.
 */
public class ServletEvent extends GenericWebEvent {

	public ServletEvent(int id, String name) {
		super(id, name);
	}
}
