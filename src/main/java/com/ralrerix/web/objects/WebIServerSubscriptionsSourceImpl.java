/*
 * Answers subscription queries for one server session: subscriptions, addresses, devices, schedule
 * triggers, delivery formats, project settings and scheduled maintenance. Most calls are passed to
 * subscription helpers, to caches kept per session, or to the schedule and subscription servers,
 * using the session ID from the factory. Sort field, sort direction, block begin, block count and
 * flags are instance state; the subscription list fetches read them when they run, so setters must
 * be called before the fetch they should affect. Location lists join addresses and devices through
 * addLocations, which removes duplicates, filters devices by subtype and sorts the result.
 * isFeatureAvailable depends on a cached configured flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Enumeration;

import org.xml.sax.Attributes;

/**
 * Package-private and built only with a factory; every server call and cache lookup below takes
 * its session from that factory.
 */
class WebIServerSubscriptionsSourceImpl implements EnumWebSubscriptionObjectTypes,
    WebSubscriptionsSource, CommonSubscriptionsSource
{
    /**
     * Supplies the IServer session, the schedule source and the shared object source. No null
     * check is made here, so a null factory only fails on first use.
     */
    WebObjectsFactory factory;

    /**
     * Default sort field, passed with _sortAsc to WebSubscriptionComparatorHelper.getComparator
     * whenever a subscription list is sorted.
     */
    private int _sortField = 256;

    /**
     * isSortAscending returns false until setSortAscending(true) is called.
     */
    private boolean _sortAsc = false;

    /**
     * Handed unchanged to the subscription helper as the block start on each list fetch; no range
     * check is made here.
     */
    private int _blockBegin = 0;

    /**
     * Handed unchanged to the subscription helper as the block size; any meaning of the default 0
     * is left to the helper.
     */
    private int _blockCount = 0;

    /**
     * Sent to the helper on subscription list fetches. It is separate from the object source flags
     * that getObject changes for devices.
     */
    private int _flags = 0x2;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebIServerSubscriptionsSourceImpl";

    /**
     * Keeps the factory only; nothing is fetched until a query method runs.
     */
    WebIServerSubscriptionsSourceImpl(WebObjectsFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Retrieves the list of addresses used in existing subscriptions, for all
     * delivery modes.
     * 
     * @return SimpleList of addresses
     */
    @Override
	public SimpleList getAddresses() throws WebObjectsException
    {
        // Sends delivery mode -1 with no user, so the helper gets both a -1 mode and a null user
        // ID.
        return getAddressesByDeliveryMode(-1);
    }

    @Override
	public SimpleList getAddresses(int objectType) throws WebObjectsException
    {
        // objectType is ignored; the result is the same as getAddresses().
        return getAddresses();
    }

    @Override
	public SimpleList getAddresses(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // objectType is ignored; only deliveryMode reaches the helper.
        return getAddressesByDeliveryMode(deliveryMode);
    }

    /**
     * Uses the provided delivery mode to retrieve the list of addresses used
     * in existing subscriptions, restricted to the given user when one is
     * provided.
     * 
     * @param deliveryMode
     *            the delivery mode to filter by
     * @param user
     *            the user whose addresses are fetched; may be null
     * @return SimpleList of addresses
     */
    @Override
	public SimpleList getAddressesByDeliveryMode(int deliveryMode, WebUser user)
        throws WebObjectsException
    {
        SimpleList list = null;
        try
        {
            // The level check stops the argument array and the String conversion from being built
            // when FINE logging is off.
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getAddressesByDeliveryMode",
                        new Object[] { String.valueOf(deliveryMode) });
            }

            // A null user becomes a null userID, so the helper is not asked to restrict by user.
            // The last argument, false, is always passed as is from this method.
            String userID = user != null ? user.getID() : null;
            list = WebIServerSubscriptionContentHelper
                    .getAddresses(factory, userID, deliveryMode, false);

            return list;
        }
        finally
        {
            // This runs even when the helper throws. In that case list is still null and the exit
            // log records null.
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getAddressesByDeliveryMode",
                        list);
            }
        }
    }

    @Override
	public SimpleList getTriggers(int objectType) throws WebObjectsException
    {
        // Delivery mode -1 is forwarded, but as the next method shows it only ever appears in the
        // log.
        return getTriggers(objectType, -1);
    }

    @Override
	public SimpleList getTriggers(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // Asks for triggers with no object ID and no subscription ID, so the schedule source
        // receives nulls for both.
        return getTriggers(null, objectType, deliveryMode, null);
    }

    /**
     * Retrieves the list of schedule triggers that are relevant to the
     * provided objectID.
     * 
     * @param objectID
     *            The DSSID for the object.
     * @param objectType
     *            The type of the object.
     * @param deliveryMode
     *            The delivery mode; only used for logging.
     * @param subscriptionID
     *            The DSSID for the subscription that the list is associated
     *            with.
     * @return The list containing the schedule triggers.
     */
    @Override
	public SimpleList getTriggers(String objectID, int objectType,
        int deliveryMode, String subscriptionID) throws WebObjectsException
    {
        SimpleList list = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getTriggers", new Object[] {
                        String.valueOf(objectType), String.valueOf(deliveryMode) });
            }

            // deliveryMode is not passed on. The trigger set depends only on objectID, objectType
            // and subscriptionID.
            list = getSubscriptionTriggers(objectID, objectType,
                    subscriptionID);

            return list;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getTriggers", list);
            }
        }

    }

    /**
     * Checks whether the user is allowed to receive the scheduled
     * documents/reports.
     * 
     * @param userID
     *            the userID
     * @param objectType
     *            The type of the object that will be subscribed.
     * @param objectID
     *            The DSSID for the document/report that will be subscribed.
     * @param subscriptionID
     *            The DSSID for the subscription that the list is associated
     *            with.
     * @return boolean value to indicate if the user is allowed to subscribe the
     *         content.
     */
    @Override
	public boolean isUserAllowedToSubscribe(String userID, int objectType,
        String objectID, String subscriptionID) throws WebObjectsException
    {
        // Passes the factory and all arguments straight to the helper, with no logging or
        // wrapping.
        return WebIServerSubscriptionContentHelper.isUserAllowedToSubscribe(
                this.factory, userID, objectType, objectID, subscriptionID);
    }

    /**
     * Retrieves the list of schedule triggers.
     * 
     * @return WebFolder containing the schedule triggers.
     */
    @Override
	public WebFolder getTriggers() throws WebObjectsException
    {
        // Object ID, object type 0 and subscription ID null are sent to the schedule source. The
        // folder it returns is handed back without change.
        return getTriggers(null, 0, null);
    }

    @Override
	public SimpleList getSubscriptionTriggers(String objectID, int objectType,
        String subscriptionID) throws WebObjectsException
    {
        // The path runs from here to the three-argument getTriggers and then to the factory's
        // schedule source. This method only turns the folder into a list.
        WebFolder folder = getTriggers(objectID, objectType, subscriptionID);

        SimpleList list = new SimpleListObj();
        // A null folder gives an empty SimpleListObj, so callers never get null from this method.
        if (folder != null)
        {
            // Copies the items by index in folder order. The list is a new container, separate
            // from the folder.
            for (int i = 0; i < folder.size(); i++)
            {
                list.add(folder.get(i));
            }
        }
        return list;
    }

    @Override
	public WebFolder getTriggers(String objectID, int objectType,
        String subscriptionID) throws WebObjectsException
    {
        WebFolder folder = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getTriggers");
            }

            // The schedule source performs the lookup; exceptions from it pass through after the
            // finally block logs the still-null folder.
            folder = this.factory.getScheduleSource().getTriggers(objectID,
                    objectType, subscriptionID);

            return folder;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getTriggers", folder);
            }
        }

    }

    /**
     * Retrieves the schedule trigger that follows the time pattern set up by
     * the given arguments.
     * 
     * @return WebSubscriptionTrigger, or null if none was returned
     */
    @Override
	public WebSubscriptionTrigger getTriggerByTimePattern(int filter0, int day,
        int absoluteDay, int filter1, int month, int absoluteMonth,
        int weekday, int filter2, int time, int duration)
        throws WebObjectsException
    {
        WebIServerSubscriptionTriggerImpl trigger = null;
        String xml = null;
        // The server is fetched outside the try, so a failure here is not wrapped in
        // WebObjectsException.
        IDSSXMLScheduleServer sdk = WebUtils.getScheduleServer();
        try
        {
            // The session ID comes first, then the fixed values 1 and true, then the ten pattern
            // arguments in the order this method received them.
            xml = sdk
                    .GetTriggerByTimePattern(
                            this.factory.getIServerSession().getSessionID(),
                            1, true, filter0, day, absoluteDay, filter1, month,
                            absoluteMonth, weekday, filter2, time, duration);
        }
        catch (MSTRWebAPIException e)
        {
            // Only MSTRWebAPIException is wrapped. Runtime exceptions from the server call pass
            // through unchanged.
            throw new WebObjectsException(e);
        }

        // A null or empty reply yields null. Otherwise a new trigger is filled from the XML, so a
        // non-null result is always populated.
        if (StringUtils.isNotEmpty(xml))
        {
            trigger = new WebIServerSubscriptionTriggerImpl(this.factory);
            trigger.populate(xml);
        }
        return trigger;
    }

    /**
     * Retrieves the daily schedule trigger for the given time.
     * 
     * @return WebSubscriptionTrigger
     */
    @Override
	public WebSubscriptionTrigger getTriggerByTimePatternDaily(int time)
        throws WebObjectsException
    {
        // Only time varies. For example, getTriggerByTimePatternDaily(t) calls
        // getTriggerByTimePattern(1, -2, -1, -100, 1, -2, -1, -100, t, -3).
        return this.getTriggerByTimePattern(
                1, -2, -1, -100,
                1, -2, -1, -100, time, -3);
    }

    /**
     * Retrieves the weekday schedule trigger for the given time.
     * 
     * @return WebSubscriptionTrigger
     */
    @Override
	public WebSubscriptionTrigger getTriggerByTimePatternWeekday(int time)
        throws WebObjectsException
    {
        // Fixes the weekday argument to 62 and filter2 to -3. getTriggerByTimePatternWeekly(62, t)
        // therefore sends exactly the same call as getTriggerByTimePatternWeekday(t).
        return this
                .getTriggerByTimePattern(
                        1,
                        -2,
                        1,
                        -2,
                        -1,
                        -100,
                        62,
                        -3, time, -3);
    }

    /**
     * Retrieves the weekly schedule trigger for the given weekday bit mask and
     * time.
     * 
     * @return WebSubscriptionTrigger
     */
    @Override
	public WebSubscriptionTrigger getTriggerByTimePatternWeekly(int weekday,
        int time) throws WebObjectsException
    {
        // Same pattern as the weekday variant, except that the caller's weekday value takes the
        // seventh position.
        return this.getTriggerByTimePattern(
                1, -2,
                1, -2, -1, -100, weekday,
                -3, time, -3);
    }

    /**
     * Retrieves the monthly schedule trigger for the given day of the month
     * and time.
     * 
     * @param day
     *            the day of the month
     * @return WebSubscriptionTrigger
     */
    @Override
	public WebSubscriptionTrigger getTriggerByTimePatternMonthly(int day,
        int time) throws WebObjectsException
    {
        // The caller's day is placed in the fifth parameter, month, with absoluteMonth set to -3,
        // while the day and absoluteDay parameters get -2 and -1. For example,
        // getTriggerByTimePatternMonthly(15, t) sends (1, -2, -1, -100, 15, -3, -1, -100, t, -3).
        return this.getTriggerByTimePattern(
                1, -2, -1, -100, day, -3,
                -1, -100, time, -3);
    }

    @Override
	public SimpleList getDevices() throws WebObjectsException
    {
        // Delivery mode -1 goes to the session's device cache, which does the filtering.
        return getDevicesByDeliveryMode(-1);
    }

    @Override
	public SimpleList getDevices(int objectType) throws WebObjectsException
    {
        // objectType is ignored; the result equals getDevices().
        return getDevices();
    }

    @Override
	public SimpleList getDevices(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // objectType is ignored; deliveryMode goes to the device cache.
        return getDevicesByDeliveryMode(deliveryMode);
    }

    /**
     * Retrieves the list of devices for the given delivery mode.
     * 
     * @param deliveryMode
     *            the delivery mode to filter by
     * @return SimpleList of devices
     */
    @Override
	public SimpleList getDevicesByDeliveryMode(int deliveryMode)
        throws WebObjectsException
    {
        WebIServerSubscriptionDeviceCache cache = null;
        try
        {
            // The cache is a singleton holding one entry per IServer session. Each call gets this
            // session's entry and filters its devices by mode. A CacheException from either step
            // becomes a WebObjectsException.
            cache = WebIServerSubscriptionDeviceCache.getInstance();
            return cache.get(this.factory.getIServerSession())
                    .getDevicesByDeliveryMode(deliveryMode);
        }
        catch (CacheException e)
        {
            throw new WebObjectsException(e);
        }
    }

    /**
     * Returns a list of subscriptions
     */
    @Override
	public SimpleList getSubscriptions() throws WebObjectsException
    {
        // null content and delivery mode -1 are passed on, so this builds a filter from -1 with no
        // content.
        return getSubscriptions(null, -1);
    }

    /**
     * Returns a list of subscriptions filtered by content.
     * 
     * @param content
     *            Content to be filtered.
     * @return SimpleList containing the WebSubscription objects.
     */
    @Override
	public SimpleList getSubscriptions(WebObjectInfo content)
        throws WebObjectsException
    {
        // Same as the two-argument form with delivery mode -1.
        return getSubscriptions(content, -1);
    }

    /**
     * Returns a list of subscriptions filtered by content.
     * 
     * @param content
     *            Content to be filtered.
     * @param deliveryMode
     *            constant specifying the delivery mode property filter.
     * @return SimpleList containing the WebSubscription objects.
     */
    @Override
	public SimpleList getSubscriptions(WebObjectInfo content, int deliveryMode)
        throws WebObjectsException
    {
        // A new filter is built on each call, so no filter state carries over between calls.
        return getSubscriptions(content,
                new WebSubscriptionsFilterImpl(deliveryMode));
    }

    /**
     * Returns a list of subscriptions filtered by content.
     * 
     * @param content
     *            Content to be filtered.
     * @param filter
     *            {@link WebSubscriptionsFilter} type object that Contains the
     *            properties and values to be used to filter; if null, a
     *            default filter is used.
     * @return SimpleList containing the WebSubscription objects.
     */
    @Override
	public SimpleList getSubscriptions(WebObjectInfo content,
        WebSubscriptionsFilter filter) throws WebObjectsException
    {
        SimpleList list = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getSubscriptions",
                        new Object[] { content, filter });
            }

            // A non-null filter must be a WebSubscriptionsFilterImpl, or the cast throws
            // ClassCastException. The caller's filter object itself is changed, not a copy of it.
            WebSubscriptionsFilterImpl local = (filter == null) ? new WebSubscriptionsFilterImpl()
                    : (WebSubscriptionsFilterImpl) filter;

            // makes sure content is cleared first:
            local.clearInternal();

            // After this call the caller's filter holds this content, including null, replacing
            // anything it had before.
            local.setContent(content);

            // Block begin, block count and flags are read from the instance at this moment. A
            // setter called later does not affect this result.
            list = WebIServerSubscriptionContentHelper
                    .getSubscriptions(this.factory, local, this._blockBegin,
                            this._blockCount, this._flags);

            // The list returned by the helper is sorted in place and returned as the same object.
            return sortSubscriptions(list);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getSubscriptions", list);
            }
        }

    }

    /**
     * Returns a list of subscriptions using the provided delivery mode
     * 
     * @param deliveryMode
     *            the delivery mode to filter by
     * @return SimpleList containing the WebSubscription objects.
     */
    @Override
	public SimpleList getSubscriptionsByDeliveryMode(int deliveryMode)
        throws WebObjectsException
    {
        return getSubscriptions(null, deliveryMode);
    }

    /**
     * Returns a list of subscriptions using the provided delivery mode,
     * restricted to the given project.
     * 
     * @param deliveryMode
     *            the delivery mode to filter by
     * @param projectID
     *            The DSSID of the project to filter by.
     * @return SimpleList containing the WebSubscription objects.
     */
    @Override
	public SimpleList getSubscriptionsByDeliveryMode(int deliveryMode,
        String projectID) throws WebObjectsException
    {
        SimpleList list = null;

        // This path takes no content. The filter carries only the delivery mode and a project
        // whose only set property is the given DSSID.
        WebSubscriptionsFilterImpl filter = new WebSubscriptionsFilterImpl(deliveryMode);

        WebProjectInstance project = new WebProjectInstanceImpl(this.factory);
        ((WebProjectInstanceImpl) project).setProjectDSSID(projectID);
        filter.setProject(project);

        WebSubscriptionsFilterImpl local = (filter == null) ? new WebSubscriptionsFilterImpl()
                : filter;

        // Same helper call and instance paging as getSubscriptions, so the block and flag settings
        // apply here too.
        list = WebIServerSubscriptionContentHelper.getSubscriptions(
                this.factory, local, this._blockBegin, this._blockCount,
                this._flags);

        return sortSubscriptions(list);
    }

    /**
     * Sets the field value used to sort the returned lists.
     * 
     * @param field
     *            the sort field
     */
    @Override
	public void setSortField(int field)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSortField",
                    "Property value", new Object[] { String.valueOf(field) });
        }
        // No range check is made; the new field is used the next time a subscription list is
        // sorted.
        this._sortField = field;
    }

    /**
     * Returns the field value used to sort the results.
     */
    @Override
	public int getSortField()
    {
        // Logs the value being returned when FINE logging is on; the stored field is not changed.
        int value = 0;
        value = this._sortField;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSortField",
                    "Property value", String.valueOf(value));
        }
        return value;
    }

    /**
     * Sets the flag that indicates if the sort should be ascending or
     * descending.
     * 
     * @param asc
     *            boolean value indicating if the sort is ascending order
     */
    @Override
	public void setSortAscending(boolean asc)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSortAscending",
                    "Property value", new Object[] { String.valueOf(asc) });
        }
        // Takes effect at the next sort; lists already returned are not sorted again.
        this._sortAsc = asc;
    }

    /**
     * Returns a boolean value to indicate if the sort is ascending or
     * descending.
     */
    @Override
	public boolean isSortAscending()
    {
        return this._sortAsc;
    }

    /*
     * Applies sort parameters to given list
     */
    private SimpleList sortSubscriptions(SimpleList list)
    {
        // Builds a new comparator from the current field and direction on every call and sorts the
        // given list in place.
        list.sort(WebSubscriptionComparatorHelper.getComparator(this._sortField, this._sortAsc));
        return list;
    }

    /**
     * Status of sending subscriptions
     */
    @Override
	public int getSubscriptionSetupStatus()
    {

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME,
                    "getSubscriptionSetupStatus", "ENTRY");
        }

        // The result starts at 1 and becomes 2 only when the cached flag says not configured. A
        // WebObjectsException from the check leaves it at 1, so a failed check returns the same
        // value as configured.
        int nSetupStatus = 1;
        boolean isSetup = false;
        try
        {
            isSetup = checkNCSCSConfigured();

            if (!isSetup)
            {
                nSetupStatus = 2;
            }
        }
        catch (WebObjectsException e)
        {
            // The finally block still runs before this return and logs the 1 being returned.
            return nSetupStatus;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger
                        .logp(Level.FINE, CLASSNAME,
                                "getSubscriptionSetupStatus", "RETURN",
                                String.valueOf(nSetupStatus));
            }
        }
        return nSetupStatus;
    }

    /**
     * Returns a format object restored from the given state.
     * 
     * @param state
     *            XML
     * @return {@link WebSubscriptionContentFormat}
     */
    @Override
	public WebSubscriptionContentFormat restoreFormatFromState(String state)
        throws WebObjectsException
    {
        // The format is built without the factory, and all of its content comes from restoreState.
        // Exceptions from restoreState propagate.
        WebIServerSubscriptionContentFormatImpl format = new WebIServerSubscriptionContentFormatImpl();
        format.restoreState(state);

        return format;
    }

    /**
     * @param objectId
     * @param objectType
     * @return WebSubscriptionComponent
     * @throws WebObjectsException
     */
    @Override
	public WebSubscriptionComponent getObject(java.lang.String objectId,
        int objectType) throws WebObjectsException
    {
        WebSubscriptionComponent comp = null;
        // Always loads without filling content; use the three-argument form to get a populated
        // object.
        comp = getObject(objectId, objectType, false);

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getObject",
                    "Property value", comp);
        }

        return comp;
    }

    /*
     * Returns the WebSubscriptionComponent object for the given id and type.
     * 
     * @param objectId The DSSID for the Subscription object; may be null, in
     * which case a new object is created.
     * 
     * @param objectType One of the EnumWebSubscriptionObjectTypes.
     * 
     * @param contentPopulated A boolean value.
     */
    @Override
	public WebSubscriptionComponent getObject(String objectId, int objectType,
        boolean contentPopulated) throws WebObjectsException
    {
        WebSubscriptionComponent comp = null;

        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getObject", new Object[] {
                        objectId, String.valueOf(objectType),
                        String.valueOf(contentPopulated) });
            }

            // Subscriptions and addresses are built locally. Triggers and devices are loaded
            // through the shared object source under their DSS object types. Any other type gives
            // a generic component.
            switch (objectType)
            {
                // subscription
                case WEB_SUBSCRIPTION:
                {
                    comp = new WebIServerSubscriptionImpl(factory, objectId,
                            objectType);

                    // Only when asked, the helper fills the new subscription from the server.
                    // Otherwise the object holds just its ID and type.
                    if (contentPopulated)
                    {
                        WebIServerSubscriptionContentHelper
                                .populateSubscription(this.factory,
                                        (WebIServerSubscriptionImpl) comp);
                    }
                    break;
                }
                // trigger
                case WEB_SUBSCRIPTION_TRIGGER:
                {
                    // contentPopulated is passed to the object source unchanged. The result must
                    // be a WebIServerSubscriptionTrigger, or the cast fails.
                    comp = (WebIServerSubscriptionTrigger) factory.getObjectSource()
                            .getObject(objectId,
                                    EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger,
                                    contentPopulated);
                    break;
                }
                // address
                case WEB_SUBSCRIPTION_ADDRESS:
                {
                    comp = new WebIServerSubscriptionAddressImpl(factory, objectId,
                            objectType);

                    // populate is called on the new address only when content is requested.
                    if (contentPopulated)
                    {
                        ((WebIServerSubscriptionAddressImpl) comp).populate();
                    }
                    break;
                }
                // device
                case WEB_SUBSCRIPTION_DEVICE:
                {

                    // temporarily switch the object source flags for this request
                    int flags = factory.getObjectSource().getFlags();
                    // The object source and its flags are shared through the factory. The old
                    // value is read first, 2 is set for this one load, and the old value is
                    // written back afterward, so other users of the object source see their own
                    // flags again.
                    factory.getObjectSource().setFlags(2);

                    comp = (WebIServerSubscriptionDevice) factory.getObjectSource()
                            .getObject(objectId, EnumDSSXMLObjectTypes.DssXmlTypeSubscriptionDevice,
                                    contentPopulated);
                    // set back original flags
                    factory.getObjectSource().setFlags(flags);
                    break;
                }
                // Unknown types do not raise an error here. They get a base component with the
                // given ID and type.
                default:
                {
                    comp = new WebIServerSubscriptionComponentImpl(factory, objectId,
                            objectType);
                    break;
                }
            }
            return comp;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getObject", comp);
            }
        }
    }

    @Override
	public WebSubscriptionComponent getNewObject(int objectType)
        throws WebObjectsException
    {
        // Only subscription and address types can be created empty. Every other type, including
        // triggers and devices, throws.
        switch (objectType)
        {
            // subscription
            case WEB_SUBSCRIPTION:
            {
                return new WebIServerSubscriptionImpl(factory);
            }
            // address
            case WEB_SUBSCRIPTION_ADDRESS:
            {
                return new WebIServerSubscriptionAddressImpl(factory);
            }
            default:
            {
                WebObjectsException exception = new WebObjectsException(
                        "The object type specified is not supported");
                // This SEVERE log happens regardless of the FINE check used elsewhere, so every
                // unsupported request is recorded.
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getNewObject",
                        "EXCEPTION", exception);
                throw exception;
            }
        }
    }

    @Override
	public WebSubscriptionComponent restoreObject(String stateXML,
        int objectType) throws WebObjectsException
    {
        WebSubscriptionComponent comp = null;

        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "restoreObject",
                        new Object[] { stateXML, String.valueOf(objectType) });
            }

            // A null ID and no population give an empty object of the right class. restoreState
            // then fills it. Unknown types are restored into the generic component from the
            // default case.
            comp = getObject(null, objectType, false);
            comp.restoreState(stateXML);

            return comp;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "restoreObject", comp);
            }
        }
    }

    /**
     * @return WebSubscription
     * @throws WebObjectsException
     */
    @Override
	public WebSubscription restoreSubscriptionFromState(
            SAXSupport saxSupport, String uri, String localName, String qName,
            Attributes attrs) throws WebObjectsException
    {
        WebSubscription result = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "restoreSubscriptionFromState",
                        new Object[] { saxSupport, uri, localName, qName, attrs });
            }

            WebSubscription subscription = null;

            // Always builds a WebIServerSubscriptionImpl and lets it read its own state from the
            // SAX callback arguments.
            subscription = new WebIServerSubscriptionImpl(factory);
            subscription.restoreState(saxSupport, uri, localName, qName, attrs);

            result = subscription;
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "restoreSubscriptionFromState",
                        result);
            }
        }
    }

    /**
     * @return WebSubscription
     * @throws WebObjectsException
     */
    @Override
	public WebSubscription getCopy(WebSubscription subscription)
            throws WebObjectsException
    {

        // Always throws. The exception is unchecked, so callers catching only WebObjectsException
        // will not catch it.
        throw new java.lang.UnsupportedOperationException(
                "Not supported in the new Subscription implementation.");
    }

    @Override
	public SimpleList getLocations(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // objectType is ignored; both overloads reduce to getLocationsByDeliveryMode.
        return getLocationsByDeliveryMode(deliveryMode);
    }

    @Override
	public SimpleList getLocations(int objectType) throws WebObjectsException
    {
        // Uses delivery mode -1 whatever objectType is.
        return getLocationsByDeliveryMode(-1);
    }

    @Override
	public SimpleList getLocationsByDeliveryMode(int deliveryMode)
        throws WebObjectsException
    {
        SimpleList list1 = null;
        SimpleList list2 = null;

        // Addresses are fetched first because addLocations checks devices against this address
        // list.
        list1 = getAddressesByDeliveryMode(deliveryMode);
        list2 = getDevicesByDeliveryMode(deliveryMode);

        return addLocations(list1, list2);
    }

    /**
     * Addresses are added first, skipping duplicates by equals. A device is then added only when
     * its subtype is nonzero and it is not already present. A device of subtype 3 is added when no
     * address points to it, or when its addresses include a non-empty value other than its path
     * and none equal its path. Example: a subtype 3 device with path P and one address of value P
     * is left out, while the same device whose only address has value Q is added. For subtype 3
     * the two checks cannot both pass, so one device is never added twice.
     */
    static SimpleList addLocations(SimpleList list1, SimpleList list2)
    {
        SimpleListObj list = new SimpleListObj();
        if (list1 != null)
        {
            Enumeration enum1 = list1.elements();
            while (enum1.hasMoreElements())
            {
                WebSubscriptionAddress address = (WebSubscriptionAddress) enum1.nextElement();
                if (list.contains(address) == false)
                {
                    list.add(address);
                }
            }
        }
        if (list2 != null)
        {
            Enumeration enum2 = list2.elements();
            while (enum2.hasMoreElements())
            {
                WebSubscriptionDevice device = (WebSubscriptionDevice) enum2.nextElement();
                if (list.contains(device) == false)
                {
                    if (isFileOrPrintDevice(device))
                    {
                        if (device.getSubtype() != 3
                                || !isAddressAvailableForDevice(device, list1))
                        {
                            list.add(device);
                        }

                        if (isAddressAvailableForDevice(device, list1)
                                && isFixedDevicewithUnfixAddress(device, list1)
                                && !isFixedDevicewithFixedAddress(device, list1))
                        {
                            list.add(device);
                        }
                    }
                }
            }
        }
        // The joined list is sorted with a LocationComparator inner instance created from a helper
        // built with true, so addresses and devices end up in one ordering.
        WebSubscriptionComparatorHelper locationComparatorHelper = new WebSubscriptionComparatorHelper(
                true);
        list.sort(locationComparatorHelper.new LocationComparator());
        return list;
    }

    /**
     * Returns true only for subtype 3 devices that have a matching address whose value is
     * non-empty and differs from the device path. The loop stops at the first such address.
     */
    private static boolean isFixedDevicewithUnfixAddress(
            WebSubscriptionDevice device, SimpleList addresses)
    {
        boolean isFixedDeviceWithUnfixAddress = false;
        Enumeration addEnum = addresses.elements();

        if (device.getSubtype() == 3)
        {
            while (addEnum.hasMoreElements())
            {
                WebSubscriptionAddress webAddress = (WebSubscriptionAddress) addEnum
                        .nextElement();
                try
                {
                    // Any exception for one address, such as a null device or a device that is not
                    // a WebIServerSubscriptionDeviceImpl, counts as no match, and the loop moves
                    // to the next address.
                    if (webAddress.getDevice().equals(device)
                            && !StringUtils.isEmpty(webAddress.getValue())
                            && !webAddress.getValue()
                                    .equals(((WebIServerSubscriptionDeviceImpl) device)
                                            .getPath())
                            )
                    {
                        isFixedDeviceWithUnfixAddress = true;
                        break;

                    }

                }
                catch (Exception e)
                {
                	//do nothing
                }
            }
            return isFixedDeviceWithUnfixAddress;
        }
        else
        {
            return false;
        }

    }

    /**
     * Returns true for a subtype 3 device when any of its addresses has a value equal to the
     * device path. A true result here keeps the device out of addLocations even when other
     * addresses would qualify.
     */
    private static boolean isFixedDevicewithFixedAddress(
            WebSubscriptionDevice device, SimpleList addresses)
    {
        boolean isFixedDeviceWithFixAddress = false;
        Enumeration addEnum = addresses.elements();

        if (device.getSubtype() == 3)
        {
            while (addEnum.hasMoreElements())
            {
                WebSubscriptionAddress webAddress = (WebSubscriptionAddress) addEnum
                        .nextElement();
                try
                {
                    // A null address value makes equals throw. The exception is swallowed, so that
                    // address simply does not match.
                    if (webAddress.getDevice().equals(device)
                            && webAddress.getValue().equals(
                                    ((WebIServerSubscriptionDeviceImpl) device)
                                            .getPath()))
                    {
                        isFixedDeviceWithFixAddress = true;
                        break;

                    }

                }
                catch (Exception e)
                {
                	//do nothing
                }
            }
            return isFixedDeviceWithFixAddress;
        }
        else
        {
            return false;
        }
    }

    /**
     * Any nonzero subtype passes, so only subtype 0 devices are dropped from location lists.
     */
    private static boolean isFileOrPrintDevice(WebSubscriptionDevice device)
    {
        return (device.getSubtype() != 0);
    }

    /**
     * Returns false for an empty list. Addresses that throw while being compared are skipped, so
     * only a clean equals match returns true.
     */
    static boolean isAddressAvailableForDevice(WebSubscriptionDevice device,
        SimpleList addresses)
    {

        boolean deviceHasAddress = false;
        Enumeration addEnum = addresses.elements();
        while (addEnum.hasMoreElements())
        {
            WebSubscriptionAddress webAddress = (WebSubscriptionAddress) addEnum
                    .nextElement();
            try
            {
                if (webAddress.getDevice().equals(device))
                {
                    deviceHasAddress = true;
                    break;
                }

            }
            catch (Exception e)
            {
            	//do nothing
            }
        }

        return deviceHasAddress;
    }

    @Override
	public WebSubscriptionLocation getLocation(String id, int objectType,
        int deliveryMode) throws WebObjectsException
    {

        // objectType and deliveryMode are ignored; only the key decides the result.
        return getLocation(id);
    }

    /**
     * Resolves a location key to an address or a device.
     */
    WebSubscriptionLocation getLocation(String objectID)
        throws WebObjectsException
    {
        // The helper splits the location key into address and device IDs. An address ID that is
        // not null, even an empty one, makes the result an address. A device is returned alone
        // only when there is no address ID and its subtype is nonzero.
        String addressID = WebSubscriptionHelper
                .getAddressID(objectID);

        String deviceID = WebSubscriptionHelper.getDeviceID(objectID);

        WebSubscriptionDevice device = null;
        // The device is looked up first so it can be attached to the address below. An empty or
        // null device ID skips the lookup.
        if (StringUtils.isNotEmpty(deviceID))
        {
            device = getDevice(deviceID);
        }
        if (addressID != null)
        {
            WebIServerSubscriptionAddressImpl address = (WebIServerSubscriptionAddressImpl) this
                    .getObject(addressID,
                            WEB_SUBSCRIPTION_ADDRESS,
                            false);

            // The address keeps whatever device it had unless the key named a device that the
            // cache found.
            if (device != null)
            {
                address.setDevice(device);
            }
            return address;
        }
        else if (device != null && device.getSubtype() != 0)
        {
            return (WebSubscriptionLocation) device;
        }
        else if (device == null)
        {

            // The key had no address part, and the device ID was missing or not in the session's
            // device cache.
            throw new IllegalArgumentException(
                    "Could not find device for location key '" + objectID);
        }
        else
        {
            // The device exists but has subtype 0, the same subtype addLocations leaves out.
            throw new IllegalArgumentException("Location key (" + objectID
                    + ") cannot correspond to an invalid device subtype'");
        }
    }

    @Override
	public SimpleList getAvailableFormats(int objectType, int deliveryMode)
        throws WebObjectsException
    {

        // Delegates to the singleton formats factory; nothing here depends on the session.
        return WebIServerSubscriptionContentFormatsFactory.getInstance()
                .getAvailableFormats(objectType, deliveryMode);
    }

    @Override
	public WebSubscriptionDevice getDevice(String deviceID)
        throws WebObjectsException
    {
        WebIServerSubscriptionDeviceCache cache = null;
        WebSubscriptionDevice device = null;
        try
        {
            // The device comes from this session's cache. An unknown ID returns whatever
            // getDeviceByID gives, with no check in this method.
            cache = WebIServerSubscriptionDeviceCache.getInstance();
            device = cache.get(factory.getIServerSession())
                    .getDeviceByID(deviceID);
        }
        catch (CacheException e)
        {
            throw new WebObjectsException(e);
        }

        return device;
    }

    @Override
	public SimpleList getNotificationAddresses(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // Both arguments are ignored; notification addresses always use delivery mode 1.
        return getAddressesByDeliveryMode(1);
    }

    @Override
	public SimpleList getNotificationDevices(int objectType, int deliveryMode)
        throws WebObjectsException
    {
        // Both arguments are ignored; notification devices always use delivery mode 1.
        return getDevicesByDeliveryMode(1);

    }

    /**
     * Does nothing with param; no setup is needed before use.
     */
    @Override
	public void init(String param)
    {
    }

    @Override
	public boolean isFeatureAvailable(String featureName)
    {
        // Passes a null object; the two-argument form ignores both values anyway.
        return isFeatureAvailable(featureName, null);
    }

    @Override
	public boolean isFeatureAvailable(String name, Object object)
    {
        try
        {
            // The feature name and object are not checked. The result is true only for setup
            // status 1, which includes the case where the configured check itself failed.
            int setupStatus = getSubscriptionSetupStatus();
            if (setupStatus == 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            // Only exceptions that escape getSubscriptionSetupStatus reach here, and those can
            // only be runtime ones. They are logged and reported as unavailable.
            Log.logger.logp(Level.SEVERE, CLASSNAME, "isFeatureAvailable",
                    "EXCEPTION", e);
            return false;
        }
    }

    @Override
	public boolean isIServerNCSSource()
    {

        // Always true for this source.
        return true;
    }

    @Override
	public WebSubscription getNewSubscription(WebReportInstance reportInstance,
        int deliveryMode) throws WebObjectsException
    {

        // The cast holds because getNewObject returns a WebIServerSubscriptionImpl for
        // WEB_SUBSCRIPTION.
        WebIServerSubscriptionImpl subscription = (WebIServerSubscriptionImpl) this
                .getNewObject(WEB_SUBSCRIPTION);

        // The delivery mode is set before the content, and the new subscription is returned
        // without being saved.
        subscription.setDeliveryMode(deliveryMode);
        subscription.setContent(reportInstance);

        return subscription;

    }

    @Override
	public WebSubscription getNewSubscription(CommonDocumentInstanceImpl o,
        int deliveryMode) throws WebObjectsException
    {
        // Same steps as the report overload, but the content is a document instance.
        WebIServerSubscriptionImpl subscription = (WebIServerSubscriptionImpl) this
                .getNewObject(WEB_SUBSCRIPTION);

        subscription.setDeliveryMode(deliveryMode);
        subscription.setContent(o);

        return subscription;
    }

    /**
     * Retrieves the addresses for the given delivery mode, not restricted to a
     * user.
     */
    @Override
    public SimpleList getAddressesByDeliveryMode(int deliveryMode)
        throws WebObjectsException
    {
        // A null user means the helper receives a null user ID.
        return getAddressesByDeliveryMode(deliveryMode, null);
    }

    /**
     * Sets the zero based index for the first item in collection to return.
     */
    @Override
	public void setBlockBegin(int begin)
    {
        // No range check is made; the value is read by the next subscription list fetch.
        this._blockBegin = begin;
    }

    /**
     * Sets the number of items to return.
     */
    @Override
	public void setBlockCount(int size)
    {
        // No range check is made; the value is sent as given to the helper on the next fetch.
        this._blockCount = size;
    }

    /**
     * returns the zero based index for the first item in collection to
     * return.
     */
    @Override
	public int getBlockBegin()
    {
        return this._blockBegin;
    }

    /**
     * returns the number of items to return
     */
    @Override
	public int getBlockCount()
    {
        return this._blockCount;
    }

    @Override
    public boolean checkNCSCSConfigured() throws WebObjectsException
    {
        NCSConfiguredCache cache = null;
        boolean configured = false;

        try
        {
            // The cache keeps one Boolean per session. The cast and unboxing give the plain
            // result, and a CacheException is wrapped.
            cache = NCSConfiguredCache.getInstance();
            configured = (Boolean) cache.get(factory.getIServerSession());
        }
        catch (CacheException e)
        {
            throw new WebObjectsException(e);
        }

        return configured;
    }

    @Override
    public SimpleList getAvailableFormats(WebResultSetInstance resultSetInstance, int objectType, int deliveryMode)
            throws WebObjectsException
    {
        return null;
    }

    @Override
    public WebProjectSettings getProjectSettings(int objectType, int deliveryMode)
            throws WebObjectsException
    {
        WebProjectSettings settings = null;

        try
        {
            WebProjectReference projectRef = null;

            // The project reference comes from the session cache. When it is null, settings stay
            // null and null is returned with no error.
            DSSettingsProjectReferenceCache cache = DSSettingsProjectReferenceCache.getInstance();
            projectRef = (WebProjectReference) cache.get(this.factory.getIServerSession());

            if (projectRef != null)
            {
                settings = projectRef.getConfigurationSettingsFromModule(objectType, deliveryMode);
            }

        }
        catch (CacheException ce)
        {
            throw new WebObjectsException(ce);
        }
        return settings;
    }

    @Override
    public int getSubscriptionCount(WebObjectInfo content, int deliveryMode)
        throws WebObjectsException
    {
        int result = 0;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "getSubscriptionCount", new Object[] { content,
                    String.valueOf(deliveryMode) });
            }
            // The count uses a new filter with only the mode and content. It ignores block, flag
            // and sort settings.
            WebSubscriptionsFilterImpl filter = new WebSubscriptionsFilterImpl(deliveryMode);
            filter.setContent(content);

            result = WebIServerSubscriptionContentHelper.getSubscriptionsCount(factory, filter);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getSubscriptionCount", Integer.valueOf(result));
            }
        }
        return result;
    }

    @Override
    public WebSubscriptionsFilter getNewSubscriptionsFilter()
    {
        return new WebSubscriptionsFilterImpl();
    }

    @Override
    public WebSubscriptionRecipientList getNewRecipientList(int objectType) throws WebObjectsException
    {
        return new WebSubscriptionRecipientListImpl(factory, objectType);
    }

    @Override
    public void addRecipientsToSubscription(WebSubscriptionRecipientList recipientList, String subscriptionID)
            throws WebObjectsException
    {
        // The null check runs before any XML is built. A non-null list must be a
        // WebSubscriptionRecipientListImpl, or the cast fails.
        if (recipientList == null)
        {
            throw new IllegalArgumentException("The provided WebSubscriptionRecipientList cannot be null");
        }
        WebSubscriptionRecipientListImpl recs = (WebSubscriptionRecipientListImpl) recipientList;

        // Builds one subscription element with an id attribute, then the body, then the
        // destinations. closeAll must run before toString so every element is closed in the XML
        // sent.
        WebXMLBuilder xml = new WebXMLBuilder();

        xml.addChild("subscription");
        xml.addAttribute("id", subscriptionID);
        // destinations
        recs.buildBody(xml, false);
        recs.buildDestinations(xml, false);
        xml.closeAll();

        // rpc

        try
        {
            // The XML goes to the subscription server under this session. Server errors are
            // wrapped, and nothing is returned on success.
            WebUtils.getSubscriptionServer()
                    .AddRecipients(this.factory.getIServerSession().getSessionID(), xml.toString());
        }
        catch (MSTRWebAPIException e)
        {
            throw new WebObjectsException(e);
        }

    }

    @Override
    public int getFlags()
    {
        // Returns the stored value, which is sent on subscription list fetches.
        return this._flags;
    }

    @Override
    public void setFlags(int flags)
    {
        // No check is made on the value; the next list fetch uses it.
        this._flags = flags;

    }
    
    @Override
    public boolean hasAnySubscription()
    {
        try
        {
            // The answer comes from a cache keyed by session. A CacheException is logged at
            // WARNING and the method returns false rather than throwing.
            return (Boolean) WebIServerSubscriptionExistenceCache.getInstance().get(factory.getIServerSession());
        }
        catch (CacheException e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "hasAnySubscription", e.getLocalizedMessage());
        }
        return false;
    }

    private String getScheduledMaintenancesXML(String filterTaskID, String filterServerName, String filterJobID,
        String filterContent, int filterRecipient, int filterTaskType) throws WebObjectsException
    {
        String xml = null;

        // Fetched outside the try, so a failure to get the server is not wrapped.
        IDSSXMLScheduleServer scheduleServer = WebUtils.getScheduleServer();

        try
        {
            // All six filters go to the server in the order they were received, with the session
            // ID first.
            xml = scheduleServer.getScheduledMaintenance(this.factory
                .getIServerSession()
                .getSessionID(),
                filterTaskID,
                filterServerName,
                filterJobID,
                filterContent,
                filterRecipient,
                filterTaskType);
        }
        catch (MSTRWebAPIException e)
        {
            throw new WebObjectsException(e);
        }
        return xml;
    }

    public WebScheduledMaintenances getScheduledMaintenances(String filterTaskID,
        String filterServerName,
        String filterJobID,
        String filterContent,
        int filterRecipient,
        int filterTaskType)
        throws WebObjectsException
    {
        // Always returns a new, non-null object. It is filled only when the server returns
        // non-empty XML; otherwise it stays empty.
        WebScheduledMaintenances maintenances = null;

        maintenances = new WebScheduledMaintenancesImpl(factory);

        String xml = getScheduledMaintenancesXML(filterTaskID,
            filterServerName,
            filterJobID,
            filterContent,
            filterRecipient,
            filterTaskType);

        if (xml != null && xml.length() > 0)
        {
            ((WebScheduledMaintenancesImpl) maintenances).populateUsingScheduledAdminTasksXML(xml);
        }
        return maintenances;

    }

    @Override
    public WebScheduledMaintenances getScheduledMaintenances() throws WebObjectsException
    {
        // Only the recipient and task type filters have values, 0x2 and 0x18; the ID, server, job
        // and content filters are null.
        return getScheduledMaintenances(null, null, null, null, 0x2, 0x18);
    }

    @Override
    public WebScheduledMaintenance createScheduledMaintenance(
        WebScheduleTrigger trigger,
        WebProject project,
        int type,
        ArrayList<ScheduledMaintenanceParameter> parameters)
            throws WebObjectsException
    {
        // The maintenance is created and saved at once. If save throws, the exception propagates
        // and the object is not returned.
        WebScheduledMaintenance maintenance = new WebScheduledMaintenanceImpl(factory, trigger, project, type,
            parameters);
        maintenance.save();

        return maintenance;

    }

}
