package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;

/**
 * The AnnotationBean interface provides access to objects, reports and documents annotations.
 *
 */
public interface AnnotationBean extends WebBean {
  /** Constant for edit mode */
  public final static int ANNOTATION_BEAN_MODE_EDIT = 0;

  /** Constant for add note mode */
  public final static int ANNOTATION_BEAN_MODE_ADD = 1;

  /**
   * Returns the annotations from the currently set target.
   *
   * @return A String containing annotation.
   *
   * @throws WebBeanException if the target is invalid.
   */
  public String getAnnotations() throws WebBeanException;

  /**
   * Whether the object has annotations.
   *
   * @return true if the object has annotations, otherwise false.
   *
   * @throws WebBeanException if the target is invalid.
   */
  public boolean hasAnnotations() throws WebBeanException;

  /**
   * Updates an annotation on an object.  The update()
   * function takes the entire contents of the update as an argument. The
   * current annotation for the target will be replaced.
   *
   * @param contents A String containing annotation.
   *
   * @see #appendAnnotation(String) appendAnnotation
   */
  public void updateAnnotation(String contents) throws WebBeanException;

  /**
   * Appends an annotation to the list of annotations associated with this object.<br>
   * The add() function takes the text being appended as an argument.
   *
   * @param contents A String containing annotation.
   *
   * @see #updateAnnotation(String) update
   */
  public void appendAnnotation(String contents) throws WebBeanException;

  /**
   * Sets the target of the annotations.<br>
   * The setTarget() function specifies the target of the annotation.
   *
   * @param target The source from which the annotation extracts.
   */
  public void setTarget(WebObjectInfo target);

  /**
   * Gets the annotation's target.<br>
   * The getTarget() returns information about the target of the annotation.
   *
   * @return The target object.
   */
  public WebObjectInfo getTarget() throws WebBeanException;

  /**
   * Returns this bean's mode.<br>
   * The getMode() returns an int which indicates the mode this bean is currently in.
   *
   * @return int The mode of this bean.
   */
  public int getMode();

  /**
   * Sets the mode of the bean.<br>
   * The setMode() sets the mode.
   *
   * @param mode The mode to set.
   */
  public void setMode(int mode);

  /**
   * Returns the string that is used as a prefix between annotations
   * in an append operation.
   *
   * @param annotations Annotations to compute prefix for
   * @return A String prefix
   */
  public String getPrefix(String annotations);

  /**
   * Gets the string that is used as a postfix in an append or update operation.
   *
   * @param appending - true if appending annotations.
   * @return A String postfix.
   */
  public String getPostfix(boolean appending);
}
