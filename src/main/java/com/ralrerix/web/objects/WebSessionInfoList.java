/*
 * Declares an ordered, persistable list of web sessions with one active session, access by index,
 * removal with or without closing each session, and access to its factory.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

public abstract interface WebSessionInfoList
  extends Persistable
{
  public abstract int size();
  
  public abstract WebSessionInfo get(int index)
    throws IndexOutOfBoundsException;
  
  public abstract void setActiveSession(WebSessionInfo session)
    throws IllegalArgumentException;
  
  public abstract WebSessionInfo getActiveSession();
  
  public abstract void remove(WebSessionInfo iServerSession)
    throws IllegalArgumentException;
  
  public abstract void removeAll();
  
  public abstract void remove(WebSessionInfo iServerSession, boolean close)
    throws IllegalArgumentException;
  
  public abstract void removeAll(boolean close);
  
  public abstract WebObjectsFactory getFactory();
}
