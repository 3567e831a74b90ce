package com.ralrerix.web.objects;

/**
 * <p><code>EnumWebSubscriptionObjectTypes</code> defines the types of objects related to the subscription module.</p>
 */

public interface EnumWebSubscriptionObjectTypes {

    /**
     * Subscription.
     */
    public static final int WEB_SUBSCRIPTION = 1018;
    /**
     * Address.
     */
    public static final int WEB_SUBSCRIPTION_ADDRESS = 1006;
    
    /**
     * Device.
     */
    public static final int WEB_SUBSCRIPTION_DEVICE = 15;

    /**
     * Answer.
     */
    public static final int WEB_SUBSCRIPTION_ANSWER = 1008; 
    /**
     * Content.
     */
    public static final int WEB_SUBSCRIPTION_CONTENT = 16; 

    /**
     * Trigger.
     */
    public static final int WEB_SUBSCRIPTION_TRIGGER = 18;
    
    /**
     * Device group.
     */
    public static final int WEB_SUBSCRIPTION_DEVICE_GROUP = 32;
    /**
     * Email device group.
     */
    public static final int WEB_SUBSCRIPTION_DEVICE_GROUP_EMAIL = 33; 
    /**
     * File device group.
     */
    public static final int WEB_SUBSCRIPTION_DEVICE_GROUP_FILE = 34;
    /**
     * print device group.
     */
    public static final int WEB_SUBSCRIPTION_DEVICE_GROUP_PRINT = 36;
    
    /**
     * Contact.
     */
    public static final int WEB_SUBSCRIPTION_CONTACT = 37;
}
