package com.ralrerix.web.objects;

import java.util.List;

/**
 * Represent a subscription contact that may or may not have a link to a
 * UserInfo object.
 * A contact may represent either an individual or a group.
 */
public interface WebSubscriptionContact extends WebSubscriptionComponent {
	
	/**
	 * Obtains the specific type of contact.
	 * 
	 * @return The specific type of contact.
	 */
    public int getContactType();
    
	/**
	 * Gets the addresses of the contact for the given delivery mode.
	 * 
	 * @return The collection of addresses.
	 * @throws WebObjectsException 
	 */
    public SimpleList getAddressesByDeliveryMode(int deliveryMode) throws WebObjectsException;
	
	/**
	 * Returns the subscriptions of this contact; the overloads narrow the result to a begin to end
	 * range or by a filter.
	 */
	public SimpleList getSubscriptions(int expandType) 
	throws WebObjectsException;
	
	public SimpleList getSubscriptions(int expandType, int begin, int end) 
	throws WebObjectsException;
	
	public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int begin, int end) 
	throws WebObjectsException;
	
	/**
	 * Returns the locations of this contact for the given delivery mode.
	 */
	public SimpleList getLocationsByDeliveryMode(int deliveryMode) 
	throws WebObjectsException;
		
    /**
     * Sets the application specified name for the object
     * 
     * @param name An application specified name.
     */           
    public void setName(String name);
    
	/** 
	 * Gets the name of the UserInfo object that is linked to 
	 * this contact.
	 *
	 * @return name of linked UserInfo object
	 */
     public String getLinkedUserName();
    
    
    /**
     * Saves this subscription contact object to the I-Server.
	 * 
     * @throws WebObjectsException
     *             An error occurred saving the subscription contact.
     */
    
    public void save() throws WebObjectsException;
	
    /**
     * Sets the application specified description for the object
     * 
     * @param description An application specified description.
     */          
    public void setDescription(String description); 
    
    /** 
     * Adds the specified address to the contact
     */
    
    public void addAddress(WebSubscriptionAddress address);
    
    /** 
     * Removes the specified address from the contact
     */
    public void removeAddress(WebSubscriptionAddress address) throws WebObjectsException;
    

    /** 
     * Gets the addresses of the contact
     */    
    public List<WebSubscriptionAddress> getAddreses();
    
    /** 
     * Sets the name of the UserInfo object that is linked to 
     * this contact.
     *
     * @param userName name of linked UserInfo object
     */
    public void setLinkedUser(String userName);
     
    /**
     * Sets the flag that getStatus returns.
     */
    public void setStatus(boolean status);
    
    /**
     * Adds a member contact, used when this contact represents a group; getMembers returns them
     * and removeMember takes one out.
     */
    public void addMember(WebSubscriptionContact member);
     
    public WebSubscriptionContacts getMembers();
    
    public void removeMember(WebSubscriptionContact member) throws WebObjectsException;
    
    public boolean getStatus();
    
    /**
     * getIsAllInfo and setIsAllInfo read and write the same flag.
     */
    public boolean getIsAllInfo();
    
    public void setIsAllInfo(boolean itIs);
}
