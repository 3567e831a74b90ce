package com.ralrerix.web.objects;

/**
 *
 * The WebSubscriptionRecipientList allows for the management of recipients for the subscription as
 * collections.
 *
 */
public interface WebSubscriptionRecipientList {

  /**
   * This method adds a recipient for the specified WebSubscriptionAddress to the list.
   * 
   * @param address
   *          WebSubscriptionAddress to be added as a recipient
   * @return the added recipient.
   */
  WebSubscriptionRecipient addAddress(WebSubscriptionAddress address);

  /**
   * This method adds a recipient for a person, by their contact id, to the list.
   * 
   * @param contactId
   *          String representing the person to be added as a recipient
   * @return the added recipient.
   */
  WebSubscriptionRecipient add(String contactId);

  /**
   *
   * This method adds a recipient, by address id, to the list.
   * 
   * @param p_id
   *          String representing the address to be added as a recipient
   * @param owner
   *          String representing the user to be used as the owner of the recipient.
   * @return the added recipient.
   */
  WebSubscriptionRecipient addAddress(String p_id, String owner) throws WebObjectsException;

  /**
   * This method adds a recipient, by address id, to the list.
   * 
   * @param addressID
   *          String representing the address to be added as a recipient
   * @return the added recipient.
   * @throws WebObjectsException
   */
  WebSubscriptionRecipient addAddress(String addressID) throws WebObjectsException;

  /**
   * Adds a recipient using a location only, without Contact information.
   *
   * @param address_id
   *          String representing either an address id or a location type
   * @return the added recipient.
   */
  WebSubscriptionRecipient addLocation(String address_id) throws WebObjectsException;

  /**
   * Adds a recipient using a location only, without Contact information.
   *
   * @param address_id
   *          String representing either an address id or a location type
   * @param owner
   *          String representing the user make this subscription visible to, if any.
   * @return the added recipient.
   */
  WebSubscriptionRecipient addLocation(String address_id, String owner) throws WebObjectsException;

  /**
   * This method returns a WebSubscriptionRecipient at the specified index.
   * 
   * @param i
   *          int index of the recipient to retrieve
   */
  WebSubscriptionRecipient get(int i);

  /**
   * This method checks the size of the recipient list.
   * 
   * @return int size of the list
   */
  int size();

  /**
   * This method filters the list by location type and owner.
   *
   * @param type
   *          String identifying the location type to filter by
   * @param owner
   *          String representing the owner to filter
   * @return SimpleList of recipients that meet the filtering criterion
   */
  SimpleList filterByLocation(String type, String owner);

  /**
   * This method filters the list by address id and owner.
   * 
   * @param address_id
   *          String identifying the address to filter by
   * @param owner
   *          String representing the owner to filter
   * @return SimpleList of recipients that meet the filtering criterion
   */
  SimpleList filterByAddress(String address_id, String owner);

  /**
   * This method removes a recipient based on the specified recipient object.
   * 
   * @param r
   *          WebSubscriptionRecipient object to be removed
   * @return boolean indicating whether or not the removal was successful
   */
  boolean remove(WebSubscriptionRecipient r);

  /**
   * This method removes a recipient from the list based on contact id.
   * 
   * @param contact_id
   *          String identifying the recipient to be removed by contact id
   * @return boolean indicating whether or not the removal was successful
   */
  boolean remove(String contact_id);

  /**
   * This method removes users from the list based on address id and owner.
   * 
   * @param address_id
   *          String identifying the address to remove the recipients for
   * @param owner
   *          String representing the owner to filter
   * @return boolean indicating whether or not the removal was successful
   */
  boolean removeAddress(String address_id, String owner);

  /**
   * This method removes users from the list based on address id, regardless of the location
   * type.
   *
   * @param address_id
   *          String identifying the address to remove the recipients for
   * @return boolean indicating whether or not the removal was successful
   */
  boolean forceRemoveAddress(String address_id);

  /**
   * This method removes users from the list based on address id.
   *
   * @param addressID
   *          String identifying the address to remove the recipients for
   * @return boolean indicating whether or not the removal was successful
   */
  boolean removeAddress(String addressID);

  /**
   * This method removes all users from the list based on location id and owner.
   *
   * @param id
   *          String identifying the location to remove the recipients for
   * @param owner
   *          String representing the owner to filter
   * @return boolean indicating whether or not the removal was successful
   */
  boolean removeLocation(String id, String owner);

  /**
   * This method removes all users from the list based on location id.
   *
   * @param id
   *          String identifying the location to remove the recipients for
   * @return boolean indicating whether or not the removal was successful
   */
  boolean removeLocation(String id);

  /**
   * This method sets the specified change table mask for the WebSubscriptionRecipientList.
   * 
   * @param mask
   */
  void setChangeableMask(int mask);

  /**
   * This method gets the change table mask for the WebSubscriptionRecipientList.
   * 
   * @see #setChangeableMask(int)
   * @return int change table mask for the recipient list
   */
  int getChangeableMask();

  /**
   * This clears all of the recipients in the list
   */
  void clear();

  /**
   * sets internal flag for bursting.
   */
  void setIsBursting();
}
