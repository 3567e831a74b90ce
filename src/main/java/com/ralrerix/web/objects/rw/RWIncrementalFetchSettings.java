/*
 * Settings for fetching in blocks. They hold the key set through setGBKey, the first block, a
 * block count, a row maximum and an enabled switch. Element and block totals are exposed only
 * through getters, and isFetchAvailable is checked separately.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

public abstract interface RWIncrementalFetchSettings
{
  public abstract String getGBKey();

  /**
   * setGBKey, setBlockCount and setEnabled declare WebObjectsException, while setBlockBegin and
   * setMaxRows declare none.
   */
  public abstract void setGBKey(String key)
    throws WebObjectsException;

  public abstract int getBlockBegin();

  public abstract void setBlockBegin(int blockBegin);

  public abstract int getBlockCount();

  public abstract void setBlockCount(int blockCount)
    throws WebObjectsException;

  public abstract int getTotalElements();

  public abstract int getTotalBlocks();

  public abstract boolean isEnabled();

  public abstract void setEnabled(boolean bEnable)
    throws WebObjectsException;

  public abstract boolean isFetchAvailable();

  public abstract void setMaxRows(int count);

  public abstract int getMaxRows();
}
