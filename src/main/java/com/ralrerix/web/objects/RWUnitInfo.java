package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;

/**
 * Layout information for one unit, keyed through KeyedObject.
 */
public interface RWUnitInfo extends KeyedObject {

  /**
   * Get alias.
   *
   * @return Alias.
   *
   */
  public String getAlias();

  /**
   * Set alias.
   *
   * @param newVal Alias.
   *
   */
  public void setAlias(String newVal);

  /**
   * Is hidden.
   *
   * @return True if hidden.
   *
   */
  public boolean isHidden();

  /**
   * Set hidden.
   *
   * @param newVal True if hidden.
   *
   */
  public void setHidden(Boolean newVal);

  /**
   * Get comment.
   *
   * @return Comment.
   *
   */
  public String getComment();

  /**
   * Set comment.
   *
   * @param newVal Comment.
   *
   */
  public void setComment(String newVal);

  /**
   * Get target.
   *
   * @return Target.
   *
   */
  public WebObjectInfo getTarget();

  /**
   * Set target.
   *
   * @param newVal Target.
   *
   */
  public void setTarget(WebObjectInfo newVal);

  /**
   * Get the format of the report unit
   *
   */
  public WebFormat getFormat();

  /**
   * Set the format of the report unit
   *
   */
  public void setFormat(WebFormat format);

}
