/*
 * Four view-mode codes, each a distinct power of two, so any combination OR-ed together is unique.
 */
package com.ralrerix.web.beans;

public abstract interface EnumRWViewModes
{
  public static final int RWViewModeStatic = 1;
  public static final int RWViewModeInteractive = 2;
  public static final int RWViewModeEditable = 4;
  public static final int RWViewModeFlash = 8;
}
