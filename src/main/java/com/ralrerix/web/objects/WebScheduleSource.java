/*
 * Interface for finding, creating and restoring schedules. It lists all schedules or the user's
 * schedules, either overall or for one object, and lists triggers, either all or filtered by name
 * pattern, type and folder ID. It builds new schedule objects, with or without a trigger, and
 * finds a user's schedule for an object and trigger. It also restores a schedule from saved state,
 * and exposes block begin, block count, sort field and sort direction as settable properties.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

public interface WebScheduleSource
{
  public abstract int getBlockBegin();

  public abstract void setBlockBegin(int blockBegin);

  public abstract int getBlockCount();

  public abstract void setBlockCount(int blockCount);

  public abstract int getSortField();

  public abstract void setSortField(int sortField);

  public abstract boolean isSortAscending();

  public abstract void setSortAscending(boolean sortAscending);

  public abstract WebSchedules getSchedules()
    throws WebObjectsException;

  public abstract WebSchedules getUserSchedules()
    throws WebObjectsException;

  public abstract WebSchedules getUserSchedules(WebObjectInfo objectInfo)
    throws WebObjectsException;

  public abstract WebSchedules getSchedules(WebObjectInfo objectInfo)
    throws WebObjectsException;

  public abstract WebFolder getTriggers()
    throws WebObjectsException;

  public abstract WebFolder getTriggers(String namePattern, int type, String folderID)
    throws WebObjectsException;

  public abstract WebSchedules getNewSchedulesObject();

  public abstract WebSchedule getNewScheduleObject(WebObjectInfo objectInfo)
    throws IllegalArgumentException;

  public abstract WebSchedule getNewScheduleObject(WebObjectInfo objectInfo, WebScheduleTrigger trigger)
    throws IllegalArgumentException;

  public abstract WebSchedule getUserSchedule(WebObjectInfo objectInfo, WebScheduleTrigger trigger)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Same lookup as the two-argument form, with an added refresh flag.
   */
  public abstract WebSchedule getUserSchedule(WebObjectInfo objectInfo, WebScheduleTrigger trigger, boolean refresh)
    throws WebObjectsException, IllegalArgumentException;

  public abstract WebSchedule restoreScheduleFromState(String state)
    throws IllegalArgumentException;

  /**
   * Restores from the arguments of a SAX start-element callback rather than from a state string.
   */
  public abstract WebSchedule restoreScheduleFromState(SAXSupport saxSupport, String namespaceURI, String localName, String qName, Attributes attributes)
    throws IllegalArgumentException;
}
