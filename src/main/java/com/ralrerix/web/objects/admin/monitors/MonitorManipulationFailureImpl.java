/*
 * Failure record whose type is fixed at construction and whose error code and message are filled
 * from XML attributes by readErrorInfo.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class MonitorManipulationFailureImpl
  implements MonitorManipulationFailure {
  private static final String CLASSNAME =
    "com.ralrerix.web.objects.admin.monitors.MonitorManipulationFailureImpl";

  
  /**
   * These are 0 and null until readErrorInfo runs, and the getters return those defaults if it
   * never does.
   */
  private int errorCode;
  private String message;
  private int type;

  

  /**
   * Type is the only value set here, and nothing in this class changes it later.
   */
  MonitorManipulationFailureImpl(int type) {
    this.type = type;
  }

  public int getErrorCode() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getErrorCode", "Property value",
        String.valueOf(errorCode));
    return errorCode;
  }

  public String getMessage() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getMessage", "Property value",
        message);
    return message;
  }

  public int getType() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
        String.valueOf(type));
    return type;
  }

  /*
   * Reads the error code (errc) and error message (emsg) attributes.
   */
  void readErrorInfo(AttributesXt attributes) throws SAXException {
    // Calling this again overwrites both values with the newer attributes.
    this.errorCode = attributes.getIntValue("errc");
    this.message = attributes.getStrValue("emsg");
  }


}
