/*
 * Save event and argument ids for associated schedules, plus separators: a comma for recipients
 * and the control characters used between units and user units.
 */
package com.ralrerix.web.beans;

public abstract interface EnumAssociatedSchedulesBeanEvents
{
  public static final String RECIPIENTS_SEPARATOR = ",";
  public static final String UNIT_SEPARATOR = "\u001f";
  public static final String USER_UNIT_SEPARATOR = "\u001e";
  public static final int ASSOCIATED_SCHEDULES_EVENT_SAVE = 411201;
  public static final int ASSOCIATED_SCHEDULES_EVENT_ARGUMENT_ALLOW_ALL = 411201;
  public static final int ASSOCIATED_SCHEDULES_EVENT_ARGUMENT_SCHEDULE_LIST = 411202;
}
