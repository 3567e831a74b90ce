/*
 * Implementations report their kind through one integer type code, returned by getType.
 */
package com.ralrerix.web.objects;

public interface WebSubtotalInstance
{
  public abstract int getType();
}
