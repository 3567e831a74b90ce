/*
 * Integer codes for the events a subscription bean handles and for the arguments those events
 * carry, plus the string separators used to join argument values. Every code is 256 × 1000 plus a
 * small index, so 256001 is index 1. Event codes and argument codes share that one sequence of
 * numbers. No method is declared, so any class that implements or imports the interface reads
 * these constants directly.
 */
package com.ralrerix.web.beans;

public interface EnumSubscriptionBeanEvents
{
  /**
   * Event indexes 1 to 4 are the general save, delete, property and cancel actions; the
   * channel-specific events start again at index 10.
   */
  public static final int SUBSCRIPTION_EVENT_SAVE = 256001;

  public static final int SUBSCRIPTION_EVENT_DELETE = 256002;

  public static final int SUBSCRIPTION_EVENT_SET_EMAIL_PROPERTIES = 256003;

  public static final int SUBSCRIPTION_EVENT_SET_STATE = 256003;

  public static final int SUBSCRIPTION_EVENT_CANCEL = 256004;

  /**
   * Indexes 5 to 9 are skipped, so the file, print, history-list, alerting, mobile, personal-view
   * and FTP events take 256010 through 256024.
   */
  public static final int SUBSCRIPTION_EVENT_SAVE_FILE = 256010;

  public static final int SUBSCRIPTION_EVENT_SAVE_PRINT = 256011;

  public static final int SUBSCRIPTION_EVENT_SET_FILE_PROPERTIES = 256012;

  public static final int SUBSCRIPTION_EVENT_SET_PRINT_PROPERTIES = 256013;

  public static final int SUBSCRIPTION_EVENT_INCLUDE_PERSONALIZATION_EDITING = 256014;

  public static final int SUBSCRIPTION_EVENT_REMOVE_RECIPIENT = 256015;

  public static final int SUBSCRIPTION_EVENT_SET_HISTORY_LIST_PROPERTIES = 256016;

  public static final int SUBSCRIPTION_EVENT_SAVE_HISTORY_LIST = 256017;

  public static final int SUBSCRIPTION_EVENT_SET_ALERTING_CONTENT = 256018;

  public static final int SUBSCRIPTION_EVENT_SAVE_MOBILE = 256019;

  public static final int SUBSCRIPTION_EVENT_SET_MOBILE_PROPERTIES = 256020;

  public static final int SUBSCRIPTION_EVENT_SAVE_PERSONAL_VIEW = 256021;

  public static final int SUBSCRIPTION_EVENT_SET_PERSONAL_VIEW_PROPERTIES = 256022;

  public static final int SUBSCRIPTION_EVENT_SET_FTP_PROPERTIES = 256023;

  public static final int SUBSCRIPTION_EVENT_SAVE_FTP = 256024;

  /**
   * Argument codes restart at 256001, which is also the value of SUBSCRIPTION_EVENT_SAVE. The
   * number alone therefore does not say whether it names an event or an argument; that comes from
   * where it is used.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_ID = 256001;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_TRIGGER_ID = 256002;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_ID = 256003;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_ID = 256004;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_TYPE = 256005;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_MESSAGE_ID = 256006;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_STATE_ID = 256007;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES = 256008;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_DEVICE_ID = 256009;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_SUBJECT = 256010;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_SEND_NOW = 256011;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_EDIT_MODE = 256012;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_INPUT_TYPE = 256013;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_VIEW_MODE = 256014;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CUSTOM_MESSAGE = 256015;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_FORMAT_STATE = 256016;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ZIP_CONTENTS = 256017;

  /**
   * The argument sequence skips 256018 and 256019, going from ZIP_CONTENTS at 256017 to
   * LOCATION_KEY at 256020.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_LOCATION_KEY = 256020;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME = 256021;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_COPIES = 256022;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_PORTRAIT = 256023;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_COLLATED = 256024;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_RANGE_START = 256025;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_RANGE_END = 256026;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID = 256027;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML = 256028;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER = 256029;

  /**
   * Indexes 30 to 34 are skipped before the notification arguments, which run 256035 to 256038.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_ID = 256035;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_VALUE = 256036;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_DEVICE_ID = 256037;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_MODE = 256038;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_NOTIFY = 256039;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_PRINT_ALL = 256040;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_FORMAT_MODE = 256041;

  /**
   * Holds 256041, the same value as CONTENT_FORMAT_MODE on the line above; SEPARATED_PAGES follows
   * at 256042.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_FORMAT_MODE_ALL_PAGES = 256041;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_FORMAT_MODE_SEPARATED_PAGES = 256042;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER = 256043;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER = 256044;

  /**
   * INCLUDE_LINK uses 256068, although its neighbours are 256044 and 256045. When picking a new
   * code, scan the whole file rather than the nearby lines.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_LINK = 256068;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_SEND_TO_INBOX = 256045;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_DATA = 256046;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ZIP_PASSWORD = 256047;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_EXPIRATION_DATE = 256048;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_PROTECT_ZIP_FILE = 256049;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_CHANGE_DELIVERY_SETTINGS = 256050;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_CHANGE_PERSONALIZATION = 256051;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_UNSUBSCRIBE = 256052;

  /**
   * After 256052 the sequence jumps to 256056 for the TO, CC and BCC address arguments, leaving
   * 256053 to 256055 unused.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_TO = 256056;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_CC = 256057;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_BCC = 256058;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_DELIMITER = 256059;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTACT_ID = 256060;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_DESTINATION_TYPE = 256061;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_DATA_LINK_HISTORY_LIST = 256062;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_OVERWRITE_OLDER_VERSION = 256063;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALERT_CONTENT_DSS_ID = 256064;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALERT_CONTENT_TYPE = 256065;

  /**
   * 256067 is not used; the next code, 256068, is INCLUDE_LINK above.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_ALERT_SEND_DIFFERENT_CONTENT = 256066;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME = 256069;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_NAME = 256070;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_TYPE = 256071;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_OTHER_DELIMITER = 256072;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_USE_EXPIRATION_DATE = 256073;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_EXPAND_LAYOUTS = 256074;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_SUBTYPE = 256075;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_MOBILE_CLIENT_TYPE = 256076;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_BURSTING = 256077;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURSTING_LOWERBOUND = 256078;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURSTING_UPPERBOUND = 256079;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_CONTACT_SECURITY = 256080;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME_SPACE_DELIMITER = 256081;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURST = 256082;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BADGE_METRIC_ID = 256083;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_PUSH_NOTIFY = 256084;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_UPDATE_BADGE = 256085;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_IS_PERSONAL_VIEW_PUBLIC = 256086;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_MOBILE_APP_DEVICE_ID = 256087;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURST_ADDRESS_ID = 256088;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURST_DEVICE_ID = 256089;

  public static final int SUBSCRIPTION_EVENT_ARGUMENT_BURST_SUB_FOLDER = 256090;

  /**
   * The cache events continue the shared index sequence at 256091 and 256092 instead of following
   * the last channel event, 256024.
   */
  public static final int SUBSCRIPTION_EVENT_SET_CACHE_PROPERTIES = 256091;

  public static final int SUBSCRIPTION_EVENT_SAVE_CACHE = 256092;

  /**
   * 256095 is the highest code in the file; 256093 and 256094 are not used.
   */
  public static final int SUBSCRIPTION_EVENT_ARGUMENT_USE_DATASET_CACHE = 256095;

  /**
   * The octal escape \037 is the single character 31, the ASCII unit separator, a control
   * character that ordinary typed text does not contain.
   */
  public static final String UNIT_SEPARATOR = "\037";

  public static final String ITEM_SEPARATOR = "~";

  /**
   * Both this and RECIPIENTS_SEPARATOR are a single comma, so splitting on either gives the same
   * pieces.
   */
  public static final String SIMPLE_SEPARATOR_COMMA = ",";

  public static final String RECIPIENTS_SEPARATOR = ",";
}
