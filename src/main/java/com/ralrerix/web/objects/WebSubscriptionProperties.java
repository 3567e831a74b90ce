package com.ralrerix.web.objects;

/**
 *
 * The WebSubscriptionProperties interface represents a Subscription notification properties object
 * that contains the generic and delivery mode specific properties of the notification process of
 * the subscription. As such, it provides the methods for getting and setting these notification
 * properties.
 *
 */
public interface WebSubscriptionProperties {

    /**
     *
     * This method allows specification of immediate delivery for the subscription.
     *
     * @param s
     *            boolean representing whether or not the subscription will be delivered immediately
     */
    void setSendNow(boolean s);

    /**
     *
     * This method returns whether or not this subscription was set to deliver immediately,
     * regardless of the scheduling.
     *
     * @return boolean
     */
    boolean isSendNowSet();

    /**
     *
     * This method will set the custom message to be embedded in the subscription delivery.
     *
     * @param message
     *            String containing the message to be added
     */
    void setCustomMessage(String message);

    /**
     *
     * This method will return the custom message that has been set for the subscription.
     *
     * @return String containing the custom message
     */
    String getCustomMessage();

    /**
     * This is a push notification specific method.
     *
     * @return a Boolean true indicating if the subscription will set off an alert notification on
     *         the user's remote device.
     */
    boolean isPushNotify();

    /**
     * This is a push notification specific method.
     *
     * @param notify
     *            indicating whether or not the subscription will set off an alert notification on
     *            the user's remote device.
     */
    void setIsPushNotify(boolean notify);

    /**
     * This is a push notification specific method.
     *
     * @return a Boolean true indicating if the subscription will update the badge count on the
     *         user's remote device.
     */
    boolean isUpdateBadge();

    /**
     * This is a push notification specific method.
     *
     * @param badge
     *            indicating whether or not the subscription will update the badge count on the
     *            user's remote device.
     */
    void setIsUpdateBadge(boolean badge);

    /**
     * This is a push notification specific method. If the subscription will update the badge count
     * on the user's remote device, this method will return the metric id to be used for the badge
     * count.
     *
     * @return String representing the id of the metric to be used as the badge count
     */
    String getBadgeMetricId();

    /**
     * This is a push notification specific method. If the subscription will update the badge count
     * on the user's remote device, this method will set the metric id to be used for the badge
     * count.
     *
     * @param id
     *            String representing the id of the metric to be used as the badge count
     */
    void setBadgeMetricId(String id);

    /**
     *
     * This method returns the WebSubscriptionContentProperties object for the subscription.
     *
     * @return WebSubscriptionContentProperties object representing the content properties for the
     *         subscription
     */
    WebSubscriptionContentProperties getContentProperties();

    /**
     *
     * This method returns a WebSubscriptionDeliveryModeProperties object containing the delivery
     * specific properties of the subscription.
     *
     * @return WebSubscriptionDeliveryModeProperties representing the delivery specific properties
     *         for the subscription
     */
    WebSubscriptionDeliveryModeProperties getDeliveryMode();

    /**
     *
     * This method returns a String containing information regarding the last modification to the
     * subscription.
     *
     * @return String containing the last modification date of the subscription
     */
    String getModificationTime();

    /**
     *
     * This method returns a String containing information regarding the creation of the
     * subscription.
     *
     * @return String containing the creation date of the subscription
     */
    String getCreationTime();

    /**
     * Returns whether bursting is enabled for the subscription.
     *
     * @return boolean
     */
    boolean isBursting();

    /**
     * Sets whether bursting is enabled for the subscription.
     *
     * @param burst
     */
    void setIsBursting(boolean burst);

    /**
     * Sets the upper bound for bursting rules as a percentage
     *
     * @param upperBound
     *            0-100
     */
    void setBurstingUpperBound(int upperBound);

    /**
     * Returns the upper bound for bursting rules as a percentage
     *
     * @return 0-100
     */
    int getBurstingUpperBound();

    /**
     * Sets the lower bound for bursting rules as a percentage
     *
     * @param lowerBound
     *            0-100
     */
    void setBurstingLowerBound(int lowerBound);

    /**
     * Gets the lower bound for bursting rules as a percentage
     *
     * @return 0-100
     */
    int getBurstingLowerBound();
}
