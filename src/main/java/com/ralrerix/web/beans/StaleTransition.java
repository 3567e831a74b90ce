package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;

/**
 * StaleTransition defines the interface for stale state transition methods. Stale state is used by
 * the web beans to record the last state.
 * 
 */
interface StaleTransition {

  /**
   * Identity and state accessors that a bean records so it can return to its last state.
   */
  public String getObjectName() throws WebBeanException;

  public void setObjectName(String name);

  public String getObjectID() throws WebBeanException;

  public void setObjectID(String objectID);

  public WebObjectInfo getObjectInfo() throws WebBeanException;

  public String getMessageID() throws WebBeanException;

  public void setMessageID(String messageID);

  public int getStateID() throws WebBeanException;

  public void setStateID(int stateID);

  /**
   * The transition manager coordinates changes between stale states.
   */
  public TransitionManager getTransitionManager();

}
