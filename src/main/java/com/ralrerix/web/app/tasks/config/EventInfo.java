package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Represents the metadata information for a configured
 * bean task event. Contains specific information such
 * as the event name, and a list of all the associated
 * argument infos with with an event.
 */
public class EventInfo extends AbstractConfigurationElementList
{
public static final String NODE_EVENTINFO = "eventInfo";
private static final String ATT_EVENT_ID = "eventID";   

/**
 * Constructs a new <code>EventInfo</code> object.
 */
public EventInfo() {
	super();
	setNodeName(NODE_EVENTINFO);
 
    registerElementInList(ArgumentInfo.NODE_ARGUMENT, ArgumentInfo.class);
}

/**
 * Constructs a new <code>EventInfo</code> object with
 * the given event ID.
 * 
 * @param eventID The event ID.
 */
public EventInfo(String eventID) {
	this();
	setStrAttribute(ATT_EVENT_ID, eventID);
}

/**
 * Returns the event ID.
 * 
 * @return The event ID.
 */
public String getEventID() {
    return getStrAttribute(ATT_EVENT_ID);
}

/**
 * Sets the event ID.
 * 
 * @param eventID Sets the event ID.
 */
public void setEventID(String eventID) {
    setStrAttribute(ATT_EVENT_ID, eventID);
}

/**
 * Returns the event ID as an integer.
 * <p>
 * @return The integer value of the eventID.
 */
public int getEventIDInt() {
    int eventInt = 0;
    
    try {
        // A missing eventID reaches parseInt as null, which also throws NumberFormatException and
        // is reported the same way.
        eventInt = Integer.parseInt(getStrAttribute(ATT_EVENT_ID));
    } catch (NumberFormatException e) {
        throw new IllegalArgumentException("The " +
            "'eventID' eventID must be a valid integer: found " + getStrAttribute(ATT_EVENT_ID));
    }
    
    return eventInt;
}

/**
 * Returns a list of all the <code>ArgumentInfo</code>
 * objects associated with a given event ID.
 * <p>
 * @return The list of <code>ArgumentInfo</code> objects.
 */
public HashList getArgumentInfos() {
    // Returns the live list, so changes made by callers affect this event.
    return getList();
}

/**
 * Adds an <code>ArgumentInfo</code> object to a given event.
 * <p>
 * @param argInfo The <code>ArgumentInfo</code> object to add
 *          to the list of <code>ArgumentInfo</code>
 */
public void addArgumentInfo(ArgumentInfo argInfo) {
    put(argInfo);
}

/**
 * Returns the <code>ArgumentInfo</code> object for the
 * given argument name of in the list of 
 * <code>ArgumentInfo</code> objects associated with
 * the event.
 * <p>
 * @param argumentName The name of the argument.
 * @return The <code>ArygumentInfo</code> object for
 *          the given name.
 */
public ArgumentInfo getArgumentInfo(Object argumentName) {
	return (ArgumentInfo)get(argumentName);
}

/*
 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
 */
protected String getKeyAttribute() {
	// Events are keyed by ID, so adding a second event with the same ID goes to the same key in
	// the parent list.
	return ATT_EVENT_ID;
}

}
