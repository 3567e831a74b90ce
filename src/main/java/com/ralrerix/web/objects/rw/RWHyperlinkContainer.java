/*
 * A source of a hyperlink collection whose getter may throw WebObjectsException.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

public abstract interface RWHyperlinkContainer
{
  public abstract RWHyperlinks getHyperlinks()
    throws WebObjectsException;
}
