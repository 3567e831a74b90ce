package com.ralrerix.web.objects;

/**
 * Defines the contents and functionality of a schedule trigger of type Time. A
 * time trigger contains information about a time event including the trigger
 * start-date. It can also contain the following information: trigger time and
 * trigger repeat, time limits, repeat options, and the trigger stop-date.
 */
public interface WebScheduleTriggerTime extends WebScheduleTrigger {

	/**
	 * Shared sentinel for unset values in this interface.
	 */
	public static final int undefined = -1;

	/**
	 * TypeHour and TypeMinute are values for repeatValueType in enableTriggerRepeat.
	 */
	public static final int TypeHour = 0;

	public static final int TypeMinute = 1;

	/**
	 * TypeDayNumeric and TypeDayOfWeek both reuse 0 and 1, the same as TypeHour and TypeMinute, so
	 * the field being set decides the meaning; do not compare across these pairs.
	 */
	public static final int TypeDayNumeric = 0;

	public static final int TypeDayOfWeek = 1;

	/**
	 * daily through yearly run 1 to 4, matching the setToDaily, setToWeekly, setToMonthly and
	 * setToYearly choices.
	 */
	public static final int daily = 1;

	public static final int weekly = 2;

	public static final int monthly = 3;

	public static final int yearly = 4;

	/***********************************************************************
	 * Prerequisite: None
	 * <p>
	 * 
	 * Indicates whether the trigger contains a trigger repetition definition.
	 * <p>
	 * 
	 * @return the triggerRepeatable flag
	 **********************************************************************/
	public abstract boolean isTriggerRepeatable();

	/***********************************************************************
	 * Sets repeat options for the time trigger.
	 * <p>
	 * The triggerTime & triggerRepeatStart & triggerRepeatStop must have
	 * values within the range of the chosen repeat value type (hour or minute).
	 * <p>
	 * 
	 * 
	 * @param repeatValue
	 *            , describe the desired value of the trigger to be repeated.
	 * @param repeatValueType
	 *            , describe the desired value type (hour or minute) of the
	 *            trigger to be repeated.
	 **********************************************************************/
	public abstract void enableTriggerRepeat(int repeatValue,
											 int repeatValueType);

	/***********************************************************************
	 * Prerequisite:
	 * <p>
	 * repeatValue > 0
	 * <p>
	 * 
	 * Sets repeat options for the time trigger.
	 * <p>
	 * Also, the triggerTime & triggerRepeatStart & triggerRepeatStop must have
	 * values within this range.
	 * <p>
	 * 
	 * 
	 * @param repeatValue
	 *            , describe the desired value of the trigger to be repeated.
	 **********************************************************************/
	public abstract void enableTriggerRepeat(int repeatValue);

	/***********************************************************************
	 * Prerequisite: the definition must contain a TimeTrigger
	 * <p>
	 * 
	 * Removes the repeat options from the time trigger.
	 **********************************************************************/
	public abstract void disableTriggerRepeat();

	/***********************************************************************
	 * Prerequisite: None
	 * <p>
	 * 
	 * Retrieves the triggering time string. This is the time string representing
	 * the time that triggering will start.
	 * <p>
	 * 
	 * @return the triggerTime string stored in this time trigger.
	 **********************************************************************/
	public abstract String getTriggerTime();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be EnumDSSXMLScheduleTypes.Daily
	 * <p>
	 * 
	 * Sets the time string setting to be used for triggering. This time will be
	 * the time that the schedule will start triggering. <b>Note:</b> For daily
	 * schedules, <i>triggerTime</i> is not used, if trigger repeat is
	 * specified. In this case triggerRepeatStart is used instead.
	 * 
	 * @param triggerTime
	 *            the time when triggering starts.
	 **********************************************************************/
	public abstract void setTriggerTime(String triggerTime);

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY
	 * <p>
	 * 
	 * Retrieves the repeat value, that defines the interval that the trigger
	 * will be repeated if repeat options has been defined. In other words, it
	 * describes the desired value of the trigger to be repeated.
	 * <p>
	 * 
	 * @return the repeat value setting stored for this time trigger.
	 **********************************************************************/
	public abstract int getRepeatValue();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY
	 * <p>
	 * 
	 * 
	 * @return the repeat value type setting stored for this time trigger.
	 **********************************************************************/
	public abstract int getRepeatValueType();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY
	 * <p>
	 * 
	 * This time could also be modified using repeat start-stop information. Once
	 * repeat information is saved, getTriggerTime returns the time value as it
	 * is saved in the web server. It is not modified.
	 * <p>
	 * 
	 * @return the next trigger scheduling time
	 **********************************************************************/
	public abstract int getMinutesAfterMidnight();

	/***********************************************************************
	 * Prerequisite: the triggeringMode must be
	 * EnumDSSXMLScheduleTypes.DSS_SCHEDULETYPE_DAILY
	 * <p>
	 * 
	 * This function will set explicit minutes where the trigger will go off in
	 * the day.
	 * <p>
	 * 
	 * @param minutes
	 *            the next trigger scheduling time.
	 **********************************************************************/
	public abstract void setMinutesAfterMidnight(int minutes);

	/***********************************************************************
	 * Prerequisite: the trigger has repeat options
	 * <p>
	 * 
	 * @return the trigger repeat start time.
	 **********************************************************************/
	public abstract int getRepeatStart();

	/***********************************************************************
	 * 
	 * @param repeatStart
	 *            the time setting to be used to identify the time that
	 *            repetition will start on a new day.
	 **********************************************************************/
	public abstract void setRepeatStart(int repeatStart);

	/***********************************************************************
	 * Prerequisite: the trigger has repeat options
	 * <p>
	 * 
	 * 
	 * @return the trigger repeat stop time
	 **********************************************************************/
	public abstract int getRepeatStop();

	/***********************************************************************
	 * 
	 * @param repeatStop
	 *            the time setting to be used to identify the time that
	 *            repetition will stop on a new day.
	 **********************************************************************/
	public abstract void setRepeatStop(int repeatStop);

	/***********************************************************************
	 * 
	 * @return the trigger type of the Trigger.
	 **********************************************************************/
	public abstract int getTriggerSubType();

}
