/*
 * Adds a browse event and its argument ids to the object bean events.
 */
package com.ralrerix.web.beans;

public abstract interface EnumAttributeBeanEvents extends EnumObjectBeanEvents
{
  public static final int ATTRIBUTE_EVENT_BROWSE = 1001;
  /**
   * Shares the value 1001 with the browse event id.
   */
  public static final int ATTRIBUTE_EVENT_ARGUMENT_ATTRIBUTE_ID = 1001;
  /**
   * The remaining argument ids run consecutively from 4107001 to 4107018.
   */
  public static final int ATTRIBUTE_EVENT_ARGUMENT_BLOCK_BEGIN = 4107001;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_BLOCK_COUNT = 4107002;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_DIMENSION_ID = 4107003;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_FILTER_XML = 4107004;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_SEARCH_PATTERN = 4107005;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_BROWSE_PATH_XML = 4107006;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_COLLECT_FORMS = 4107007;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_DATASOURCES_XML = 4107008;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_SEARCH_MATCH_CASE = 4107009;
  public static final int ATTRIBUTE_EVENT_ARGUMENT_SHORT_FILTER_XML = 4107010;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_MESSAGE_ID = 4107011;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_DATASET_ID = 4107012;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_SEARCH_FORMS = 4107013;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_CONTOL_KEY = 4107014;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_RAW_INPUT = 4107015;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_TEMPLATE_NODE_KEY = 4107016;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_USE_BROWSE_FORM = 4107017;

  public static final int ATTRIBUTE_EVENT_ARGUMENT_CLIENT_FORM_PATTERNS = 4107018;

  public static final String FORM_LIST_SEPARATOR = ";";
}
