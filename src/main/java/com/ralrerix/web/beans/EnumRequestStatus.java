/*
 * Request status codes numbered 1 to 6. They are not powers of two, so they cannot be combined: 1
 * OR 2 gives 3, which is the successful code.
 */
package com.ralrerix.web.beans;

public abstract interface EnumRequestStatus
{
  public static final int WebBeanRequestNotInitiated = 1;
  public static final int WebBeanRequestProcessing = 2;
  public static final int WebBeanRequestSuccessful = 3;
  public static final int WebBeanRequestEndsInError = 4;
  public static final int WebBeanRequestCanceled = 5;
  public static final int WebBeanRequestWaitingForUserInput = 6;
}
