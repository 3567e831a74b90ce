/*
 * Constant prompt bean whose answer getter and setter read and write the prompt's default answer.
 * It passes 0 as the first argument to ConstantPromptBeanImpl and attaches its own
 * ConstantPromptEventHandlerImpl.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebPrompt;

class DefaultAnswerConstantPromptBeanImpl extends ConstantPromptBeanImpl
{
  private static final String CLASS_NAME = "com.ralrerix.web.beans.ConstantPromptBeanImpl";
  private WebConstantPrompt _webConstantPrompt;

  public DefaultAnswerConstantPromptBeanImpl(WebPrompt wPrompt, PromptsSource desc, PromptsBeanImpl parent)
  {
    super(0, wPrompt, desc, parent);
    setWebEventHandler(new ConstantPromptEventHandlerImpl());
    this._webConstantPrompt = ((WebConstantPrompt)webPrompt);
  }

  public String getAnswer()
  {
    return this._webConstantPrompt.getDefaultAnswer();
  }

  public void setAnswer(String newAnswer)
  {
    this._webConstantPrompt.setDefaultAnswer(newAnswer);
  }
}
