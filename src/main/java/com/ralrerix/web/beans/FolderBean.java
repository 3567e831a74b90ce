package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectFilter;
import com.ralrerix.web.objects.WebSearch;

/**
 * Bean that represents a folder.
 */


public interface FolderBean extends ObjectBean {
	/**
	 * Get the system folder of the bean.
	 *           
	 * @throws WebBeanException
	 */
	public int getSysFolder() throws WebBeanException;

	/**
	 * Sets the system folder the bean represents, read back by getSysFolder.
	 */
	public void setSysFolder(int sysFolder);
	/**
	 * Get the WebFolder associated with the bean
	 * 
	 * @throws WebBeanException
	 */
	public WebFolder getFolderObject() throws WebBeanException;
	
    /**
     * Get object type restrictions.<br>
     * The returned list contains Integer (JAVA object of int) object type IDs.
     *
     * @return SimpleList  type restrictions
     */	
    public SimpleList getTypeRestrictions();
    
    /**
     * Set whether shortcuts are converted to the linked object when browsing
     * with object type restrictions.<br>
     * 
     * If true, convert shortcuts for an object type included in the
     * restrictions to the linked object before browsing.<br> 
     * 	 
     * If false, always return the shortcut.<br>
     * 
     * @param check true to dereference shortcuts, false to return only shortcuts. 
     * 
     */
	public void setDereferenceShortcuts(boolean check);
	
	
	/**
     * Returns the setting on whether shortcuts are to be dereferenced or not.<br>
     *
     * @return the setting on whether shortcuts are to be dereferenced.<br>
     * 			true to dereference. false otherwise 
     */
	public boolean getDereferenceShortcuts();
	
    /**
     * get folder search restriction
     * 
     * @return search object
	 *
     */
	public WebSearch getSearchObject();	
	
	/**
	 * check if search is defined
	 * 
	 * @return true: if define search, otherwise false
	 *
	 */
	public boolean isSearchDefined();	
		
	/**
	 * This is used for cancel the current WebRequest<br> 
	 * 
	 * @return true if current open folder request is cancelled, 
	 */
	public boolean cancelRequest();	
	
	/**
	 * This method is used to set the search object filter 
	 * 
	 * @param objectFilter search restriction filter
	 */
	public void setFilter(WebObjectFilter objectFilter);	
	
	/**
	 * This method is used to get the search object filter 
	 * 
	 * @return WebObjectFilter  -- object filter
	 */
	public WebObjectFilter getFilter();
	
	/**
	 * set flag about if go on when access deny error.
	 * @param check
	 */
	public void setIgnoreAccessDenialError(boolean check);
	
}
