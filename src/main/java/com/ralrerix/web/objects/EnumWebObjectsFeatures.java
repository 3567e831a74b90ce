/*
 * Holds string keys for capabilities of objects, folders and subscriptions. Being String
 * constants, they are compared by their text, so changing a literal changes which key matches.
 */
package com.ralrerix.web.objects;

public interface EnumWebObjectsFeatures {
    /**
     * Object keys share the prefix object-, folder keys folder- and subscription keys
     * subscription-, so a key's family shows in its text.
     */
    public static final String ObjectFeatureCopy = "object-copy";
    public static final String ObjectFeatureMove = "object-move";
    public static final String ObjectFeatureCreateShortcut = "object-create-shortcut";
    public static final String ObjectFeatureDelete = "object-delete";
    public static final String ObjectFeatureBrowse = "object-browse";
    public static final String ObjectFeatureUpdate = "object-update";
    public static final String FolderFeatureAddChild = "folder-add-child";
    public static final String FolderFeatureRemoveChild = "folder-remove-child";
    /**
     * Subscription keys cover content kinds (custom message, HTML and RW documents), delivery
     * channels (email, file, print, ftp) and actions such as send-now email, bulk export and
     * notification.
     */
    public static final String WebObjectsSubscriptionCustMsg = "subscription-cust-msg"; 
    public static final String WebObjectsSubscriptionHTMLDocument = "subscription-html-doc";
    public static final String WebObjectsSubscriptionRWDocument = "subscription-rw-doc";
    public static final String WebObjectsSubscriptionDeliveryEmail = 
        "subscription-delivery-email";
    public static final String WebObjectsSubscriptionDeliveryFile = 
        "subscription-delivery-file";
    public static final String WebObjectsSubscriptionDeliveryPrint = 
        "subscription-delivery-print";
    public static final String WebObjectsSubscriptionSendNowEmail = 
        "subscription-sendnow-email";
    public static final String WebObjectsSubscriptionBulkExport = 
        "subscription-bulk-export";
    public static final String WebObjectsSubscriptionNotification = 
        "subscription-notification";
    public static final String WebObjectsSubscriptionDeliveryFtp = 
        "subscription-delivery-ftp";
    
}
