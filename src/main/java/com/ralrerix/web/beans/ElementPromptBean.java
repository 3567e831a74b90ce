package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebElements;

/**
 *  A prompt that enables the user to choose which values should be passed
 *  into a report for a particular attribute.
 */
public interface ElementPromptBean extends PromptBean {
	/**
	 * Returns the current selected elements; the other answer methods change this same collection.
	 */
	public WebElements getAnswer();

	public void clearAnswer();

	public void addElement(String id, String desc);

	/**
	 * The index is used as the key of the element to remove.
	 */
	public void removeElement(int index);

	/**
	 *  Return true if search capability can be support in this prompt
	 *  
	 */
	public boolean canSupportSearch();
	
	
	/**
	 *  Return true if incremental fetch can be support in this prompt
	 *  
	 */
	public boolean canSupportIncrementalFetch();
	
	
	/**
	 *  using this method to check if prompt is empty or not
	 */
	public boolean isPromptEmpty();
}
