package com.ralrerix.web.beans;

/**
 * ConstantPromptBean contains methods to access the answer of a prompt of type
 * WebConstantPrompt. For a WebConstantPrompt, an answer is a String containing
 * the value of the prompt answer.
 */
public interface ConstantPromptBean extends PromptBean{
   /**
    * Returns the raw answer string of the underlying constant prompt.
    */
   public String getAnswer();

   public void setAnswer(String value);
}
