/*
 * Dispatches web events aimed at a document bean to handlers that execute, refresh, cancel,
 * schedule, subscribe or save the document. processRequest checks the request keys and the
 * attached bean, finds the matching event, applies a feature gate, then switches on the event ID
 * to one private handler. The fields _db, _keys and _event are set by each processRequest call and
 * then read by the handlers and by the inner subscription config classes, so none of them may run
 * before processRequest has stored them. The three subscription saves build a
 * SubscriptionEventHelper and pass it a config object whose getters read event arguments on
 * demand. The two initialize handlers resolve server objects through the bean's session factory,
 * then hand them to the bean.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.WebDocumentInstance;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * DocumentEventHandlerImpl handles the web events targeted at a document bean.
 */
class DocumentEventHandlerImpl extends ObjectEventHandlerImpl implements
		EnumDocumentBeanEvents {
	/**
	 * Document bean this handler is attached to, fetched again at the start of each processRequest
	 * call and used by every handler.
	 */
	private DocumentBean _db;

	/**
	 * Request keys of the current call; getArgVal uses them to turn an argument's key name into
	 * its value.
	 */
	private RequestKeys _keys;

	/**
	 * Event matched for the current request; every argument getter, including those of the inner
	 * config classes, reads from it, so it must be set before they run.
	 */
	private WebEvent _event;
	
	private static final String CLASSNAME = "com.ralrerix.web.beans.DocumentEventHandlerImpl";

	/**
	 * Registers the document handler type with the parent handler.
	 */
	DocumentEventHandlerImpl() {
		setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_DOCUMENT);
	}

	/**
	 * Throws a WebException carrying code -49 whenever the bean reports the "disable-html-doc"
	 * feature as available; processRequest calls it after an event is found and before the switch,
	 * so every event, including those passed to the parent, is refused while that feature is on.
	 */
	private void checkDisableHTMLDocumentPreference() throws WebException {
		if (_db.isFeatureAvailable("disable-html-doc"))
			throw new WebException("", -49);
	}

	/**
	 * processes an event that has been clicked by a user.
	 * 
	 * @param keys
	 *            RequestKeys from client
	 * @return true if this method processed the event.
	 * @throws WebException
	 *             if any error occurs
	 */
	public boolean processRequest(RequestKeys keys) throws WebException {

		boolean blnResult = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "processRequest", new Object[] { keys } );
			}
			// A null key set fails before any field is assigned, so the fields keep the values of
			// the previous call.
			if (keys == null) {
				WebException e = new WebException("Null RequestKeys object.");
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
	                    "EXCEPTION", e);
				throw e;
			}
			// The cast relies on the attached component being a DocumentBean, as
			// getSupportedWebComponentType declares; any other type raises ClassCastException,
			// which is not caught here.
			_db = (DocumentBean) this.getWebComponent();
			if (_db == null) {
				WebException e = new WebException("Null DocumentBean this event handler attached");
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
	                    "EXCEPTION", e);
				throw e;
			}
			// Giving the bean to the parent lets the default branch's super.processRequest work on
			// the same object.
			setObjectBean(_db);
			_keys = keys;

			// A null event means the request does not carry one of this handler's events; the
			// method returns false before the feature check, and the finally block still logs the
			// exit.
			_event = getWebEvent(_keys); // First, make sure this web event
			// really happened this time.
			if (_event == null) { // WebEvent not found!
				return false;
			}
			int evtID = _event.getID(); // Web event ID
			checkDisableHTMLDocumentPreference();
			switch (evtID) { // Yes, we should do something about that event..
			case DOCUMENT_EVENT_EXECUTE_DOCUMENT:
				blnResult = handleExecuteDocument();
				break;

			case DOCUMENT_EVENT_SAVE_TO_INBOX:
				blnResult = handleSaveToInbox();
				break;

			case DOCUMENT_EVENT_CANCEL_REQUEST:
				blnResult = handleCancelRequest();
				break;

			case DOCUMENT_EVENT_SAVE_SCHEDULE:
				blnResult = handleSaveScheduleRequest();
				break;
				
			case DOCUMENT_EVENT_SAVE_SUBSCRIPTION:
				blnResult = handleSaveEmailSubscription();
				break;
				
			case DOCUMENT_EVENT_SAVE_FILE_SUBSCRIPTION:
				blnResult = handleSaveFileSubscription();
				break;
				
			case DOCUMENT_EVENT_SAVE_PRINT_SUBSCRIPTION:
				blnResult = handleSavePrintSubscription();
				break;
			case DOCUMENT_EVENT_CANCEL_REPROMPT_REQUEST:
				blnResult = handleCancelRepromptRequest();
				break;
			case DOCUMENT_EVENT_REFRESH:
				blnResult = handleRefreshEvent();
				break;
			case DOCUMENT_EVENT_INITIALIZE_FROM_SCHEDULE:
				blnResult = handleInitializeFromSchedule();
				break;
			case DOCUMENT_EVENT_INITIALIZE_FROM_SUBSCRIPTION:
				blnResult = handleInitializeFromSubscription();
				break;
			default:
				// Event IDs not matched by any case above are left to ObjectEventHandlerImpl.
				super.processRequest(keys);
			}

		} catch (WebObjectsException e) {
			// Lower-layer exceptions are wrapped so callers see one checked type; a WebException
			// thrown by a handler passes through unwrapped.
			throw new WebException(e);
		} catch (WebBeanException e) {
			throw new WebException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "processRequest",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}

	/**
	 * Two-step lookup: the event gives the request-key name of the argument, and the key set gives
	 * its value; getArgumentValue instead asks the event for the value itself.
	 */
	private String getArgVal(int arg) {
		String strKey = _event.getArgumentName(arg);
		return _keys.getValue(strKey);
	}

	/**
	 * The delivery type is passed with the bean's document instance to setSubscriptionContent; the
	 * save handlers pass 1 for email, 2 for file and 4 for print.
	 */
	private SubscriptionEventHelper getSubscriptionHelper(int deliveryType) throws WebObjectsException, WebBeanException, WebException {
		SubscriptionEventHelper deh = new SubscriptionEventHelper(getObjectsFactory());
		deh.setSubscriptionContent(getDocumentInstance(), deliveryType);
		return deh;
	}
	
	private boolean handleSaveFileSubscription() throws WebObjectsException, WebException, WebBeanException {
		boolean blnResult = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleSaveFileSubscription" );
			}
			// The config is an inner class, so the helper reads the file settings from the current
			// event only when it calls the config's getters.
			blnResult = getSubscriptionHelper(2).saveSubscription(new DocumentFileSubscriptionConfig());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleSaveFileSubscription",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	
	private boolean handleSavePrintSubscription() throws WebObjectsException, WebException, WebBeanException {
		boolean blnResult = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleSavePrintSubscription" );
			}
			blnResult = getSubscriptionHelper(4).saveSubscription(new DocumentPrintSubscriptionConfig());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleSavePrintSubscription",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	
	
	private boolean handleSaveEmailSubscription() throws WebObjectsException, WebException, WebBeanException {
		boolean blnResult = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleSaveEmailSubscription" );
			}
			blnResult = getSubscriptionHelper(1).saveSubscription(new DocumentEmailSubscriptionConfig());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleSaveEmailSubscription",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	
	private WebDocumentInstance getDocumentInstance() throws WebBeanException {
		return _db.getDocumentInstance();
	}
	
	private boolean handleSaveScheduleRequest() throws WebException,
			WebObjectsException, WebBeanException {
		boolean blnResult = false;
		
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleSaveScheduleRequest" );
			}

			// The trigger ID is required; each of the two flags is true only when its argument is
			// exactly "1", so null, "0" or "true" all give false.
			String triggerID = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_TRIGGER_ID);
			String isExclusiveStr = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE);
			String forAllStr =  getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SCHEDULE_OVERWRITE);
			boolean isExclusive = false;
			boolean forAll = false;
			if (triggerID == null || triggerID.length() == 0) {
				WebException e = new WebException("A valid trigger needs to be specified before the schedule can be saved");
	            Log.logger.logp(Level.SEVERE, CLASSNAME,
		                "handleSaveScheduleRequest", "EXCEPTION", e);
				throw e;
			}
			
			if ("1".equals(isExclusiveStr)) 
				isExclusive = true;
			
			if ("1".equals(forAllStr)) {
				forAll = true;
			}
			
			// Resolves the trigger through this handler's objects factory with a third argument of
			// false, unlike handleInitializeFromSchedule, which uses the two-argument getObject on
			// the session factory's source.
			WebScheduleTrigger t = (WebScheduleTrigger) this.getObjectsFactory().getObjectSource().getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger, false);
						
			_db.getDocumentInstance().schedule(t, isExclusive, forAll);
			
			blnResult = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleSaveScheduleRequest",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	
	private boolean handleCancelRequest() {
		boolean blnResult = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleCancelRequest" );
			}
			// Cancels a pending user request.
			blnResult = _db.cancelRequest();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleCancelRequest",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	/**
	 * Makes the same bean call as handleCancelRequest and returns its result from inside the try
	 * block.
	 */
	private boolean handleCancelRepromptRequest()
	throws WebObjectsException, WebBeanException
	{
	boolean blnResult = false;
	try
		{
		// Cancels a pending user request.
		return _db.cancelRequest();
		}
	finally
	{
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASSNAME, "handleCancelRepromptRequest",
    				String.valueOf(blnResult) );
		}
	}
	}
	private boolean handleExecuteDocument() throws WebException,
			WebBeanException {
		boolean blnResult = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleExecuteDocument" );
			}	
			// Picks the document by precedence: argument 32202 goes to setMessageID, else 1001 to
			// setObjectID, else 1004 to setObjectName; the first non-empty one wins, so if 32202
			// and 1004 are both set only setMessageID runs.
			String idArg = getArgVal(32202);
			String projArg = getArgVal(1001);
			String nameArg = getArgVal(1004);
			if (!StringUtils.isEmpty(idArg))
				_db.setMessageID(idArg);
			else if (!StringUtils.isEmpty(projArg))
				_db.setObjectID(projArg);
			else if (!StringUtils.isEmpty(nameArg))
				_db.setObjectName(nameArg);
			else {
				WebException e = new WebException("Please specify a valid document ID, documentName or a message ID.");
	            Log.logger.logp(Level.SEVERE, CLASSNAME,
		                "handleExecuteDocument", "EXCEPTION", e);
				throw e;
			}
			// Set execution flags into the document bean.
			String strFlags = getArgVal(32201);
			if ((strFlags != null) && (strFlags.length() > 0)) {
				try {
					_db.setExecutionFlags(Integer.parseInt(strFlags));
				} catch (NumberFormatException nfe) {
					WebException e = new WebException("Illegal execution flags " + strFlags, nfe);
		            Log.logger.logp(Level.SEVERE, CLASSNAME,
			                "handleExecuteDocument", "EXCEPTION", e);
					throw e;
				}
			}
			
			// The inbox flag for pre-answered prompts is set before the prompts are answered.
			ReportEventHandlerImpl.setSaveToInboxFlagForPreAnswerPrompts(_db);
			// Answer the prompts provided with the request.
			blnResult = WebBeanUtils.AnswerPromptsInAdvance(_db.getPromptsBean(), _keys, _event);

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleExecuteDocument",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}

	private boolean handleSaveToInbox() throws WebException, WebBeanException {
		boolean blnResult = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleSaveToInbox" );
			}	
			
			// Needs a message ID already on the bean, for example one set through setMessageID
			// during an execute event; an empty or null ID is rejected before any inbox bean is
			// made.
			String msgID = _db.getMessageID();
			if ((msgID == null) || (msgID.length() == 0)) {
				WebException e = new WebException("No document message id from the document bean");
	            Log.logger.logp(Level.SEVERE, CLASSNAME,
		                "handleSaveToInbox", "EXCEPTION", e);
				throw e;
			}

			// A fresh InboxBean shares the document bean's session info, so the save runs in the
			// same session.
			InboxBean ibean = (InboxBean) BeanFactory.getInstance().newBean(
					"InboxBean");
			ibean.setSessionInfo(_db.getSessionInfo());
			ibean.saveToInbox(msgID);

			blnResult = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleSaveToInbox",
	    				String.valueOf(blnResult) );
	        }
		}
		return blnResult;
	}

	private boolean handleRefreshEvent() throws WebBeanException {
		boolean blnResult = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleRefreshEvent" );
			}	
			// Both arguments are optional; Boolean.valueOf gives true only for "true" in any
			// letter case, so "TRUE" enables an option while "1" or "yes" leave it false.
			boolean reprompt = false;

			String repromptStr = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_REPROMPT);
			String freshStr = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_REEXECUTE_FRESH);
			boolean refresh = false;
			
			if (freshStr != null && freshStr.length() > 0) {
				try {
					refresh = Boolean.valueOf(freshStr).booleanValue();
				} catch (Exception e) {
		            Log.logger.logp(Level.WARNING, CLASSNAME,
		                "handleRefreshEvent", "The fresh Argument could not be parsed") ;
					refresh = false;					
				}
				// A true fresh argument sets execution flags to 3 before the refresh, so the
				// refresh runs with them; otherwise the bean's flags are left as they were.
				if (refresh) 
					_db.setExecutionFlags(3);
			}
			
			if (repromptStr != null && repromptStr.length() > 0) {
				try {
					reprompt = Boolean.valueOf(repromptStr).booleanValue();
				} catch (Exception e) {
		            Log.logger.logp(Level.WARNING, CLASSNAME,
		                "handleRefreshEvent", "The rePrompt Argument could not be parsed") ;
					reprompt = false;
				}
			}
			// The refresh always runs, with reprompt false unless the argument said otherwise.
			_db.refresh(reprompt);
			blnResult = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleRefreshEvent",
	    				String.valueOf(blnResult) );
			}
		}
		return blnResult;
	}
	
	private boolean handleInitializeFromSubscription() throws WebObjectsException, WebBeanException, WebException {
		boolean blnResult = false;
		
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleInitializeFromSubscription" );
			}	
			
			// The subscription ID is required; an empty value is rejected before the bean is
			// changed.
			String sid = this.getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ID);
			
			if (sid == null || sid.length() == 0) {

					WebException e = new WebException("Target ID missing");
		            Log.logger.logp(Level.SEVERE, CLASSNAME,
			                "handleInitializeFromSubscription", "EXCEPTION", e);
					throw e;

			}

			String postionStr = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SAVE_TO_INBOX);

			// Only "1" turns save-to-inbox on; nothing here turns it off, so an earlier true
			// setting on the bean stays.
			if ("1".equals(postionStr)) {
				_db.setSaveToInbox(true);
			}

			// The subscription is resolved through the bean's session factory, not through this
			// handler's getObjectsFactory.
			WebSubscription sub =  (WebSubscription)_db.getSessionInfo().getFactory().getSubscriptionsSource().getObject(sid,
						EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION, true);
				
			_db.initializeFromSubscription(sub);
			blnResult = true;
		} finally {
			
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleInitializeFromSubscription",
	    				String.valueOf(blnResult) );
			}
		}

		return blnResult;
	}
	
	private boolean handleInitializeFromSchedule() throws WebObjectsException,
			WebBeanException, WebException {
		boolean blnResult = false;
		
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, "handleInitializeFromSchedule" );
			}	
			
			// A missing target ID falls back to the bean's object ID; any exception from that
			// lookup is ignored, so a failed fallback ends in the same "Target ID missing" error.
			String targetID = this.getArgumentValue(DOCUMENT_EVENT_ARGUMENT_TARGET_ID);
			if (targetID == null || targetID.length() == 0) {
				try {
					targetID = _db.getObjectID();

				} catch (Exception e) {
					// just ignore
				}
				if (targetID == null || targetID.length() == 0) {
					WebException e = new WebException("Target ID missing");
		            Log.logger.logp(Level.SEVERE, CLASSNAME,
			                "handleInitializeFromSchedule", "EXCEPTION", e);
					throw e;
				}

			}

			// The trigger ID has no fallback and must come with the event.
			String triggerID = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_TRIGGER_ID);
			if (triggerID == null || triggerID.length() == 0) {

					WebException e = new WebException("Trigger ID missing");
		            Log.logger.logp(Level.SEVERE, CLASSNAME,
			                "handleInitializeFromSchedule", "EXCEPTION", e);
					throw e;

			}
			
			String postionStr = getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SAVE_TO_INBOX);

			if ("1".equals(postionStr)) {
				_db.setSaveToInbox(true);
			}

			// Both sources come from the bean's session factory, so lookups use the bean's
			// session.
			WebScheduleSource source = _db.getSessionInfo().getFactory()
					.getScheduleSource();

			WebObjectSource dosSource = _db.getSessionInfo().getFactory()
					.getObjectSource();

			WebScheduleTrigger trigger = (WebScheduleTrigger) 
					dosSource
							.getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
	
			// The target ID is looked up as a document definition, and the user schedule for that
			// document and trigger is fetched with a third argument of true, then loaded into the
			// bean.
			WebSchedule ws = source.getUserSchedule(dosSource.getObject(targetID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition), trigger, true);
			_db.initializeFromSchedule(ws);

			blnResult = true;
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, "handleInitializeFromSchedule",
	    				String.valueOf(blnResult) );
			}
		}

		
		return blnResult;
	}

	/**
	 * Returns the event's own value for the argument, without going through the request keys.
	 */
	private String getArgumentValue(int arg) {
		return _event.getArgumentValue(arg);
	}
	
	/**
	 * Declares DocumentBean as the component type, matching the cast in processRequest.
	 */
	public Class getSupportedWebComponentType() {
		
		return DocumentBean.class;
	}

	/**
	 * The config classes are non-static inner classes, so each getter reads the enclosing
	 * handler's current _event at call time; a getter called after a later processRequest reads
	 * the newer event. The email config adds address, device, subject and zip, and overrides the
	 * base getAddressID with an argument value.
	 */
	private class DocumentEmailSubscriptionConfig extends DocumentSubscriptionConfig implements EmailSubscriptionConfig {

		public String getAddressID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID);
		}

		public String getDeviceID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID);
		}

		public String getSubject() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT);
		}

		public String getZip() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP);
		}
		
	}
	
	/**
	 * Adds file name, notification and zip settings to the base config, all read as raw argument
	 * strings.
	 */
	private class DocumentFileSubscriptionConfig extends DocumentSubscriptionConfig implements FileSubscriptionConfig {

		public String getFileName() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_FILE_NAME);
		}

		public String getNotificationAddressID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
		}

		public String getNotificationAddressValue() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
		}

		public String getNotificationDeviceID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
		}

		public String getZip() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP);
		}
		
	}
	
	/**
	 * Print settings such as copies, orientation and page range are returned as raw argument
	 * strings; no parsing happens in these getters.
	 */
	private class DocumentPrintSubscriptionConfig extends DocumentSubscriptionConfig implements PrintSubscriptionConfig {

		public String getCopies() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_COPIES);
		}

		public String getIsCollated() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_IS_COLLATED);
		}

		public String getIsPortrait() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_IS_PORTRAIT);
		}

		public String getLocationKey() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_LOCATION_KEY);
		}

		public String getNotificationAddressID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
		}

		public String getNotificationAddressValue() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
		}

		public String getNotificationDeviceID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
		}

		public String getPrintAll() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL);
		}

		public String getRangeEnd() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_RANGE_END);
		}

		public String getRangeStart() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_RANGE_START);
		}
		
	}
	
	/**
	 * Shared settings for all three delivery types: address values, message, send-now, trigger and
	 * location come from event arguments, while the format-mode getters return fixed empty strings
	 * and getFormatState and getAddressID return null, so those values never come from the request
	 * here.
	 */
	private class DocumentSubscriptionConfig implements SubscriptionConfig {

		public String getAddressValues() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES);
		}

		public String getCustomMessage() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE);
		}

		public String getFormatModeAllPages() {
			return "";
		}

		public String getFormatModeSeparatedPages() {
			return "";
		}

		public String getFormatState() {
			return null;
		}

		public String getSendNow() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW);
		}

		public String getTriggerID() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_TRIGGER_ID);
		}

		public String getAddressID() {
			return null;
		}

		public String getLocationKey() {
			return getArgumentValue(DOCUMENT_EVENT_ARGUMENT_LOCATION_KEY);
		}
		
	}

}
