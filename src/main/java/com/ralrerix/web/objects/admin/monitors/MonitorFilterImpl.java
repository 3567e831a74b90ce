/*
 * Keeps an ordered list of filter conditions and serializes them as one <ffs> element. The add
 * overloads build MonitorFilterConditionImpl objects, append them and return them so callers can
 * keep editing them. get and remove(int) pass the index to MonitorUtils.checkListIndex before
 * touching the list. buildXML asks each condition to write its own <ff> child in list order, so a
 * condition's validation error only surfaces when the XML is built.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;

class MonitorFilterImpl implements MonitorFilter {
  private static final String CLASSNAME = 
    "com.ralrerix.web.objects.admin.monitors.MonitorFilterImpl";

  
  /**
   * Holds only MonitorFilterConditionImpl instances because the add methods are the only code that
   * inserts into it, which the cast in buildXML relies on.
   */
  private ArrayList filterConditions;
  
  MonitorFilterImpl() {
    filterConditions = new ArrayList();
  }
  
  /**
   * If the constructor throws, nothing is appended and the finally block logs exit with a null
   * result. Duplicates are allowed: each call appends a new condition.
   */
  public MonitorFilterCondition add(int filterField, int operator, String value) {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", new String[] { 
        String.valueOf(filterField), String.valueOf(operator), value });

    MonitorFilterConditionImpl filter = null;
    try {
      filter = new MonitorFilterConditionImpl(filterField, operator, value);
      filterConditions.add(filter);
      return filter;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "add", filter);
    }
  }

  /**
   * An array with other than one or two values makes the constructor throw
   * IllegalArgumentException before anything is appended.
   */
  public MonitorFilterCondition add(int filterField, int operator, String[] values) {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", 
        new Object[] { String.valueOf(filterField), String.valueOf(operator), 
        values });

    MonitorFilterConditionImpl filter = null;
    try {
      filter = new MonitorFilterConditionImpl(filterField, operator, values);
      filterConditions.add(filter);
      return filter;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "add", filter);
    }
  }

  /**
   * Indexes follow insertion order and shift down after a removal.
   */
  public MonitorFilterCondition get(int index) {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", 
        String.valueOf(index));

    MonitorFilterCondition condition = null;
    try {
      MonitorUtils.checkListIndex(index, filterConditions);
      condition = (MonitorFilterCondition) filterConditions.get(index);
      
      return condition;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "get", condition);
    }
  }

  public int size() {
    int length = filterConditions.size();
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", 
        String.valueOf(length));
    return length;
  }
  
  
  public void clear() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "clear", "ENTRY");
    try {
      filterConditions.clear();
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "clear");
    }
  }
  
  /**
   * Later conditions move down one index; for example, removing index 0 from three conditions
   * makes the old index 2 become 1.
   */
  public void remove(int index) {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY");
    try {
      MonitorUtils.checkListIndex(index, filterConditions);
      filterConditions.remove(index);
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "remove");
    }
  }

  /**
   * Matching uses the list's equals-based lookup, and only the first matching entry is removed; an
   * unknown or null condition leaves the list unchanged without error.
   */
  public void remove(MonitorFilterCondition filterCondition) {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY");
    try {
      if(filterConditions.contains(filterCondition))
        filterConditions.remove(filterCondition);
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "remove");
    }
  }

  /*
   * Writes an <ffs cn="..."> element with one <ff> child per condition,
   * or nothing when there are no conditions.
   */
  String buildXML() {
	// A fresh builder means the returned string holds only this filter's element.
	XMLBuilder builder = new XMLBuilder();
    buildXML(builder);
    return builder.toString();
  }
  
  /**
   * The cn attribute holds the condition count, e.g. cn="2" followed by two <ff> children.
   */
  void buildXML(XMLBuilder builder) {
	if(this.filterConditions.size() > 0) {
      builder.addChild("ffs");
      builder.addAttribute("cn",this.filterConditions.size());
      for(int i=0 ; i<this.filterConditions.size() ; i++) {
		  ((MonitorFilterConditionImpl)this.filterConditions.get(i)).buildXML(builder);
      }
      builder.closeElement();
	}
  }
}
