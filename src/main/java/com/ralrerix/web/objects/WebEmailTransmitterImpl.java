/*
 * Holds the email delivery options of a transmitter and converts them to and from a
 * delivery-settings string. Those options are the sender and reply-to names and addresses, which
 * recipient field to use, the send and save choices, a save file path and delivery status
 * notification settings. generateDeliverySettings turns the fields into named properties, mapping
 * the recipient index and each pair of flags onto fixed option values. restoreDeliverySettings
 * parses the inherited deliverySettings string back into the same fields through the setters. init
 * resets every string field to empty so unset values stay out of the generated string, and all
 * settings travel in the delivery settings, none in the transmitter settings.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

/**
 * This is the implementation class of WebEmailTransmitter.
 */
public class WebEmailTransmitterImpl extends WebTransmitterImpl {
  // property names
  private final static String FROM_DISPLAY_ADDRESS = "FromDisplayAddress";  // The display name to be shown in the "from:" field
  private final static String FROM_PHYSICAL_ADDRESS = "FromPhysicalAddress";  // The email address of the sender
  private final static String REPLY_DISPLAY_ADDRESS = "ReplyDisplayAddress";  // The display name to be shown in the "reply to:" field
  private final static String REPLY_PHYSICAL_ADDRESS = "ReplyPhysicalAddress";  // The reply email address
  private final static String DESTINATION = "DESTINATION";  // The field email should be put in
  private final static String SEND_OPTION = "SendOption";  // Options when saving or sending email
  private final static String OUTPUT_TO_FILE_PATH = "OutputToFilePath";  // Full file name
  private final static String DSN_TYPE = "DeliveryStatusNotificationDSN_TYPE";  // Notifications to be sent back to sender
  private final static String DSN_PHYSICAL_ADDRESS = "DeliveryStatusNotificationPhysicalAddress";  // Email address where the notifications be sent to
  // property values
  private final static String DESTINATION_TO = "DESTINATION_TO";
  /**
   * These fixed strings are the values written for DESTINATION, SEND_OPTION and DSN_TYPE, and
   * restoreDeliverySettings matches them exactly. Renaming one stops it from recognising strings
   * produced with the old value.
   */
  private final static String DESTINATION_CC = "DESTINATION_CC";
  private final static String DESTINATION_BCC = "DESTINATION_BCC";
  private final static String SEND_OPTION_SEND_AND_SAVE = "SendOptionSendandSave";
  private final static String SEND_OPTION_SEND = "SendOptionSend";
  private final static String SEND_OPTION_SAVE = "SendOptionSave";
  private final static String DSN_TYPE_SUCCESS_FAILURE = "DSN_TYPE_SUCCESS_FAILURE";
  private final static String DSN_TYPE_SUCCESS = "DSN_TYPE_SUCCESS";
  private final static String DSN_TYPE_FAILURE = "DSN_TYPE_FAILURE";
  private final static String DSN_TYPE_NONE = "DSN_TYPE_NONE";

  // properties
  //  note that FROM_DISPLAY_ADDRESS and REPLY_DISPLAY_ADDRESS are very close, so is
  //  FROM_PHYSICAL_ADDRESS and REPLY_PHYSICAL_ADDRESS
  private String senderDisplayName;
  private String senderEmailAddress;
  private String replyToDisplayName;
  private String replyToEmailAddress;
  /**
   * 0 means To, 1 Cc and 2 Bcc. generateDeliverySettings writes any other number as To, and
   * restoring that string gives 0.
   */
  private int recipientField = 0;
  /**
   * saveMessageToFile and sendMessage are written together as one SEND_OPTION value. When both are
   * false the value written is send-only, so after restoreDeliverySettings sendMessage reads true.
   */
  private boolean saveMessageToFile = false;
  private String saveFilePath;
  private boolean sendMessage = false;
  /**
   * The two notification flags are written together as one DSN_TYPE value covering four cases.
   */
  private boolean requestNotificationOnFailure = false;
  private boolean requestNotificationOnSuccess = false;
  private String notificationEmailAddress;


  public WebEmailTransmitterImpl(WebObjectsFactory factory) {
    super(factory, 1);
  }

  public WebEmailTransmitterImpl(WebObjectsFactory factory, String deliverySettings) {
    super(factory, deliverySettings, 1);
  }

  /**
   * Calls the superclass init first, then sets each string field to empty rather than null. The
   * isNotEmpty checks in generateDeliverySettings then leave these fields out, so a fresh object
   * yields only DESTINATION, SEND_OPTION and DSN_TYPE.
   */
  void init() {
    super.init();
    this.senderDisplayName = "";
    this.senderEmailAddress = "";
    this.replyToDisplayName = "";
    this.replyToEmailAddress = "";
    this.saveFilePath = "";
    this.notificationEmailAddress = "";
  }


  public String getSenderDisplayName() {
    return this.senderDisplayName;
  }

  public void setSenderDisplayName(String senderDisplayName) {
    this.senderDisplayName = senderDisplayName;
  }

  public String getSenderEmailAddress() {
    return this.senderEmailAddress;
  }

  public void setSenderEmailAddress(String senderEmailAddress) {
    this.senderEmailAddress = senderEmailAddress;
  }

  public String getReplyToDisplayName() {
    return replyToDisplayName;
  }

  public void setReplyToDisplayName(String replyToDisplayName) {
    this.replyToDisplayName = replyToDisplayName;
  }

  public String getReplyToEmailAddress() {
    return replyToEmailAddress;
  }

  public void setReplyToEmailAddress(String replyToEmailAddress) {
    this.replyToEmailAddress = replyToEmailAddress;
  }

  public int getRecipientField() {
    return this.recipientField;
  }

  public void setRecipientField(int recipientField) {
    this.recipientField = recipientField;
  }

  public boolean isSaveMessageToFile() {
    return this.saveMessageToFile;
  }

  public void setSaveMessageToFile(boolean fSave) {
    this.saveMessageToFile = fSave;
  }

  public String getSaveFilePath() {
    return this.saveFilePath;
  }

  public void setSaveFilePath(String saveFilePath) {
    this.saveFilePath = saveFilePath;
  }

  public boolean isSendMessage() {
    return this.sendMessage;
  }

  public void setSendMessage(boolean fSend) {
    this.sendMessage = fSend;
  }

  public boolean isRequestNotificationOnFailure() {
    return this.requestNotificationOnFailure;
  }

  public void setRequestNotificationOnFailure(boolean fRequest) {
    this.requestNotificationOnFailure = fRequest;
  }

  public boolean isRequestNotificationOnSuccess() {
    return this.requestNotificationOnSuccess;
  }

  public void setRequestNotificationOnSuccess(boolean fRequest) {
    this.requestNotificationOnSuccess = fRequest;
  }

  public String getNotificationEmailAddress() {
    return this.notificationEmailAddress;
  }

  public void setNotificationEmailAddress(String notificationEmailAddress) {
    this.notificationEmailAddress = notificationEmailAddress;
  }


  /**
   * Appends one addProperty result per setting in a fixed order. The order is from name and
   * address, reply name and address, DESTINATION, SEND_OPTION, file path, DSN_TYPE, notification
   * address. The three option entries are always written and the rest only when non-empty.
   */
  public String generateDeliverySettings() {
    StringBuffer deliverySettings = new StringBuffer();
    if (StringUtils.isNotEmpty(this.senderDisplayName)) {
      deliverySettings.append(addProperty(FROM_DISPLAY_ADDRESS, this.senderDisplayName));
    }
    if (StringUtils.isNotEmpty(this.senderEmailAddress)) {
      deliverySettings.append(addProperty(FROM_PHYSICAL_ADDRESS, this.senderEmailAddress));
    }
    if (StringUtils.isNotEmpty(this.replyToDisplayName)) {
      deliverySettings.append(addProperty(REPLY_DISPLAY_ADDRESS, this.replyToDisplayName));
    }
    if (StringUtils.isNotEmpty(this.replyToEmailAddress)) {
      deliverySettings.append(addProperty(REPLY_PHYSICAL_ADDRESS, this.replyToEmailAddress));
    }
    String destination = DESTINATION_TO;
    // Example: recipientField 1 gives DESTINATION_CC, while 5 or -1 reaches the default and gives
    // DESTINATION_TO.
    switch (this.getRecipientField()) {
      case 0 :
        destination = DESTINATION_TO;
        break;
      case 1 :
        destination = DESTINATION_CC;
        break;
      case 2 :
        destination = DESTINATION_BCC;
        break;
      default :
        destination = DESTINATION_TO;
        break;
    }
    deliverySettings.append(addProperty(DESTINATION, destination));
    String sendOption = "";
    // Send and save gives SEND_OPTION_SEND_AND_SAVE, send alone SEND_OPTION_SEND, save alone
    // SEND_OPTION_SAVE, and neither flag also gives SEND_OPTION_SEND.
    if (this.sendMessage) {
      if (this.saveMessageToFile) {
        sendOption = SEND_OPTION_SEND_AND_SAVE;
      }
      else {
        sendOption = SEND_OPTION_SEND;
      }
    }
    else if (this.saveMessageToFile) {
      sendOption = SEND_OPTION_SAVE;
    }
    else {
      sendOption = SEND_OPTION_SEND;
    }
    deliverySettings.append(addProperty(SEND_OPTION, sendOption));
    if (StringUtils.isNotEmpty(this.saveFilePath)) {
      deliverySettings.append(addProperty(OUTPUT_TO_FILE_PATH, this.saveFilePath));
    }
    String dsnType = "";
    // Success and failure gives DSN_TYPE_SUCCESS_FAILURE, one of them gives the matching single
    // value, and neither gives DSN_TYPE_NONE.
    if (this.requestNotificationOnSuccess) {
      if (this.requestNotificationOnFailure) {
        dsnType = DSN_TYPE_SUCCESS_FAILURE;
      }
      else {
        dsnType = DSN_TYPE_SUCCESS;
      }
    }
    else if (this.requestNotificationOnFailure) {
      dsnType = DSN_TYPE_FAILURE;
    }
    else {
      dsnType = DSN_TYPE_NONE;
    }
    deliverySettings.append(addProperty(DSN_TYPE, dsnType));
    if (StringUtils.isNotEmpty(this.notificationEmailAddress)) {
      deliverySettings.append(addProperty(DSN_PHYSICAL_ADDRESS, this.notificationEmailAddress));
    }
    return deliverySettings.toString();
  }

  /**
   * Always returns an empty string.
   */
  public String generateTransmitterSettings() {
    StringBuffer transmitterSettings = new StringBuffer();
    // Do not set anything here.
    // All the settings are contained in the delivery settings.
    return transmitterSettings.toString();
  }


  /**
   * Splits the inherited deliverySettings on "***" into entries and each entry on "++++" into a
   * name and value, then passes the value to the matching setter. Entries with fewer than two
   * parts, extra parts and unknown names are ignored. Fields whose name never appears keep their
   * current values, and a repeated name lets the later entry win.
   */
  void restoreDeliverySettings() {
    String[] arrSets = StringUtils.split(this.deliverySettings, "***");

    for (int j=0; j<arrSets.length; j++) {
      String[] arrSet = StringUtils.split(arrSets[j], "++++");
      if (arrSet.length > 1) {
        String name = arrSet[0];
        String value = arrSet[1];
        if (FROM_DISPLAY_ADDRESS.equals(name)) {
          this.setSenderDisplayName(value);
        }
        else if (FROM_PHYSICAL_ADDRESS.equals(name)) {
          this.setSenderEmailAddress(value);
        }
        else if (REPLY_DISPLAY_ADDRESS.equals(name)) {
          this.setReplyToDisplayName(value);
        }
        else if (REPLY_PHYSICAL_ADDRESS.equals(name)) {
          this.setReplyToEmailAddress(value);
        }
        else if (DESTINATION.equals(name)) {
          if (DESTINATION_CC.equals(value)) {
            this.setRecipientField(1);
          }
          else if (DESTINATION_BCC.equals(value)) {
            this.setRecipientField(2);
          }
          else {
            // Any value other than the CC or BCC one, including DESTINATION_TO, restores index 0.
            this.setRecipientField(0);
          }
        }
        else if (SEND_OPTION.equals(name)) {
          if (SEND_OPTION_SEND.equals(value)) {
            this.setSendMessage(true);
            this.setSaveMessageToFile(false);
          }
          else if (SEND_OPTION_SAVE.equals(value)) {
            this.setSendMessage(false);
            this.setSaveMessageToFile(true);
          }
          else if (SEND_OPTION_SEND_AND_SAVE.equals(value)) {
            this.setSendMessage(true);
            this.setSaveMessageToFile(true);
          }
          else {
            // An unrecognised option restores as send-only, the same as SEND_OPTION_SEND.
            this.setSendMessage(true);
            this.setSaveMessageToFile(false);
          }
        }
        else if (OUTPUT_TO_FILE_PATH.equals(name)) {
          this.setSaveFilePath(value);
        }
        else if (DSN_TYPE.equals(name)) {
          if (DSN_TYPE_NONE.equals(value)) {
            this.setRequestNotificationOnSuccess(false);
            this.setRequestNotificationOnFailure(false);
          }
          else if (DSN_TYPE_SUCCESS.equals(value)) {
            this.setRequestNotificationOnSuccess(true);
            this.setRequestNotificationOnFailure(false);
          }
          else if (DSN_TYPE_FAILURE.equals(value)) {
            this.setRequestNotificationOnSuccess(false);
            this.setRequestNotificationOnFailure(true);
          }
          else if (DSN_TYPE_SUCCESS_FAILURE.equals(value)) {
            this.setRequestNotificationOnSuccess(true);
            this.setRequestNotificationOnFailure(true);
          }
          else {
            // An unrecognised DSN value clears both flags, the same as DSN_TYPE_NONE.
            this.setRequestNotificationOnSuccess(false);
            this.setRequestNotificationOnFailure(false);
          }
        }
        else if (DSN_PHYSICAL_ADDRESS.equals(name)) {
          this.setNotificationEmailAddress(value);
        }
      }
    }
  }
}
