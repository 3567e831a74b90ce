package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebUser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Source of subscription objects: addresses, devices, triggers, locations, formats and
 * subscriptions. Paging uses the block begin and count, and sorting uses the sort field and
 * direction.
 */
public interface WebSubscriptionsSource extends WebFeatures
{
	/**
	 * Sort field identifiers. ADDRESS_NAME is 0 and the others are distinct powers of two from 2
	 * to 256.
	 */
	final static int SORT_FIELD_ADDRESS_NAME = 0;

	final static int SORT_FIELD_ADDRESS_PHYSICAL_VALUE = 2;

	final static int SORT_FIELD_SCHEDULE_NAME = 4;

	final static int SORT_FIELD_DEVICE_NAME = 8;

	final static int SORT_FIELD_TARGET_NAME = 16;

	final static int SORT_FIELD_PERSONALIZATION = 32;
	
	final static int SORT_FIELD_OWNER_NAME = 64;
	
	final static int SORT_FIELD_RECIPIENT_NAME = 128;	
	
	final static int SORT_FIELD_SUBSCRIPTION_NAME = 256;

	/**
	 * Setup status codes 1 to 5, named for what getSubscriptionSetupStatus reports.
	 */
	static final public int SUBSCRIPTION_SETUP_STATUS_ENABLED = 1;

	static final public int SUBSCRIPTION_SETUP_STATUS_DISABLED = 2;

	static final public int SUBSCRIPTION_SETUP_STATUS_NOT_INSTALLED = 3;

	static final public int SUBSCRIPTION_SETUP_STATUS_ENGINE_NOT_CONFIGURED = 4;

	static final public int SUBSCRIPTION_SETUP_STATUS_PROJECT_NOT_CONFIGURED = 5;


	/**
	 * Get list of user subscription addresses
	 * 
	 * @return List of subscription addresses
	 * @optionalAttribute user
	 */
	SimpleList getAddresses() throws WebObjectsException;

	/**
	 * Get list of user subscription addresses by specified delivery type
	 * 
	 * @param deliveryMode
	 * @return List of subscription addresses
	 * @optionalAttribute user
	 */
	SimpleList getAddresses(int deliveryMode) throws WebObjectsException;

	/**
	 * Restore subscription content format from string
	 * 
	 * @return the restored subscription content format
	 */
	WebSubscriptionContentFormat restoreFormatFromState(String state) throws WebObjectsException;

	/**
	 * Get list of devices for source
	 * 
	 * @return List of subscription devices
	 */
	SimpleList getDevices() throws WebObjectsException;

	/**
	 * Get list of available devices by given delivery mode
	 * 
	 * @param deliveryMode
	 *            Delivery mode
	 * @return List of subscription devices
	 */
	SimpleList getDevices(int deliveryMode) throws WebObjectsException;

	/**
	 * Several getTriggers overloads differ only by parameters. Here the single int is a status,
	 * while the two-int form takes a level range.
	 */
	SimpleList getTriggers(int status) throws WebObjectsException;

	SimpleList getSubscriptions() throws WebObjectsException;

	// On this case the passed object info can only be a report or a layout object
	SimpleList getSubscriptions(WebObjectInfo obj) throws WebObjectsException;

	// Get subscription component by ID and type
	WebSubscriptionComponent getObject(String id, int contentObject) throws WebObjectsException;

	// Get subscription component by ID and type
	WebSubscriptionComponent getObject(String id, int contentObject, boolean forceReload) throws WebObjectsException ;
				
	// Get new subscription object
	WebSubscriptionComponent getNewObject(int contentObject) throws WebObjectsException;

	/**
	 * WebSubscriptionUserAddressesImpl rebuilds addresses from flat-state strings through this.
	 * The int selects the component type, as in getObject and getNewObject.
	 */
	WebSubscriptionComponent restoreObject(String state, int contentObject) throws WebObjectsException;

	// Restore subscription from state
	WebSubscription restoreSubscriptionFromState(SAXSupport sax, String uri, String localName, String qName,
			Attributes attributes) throws WebObjectsException;

	// Set sort field on source
	void setSortField(int sortField);

	// Get sort field
	int getSortField();

	// Get if sort ascending
	boolean isSortAscending();

	/**
	 * Returns a subscription built from the given one.
	 */
	WebSubscription getCopy(WebSubscription subscription) throws WebObjectsException;

	// Get the setup status of the subscription service
	int getSubscriptionSetupStatus();

	/**
	 * Pairs with isSortAscending.
	 */
	void setSortAscending(boolean sortAsc);

	// Get all subscriptions for specified content and the options
	SimpleList getSubscriptions(WebObjectInfo content, int options) throws WebObjectsException;

	// Get all subscriptions for specified content with the filter
	SimpleList getSubscriptions(WebObjectInfo content, WebSubscriptionsFilter filter) throws WebObjectsException;

	// Get subscriptions by delivery type
	SimpleList getSubscriptionsByDeliveryMode(int deliveryMode) throws WebObjectsException;

	// Get the locations
	SimpleList getLocations(int levelBegin, int levelCount) throws WebObjectsException;

	/**
	 * With one int the argument is a delivery mode. The two-int overload takes a level range, so
	 * the argument count alone picks the meaning.
	 */
	SimpleList getLocations(int deliveryMode) throws WebObjectsException;
	
	SimpleList getLocationsByDeliveryMode(int deliveryMode) throws WebObjectsException;

	/**
	 * Two ints are a level range, unlike getAddresses(int deliveryMode).
	 */
	SimpleList getAddresses(int levelBegin, int levelCount) throws WebObjectsException;
	
	SimpleList getAddressesByDeliveryMode(int deliveryMode) throws WebObjectsException;

	/**
	 * WebSubscriptionUserAddressesImpl.populate calls this with 8199 and the owning user.
	 */
	SimpleList getAddressesByDeliveryMode(int deliveryMode, WebUser user) throws WebObjectsException;

	/**
	 * Two ints are a level range, unlike getDevices(int deliveryMode).
	 */
	SimpleList getDevices(int levelBegin, int levelCount) throws WebObjectsException;
	
	SimpleList getDevicesByDeliveryMode(int deliveryMode) throws WebObjectsException;
	
	SimpleList getTriggers(int levelBegin, int levelCount) throws WebObjectsException;
	
	/**
	 * Filters by name, schedule type, delivery mode and a user given as a string.
	 */
	SimpleList getTriggers(String name, int schtype, int deliveryMode, String user) throws WebObjectsException;
	
	/**
	 * Unlike the list-returning overloads, this one and the three-argument form return a folder.
	 */
	WebFolder getTriggers() throws WebObjectsException;

	/**
     * Get Subscription Triggers.
     * 
     * @param sname schedule name
     * @param scount schedule count
     * @param user loginID
     * @return SimpleList subscription triggers
     * @throws WebObjectsException
     */
	SimpleList getSubscriptionTriggers(String sname, int scount, String user) throws WebObjectsException;
	/**
	 * Gets the <code>WebSubscriptionTrigger</code> from the given time pattern. 
	 * 
	 * 
	 * @param minute the minute
	 * @param hour the hour
	 * @param partition the partition
	 * @param day the day
	 * @param month the month
	 * @param year the year
	 * @param notStartBefore the not start before
	 * @param repeat the repeat
	 * @param weekday the weekday
	 * @param weekparty the weekparty
	 * @return the trigger by time pattern {@link WebSubscriptionTrigger}.
	 * @throws WebObjectsException the {@link WebObjectsException} web objects exception
	 */
	WebSubscriptionTrigger getTriggerByTimePattern(int minute, int hour, int partition, int day,
            int month, int year, int notStartBefore, int repeat, int weekday,
            int weekparty)  throws WebObjectsException;

	/**
	 * Shorthand forms of getTriggerByTimePattern. Each takes an interval, and the weekly and
	 * monthly forms also take a week or a day.
	 */
	WebSubscriptionTrigger getTriggerByTimePatternDaily(int interval)  throws WebObjectsException;
	
	WebSubscriptionTrigger getTriggerByTimePatternWeekday(int interval)  throws WebObjectsException;
	
	WebSubscriptionTrigger getTriggerByTimePatternWeekly(int interval, int week)  throws WebObjectsException;

	WebSubscriptionTrigger getTriggerByTimePatternMonthly(int interval, int day)  throws WebObjectsException;
	
	WebFolder getTriggers(String name, int deliveryMode, String user) throws WebObjectsException;

	/**
	 * Paged by page number and rows. The overload below takes a result set instance first.
	 */
	SimpleList getAvailableFormats(int page, int rows) throws WebObjectsException;
	
	SimpleList getAvailableFormats(WebResultSetInstance ri, int page, int rows) throws WebObjectsException;
	
	/**
	 * Here the user is an int, unlike the string user in the trigger lookups.
	 */
	WebSubscriptionLocation getLocation(String dssid, int level, int user) throws WebObjectsException;

	WebSubscriptionDevice getDevice(String dssid) throws WebObjectsException;

	/**
	 * Both notification lookups take a level range.
	 */
	SimpleList getNotificationAddresses(int levelBegin, int levelCount) throws WebObjectsException;
	
	SimpleList getNotificationDevices(int levelBegin, int levelCount) throws WebObjectsException;

	/**
	 * Initialize and load the source and the state according to the input parameter
	 */
	void init(String source);
	
	// Is subscription source a subscription source with IServer back end.
	boolean isIServerNCSSource();
	
	// Set the block begin
	void setBlockBegin(int blockBegin);
	
	// Set the block count
	void setBlockCount(int count);
	
	// Get the block begin
	int getBlockBegin();
	
	// Get the block count
	int getBlockCount();
	
	// Check NCS/CS configuration
	boolean checkNCSCSConfigured() throws WebObjectsException;
	
	// Get project settings
	WebProjectSettings getProjectSettings(int level, int cascadeDepth) throws WebObjectsException;
	
	// get subscriptions count for specified content
	int getSubscriptionCount(WebObjectInfo content, int deliveryTypeMask) throws WebObjectsException;
	
	/**
	 * The returned interface exposes only the delivery type and name.
	 */
	WebSubscriptionsFilter getNewSubscriptionsFilter();
	
	// Get new subscription recipient list for specified delivery type
	WebSubscriptionRecipientList getNewRecipientList(int deliveryMode) throws WebObjectsException;
	
	// Add multi recipients to specified subscription
	void addRecipientsToSubscription(WebSubscriptionRecipientList recipients, String subscriptionID) throws WebObjectsException;
	
	// Gets the flags.
	int getFlags();
	
	// Set flags.
	void setFlags(int flags);

	/**
	 * Declares no WebObjectsException, unlike most members here.
	 */
	public boolean hasAnySubscription();

	/**
	 * Takes the same name, count and user as getSubscriptionTriggers, plus a dssid.
	 */
	boolean isUserAllowedToSubscribe(String name, int scount, String user, String dssid) throws WebObjectsException;

	SimpleList getSubscriptionsByDeliveryMode(int deliveryMode, String subscriptionID) throws WebObjectsException;

	//Scheduled work item
	WebScheduledMaintenances getScheduledMaintenances() throws WebObjectsException;
	
	WebScheduledMaintenance createScheduledMaintenance(WebScheduleTrigger webScheduleTrigger, WebProject project, int type, ArrayList<ScheduledMaintenanceParameter> parameters) throws WebObjectsException;
}
