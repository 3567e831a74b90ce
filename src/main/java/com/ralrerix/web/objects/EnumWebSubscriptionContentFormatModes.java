/*
 * Int codes for which pages a subscription delivers, from 1 for the default up to 6 for the
 * current layout.
 */
package com.ralrerix.web.objects;

/**
 * <p>
 * <code>EnumWebSubscriptionContentFormatModes</code> lists the page setting options for <code>WebSubscriptionContent</code>.
 * 
 * @see WebSubscriptionContent
 */
public interface EnumWebSubscriptionContentFormatModes {
    
    /**
     * Numbering starts at 1, unlike the export scope codes, where -1 means default and 0 means all
     * pages, so the two sets cannot be swapped.
     */
    public static final int FORMAT_MODE_DELIVERY_DEFAULT = 1;
    public static final int FORMAT_MODE_DELIVERY_CURRENT_PAGE = 2;
    public static final int FORMAT_MODE_DELIVERY_ALL_PAGES = 3;
    public static final int FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED = 4;
    public static final int FORMAT_MODE_DELIVERY_CURRENT_WINDOW = 5;
    public static final int FORMAT_MODE_DELIVERY_CURRENT_LAYOUT = 6;
}
