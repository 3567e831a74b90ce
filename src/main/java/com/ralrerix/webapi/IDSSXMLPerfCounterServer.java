/*
 * Declares performance counter calls: listing counter types and current values, logging chosen
 * counters at an interval with an optional duration, and reading or switching monitoring on or
 * off. All of them take the session state except GetLocalizedCounters, which takes only a Locale.
 */
package com.ralrerix.webapi;

import java.util.Locale;

public abstract interface IDSSXMLPerfCounterServer
{
  public abstract String GetCounterTypes(String sessionState)
    throws MSTRWebAPIException;

  public abstract String GetLocalizedCounters(Locale locale)
    throws MSTRWebAPIException;

  public abstract String GetCounterValues(String sessionState)
    throws MSTRWebAPIException;

  public abstract String LogCounters(String sessionState, String counters, int interval)
  throws MSTRWebAPIException;

  public abstract String LogCounters(String sessionState, String counters, int interval, int duration)
  throws MSTRWebAPIException;

  public abstract boolean GetPerfMonitoringEnabled(String sessionState)
    throws MSTRWebAPIException;

  public abstract void SetPerfMonitoringEnabled(String sessionState, boolean enabled)
  throws MSTRWebAPIException;
}
