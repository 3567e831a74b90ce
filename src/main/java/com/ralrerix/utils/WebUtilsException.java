/*
 * Checked exception for this utility package; each constructor only forwards its arguments to the
 * matching MSTRCheckedException constructor. The no-argument, message, message-with-code and cause
 * constructors are package-private, so only classes in com.ralrerix.utils can use them.
 */
package com.ralrerix.utils;

import java.util.Locale;

public class WebUtilsException extends MSTRCheckedException
{
  public WebUtilsException(LocalizableMessage localizableMessage)
  {
    super(localizableMessage);
  }

  public WebUtilsException(LocalizableMessage localizableMessage, Throwable cause) {
    super(localizableMessage, cause);
  }

  public WebUtilsException(int type, Object[] arguments, Locale locale)
  {
    super(type, arguments, locale);
  }

  public WebUtilsException(int type, Object[] arguments, Throwable cause, Locale locale)
  {
    super(type, arguments, cause, locale);
  }

  WebUtilsException()
  {
  }

  WebUtilsException(String s)
  {
    super(s);
  }

  WebUtilsException(String message, int detailedCode) {
    super(message, detailedCode);
  }

  WebUtilsException(Throwable cause) {
    super(cause);
  }
}
