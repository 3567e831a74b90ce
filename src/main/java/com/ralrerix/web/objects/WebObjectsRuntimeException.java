/*
 * Defines the unchecked exception of this object layer, whose constructors each pass straight to
 * MSTRUncheckedException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Locale;

/**
 * Unchecked exception of the Web Objects layer.
 */
public final class WebObjectsRuntimeException extends MSTRUncheckedException {

  public WebObjectsRuntimeException(LocalizableMessage msg) {
    super(msg);
  }

  public WebObjectsRuntimeException(LocalizableMessage msg, Throwable cause) {
    super(msg, cause);
  }

  public WebObjectsRuntimeException(int msgID, Object[] msgArgs, Locale msgLocale) {
    super(msgID, msgArgs, msgLocale);
  }

  public WebObjectsRuntimeException(int msgID, Object[] msgArgs, Throwable cause, Locale msgLocale) {
    super(msgID, msgArgs, cause, msgLocale);
  }

  /**
   * The bare, cause-only and plain-string forms are limited to this package; public callers must
   * supply a localizable message or a message id.
   */
  WebObjectsRuntimeException() {
    super();
  }

  WebObjectsRuntimeException(Throwable e) {
    super(e);
  }

  WebObjectsRuntimeException(String message) {
    super(message);
  }

  WebObjectsRuntimeException(String message, int errorcode) {
    super(message, errorcode);
  }
}
