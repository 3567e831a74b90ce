/*
 * Int codes for the output format of subscription content, from plain text at 2 up to JSON at 19.
 */
package com.ralrerix.web.objects;

/**
 * Output format types for <code>WebSubscriptionContent</code>.
 * 
 * @see WebSubscriptionContent
 */
public interface EnumWebSubscriptionContentFormatTypes {
    
    /**
     * The range has gaps (0, 1, 5, 6 and 7 are unused), so code that maps these values must not
     * assume that every integer from 2 to 19 is a format.
     */
    public static final int SUBSCRIPTION_CONTENT_FORMAT_PLAIN_TEXT = 2;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_EXCEL = 3;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_HTML = 4;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_PDF = 8;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_STREAMING = 9;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_SWF_MHT = 10;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_SWF_HTML = 11;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_CSV = 12;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_VIEW = 13;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_INTERACTIVE = 14;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_EDITABLE = 15;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_EXPORT_FLASH = 16;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_PHONE = 17;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_TABLET = 18;
    public static final int SUBSCRIPTION_CONTENT_FORMAT_JSON = 19;

}
