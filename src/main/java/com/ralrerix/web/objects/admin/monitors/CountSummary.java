package com.ralrerix.web.objects.admin.monitors;

/**
 * Contains a set of counter recurrence patterns and their individual counts.
 */
public interface CountSummary {
  /**
   * Returns the number of instances matching the <code>Counter</code>
   * recurrence pattern(s) during a specified measuring period.
   *
   * @return Counter recurrence.
   */
  public int getCount();

  /**
   * Returns the total count of all unique monitor instances matching the
   * recurrence pattern.
   */
  public int getUniqueCount();

  /**
   * Returns the size of this object's list of <code>CountInfo</code>
   * objects.
   *
   * @return The size of the list.
   */
  public int size();

  /**
   * Returns a recurrence pattern from this object's list of
   * <code>CountInfo</code> objects.
   *
   * @param idx Indicates which set of counter information and count data is
   *            being requested.
   * @return The indexed object containing the requested counter information
   *         data.
   */
  public CountInfo get(int idx);
}
