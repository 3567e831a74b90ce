/*
 * A constant prompt whose answer, default answer and previous answer can each be read as a time
 * value.
 */
package com.ralrerix.web.objects;

public interface WebTimePrompt extends WebConstantPrompt {
  public WebTime getAnswerAsTime();
  public WebTime getDefaultAnswerAsTime();
  public WebTime getPreviousAnswerAsTime();
}
