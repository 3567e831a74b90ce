package com.ralrerix.web.objects;

/**
 * Represents an answer for an elements prompt
 *
 */
public interface WebElementsPromptAnswer
    extends WebPromptAnswer {
    /**
     * Returns the Elements object from this APO.
     *
     * @return the Elements object
     */
    public WebElements getAnswer();

    /**
     * Replaces the answer's Elements object. Throws WebObjectsException if the new elements fail
     * validation.
     */
    public void setAnswer(WebElements elements) throws WebObjectsException;
}
