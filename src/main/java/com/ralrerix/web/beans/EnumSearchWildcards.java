/*
 * Search match modes, each a distinct power of two from 1 to 32, so all six OR together to 63.
 */
package com.ralrerix.web.beans;

public abstract interface EnumSearchWildcards
{
  public static final int WILDCARD_CONTAINS = 1;
  public static final int WILDCARD_EXACTLY = 2;
  public static final int WILDCARD_BEGINS = 4;
  public static final int WILDCARD_ENDS = 8;
  public static final int WILDCARD_CONTAINS_ANY = 16;
  public static final int WILDCARD_BEGINS_PHRASE = 32;
}
