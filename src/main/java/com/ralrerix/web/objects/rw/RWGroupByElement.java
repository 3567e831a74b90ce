/*
 * A node in a tree of group-by elements. It has parent and child links, an int type, a display
 * name, a match name and a current flag.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWGroupByElement
{
  public abstract String getID();

  public abstract String getDisplayName();

  public abstract String getMatchName();

  public abstract int getType();

  public abstract boolean isCurrent();

  public abstract RWGroupByElement getParent();

  public abstract RWGroupByElements getChildren();
}
