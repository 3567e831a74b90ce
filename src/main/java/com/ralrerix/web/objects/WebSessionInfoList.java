package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * An ordered list of sessions with one active session; it is persistable.
 */
public abstract interface WebSessionInfoList
  extends Persistable
{
  public abstract int size();
  
  public abstract WebSessionInfo get(int paramInt)
    throws IndexOutOfBoundsException;
  
  public abstract void setActiveSession(WebSessionInfo paramWebSessionInfo)
    throws IllegalArgumentException;
  
  public abstract WebSessionInfo getActiveSession();
  
  public abstract void remove(WebSessionInfo paramWebSessionInfo)
    throws IllegalArgumentException;
  
  public abstract void removeAll();
  
  public abstract void remove(WebSessionInfo paramWebSessionInfo, boolean paramBoolean)
    throws IllegalArgumentException;
  
  public abstract void removeAll(boolean paramBoolean);
  
  public abstract WebObjectsFactory getFactory();
}
