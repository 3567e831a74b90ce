/*
 * Declares the accessors for a time value: a time string, a dynamic-date query, and integer
 * get/set pairs. The pairs cover a dynamic time type, day and month offsets, and year, month,
 * week, day of week, day, hour, minute and second. A text form is also exposed.
 */
package com.ralrerix.web.objects;

public interface WebTime {
  public String getTime();
  public void setTime(String p0);
  public boolean isDynamicDate();
  public int getDynamicTimeType();
  public void setDynamicTimeType(int p0);
  public int getDynamicDayOffset();
  public void setDynamicDayOffset(int p0);
  public int getDynamicMonthOffset();
  public void setDynamicMonthOffset(int p0);
  public int getDynamicYear();
  public void setDynamicYear(int p0);
  public int getDynamicMonth();
  public void setDynamicMonth(int p0);
  public int getDynamicWeek();
  public void setDynamicWeek(int p0);
  public int getDynamicDayOfWeek();
  public void setDynamicDayOfWeek(int p0);
  public int getDynamicDay();
  public void setDynamicDay(int p0);
  public int getDynamicHour();
  public void setDynamicHour(int p0);
  public int getDynamicMinute();
  public void setDynamicMinute(int p0);
  public int getDynamicSecond();
  public void setDynamicSecond(int p0);
  public String getText();
}
