/*
 * Security-role action and argument codes, on top of those inherited from
 * EnumEditableObjectBeanEvents. The one action, 4105001, has the same value as
 * SECURITY_ROLE_EVENT_ARGUMENT_NAME.
 */
package com.ralrerix.web.beans;

public abstract interface EnumSecurityRoleEvents
  extends EnumEditableObjectBeanEvents
{
  public static final int SECURITY_ROLE_EVENT_MODIFY_PROPERTIES = 4105001;
  
  public static final int SECURITY_ROLE_EVENT_ARGUMENT_NAME = 4105001;
  public static final int SECURITY_ROLE_EVENT_ARGUMENT_DESC = 4105002;
  public static final int SECURITY_ROLE_EVENT_ARGUMENT_PRIVILEGES_CATS = 4105003;
  public static final int SECURITY_ROLE_EVENT_ARGUMENT_PRIVILEGE = 4105004;
  
  public static final String SECURITY_ROLE_EVENT_PRIVILEGES_CAT_SET = "ALL";
  public static final String SECURITY_ROLE_EVENT_PRIVILEGES_CAT_TYPE_PREFIX = "Ctype_";
  /**
   * This equals ANSWER_SEPARATOR in EnumPromptsBeanEvents but differs from the same-named constant
   * in EnumSecurityFilterBeanEvents. A class implementing both interfaces must qualify the name,
   * or the reference is ambiguous and will not compile.
   */
  public static final String ARGUMENT_SUB_VALUE_DELIMITER = "\u001b";
}
