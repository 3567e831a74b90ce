package com.ralrerix.web.objects;

/**
 * <p>
 * <code>EnumWebSubscriptionContentCompressionStatus</code> lists possible values for the status of subscription content compression.
 * @see com.ralrerix.web.objects.WebSubscriptionContent#getCompressionStatus()
 */
 
public interface EnumWebSubscriptionContentCompressionStatus {
    
    /**
     * Compression is not available.
     * @see com.ralrerix.web.objects.EnumWebSubscriptionContentFormatTypes#SUBSCRIPTION_CONTENT_FORMAT_EXCEL
     * @see com.ralrerix.web.objects.WebSubscriptionContent#getFormatType()
     */
    public static final int COMPRESSION_NOT_AVAILABLE = 0x0001;

    /**
     * Compression is allowed but not required for the subscription.
     */
    public static final int COMPRESSION_ALLOWED = 0x0002;

    /**
     * Compression is not allowed for the subscription.
     */
    public static final int COMPRESSION_NOT_ALLOWED = 0x0004;

    /**
     * Compression is required for the subscription.
     */
    public static final int COMPRESSION_REQUIRED = 0x0008;
}
