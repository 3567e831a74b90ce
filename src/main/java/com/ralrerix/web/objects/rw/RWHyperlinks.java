/*
 * An index-based, mutable list of hyperlinks. add takes no argument and returns an RWHyperlink,
 * and elements returns a raw Iterator.
 */
package com.ralrerix.web.objects.rw;

import java.util.Iterator;

public abstract interface RWHyperlinks
{
  public abstract int size();

  public abstract Iterator elements();

  public abstract RWHyperlink get(int index);

  public abstract RWHyperlink add();

  public abstract RWHyperlink remove(int index);

  public abstract void clear();
}
