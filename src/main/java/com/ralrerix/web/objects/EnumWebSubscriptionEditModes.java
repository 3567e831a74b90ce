package com.ralrerix.web.objects;

/**
 * Edit modes of a subscription.
 */

public interface EnumWebSubscriptionEditModes {

    /**
     * Allow editing of personalization.
     */
    public static final int WebSubscriptionEditModePersonalization = 1;

    /**
     * Allow editing of delivery settings.
     */
    public static final int WebSubscriptionEditModeDeliverySettings = 2;

    /**
     * Allow editing of both personalization and delivery settings.
     */
    public static final int WebSubscriptionEditModeAll = 3;
}
