package com.ralrerix.web.objects;

/**
 * WebScheduleTriggerTimeWeekly is a time trigger that executes on multiple 
 * days of each week when the time in a callback condition matches specific 
 * execution times set for each day of the week.
 * <p />
 * Use the following methods of the WebScheduleTrigger interface to configure and 
 * access this trigger condition:
 * <ul>
 * <li>WebScheduleTrigger.setEventOfCallback
 * <li>WebScheduleTrigger.getTrigger
 * <li>WebScheduleTrigger.setTrigger
 * </ul>
 * <p />
 * Methods of the WebScheduleTriggerTimeWeekly interface are used to specify 
 * day and date, time and repetition for this trigger.
 * 
 */
public interface WebScheduleTriggerTimeWeekly extends WebScheduleTriggerTime {

    /**
	 * Gets the weekly schedule repetition.
     * This repetition determines how many weeks after an execution (or after January 1 if 
     * none can be use to determine the next execution date</P> 
	 * @return The repetition of weekly schedule trigger.
	 */
	public int getWeeklyRepeatValue();

	/**
	 * Sets the repetition of the weekly schedule trigger.
     * This repetition determines how many weeks after an execution (or after January 1 if 
     * none can be use to determine the next execution date</P> 
	 * @param weeklyRepeatValue
	 */
	public void setWeeklyRepeatValue(int weeklyRepeatValue);

	/**
	 * Gets the binary value of the weekly trigger.
     * This returns the bit field holding the binary value of the weekly trigger.
         * Values are represented as follows: Sunday is 64, Monday is 32, Tuesday is 16, Wednesday
         * is 8, Thursday is 4, Friday is 2, and Saturday is 1. If Monday, Tuesday and Thursday are selected,
         * the return valued is 52 (bits 110100), that is 32 + 16 + 4.
	 * @return The binary value of the weekly schedule weekdays.
	 */
	public int getWeeklyDays();

	/**
	 * Sets the binary value of the weekly trigger.
     * The associated value should be a bit field of any combination of the days of the week to trigger the related trigger.
         * Sunday is 64, Monday is 32, Tuesday is 16, Wednesday is 8, Thursday is 4, Friday
         * is 2, and Saturday is 1. For example, if the trigger should execute on every Saturday and Sunday, the associated 
         * bit field value passed should be 65 (bits 1000001), that is 64 + 1.
	 * @param weeklyDays
	 */
	public void setWeeklyDays(int weeklyDays);

}
