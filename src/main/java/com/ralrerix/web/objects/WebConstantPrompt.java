package com.ralrerix.web.objects;

/**
 * Prompt answered with a single constant value whose data type should be set before answering.
 */
public interface WebConstantPrompt extends WebPrompt {

	
	// Public methods
	/**
     * <p>
     * Returns the data type of the constant node expected by constant prompt.
     * </p> 
	 * @return	int type
	 * @undocumented
	 */
    public int getDataType();
	
    /**
     * <p>
     * Sets the data type of the constant node.
     * </p> 
     * 
     * @param dataType understood by the system
     * 
     * @undocumented
     */
    public void setDataType(int dataType);
    

	/**
     * <p>
     * Returns the answer to the prompt. Returns <code>null</code> if
     * the answer has never been set.
     * </p>
	 * 
	 * @return	String
	 */
	public String getAnswer();
	
	/**
     * <p>
     * Answers the prompt. Before answering the prompt, use {@link #setDataType} to set the desired data
     * type. This method throws an exception if this prompt cannot be answered yet;
     * for instance, if it is a dependent prompt with an empty list of valid answers.
     * After adding this prompt to an
     * {@link WebExecutePromptsParams execute prompts params} and
     * executing the request, this prompt will know its list of possible
     * answers (if possible), any specified default answer, and the previous answer (from
     * the last report execution).
     * </p>
	 * 
	 * @param	answer string
	 */
	public void setAnswer(String answer);
	
	/**
     * <p>
     * Returns the default answer for this parameter.
     * </p>
	 * 
	 * @return	default answer string
	 */
	public String getDefaultAnswer();
	
	/**
     * <p>
     * Sets the default answer for this parameter.
     * </p>
     * 
	 * @param	answer string
	 */
	public void setDefaultAnswer(String answer);	
	
    /**
     * Returns the previous answer to the parameter.
     */
    public String getPreviousAnswer();
    
	/**
	 * Checks the current answer state and throws WebObjectsException when it is not acceptable.
	 */
	public void validate() throws WebObjectsException;	
}
