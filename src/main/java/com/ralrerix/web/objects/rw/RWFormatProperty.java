/*
 * Extends a web property with copy flags and an int code for the default copying restriction.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebProperty;

public abstract interface RWFormatProperty
  extends WebProperty
{
  /**
   * A named int constant that callers can compare against the copy settings.
   */
  public static final int DEFAULT_COPYABLE_ON_SINGLE_CLICK = 1;

  public abstract boolean isCopyable();

  public abstract boolean isDefaultCopyable();

  public abstract int getDefaultCopyingRestriction();
}
