package com.ralrerix.web.objects;

/**
 * The WebSubscriptionRecipientEmail interface represents an email subscription recipient object
 * with an include type.
 */
public interface WebSubscriptionRecipientEmail extends WebSubscriptionRecipient {
  /**
   * This will set the recipient include type.
   *
   * @param includeType
   *          int indicating the include type to set for the recipient.
   */
  public void setIncludeType(int includeType);

  /**
   * This method will return the subscription recipient include type
   * 
   * @return Integer indicating the include type of the recipient
   */
  public int getIncludeType();
}
