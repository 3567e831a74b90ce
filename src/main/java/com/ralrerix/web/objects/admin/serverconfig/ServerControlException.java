/*
 * Configuration exception for server control operations that can carry an extra detail string.
 * getMessage appends that detail to the base message, trimmed after its first "---" marker when
 * one is present.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.LocalizableMessage;

import java.util.Locale;

public class ServerControlException extends ServerConfigException {
  /**
   * Set only by the three-argument constructor; null otherwise, so getMessage then falls back to
   * the base message.
   */
  private String detailedErrorMsg = null;

  public ServerControlException(LocalizableMessage msg) {
    super(msg);
  }

  public ServerControlException(LocalizableMessage msg,
      Throwable cause) {
    super(msg, cause);
  }

  public ServerControlException(int msgId, Object[] args, Locale locale) {
    super(msgId, args, locale);
  }

  public ServerControlException(int msgId, Object[] args, Throwable cause, Locale locale) {
    super(msgId, args, cause, locale);
  }

  ServerControlException() {
    super();
  }

  ServerControlException(String msg) {
    super(msg);
  }

  ServerControlException(String msg, int errorCode) {
    super(msg, errorCode);
  }
  
  ServerControlException(Throwable cause) {
	super(cause);
  }

  ServerControlException(String msg, String detailMsg, int errorCode) {
    super(msg, errorCode);
    detailedErrorMsg = detailMsg;
  }

  public String getDetailedErrorMsg() {
    return detailedErrorMsg;
  }
  
  /**
   * Example: base "Failed", detail "code---disk full" gives "Failed disk full"; detail "disk full"
   * gives "Failed disk full". Only text after the first "---" is kept.
   */
  public String getMessage() {
	if (detailedErrorMsg!=null) {
		if (detailedErrorMsg.contains("---")) {
			return super.getMessage() + " " + detailedErrorMsg.substring(detailedErrorMsg.indexOf("---") + "---".length());
		}
		else
			return super.getMessage() + " " + detailedErrorMsg;
	} 
   	return super.getMessage();							
  }

}
