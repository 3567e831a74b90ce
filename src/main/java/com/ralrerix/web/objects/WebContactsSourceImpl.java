/*
 * Keeps one cached contacts collection fetched from the subscription server and reloads it when
 * any query setting or the requesting user changes. It also sends single-contact delete, enable
 * and disable calls, bulk deletes, user linking and advanced searches to the same server. Each
 * setter marks the cache stale only when the new value differs from the current one.
 * getContacts(uid, ownerType) calls update when the cache is stale or was loaded for another uid
 * or ownerType. update sends every current setting to GetAllContacts, parses the reply and records
 * which user it was loaded for. Server failures arrive as MSTRWebAPIException and are rethrown
 * wrapped in WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

/**
 * Provides implementation for WebContactsSource.
 */
class WebContactsSourceImpl implements WebContactsSource {
	
    /**
     * Index of the first contact to request; sent both by update and by getContactsBySearch.
     */
    private int blockBegin = 0;
    /**
     * Passed unchanged to the server as the block count, both on cached loads and on advanced
     * searches.
     */
    private int blockCount = -1;
    /**
     * Starts empty rather than null so the equals call in setSearchFilter has a value to compare
     * with.
     */
    private String searchPattern = "";
    /**
     * Starts true so the first getContacts call always loads from the server.
     */
    private boolean isStale = true;
    /**
     * Null until the first successful update; afterwards callers get this same instance until the
     * next reload replaces it.
     */
    private WebSubscriptionContacts contacts = null;
    /**
     * Together with loadedOwnerType, identifies the user the cache was loaded for; the initial
     * null and 0 match what getContacts() passes, so a no-argument call reloads only when stale.
     */
    private String loadedUid = null;
    private int loadedOwnerType = 0;
    /**
     * Default delivery mode sent to GetAllContacts by update; getContacts(String) sends the same
     * literal regardless of this field.
     */
    private int deliveryMode = 28671;
    private static final String CLASSNAME = WebContactsSourceImpl.class.getName();
    private WebObjectsFactory factory;
	/**
	 * Contact type filter sent to GetAllContacts and also given to ContactsParser, both in update
	 * and in getContactsBySearch.
	 */
	private int contactType = 63;
	/**
	 * setEnabledContactsFlag marks the cache stale when the value changes, like the other setters.
	 */
	private int enabledFlag = WebContactsSource.ENABLED_CONTACTS_FLAG_INCLUDE_ENABLED_ONLY;
	/**
	 * Sent to GetAllContacts on each cached load; changing it through setSecurityEnabledOnly
	 * forces a reload.
	 */
	private boolean securityEnabled = true;
	
	
    /**
     * Constructor.
     */
    WebContactsSourceImpl(WebObjectsFactory factory) {
        // The factory supplies the session whose ID accompanies every server call here, and is
        // handed to each parser and contact object created.
        this.factory = factory;
    }

    // javadoc in superclass
    public void setBlockBegin(int blockBegin) {
        // Comparing first means setting the current value again keeps the cache; only a real
        // change forces a reload.
        if (blockBegin!= this.blockBegin) {
            this.blockBegin = blockBegin;
            isStale = true;
        }    
    }

    // javadoc in superclass
    public int getBlockBegin() {
        return blockBegin;
    }
    
    // javadoc in superclass
    public void setBlockCount(int blockCount) {
        if (blockCount!= this.blockCount) {
            this.blockCount = blockCount;
            isStale = true;
        }
    }

    // javadoc in superclass
    public int getBlockCount() {
        return blockCount;
    }
    
    // javadoc in superclass
    public void setSearchFilter(String searchPattern) {
        // A null argument throws NullPointerException here, because equals is called on the
        // argument rather than on the stored value.
        if (!searchPattern.equals(this.searchPattern)) {
            this.searchPattern = searchPattern;
            isStale = true;
        }
    }

    // javadoc in superclass
    public String getSearchPattern() {
        return searchPattern;
    }
    
    // javadoc in superclass
    public WebSubscriptionContacts getContacts() 
                                    throws WebObjectsException
     {
        
        // Returns the cached collection when nothing has changed. Callers share the same instance
        // until the next reload. A cache loaded for a user is reloaded without one.
        return getContacts(null, 0);
    }
    
    /**
     * Gets the contacts based on the userID and ownerType defined.
     * 
     * @param uid          The userID for the contacts
     * @param ownerType    Type of the owner.
     * 
     * @return             An object containing a collection of contacts.
     * @throws WebObjectsException
     */
    public WebSubscriptionContacts getContacts(String uid, int ownerType) 
    							throws WebObjectsException {

        // The cache remembers which uid and ownerType produced it and reloads for a different user.
        if (isStale || ownerType != loadedOwnerType || StringUtils.isNotEqual(uid, loadedUid)) {
            // Loads with the requested uid and ownerType, so the next call for the same user
            // returns the cache without a server round trip.
            update(uid, ownerType);
        }
                
        return contacts;
    }

    // javadoc in superclass
    public WebSubscriptionContacts getContacts(boolean allContacts) 
                                       throws WebObjectsException {

        // true forces a reload for no user; the getContacts() call that follows then finds the
        // cache fresh and returns it. With false, that call reloads only if stale or last loaded
        // for a user.
        if (allContacts) {
            update();
        }
                
        return getContacts();
    }

    /**
     * One-off query by search pattern that neither reads nor replaces the cache; it uses fixed
     * delivery mode, block values and contact types instead of the fields, and passes the pattern
     * in the argument slot where update passes null.
     */
    WebSubscriptionContacts getContacts(String searchPattern) 
                                       throws WebObjectsException {
       
        try {
            IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();            
            // The same value goes to the server and to the parser so both use one contact type
            // filter.
            int nContactTypes = 59;
    		String contactsString = server.GetAllContacts( factory.getIServerSession().getSessionID(),
    													28671,
                                                        0,
                                                        0,
                                                        -1,
                                                        WebContactsSource.ENABLED_CONTACTS_FLAG_INCLUDE_ENABLED_ONLY,
                                                        null,
                                                        searchPattern,
                                                        nContactTypes,
                                                        enabledFlag, 
                                                        false);
            
            return new ContactsParser(factory, nContactTypes).getContacts(contactsString); 
       }
        catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }   

    // javadoc in superclass
    public void setDeliveryMode(int mode) {
    	if (mode != this.deliveryMode) {
    		this.deliveryMode = mode;
    		isStale = true;
    	}
    }

	public void setEnabledContactsFlag(int mode) {
		if (mode != this.enabledFlag) {
			enabledFlag = mode;
			isStale = true;
		}
	}
	
    // javadoc in superclass
    public int getDeliveryMode() {       
        return deliveryMode;
    }

    /**
     * Loads for no particular user, matching the arguments that getContacts() uses.
     */
    private void update() 
                                        throws WebObjectsException {

		update(null, 0);
		
	}

    private void update(String uid, int ownerType) 
                                        throws WebObjectsException {

      
        try {
            IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();      
        	
            // searchPattern sits in the slot where getContacts(String) passes null, and null sits
            // where that method passes its pattern; the two calls filter through different
            // parameters.
            String contactsString = server.GetAllContacts( factory.getIServerSession().getSessionID(),
                                                        deliveryMode,
                                                        0,
                                                        blockBegin,
                                                        blockCount,
                                                        WebContactsSource.ENABLED_CONTACTS_FLAG_INCLUDE_ENABLED_ONLY,
                                                        searchPattern,
                                                        null,
                                                        contactType, 
                                                        enabledFlag, 
                                                        securityEnabled,
                                                        uid,
                                                        ownerType);
            
            // The cast on the next line requires the parser to return
            // WebIServerSubscriptionContactsImpl; any other type throws ClassCastException after
            // contacts has already been replaced, and isStale then stays true.
            contacts = new ContactsParser(factory, contactType).getContacts(contactsString);
            ((WebIServerSubscriptionContactsImpl)contacts).setReadOnly(true);
            // Recorded after the load so that getContacts(uid, ownerType) can tell whether a
            // different user is asking.
            loadedUid = uid;
            loadedOwnerType = ownerType;
            // Cleared only when the call succeeds, so a failed load is retried on the next call.
            isStale = false;

        }
        catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

     // javadoc in superclass
    public WebSubscriptionContact getContact(String ID, int objType) {
        
        // 32 is the dynamic recipient list contact type
        WebIServerSubscriptionContactImpl contact = 32 ==  objType ?  new WebIServerSubscriptionDynamicRecipientListImpl(factory, ID) : (WebIServerSubscriptionContactImpl)getContact(ID);
        // In both branches the requested type is set after construction; type 32 gets the dynamic
        // recipient list class, others the plain contact built by getContact(ID).
        contact.setContactType(objType);
        return contact;
    }

     // javadoc in superclass
    public WebSubscriptionContact getContact(String ID) {
        
        // Builds a new object on each call; neither the server nor the cached collection is
        // consulted.
        WebIServerSubscriptionContactImpl contact  = new WebIServerSubscriptionContactImpl(factory, ID);

        return contact;
    }


    /**
     * Link the specified contacts to the user specified by the specified userID.
     * @param userID The userID for the user to link the specified contacts to.
     * @param contacts The contacts to be linked.
     * @throws WebObjectsException
     */
    void linkUserContacts(String userID, WebSubscriptionContacts contacts) 
                             throws WebObjectsException {
        
        // An empty userID or a null collection ends the call without contacting the server.
        if (StringUtils.isEmpty(userID)) {
            return;
        }
    	if(contacts == null)
    	{
    		return;
    	}
    
        try {
        	// The collection must be a WebIServerSubscriptionContactsImpl, since only that class
        	// is asked to build the XML sent for linking.
        	String contactsXML = ((WebIServerSubscriptionContactsImpl)contacts).buildXML();
        	WebUtils.getSubscriptionServer().LinkContactsWithUser(factory.getIServerSession().getSessionID(), userID, contactsXML);
        }
        catch(MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }        
    }

	
	/**
	 * 
	 * @see com.ralrerix.web.objects.WebContactsSource#setContactTypesFilter(int)
	 */
	public void setContactTypesFilter(int contactTypeFilter) {
		// Same change check as the other setters; a different mask forces the next getContacts to
		// reload.
		if(contactTypeFilter != this.contactType){
			this.contactType = contactTypeFilter;
			this.isStale = true;
		}
	}

	/** 
	 * @param  bIsCheckSecurity true to Include security enabled credential only. 
	 * @see com.ralrerix.web.objects.WebContactsSource#setSecurityEnabledOnly(boolean)
	 */
	public void setSecurityEnabledOnly(boolean bIsCheckSecurity) {
		// A changed flag marks the cache stale so the next load is sent with the new security
		// setting.
		if(this.securityEnabled != bIsCheckSecurity){
			this.securityEnabled = bIsCheckSecurity;
			this.isStale = true;
		}	
	}
	
	/**
	 * 
	 * @see com.ralrerix.web.objects.WebContactsSource#deleteContact(java.lang.String)
	 */
	public void deleteContact(String ID) throws WebObjectsException {
       
        // The cache is not marked stale here, so the cached collection keeps its contents until a
        // setter change or getContacts(true) reloads it.
        IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();      
 
        try 
        {
           server.RemoveContact(factory.getIServerSession().getSessionID(), ID);
        }
        catch(MSTRWebAPIException e) 
        {
            throw new WebObjectsException(e);
        }		
	}
    
	/**
	 * Does nothing for an empty list; a null list throws NullPointerException. The filter XML has
	 * the same shape as the one built for searches.
	 */
	public void deleteContacts(List<WebContactSearchFilter> filters, boolean cascadeDeleteAdvanceSubs) 
		throws WebObjectsException {
		
		if (!filters.isEmpty()) {
	        try {
	        	String filterXML = buildDeleteContactsXML(filters);
	            WebUtils.getSubscriptionServer().RemoveContacts(factory.getIServerSession().getSessionID(), filterXML, cascadeDeleteAdvanceSubs);
	        }
	        catch(MSTRWebAPIException e) {
	            throw new WebObjectsException(e);
	        }
		}
	}
	
	/**
	 * Produces an srch element whose cn holds the filter count, with one f child per filter
	 * carrying filter_field and filter_type and one value child per value; for two filters where
	 * the first has values a and b, cn is 2 and the first f holds two value children.
	 */
	private String buildDeleteContactsXML(List<WebContactSearchFilter> filters) {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("srch");
		builder.addAttribute("cn", filters.size());
		for (WebContactSearchFilter filter : filters) {
			builder.addChild("f");
			builder.addAttribute("filter_field", filter.getSearchFilterField());
			builder.addAttribute("filter_type", filter.getSearchFilterType());
			List<String> valueList = filter.getSearchFilterValueList();
			// A null or empty value list still writes the f element with its field and type, just
			// with no value children.
			if ((valueList != null) && (valueList.size() > 0)) {
				for (int i = 0; i < valueList.size(); i++) {
					builder.addChild("value");
					builder.addText(valueList.get(i));
					builder.closeElements("value", true);
				}
			}
			builder.closeElements("f", true);
		}
		
		builder.closeAll();
		
		return builder.toString();
	}
	
	/**
	 * Produces a contacts element with cn set to the ID count and one contact child per ID; for
	 * IDs x and y, cn is 2 and there are two contact children.
	 */
	private String buildDeleteContactsXMLBasedOnID(List<String> contactIDs) {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("contacts");
		builder.addAttribute("cn", contactIDs.size());
		for (String ID : contactIDs) {
			builder.addChild("contact");
			builder.addAttribute("id", ID);
			builder.closeElements("contact", true);
		}
		
		builder.closeAll();
		
		return builder.toString();
	}
	
	/**
	 * @see com.ralrerix.web.objects.WebContactsSource#disableContact(java.lang.String)
	 */
	public void disableContact(String ID) throws WebObjectsException {
       
        IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();      
 
        try 
        {
           server.DisableContact(factory.getIServerSession().getSessionID(), ID);
        }
        catch(MSTRWebAPIException e) 
        {
            throw new WebObjectsException(e);
        }			
	}

	/**
	 * @see com.ralrerix.web.objects.WebContactsSource#enableContact(java.lang.String)
	 */
	public void enableContact(String ID) throws WebObjectsException {
       
        IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();      
 
        try 
        {
           server.EnableContact(factory.getIServerSession().getSessionID(), ID);
        }
        catch(MSTRWebAPIException e) 
        {
            throw new WebObjectsException(e);
        }	
	}

	/**
	 * @see com.ralrerix.web.objects.WebContactsSource#getNewObject(int)
	 */
	public WebSubscriptionContact getNewObject(int nType) throws WebObjectsException {
    	// 32 is the dynamic recipient list contact type
    	return  32 ==  nType ?  new WebIServerSubscriptionDynamicRecipientListImpl(factory) : new WebIServerSubscriptionContactImpl(factory, nType);
	}
	
	/**
	 * Null or empty filter and order lists leave their XML as empty strings. The result is not
	 * cached, but blockBegin and blockCount still apply, while contactTypes goes to the server and
	 * the contactType field goes to the parser.
	 */
	public WebSubscriptionContacts getContactsBySearch(List<WebContactSearchFilter> filters, List<WebContactSearchOrderInfo> orderInfos, int contactTypes) throws WebObjectsException {
		String searchXML = "", orderXML = "";
			     
		if (filters != null && !filters.isEmpty()) {
			searchXML = buildSearchXML(filters);
		}

		if (orderInfos != null && !orderInfos.isEmpty()) {
			orderXML = buildOrderByXML(orderInfos);
		}
		
		try {
            WebSubscriptionContacts webContacts = null;
            IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();
 
			String contactsString = server.GetContactsBySearch(factory
					.getIServerSession().getSessionID(), contactTypes, blockBegin,
					blockCount, searchXML, orderXML);
			
            webContacts = new ContactsParser(factory, contactType, true).getContacts(contactsString);
            return webContacts;
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
	private String buildSearchXML(List<WebContactSearchFilter> filters) {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("srch");
		builder.addAttribute("cn", filters.size());
		for (WebContactSearchFilter filter : filters) {
			builder.addChild("f");
			builder.addAttribute("filter_field", filter.getSearchFilterField());
			builder.addAttribute("filter_type", filter.getSearchFilterType());
			List<String> valueList = filter.getSearchFilterValueList();
			if ((valueList != null) && (valueList.size() > 0)) {
				for (int i = 0; i < valueList.size(); i++) {
					builder.addChild("value");
					builder.addText(valueList.get(i));
					builder.closeElements("value", true);
				}
			}
			builder.closeElements("f", true);
		}
		
		builder.closeAll();
		
		return builder.toString();
	}
	
	/**
	 * Produces an orderby element with cn set to the count and one orderby_info child per entry
	 * carrying orderby_field and order; each child is closed at the end of its iteration.
	 */
	private String buildOrderByXML(List<WebContactSearchOrderInfo> orderInfos) {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("orderby");
		builder.addAttribute("cn", orderInfos.size());
		for (WebContactSearchOrderInfo orderInfo : orderInfos) {
			builder.addChild("orderby_info");
			builder.addAttribute("orderby_field", orderInfo.getOrderByField());
			builder.addAttribute("order", orderInfo.getOrderType());
			builder.closeElement();
		}
		
		builder.closeAll();
		
		return builder.toString();
	}
	
	public WebContactSearchFilter getNewContactSearchFilter() {
		return new WebContactSearchFilterImpl();
	}
	
	public WebContactSearchOrderInfo getNewContactSearchOrderInfo() {
		return new WebContactSearchOrderInfoImpl();
	}
	
	/**
	 * Does nothing for an empty list; a null list throws NullPointerException.
	 */
	public void deleteContacts(List<String> contactIDs) 
		throws WebObjectsException {
		
		if (!contactIDs.isEmpty()) {
	        try {
	        	String filterXML = buildDeleteContactsXMLBasedOnID(contactIDs);
	            // This ID-based delete always passes false for the cascade flag that the
	            // filter-based overload takes as a parameter.
	            WebUtils.getSubscriptionServer().RemoveContacts(factory.getIServerSession().getSessionID(), filterXML, false);
	        }
	        catch(MSTRWebAPIException e) {
	            throw new WebObjectsException(e);
	        }
		}
	}

}
