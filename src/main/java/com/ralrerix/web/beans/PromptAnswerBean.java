package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;

/**
 * This bean allows users to delete or rename
 * a prompt answer. 
 * 
 */
public interface PromptAnswerBean extends EditableObjectBean
{
    /**
     * Loads the answer object through the bean's object id, type and subtype.
     */
    public WebPromptAnswer getAnswer() throws WebBeanException;
    public WebPrompt getWebPrompt() throws WebBeanException;
    public void setSubtype(int subType);
    
}
