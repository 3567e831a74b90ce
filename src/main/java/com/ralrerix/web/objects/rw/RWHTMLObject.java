/*
 * A rendered document object that exposes its raw data value as a string.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWHTMLObject
  extends RWObject
{
  public abstract String getRawDataValue();
}
