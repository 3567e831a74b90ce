/*
 * Abstract prompt bean base that passes its arguments to PromptBeanImpl with a leading 0.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebPrompt;

abstract class DefaultAnswerPromptBeanImpl extends PromptBeanImpl
{
  public DefaultAnswerPromptBeanImpl(WebPrompt wPrompt, PromptsSource desc, PromptsBeanImpl parent)
  {
    super(0, wPrompt, desc, parent);
  }
}
