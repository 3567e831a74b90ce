package com.ralrerix.web.objects.admin.monitors;

import java.util.Locale;

/**
 * This class provides an interface for accessing and managing <code>Counter</code>
 * objects for a particular <code>PerformanceMonitorInstance</code>.
 * <code>Counter</code>s are contained within <code>Instance</code>s,
 * which in turn are contained within <code>Category</code>s.
 */
public interface Counter {


  /**
   * Used to obtain the name of a specified <code>Counter</code> object.
   */
   public String getName();

 /**
  * Returns the localized counter name
 */
 public String getLocalizedName(Locale locale);

 /** Returns the most recent data value associated with this counter in
  * the monitor instance */
  public CounterData getValue();

  /**
   * Returns a description of the counter.
   *
   * @return The value of the property.
   */
  public String getHelpMessage();


  /** Returns the localized version of the counter's description.
   */
  public String getLocalizedHelpMessage(Locale locale);

  /**
   * Used to obtain the <code>Instance</code> that owns
   * this <code>Counter</code>.
   *
   * @return The <code>Instance</code> that owns this
   *         <code>Counter</code>.
   */
  public Instance getOwnerInstance();

  /**
   * Returns a list of <code>CounterData</code> objects, which the monitor has
   * saved for this counter.
   *
   * @return The <code>CounterData</code> objects which the monitor has
   *         currently saved for this specific counter.
   */
  public CounterDataList getValues();

  /**
   * Specifies whether or not the individual counter is being logged.
   *
   * @return True if the counter is being logged.
   */
  public boolean isLogged();

  /**
   * Specifies whether or not the server statistics have been enabled to
   * capture data for this counter.
   *
   * @return True if the statistics have been enabled for the particular
   *         counter, false otherwise.
   */
  public boolean isLoggedToStats();


} // Counter
