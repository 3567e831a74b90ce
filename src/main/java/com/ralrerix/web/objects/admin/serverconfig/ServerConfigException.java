/*
 * Checked exception for server and repository configuration failures. Code outside this package
 * can build one only from a localizable message or a message id with arguments and locale. The
 * plain-string, bare-cause and error-code constructors are package-private, used here to wrap
 * server API exceptions.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public class ServerConfigException extends MSTRCheckedException {

  public ServerConfigException(LocalizableMessage msg) {
    super(msg);
  }

  public ServerConfigException(LocalizableMessage msg,
      Throwable cause) {
    super(msg, cause);
  }

  public ServerConfigException(int msgId, Object[] args, Locale locale) {
    super(msgId, args, locale);
  }

  public ServerConfigException(int msgId, Object[] args, Throwable cause, Locale locale) {
    super(msgId, args, cause, locale);
  }
  /**
   * Package-private constructors below let classes in this package raise the exception with raw
   * text or a wrapped cause.
   */
  ServerConfigException() {
    super();
  }

  ServerConfigException(String msg) {
    super(msg);
  }

  ServerConfigException(Throwable cause) {
    super(cause);
  }

  ServerConfigException(String msg, int errorCode) {
    super(msg, errorCode);
  }
}
