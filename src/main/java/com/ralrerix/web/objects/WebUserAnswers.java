/*
 * A collection of saved prompt answers, reached by index or iterator, with a default answer,
 * creation of new answers, and saving or deleting them.
 */
package com.ralrerix.web.objects;

import java.util.Iterator;

public abstract interface WebUserAnswers
{
  public abstract WebPromptAnswer get(int index);

  public abstract int size();

  public abstract Iterator getAnswers();

  public abstract WebPromptAnswer getDefaultAnswer();

  public abstract void delete(WebPromptAnswer answer)
    throws WebObjectsException;

  public abstract void save(WebPromptAnswer answer)
    throws WebObjectsException;

  public abstract WebPromptAnswer newPromptAnswer();
}
