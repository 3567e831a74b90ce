package com.ralrerix.web.objects;

/**
 * A time trigger that fires once a year: on a date of a month, or on a day of a week of a month.
 */
public interface WebScheduleTriggerTimeYearly extends WebScheduleTriggerTime {

	public abstract int getYearlyRepeatValue();

	public abstract void setYearlyRepeatValue(int repeatValue);

	public abstract int getYearlyDate();

	public abstract void setYearlyDate(int date);

	public abstract int getYearlyWeekOffset();

	public abstract void setYearlyWeekOffset(int weekOffset);

	public abstract int getYearlyDayOfWeek();

	public abstract void setYearlyDayOfWeek(int dayOfWeek);

	public abstract int getYearlyType();

	public abstract void setYearlyType(int yearlyType);

	public abstract int getMonth();

	public abstract void setMonth(int month);
}
