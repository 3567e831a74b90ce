package com.ralrerix.web.objects;

/**
 * Drill path options of one report instance. Importance 0 turns optimization off. In the
 * implementation only 1 to 3 are accepted when result flags are built; other positive values are
 * not rejected when set. Raising the importance, or newly turning on template paths, desired or
 * within, flushes the owner's user cache.
 */
public interface WebOptimizedDrillPathSettings {

  /**
   * This method sets the Minimum Drill Importance value. By default, the Minimum Drill Importance
   * for a report instance is equal to the Minimum Drill Importance value in the report view.
   * However, you can set the Minimum Drill Importance value. The following are valid drill
   * importance values:
   *
   * Secondary = 1
   * Tertiary = 2
   * Quaternary = 3
   *
   * @param minDrillPathImportance the value of the minimum drill importance
   * @param includeTemplateDrillPaths if this option is selected, the Minimum Drill Importance
   *                                  value is applied to drill paths in report and to drill paths
   *                                  in the template on which the report is based. Otherwise the
   *                                  Minimum Drill Importance value only applies to drill paths in
   *                                  the report.
   */
  public void setMinImportance(int minDrillPathImportance, boolean includeTemplateDrillPaths);

  /**
   * return the minimum drill importance value of the Web Optimized Drill Path Settings object.
   *
   * @return the minimum drill importance
   */
  public int getMinImportance();

  /**
   * returns whether include template drill paths is set or not.
   *
   * @return the boolean value of whether drill paths are included or not.
   */
  public boolean isIncludeTemplateDrillPathsSet();

  /**
   * exclude the drill paths in the result XML.
   */
  public void excludeDrillPathsInXML();

  /**
   * Return whether DrillPath optimization is set or not. This is determined by the DrillImportance
   * settings
   *
   * @return Return whether DrillPath optimization is set or not.
   */
  public boolean isDrillPathsOptimizationSet();

  /**
   * By default, ensures that desired objects (objects and attributes in the template on which the
   * report is based) are not removed.
   *
   * @param value the boolean value
   */
  public void setDesired(boolean value);

  /**
   * return the whether desired objects (objects and attributes in the template on which the report
   * is based) are not removed.
   *
   * @return value the boolean value
   */
  public boolean getDesired();

  /**
   * Ensures that objects and attributes in the report and in the template on which the report is
   * based are returned in the view.
   *
   * @param value the boolean value to set
   */
  public void setWithin(boolean value);

  /**
   * returns the value that whether objects and attributes in the template on which the report is
   * based are returned in the view.
   *
   * @return value the boolean value
   */
  public boolean getWithin();

}
