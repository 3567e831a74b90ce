package com.ralrerix.web.beans;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

  /**
   * Provides implementation to wrap all exceptions in mdBean
   */

  public class WebException extends com.ralrerix.utils.MSTRCheckedException {

    /**
     * Creates a new instance of <code>WebException</code> without detail message.
     */
    public WebException() {
    }

    /**
     * Constructs an instance of <code>WebException</code> with the specified localizable message.
     * @param lm the localizable message.
     */

       public WebException(LocalizableMessage lm) {
           super(lm);
       }

       public WebException(LocalizableMessage lm, Throwable throwable) {
           super(lm, throwable);
       }

    public WebException(int errorCode, Object[] args, Locale locale) {
        super(errorCode, args, locale);
    }

    public WebException(int errorCode, Object[] args, Throwable throwable, Locale locale) {
        super(errorCode, args, throwable, locale);
    }

    public WebException(int errorCode) {
        super(errorCode);
    }

    public WebException(String msg) {
      super(msg);
    }

    public WebException(Throwable throwable) {
        super(throwable);
    }

    public WebException(String msg, int errorCode) {
        super(msg, errorCode);
    }

    public WebException(String msg, Exception e) {

        // The error code is carried over from the cause when it is an MSTRCheckedException,
        // otherwise it is 0.
        super(msg, e instanceof MSTRCheckedException ? ((MSTRCheckedException) e).getErrorCode() : 0, e);
    }

    public WebException(int errorCode, Exception e) {

        // The message is taken from the cause, so e must not be null.
        super(e.getMessage(), errorCode, e);
    }

    public WebException(String msg, int errorCode, Exception cause) {

        super(msg, errorCode, cause);
    }
}
