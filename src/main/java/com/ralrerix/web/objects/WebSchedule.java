/*
 * Contract for an editable, persistable schedule that pairs a trigger with a request, reports
 * whether it already exists, gives its inbox messages and saves with an overwrite flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

public abstract interface WebSchedule
  extends EditableObject, Persistable
{
  public abstract WebScheduleTrigger getTrigger();

  public abstract void setTrigger(WebScheduleTrigger trigger)
    throws IllegalArgumentException;

  public abstract WebRequest getRequest();

  public abstract boolean isExisting();

  public abstract WebMessages getInboxMessages()
    throws WebObjectsException;

  public abstract void save(boolean overwrite)
    throws WebObjectsException;
}
