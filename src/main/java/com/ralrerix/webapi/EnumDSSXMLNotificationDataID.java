package com.ralrerix.webapi;

/**
 * Data IDs come in one block per delivery module, each block starting at a multiple of 100 and
 * ending with a LastData marker. For example, the File block runs from 100 through 118, and the
 * Print block starts at 200. The room left between a LastData marker and the next block start lets
 * a module gain IDs without renumbering the modules after it.
 */
public interface EnumDSSXMLNotificationDataID {
    /**
     * Zero belongs to no module, so it can never collide with a real data ID.
     */
    public static final int DssXmlNotificationDataIDReserved                     = 0;

    /**
     * The File block runs from 100 through 118. Every ID in this module is 100 plus its position,
     * which keeps the block's items in the same order as the other modules.
     */
    public static final int DssXmlNotificationFileModuleReserved                 = 100;
    /**
     * Items 1 through 10 carry the same meaning in every module. Because of that, a field can be
     * moved between modules by adding the difference of the module bases, for example 101 + 100 =
     * 201.
     */
    public static final int DssXmlNotificationFileEnableEmail                    = 101;
    public static final int DssXmlNotificationFileRecipientName                  = 102;
    /**
     * The misspelling "Onwer" is part of the constant name, and it repeats in every module.
     * Renaming it would break any caller that uses the name.
     */
    public static final int DssXmlNotificationFileOnwerName                      = 103;
    public static final int DssXmlNotificationFileReportOrDocumentName           = 104;
    public static final int DssXmlNotificationFileProjectName                    = 105;
    public static final int DssXmlNotificationFileDeliveryMethod                 = 106;
    public static final int DssXmlNotificationFileSchedule                       = 107;
    public static final int DssXmlNotificationFileDeliveryStatus                 = 108;
    public static final int DssXmlNotificationFileDate                           = 109;
    public static final int DssXmlNotificationFileTime                           = 110;
    /**
     * Items 11 and up differ per module. Here item 11 is a file location; in Print, item 11 is a
     * printer name.
     */
    public static final int DssXmlNotificationFileFileLocation                   = 111;
    public static final int DssXmlNotificationFileLinkToFile                     = 112;
    public static final int DssXmlNotificationFileErrorMessage                   = 113;
    public static final int DssXmlNotificationFileAppendText                     = 114;
    public static final int DssXmlNotificationFileTextToAppend                   = 115;
    public static final int DssXmlNotificationFileOnlySendSuccessToRecipient     = 116;
    public static final int DssXmlNotificationFileSendFailureToEmailAddress      = 117;
// do not add new data IDs after this; this allows reservation of some numbers, so that not all ranges have to be updated
    public static final int DssXmlNotificationFileLastData                       = 118;

    /**
     * The Print block spans 200 through 217. It has one item fewer than File because it has a
     * single module-specific field instead of two.
     */
    public static final int DssXmlNotificationPrintModuleReserved                = 200;
    public static final int DssXmlNotificationPrintEnableEmail                   = 201;
    public static final int DssXmlNotificationPrintRecipientName                 = 202;
    public static final int DssXmlNotificationPrintOnwerName                     = 203;
    public static final int DssXmlNotificationPrintReportOrDocumentName          = 204;
    public static final int DssXmlNotificationPrintProjectName                   = 205;
    public static final int DssXmlNotificationPrintDeliveryMethod                = 206;
    public static final int DssXmlNotificationPrintSchedule                      = 207;
    public static final int DssXmlNotificationPrintDeliveryStatus                = 208;
    public static final int DssXmlNotificationPrintDate                          = 209;
    public static final int DssXmlNotificationPrintTime                          = 210;
    public static final int DssXmlNotificationPrintPrinterName                   = 211;
    public static final int DssXmlNotificationPrintErrorMessage                  = 212;
    public static final int DssXmlNotificationPrintAppendText                    = 213;
    public static final int DssXmlNotificationPrintTextToAppend                  = 214;
    public static final int DssXmlNotificationPrintOnlySendSuccessToRecipient    = 215;
    public static final int DssXmlNotificationPrintSendFailureToEmailAddress     = 216;
// do not add new data IDs after this; this allows reservation of some numbers, so that not all ranges have to be updated
    public static final int DssXmlNotificationPrintLastData                      = 217;

    /**
     * The History List block spans 300 through 317 and lines up item for item with File.
     */
    public static final int DssXmlNotificationHistoryListModuleReserved          = 300;
    public static final int DssXmlNotificationHistoryListEnableEmail             = 301;
    public static final int DssXmlNotificationHistoryListRecipientName           = 302;
    public static final int DssXmlNotificationHistoryListOnwerName               = 303;
    public static final int DssXmlNotificationHistoryListReportOrDocumentName    = 304;
    public static final int DssXmlNotificationHistoryListProjectName             = 305;
    public static final int DssXmlNotificationHistoryListDeliveryMethod          = 306;
    public static final int DssXmlNotificationHistoryListSchedule                = 307;
    public static final int DssXmlNotificationHistoryListDeliveryStatus          = 308;
    public static final int DssXmlNotificationHistoryListDate                    = 309;
    public static final int DssXmlNotificationHistoryListTime                    = 310;
    public static final int DssXmlNotificationHistoryListLinkToHistoryList       = 311;
    public static final int DssXmlNotificationHistoryListErrorMessage            = 312;
    public static final int DssXmlNotificationHistoryListAppendText              = 313;
    public static final int DssXmlNotificationHistoryListTextToAppend            = 314;
    public static final int DssXmlNotificationHistoryListOnlySendSuccessToRecipient  = 315;
    public static final int DssXmlNotificationHistoryListSendFailureToEmailAddress    = 316;
// do not add new data IDs after this; this allows reservation of some numbers, so that not all ranges have to be updated
    public static final int DssXmlNotificationHistoryListLastData                = 317;

    /**
     * The Email block spans 400 through 416. It has no OnlySendSuccessToRecipient item, so from
     * 415 on its numbering is one behind File and History List.
     */
    public static final int DssXmlNotificationEmailModuleReserved                = 400;
    public static final int DssXmlNotificationEmailEnableEmail                   = 401;
    public static final int DssXmlNotificationEmailRecipientName                 = 402;  /*Recipient first name, last name, or username. */
    public static final int DssXmlNotificationEmailOnwerName                     = 403;  /*The owner first name, last name, or username.*/
    public static final int DssXmlNotificationEmailReportOrDocumentName          = 404;  /*The name of the report or document */
    public static final int DssXmlNotificationEmailProjectName                   = 405;  /*project name */
    public static final int DssXmlNotificationEmailDeliveryMethod                = 406;  /*Delivery type email, FILE, HISTORYLIST, PRINTER.  */
    public static final int DssXmlNotificationEmailSchedule                      = 407;  /* The name of the corresponding schedule that runs the delivery.  */
    public static final int DssXmlNotificationEmailDeliveryStatus                = 408;  /* :Delivery success or failure */
    public static final int DssXmlNotificationEmailDate                          = 409;  /* The date when the delivery was run. */
    public static final int DssXmlNotificationEmailTime                          = 410;  /* The time when the delivery was run. */
    public static final int DssXmlNotificationEmailEmailAddress                  = 411;  /* The email address to which the information or document was delivered  */
    public static final int DssXmlNotificationEmailErrorMessage                  = 412;  /* An error message (if any) indicating a problem with delivery. If there is an error message, the notification email sends only if the recipient has toggled these settings.  */
    public static final int DssXmlNotificationEmailAppendText                    = 413;  /* An update message using additional text (any string and any variable ) inputted in the wizard  */
    public static final int DssXmlNotificationEmailTextToAppend                  = 414;  /* The message appended  */
    /**
     * Here 415 means SendFailureToEmailAddress. In History List, item 15 (315) means
     * OnlySendSuccessToRecipient, so matching positions across modules is only valid up to item
     * 14.
     */
    public static final int DssXmlNotificationEmailSendFailureToEmailAddress     = 415;  /* The email address to which the notification email is sent for a delivery failure */
// do not add new data IDs after this; this allows reservation of some numbers, so that not all ranges have to be updated
    public static final int DssXmlNotificationEmailLastData                      = 416;

    /**
     * The Mobile block spans 500 through 515. It has no module-specific address or location item,
     * so from 511 on every item sits one position earlier than in Email.
     */
    public static final int DssXmlNotificationMobileModuleReserved               = 500;
    public static final int DssXmlNotificationMobileEnableEmail                  = 501;
    public static final int DssXmlNotificationMobileRecipientName                = 502;
    public static final int DssXmlNotificationMobileOnwerName                    = 503;
    public static final int DssXmlNotificationMobileReportOrDocumentName         = 504;
    public static final int DssXmlNotificationMobileProjectName                  = 505;
    public static final int DssXmlNotificationMobileDeliveryMethod               = 506;
    public static final int DssXmlNotificationMobileSchedule                     = 507;
    public static final int DssXmlNotificationMobileDeliveryStatus               = 508;
    public static final int DssXmlNotificationMobileDate                         = 509;
    public static final int DssXmlNotificationMobileTime                         = 510;
    public static final int DssXmlNotificationMobileErrorMessage                 = 511;
    public static final int DssXmlNotificationMobileAppendText                   = 512;
    public static final int DssXmlNotificationMobileTextToAppend                 = 513;
    public static final int DssXmlNotificationMobileSendFailureToEmailAddress    = 514;
// do not add new data IDs after this; this allows reservation of some numbers, so that not all ranges have to be updated
    public static final int DssXmlNotificationMobileLastData                     = 515;

// do not add new modules after these, these are the limit for each kind of module; this allows reservation of some
// numbers in each module so that not all modules have to be changed when one module needs additional IDs
}
