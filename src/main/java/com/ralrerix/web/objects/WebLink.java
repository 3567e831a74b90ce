package com.ralrerix.web.objects;

/**
 * Getters return server-populated link data; getNewLinkItems starts an empty set instead.
 */
public interface WebLink extends WebObjectInfo
{
	/*
	 * the types of links that are in this link
	 */
	SimpleList getTypes();
    /*
     * A list of the property sets for each link item
     */
    WebPropertyGroup getLinkPropertySets();
    /*
     * Returns a new blank WebLinkItems object
     */
	WebLinkItems getNewLinkItems() throws WebObjectsException;	
	/*
	 * Returns a populated WebLinkItems object
	 */
	WebLinkItems getLinkItems() throws WebObjectsException;
	/*
	 * returns a populated WebLinkItems object
	 * for specific items
	 */
	WebLinkItems getLinkItems(WebObjectInfo[] objects) throws WebObjectsException;
}
