package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * 
 * Access Control List object holds the Access Control Entries(ACE) of an
 * object.
 * 
 * @see WebObjectSecurity
 */
public interface WebAccessControlList
{
	/**
	 * elements
	 * @return Enumeration of the entries
	 */
	public Enumeration elements();
	/**
	 * get
	 * @return WebAccessControlEntry for index
	 */
	public WebAccessControlEntry get(int index) ;
	/**
	 * size
	 * @return  number of entries
	 */
	public int size() ;
	/**
	 * isEmpty
	 * @return  whether the list has no entries
	 */
	public boolean isEmpty() ;
	/**
	 * clear
	 * Removes all entries.
	 */
	public void clear() ;
	/**
	 * add
	 * @param type type of the new entry
	 * @return WebAccessControlEntry added to the list
	 */
	public WebAccessControlEntry add(int type);
	/**
	 * remove
	 * @param index of the entry to remove
	 * @return WebAccessControlEntry
	 */
	public WebAccessControlEntry remove(int index);
	/**
	 * remove
	 * @param ace WebAccessControlEntry to remove
	 * @return boolean.
	 */
	public boolean remove(WebAccessControlEntry ace);

}
