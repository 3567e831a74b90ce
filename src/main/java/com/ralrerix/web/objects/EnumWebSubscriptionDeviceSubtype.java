package com.ralrerix.web.objects;

/**
 * Subscription device subtypes.
 */
public interface EnumWebSubscriptionDeviceSubtype {
    /**
     * unknown device subtype
     */
    public static final int SUBSCRIPTION_DEVICE_SUBTYPE_OTHER = 0;
    /**
     * subscription with absolute path
     */
    public static final int SUBSCRIPTION_DEVICE_SUBTYPE_ABSOLUTE = 1;
    /**
     * subscription with relative path
     */
    public static final int SUBSCRIPTION_DEVICE_SUBTYPE_RELATIVE = 2;
    /**
     * subscription with fixed location
     */
    public static final int SUBSCRIPTION_DEVICE_SUBTYPE_FIXED = 3;
    /**
     * subscription with relative path to a location which is defined by a macro
     */
    public static final int SUBSCRIPTION_DEVICE_SUBTYPE_RELATIVE_MACRO = 4;

}
