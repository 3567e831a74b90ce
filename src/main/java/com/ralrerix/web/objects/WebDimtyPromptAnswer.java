package com.ralrerix.web.objects;

/**
 * Contains the dimensional prompt answer.
 * Title: WebDimtyPromptAnswer Web object, which represents the answer to a
 * dimensional prompt.
 * <p>
 * Description: A <code>WebDimtyPromptAnswer</code> Web object encapsulates the
 * answer to a prompt that is dimensional in nature. Dimensional prompts are
 * those which query for an answer in terms of dimensionality for report
 * elements (that is, attributes and metrics). Typically, a dimensional prompt,
 * which allows a user to select metrics or attributes to display in the report
 * as answer to a prompt, is created using the Prompt Wizard.
 * </p>
 * <p>
 * Applications will typically do the following:
 * <ul>
 * <li>Create a <code>WebDimtyPromptAnswer</code> object, using the
 * <code>WebObjectsFactory.getPromptAnswerFactory</code> method.</li>
 * <li>Set the prompt on the <code>WebPromptAnswer</code> object, using the
 * <code>WebPromptAnswer.setPrompt</code> method.</li>
 * <li>Set the dimensional server format answer, using the
 * <code>setAnswer</code> method. This method accepts the answer as parameter,
 * which is of the type <code>WebDimty</code>. See <code>WebDimty</code>.</li>
 * <li>Pass the prompt answer as input to some operation (typically, passing it
 * to the <code>WebReportJob setPromptAnswers</code>,
 * <code>WebReportDocJob setPromptAnswers</code>, or
 * <code>WebCubeJob setPromptAnswers</code> method). The server receives the
 * <code>WebDimtyPromptAnswer</code> object as a dimty representation of the
 * answer in the analytical engine form, that can be processed by the
 * Intelligence Server engine.</li>
 * </ul>
 * </p>
 * <p>
 * To extract the answer from a <code>WebDimtyPromptAnswer</code> object
 * obtained from some operation, use the <code>getAnswer</code> and
 * <code>getPrompt</code> methods (and the method <code>getType</code>, to
 * determine the data type of the object returned).
 * </p>
 * <p>
 * See <code>WebPrompt</code>,<code>WebPromptInstance</code>as well as its
 * parent objects, such as <code>WebPromptField</code>,
 * <code>WebPromptFieldList</code>,<code>WebPrompting</code>,and
 * <code>WebPromptQueue</code>.
 * </p>
 * See <code>WebPromptAnswerFactory</code>
 */

public interface WebDimtyPromptAnswer extends WebPromptAnswer {

	/**
	 * The answer to the prompt.
	 * 
	 * @return The client-side representation of the prompt answer in the
	 *         analytical engine form, that can be processed by the Intelligence
	 *         Server engine.
	 * @see com.ralrerix.web.objects.WebReportDocJob#setPromptAnswers(WebPromptAnswers)
	 */

	public WebDimty getAnswer();

	/**
	 * Sets the format of a dimensional prompt answer needed by
	 * the analytical engine. The client-side representation is defined in
	 * the <code>WebDimty</code> object, and gets returned by the
	 * <code>getAnswer</code> method.
	 * 
	 * @param answer A client-side format for a dimensional answer to a prompt.
	 * @throws WebObjectsException If the <code>WebDimty</code> object cannot be
	 *             set.
	 */

	public void setAnswer(WebDimty answer) throws WebObjectsException;
}
