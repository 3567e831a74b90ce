package com.ralrerix.web.objects;

/**
 * Represent the content portion of the subscription that describes the material
 * (report or document) to be delivered through the subscription and the
 * additional options relating to the content (format, device, etc.).
 * 
 */

public interface WebSubscriptionContent 
	extends WebSubscriptionContentProperties, WebSubscriptionComponent 
{	
	/**
	 * View mode names that content can be set to: grid, graph, or both.
	 */
	public static final String VIEW_MODE_GRID = "Grid";
	public static final String VIEW_MODE_GRAPH = "Graph";
	public static final String VIEW_MODE_GRID_GRAPH = "GridGraph";
	
    /**
     * Lists the formats available for this content.
     */
    public SimpleList getAvailableFormats() throws WebObjectsException;
    
	public SimpleList getTriggers() throws WebObjectsException;
	
	/**
	 * Does the object target specific trigger (non-schedulable) or 
	 * also enables choosing a scheduled trigger? 
	 */
	public boolean getTriggerNonSchedulable() throws WebObjectsException;
    
    public SimpleList getAddresses() throws WebObjectsException;
    
    
    /**
     * The comparator helper reads 3 as report content and 55 or 14081 as document content, casting
     * to the matching interface.
     */
    public int getContentType();
    
    public boolean isPersonalized() throws WebObjectsException;
    
    public SimpleList getLocations() throws WebObjectsException;
	 
	public boolean hasPageBy() throws WebObjectsException;
	
	/**
	 * Tells whether alerts are based on content other than the subscribed content.
	 */
	public boolean isAlertContentDifferentFromSubscriptionContent();
	
	public void removeMessage() throws WebObjectsException;
	
	/**
	 * Obtains the target of the subscription content.
	 *
	 * @return The target of the subscription content.
	 * @throws WebObjectsException
	 */
	public WebObjectInfo getTarget() throws WebObjectsException;
}
