/*
 * Integer codes for subscription-folder events and their arguments, each 128 × 1000 plus an index.
 * Events use indexes 1 to 4 and arguments use 1 to 9, so the two sets overlap in value.
 */
package com.ralrerix.web.beans;

public interface EnumSubscriptionFolderBeanEvents
{
  public static final int SUBSCRIPTION_FOLDER_EVENT_DELETE_SUBSCRIPTIONS = 128001;

  public static final int SUBSCRIPTION_FOLDER_EVENT_SORT = 128002;

  public static final int SUBSCRIPTION_FOLDER_EVENT_DELETE_SCHEDULES = 128003;

  public static final int SUBSCRIPTION_FOLDER_EVENT_SET_CONTENT = 128004;

  /**
   * Holds 128001, the same number as SUBSCRIPTION_FOLDER_EVENT_DELETE_SUBSCRIPTIONS; it is used as
   * an argument code, not as an event.
   */
  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_OBJECT_IDS = 128001;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_CONTENT_TYPE = 128002;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SORT_FIELD = 128003;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SORT_ASCENDING = 128004;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_CONTENT_OBJECT_ID = 128005;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_CONTENT_OBJECT_TYPE = 128006;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_STATES = 128007;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_IDENTIFIER = 128008;

  public static final int SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_DELIVERY_MODE = 128009;
}
