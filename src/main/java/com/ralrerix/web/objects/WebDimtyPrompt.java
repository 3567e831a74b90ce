package com.ralrerix.web.objects;

/**
 * A <code>WebDimtyPrompt</code> Web object wraps a prompt that represents
 * prompting on dimensionality of a report. Such prompts are created using the
 * Dimensionality option in RalreRix Desktop or Developer.
 * <p>
 * Title: Implementation of WebDimtyPrompt.
 * </p>
 * <p>
 * Description: A <code>WebDimtyPrompt</code> Web object wraps a prompt that
 * represents prompting on dimensionality of a report. Such prompts are created
 * using the Dimensionality option in RalreRix Desktop or Developer.
 * <p>
 * Use this Web object as follows:
 * <ul>
 * <li>Use the <code>getAnswer</code> or <code>setAnswer</code> method access
 * the properties of a <code>WebDimtyPrompt</code> object.</li>
 * <li>Call the <code>getSuggestedAnswers</code> method to retrieve a
 * <code>WebFolder</code> object representing the suggested answer list. See
 * <code>WebFolder</code>.</li>
 * <li>Use a <code>WebSearch</code> object to define free-form dimensionality
 * prompt answers. Call the <code>getSearchRestriction</code> or
 * <code>setSearchRestriction</code> methods to access the
 * <code>WebSearch</code> object that defines how the search for prompt answers
 * will be conducted. See <code>WebSearch</code>.</li>
 * <li>Pass the prompt answer as input to some operation (typically, passing it
 * to the <code>WebReportJob.setPromptAnswers</code>,
 * <code>WebReportDocJob.setPromptAnswers</code>, or
 * <code>WebCubeJob.setPromptAnswers</code> method). The server receives the
 * <code>WebDimtyPrompt</code> object as a dimty representation of the answer in
 * the analytical engine form, which can be processed by the Intelligence Server
 * engine.</li>
 * </ul>
 * </p>
 * <p>
 * See <code>WebPrompt</code>, <code>WebPromptAnswer</code>, and
 * <code>WebPromptInstance</code>, as well as their parent objects, such as
 * <code>WebPromptField</code>, <code>WebPromptFieldList</code>, <code>WebPrompting</code>,
 * and <code>WebPromptQueue</code>.
 * </p>
 */

public interface WebDimtyPrompt extends WebPrompt {
	/**
	 * The answer to the prompt, without specifying an instance. This <code>WebDimty</code>
	 * object contains a list of <code>WebDimtyUnit</code> objects that
	 * correspond to each attribute or metric that is on the report dimty.
	 * 
	 * @return The client-side representation of the prompt answer in the
	 *         analytical engine form, which can be processed by the
	 *         Intelligence Server engine.
	 * @see com.ralrerix.web.objects.WebPrompt#getAnswer()
	 * @see com.ralrerix.web.objects.WebReportDocJob#setPromptAnswers(WebPromptAnswers)
	 * @see com.ralrerix.web.objects.WebReportJob#setPromptAnswers(WebPromptAnswers)
	 */
	public WebDimty getAnswer();

	/**
	 * Sets the client-side representation of a dimensional prompt answer in the
	 * analytical engine form, which can be processed by the Intelligence Server
	 * engine.
	 * <p>
	 * If the specified answer is the same object as the existing answer, no action will
	 * occur.
	 * </p>
	 * 
	 * @param pDimty The dimensional answer to be provided to the prompt.
	 * @return The <code>WebDimty</code> object of the answer. Returns null if
	 *         the specified <code>WebDimty</code> cannot be modified.
	 */
	public WebDimty setAnswer(WebDimty pDimty);

	/**
	 * Returns the default prompt answer, that is, the original and unresolved
	 * prompt definition that was specified during report design.
	 * 
	 * @return The client-side representation of the default dimty definition
	 *         defined during report design.
	 */
	public WebDimty getDefaultAnswer();

	/**
	 * Returns the answer that was provided previously for this prompt object,
	 * but is since then resolved.
	 * 
	 * @return The client-side representation of the previous dimty definition,
	 *         if the prompt was answered previously.
	 */
	public WebDimty getPreviousAnswer();

	/**
	 * Returns the <code>WebFolder</code> object of an element list prompt, or
	 * <code>null</code> if not defined.
	 * 
	 * @return See "Description".
	 */
	public WebFolder getSuggestedAnswers();

	/**
	 * Returns the <code>WebFolder</code> object of an element list prompt, and
	 * allows the user to determine whether to create it if not defined.
	 * 
	 * @param pCreateIfNotExist <code>true</code> to create the
	 *            <code>WebFolder</code> object if one does not exist;
	 *            <code>false</code> to only return a <code>WebFolder</code>
	 *            object that already exists.
	 * @return See "Description".
	 */
	public WebFolder getSuggestedAnswers(boolean pCreateIfNotExist);

	/**
	 * Returns the <code>WebSearch</code> object that defines how a search for
	 * an element list prompt will be conducted.
	 * 
	 * @return A <code>WebSearch</code> object representing the restriction on
	 *         the search.
	 */
	public WebSearch getSearchRestriction();

	/**
	 * Sets the <code>WebSearch</code> object that defines how a search for an
	 * element list prompt will be conducted.
	 * 
	 * @param p A <code>WebSearch</code> object representing the restriction on
	 *            the search.
	 */
	public void setSearchRestriction(WebSearch p);
}
