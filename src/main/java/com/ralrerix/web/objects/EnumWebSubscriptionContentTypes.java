package com.ralrerix.web.objects;

/**
 * <p><code>EnumWebSubscriptionContentTypes</code> defines the types of subscription content.</p>
 */

public interface EnumWebSubscriptionContentTypes {

    /**
     * Report content.
     */
    public static final int CONTENT_TYPE_REPORT = 3;
    /**
     * Document content.
     */
    public static final int CONTENT_TYPE_DOCUMENT = 55;
    /**
     * RW Document content
     */
    public static final int CONTENT_TYPE_RW_DOCUMENT = 14081;
}
