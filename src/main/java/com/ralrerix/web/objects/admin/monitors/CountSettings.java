package com.ralrerix.web.objects.admin.monitors;

/**
 * Specifies the levels of detail for a recurrence pattern to use to monitor
 * certain characteristics of a certain counter.
 */
public interface CountSettings {
  /**
   * Adds the specified level of detail.
   *
   * @param field A category of reporting value.
   */
  public void add(int field);

  /**
   * Removes all levels of detail.
   */
  public void clear();

  /**
   * Sets one or more levels of detail.
   *
   * @param fields An array of reporting values.
   */
  public void set(int[] fields);

  /**
   * Returns the level of detail at the specified index.
   *
   * @param idx The index of the level of detail.
   * @return The specified level of detail.
   */
  public int get(int idx);

  /**
   * Returns the number of levels of detail.
   *
   * @return The number of levels of detail.
   */
  public int size();

  /**
   * Retrieves all levels of detail.
   *
   * @return The array of levels of detail.
   */
  public int[] getAll();
} // CountSettings
