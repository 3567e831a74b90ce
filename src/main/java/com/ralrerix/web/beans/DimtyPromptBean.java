package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebSearch;

/**
 * Provides access to the data and functionalty of a <b>Dimty</b> prompt as
 * a Javabean.
 *
 * <br/><b>See Also</b><br/>
 * @see PromptBean
 * @see WebDimty
 *
 */
public interface DimtyPromptBean extends PromptBean
{
	/**
	 * Returns the Dimty prompt's current answer.
	 * 
	 * @return The current answer.
	 * 
	 * @see WebDimty
	 */
	public WebDimty getAnswer();

	/**
	 * Clears the Dimty prompt's current answer.
	 */
	public void clearAnswer();

	/**
	 * Adds a level of the current Dimty prompt's answer.
	 * 
	 * @param index 
	 * 		An index in the list of available Dimty prompt answer
	 * 		levels.
	 * @return The newly added object.
	 * 
	 * @see #getReportLevelDimtyUnit
	 */
	public WebDimtyUnit addDimtyUnit(int index);

	/**
	 * Adds an object as a level of the current Dimty prompt's answer.
	 * 
	 * @param item 
	 * 		An item that is available at this prompt.
	 * 
	 * @return The newly added object.
	 */
	public WebDimtyUnit addDimtyUnit(WebObjectInfo item);

	/**
	 * Gets the current search object for this <b>Dimty</b> prompt.
	 * 
	 * @return The search object.
	 * 
	 */
	public WebSearch getSearchObject();
	
	/**
	 * Removes the object with the specified key from the current
	 * Dimty prompt answer.
	 * 
	 * @param key The key of the object to remove.
	 * 		The key can be retrieved using the <b>getKey</b> method of
	 * 		<b>WebDisplayUnit</b>.
	 * 
	 * @see WebDisplayUnit#getKey
	 */
	public void removeDimtyUnit(int key);

	/**
	 * Returns the list of items available for this <b>Dimty</b> prompt answer.
	 * @return The list of items available for this <b>Dimty</b> prompt answer.
	 */
	public FolderBean getAvailableItemsAsFolder();

	/**
	 * Returns a <b>Report Level</b> item that is available for this Dimty prompt.
	 * @return A type-less item representing the <b>Report Level</b> option that is
	 * available for this Dimty prompt. 
	 */
	public WebDimtyUnit getReportLevelDimtyUnit();


}
