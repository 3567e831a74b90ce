/*
 * A section that acts as a layout. It has a current flag, visualization settings that may throw
 * WebObjectsException, a name and a check for whether it holds group-bys.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebVisualizationSettings;

public abstract interface RWLayoutSectionDef
  extends RWSectionDef
{
  public abstract boolean isCurrent();

  public abstract WebVisualizationSettings getVisualizationSettings()
    throws WebObjectsException;

  @Override
  public abstract String getName();

  public abstract boolean hasGroupBys();
}
