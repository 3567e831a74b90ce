/*
 * An image field definition with a path, an int URL type and an image name, which can also hold
 * hyperlinks.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebHyperLinkContainer;

public abstract interface RWImageDef
  extends RWFieldDef, WebHyperLinkContainer
{
  public abstract String getPath();

  public abstract void setPath(String path);

  public abstract int getURLType();

  public abstract void setURLType(int urlType);

  /**
   * The image name has a getter but no setter here.
   */
  public abstract String getImageName();
}
