package com.ralrerix.web.objects;

/**
 *
 * The WebSubscriptionRecipient interface represents a subscription recipient object that wraps the
 * location to which and the contact on behalf of whom a subscription will be delivered.
 *
 */
public interface WebSubscriptionRecipient {

  /**
   * This returns the WebSubscriptionLocation instance for the subscription recipient.
   * 
   * @return WebSubscriptionLocation instance of the subscription recipient
   */
  public WebSubscriptionLocation getLocation();

  /**
   * This returns the WebSubscriptionContact instance for the subscription recipient.
   * 
   * @return WebSubscriptionContact instance of the subscription recipient
   */
  public WebSubscriptionContact getContact();

  /**
   * Returns a unique identifier of this subscription recipient
   *
   * @return ID of the subscription recipient
   */
  public String getSubscriptionID();

  /**
   * This method is used to check whether the recipient's contact is the user's default contact.
   *
   * @return a Boolean indicating whether the contact of this recipient is the default one or not
   */
  public boolean isUserDefaultContact() throws WebObjectsException;

  /**
   * This method is used to check whether the recipient uses the user's default location.
   * 
   * @return a Boolean indicating whether the location of this recipient is the default one or not
   */
  public boolean isDefaultLocation() throws WebObjectsException;
}
