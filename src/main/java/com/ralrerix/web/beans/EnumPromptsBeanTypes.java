/*
 * Bit flags for prompt states, each a distinct power of two. PromptsBeanTypeAll is 63, which is
 * 1+2+4+8+16+32, so all six bits are set.
 */
package com.ralrerix.web.beans;

public abstract interface EnumPromptsBeanTypes
{
  public static final int PromptsBeanTypeClosed = 1;
  public static final int PromptsBeanTypeOpen = 2;
  public static final int PromptsBeanTypeUsed = 4;
  public static final int PromptsBeanTypeRequired = 8;
  public static final int PromptsBeanTypeOptional = 16;
  public static final int PromptsBeanTypeCanceled = 32;
  public static final int PromptsBeanTypeAll = 63;
}
