package com.ralrerix.web.objects;

/**
 * Interface for WebObject prompt answers (i.e. Attribute Element, Metric, etc...)
 */
public interface WebObjectsPromptAnswer extends WebPromptAnswer {

	public WebFolder getAnswer();

    /**
     * Throws when the folder fails validation.
     */
    public void setAnswer(WebFolder answer) throws WebObjectsException;
}
