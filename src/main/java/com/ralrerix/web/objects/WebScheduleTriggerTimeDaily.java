package com.ralrerix.web.objects;

/**
 * Defines the contents and functionality of a schedule trigger of type Time. A
 * time trigger contains information about a time event including the trigger
 * start-date. It can also contain the following information: trigger time,
 * trigger repeat, time limits, repeat options, and the trigger stop-date.
 */
public interface WebScheduleTriggerTimeDaily extends WebScheduleTriggerTime {

	/***********************************************************************
	 * Retrieves the daily repeat type (every week-day or every N-th day).
	 * <p>
	 * 
	 * @return the daily repeat type stored for this time trigger. Values are
	 *         EnumDSSXMLScheduleTypes.DSS_TIMETRIGGER_DAILY_TYPE_SIMPLE or
	 *         EnumDSSXMLScheduleTypes.DSS_TIMETRIGGER_DAILY_TYPE_EVERYWEEKDAY
	 **********************************************************************/
	public abstract int getDailyType();

	/***********************************************************************
	 * Prerequisite: the triggering Mode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY
	 * EnumDSSXMLScheduleTypes.DSS_TIMETRIGGER_DAILY_TYPE_SIMPLE.
	 * <p>
	 * 
	 * Sets the daily repeat type (every week-day or every N-th day).
	 * <p>
	 * 
	 * 
	 * @param dailyType
	 *            the daily repeat type to be stored.
	 **********************************************************************/
	public abstract void setDailyType(int dailyType);

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY and the daily repeat
	 * option must be "every N-th day".
	 * <p>
	 * 
	 * 
	 * @return value that indicates the daily repeat value (every N-th day).
	 **********************************************************************/
	public abstract int getDailyRepeatValue();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY and the daily repeat
	 * option must be "every N-th day".(dailyType =
	 * DSS_TIMETRIGGER_DAILY_TYPE_SIMPLE)
	 * <p>
	 * 
	 * Sets a value indicating the daily repeat value (every N-th day).
	 * <p>
	 * 
	 * @param dailyRepeatValue
	 *            value that indicates the daily repeat value to be stored.
	 **********************************************************************/
	public abstract void setDailyRepeatValue(int dailyRepeatValue);

}
