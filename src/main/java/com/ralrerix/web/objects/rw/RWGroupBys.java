/*
 * The collection of group-by levels for one document definition. Levels can be reached by index,
 * key or level, and can be added, removed by key or moved from one key to another. The collection
 * also checks for the first page, the last page and invalid units.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

public abstract interface RWGroupBys
{
  public abstract RWDefinition getRwDefinition();

  public abstract int size();

  public abstract RWGroupBy get(int index);

  public abstract RWGroupBy getByKey(String key);

  public abstract RWGroupBy getByLevel(int level);

  public abstract int indexOf(RWGroupBy groupBy);

  /**
   * Both shorter add forms take the key of the next group-by and declare IllegalArgumentException.
   * One identifies the unit by an ID and type, the other by WebObjectInfo.
   */
  public abstract RWGroupBy add(String dssId, int type, String key, String nextGroupByKey)
    throws IllegalArgumentException;

  public abstract RWGroupBy add(WebObjectInfo unit, String key, String nextGroupByKey)
    throws IllegalArgumentException;

  public abstract boolean contains(WebObjectInfo info);

  public abstract RWGroupBy removeByKey(String key);

  public abstract void moveByKey(String keyFrom, String keyTo);

  public abstract boolean isFirstPage();

  public abstract boolean isLastPage();

  /**
   * This longer form also supplies two header strings and two footer strings, and it declares no
   * exception.
   */
  public abstract RWGroupBy add(WebObjectInfo unit, String key, String nextGroupByKey, String headerOne, String headerTwo, String footerOne, String footerTwo);

  public abstract boolean hasInvalidUnits();
}
