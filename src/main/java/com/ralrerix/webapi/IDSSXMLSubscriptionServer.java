/*
 * Declares operations for contacts, addresses, devices, subscriptions, events, and the schedules
 * or users tied to projects and objects. Every method takes a sessionID first and declares
 * MSTRWebAPIException. Data goes in and comes back mostly as Strings such as contactXML,
 * subscriptionXML or schedulesXML rather than typed objects. Several listing calls page with a
 * blockBegin and blockCount pair.
 */
package com.ralrerix.webapi;

public abstract interface IDSSXMLSubscriptionServer
{
	public abstract String GetAllContacts(String sessionID, int blockBegin, int blockCount,
			int sortBy, int sortOrder, int flags, String searchPattern,
			String userID, int contactType, int contactStatus, boolean includeDisabled)
			throws MSTRWebAPIException;

	/**
	 * Keeps the first overload's arguments in the same order and adds groupID and groupFlags at
	 * the end.
	 */
	public abstract String GetAllContacts(String sessionID, int blockBegin, int blockCount,
			int sortBy, int sortOrder, int flags, String searchPattern,
			String userID, int contactType, int contactStatus, boolean includeDisabled,
			String groupID, int groupFlags) throws MSTRWebAPIException;

	public abstract String GetContact(String sessionID, String contactID,
			int flags, boolean detail) throws MSTRWebAPIException;

	public abstract void RemoveContact(String sessionID, String contactID)
			throws MSTRWebAPIException;

	public abstract void DisableContact(String sessionID, String contactID)
			throws MSTRWebAPIException;

	public abstract void SaveContact(String sessionID, String contactID,
			String contactXML) throws MSTRWebAPIException;

	public abstract void EnableContact(String sessionID, String contactID)
			throws MSTRWebAPIException;

	public abstract String GetSubscriptions(String sessionID, String projectID,
			int blockBegin, int blockCount, int flags) throws MSTRWebAPIException;

	/**
	 * Filters by user, contact, object, schedule and delivery type, while the overload above
	 * filters only by project with flags.
	 */
	public abstract String GetSubscriptions(String sessionID, String projectID,
			String userID, String contactID, String objectID,
			String scheduleID, String deliveryType, int blockBegin, int blockCount)
			throws MSTRWebAPIException;

	public abstract String GetSubscription(String sessionID, String subscriptionID)
			throws MSTRWebAPIException;

	public abstract void RemoveSubscription(String sessionID, String subscriptionID)
			throws MSTRWebAPIException;

	public abstract void SaveSubscription(String sessionID, String subscriptionXML)
			throws MSTRWebAPIException;

	/**
	 * Only this SaveSubscription overload has a StringWrapper result holder; the other returns
	 * nothing.
	 */
	public abstract void SaveSubscription(String sessionID, String subscriptionXML,
			StringWrapper result) throws MSTRWebAPIException;

	public abstract String GetAllDevices(String sessionID) throws MSTRWebAPIException;

	public abstract String SaveAddress(String sessionID, String contactID,
			String addressXML) throws MSTRWebAPIException;

	public abstract String GetAddress(String sessionID, String addressID)
			throws MSTRWebAPIException;

	/**
	 * contactIDs carries several contacts in one String, as in RemoveContacts, whereas
	 * RemoveContact takes a single ID.
	 */
	public abstract void LinkContactsWithUser(String sessionID, String contactIDs,
			String userID) throws MSTRWebAPIException;

	public abstract void TriggerEvent(String sessionID, String eventID)
			throws MSTRWebAPIException;

	public abstract boolean CheckNCSCS(String sessionID) throws MSTRWebAPIException;

	public abstract String GetProjectDSSettings(String sessionID, String projectID)
			throws MSTRWebAPIException;

	/**
	 * Takes the same filters in the same order as the filtered GetSubscriptions, with flags in
	 * place of the paging pair, and returns the count as a String.
	 */
	public abstract String GetSubscriptionCount(String sessionID, String projectID,
			String userID, String contactID, String objectID,
			String scheduleID, String deliveryType, int flags)
			throws MSTRWebAPIException;

	public abstract String AddRecipients(String sessionID, String recipientsXML)
			throws MSTRWebAPIException;

	/**
	 * The project-wide save takes only schedulesXML, while the per-object save also needs
	 * projectID, objectID, objectType and an options String.
	 */
	public abstract void SaveProjectsAssociatedSchedules(String sessionID,
			String schedulesXML) throws MSTRWebAPIException;

	public abstract void SaveObjectAssociatedSchedules(String sessionID,
			String projectID, String objectID, int objectType,
			String schedulesXML, String options) throws MSTRWebAPIException;

	public abstract String GetProjectsAssociatedSchedules(String sessionID)
			throws MSTRWebAPIException;

	/**
	 * Argument order differs from SaveObjectAssociatedSchedules: here it is objectID, objectType
	 * and then projectID, while the save puts projectID before objectID. A swap still compiles
	 * because both are Strings.
	 */
	public abstract String GetObjectAssociatedSchedules(String sessionID,
			String objectID, int objectType, String projectID)
			throws MSTRWebAPIException;

	public abstract void RemoveContacts(String sessionID, String contactIDs,
			boolean flag) throws MSTRWebAPIException;

	public abstract String GetContactsBySearch(String sessionID, int blockBegin,
			int blockCount, int flags, String searchPattern, String userID)
			throws MSTRWebAPIException;

	public abstract void SaveObjectAssociatedUsers(String sessionID, String projectID,
			String objectID, int objectType, String usersXML, String options)
			throws MSTRWebAPIException;

	/**
	 * Has the same ordering trap as the schedule pair: the getter takes objectID first and
	 * projectID last, while the save takes projectID first.
	 */
	public abstract String getObjectAssociatedUsers(String sessionID, String objectID,
			int objectType, String projectID) throws MSTRWebAPIException;

	/**
	 * Follows the getter's argument order, adds a userID, and returns its answer as a String.
	 */
	public abstract String checkSubscriptionACL(String sessionID, String objectID,
			int objectType, String projectID, String userID)
			throws MSTRWebAPIException;
}
