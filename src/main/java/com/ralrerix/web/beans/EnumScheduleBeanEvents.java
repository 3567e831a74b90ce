/*
 * Schedule action codes (512001 to 512004) and the argument codes used with them. Action and
 * argument numbers overlap, so an int alone does not show which kind it is. The reader must
 * already know whether it is handling an action or an argument.
 */
package com.ralrerix.web.beans;

public abstract interface EnumScheduleBeanEvents
{
  public static final int SCHEDULE_EVENT_SAVE = 512001;
  public static final int SCHEDULE_EVENT_DELETE = 512002;
  public static final int SCHEDULE_EVENT_SET_STATE = 512003;
  public static final int SCHEDULE_EVENT_CANCEL = 512004;
  
  /**
   * SCHEDULE_EVENT_SAVE and this argument share 512001, and the first four arguments repeat the
   * four action values one to one.
   */
  public static final int SCHEDULE_EVENT_ARGUMENT_MESSAGE_ID = 512001;
  public static final int SCHEDULE_EVENT_ARGUMENT_STATE_ID = 512002;
  public static final int SCHEDULE_EVENT_ARGUMENT_CONTENT_OBJECT_ID = 512003;
  public static final int SCHEDULE_EVENT_ARGUMENT_CONTENT_OBJECT_TYPE = 512004;
  public static final int SCHEDULE_EVENT_ARGUMENT_TRIGGER_ID = 512005;
  public static final int SCHEDULE_EVENT_ARGUMENT_OVERWRITE_EXISTING = 512006;
  public static final int SCHEDULE_EVENT_ARGUMENT_EDIT_MODE = 512007;
  public static final int SCHEDULE_EVENT_ARGUMENT_REUSE_MESSAGE = 512008;
  public static final int SCHEDULE_EVENT_ARGUMENT_VIEW_MODE = 512009;
  /**
   * From here the arguments take seven-digit values, 5120010 to 5120016, which lie above the
   * 512001 to 512009 block.
   */
  public static final int SCHEDULE_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID = 5120010;
  public static final int SCHEDULE_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML = 5120011;
  public static final int SCHEDULE_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER = 5120012;
  public static final int SCHEDULE_EVENT_ARGUMENT_EXECUTION_FLAGS = 5120013;
  public static final int SCHEDULE_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER = 5120014;
  public static final int SCHEDULE_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER = 5120015;
  public static final int SCHEDULE_EVENT_ARGUMENT_MOBILE = 5120016;
}
