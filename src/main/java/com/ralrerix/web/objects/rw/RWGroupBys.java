package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

/**
 * Ordered collection of grouping levels of one document definition.
 */
public abstract interface RWGroupBys
{
  public abstract RWDefinition getRwDefinition();

  public abstract int size();

  public abstract RWGroupBy get(int paramInt);

  /**
   * Lookups by key, by level or by position can each reach the same entry; indexOf returns its
   * position.
   */
  public abstract RWGroupBy getByKey(String paramString);

  public abstract RWGroupBy getByLevel(int paramInt);

  public abstract int indexOf(RWGroupBy paramRWGroupBy);

  /**
   * Both add overloads may throw IllegalArgumentException when their arguments are rejected.
   */
  public abstract RWGroupBy add(String paramString1, int paramInt, String paramString2, String paramString3)
    throws IllegalArgumentException;

  public abstract RWGroupBy add(WebObjectInfo paramWebObjectInfo, String paramString1, String paramString2)
    throws IllegalArgumentException;

  public abstract boolean contains(WebObjectInfo paramWebObjectInfo);

  public abstract RWGroupBy removeByKey(String paramString);

  /**
   * Moves the entry named by the first key; the second key is its reference point.
   */
  public abstract void moveByKey(String paramString1, String paramString2);

  /**
   * Page flags for stepping through page-by elements.
   */
  public abstract boolean isFirstPage();

  public abstract boolean isLastPage();

  public abstract RWGroupBy add(WebObjectInfo paramWebObjectInfo, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);

  /**
   * Reports whether any grouping unit in the collection is invalid.
   */
  public abstract boolean hasInvalidUnits();
}
