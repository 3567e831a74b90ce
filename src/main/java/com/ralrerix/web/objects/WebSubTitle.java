package com.ralrerix.web.objects;

/**
 * Represents the WEB_SUBTITLE structure of the grid definition. The
 * WEB_SUBTITLE is a subtitle node used in the grid definition for the
 * sub-titles of the top title.<BR>
 * 
 */
public interface WebSubTitle extends WebTitleUnit {
	/**
	 * Returns the subtitle's name (i.e. the object's name).
	 *
	 * @return the subtitle's name. Note: this could return an empty string.
	 */
	public String getName();

	/**
	 * Returns the target of the current sub-title.
	 * 
	 * @return the target of the current sub-title, or <code>null</code> if this
	 *         title unit does not have a target.
	 * @throws WebObjectsException if an error happens when invoking Web Objects API
	 */
	public WebObjectInfo getTarget() throws WebObjectsException;

	/**
	 * Returns the subtitles.
	 * 
	 * @return the subtitles.  Note: this could return an null.
	 */
    public WebSubTitles getSubTitles();
    
    /**
     * Returns the subtitle's index.
     * 
     * @return subtitle's index.
     */
    public int getIndex();  
    
    /**
     * Returns the subtitle's base form nid.
     * 
     * @return subtitle's base form nid.
     */
    public int getBaseFormID();     
}
