package com.ralrerix.webapi;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

import javax.net.ssl.SSLException;

/** 
 * MSTRWebAPIException handles error messages related to the Web API.
 * MSTRWebAPIException inherits functionality from
 * com.ralrerix.utils.MSTRCheckedException.
 */
public class MSTRWebAPIException extends MSTRCheckedException {

  /**
   * default constructor
   */

  protected MSTRWebAPIException() {
  }



  /**
   * Constructor for the web api error. 
   * 
   */
  protected MSTRWebAPIException(String message) {
    super(message);
  }

  protected MSTRWebAPIException(String message, int errorCode, Throwable cause) {
    super(message, errorCode, cause);
  }

  /**
   * Creates an instance of MSTRWebAPIException and sets the cause field to the
   * specified Throwable.
   *
   * @param cause the cause of this exception
   */
  protected MSTRWebAPIException(Throwable cause) {
    super(cause);
  }

  /**
   * Store the error information for the specified error code.
   * getMessage() returns the error message for this error code.
   *
   * @param errorCode the error code thrown by MSTRWebAPIException
   */
  protected MSTRWebAPIException(int errorCode) {
    super(errorCode);
  }

  /**
   * Store the error information for the specified error code.
   * getMessage() returns the errorMessage parameter rather than returning the
   * error message for errorCode.
   *
   * @param errorMessage  message that getMessage() will return
   * @param errorCode     the error code thrown by MSTRWebAPIException
   */
  protected MSTRWebAPIException(String errorMessage, int errorCode) {
    super(errorMessage, errorCode);
  }

  public MSTRWebAPIException(LocalizableMessage primaryMessage) {
    super(primaryMessage);
  }

  public MSTRWebAPIException(LocalizableMessage primaryMessage, Throwable cause) {
    super(primaryMessage, cause);
  }

  public MSTRWebAPIException(int messageId, Object[] parameters, Locale locale) {
    super(messageId, parameters, locale);
  }

  public MSTRWebAPIException(int messageId, Object[] parameters, Throwable cause, Locale locale) {
    super(messageId, parameters, cause, locale);
  }

  protected void setNoRetry(boolean flagValue) {
    noRetryFlag = flagValue;
  }

  /**
   * Retry is refused when disabled via setNoRetry, for error code -2147206497, or when the cause
   * is an SSLException.
   */
  protected boolean canRetry() {
    return false == noRetryFlag 
        && getErrorCode() != -2147206497 
        && !(getCause() instanceof SSLException);
  }

  private boolean noRetryFlag;
}
