package com.ralrerix.web.objects.rw;

/**
 * Ordered collection of grouping elements, looked up by index or by string.
 */
public abstract interface RWGroupByElements
{
  /**
   * Fixed ID string, kept as a constant so callers compare against a single value.
   */
  public static final String ALL_ID = "u;";

  public abstract int size();

  public abstract RWGroupByElement get(int paramInt);

  public abstract RWGroupByElement get(String paramString);

  public abstract RWGroupByElement getCurrentElement();

  public abstract RWGroupByUnit getUnit();

  public abstract boolean contains(String paramString);

  /**
   * Creates and inserts a new element from an int and two strings, returning it.
   */
  public abstract RWGroupByElement addElement(int paramInt, String paramString1, String paramString2);

  public abstract void add(RWGroupByElement paramRWGroupByElement);

  /**
   * Inserts at the given int position instead of appending.
   */
  public abstract void add(RWGroupByElement paramRWGroupByElement, int paramInt);

  /**
   * Returns a new collection of the same type.
   */
  public abstract RWGroupByElements newInstance();
}
