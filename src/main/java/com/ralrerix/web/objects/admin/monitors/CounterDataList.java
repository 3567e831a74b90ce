package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;
import java.util.Enumeration;

/**
 * Stores a list of <code>CounterData</code> objects.
 */
public interface CounterDataList {

  /**
   * Returns the <code>CounterData</code> at the specified index.
   *
   * @return The <code>CounterData</code> at the specified index.
   */
  public CounterData get(int idx);

  /**
   * Returns the size of the list of <code>CounterData</code>.
   *
   * @return The size of the list of <code>CounterData</code>.
   */
  public int size();

  /**
   * This method returns an enumeration of the values in this list.
   *
   * @return An enumeration of all <code>CounterData</code> objects in the
   *         list.
   */
  public Enumeration elements();


  /**
   * Returns the statistics <code>CounterData</code> by index.
   *
   * @param idx The specific index of the data to be retrieved.
   * @return The <code>CounterData</code> to be retrieved by the specified
   *         index.
   */
  public CounterData getStatistics(int idx);

  /**
   * Returns the data value for the <code>CounterData</code> at a
   * specified index.
   *
   * @param idx The specific index of the data value to be retrieved.
   * @return The data value fetched from the specified index.
   */
  public String getDataValue(int idx);

  /**
   * Returns the time stamp of the <code>CounterData</code> at a specified
   * index.
   *
   * @param idx The specific index of the time stamp to be retrieved.
   * @return A date object of the time and day that the specific
   *         index value was created.
   */
  public Date getTimeStamp(int idx);
} // CounterDataList
