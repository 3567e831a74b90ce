/*
 * A prompt answer whose value is a WebExpression.
 */
package com.ralrerix.web.objects;

public interface WebExpressionPromptAnswer extends WebPromptAnswer {
	public WebExpression getAnswer();

	public void setAnswer(WebExpression expression)
			throws WebObjectsException;
}
