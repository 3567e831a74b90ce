/*
 * Declares a shortcut object that points at another object, its target.
 */
package com.ralrerix.web.objects;

public abstract interface WebShortcut
  extends WebObjectInfo
{
  public abstract WebObjectInfo getTarget();
  
  public abstract void setTarget(WebObjectInfo target)
    throws IllegalArgumentException;
}
