package com.ralrerix.web.objects;

public interface WebExpressionPrompt extends WebPrompt {
	public int getExpressionType();

	public void setExpressionType(int paramInt);

	public WebExpression getAnswer();

	/**
	 * Returns a WebExpression; what it holds is defined by the implementation.
	 */
	public WebExpression setAnswer(WebExpression paramWebExpression);

	public WebExpression getDefaultAnswer();

	public WebExpression getPreviousAnswer();

	public WebObjectInfo getOrigin() throws WebObjectsException;

	/**
	 * The boolean chooses how the origin is resolved. The parser passes false when it reads forms
	 * during parsing.
	 */
	public WebObjectInfo getOrigin(boolean paramBoolean)
			throws WebObjectsException;

	public void setOrigin(WebObjectInfo paramWebObjectInfo)
			throws WebObjectsException;

	public WebAttributeForm getDefaultForm();

	public void setDefaultForm(WebAttributeForm paramWebAttributeForm);

	public int getDisplayedForms();

	public void setDisplayedForms(int paramInt);

	public WebFolder getCustomDisplayedForms();

	public WebFunction getDefaultFunction();

	public WebMDXDisplayUnit getMDXDisplayUnit(
			WebAttribute paramWebAttribute);

	public WebFolder getSuggestedAnswers();

	public WebFolder getSuggestedAnswers(boolean paramBoolean);
}
