package com.ralrerix.web.objects;

/**
 * Defines the contents and functionality of a schedule trigger of type Time. A
 * time trigger contains information about a time event including the trigger
 * start-date. It can also contain the following information: trigger time,
 * trigger repeat, time limits, repeat options, and the trigger stop-date.
 */
public interface WebScheduleTriggerTimeMonthly extends WebScheduleTriggerTime {

	/**
	 * Week offsets run 1 to 4 in order; lastWeek is 5 and means the final week of the month even
	 * in months with only four weeks touching it. Use with setWeekOffset together with a day of
	 * week.
	 */
	public static final int firstWeek = 1;

	public static final int secondWeek = 2;

	public static final int thirdWeek = 3;

	public static final int fourthWeek = 4;

	public static final int lastWeek = 5;

	/***********************************************************************
	 * Retrieves the monthly repeat value. Returns the <i>N-th</i> month when
	 * the schedule job should be triggered.
	 * <p>
	 * 
	 * @return value that indicates the value of a monthly repetition option.
	 **********************************************************************/
	public abstract int getMonthlyRepeatValue();

	/***********************************************************************
	 * Sets the monthly repeat value (every N months).
	 * 
	 * @param monthlyRepeatValue
	 *            value that indicates the monthly repeat value.
	 **********************************************************************/
	public abstract void setMonthlyRepeatValue(int monthlyRepeatValue);

	/***********************************************************************
	 * Gets the date from the monthly trigger repeat information. This element
	 * defines the number of the day in the month that the schedule job will be
	 * triggered. <b>Note:</b> If the date value is invalid for a specific
	 * month, the closest higher valid date for that month is used (example if
	 * the day is not defined in February, the last day of that month is used).
	 * 
	 * @return triggered date number
	 **********************************************************************/
	public abstract int getDate();

	/***********************************************************************
	 * Sets the date from the monthly trigger repeat information. This element
	 * defines the number of the day in the month that the schedule job will be
	 * triggered. <b>Note:</b> If the date value is invalid for a specific
	 * month, the closest higher valid date for that month is used (example if
	 * the day is not defined in February, the last day of that month is used).
	 * 
	 * @param date
	 *            the trigger date number
	 **********************************************************************/
	public abstract void setDate(int date);

	/***********************************************************************
	 * Gets the week-offset (first week, second week,..) from the monthly
	 * trigger information.
	 * <p>
	 * <b> Note: </b> The <i>Day-Of-Week </i> element is also needed (to pinpoint
	 * a day of the week in a specific <i>week-offset </i>).
	 * <p>
	 * 
	 * @return trigger week-offset value
	 **********************************************************************/

	public abstract int getWeekOffset();

	/***********************************************************************
	 * Sets the week-offset (first week, second week,..) from the monthly
	 * trigger information.
	 * <p>
	 * <b> Note: </b> The <i>Day-Of-Week </i> element is also needed (to pinpoint
	 * a day of the week in a specific <i>week-offset </i>).
	 * <p>
	 * 
	 * @param weekOffset
	 *            the trigger week-offset value
	 **********************************************************************/
	public abstract void setWeekOffset(int weekOffset);

	/***********************************************************************
	 * Gets the day of the week from the monthly trigger information. Values
	 * less than zero indicate that each specific day of the week is occurred. 1
	 * indicates a Sunday, 7 indicates a Saturday.
	 * 
	 * @return trigger day of the week value
	 **********************************************************************/
	public abstract int getDayOfWeek();

	/***********************************************************************
	 * Sets the day of the week from the monthly trigger information. Values
	 * less than zero indicate that each specific day of the week is occurred. 1
	 * indicates a Sunday, 7 indicates a Saturday.
	 * 
	 * @param dayOfWeek
	 *            the trigger day of the week value
	 **********************************************************************/
	public abstract void setDayOfWeek(int dayOfWeek);

	/***********************************************************************
	 * Get the type of Monthly trigger used (based on Type), (Date, or Weekday)
	 * 
	 * @return trigger day type identifier
	 **********************************************************************/
	public abstract int getMonthlyType();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_MONTHLY
	 * <p>
	 * 
	 * Sets the type of Monthly trigger used (based on Type), (Date, or Weekday)
	 * 
	 * @param monthlyType
	 *            the trigger day type identifier
	 **********************************************************************/
	public abstract void setMonthlyType(int monthlyType);

}
