package com.ralrerix.web.beans;

/**
 * Output whose appended text can be JavaScript-encoded.
 */
public abstract interface EncodedMarkupOutput extends MarkupOutput
{
  public abstract void append(String paramString, boolean paramBoolean)
    throws IllegalArgumentException, IllegalStateException;
}
