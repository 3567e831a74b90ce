/*
 * Represents one subscription recipient: a contact, an optional location and a subscription id.
 * Package-level setters let the calling code replace any of these. buildDestination writes them as
 * a contact element into a WebXMLBuilder and hands the location part to the location itself, cast
 * to IServerSubscriptionLocationHost.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

class WebSubscriptionRecipientImpl implements WebSubscriptionRecipient {

  private WebObjectsFactory factory;
  private WebIServerSubscriptionContactImpl contact;
  private WebSubscriptionLocation location;
  private String subscriptionId;

  // Class name used for logging
  private static final String CLASSNAME =
      "com.ralrerix.web.objects.WebSubscriptionRecipientImpl";

  /**
   * The location starts as null, which isDefaultLocation reads as the default. The contact starts
   * empty and the id is a new GUID.
   */
  WebSubscriptionRecipientImpl(WebObjectsFactory wof) {
    factory = wof;
    location = null;
    contact = new WebIServerSubscriptionContactImpl(factory);
    subscriptionId = GUID_Generator.getGUID();
  }

  @Override
  public WebSubscriptionLocation getLocation() {
    return location;
  }

  void setLocation(WebSubscriptionLocation l) {
    location = l;
  }

  @Override
  public WebSubscriptionContact getContact() {
    return contact;
  }

  /**
   * The new contact is populated before it replaces the current one.
   */
  void setContact(String cid) {
    contact = new WebIServerSubscriptionContactImpl(factory, cid);
    contact.populate();
  }

  @Override
  public String getSubscriptionID() {
    return subscriptionId;
  }

  void setSubscriptionID(String subID) {
    subscriptionId = subID;
  }


  /**
   * When there is no location, the subscription_id attribute is written only if includeTypeEnabled
   * is true. The contact element is closed in both branches.
   */
  void buildDestination(WebXMLBuilder builder, boolean includeTypeEnabled) {
    builder.addChild("contact");
    contact.addContactAttributes(builder);
    // Any location stored through setLocation must implement IServerSubscriptionLocationHost, or
    // this cast throws ClassCastException.
    if (location != null)
      ((IServerSubscriptionLocationHost) location).buildBody(builder, includeTypeEnabled,
          subscriptionId);
    else if (includeTypeEnabled)
      builder.addAttribute("subscription_id",
          subscriptionId);

    builder.closeElements("contact", true);
  }


  void buildOis(WebXMLBuilder builder) throws WebObjectsException {
    if (location != null) {
      ((IServerSubscriptionLocationHost) location).buildOis(builder);
    }
  }


  void setContact(WebIServerSubscriptionContactImpl c) {
    contact = c;
  }

  /**
   * Replaces the location with the object that the subscriptions source returns for address_id and
   * type 1006.
   */
  void setAddress(String address_id) throws WebObjectsException {
    location =
        (WebIServerSubscriptionAddressImpl) factory.getSubscriptionsSource().getObject(
            address_id,
            1006);
  }

  /**
   * Returns the subscription id, or an empty string when StringUtils.isEmpty reports the id as
   * empty.
   */
  String getKeyForIncludeTypeMap() {
    String key = "";

    try {
      key = subscriptionId;
      if (StringUtils.isEmpty(subscriptionId))
        key = "";
    } catch (ClassCastException e) {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "getKeyForIncludeTypeMap", "EXCEPTION", e);
      throw new WebObjectsRuntimeException(e);
    }
    return key;
  }

  @Override
  public boolean isUserDefaultContact() throws WebObjectsException {
    return contact.isDefaultContact();
  }

  /**
   * A location that has been set counts as default only when its host reports isTransient.
   */
  @Override
  public boolean isDefaultLocation() throws WebObjectsException {

    // No location set means the default location is used
    return (location == null) || ((IServerSubscriptionLocationHost) location).isTransient();
  }

}
