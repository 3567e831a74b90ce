/*
 * Declares scheduling calls. These read schedules and their detail, list triggers or find one by
 * time pattern, schedule and unschedule from XML, and read, save and delete scheduled maintenance.
 * Each takes the session state first. The maintenance save call takes a WebProject, and the delete
 * call takes both a projectID and a WebProject.
 */
package com.ralrerix.webapi;

import com.ralrerix.web.objects.WebProject;

public abstract interface IDSSXMLScheduleServer
{
  public abstract String GetScheduleDetail(String sessionState, String scheduleID)
    throws MSTRWebAPIException;

  public abstract String GetSchedules(String sessionState, String projectID, int blockBegin, int blockCount)
    throws MSTRWebAPIException;

  /**
   * The three overloads differ at the third position: an int triggerType alone, then an int with a
   * boolean eventTrigger, then projectID, flags and searchPattern added.
   */
  public abstract String GetTriggers(String sessionState, int triggerType)
    throws MSTRWebAPIException;

  public abstract String GetTriggers(String sessionState, int timeTrigger, boolean eventTrigger)
    throws MSTRWebAPIException;

  public abstract String GetTriggers(String sessionState, int timeTrigger, boolean eventTrigger, String projectID, int flags, String searchPattern)
  throws MSTRWebAPIException;

  /**
   * Ten int arguments follow create side by side, so swapped date or time fields still compile.
   */
  public abstract String GetTriggerByTimePattern(String sessionState, int triggerType, boolean create, int year, int month, int day, int dayOfWeek, int hour, int minute, int interval, int repeat, int startTime, int endTime)
    throws MSTRWebAPIException;

  public abstract void Schedule(String sessionState, String scheduleXML)
    throws MSTRWebAPIException;

  public abstract void Unschedule(String sessionState, String scheduleXML)
    throws MSTRWebAPIException;

  /**
   * Takes GetSchedules' arguments with flags appended.
   */
  public abstract String GetSchedules2(String sessionState, String projectID, int blockBegin, int blockCount, int flags)
    throws MSTRWebAPIException;

  public abstract String getScheduledMaintenance(String sessionState, String name, String projectID, String configurationID,
      String maintenanceType, int projectFlags, int maintenanceFlags)
  throws MSTRWebAPIException;


  public abstract void saveScheduledMaintenance(String sessionState,
      String name, String configurationID, WebProject project, String maintenanceType,
      int maintenanceFlags, boolean enabled, String operationName)
  throws MSTRWebAPIException;


  public abstract void deleteScheduledMaintenance(String sessionState,
      String operationName, String maintenanceStatus, String configurationID,
      String projectID, WebProject project, String maintenanceType, int maintenanceFlags,
      boolean enabled, String extraSettings)
  throws MSTRWebAPIException;
}
