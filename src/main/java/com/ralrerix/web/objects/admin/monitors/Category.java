package com.ralrerix.web.objects.admin.monitors;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Provides access to the instances of a counter category of a
 * PerformanceMonitorInstance.
 */
public interface Category {
  /** Returns the name of the category. */
  public String getName();

  /**
   * Returns the localized category's name
   */
  public String getLocalizedName(Locale locale);

  /**
   * Returns an Instance by index
   */
  public Instance get(int index) throws IndexOutOfBoundsException;

  /**
   * Returns whether the category has no instances
   */
  public boolean isEmpty();

  /**
   * Returns an Instance by name
   */
  public Instance getItemByName(String key) throws IllegalArgumentException;

  /**
   * Returns the number of Instances in the category
   */
  public int size();

  /**
   * Returns elements in the category
   */
  public Enumeration elements();

  /** Returns a description of the category */
  public String getHelpMessage();


  /** Returns the localized version of the category's description.
   */
  public String getLocalizedHelpMessage(Locale locale);
}
