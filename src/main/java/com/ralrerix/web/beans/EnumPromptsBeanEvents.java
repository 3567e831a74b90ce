/*
 * Holds the constant codes for prompt handling. Actions are numbered 8001 to 8028, arguments are
 * numbered 8201 to 8258, and a set of one-character separator strings follows. Every field of an
 * interface is implicitly public, static and final, so these are compile-time constants that javac
 * copies into each class that reads them. Changing a number here therefore needs every user
 * recompiled, or the old value stays in that user's bytecode. The gap between 8028 and 8201 means
 * an action code never equals an argument code within this interface.
 */
package com.ralrerix.web.beans;

/**
 * The abstract modifier is redundant on an interface. No methods are declared, so only the
 * constant values matter to any implementer.
 */
public abstract interface EnumPromptsBeanEvents
{
  /**
   * Action codes run consecutively from 8001 with no value repeated, so the next unused value
   * after this block is 8029.
   */
  public static final int PROMPTS_EVENT_ANSWER_ALL_PROMPTS = 8001;
  public static final int PROMPTS_EVENT_ANSWER_ANY_PROMPTS = 8002;
  public static final int PROMPTS_EVENT_ANSWER_CONSTANT_PROMPT = 8003;
  public static final int PROMPTS_EVENT_ANSWER_OBJECTS_PROMPT = 8004;
  public static final int PROMPTS_EVENT_ANSWER_DIMTY_PROMPT = 8005;
  
  public static final int PROMPTS_EVENT_ANSWER_ELEMENTS_PROMPT = 8006;
  public static final int PROMPTS_EVENT_ANSWER_EXPRESSION_PROMPT = 8007;
  public static final int PROMPTS_EVENT_PROCESS_ALL_PROMPTS = 8008;
  public static final int PROMPTS_EVENT_ADD_UNITS = 8009;
  public static final int PROMPTS_EVENT_REMOVE_UNITS = 8010;
  public static final int PROMPTS_EVENT_CANCEL_ANY_PROMPTS = 8011;
  public static final int PROMPTS_EVENT_CANCEL_ALL_PROMPTS = 8012;
  public static final int PROMPTS_EVENT_BROWSE_ELEMENTS = 8013;
  public static final int PROMPTS_EVENT_SEARCH_BY_NAME = 8014;
  public static final int PROMPTS_EVENT_PROCESS_ANY_PROMPTS = 8015;
  public static final int PROMPTS_EVENT_DRILL_WITHIN_HIERARCHY = 8016;
  
  /**
   * Codes 8017 to 8028 continue the same sequence without gaps, ending the action range at 8028.
   */
  public static final int PROMPTS_EVENT_HIGHLIGHT_DIMENSION_ATTRIBUTE = 8017;
  public static final int PROMPTS_EVENT_BROWSE_HIERARCHICAL_CHILD_FOLDER = 8018;
  public static final int PROMPTS_EVENT_CLEAR_EXISTING_AND_ADD_UNITS = 8019;
  public static final int PROMPTS_EVENT_NAVIGATE_PROMPTS_BEAN = 8020;
  public static final int PROMPTS_EVENT_INCREMENTAL_FETCH = 8021;
  public static final int PROMPTS_EVENT_SHOW_ALL_PROMPTS_SUMMARY = 8022;
  public static final int PROMPTS_EVENT_SHOW_ANY_PROMPTS_SUMMARY = 8023;
  public static final int PROMPTS_EVENT_BROWSE_HIERARCHICAL_PARENT_FOLDER = 8024;
  public static final int PROMPTS_EVENT_HIGHLIGHT_DIMENSION = 8025;
  public static final int PROMPTS_EVENT_ANSWER_PROMPTS_IN_ADVANCE = 8026;
  public static final int PROMPTS_EVENT_CLEAR_HIERARCHICAL_SEARCH_EXPRESSION = 8027;
  public static final int PROMPTS_EVENT_BROWSE_DIMENSION_ATTRIBUTE_ELEMENTS = 8028;
  
  /**
   * Argument codes start at 8201 and run without gaps to 8258, which gives 58 argument constants,
   * one per value.
   */
  public static final int PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION = 8201;
  public static final int PROMPTS_EVENT_ARGUMENT_ATTRIBUTE_ID = 8202;
  public static final int PROMPTS_EVENT_ARGUMENT_FILTER_STRING = 8203;
  public static final int PROMPTS_EVENT_ARGUMENT_BLOCK_BEGIN = 8204;
  public static final int PROMPTS_EVENT_ARGUMENT_BLOCK_COUNT = 8205;
  public static final int PROMPTS_EVENT_ARGUMENT_SEARCH_NAME = 8206;
  public static final int PROMPTS_EVENT_ARGUMENT_SEARCH_ROOT = 8207;
  /**
   * Arguments named ACTION_ belong to the argument numbering, not the action range. For example,
   * 8208 is an argument code even though its name mirrors PROMPTS_EVENT_ADD_UNITS, which is 8009.
   */
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_ADD_UNITS = 8208;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_REMOVE_UNITS = 8209;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_CANCEL_PROMPT = 8210;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_ANSWER_PROMPT = 8211;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_SEARCH_BY_NAME = 8212;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_ELEMENT = 8213;
  public static final int PROMPTS_EVENT_ARGUMENT_ANSWER = 8214;
  public static final int PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD = 8215;
  public static final int PROMPTS_EVENT_ARGUMENT_UNITS_TO_REMOVE = 8216;
  public static final int PROMPTS_EVENT_ARGUMENT_SUB_ROOT_OPERATOR = 8217;
  public static final int PROMPTS_EVENT_ARGUMENT_ANSWER_FORMAT = 8218;
  public static final int PROMPTS_EVENT_ARGUMENT_DIMENSION_ID = 8219;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_DRILL_WITHIN_HIERARCHY = 8220;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_HIGHLIGHT_DIMENSION_ATTRIBUTE = 8221;
  public static final int PROMPTS_EVENT_ARGUMENT_FUNCTION = 8222;
  public static final int PROMPTS_EVENT_ARGUMENT_METRIC_ID = 8223;
  public static final int PROMPTS_EVENT_ARGUMENT_PARENT_FOLDER_ID = 8224;
  public static final int PROMPTS_EVENT_ARGUMENT_CHILD_FOLDER_ID = 8225;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_CHILD_FOLDER = 8226;
  public static final int PROMPTS_EVENT_ARGUMENT_DRILL_TO_ATTRIBUTE_ID = 8227;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_CLEAR_EXISTING_AND_ADD_UNITS = 8228;
  public static final int PROMPTS_EVENT_ARGUMENT_ATTRIBUTE_ID_AND_FORM_ID = 8229;
  public static final int PROMPTS_EVENT_ARGUMENT_NAVIGATION = 8230;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_INCREMENTAL_FETCH = 8231;
  public static final int PROMPTS_EVENT_ARGUMENT_HIDDEN_DIMENSION_ID = 8232;
  public static final int PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID = 8233;
  public static final int PROMPTS_EVENT_ARGUMENT_MATCH_CASE = 8234;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_SHOW_SUMMARY = 8235;
  public static final int PROMPTS_EVENT_ARGUMENT_CALENDAR_BUTTON = 8236;
  public static final int PROMPTS_EVENT_ARGUMENT_ANSWER_OPTIONS = 8237;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_PARENT_FOLDER = 8238;
  public static final int PROMPTS_EVENT_ARGUMENT_ACTION_HIGHLIGHT_DIMENSION = 8239;
  public static final int PROMPTS_EVENT_ARGUMENT_BROWSE_PATH = 8240;
  public static final int PROMPTS_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID = 8241;
  public static final int PROMPTS_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML = 8242;
  public static final int PROMPTS_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER = 8243;
  public static final int PROMPTS_EVENT_ARGUMENT_USER_SEPARATOR = 8244;
  public static final int PROMPTS_EVENT_ARGUMENT_REOPEN_PROMPT = 8245;
  public static final int PROMPTS_EVENT_ARGUMENT_SUBMIT_ANSWER = 8246;
  public static final int PROMPTS_EVENT_ARGUMENT_SAP_VARIABLE_EXCLUDE = 8247;
  public static final int PROMPTS_EVENT_ARGUMENT_DO_NOT_AUTO_REPROMPT = 8248;
  public static final int PROMPTS_EVENT_ARGUMENT_OBJECT_TYPE = 8249;
  public static final int PROMPTS_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER = 8250;
  public static final int PROMPTS_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER = 8251;
  public static final int PROMPTS_EVENT_ARGUMENT_LINK_ANSWERS = 8252;
  public static final int PROMPTS_EVENT_ARGUMENT_INCREMENTAL_FETCH_GOTO_PAGE = 8253;
  public static final int PROMPTS_EVENT_ARGUMENT_MESSAGE_ALIAS = 8254;
  public static final int PROMPTS_EVENT_ARGUMENT_USE_SET_ANSWERS = 8255;
  public static final int PROMPTS_EVENT_ARGUMENT_ANSWER_MODE_OPTION = 8256;
  public static final int PROMPTS_EVENT_ARGUMENT_SRC_ANSWERS = 8257;
  public static final int PROMPTS_EVENT_ARGUMENT_EXEC_FLAGS = 8258;
  
  /**
   * Each separator is a one-character string. Four are printable: semicolon, tilde, comma and
   * caret.
   */
  public static final String SIMPLE_SEPARATOR_SEMICOLON = ";";
  /**
   * UNIT_SEPARATOR, EXPRESSION_SEPARATOR and ANSWER_SEPARATOR are written as Unicode escapes for
   * non-printing control characters. Each is distinct from the printable separators and from the
   * other two.
   */
  public static final String UNIT_SEPARATOR = "\u001f";
  public static final String ITEM_SEPARATOR = "~";
  public static final String EXPRESSION_SEPARATOR = "\u001d";
  /**
   * The same character is declared as ARGUMENT_SUB_VALUE_DELIMITER in EnumSecurityRoleEvents, so
   * splitting on either constant gives identical results.
   */
  public static final String ANSWER_SEPARATOR = "\u001b";
  public static final String SIMPLE_SEPARATOR_COMMA = ",";
  public static final String SIMPLE_SEPARATOR_CARET = "^";
}
