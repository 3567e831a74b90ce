package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDisplayHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

/**
 *  The <code>PromptObject</code> interface defines the functionality common
 *  to ALL the Prompt object beans.
 */
public interface PromptObject extends WebBean {
	/**
	 *  Returns the index in the prompts collection which the
	 *  prompt object resides. Used by the event handling system to
	 *  identify the prompt via an argument which is inserted into WebEvents.
	 *  @return The integer index of the prompt in the prompts collection.
	 **/
	public int getPromptPosition();

	/**
	 *  Returns the underlying, attached <code>WebObjects</code> object
	 *  which the prompt wraps.
	 *  @return The WebObjects object attached to this bean.
	 **/
	public WebPrompt getWebPrompt();

	/**
	 *  Returns the prompts source that this prompt object is wrapping.
	 *  @return Returns the prompts source that this prompt object wraps.
	 **/
	public PromptsSource getPromptsSource();

	/**
	 *  Returns one of the DisplayHelper interfaces for the prompt, if
	 *  one exists.  Will return null if no DisplayHelper exists for the
	 *  prompt bean.
	 *  
	 *  @return Returns one of the helper interfaces for the prompt, if applicable.
	 *  @throws WebObjectsException
	 **/
	public WebDisplayHelper getDisplayHelper() throws WebObjectsException;

	/**
	 *  Returns the PromptsBean which contains this object.
	 *  @return the PromptsBean which contains this PromptObject Bean.
	 **/
	public PromptsBean getPromptsBean();

	/**
	 * Sets the current validation info.
	 * @param info - the current validation info.
	 */
	public void setValidationInfo(WebBeanError info);

	/**
	 * Retrieves the last populated validation info.
	 * @return the last populated validation info.
	 */
	public WebBeanError getValidationInfo();

	/**
	 * Returns the list of highlighted objects.
	 * 
	 */
	public HighlightedObjects getHighlightedObjects();
	
	/**
	 * Gets the user search pattern string.
	 */
	public String getUserSearchPattern();
	
	/**
	 * Sets the user search pattern string.
	 * 
	 * @param userSearchPattern - String representing the search term entered by the user.
	 */
	public void setUserSearchPattern(String userSearchPattern);
	
	/**
	 * @return original search term which the prompt will be initially populated
	 *         with.
	 */
	public String getOriginalSearchRoot();
	
	/**
	 * Tells whether the prompt answer has changed.
	 */
	public boolean hasAnswerChanged();
	
	/**
	 * Marks whether the prompt answer has changed.
	 */
	public void setAnswerChanged(boolean bChanged);
	
}
