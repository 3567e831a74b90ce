package com.ralrerix.web.objects;

/**
 * <p><code>EnumWebSubscriptionDeliveryMode</code> lists the delivery mechanisms available for a subscription.</p>
 */

public interface EnumWebSubscriptionDeliveryMode {

    /** 
     * E-mail delivery.
     */
    public static final int SUBSCRIPTION_DELIVERY_MODE_EMAIL = 0x0001;

    /**
     * File delivery.
     */
    public static final int SUBSCRIPTION_DELIVERY_MODE_FILE = 0x0002;

    /**
     * Print delivery.
     */
    public static final int SUBSCRIPTION_DELIVERY_MODE_PRINT = 0x0004;

    /**
     * Inbox delivery.
     */
    public static final int SUBSCRIPTION_DELIVERY_MODE_INBOX = 0x0010;

}
