/*
 * Bundles several web events into one event whose argument with id 1024001 carries all of them as
 * a nested flat state string. Each event is flattened to its id, its source path and its name and
 * value argument pairs, and the per-event strings are combined into one outer state. getArguments
 * stores that string as an argument before returning the list, while getArgumentValue builds the
 * string again for id 1024001.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateSerializer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class GenericMultipleEvents extends GenericWebEvent implements WebEvents {

	ArrayList events;
	
	public GenericMultipleEvents() {
		super();
		// multiple events action id
		setID(1024001);
		events = new ArrayList();
	}
	
	public void addEvent(WebEvent event) {
		events.add(event);
	}
	
	public List getEvents() {
		return events;
	}
	
	public WebEvent get(int index) {
		return (WebEvent) events.get(index);
	}
	
	public WebEvent remove(int index) {
		return (WebEvent) events.remove(index);
	}
	
	public void clear() {
		events.clear();
	}
	
	/**
	 * The clone gets a new, empty event list instead of the original's events.
	 */
	public Object clone() {
		GenericMultipleEvents cloned = (GenericMultipleEvents)super.clone();
		cloned.events = new ArrayList();
		return cloned;
	}
	
	/**
	 * Uses the event's own source path first, then the source's path plus the event id, and
	 * otherwise an empty string. For example, a source at path a.b with event id 7 gives a.b.7.
	 */
	private String getSourcePath(WebEvent e) {
		String sPath = "";
		if (e.getSourcePath() != null) {
			sPath = e.getSourcePath();
		}
		else if (e.getSource() != null) {
			sPath = e.getSource().getPath() + "." + e.getID();
		}
		return sPath;
	}
	
	private String getMultipleEventsArgValue() {
		String argVal = "";
		Iterator it = getEvents().iterator();
		ArrayList states = new ArrayList();
		while (it.hasNext()) {
			FlatStateSerializer fss = new FlatStateSerializer();
			WebEvent e = (WebEvent) it.next();
			fss.addStr(String.valueOf(e.getID()));
			fss.addStr(getSourcePath(e));
			addEventArguments(fss, e);
			
			states.add(fss.getState());
		}
		
		// With no events the result is an empty string.
		if (states.size() > 0) {
			FlatStateSerializer fss = new FlatStateSerializer();
			fss.addValues(states);
			argVal = fss.getState();
		}
		return argVal;
	}
	
	private void addEventArguments(FlatStateSerializer fss, WebEvent e) {
		for (Enumeration enume = e.getArguments(); enume.hasMoreElements();) {
			WebEvent.Argument arg = (WebEvent.Argument) enume.nextElement();
			
			String name = arg.getName();
			String value = arg.getValue();
			
			// Arguments with a null value are skipped entirely, so names and values stay paired.
			if (value != null) {
				fss.addStr(name);
				fss.addStr(value);
			}
		}
	}
	
	public Enumeration getArguments() {
		if (getEvents().size() > 0) {
			String argVal = getMultipleEventsArgValue();
			if(!StringUtils.isEmpty(argVal))
			{
				setArgumentValue(1024001, argVal);
			}
		}
		else if (super.getArgumentValue(1024001, 0) != null) {
			setArgumentValue(1024001, "");
		}
		return super.getArguments();
	}
	
	public String getArgumentValue(int id, int index) {
		if ((getEvents().size() > 0)
				&& (id == 1024001)) {
			return getMultipleEventsArgValue();
		}
		
		return super.getArgumentValue(id, index);
	}
}
