package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebPrompt;

public interface PromptDefinitionBean extends EditableObjectBean
{
	/**
	 * Gives the prompt object that this definition bean describes.
	 */
	public WebPrompt getWebPrompt() throws WebBeanException;

	/**
	 * Gets the typed prompt.
	 * <p>
	 * This method is used if the given prompt is a supported prompt, which must
	 * be one of PARAMETER_PROMPT, CONDITION_PROMPT, VALUE_PROMPT, OBJECT_PROMPT
	 * or ELEMENT_PROMPT.
	 * 
	 * @return an int, the prompt type.
	 * @see com.ralrerix.web.beans.PromptsBeanConstants
	 */
	public int getPromptType() ;

	/**
	 * Sets the prompt type.
	 * <p>
	 * The prompt type must be one of the supported Prompt Types. The supported
	 * Prompt Types are PARAMETER_PROMPT, CONDITION_PROMPT, VALUE_PROMPT,
	 * OBJECT_PROMPT and ELEMENT_PROMPT.
	 * 
	 * @param promptType
	 *            One of the supported Prompt types
	 */
	public void setPromptType( int promptType ) ;

	/**
	 * Sets the data type used for a constant prompt, paired with getConstantPromptDataType.
	 */
	public void setConstantPromptDataType( int dataType ) ;

	public int getConstantPromptDataType() ;

	/**
	 * Set the Expression Type for the Expression Prompt.
	 * 
	 * @param exprType
	 *            the expression type.
	 * 
	 * @see com.ralrerix.web.beans.PromptsBeanConstants PROMPT_EXPRESSION_CONDITION
	 *      PROMPT_EXPRESSION_METRIC PROMPT_EXPRESSION_QUALIFICATION
	 *      PROMPT_EXPRESSION_UNDEFINED
	 * 
	 * @see com.ralrerix.web.beans.PromptBean#isReady()
	 */
	public void setExpressionPromptExpressionType( int exprType ) ;

	/**
	 * Get Expression Type for the Expression Prompt.
	 * 
	 * @see com.ralrerix.web.beans.PromptsBeanConstants PROMPT_EXPRESSION_CONDITION
	 *      PROMPT_EXPRESSION_METRIC PROMPT_EXPRESSION_QUALIFICATION
	 *      PROMPT_EXPRESSION_UNDEFINED
	 * 
	 * @see com.ralrerix.web.beans.PromptBean#isReady()
	 */
	public int getExpressionPromptExpressionType();

	/**
	 * @return the default PromptBean
	 */
	public PromptBean getDefaultAnswerPromptBean() throws WebBeanException;

	/**
	 * Gives the prompt bean for the list of available items, which is separate from the
	 * default-answer prompt bean above; failures surface as WebBeanException.
	 */
	public PromptBean getAvailableListPromptBean() throws WebBeanException;
	
}
