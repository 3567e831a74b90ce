package com.ralrerix.web.objects.admin.monitors;

/**
 * The <code>CountInfo</code> class is used to define the patterns for counter
 * recurrence. The values and sub-patterns of these counters represents a
 * particular characteristic of a certain counter recurrence.
 */
public interface CountInfo {
  /**
   * Returns the "field" attribute of this counter.
   */
  public int getField();

  /**
   * Returns the value attribute used to measure sums or counts.
   */
  public String getValue();

  /**
   * Returns the count attribute of instances matching this pattern during a
   * specified measuring period.
   */
  public int getCount();

  /**
   * Determines if this <code>CountInfo</code> has "children" (i.e. it is
   * part of a compound result).
   *
   * @return True if at least one child exists, false if not.
   */
  public boolean hasChildren();

  /**
   * Returns the number of children for this result.
   *
   * @return The size of the list of this object's children.
   */
  public int size();

  /**
   * Returns the child object in this object's list of children.
   *
   * @param idx The index of the child object in this object's list of
   *            children.
   * @return The child object indexed by the method's argument.
   */
  public CountInfo get(int idx);

  /**
   * Returns the parent <code>CountInfo</code> of this object, if any.
   *
   * @return The parent of this result, or null if no parent exists.
   */
  public CountInfo getParent();

  /**
   * Returns the total count of all unique monitor instances matching the
   * recurrence pattern.
   */
  public int getUniqueCount();
}
