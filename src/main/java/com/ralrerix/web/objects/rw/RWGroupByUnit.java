/*
 * The unit a group-by works on, holding its type, its target object info, an int page-by style,
 * the current element and the element collection.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

public abstract interface RWGroupByUnit
{
  public abstract int getType();

  public abstract WebObjectInfo getTarget();

  public abstract void setPageByStyle(int style);

  public abstract int getPageByStyle();

  public abstract RWGroupByElement getCurrentElement();

  public abstract RWGroupByElements getElements();
}
