/*
 * An object-info type that can be fired on demand through trigger.
 */
package com.ralrerix.web.objects;

public abstract interface WebScheduleEvent
  extends WebObjectInfo
{
  public abstract void trigger()
    throws WebObjectsException;
}
