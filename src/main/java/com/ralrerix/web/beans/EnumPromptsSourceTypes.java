/*
 * Two distinct integer codes, 1 and 2, for prompt source kinds.
 */
package com.ralrerix.web.beans;

public abstract interface EnumPromptsSourceTypes
{
  public static final int PromptsSourceTypeMetadata = 1;
  public static final int PromptsSourceTypeExternal = 2;
}
