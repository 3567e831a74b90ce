package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebPrompt;

/**
 * ConstantPromptBeanImpl is the implementation of the ConstantPromptBean
 * interface. This interface is used to represent prompts of the type
 * WebConstantPrompt. For a WebConstantPrompt, an answer is a String containing
 * the value of the prompt answer.
 */
class ConstantPromptBeanImpl extends PromptBeanImpl implements ConstantPromptBean{
   private static final String CLASS_NAME = "com.ralrerix.web.beans.ConstantPromptBeanImpl";
   
   private WebConstantPrompt _webConstantPrompt;

   /**
    * Constructor
    * @param index The index for this prompt
    * @param webprompt This prompt's underlying WebPrompt object
    * @param source The PromptSource object which is the source for this prompt's information
    * @param promptsBeanImp The prompts bean this prompt belongs to
    */
   public ConstantPromptBeanImpl(int index, WebPrompt webprompt, PromptsSource source, PromptsBeanImpl promptsBeanImp) {
      // The event handler is installed before the prompt is cast, so a prompt that is not a
      // WebConstantPrompt fails after the handler is set.
      super(index, webprompt, source, promptsBeanImp);

      ConstantPromptEventHandlerImpl event = new ConstantPromptEventHandlerImpl();
      setWebEventHandler(event);
      _webConstantPrompt = (WebConstantPrompt) webprompt;
   }

   /* (non-Javadoc)
    * @see com.ralrerix.web.beans.ConstantPromptBean#getAnswer()
    */
   public String getAnswer() {
      return _webConstantPrompt.getAnswer();
   }

   /* (non-Javadoc)
    * @see com.ralrerix.web.beans.ConstantPromptBean#setAnswer(java.lang.String)
    */
   public void setAnswer(String value) {
      _webConstantPrompt.setAnswer(value);
   }
}
