/*
 * Declares an indexed, mutable collection of WebSubscriptionContact objects: size, lookup by
 * index, add, remove by index and clear.
 */
package com.ralrerix.web.objects;

/**
 * Represent a collection of subscription contacts.
 */

public interface WebSubscriptionContacts  {
	public int size();
	
	public boolean isEmpty();
	
	public WebSubscriptionContact get(int index);
    
    public int getTotalCount();
    
    public boolean isReadOnly();

    public void remove(int index);
    
    public void add(WebSubscriptionContact contact);
    
    public void clear();
}
