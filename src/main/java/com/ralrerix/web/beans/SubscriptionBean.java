package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionContent;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeProperties;
import com.ralrerix.web.objects.WebSubscriptionNotification;

public interface SubscriptionBean extends WebBean {

  /**
   * Sets the subscription id to load up the bean for editing
   * 
   * @param subscriptionID
   *          the subscription id to load up the bean for editing
   * @throws WebBeanException
   */
  public abstract void setSubscriptionID(String subscriptionID) throws WebBeanException;

  /**
   * Same as the one-argument form, but also sets the edit mode that getEditMode returns.
   */
  public abstract void setSubscriptionID(String subscriptionID, int mode) throws WebBeanException;

  /**
   * gets the edit mode for the subscription editor
   */
  public abstract int getEditMode();

  /**
   * @return the subscription object
   * @throws WebBeanException
   */
  public abstract WebSubscription getSubscription() throws WebBeanException;

  /**
   * @return the prompts bean
   */
  public PromptsBean getPromptsBean();

  /**
   * Gets a list of addresses for the subscription
   */
  public abstract SimpleList getAddresses();

  /**
   * Saves the subscription
   * 
   * @throws WebBeanException
   */
  public abstract void save() throws WebBeanException;

  /**
   * Deletes the current subscription
   * 
   * @throws WebBeanException
   */
  public abstract void delete() throws WebBeanException;

  /**
   * Sets content by object ID; desType gives the type of that object.
   */
  public abstract void setContent(String contentID, int desType) throws WebBeanException;

  /**
   * Sets the content object for this subscription
   * 
   * @param objBean
   *          a valid object bean
   */
  public abstract void setContent(ObjectBean objBean) throws WebBeanException;

  /**
   * Gets the list of available addresses
   */
  public abstract SimpleList getAvailableAddresses() throws WebBeanException;

  /**
   * Gets a list of available triggers
   */
  public abstract SimpleList getAvailableTriggers() throws WebBeanException;

  /**
   * @return whether or not the trigger for this subscription is non-schedulable
   * @throws WebBeanException
   */
  public abstract boolean isTriggerNonSchedulable() throws WebBeanException;

  /**
   * Gets a list of available devices
   */
  public abstract SimpleList getAvailableDevices() throws WebBeanException;

  /**
   * Gets a list of available mobile devices
   */
  public abstract SimpleList getAvailableMobileDevices() throws WebBeanException;

  /**
   * Cancels the changes to the subscription
   */
  public abstract void cancel();

  /**
   * Sets the delivery mode for this subscription
   */
  public abstract void setDeliveryMode(int mode);

  /**
   * Gets a list of available locations
   */
  public abstract SimpleList getAvailableLocations() throws WebBeanException;

  /**
   * Sets the selected location
   */
  public abstract void setLocationKey(String locationKey);

  /**
   * Gets the selected location key
   */
  public abstract String getLocationKey();

  /**
   * @return returns the target object for the subscription
   */
  public abstract ObjectBean getTarget() throws WebBeanException;

  /**
   * sets the address
   * 
   * @param id
   *          the address id
   * @param address
   *          the minimal address xml of the address
   */
  public abstract void setAddressValues(String id, String address);

  /**
   * @return returns the addresses xml document
   */
  public abstract String getAddressValues();

  /**
   * @return returns the addresses device id
   */
  public abstract String getAddressValuesDeviceID();

  /**
   * @return returns the selected content for this mailing
   */
  public abstract WebSubscriptionContent getContent() throws WebBeanException;

  /**
   * Gets the subscription object id
   */
  public abstract String getSubscriptionID();

  /**
   * Sets the trigger id for this subscription
   */
  public abstract void setTriggerID(String triggerID);

  /**
   * Gets the trigger id for this subscription
   */
  public abstract String getTriggerID();

  /**
   * @return whether or not the subscription is personalized
   */
  public abstract boolean isPersonalized() throws WebBeanException;

  /**
   * Sets whether or not to send the subscription now.
   * 
   * @param b
   *          whether or not to send now
   */
  public abstract void setSendNow(boolean b);

  /**
   * @return whether or not this subscription should be sent now
   */
  public abstract boolean isSendNowSet();

  /**
   * Retrieve the view mode of the subscription.
   */
  public abstract int getViewMode();

  /**
   * Set the view mode of the subscription.
   * 
   * @param viewMode
   *          the view mode of the subscription.
   */
  public abstract void setViewMode(int viewMode);

  /**
   * sets the custom message for this subscription
   * 
   * @param message
   *          the custom message
   */
  public abstract void setCustomMessage(String message);

  /**
   * @return the custom message of this subscription
   */
  public abstract String getCustomMessage();

  /**
   * @returns the delivery mode for this subscription
   */
  public abstract WebSubscriptionDeliveryModeProperties getDeliveryMode();

  /**
   * @returns the subscription notifications for this subscription
   */
  public abstract WebSubscriptionNotification getNotification();

  /**
   * Reprompts the report to set the new state. So that calls to getSubscription() will return a
   * subscription with the correct prompt state
   * 
   * @throws WebBeanException
   */
  public abstract void reprompt() throws WebBeanException;

  /**
   * Gets the current event handler
   * 
   * @return the event handler for the bean's prompt editor
   */
  public abstract WebEventHandler getPromptsEventHandler();

  /**
   * Sets the current event handler for the bean's prompt editor
   */
  public abstract void setPromptsEventHandler(WebEventHandler eventHandler);

  /**
   * Whether separate content is chosen for alerts.
   */
  public abstract boolean isDiffContentForAlertSelected();

  public abstract void setIsDiffContentForAlertSelected(boolean selected);

}
