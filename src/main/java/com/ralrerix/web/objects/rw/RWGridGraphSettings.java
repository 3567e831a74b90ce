/*
 * Result settings for grids and graphs. They add an enabled switch, an int of result flags and a
 * switch for retrieving multiple rows for graphs.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebResultSettings;

public abstract interface RWGridGraphSettings
  extends WebResultSettings
{
  public abstract boolean isEnabled();

  public abstract void setEnabled(boolean isEnabled);

  public abstract int getResultFlags();

  public abstract void setResultFlags(int resultFlags);

  public abstract boolean getRetrieveMultipleRowsForGraphs();

  public abstract void setRetrieveMultipleRowsForGraphs(boolean isMultiRow);
}
