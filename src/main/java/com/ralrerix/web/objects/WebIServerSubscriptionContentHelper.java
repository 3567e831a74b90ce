/*
 * Fetches subscription data from the subscription server through the session of a
 * WebObjectsFactory, and decides whether flash output is available for a report or document. Each
 * server call sends the session ID and gets back an XML string, which it hands to a matching
 * parser; any MSTRWebAPIException is rethrown wrapped in WebObjectsException. The flash checks
 * read the object's property groups. They look for a visualization selected in the Visualization
 * group that the registered visualizations list for view mode 50 knows. For documents they also
 * test flag bits in the FormattingPage group's AvailableViewModes value. All members are static.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebIServerSubscriptionContentHelper {

    private final static String CLASSNAME = "com.ralrerix.web.objects.WebIServerSubscriptionContentHelper"; //$NON-NLS-1$

    /**
     * Private, so the static helpers are used without an instance.
     */
    private WebIServerSubscriptionContentHelper() {
    }
    
    /**
     * Query the iServer to find out the defined addresses for the given delivery type
     */
    
    public static SimpleList getAddresses(WebObjectsFactory factory, int address_type) throws WebObjectsException 
    {
        // Passes a null contact ID, so the chain ends in the four-argument overload with contactId
        // null and returnMyOwnAddress true.
        return getAddresses(factory, null, address_type);
    }

    public static SimpleList getAddresses(WebObjectsFactory factory, String contactId,
            int address_type) throws WebObjectsException {
        return getAddresses(factory, contactId, address_type, true);
    }

    /**
     * @param factory
     * @param contactId
     * @param address_type
     * @param returnMyOwnAddress
     * @return the parsed address list
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    public static SimpleList getAddresses(WebObjectsFactory factory, String contactId,
            int address_type, boolean returnMyOwnAddress) throws WebObjectsException
    {
        // Declared outside the try so the finally block can log it; it is still null there when
        // the server call or the parsing fails.
        SimpleList addressList = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getAddresses", new Object[] {
                factory, String.valueOf(address_type) });
            }

            // Query the iServer to find out the defined addresses for the given
            // delivery type

            String contactXML = WebUtils.getSubscriptionServer().GetContact(
            factory.getIServerSession().getSessionID(),
            contactId, address_type, returnMyOwnAddress);
            // A new parser gets the factory and the requested address type on each call and turns
            // the returned XML into the list.
            addressList = new AddressesParser(factory, address_type)
            .getAddresses(contactXML);

            return addressList;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } finally {
            // Runs on both return and exception, so the exit is logged with whatever list was
            // parsed, or null on failure.
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getAddresses", addressList);
            }
        }
    }
    
    /**
     * Method to find out the subscriptions for the given filter
     */
    
    public static SimpleList getSubscriptions(WebObjectsFactory factory, WebSubscriptionsFilter filter) 
            throws WebObjectsException
    {
        // Start index and count of 0 are forwarded unchanged, and the next overload adds its
        // default flags; their meaning is left to the server.
        return getSubscriptions(factory, filter, 0, 0);
    }
    
    /**
     * Method to find out the subscriptions for the given filter
     * @param factory
     * @param filter
     * @param startIndex
     * @param count
     * @return SimpleList subscriptions
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    public static SimpleList getSubscriptions(WebObjectsFactory factory, WebSubscriptionsFilter filter,
    	int startIndex, int count) throws WebObjectsException
    {
    	// Adds flags 2 as the default for callers that page by index and count.
    	return getSubscriptions(factory, filter, startIndex, count, 2);
    }
    
    /**
     * Method to find out the subscriptions for the given filter
     * @param factory
     * @param filter
     * @param startIndex
     * @param count
     * @param flags
     * @return SimpleList subscriptions
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    public static SimpleList getSubscriptions(WebObjectsFactory factory, WebSubscriptionsFilter filter,
        int startIndex, int count, int flags) throws WebObjectsException
    {
    	SimpleList subscriptions = null;
    	// A null filter is replaced by an empty WebSubscriptionsFilterImpl; any other filter must
    	// be that implementation, or the cast throws ClassCastException.
    	WebSubscriptionsFilterImpl filterImpl = filter == null ? new WebSubscriptionsFilterImpl() : (WebSubscriptionsFilterImpl)filter;
    	try {
    		String subscriptionsXML = WebUtils.getSubscriptionServer().GetSubscriptions(factory.getIServerSession().getSessionID(),
    				  		filterImpl.getFilterXML(),
    				  		startIndex,
    				  		count,
    				  		flags);
    		// The filter's delivery type goes to the parser along with the XML.
    		subscriptions = SubscriptionsListParser.parseSubscriptions(factory, filterImpl.getDeliveryType(), subscriptionsXML);
    	} catch (MSTRWebAPIException e) {
    		throw new WebObjectsException(e);
    	}
    	return subscriptions;    	
    }
    
	public static int getSubscriptionsCount(WebObjectsFactory factory,
			WebSubscriptionsFilter filter) throws WebObjectsException {
		// Stays 0 when the server reply is null or empty, because only a non-empty reply is
		// parsed.
		int subscriptionsCount = 0;
		WebSubscriptionsFilterImpl filterImpl = filter == null ? new WebSubscriptionsFilterImpl()
				: (WebSubscriptionsFilterImpl) filter;
		try {
			// flag 6 asks the server for the count only
			String subscriptionCountXml = WebUtils
					.getSubscriptionServer()
					.GetSubscriptions(
							factory.getIServerSession().getSessionID(),
							filterImpl.getFilterXML(), 
							0,
							0,
							6);
			
			if (StringUtils.isNotEmpty(subscriptionCountXml)) {
				subscriptionsCount = SubscriptionsCountParser
						.getSubscriptionCount(subscriptionCountXml);
			}			
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return subscriptionsCount;
	}
	public static boolean isUserAllowedToSubscribe(WebObjectsFactory factory,
			String targetId, int targetType, String format, String oiType) throws WebObjectsException {
		// Starts true, so a null or empty reply from the ACL check allows subscribing; only a
		// non-empty reply is parsed and can deny.
		boolean isAllowed = true;
		try {
			String subscriptionAccess = WebUtils.getSubscriptionServer()
					.checkSubscriptionACL(
							factory.getIServerSession().getSessionID(),
							targetId, targetType, format, oiType);
			if (StringUtils.isNotEmpty(subscriptionAccess)) {
				isAllowed = SubscriptionAccessParser.getSubscriptionAccess(subscriptionAccess);
			}			
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return isAllowed;
	}
    /**
     * Loads the definition of the given subscription from the server into it
     * @param factory
     * @param subscription
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    public static void populateSubscription(WebObjectsFactory factory, WebIServerSubscriptionImpl subscription) throws WebObjectsException{
        try {
            // Looks the definition up by the subscription's own ID in the current session.
            String subscriptionString = WebUtils.getSubscriptionServer().GetSubscription(
                    factory.getIServerSession().getSessionID(),
                    subscription.getID());
            // An empty reply is reported as an invalid ID through WebObjectsException rather than
            // parsed.
            if (StringUtils.isEmpty(subscriptionString)) {
            	throw new WebObjectsException("The subscription GUID is not valid "); //$NON-NLS-1$
            } 
			// Fills the passed subscription object in place; nothing is returned.
			SubscriptionInstanceParser.parseSubscription(factory, subscription, subscriptionString);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Returns the AvailableViewModes bit mask from the FormattingPage set. Returns -1 when the set
     * or item is missing or the value is not a decimal integer; for example "136" gives 136 and
     * "abc" gives -1.
     */
    private static int getAvailableViewModes(WebPropertyGroup ps) {
        final String FORMATTING_PAGE = "FormattingPage"; //$NON-NLS-1$
        final String AVAILABLE_VIEW_MODES = "AvailableViewModes"; //$NON-NLS-1$
        int viewModes = -1;
        if (ps.hasItemByName(FORMATTING_PAGE)) {
            WebPropertySet item = ps.getItemByName(FORMATTING_PAGE);
            if (item.hasItemByName( AVAILABLE_VIEW_MODES)){
                try {
                    viewModes = Integer.parseInt(item.getItemByName( AVAILABLE_VIEW_MODES).getValue());
                }
                catch (NumberFormatException e) {
                }
            }
        }
        return viewModes;
    }
    
    static boolean isRWFlashViewModeEnabled(WebPropertyGroup ps) {
        // flash viewmode for RW
        final int RW_FLASH_VIEW_MODE = 0x00000008;
        int viewModes = getAvailableViewModes(ps);
        // -1 has every bit set in two's complement, so without the -1 check a missing setting
        // would count as enabled. For example, a mask of 8 passes this test and 128 does not.
        return viewModes != -1 && (viewModes & RW_FLASH_VIEW_MODE) != 0;
    }
    
    static boolean isRWFlashExportModeEnabled(WebPropertyGroup ps) {
        // flash export for RW
        final int RW_FLASH_EXPORT_MODE = 0x00000080;
        int viewModes = getAvailableViewModes(ps);
        // Same test with bit 0x80: a mask of 136 (0x88) enables both this and the view mode check,
        // while 8 enables only the view mode.
        return viewModes != -1 && (viewModes & RW_FLASH_EXPORT_MODE) != 0;
    }
    
    /**
     * True only when the Visualization set exists and is enabled, names a SelectedVisualization,
     * and that ID is found in the registered visualizations list for view mode 50; every other
     * path returns false.
     */
    private static boolean isVisualizationFrameworkEnabled(WebPropertyGroup ps) {
        if (ps.hasItemByName("Visualization")) { //$NON-NLS-1$
            WebPropertySet visualizationSettings = ps.getItemByName("Visualization"); //$NON-NLS-1$
            if (WebVisualizationSettingsImpl.isEnabled(visualizationSettings)) {
                // The registry lookup can return null, which the condition below checks before
                // use.
                Visualizations visualizations = (Visualizations) ObjectRegistry.getInstance().lookup("visualizations"); //$NON-NLS-1$
                if (visualizationSettings.hasItemByName("SelectedVisualization")) { //$NON-NLS-1$
                    WebProperty selectedVisualizationId = visualizationSettings.getItemByName("SelectedVisualization"); //$NON-NLS-1$
                    if (visualizations != null
                            && selectedVisualizationId != null
                            && visualizations.getVisualizationListForViewMode(50)
                                    .getVisualization(selectedVisualizationId.getValue()) != null) {
                        return true;                                    
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Used when no result-set instance is at hand. Report definitions depend only on the
     * visualization settings; document definitions also on the FormattingPage view mode bits. A
     * null object or any other type yields false.
     */
    private static boolean isFlashAvailable(WebObjectInfo objectInfo) throws WebObjectsException {
        if (objectInfo == null) {
            return false;
        }
        SimpleList filter = objectInfo.getPropertySetFilter();
        switch (objectInfo.getType()) {
        case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition: {
            // Each group name is added to the filter only if absent, and before getPropertySets is
            // read, so repeated calls add no duplicates.
            if (!filter.contains("Visualization")) { //$NON-NLS-1$
                filter.add("Visualization"); //$NON-NLS-1$
            }
            return isVisualizationFrameworkEnabled(objectInfo.getPropertySets());
        }
        case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition: {
            if (!filter.contains("Visualization")) { //$NON-NLS-1$
                filter.add("Visualization"); //$NON-NLS-1$
            }
            if (!filter.contains("FormattingPage")) { //$NON-NLS-1$
                filter.add("FormattingPage"); //$NON-NLS-1$
            }
            WebPropertyGroup ps = objectInfo.getPropertySets();
            // An enabled visualization decides the answer before the view mode bits are checked.
            if (isVisualizationFrameworkEnabled(ps)) {
                return true;
            }
            return (isRWFlashViewModeEnabled(ps) || isRWFlashExportModeEnabled(ps));
        }
        default: {
            return false;
        }
        }
    }   
    
    /**
     * Works on an open instance. A report instance checks only its visualization settings; an
     * RWInstance checks its visualization settings first and then its document property flags.
     * Null or any other instance type gives false.
     */
    private static boolean isFlashAvailable(WebResultSetInstance instance) throws WebObjectsException {
        if (instance == null) {
            return false;
        }
        if (instance instanceof WebReportInstance) {
            WebPropertyGroup ps = ((WebReportInstance) instance)
                    .getPropertySets(1);

            return isVisualizationFrameworkEnabled(ps);
        }
        
        if (instance instanceof RWInstance) {
            if (isObjectInFlashVisualizationMode(((RWInstance) instance).getVisualizationSettings())) {
                return true;
            } 
            WebPropertyGroup ps = ((RWInstance) instance).getDocumentProperties();
            return (isRWFlashViewModeEnabled(ps) || isRWFlashExportModeEnabled(ps));
        }

        return false;
    }
    
    static boolean isFlashSupported(WebResultSetInstance instance, WebObjectInfo objectInfo) throws WebObjectsException {
        // The instance takes precedence; objectInfo is consulted only when instance is null.
        return instance != null ? isFlashAvailable(instance) : isFlashAvailable(objectInfo);
    }
    
    /**
     * Same registry test as isVisualizationFrameworkEnabled, but applied to a settings object
     * instead of a property group; null or disabled settings return false.
     */
    static boolean isObjectInFlashVisualizationMode(WebVisualizationSettings visualizationSettings) {
        if (visualizationSettings != null && visualizationSettings.isEnabled()) {
            Visualizations visualizations = (Visualizations) ObjectRegistry.getInstance().lookup("visualizations"); //$NON-NLS-1$
            if (visualizations != null
                    && visualizations.getVisualizationListForViewMode(50)
                            .getVisualization(visualizationSettings.getSelectedVisualization()) != null) {
                return true;
            }
        }
        return false;
    }
}
