package com.ralrerix.web.objects;

/**
 * Prompt answer that carries one constant value as a string.
 */
public interface WebConstantPromptAnswer extends WebPromptAnswer
{

	/**
	 * Returns the answer value.
	 *
	 */
	public abstract String getAnswer();

	/**
	 * Sets the answer value.
	 *
	 */
	public abstract void setAnswer(String strToSet)
    throws WebObjectsException;

}
