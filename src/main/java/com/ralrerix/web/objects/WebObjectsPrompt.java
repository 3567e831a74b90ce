package com.ralrerix.web.objects;

/**
 * Interface for Web object prompts.
 */
public interface WebObjectsPrompt extends WebPrompt {

	// === Prompt Attribute Methods ===

	/**
	 * Returns this prompt's answer object, if any.
	 */
	public WebFolder getAnswer();
	
	/**
	 * Sets this prompt's answer object.
	 */
	public WebFolder setAnswer(WebFolder answer);

	/**
	 * Returns this prompt's default object answer, if any.
	 */
	public WebFolder getDefaultAnswer();

	/**
	 * Returns this prompt's previous answer object, if any.
	 */
	public WebFolder getPreviousAnswer();
	
	/**
	 * Returns this prompt's suggested object answers, if any.
	 * 
	 * This method will not force refreshing the answers even if it
	 * has already been called.  To force refresh use the method that
	 * accepts a boolean argument.
	 * 
	 * If this method gets called before setParent() and setElement() 
	 * methods are called, it will return an empty WebFolder object.
	 * If suggested list is not defined yet, it is recommended to use
	 * getSuggestedAnswers(true) to refresh list.
	 */
	public WebFolder getSuggestedAnswers();
	
	/**
	 * Returns this prompt's suggested object answers, if any.
	 * 
	 * This method will force refreshing the answers only when the
	 * argument is set to true.
	 * 
	 * If this method gets called before setParent() and setElement() 
	 * methods are called, it will return an empty WebFolder object.
	 */
	public WebFolder getSuggestedAnswers(boolean reload);

	/**
	 * Gets the object search-based restriction for this prompt's suggested
	 * answers, if any.
	 * 
	 * @return null by default if no search-based restriction has been set.
	 */
	public WebSearch getSearchRestriction();

	/**
	 * Sets a search-based restriction for this prompt's suggested responses.
	 * 
	 * @param search
	 *            A search object. Cannot be null.
	 */
	public void setSearchRestriction(WebSearch search);
   
	/**
	 * Removes suggested answers from the prompt.
	 */
	public void removeSuggestedAnswers();

}
