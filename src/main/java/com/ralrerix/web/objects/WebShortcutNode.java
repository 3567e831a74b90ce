package com.ralrerix.web.objects;

/**
 * An interface for a Shortcut node
 */
public interface WebShortcutNode extends WebPromptableNode {
	/**
	 * Set target of shortcut node.
	 * 
	 * @param The
	 *            object info that is being set as target. E.g. Filter, Metric,
	 *            etc
	 * @exception IllegalArgumentException
	 *                if caller tries to set target to a shortcut
	 */
	public void setTarget(WebObjectInfo info) throws IllegalArgumentException;

	/**
	 * Get target of shortcut node.
	 * 
	 * @return webobject info that is the target of the shortcut. E.g. Filter,
	 *         Metric, etc
	 */
	public WebObjectInfo getTarget();

	/**
	 * Sets the dataset of the shortcut node.
	 * 
	 * @param The
	 *            object info that is being set as the shortcut node dataset
	 */
	public void setDataSetObj(WebObjectInfo obj);

	/**
	 * Get the shortcut node dataset
	 * 
	 * @return Object info shortcut node dataset
	 */ 	
	public WebObjectInfo getDataSetObj();
}
