package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebSearch;

/**
 * 
 * A Java bean that represents an object type prompt.
 */
public interface ObjectPromptBean extends PromptBean {

    /**
     * Returns the answer to the prompt.
     * <p>
     * 
     * Note: This method is a pass-thru to the
     * {@link com.ralrerix.web.objects.WebObjectsPromptAnswer#getAnswer()}
     * method.
     */
    public WebFolder getAnswer();

    /**
     * Clears the answer to the prompt.
     * 
     * Note: This method is a pass-thru to the
     * {@link com.ralrerix.web.objects.WebFolder#clear()} method of the
     * prompt's answer.
     */
    public void clearAnswer();

    /**
     * Adds the supplied object to the prompt's answer.
     * <p>
     * 
     * 
     * Note: This method is a pass-thru to the
     * {@link com.ralrerix.web.objects.WebFolder#add(WebObjectInfo)} method
     * of the prompt's answer.
     * 
     * @param obj
     *            The object that will be added to the prompt answer
     */
    public void addObject(WebObjectInfo obj);

    /**
     * Removes the object with the supplied key from the prompt's answer.
     * 
     * Note: This method is a pass-thru to the
     * {@link com.ralrerix.web.objects.WebFolder#removeItemByKey(int)}
     * method of the prompt's answer.
     * 
     * @param objectKey
     *            The key of the object that will be removed from the prompt's
     *            answer.
     */
    public void removeObject(int objectKey);

    /**
     * Gets the current hierarchical folder. This directly relates to a set
     * search root
     * {@link com.ralrerix.web.objects.WebObjectsPrompt#getSearchRestriction()}
     * 
     * @return the current hierarchical folder
     */
    public WebFolder getHierarchicalFolder();

    /**
     * Sets the current hierarchical folder. This directly relates to a set
     * search root
     * {@link com.ralrerix.web.objects.WebObjectsPrompt#getSearchRestriction()}
     * 
     * @param id
     *            The new folder ID
     */
    public void setHierarchicalFolder(String id);

    /**
     * Gets the search object for the prompt
     * {@link com.ralrerix.web.objects.WebObjectsPrompt#getSearchRestriction()}
     * 
     * @return the search object
     */
    public WebSearch getSearchObject();

    /**
     * Checks whether the hierarchical browsing is supported for the prompt
     * 
     * @return Returns true when hierarchical browsing is supported.
     */
    public boolean isHierarchicalBrowsingSupported();

    /**
     * Returns the suggested answers for this prompt as a
     * {@link com.ralrerix.web.beans.FolderBean}
     * 
     * @return the available items as a folder bean
     */
    public FolderBean getAvailableItemsAsFolder();

}
