/*
 * Integer ids for annotation bean events and for their arguments.
 */
package com.ralrerix.web.beans;

public abstract interface EnumAnnotationBeanEvents
{
  public static final int ANNOTATION_BEAN_EVENT_SET_TARGET = 4109001;
  public static final int ANNOTATION_BEAN_EVENT_SET_MODE = 4109002;
  public static final int ANNOTATION_BEAN_EVENT_SET_ANNOTATION = 4109003;
  /**
   * Argument ids restart at 4109001 and overlap the event ids.
   */
  public static final int ANNOTATION_BEAN_ARGUMENT_OBJECT_ID = 4109001;
  public static final int ANNOTATION_BEAN_ARGUMENT_OBJECT_TYPE = 4109002;
  public static final int ANNOTATION_BEAN_ARGUMENT_MODE = 4109003;
  public static final int ANNOTATION_BEAN_ARGUMENT_ANNOTATION = 4109004;
  public static final int ANNOTATION_BEAN_ARGUMENT_IS_APPEND = 4109005;
  public static final int ANNOTATION_BEAN_ARGUMENT_LOCALE = 4109006;
}
