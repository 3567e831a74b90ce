package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

/**
 * Defines a value to be assigned to a counter at a specified time.
 */
public interface CounterData {
  /**
   * Returns the date at which a counter was supplied with a certain value.
   *
   * @return The date assigned to the value of a counter.
   */
  public Date getTimeStamp();

  /**
   * Retrieves the value of a counter set to a certain date.
   *
   * @return The value assigned to a counter.
   */
  public String getDataValue();

} // CounterData
