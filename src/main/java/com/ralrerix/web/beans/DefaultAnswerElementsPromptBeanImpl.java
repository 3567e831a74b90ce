/*
 * Elements prompt bean that works on the prompt's default answer. getCurrentAnswer clones that
 * answer the first time it is read and keeps the clone as the original. getOriginalAnswer(false)
 * returns null until then, and clearOriginalAnswer drops the clone so the next read takes a new
 * one.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebPrompt;

class DefaultAnswerElementsPromptBeanImpl extends PromptDefElementsPromptBeanImpl
{
  private WebElements _originalAnswer = null;

  public DefaultAnswerElementsPromptBeanImpl(WebPrompt wPrompt, PromptsSource desc, PromptsBeanImpl parent)
  {
    super(wPrompt, desc, parent);
  }

  WebElements getCurrentAnswer()
  {
    if (this._originalAnswer == null)
    {
      this._originalAnswer = this._webElementsPrompt.getDefaultAnswer().createClone();
    }
    return this._webElementsPrompt.getDefaultAnswer();
  }

  WebElements getOriginalAnswer(boolean create)
  {
    if ((this._originalAnswer == null) && (create))
    {
      this._originalAnswer = this._webElementsPrompt.getDefaultAnswer().createClone();
    }
    return this._originalAnswer;
  }

  void clearOriginalAnswer()
  {
    this._originalAnswer = null;
  }
}
