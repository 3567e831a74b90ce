package com.ralrerix.web.objects;

/**
 * Holds triggering information for one or more schedules. It contains the trigger type, trigger start date, and 
 * trigger stop date. It also holds additional information depending on the trigger type:
 * <ul>
 * <li>Daily - the repeat value (every N hours or every N minutes) and repeat
 * value indicator.</li>
 * <li>Weekly - weekly repeat value (every N weeks), the days of the week to
 * trigger, and the trigger time of the day.</li>
 * <li>Monthly - monthly repeat value (every N months) and monthly repeat type
 * (daily/weekly) and relevant information about the monthly repeat type.</li>
 * </ul>
 * Note:To add a trigger, use the <i>setTo</i> methods of the relevant trigger
 * type.
 */
public interface WebScheduleTrigger  extends WebObjectInfo{
	

	/***********************************************************************
	 * Returns the type of schedule trigger.
	 * 
	 * @return Trigger Type.
	 **********************************************************************/
	public abstract int getTriggerType();

	/***********************************************************************
	 * Returns the start date of the schedule trigger. For more information
	 * about how to get specific information about a trigger type, see
	 * WebScheduleTriggerEvent or WebScheduleTriggerTime.
	 * 
	 * @return start-date string.
	 **********************************************************************/
	public abstract String getStartDate();

	/***********************************************************************
	 * Sets the start date of the schedule trigger. <b>Note:</b>The date must be
	 * between the minimum and maximum dates allowed by the Intelligence Server.
	 * 
	 * @param startDate
	 *            String representing the date in the format of:
	 *            <i>mm/dd/yyyy </i>.
	 **********************************************************************/
	public abstract void setStartDate(String startDate);

	/***********************************************************************
	 * Returns the stop date of the schedule trigger. For more information
	 * about how to get specific information about a trigger type, see
	 * WebScheduleTriggerEvent or WebScheduleTriggerTime.
	 * 
	 * @return String representing the stop-date string.
	 **********************************************************************/
	public abstract String getStopDate();

	/***********************************************************************
	 * Indicates whether a stop date is defined. This enables you to check for
	 * its existence before calling getStopDate to retrieve it 
	 * for a schedule trigger.
	 * 
	 * @return boolean expression that indicates whether a stop date is defined.
	 **********************************************************************/
	public abstract boolean isStopDateSet();

	/***********************************************************************
	 * Sets the stop date of the scheduled trigger. <b>Note:</b>The date must be
	 * between the minimum and maximum dates allowed by the Intelligence Server.
	 * 
	 * @param stopDate
	 *            String representing the date in the format of:
	 *            <i>mm/dd/yyyy </i>.
	 **********************************************************************/
	public abstract void setStopDate(String stopDate);

	/**
	 * Each setTo method switches the trigger to that type and returns a view typed for it; use the
	 * returned object to set type-specific fields.
	 */
	public abstract WebScheduleTriggerTimeDaily setToDaily();

	public abstract WebScheduleTriggerTimeWeekly setToWeekly();

	public abstract WebScheduleTriggerTimeMonthly setToMonthly();

	/**
	 * Yearly has a setter here but no typed interface for its fields among these files.
	 */
	public abstract WebScheduleTriggerTimeYearly setToYearly();

	/***********************************************************************
	 * Prerequisite: None
	 * <p>
	 * 
	 * This Method adds an Event schedule trigger.
	 * Once an event trigger has been added to a schedule definition,
	 * its triggering parameters can be defined, such as the event
	 * that triggers the schedule.
	 **********************************************************************/

	public abstract WebScheduleTriggerEvent setToEvent();

}
