package com.ralrerix.web.objects;

/**
 * Represents a prompt for elements of an attribute/level.  Extends the WebPrompt interface
 * with properties to determine which elements, if any, may be selected for this
 * prompt's value.  Can load a list of the suggested elements, optionally with
 * the default suggestion.
 *
 * @see WebPrompt
 *
 */
public interface WebElementsPrompt
    extends WebPrompt {

    /*
     * For Prompt interface
     */
    /**
     * Returns the answer to this prompt.
     *
     * @return the answer to this prompt
     *
     * @see #getDefaultAnswer()
     */
    public WebElements getAnswer();

    /**
     * Sets the answer to this prompt.
     *
     * @param answer the answer to this prompt
     *
     * @return the previous answer
     */
    public WebElements setAnswer(WebElements answer);

    /**
     * Returns the default suggestion for this prompt if applicable.
     *
     * @return the default answer
     *
     * @see #getSuggestedAnswers()
     */
    public WebElements getDefaultAnswer();

    /*
     * For Prompt interface
     */
    /**
     * If available, returns the answer from the previous run of this report.
     *
     * @return the previous answer
     */
    public WebElements getPreviousAnswer();

    /*
     * For ElemPrompt interface
     */
    /**
     * Returns the attribute whose elements this object contains.
     *
     * @return the attribute
     */
    public WebAttribute getOrigin();

    /**
     * Specifies the attribute whose elements this object may contain.
     *
     * @param origin the attribute
     */
    public void setOrigin(WebAttribute origin);

    /**
     * Returns the list of possible elements for this prompt's value.
     *
     * @return the list of possible elements
     *
     * @see #getDefaultAnswer()
     */
    public WebElements getSuggestedAnswers();

    /**
     * Returns the list of possible elements for this prompt's value.
     *
     * @param includeDefaultAnswer whether to include the default suggested elements
     *
     * @return the list of possible elements
     *
     * @see #getDefaultAnswer()
     */
    public WebElements getSuggestedAnswers(boolean includeDefaultAnswer);

    /**
     * Returns the filter restriction placed on this prompt by Web.
     *
     * @return the filter restriction
     */
    public WebFilter getFilterRestriction();

    /**
     * Sets the filter restriction placed on this prompt by Web.
     *
     * @param filter the filter restriction
     */
    public void setFilterRestriction(WebFilter filter);

    /**
     * Returns the filter expression that restricts the locations from which
     * the elements can be drawn to use when suggesting values for this prompt.
     *
     * @return the definition filter
     */
    public WebFilter getDefinitionFilter();

    /**
     * Specifies the filter expression that restricts the locations from which
     * the elements can be drawn to use when suggesting values for this prompt.
     *
     * @param filter the definition filter
     *
     * @throws WebObjectsException if error occurs on assignment
     */
    public void setDefinitionFilter(WebFilter filter)
        throws WebObjectsException;

    /**
     * Specifies the beginning of the block of elements to return, where '0'
     * is the first element.
     *
     * @param begin the start index of the block
     */
    public void setBlockBegin(int begin);

    /**
     * Returns the start of the block of elements to return, where '0' indicates
     * the first element.
     *
     * @return the start index of the block
     */
    public int getBlockBegin();

    /**
     * Specifies the number of elements to return, starting from the block
     * begin.
     *
     * @param count the number of elements to return
     */
    public void setBlockCount(int count);

    /**
     * Returns the number of elements to return.  If '0', returns all elements from the
     * starting block to the end of the list.
     *
     * @return the number of elements to return
     */
    public int getBlockCount();
}
