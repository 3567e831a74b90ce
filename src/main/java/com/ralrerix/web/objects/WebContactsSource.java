package com.ralrerix.web.objects;

import java.util.List;

/**
 * Provides access to a collection of Contacts.
 */
public interface WebContactsSource {

     /**
     * Allows for enabled or disabled contacts to be retrieved.
     */
     public static final int ENABLED_CONTACTS_FLAG_INCLUDE_ALL = -1;

     /**
     * Allows for only enabled contacts to be retrieved
     */
     public static final int ENABLED_CONTACTS_FLAG_INCLUDE_ENABLED_ONLY = 1;

     /**
     * Allows for only disabled contacts to be retrieved
     */
     public static final int ENABLED_CONTACTS_FLAG_INCLUDE_DISABLED_ONLY = 0;

    /**
     * Sets the block begin when getting Contacts.
     * 
     * @param blockBegin
     *            The beginning index for the result set.
     * @see #getBlockBegin
     */
    void setBlockBegin(int blockBegin);

    /**
     * Gets the block begin for the result set.
     * 
     * @return
     * The beginning index for the result set.
     * @see #setBlockBegin
     */
    int getBlockBegin();

    /**
     * Sets the block count for the result set.
     * 
     * @param blockCount
     *            The number of contacts in the result set.
     * @see #getBlockCount
     */
    void setBlockCount(int blockCount);

    /**
     * Gets the block count for the result set.
     * 
     * @return
     * The number of contacts in the result set.
     * @see #setBlockCount
     */
    int getBlockCount();

    /**
     * Sets the search pattern ( contact name or account name)
     * 
     * @param searchPattern
     *           The search pattern or filter 
     */
    void setSearchFilter(String searchPattern);
    
    /**
     * Gets the search pattern (Contacts name or account name)
     * 
     * @return
     * The search pattern 
     */
    String getSearchPattern();

    /**
     * Gets the contacts using the predefined search criteria.
     * 
     * @return
     * An object containing a collection of contacts.
     * @throws WebObjectsException
     */
    WebSubscriptionContacts getContacts() 
                                    throws WebObjectsException;
 
    /**
     * Gets the contacts based on the userID and ownerType defined.
     * 
     * @param uid          The userID for the contacts
     * @param ownerType    Type of the owner.
     * 
     * @return             An object containing a collection of contacts.
     * @throws WebObjectsException
     */
    WebSubscriptionContacts getContacts(String uid, int ownerType) 
    							throws WebObjectsException;

    /**
     * Gets the contacts using the predefined search criteria, reloading them
     * if they are stale or if a reload is requested.
     * 
     * @param refresh      true to reload the contacts even if they are not stale.
     * @return             An object containing a collection of contacts.
     * @throws WebObjectsException
     */
    WebSubscriptionContacts getContacts(boolean refresh) 
                                       throws WebObjectsException;
    
    /**
     * Sets the delivery mode to indicate the device.<br>
     * Supported modes are:<br> 
	 * WEB_DELIVERY_MODE_EMAIL <br>
	 * WEB_DELIVERY_MODE_FILE <br> 
	 * WEB_DELIVERY_MODE_PRINTER <br>
	 * WEB_DELIVERY_MODE_CACHE  <br> 
	 * 
	 * Delivery mode can be bitwise ORed together to indicate and get a list of contacts for the device combination.
	 * 
     * @param deliveryMode The delivery mode for the contact 
     */

    void setDeliveryMode(int deliveryMode);
    
    /**
     * Gets the delivery mode 
     * 
     * @return deliveryMode. The delivery mode for the contact 
     */
    int getDeliveryMode();

    /**
     * Retrieves a WebContact object that matches the specified ID.
     * 
     * @param ID   The ID of the contact to retrieve.
     * @param contactType The type of the contact.
     * @return             A WebContact object for the contact.
     */
    WebSubscriptionContact getContact(String ID, int contactType);

    /**
     * Retrieves a WebContact object that matches the specified ID.
     * 
     * @param ID   The ID of the contact to retrieve.
     * @return             A WebContact object for the contact.
     */
    WebSubscriptionContact getContact(String ID);
    
    /**
     *  Sets the supported contact types for the contacts to retrieve.
     *  For example, if the users wants to retrieve contact and subscription list
     *  set contactTypeFilter to WebContact.WEB_CONTACT_TYPE_CONTACT(1) | WebContact.WEB_CONTACT_TYPE_SUBSCRIPTIONLIST(2)
	 *
     * 
     * @param contactTypeFilter supported contact types  
     * 
     * @see WebContact#WEB_CONTACT_TYPE_SUBSCRIPTIONLIST
     * @see WebContact#WEB_CONTACT_TYPE_CONTACT 
     * @see WebContact#WEB_CONTACT_TYPE_DEVICE
     * @see WebContact#WEB_CONTACT_TYPE_GROUP
     * @see WebContact#WEB_CONTACT_TYPE_DYNAMIC_RECIPIENT_LIST
     * 
	 */
    
    void setContactTypesFilter (int contactTypeFilter);

        
    /**
     * Sets whether should return enabled and disabled contacts.
     * By default enabled contacts are returned. 
     * 
     * @param allow enabled and disabled contacts. 
	 * 
	 * @see WebContactsSource#ENABLED_CONTACTS_FLAG_INCLUDE_ALL
	 * @see WebContactsSource#ENABLED_CONTACTS_FLAG_INCLUDE_ENABLED_ONLY
	 * @see WebContactsSource#ENABLED_CONTACTS_FLAG_INCLUDE_DISABLED_ONLY

	 */
    
    void setEnabledContactsFlag (int allow);
    
    /**
     * Set to 'true' if only contacts that current user has security access to should be returned.
     * Parameter is used when searching for current user's contacts. Default is set to 'true'. 
     * @param bIsCheckSecurity 
	 */
    void setSecurityEnabledOnly (boolean bIsCheckSecurity);
    
    /**
     * Deletes the contact with the specified ID.
     * @param ID The ID of the contact to be deleted
     * @throws WebObjectsException
     */
    void deleteContact (String ID) 
                                       throws WebObjectsException ;
    
    /**
     * Disables the contact with the specified ID. 
     * @param ID ID of the contact to be disabled
     * @throws WebObjectsException
     */
    void disableContact (String ID) 
                                       throws WebObjectsException;
    
    /**
     * Enables the contact with the specified ID.
     * @param ID ID of the contact to be enabled  
     * @throws WebObjectsException
     */
    void enableContact (String ID) 
                                       throws WebObjectsException;

    /**
     * Creates a new WebContact object according to the passed in contact type.
     * @param nType The type of the new WebContact object to be created.
     * @return		A WebContact object corresponding to the passed in contact type.
     * @throws WebObjectsException
     * @see WebContact#WEB_CONTACT_TYPE_SUBSCRIPTIONLIST
     * @see WebContact#WEB_CONTACT_TYPE_CONTACT
     * @see WebContact#WEB_CONTACT_TYPE_DEVICE
     * @see WebContact#WEB_CONTACT_TYPE_GROUP
     * @see WebContact#WEB_CONTACT_TYPE_DYNAMIC_RECIPIENT_LIST
     */
    WebSubscriptionContact getNewObject(int nType) throws WebObjectsException;
    
    /**
     * Gets contacts using advanced search functionality.
     * @param filters A List of WebContactSearchFilter objects used for searching contacts.
     * @param orderInfos A List of WebContactSearchOrderInfo objects used for sorting contacts after search.
     * @param contactTypes Contact types used to limit contact types returned. Contact types can be bit-wised ORed to retrieve multiple contact types.
     * @return An object containing a collection of contacts which match the criteria.
     * @throws WebObjectsException 
     * @see WebContact#WEB_CONTACT_TYPE_SUBSCRIPTIONLIST
     * @see WebContact#WEB_CONTACT_TYPE_CONTACT
     * @see WebContact#WEB_CONTACT_TYPE_DEVICE
     * @see WebContact#WEB_CONTACT_TYPE_GROUP
     * @see WebContact#WEB_CONTACT_TYPE_DYNAMIC_RECIPIENT_LIST
     */
    public WebSubscriptionContacts getContactsBySearch(List<WebContactSearchFilter> filters, List<WebContactSearchOrderInfo> orderInfos, int contactTypes) 
    	throws WebObjectsException;
    
    /**
     * Create a new WebContactSearchFilter object.
     * @return A newly instantiated instance of WebContactSearchFilter
     * @see WebContactSearchFilter
     */
    public WebContactSearchFilter getNewContactSearchFilter();
    
    /**
     * Create a new WebContactSearchOrderInfo object.
     * @return A newly instantiated instance of WebContactSearchOrderInfo
     * @see WebContactSearchOrderInfo
     */
    public WebContactSearchOrderInfo getNewContactSearchOrderInfo();
    
    /**
     * Delete contacts based on their respective IDs. 
     * 
     * @param contactIDs				A List containing contact IDs used to identify the contacts to be deleted
     * @throws WebObjectsException 
     */
    public void deleteContacts(List<String> contactIDs) 
    	throws WebObjectsException;
}
