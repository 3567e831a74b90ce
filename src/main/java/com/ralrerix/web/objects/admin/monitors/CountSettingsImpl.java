/*
 * Keeps an ordered list of integer detail levels and writes them out as XML. add keeps each value
 * at most once: re-adding a value moves it to the end. set replaces the whole list, clear empties
 * it, and get and size read it. buildXML turns each level, in order, into a cl element whose field
 * attribute holds that level.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.IntArrayList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

class CountSettingsImpl implements CountSettings {
  private IntArrayList levels;

  CountSettingsImpl() {
    levels = new IntArrayList(4);
  }

  public void add(int field) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "add",
        "ENTRY", String.valueOf(field));
    }
    try {
      // remove any potential duplicate then append.
      int idx = levels.indexOf(field);
      if (idx >= 0) {
        levels.remove(idx);
      }
      levels.append(field);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "add");
      }
    }
  }

  public void clear() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "clear",
        "Property value");
    }
    levels.clear();
  }

  public void set(int[] fields) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "set",
        "Property value", fields);
    }
    // This does not go through add, so the duplicate check in add is not applied here.
    levels.set(fields);
  }

  public int get(int idx) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "get",
        "ENTRY", String.valueOf(idx));
    }
    // The index is validated first. The exit is logged only on success, because it is not in a
    // finally block.
    MonitorUtils.checkIntArrayIndex(idx, levels);
    int toReturn = levels.get(idx);
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "get",
        String.valueOf(toReturn));
    }
    return toReturn;
  }

  public int size() {
    int size = levels.size();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "size",
        "Property value", String.valueOf(size));
    }
    return size;
  }

  public int[] getAll() {
    int[] fields = levels.toArray();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSettingsImpl", "getAll",
        "Property value", fields);
    }
    return fields;
  }

  String buildXML() {
    XMLBuilder xml = new XMLBuilder();

    // With no levels, nothing is written to the builder and closeAll is skipped.
    if (levels.size() > 0) {
      for (int idx = 0; idx < levels.size(); idx++) {
        xml.addChild("cl");
        xml.addAttribute("field", levels.get(idx));
      }
      xml.closeAll();
    }

    return xml.toString();
  }

} // CountSettingsImpl
