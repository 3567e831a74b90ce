package com.ralrerix.web.transform;

import com.ralrerix.web.tags.LayoutTag;

/**
 * Esta interfaz es aplicada por los transformadores cuya transformacion de
 * definicion depende de una definicion de layout.
 */
public interface LayoutTransform extends Transform
{

  /**
   * May return null when no layout definition has been set.
   */
  public LayoutTag getLayoutDefinition();
  public void setLayoutDefinition(LayoutTag layout);
}
