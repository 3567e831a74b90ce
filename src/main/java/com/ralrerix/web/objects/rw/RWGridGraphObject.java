/*
 * A rendered document object tied to a slice ID that also exposes its RWGridIfSettings.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWGridGraphObject
  extends RWObject
{
  public abstract int getSliceID();

  public abstract RWGridIfSettings getIfSettings();
}
