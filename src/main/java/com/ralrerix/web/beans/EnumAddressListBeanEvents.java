/*
 * Integer ids for address-list bean events and for the request arguments those events carry.
 */
package com.ralrerix.web.beans;

public abstract interface EnumAddressListBeanEvents
{
  public static final int ADDRESS_LIST_EVENT_SAVE = 64001;
  public static final int ADDRESS_LIST_EVENT_DELETE = 64002;
  public static final int ADDRESS_LIST_EVENT_SORT = 64003;
  public static final int ADDRESS_LIST_EVENT_CREATE_NEW_ADDRESS = 64004;
  public static final int ADDRESS_LIST_EVENT_INIT_ADDRESS = 64005;
  public static final int ADDRESS_LIST_EVENT_CHANGE_DEFAULT = 64006;
  public static final int ADDRESS_LIST_EVENT_CANCEL = 64007;
  /**
   * Argument ids restart at 64001, so each shares its value with an event id above; the int alone
   * does not tell the two sets apart.
   */
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_ADDRESS_VALUE = 64001;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_DEVICE_ID = 64002;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_DELIVERY_WINDOW = 64003;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_PIN = 64004;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_IS_DEFAULT = 64005;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_ADDRESS_ID = 64006;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_SORT_FIELD = 64007;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_SORT_ASCENDING = 64008;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_ADDRESS_ID_LIST = 64009;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_ADDRESS_DISPLAY_NAME = 64010;
  public static final int ADDRESS_LIST_EVENT_ARGUMENT_DELIVERY_MODE = 64011;
}
