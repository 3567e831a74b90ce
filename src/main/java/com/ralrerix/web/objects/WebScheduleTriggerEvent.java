package com.ralrerix.web.objects;

/**
 * Defines the contents and functionality of a schedule trigger of 
 * type Event. An event trigger contains information about the event
 * to be used for triggering and also the event trigger start-date and 
 * stop-date.
 */
public interface WebScheduleTriggerEvent extends WebScheduleTrigger {

	
	/***********************************************************************
	 * Prerequisites: Trigger must be of type Event.
	 * <p>
	 * 
	 * Returns a WebScheduleEvent object that contains
	 * the event that has been defined for this trigger.
	 * An event is an object residing on the Intelligence Server
	 * environment.
	 **********************************************************************/




	public abstract WebScheduleEvent getEvent();	

	/***********************************************************************
	 * Prerequisites: The triggeringMode must be of the type EVENT,
	 * the newEvent must not be null.
	 * <p>
	 * 
	 * Sets the contents of the object that defines the event to be assigned to this trigger.
	 **********************************************************************/


	public abstract void setEvent(WebScheduleEvent newEvent);

}
