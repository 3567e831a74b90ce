/*
 * Describes a prompt answered with a WebExpression, exposing its current, default and previous
 * answers, the origin object, default form and function, and the displayed-forms settings.
 */
package com.ralrerix.web.objects;

public interface WebExpressionPrompt extends WebPrompt {
	public int getExpressionType();

	public void setExpressionType(int expressionType);

	public WebExpression getAnswer();

	public WebExpression setAnswer(WebExpression answer);

	public WebExpression getDefaultAnswer();

	public WebExpression getPreviousAnswer();

	public WebObjectInfo getOrigin() throws WebObjectsException;

	/**
	 * The prompt parser calls this with false while it adopts custom forms, so that the origin is
	 * read without forcing a computation.
	 */
	public WebObjectInfo getOrigin(boolean forceCompute)
			throws WebObjectsException;

	public void setOrigin(WebObjectInfo origin)
			throws WebObjectsException;

	public WebAttributeForm getDefaultForm();

	public void setDefaultForm(WebAttributeForm form);

	public int getDisplayedForms();

	public void setDisplayedForms(int displayedForms);

	public WebFolder getCustomDisplayedForms();

	public WebFunction getDefaultFunction();

	public WebMDXDisplayUnit getMDXDisplayUnit(
			WebAttribute attr);

	public WebFolder getSuggestedAnswers();

	public WebFolder getSuggestedAnswers(boolean create);
}
