package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;

/**
 * A subscription ties together a trigger, an address, content, an owner and recipients, and can be
 * edited and persisted.
 */
public interface WebSubscription extends WebSubscriptionProperties, WebSubscriptionComponent, EditableObject, Persistable {
	
	/**
	 * Returns whether this subscription has not been saved yet.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return boolean
	 */
	public boolean isNew();
	
	/**
	 * Returns the trigger of the subscription.
	 * 
	 * @return WebSubscriptionTrigger
	 */
	public WebSubscriptionTrigger getTrigger() throws WebObjectsException;

	/**
	 * Returns the subscription trigger.
	 * 
	 */
	public WebIServerSubscriptionTrigger getSubscriptionTrigger() throws WebObjectsException;
	
	/**
	 * Sets the trigger of the subscription.
	 * 
	 * @param trigger
	 */
	public void setTrigger(WebSubscriptionTrigger trigger);

	/**
	 * Returns the address of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return WebSubscriptionAddress
	 */
	public WebSubscriptionAddress getAddress() throws WebObjectsException;

	/**
	 * Sets the address of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param address
	 */
	public void setAddress(WebSubscriptionAddress address);

	/**
	 * Returns the object content of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return WebSubscriptionContent
	 */
	public WebSubscriptionContent getContent() throws WebObjectsException;
	
	/**
	 * Inserts the object information of the subscription.
	 * 
	 * @param objectInformation
	 * @return WebSubscriptionContent
	 */
	public WebSubscriptionContent setContent(WebObjectInfo objectInformation) throws WebObjectsException;

	/**
	 * @return Returns true if this subscription is personalized.
	 * @throws WebObjectsException
	 */
	public boolean isPersonalized() throws WebObjectsException;
	
	/**
	 * Sets the delivery mode for the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param deliveryMode
	 *            The delivery mode for the subscription.
	 */
	public void setDeliveryMode(int deliveryMode);

	/**
	 * Sets the location of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param in_location The location of the subscription.
	 */
	public void setLocation(WebSubscriptionLocation in_location);

	/**
	 * Returns the location of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return The location of the subscription.
	 */
	public WebSubscriptionLocation getLocation();

	/**
	 * This method will return the notification object of this subscription
	 * object.
	 */
	public WebSubscriptionNotification getNotification();

	/**
	 * This method will return the owner object of this subscription object.
	 */
	public WebUserEntity getOwner() throws WebObjectsException;

	/**
	 * This method will return the recipient list object of this subscription
	 * object.
	 */
	public WebSubscriptionRecipientList getRecipients();

	/**
	 * Returns the type of the subscription.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return The type of the subscription.
	 */
	public int getSubscriptionType();

	/**
	 * Returns <code>true</code> if this subscription will be used in alerting scenario.
	 */
	public boolean isAlertingSubscription();
	
	/**
     * Changes the type of this subscription to the requested setting.
	 * @param newType <code>true</code> to make this an alerting subscription, <code>false</code> otherwise.
	 * @throws WebObjectsException
	 */
	public void setAlertingSubscription(boolean newType) throws WebObjectsException;
		
	/**
	 * Returns the content object used for alerts.
	 * @return
	 * 	The content object.
	 */
	public WebObjectInfo getContentForAlert();
	
	/**
	 * Sets the content object used for alerts.
	 * @param addressAttributeID The content object.
	 */
	public void setContentForAlert(WebObjectInfo addressAttributeID);
	
	/**
	 * @param ownerObject The subscription owner.
	 */
	public void setOwner(WebUserEntity ownerObject);

	/**
	 * Sets the current subscription name.
	 * @param name The name of the subscription.
	 */
	public void setName(String name);
	
	/**
	 * Sets the Result Set.
	 * @param resultSet The target result set.
	 */
	public void setContent(WebResultSetInstance resultSet) throws WebObjectsException;
	
	/**
	 * Returns the prompt answer xml string of this subscription.
	 */
	public String getPromptAnswerXML() throws WebObjectsException;
	
	/**
	 * This method will return the include prompts flag. This flag controls if
	 * the prompted reports answers will be saved with the subscriptions
	 */
	public boolean getIncludePrompts();
	
	/**
	 * This method will set the include prompts flag on the current subscription.
	 * 
	 * @param pvalue
	 */
	public void setIncludePrompts(boolean pvalue);
	
	/**
	 * This method will set the subscriptions in the current burst list.
	 * @param subscriptionsList An arraylist of subscription objects.
	 */
	public void setBurstList(ArrayList subscriptionsList);

	/**
	 * This method will get the subscriptions in the current burst list.
	 */
	public ArrayList getBurstList();

	/**
	 * This method will tell if the current subscription is valid with the
	 * schedule to burst to.
	 */
	public boolean isInvalidSchedule();
	
	/**
	 * This method will get the attribute Id from the current subscription.
	 */
	public String getBurstAddressAttributeId();

	/**
	 * This method will set the burst report attribute in the current subscription
	 * @param attributeId The id of the burst report attribute.
	 */
	public void setBurstAddressAttributeId(String attributeId);

	/**
	 * This method will set the burst delivery device id
	 * @param deviceId The device id of the burst report delivery.
	 */
	public void setBurstDeviceId(String deviceId);

	/**
	 * This method will get the burst delivery device id
	 */
	public String getBurstDeviceId();

	/**
	 * This method will get the burst attribute form ID
	 */
	public String getBurstFormId();

	/**
	 * This method will set the form ID of the burst attribute
	 * @param formId The form ID of the burst report attribute.
	 */
	public void setBurstFormId(String formId);

	/**
	 * This method will get EMMA cube output option
	 */
	WebSubscriptionEMMACubeOptions getEMMACubeOptions();

	/**
	 * Unlike getEMMACubeOptions, this is expected to return an existing options object or make
	 * one.
	 */
	WebSubscriptionEMMACubeOptions getOrCreateEMMACubeOptions();
	
	/**
	 * Sets whether the data set cache is reused.
	 */	
    public void setReuseDataSetCache(boolean reuseDataSetCache);
    
    /**
	 * Returns whether the data set cache is reused.
	 */  	
    public boolean isReuseDataSetCache();


}
