/*
 * Keeps web sessions in an ArrayList, gives each one an integer key and tracks which one is
 * active. add assigns keys from a counter, or accepts an existing key and moves the counter past
 * it. remove can close the session, detaches it from this list and clears the active pointer when
 * needed. getActiveSession falls back to the first session, or to a new one from the subclass.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;

abstract class WebSessionInfoListImpl
  implements WebSessionInfoList
{
  protected WebObjectsFactory factory;
  protected int sessionType;
  private ArrayList sessionList;
  /**
   * Next key to hand out; it is kept above every key added since the last reset.
   */
  private int nextKey;
  private WebSessionInfo activeSession;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebSessionInfoListImpl";
  
  WebSessionInfoListImpl(WebObjectsFactory theFactory)
  {
    this.factory = theFactory;
    this.sessionList = new ArrayList();
    this.nextKey = 1;
    this.activeSession = null;
  }
  
  /**
   * Empties the list without closing the sessions or detaching them from it.
   */
  protected void reset()
  {
    this.sessionList.clear();
    this.nextKey = 1;
    this.activeSession = null;
  }
  
  public int size()
  {
    return this.sessionList.size();
  }
  
  public WebSessionInfo get(int index)
    throws IndexOutOfBoundsException
  {
    return (WebSessionInfo)this.sessionList.get(index);
  }
  
  public void setActiveSession(WebSessionInfo session)
  {
    if (!this.sessionList.contains(session)) {
      throw new IllegalArgumentException("To set a session as active, the session must belong to the list.");
    }
    this.activeSession = session;
  }
  
  public WebSessionInfo getActiveSession()
  {
    // Picks the first session when none is marked active, or asks the subclass for a new one when
    // the list is empty.
    if (this.activeSession == null) {
      if (this.sessionList.size() > 0) {
        this.activeSession = ((WebSessionInfo)this.sessionList.get(0));
      } else {
        this.activeSession = newSession();
      }
    }
    return this.activeSession;
  }
  
  public void remove(WebSessionInfo iServerSession)
    throws IllegalArgumentException
  {
    remove(iServerSession, true);
  }
  
  public void remove(WebSessionInfo iServerSession, boolean close)
    throws IllegalArgumentException
  {
    int index = this.sessionList.indexOf(iServerSession);
    if (index >= 0)
    {
      // Read before the session is closed and removed, so the active pointer can be cleared
      // afterwards.
      boolean sessionIsActiveSession = iServerSession.isActive();
      try
      {
        // A failure to close is only logged; the session is still removed.
        if ((close) && (iServerSession.isAlive())) {
          iServerSession.closeSession();
        }
      }
      catch (WebObjectsException woe)
      {
        Log.logger.logp(Level.WARNING, 
          "com.ralrerix.web.objects.WebSessionInfoListImpl", 
          "remove", 
          "Could not close session", 
          woe);
      }
      this.sessionList.remove(index);
      ((WebSessionInfoImpl)iServerSession).clearOwnerList();
      if (sessionIsActiveSession) {
        this.activeSession = null;
      }
    }
    else
    {
      throw new IllegalArgumentException("Session not found in session list.");
    }
  }
  
  public void removeAll(boolean close)
  {
    // Walks backwards so that removing index i does not shift entries still to be visited.
    for (int i = this.sessionList.size() - 1; i >= 0; i--) {
      try
      {
        remove((WebSessionInfo)this.sessionList.get(i), close);
      }
      catch (IllegalArgumentException e)
      {
        Log.logger.logp(Level.WARNING, 
          "com.ralrerix.web.objects.WebSessionInfoListImpl", 
          "removeAll", 
          "Could not remove session", 
          e);
      }
    }
  }
  
  public void removeAll()
  {
    removeAll(true);
  }
  
  protected void add(WebSessionInfoImpl newSession)
  {
    add(newSession, -1);
  }
  
  protected abstract WebIServerSession newSession();
  
  /**
   * With key -1 the session gets nextKey, giving 1, 2, 3 in turn. With an explicit key, the
   * session's own key is left unchanged and nextKey moves past it, so key 5 while nextKey is 2
   * makes the next automatic key 6.
   */
  protected void add(WebSessionInfoImpl newSession, int key)
  {
    this.sessionList.add(newSession);
    if (key < 0)
    {
      newSession.setKey(this.nextKey);
      this.nextKey += 1;
    }
    else if (key >= this.nextKey)
    {
      this.nextKey = (key + 1);
    }
  }
  
  public WebObjectsFactory getFactory()
  {
    return this.factory;
  }
}
