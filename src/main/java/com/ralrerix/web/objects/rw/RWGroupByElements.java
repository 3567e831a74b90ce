/*
 * An indexed collection of group-by elements that can also be looked up by ID. It reports its
 * current element and owning unit and can create a new instance of itself.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWGroupByElements
{
  public static final String ALL_ID = "u;";

  public abstract int size();

  public abstract RWGroupByElement get(int index);

  public abstract RWGroupByElement get(String id);

  public abstract RWGroupByElement getCurrentElement();

  public abstract RWGroupByUnit getUnit();

  public abstract boolean contains(String id);

  /**
   * Builds an element from a type, ID and name and returns it. The add overloads below insert an
   * existing element instead, with or without a position.
   */
  public abstract RWGroupByElement addElement(int type, String id, String name);

  public abstract void add(RWGroupByElement element);

  public abstract void add(RWGroupByElement element, int pos);

  public abstract RWGroupByElements newInstance();
}
