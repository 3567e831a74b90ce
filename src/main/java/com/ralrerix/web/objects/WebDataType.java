/*
 * Numeric type code, precision and scale of a data type.
 */
package com.ralrerix.web.objects;

public abstract interface WebDataType
{
  public abstract int getPrecision();
  
  public abstract int getScale();
  
  public abstract int getType();
}
