/*
 * Security-filter action and argument codes, added to the constants inherited from
 * EnumEditableObjectBeanEvents. Actions and arguments share the values 524288001 and 524288002, so
 * context decides which one is meant.
 */
package com.ralrerix.web.beans;

public abstract interface EnumSecurityFilterBeanEvents
  extends EnumEditableObjectBeanEvents
{
  public static final int SECURITY_FILTER_UPDATE_TOP_LEVEL = 524288001;
  public static final int SECURITY_FILTER_UPDATE_BOTTOM_LEVEL = 524288002;
  public static final int SECURITY_FILTER_SAVE_AS = 524288003;
  
  public static final int SECURITY_FILTER_ARGUMENT_DIM_UNIT = 524288001;
  /**
   * This argument is 32768008, outside the 524288xxx block used by the other codes in this
   * interface.
   */
  public static final int SECURITY_FILTER_ARGUMENT_SAVE_NOW = 32768008;
  public static final int SECURITY_FILTER_ARGUMENT_NEW_NAME = 524288002;
  
  /**
   * A single character above the ASCII range, different from the same-named delimiter in
   * EnumSecurityRoleEvents.
   */
  public static final String ARGUMENT_SUB_VALUE_DELIMITER = "\u2000";
  public static final String ARGUMENT_VALUE_YES = "1";
  public static final String ARGUMENT_VALUE_NO = "0";
}
