/*
 * Markup output that can append text either encoded or as given.
 */
package com.ralrerix.web.beans;

public abstract interface EncodedMarkupOutput extends MarkupOutput
{
  public abstract void append(String output, boolean encoded)
    throws IllegalArgumentException, IllegalStateException;
}
