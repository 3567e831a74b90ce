/*
 * Configuration element holding an indexed list of Layout entries. Clearing, removing and creating
 * entries may throw UnsupportedOperationException, and the layout definition is produced through a
 * LayoutParser.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.web.tags.LayoutTag;

/**
 * Layout definitions.
 */
public interface Layouts extends ConfigurationElement
{

  public int getCount();
  public Layout getLayout(int idx) throws IndexOutOfBoundsException;
  public void clear() throws UnsupportedOperationException;
  public void remove(int idx) throws IndexOutOfBoundsException,
      UnsupportedOperationException;

  public Layout newLayout() throws UnsupportedOperationException;

  public LayoutTag getLayoutDefinition(LayoutParser parser)
      throws WebTransformException;
}
