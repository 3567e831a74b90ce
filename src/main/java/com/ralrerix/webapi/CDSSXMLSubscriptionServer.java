/*
 * Implements the subscription-server calls by turning each one into an XML command, executing it
 * against the session and handing back the string the server replies with. Every request follows
 * the same order: open a CDSSXMLCommand, open the operation tag, write the session ID and
 * attributes, append any caller-supplied XML as child content, close the command, execute it into
 * a CDSSMsg, then check the result code. A negative code becomes an MSTRWebAPIException whose text
 * is unpacked from the reply or, if that read fails, formatted by ErrorMsgLib from the same code.
 * Otherwise the message is rewound with MsgBegin and one string is unpacked as the result.
 * Subscription queries share GetSubscriptionsCommon, subscription saves share
 * SaveSubscriptionCommon, and the disable/remove and enable/save contact calls funnel into private
 * overloads that differ by one flag.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * This class does the actual work of implementing all SubSCS API calls 
 *
 */
class CDSSXMLSubscriptionServer implements IDSSXMLSubscriptionServer {

	/**
	 * Source class passed to every logp and throwing call here, while METHODNAME or methodName
	 * varies per call, so all log records point back to this class.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLSubscriptionServer";

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetAllContacts(java.lang.String, int, int, int, int, int, java.lang.String, java.lang.String, int, int, boolean)
	 */
	public String GetAllContacts(String sessionID, int deliveryType,
			int contactField, int startIndex, int endIndex, int orderBy,
			String nextPage, String userID, int contactType, int enabled,
			boolean securityEnabled) throws MSTRWebAPIException {
		// Delegates with did null and dst 0. In the full overload that produces an empty did
		// attribute and no dst attribute, so both overloads send the same request apart from those
		// two.
		return GetAllContacts(sessionID, deliveryType, contactField, startIndex,
				endIndex, orderBy, nextPage, userID, contactType, enabled,
				securityEnabled, null, 0);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetAllContacts(java.lang.String, int, int, int, int, int, java.lang.String, java.lang.String, int, int, boolean, java.lang.String, int)
	 */
	public String GetAllContacts(String sessionID, int deliveryType,
			int contactField, int startIndex, int endIndex, int orderBy,
			String nextPage, String userID, int contactType, int enabled,
			boolean securityEnabled, String did, int dst)
			throws MSTRWebAPIException {
		// Stays null when the command fails, so the RETURN record written in the finally block
		// shows null whenever an exception propagates.
		String theContactList = null;
		
		final String METHODNAME = "GetAllContacts";
                // Guarded so the enum formatting and array building cost nothing unless FINE is
                // enabled. nextPage, enabled, securityEnabled, did and dst are not part of the
                // ENTRY record.
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                			sessionID, 
                			String.valueOf(deliveryType),
                			EnumValueFormatter.getString(contactField, "com.ralrerix.webapi.EnumDSSXMLNCSAPIContactField"),
                			String.valueOf(startIndex),
                			String.valueOf(endIndex),
                			EnumValueFormatter.getString(orderBy, "com.ralrerix.webapi.EnumDSSXMLNCSOrderBy"),
                			userID,
                			String.valueOf(contactType)
                		});
                }
		try {
			// A fresh command object per call. The builder calls below run in sequence: attributes
			// go after OpenTag and SessionID and before CloseNodeTag, which ends the element.
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("get_contacts");
			command.SessionID(sessionID);
		
			// bb and bc carry startIndex and endIndex unchanged. No range check is made here, so
			// an endIndex below startIndex reaches the server as given.
			command.Attribute("bb",startIndex);
			command.Attribute("bc",endIndex);
			// fg carries the raw contactField value, the same value the ENTRY log formats with the
			// contact-field enum.
			command.Attribute("fg",contactField);
			command.Attribute("contact_type",contactType);
			// np is sent only for a non-empty nextPage. Like n in GetSubscriptionsCommon and pgd
			// in GetProjectDSSettings, it is written with true as the third argument, where the ID
			// attributes use false.
			if (StringUtils.isNotEmpty(nextPage)) 
				command.Attribute("np", nextPage, true);
             // A negative enabled leaves the attribute out entirely. Example: -1 sends no enabled
             // attribute, 0 sends enabled=0 and 1 sends enabled=1.
             if (enabled >= 0)
                command.Attribute("enabled", enabled);
             // A null or empty userID drops user_id rather than sending an empty value.
             if (StringUtils.isNotEmpty(userID))
                command.Attribute("user_id", userID, false);
             command.Attribute("order_by", orderBy);
             command.Attribute("delivery_type", deliveryType);
             // The boolean goes out as an integer: true gives security_enabled=1 and false gives
             // security_enabled=0.
             command.Attribute("security_enabled", securityEnabled?1:0);
             // did is always present. A null or empty did still yields a did attribute with an
             // empty value, unlike most optional attributes in this class, which are simply
             // omitted.
             if (StringUtils.isNotEmpty(did)) {
            	 command.Attribute("did", did, false);
             } else {
            	 command.Attribute("did", "", false);
             }
			 // dst is written only when positive, so the 0 supplied by the short overload, or any
			 // negative value, leaves it out.
			 if (dst > 0) {
				 command.Attribute("dst", dst);
             }
			// Ends get_contacts with no child content, then CloseCommand finishes the request
			// before Execute.
			command.CloseNodeTag();
			command.CloseCommand();

			
			CDSSMsg msg = CDSSMsg.getInstance();
			// Execute sends the built request for this session and fills msg with the reply. The
			// trailing 0 is passed the same way in every Execute call in this class.
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			// Any negative code is a failure. Zero and positive codes fall through to reading the
			// payload.
			if (result < 0) {
			    // MsgBegin rewinds the message so UnPackString reads its first string, which on
			    // this path is taken as the server's error text.
			    msg.MsgBegin();
			    // Filled from the reply if possible; the catch below falls back to a message
			    // formatted from result.
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                // The exception carries the numeric result code along with the text. It is logged
                // at SEVERE before it is thrown, so the failure is recorded even if the caller
                // catches it.
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
			// Rewinds again before reading the success payload. Only the first string of the reply
			// is taken, and it is returned as the contact list.
			msg.MsgBegin();
			theContactList = msg.UnPackString();
		} finally {
                    // Runs on success and on failure alike; after a failure theContactList is
                    // still null.
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theContactList);
                        // At FINEST a newly created RuntimeException is logged under the EXCEPTION
                        // tag, which records the current call stack. Nothing is thrown.
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}

		return theContactList;
}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetContact(java.lang.String, java.lang.String, int, boolean)
	 */
	public String GetContact(String sessionID, String contactID, int projSecurity, boolean securityEnabled)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetContact";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {sessionID, String.valueOf(projSecurity)});
                }
                
                // Remains null if handleErrorResult throws, so the RETURN log shows null on
                // failure.
                String theContactXML = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("get_contact");
			command.SessionID(sessionID);
           // projSecurity is sent under the delivery_type attribute, and only when positive. Zero
           // or a negative value omits it.
           if (projSecurity > 0)
              command.Attribute("delivery_type", projSecurity);
           // A null or empty contactID leaves out id entirely rather than sending an empty value.
           if (StringUtils.isNotEmpty(contactID))
              command.Attribute("id", contactID, false);
			// fg is the inverse of securityEnabled: security off sends fg=1 and security on sends
			// fg=0. Example: GetContact(s, c, 0, false) writes id=c and fg=1, with no
			// delivery_type.
			if (!securityEnabled)
				command.Attribute("fg", 1);
			else
				command.Attribute("fg", 0);
             
			command.CloseNodeTag();
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			// handleErrorResult always throws, so the else branch is the only path that reads the
			// payload.
			if(msg.getResultCode() < 0)	{
				handleErrorResult(msg, METHODNAME, true);
			} else {
				msg.MsgBegin();
				theContactXML = msg.UnPackString();
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theContactXML);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}
		
		return theContactXML;
	}

/* (non-Javadoc)
 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetContactsBySearch(java.lang.String, int, int, int, java.lang.String, java.lang.String)
 */
public String GetContactsBySearch(String sessionID, int mexFlag,
		int startIndex, int endIndex, String searchNode1, String searchNode2)
		throws MSTRWebAPIException {
		final String METHODNAME = "GetContactsBySearch";
                // The contact-field enum is used only to format mexFlag for the log. The value
                // itself is sent raw as fg.
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
        			EnumValueFormatter.getString(mexFlag, "com.ralrerix.webapi.EnumDSSXMLNCSAPIContactField"),
                                String.valueOf(startIndex),
                                String.valueOf(endIndex),
                                searchNode1,
                                searchNode2
                            });
                }
               
                String theContactList = null;

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			// The element takes child content, so the opening tag is closed with CloseTag rather
			// than CloseNodeTag, and CloseNode ends it by name after the search nodes.
			command.OpenTag("get_contacts_by_search");
			command.SessionID(sessionID);
			// bb and bc take the indexes unchanged, as in GetAllContacts.
			command.Attribute("bb",startIndex);
			command.Attribute("bc",endIndex);
			command.Attribute("fg",mexFlag);

			command.CloseTag();
			// Search nodes are appended as given, searchNode1 before searchNode2. Null or empty
			// ones are skipped, so with both empty the element has no child content.
			if (StringUtils.isNotEmpty(searchNode1))
				command.Node(searchNode1);
			if (StringUtils.isNotEmpty(searchNode2))
				command.Node(searchNode2);
			// The name must match the one given to OpenTag above, or the request's tags would not
			// pair.
			command.CloseNode("get_contacts_by_search");
			
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
			msg.MsgBegin();
			theContactList = msg.UnPackString();
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theContactList);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}
		
		return theContactList;
	}

	/**
	 * Sends the same remove_contact request as RemoveContact, but with disable_contact=1 added.
	 */
	public void DisableContact(String sessionID, String contactID)
			throws MSTRWebAPIException {

		boolean disable = true;

		RemoveContact(sessionID, contactID, disable);
	}
/* (non-Javadoc)
 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#RemoveContact(java.lang.String, java.lang.String)
 */
public void RemoveContact(String sessionID, String contactID)
		throws MSTRWebAPIException {

		// false leaves out disable_contact, so the request is a plain remove_contact.
		boolean disable = false;

		RemoveContact(sessionID, contactID, disable);
	}

	/**
	 * @param contactID
	 * @param disable
	 */
	
	private void RemoveContact(String sessionID, String contactID,
			boolean disable) throws MSTRWebAPIException {
		// The disable and remove paths both log under this one name, so the records do not show
		// which public method was called.
		final String METHODNAME = "RemoveContact";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            contactID
                            });
                }
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("remove_contact");
			command.SessionID(sessionID);
             // id is written unconditionally, even when contactID is null or empty.
             command.Attribute("id", contactID, false);
			
			// disable_contact is only ever sent as 1. When disable is false the attribute is
			// absent rather than 0.
			if (disable)
				command.Attribute("disable_contact", 1);
		
			command.CloseNodeTag();
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			// No payload is read on success; only the result code matters for this call.
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
                        
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}

	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#RemoveContacts(java.lang.String, java.lang.String, boolean)
	 */
	public void RemoveContacts(String sessionID, String contactNode, boolean disable)
			throws MSTRWebAPIException {
		final String METHODNAME = "RemoveContacts";		
                if (Log.logger.isLoggable(Level.FINE)) {
                    // Only the session ID is logged; the contact node XML and the disable flag are
                    // not.
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", sessionID);
                }
                
                try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("remove_contacts");
			command.SessionID(sessionID);
            // The flag is written before CloseTag, while the opening tag is still being built, as
            // with every attribute in this class.
            if (disable)
             command.Attribute("disable_contact", 1);
            command.CloseTag();

			// contactNode is inserted as the child content of remove_contacts exactly as given.
			// Unlike GetContactsBySearch there is no empty check here.
			command.Node(contactNode);
			command.CloseNode("remove_contacts");

			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
	}

	/**
	 * Reuses the save_contact request with an empty contact node and enable_contact set, so only
	 * user_id and the enable flag carry data.
	 */
	public void EnableContact(String sessionID, String contactID)
			throws MSTRWebAPIException {
		
			boolean enable = true;

			// The empty string gives save_contact no child content, and contactID becomes the
			// user_id attribute.
			SaveContact(sessionID, contactID, "", enable);
	}
/* (non-Javadoc)
 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#SaveContact(java.lang.String, java.lang.String, java.lang.String)
 */
public void SaveContact(String sessionID, String contactID, String contactNode)
		throws MSTRWebAPIException {

		// false leaves enable_contact out, so this is a plain save of the supplied node.
		boolean enable = false;

		SaveContact(sessionID, contactID, contactNode, enable);
	}

	/**
	 * @param contactID
	 * @param contactNode
	 * @param enable
	 */
	private void SaveContact(String sessionID, String contactID,
			String contactNode, boolean enable) throws MSTRWebAPIException {
		final String METHODNAME = "SaveContact";
                if (Log.logger.isLoggable(Level.FINE)) {
                    // Logs sessionID and contactNode but not contactID or the enable flag.
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            contactNode
                        });
                }
                
                try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("save_contact");
			command.SessionID(sessionID);
			// Only null suppresses user_id. An empty contactID is still sent as an empty
			// attribute, unlike the isNotEmpty checks used elsewhere.
			if (contactID != null)
				command.Attribute("user_id", contactID, false);
			// enable_contact is written as the string "1" rather than through the integer form
			// used for disable_contact. When enable is false it is absent.
			if (enable)
				command.Attribute("enable_contact", "1", false);

			command.CloseTag();
			
			// contactNode becomes the child content; for EnableContact it is the empty string.
			command.Node(contactNode);
			command.CloseNode("save_contact");

			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
		
	}

	/**
	 * Sends save_address with the address XML as child content and returns the first string of the
	 * reply.
	 */
	public String SaveAddress(String sessionID, String contactID,
			String contactNode) throws MSTRWebAPIException {
		String addressID = null;
		
		final String METHODNAME = "SaveAddress";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            contactNode
                            });
                }
			
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("save_address");
			command.SessionID(sessionID);
				// As in SaveContact, only a null contactID drops user_id.
				if (contactID != null)
					command.Attribute("user_id", contactID, false);
			command.CloseTag();
			
			command.Node(contactNode);
			command.CloseNode("save_address");

			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
			// addressID stays null if the call throws. The RETURN log here does not include it
			// either way.
			msg.MsgBegin();
			addressID = msg.UnPackString();
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}

		return addressID;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetAddress(java.lang.String, java.lang.String)
	 */
	public String GetAddress(String sessionID, String addressID)
			throws MSTRWebAPIException {
		// Holds the reply string; stays null on failure.
		String addressXMLNode = null;
		
		final String METHODNAME = "GetAddress";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            addressID
                            });
                }
                
		try {
					CDSSXMLCommand command = new CDSSXMLCommand();
					command.OpenCommand();
		
					command.OpenTag("get_address");
					command.SessionID(sessionID);
					// id is always written, even for a null or empty addressID.
					command.Attribute("id", addressID, false);
					// The opening tag is closed and the element is ended by name with nothing in
					// between, while other requests without child content use CloseNodeTag
					// instead.
					command.CloseTag();
					command.CloseNode("get_address");

					command.CloseCommand();
			
					CDSSMsg msg = CDSSMsg.getInstance();
					command.Execute(sessionID, msg, 0);
					int result = msg.getResultCode();
					if (result < 0) {
					    msg.MsgBegin();
					    String errorMsg = null;
					    try {
                            errorMsg = msg.UnPackString();
					    } catch (MSTRWebAPIException e) {
					        // If this is a transport error, take the error message from the error lib.
					        errorMsg = ErrorMsgLib.getAndFormatString(result);
					    }
                        MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                        Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                                "EXCEPTION", e);
					    throw e;
					}
					msg.MsgBegin();
					addressXMLNode = msg.UnPackString();
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
		
		return addressXMLNode;
	}

	/**
	 * Builds one get_subscriptions request from optional filters and returns the reply string.
	 * Both GetSubscriptions overloads and GetSubscriptionCount use it. methodName only labels the
	 * SEVERE record, and there is no ENTRY or RETURN logging here, because the callers write
	 * those.
	 */
	private String GetSubscriptionsCommon(String methodName,
			String sessionID, String objectID, String userID, String contactID, 
			String addressID, String triggerID, String projectID, String name, int startIndex,
			int endIndex, int filter, int filter2) throws MSTRWebAPIException {
		String theSubList = null;

		CDSSXMLCommand command = new CDSSXMLCommand();
		command.OpenCommand();
	
		command.OpenTag("get_subscriptions");
		command.SessionID(sessionID);
	
		// Each ID filter is attached only when non-empty, so null and the empty string behave
		// alike and simply drop that filter from the request.
		if (StringUtils.isNotEmpty(objectID))
		command.Attribute("content_id", objectID, false);
		
		if (StringUtils.isNotEmpty(userID))
			command.Attribute("user_id", userID, false);
		if (StringUtils.isNotEmpty(triggerID))
			command.Attribute("trigger_id", triggerID, false);
		if (StringUtils.isNotEmpty(contactID))
            command.Attribute("contact_id", contactID, false);
		if (StringUtils.isNotEmpty(addressID))
            command.Attribute("address_id", addressID, false);
		if (StringUtils.isNotEmpty(projectID))
            command.Attribute("pid", projectID, false);
		// n carries name and is the only attribute in this request written with true as the third
		// argument.
		if (StringUtils.isNotEmpty(name))
            command.Attribute("n", name, true);
		
         // flag a count-only request (filter2 == 6)
        command.Attribute("fg", ((filter2 == 6) ? 1 : 0));
        // set subscription information filter using filter2    
        command.Attribute("fg2", filter2);

        // bb, bc and delivery_type are always sent. Example: GetSubscriptionCount with filter F
        // yields fg=1, fg2=6, bb=0, bc=0 and delivery_type=F. The ID-based GetSubscriptions yields
        // fg=0, fg2=2 and the caller's indexes.
        command.Attribute("bb", startIndex);
        command.Attribute("bc", endIndex);
        command.Attribute("delivery_type", filter);
		command.CloseNodeTag();
		command.CloseCommand();
		
		CDSSMsg msg = CDSSMsg.getInstance();
		command.Execute(sessionID, msg, 0);
		
		int result = msg.getResultCode();
		// The standard error path. It reports under the caller's methodName, and no entry or
		// return record is written by this method.
		if(result < 0){
		    msg.MsgBegin();
		    String errorMsg = null;
		    try {
                errorMsg = msg.UnPackString();
		    } catch (MSTRWebAPIException e) {
		        // If this is a transport error, take the error message from the error lib.
		        errorMsg = ErrorMsgLib.getAndFormatString(result);
		    }
            MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
            Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, 
                    "EXCEPTION", e);
		    throw e;
		}
		// Rewinds and reads the first string. GetSubscriptionCount returns this same string as its
		// count, and the other callers return it as the list.
		msg.MsgBegin();
		theSubList = msg.UnPackString();

		return theSubList;
	}
	
	/**
	 * Holds the filter values taken from a filter_xml element, with one instance per
	 * GetSubscriptions call. Its string fields stay null and deliveryType stays 0 until
	 * parseFilterXML finds that element, so a document without it produces a request with no ID
	 * filters.
	 */
	private static class SubscriptionFilterParser
	{
		/**
		 * An inner, non-static class, so its callbacks can assign the enclosing parser's fields
		 * directly as SAX events arrive.
		 */
		private class SubscriptionFilterHandler extends AbstractHandler 
		{

			/* (non-Javadoc)
			 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
			 */
			protected void doEndElement(String uri, String localName,
					String name) throws Exception {
			}

			/* (non-Javadoc)
			 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
			 */
			protected void doStartElement(String uri, String localName,
					String name, AttributesXt attributes) throws Exception {
				// Only an element whose local name is filter_xml is read, and every other element
				// is ignored. If several appear, each one overwrites the fields, so the last one
				// wins.
				if ("filter_xml".equals(localName))
				{
					// Missing attributes default to the empty string, which GetSubscriptionsCommon
					// treats the same as absent.
					contentID = attributes.getStrValue("content_id", "");
					userID = attributes.getStrValue("user_id", "");
					contactID = attributes.getStrValue("contact_id", "");
					addressID = attributes.getStrValue("address_id", "");
					triggerID = attributes.getStrValue("trigger_id", "");
					projectID = attributes.getStrValue("pid", "");
					// Qualified with SubscriptionFilterParser.this because doStartElement has a
					// parameter also called name, which would otherwise shadow the field.
					SubscriptionFilterParser.this.name = attributes.getStrValue("n", "");
					// A missing delivery_type defaults to 0, which is still sent, as
					// delivery_type=0.
					deliveryType = attributes.getIntValue("delivery_type", 0);
				}
			}
		}
		/**
		 * Written by the handler during parsing and read directly by GetSubscriptions afterwards;
		 * there are no accessors.
		 */
		String contentID, userID, contactID, addressID, triggerID, projectID, name;
		int deliveryType;
		/**
		 * parse filterXML
		 * @param filterXML
		 */
		void parseFilterXML(String filterXML) throws SAXException
		{
			// A new handler per parse. SAXSupport parses filterXML with it, and the fields are
			// filled as matching elements start.
			SubscriptionFilterHandler handler = new SubscriptionFilterHandler();
			SAXSupport.getInstance().parse(filterXML, handler);
		}
	}
	
	/**
	 * get subscription according to filter XML, read from these attributes of the filter_xml element: 
	 * content_id
	 * user_id
	 * contact_id
	 * address_id
	 * trigger_id
	 * pid
	 * n
	 * delivery_type
	 */
	public String GetSubscriptions(String sessionID, String filterXML,
			int startIndex, int endIndex, int filter)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetSubscriptions";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            filterXML,
                            String.valueOf(startIndex),
                            String.valueOf(endIndex)
                            });
                }
               
                String theSubList = null;
		// The parser's fields feed GetSubscriptionsCommon. This method's own filter argument
		// becomes filter2, sent as fg2, while delivery_type comes from the XML.
		SubscriptionFilterParser parser = new SubscriptionFilterParser();

		try {
		    parser.parseFilterXML(filterXML);
		    // Example: filterXML <filter_xml user_id="U" delivery_type="4"/> with filter 2 sends
		    // user_id=U, delivery_type=4, fg=0 and fg2=2. A filter of 6 would instead set fg=1.
		    theSubList = GetSubscriptionsCommon("GetSubsriptions", sessionID, parser.contentID, parser.userID, parser.contactID, parser.addressID, parser.triggerID, parser.projectID, parser.name, startIndex, endIndex, parser.deliveryType, filter);
		}
		catch (SAXException se)
		{
			// A parse failure surfaces as MSTRWebAPIException, the only checked exception this
			// method declares. Errors from the server call propagate unchanged.
			throw new MSTRWebAPIException(se);
		}
                finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theSubList);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
                }

		return theSubList;
	}
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetSubscriptions(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int)
	 */
	public String GetSubscriptions(String sessionID, String objectID,
			String userID, String contactID, String addressID, String triggerID,
			String projectID, int startIndex, int endIndex)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetSubscriptions";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                			sessionID, objectID, userID, contactID, addressID, triggerID, projectID, String.valueOf(startIndex), String.valueOf(endIndex)
                		});
                }
                String theSubList = null;
		try {
			// Fixed values: 28671 goes out as delivery_type and 2 as fg2, so fg is 0, and null
			// drops the name filter. This overload offers no way to change any of them.
			theSubList = GetSubscriptionsCommon(METHODNAME, sessionID, objectID, userID, contactID, addressID, triggerID, projectID, null, startIndex, endIndex, 28671, 2);
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theSubList);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME,
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}

		return theSubList;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetSubscription(java.lang.String, java.lang.String)
	 */
	public String GetSubscription(String sessionID, String subID)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetSubscription";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            subID
                        });
                }

                String theSubXML = null;
		try {
					CDSSXMLCommand command = new CDSSXMLCommand();
					command.OpenCommand();
		
                    command.OpenTag("get_subscription");
                    command.SessionID(sessionID);
                    // fg is fixed at 0, and the subscription ID travels as instance_id, not as id
                    // the way it does in RemoveSubscription.
                    command.Attribute("fg", 0);
                    command.Attribute("instance_id", subID, false);
                    command.CloseNodeTag();
					command.CloseCommand();
			
					CDSSMsg msg = CDSSMsg.getInstance();
					command.Execute(sessionID, msg, 0);
					int result = msg.getResultCode();
					if (result < 0) {
					    msg.MsgBegin();
					    String errorMsg = null;
					    try {
                            errorMsg = msg.UnPackString();
					    } catch (MSTRWebAPIException e) {
					        // If this is a transport error, take the error message from the error lib.
					        errorMsg = ErrorMsgLib.getAndFormatString(result);
					    }
                        MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                        Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                                "EXCEPTION", e);
					    throw e;
					}
					msg.MsgBegin();
					theSubXML = msg.UnPackString();
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theSubXML);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}
		return theSubXML;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#RemoveSubscription(java.lang.String, java.lang.String)
	 */
	public void RemoveSubscription(String sessionID, String subID)
			throws MSTRWebAPIException {
		final String METHODNAME = "RemoveSubscription";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", 
                            new String[] { sessionID, subID });
                }

				try {
					CDSSXMLCommand command = new CDSSXMLCommand();
					command.OpenCommand();
		
                    command.OpenTag("remove_subscription");
                    command.SessionID(sessionID);
                    // id carries subID. Nothing is read from a successful reply.
                    command.Attribute("id", subID, false);
                    command.CloseNodeTag();
					command.CloseCommand();
			
					CDSSMsg msg = CDSSMsg.getInstance();
					command.Execute(sessionID, msg, 0);
					int result = msg.getResultCode();
					if (result < 0) {
					    msg.MsgBegin();
					    String errorMsg = null;
					    try {
                            errorMsg = msg.UnPackString();
					    } catch (MSTRWebAPIException e) {
					        // If this is a transport error, take the error message from the error lib.
					        errorMsg = ErrorMsgLib.getAndFormatString(result);
					    }
                        MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                        Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                                "EXCEPTION", e);
					    throw e;
					}
                } finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
				}
	}
	
	/**
	 * Sends save_subscription with subNode as child content and returns the reply's first string.
	 * Both SaveSubscription overloads call it, and only the one that takes a StringWrapper keeps
	 * the result.
	 */
	private String SaveSubscriptionCommon(String methodName, String sessionID, String subNode) throws MSTRWebAPIException {
		CDSSXMLCommand command = new CDSSXMLCommand();
		command.OpenCommand();

            command.OpenTag("save_subscription");
            command.SessionID(sessionID);
            command.CloseTag();
            
            command.Node(subNode);
			command.CloseNode("save_subscription");
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, 
                        "EXCEPTION", e);
			    throw e;
			}
			msg.MsgBegin();
			// The string the StringWrapper overload stores as the subscription ID; the
			// two-argument overload discards it.
			return msg.UnPackString();
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#SaveSubscription(java.lang.String, java.lang.String)
	 */
	public void SaveSubscription(String sessionID, String subNode)
			throws MSTRWebAPIException {
		final String METHODNAME = "SaveSubscription";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", 
                            new String[] { sessionID, subNode });
                }
                
                try {
			 // The returned string is ignored here.
			 SaveSubscriptionCommon(METHODNAME, sessionID, subNode);
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
	}

	public void SaveSubscription(String sessionID, String subNode,
			StringWrapper subID) throws MSTRWebAPIException {
		final String METHODNAME = "SaveSubscription";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", 
                            new Object[] { sessionID, subNode, subID });
                }

                // Starts as the empty string rather than null, so a failed call logs an empty
                // return value.
                String theSubID = "";
		try {
			theSubID = SaveSubscriptionCommon(METHODNAME, sessionID, subNode);
			// A null wrapper is allowed: the ID is then computed but not handed back. On failure
			// the wrapper is left untouched, because the exception skips this line.
			if (subID != null)
				subID.setString(theSubID);
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
                                "RETURN", theSubID);
                    }
		}


	}
	/**
	 * Shared form of the error path that most methods write inline. It reads the result code,
	 * rewinds, takes the server's text or the ErrorMsgLib text, and always ends by throwing.
	 * GetContact, GetProjectDSSettings and AddRecipients call it, each with logException true.
	 */
	private void handleErrorResult(CDSSMsg msg, String methodName, boolean logException) throws MSTRWebAPIException {
		int result = msg.getResultCode();
	    msg.MsgBegin();
	    String errorMsg = null;
	    try {
	        errorMsg = msg.UnPackString();
	    } catch (MSTRWebAPIException e) {
	        // If this is a transport error, take the error message from the error lib.
	        errorMsg = ErrorMsgLib.getAndFormatString(result);
	    }
	    MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
	    // With logException false the exception is thrown without the SEVERE record.
	    if (logException)
             Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, 
                     "EXCEPTION", e);
	    throw e;
	}
	/**
	 * Sends get_all_devices with only the session ID and returns the reply's first string as the
	 * device list.
	 */
	public String GetAllDevices(String sessionID) throws MSTRWebAPIException {
		String theDeviceList = null;
		
		final String METHODNAME = "GetAllDevices";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", sessionID);
                }

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("get_all_devices");
			command.SessionID(sessionID);
			command.CloseNodeTag();
			command.CloseCommand();

			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
			msg.MsgBegin();
			theDeviceList = msg.UnPackString();
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theDeviceList);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}

		return theDeviceList;
	
	}
	public void RemoveDevice(String sessionID, String deviceID)
			throws MSTRWebAPIException {
		final String METHODNAME = "RemoveDevice";		
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            deviceID
                        });
                }

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("remove_device");
			command.SessionID(sessionID);
             // device_id is always sent, even when deviceID is null or empty.
             command.Attribute("device_id", deviceID, false);
			
			command.CloseNodeTag();
			command.CloseCommand();
				
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}

	}
	public void SaveDevice(String sessionID, String deviceNode)
			throws MSTRWebAPIException {
		final String METHODNAME = "SaveDevice";		
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            deviceNode
                        });
                }
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			// No operation tag is opened: deviceNode itself becomes the command body, so the
			// caller's XML supplies the command element and its content. The session ID reaches
			// only Execute and is not written into the XML.
			command.Node(deviceNode);
		
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
                throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
	}
    public void LinkContactsWithUser(String sessionID, String userID, String contactNode)
			throws MSTRWebAPIException {
		final String METHODNAME = "LinkContactsWithUser";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                        sessionID,
                        userID,
                        contactNode
                    });
                }

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			// associate_contacts always carries user_id, with contactNode as its child content.
			// Nothing is read back on success.
			command.OpenTag("associate_contacts");
			command.SessionID(sessionID);
             command.Attribute("user_id", userID, false);
			
			command.CloseTag();
			
			command.Node(contactNode);
			command.CloseNode("associate_contacts");

			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#TriggerEvent(java.lang.String, java.lang.String)
	 */
	public void TriggerEvent(String sessionID, String triggerID)
			throws MSTRWebAPIException {
		final String METHODNAME = "TriggerEvent";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
                            sessionID,
                            triggerID
                        });
                }

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("trigger_event");
			command.SessionID(sessionID);
             // The trigger ID travels as id, written even when empty; success returns no payload.
             command.Attribute("id", triggerID, false);
			
			command.CloseNodeTag();
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
                    }
		}

	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#CheckNCSCS(java.lang.String)
	 */
	public boolean CheckNCSCS(String sessionID) throws MSTRWebAPIException {
		final String METHODNAME = "CheckNCSCS";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", 
                            new String[] { sessionID });
                }
		
		// Read by the finally block's log, and only set true when the result code is exactly 0.
		boolean available = false;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
		
			command.OpenTag("check_ncs_cs");
			command.SessionID(sessionID);
			
			command.CloseNodeTag();
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			// this result code is not treated as an error
			if (result < 0 && result != -2147072519) {
			    // For the remaining negative codes the exception is built and logged at SEVERE but
			    // not thrown; the method returns false instead.
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    return false;
			}
			
			// Example: code 0 returns true. The one excluded negative code and any positive code
			// both return false without an exception.
			available = (result == 0);
			return available;
		} catch (MSTRWebAPIException e) {
                    // Exceptions raised while building or executing the command are logged with
                    // throwing and rethrown unchanged. Only server result codes turn into a false
                    // return.
                    Log.logger.throwing(CLASSNAME, METHODNAME, e);
                    throw e;
		} catch (RuntimeException re) {
                    // RuntimeExceptions get the same throwing record before they propagate.
                    Log.logger.throwing(CLASSNAME, METHODNAME, re);
                    throw re;
		} finally {
                    // available is assigned before the return inside the try, so the logged value
                    // matches what is returned. On the early false return it is still false.
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", String.valueOf(available));
                    }
		}
	}

	public String GetProjectDSSettings(String sessionID, String projectDSID)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetProjectDSSettings";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", 
                            new Object[] { sessionID, projectDSID });
                }
		
		String theProjectDSSettingsXML = null;
		// Used for OpenTag only. The element is ended with CloseNodeTag, so no CloseNode by name
		// is needed.
		String commandName = "get_ds_settings";
		 
		try {
	          CDSSXMLCommand command = new CDSSXMLCommand();
	          command.OpenCommand();
	          command.OpenTag(commandName);
	
	          command.SessionID(sessionID);
	          // pgd carries projectDSID and is always written, with true as the third argument,
	          // even if the ID is null or empty.
	          command.Attribute("pgd", projectDSID, true);
	
	          command.CloseNodeTag();
	          command.CloseCommand();
	
	          CDSSMsg msg = CDSSMsg.getInstance();
	          command.Execute(sessionID, msg, 0);
	          int result = msg.getResultCode();
	          if (result < 0) {
	              // handleErrorResult always throws, so the payload is read in the else branch
	              // only on success.
	              handleErrorResult(msg, METHODNAME, true);	
	          }
		      else {
                msg.MsgBegin();
                theProjectDSSettingsXML = msg.UnPackString();
		      }
		} finally {
	          if (Log.logger.isLoggable(Level.FINE))
	              Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
	                      "RETURN", theProjectDSSettingsXML);
		}
		  return theProjectDSSettingsXML;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetSubscriptionCount(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
	 */
	public String GetSubscriptionCount(String sessionID, String objectID,
			String userID, String contactID, String addressID,
			String triggerID, String projectID, int filter)
			throws MSTRWebAPIException {
		final String METHODNAME = "GetSubscriptionCount";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
        			sessionID, objectID, userID, contactID, addressID, triggerID, projectID, String.valueOf(filter)
        		});
        }
        String theCount = null;
		try {
			// Count mode: a filter2 of 6 sets fg=1 and fg2=6, the indexes are fixed at 0, the
			// caller's filter becomes delivery_type, and no name filter is sent.
			theCount = GetSubscriptionsCommon(METHODNAME, sessionID, objectID, userID, contactID, addressID, triggerID, projectID, null, 0, 0, filter, 6);
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN", theCount);
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                        }
                    }
		}
		
		return theCount;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#AddRecipients(java.lang.String, java.lang.String)
	 */
	public String AddRecipients(String sessionID, String recipientNode)
			throws MSTRWebAPIException {
		final String METHODNAME = "AddRecipients";
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", new String[] {
        			sessionID,recipientNode
        		});
                }
        // Always null. Nothing is read from a successful reply, so the String return carries no
        // data.
        String noUse = null;       
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("add_recipients");
			command.SessionID(sessionID);
			
			command.CloseTag();

			// wrap the recipients in a subscription instance node
			command.OpenTag("subscription_instance");
			command.CloseTag();
			
			// recipientNode is inserted as given inside subscription_instance.
			command.Node(recipientNode);
			
			// The nesting is add_recipients, then subscription_instance, then recipientNode. The
			// inner element is closed first and the outer one second; the reverse order would pair
			// the tags wrongly.
			command.CloseNode("subscription_instance");
			command.CloseNode("add_recipients");
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
				// Throws through handleErrorResult. On success the reply is not read at all.
				handleErrorResult(msg,METHODNAME, true);	
			} 
						
		} finally {
            if (Log.logger.isLoggable(Level.FINE)) {
               Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN");
               if (Log.logger.isLoggable(Level.FINEST)) {
                  Log.logger.logp(Level.FINEST, CLASSNAME, METHODNAME, 
                                    "EXCEPTION", new RuntimeException());
                  
               }
            }
        }
		
		return noUse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#SaveProjectsAssociatedSchedules(java.lang.String, java.lang.String)
	 */
    public void SaveProjectsAssociatedSchedules(String sessionID, String scheduleNode)
			throws MSTRWebAPIException {
		// Logs under SaveAssociatedSchedules, the same label SaveObjectAssociatedSchedules uses,
		// and writes no ENTRY record.
		final String METHODNAME = "SaveAssociatedSchedules";
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("associate_project_schedules");
			command.SessionID(sessionID);
			
			command.CloseTag();

			// scheduleNode is inserted as the child content of associate_project_schedules without
			// an empty check.
			command.Node(scheduleNode);
			command.CloseNode("associate_project_schedules");
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
	        command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
                throw e;
			}
		} finally {
              if (Log.logger.isLoggable(Level.FINE)) {
                 Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
              }
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetProjectsAssociatedSchedules(java.lang.String)
	 */
	public String GetProjectsAssociatedSchedules(String sessionID) 
	                    throws MSTRWebAPIException { 
		// No ENTRY record is written, and RETURN is logged without the value.
		// GetObjectAssociatedSchedules uses the same label.
		final String METHODNAME = "GetProjsAssociatedSchedule";
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
			
			//set the get_schedule_list_of_project API command
			command.OpenTag("get_schedule_list_of_project");
			command.SessionID(sessionID);
			command.CloseTag();
			command.CloseNode("get_schedule_list_of_project");
			
			command.CloseCommand();
			
		    CDSSMsg msg = CDSSMsg.getInstance();
		    command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}		
			
			msg.MsgBegin();
			// The return sits inside the try, so the finally block still logs RETURN after the
			// string has been unpacked.
			return msg.UnPackString();
			
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN");
                    }
		}
		
	  }
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#SaveObjectAssociatedSchedules(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public void SaveObjectAssociatedSchedules(String sessionID, String scheduleNode,
			String objectID, int objectType, String pdsGuid, String OEMXML)
			throws MSTRWebAPIException {
		final String METHODNAME = "SaveAssociatedSchedules";
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("associate_schedules_with_report_or_document");
			command.SessionID(sessionID);
			// Exactly one of two attributes is sent: a non-empty pdsGuid goes out as mid,
			// otherwise update_property_canbescheduled_in_metadata=1 is sent in its place.
			// Example: a pdsGuid of "" gives that flag and no mid.
			if (StringUtils.isNotEmpty(pdsGuid))
	            command.Attribute("mid", pdsGuid, false);
			else
				command.Attribute("update_property_canbescheduled_in_metadata", 1);
			// did and dst are always written with the object's ID and type, unlike GetAllContacts,
			// where both are conditional.
			command.Attribute("did", objectID, false);
			command.Attribute("dst", objectType);
			// OEMXML is passed as the value of the non_schedulable attribute, and only when
			// non-empty.
			if (StringUtils.isNotEmpty(OEMXML))
				command.Attribute("non_schedulable", OEMXML, false);
			
			command.CloseTag();

			// scheduleNode becomes the child content without an empty check, unlike
			// SaveObjectAssociatedUsers.
			command.Node(scheduleNode);
			command.CloseNode("associate_schedules_with_report_or_document");
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
	        command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
              if (Log.logger.isLoggable(Level.FINE)) {
                 Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
              }
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#GetObjectAssociatedSchedules(java.lang.String, java.lang.String, int, java.lang.String)
	 */
	
	public String GetObjectAssociatedSchedules(String sessionID, String objectID,
			int objectType, String pdsGuid) throws MSTRWebAPIException {
		final String METHODNAME = "GetProjsAssociatedSchedule";
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
			
			//set the get_schedules_of_report_or_document API command
			command.OpenTag("get_schedules_of_report_or_document");
			command.SessionID(sessionID);
			// Uses the same did and dst pair as the save call, but here mid is simply omitted when
			// pdsGuid is empty, with no fallback flag.
			command.Attribute("did", objectID, false);
			command.Attribute("dst", objectType);
			if (StringUtils.isNotEmpty(pdsGuid))
	            command.Attribute("mid", pdsGuid, false);
			
			command.CloseTag();
			command.CloseNode("get_schedules_of_report_or_document");
			
			command.CloseCommand();
			
		    CDSSMsg msg = CDSSMsg.getInstance();
		    command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}		
			
			msg.MsgBegin();
			return msg.UnPackString();
			
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN");
                    }
		}
		
	  }
	
	 /*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#SaveObjectAssociatedUsers(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
    public void SaveObjectAssociatedUsers(String sessionID, String scheduleNode,
			String objectID, int objectType, String pdsGuid, String allowUsersToSubscribe)
			throws MSTRWebAPIException {
        // Writes no ENTRY record; only the RETURN line is logged, in the finally block.
        final String METHODNAME = "SaveObjectAssociatedUsers";
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
		
			command.OpenTag("associate_users_with_report_or_document");
			command.SessionID(sessionID);

			// mid is sent only for a non-empty pdsGuid, with no fallback attribute.
			if (StringUtils.isNotEmpty(pdsGuid)) {
	            command.Attribute("mid", pdsGuid, false);
			}
	        
			command.Attribute("did", objectID, false);
			command.Attribute("dst", objectType);
			// allow_users_to_subscribe is sent as the given string, and only when non-empty.
			if (StringUtils.isNotEmpty(allowUsersToSubscribe))
				command.Attribute("allow_users_to_subscribe", allowUsersToSubscribe, false);
			
			command.CloseTag();

			// An empty or null scheduleNode is allowed and leaves the element with no child
			// content, so the request can carry only its attributes.
			if (StringUtils.isNotEmpty(scheduleNode)) {
			   command.Node(scheduleNode);
			}
			
			command.CloseNode("associate_users_with_report_or_document");
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
	        command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}
		} finally {
              if (Log.logger.isLoggable(Level.FINE)) {
                 Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
              }
		}		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#getObjectAssociatedUsers(java.lang.String, java.lang.String, int, java.lang.String)
	 */
	public String getObjectAssociatedUsers(String sessionID, String objectID,
			int objectType, String pdsGuid) throws MSTRWebAPIException {
        final String METHODNAME = "getObjectAssociatedUsers";
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
			
			//set the get_associatedusers_of_report_or_document API command
			command.OpenTag("get_associatedusers_of_report_or_document");
			command.SessionID(sessionID);
			// did and dst are always sent, and mid only for a non-empty pdsGuid, the same as
			// GetObjectAssociatedSchedules.
			command.Attribute("did", objectID, false);
			command.Attribute("dst", objectType);
			
			if (StringUtils.isNotEmpty(pdsGuid)) {
		       command.Attribute("mid", pdsGuid, false);
			}
	        
			
			command.CloseTag();
			command.CloseNode("get_associatedusers_of_report_or_document");
			
			command.CloseCommand();
			
		    CDSSMsg msg = CDSSMsg.getInstance();
		    command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}		
			
			msg.MsgBegin();
			return msg.UnPackString();
			
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN");
                    }
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLSubscriptionServer#checkSubscriptionACL(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public String checkSubscriptionACL(String sessionID, String objectID,
			int objectType, String userID, String pdsGuid)
			throws MSTRWebAPIException {
        final String METHODNAME = "checkSubscriptionACL";
		
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
			
			//set the check_Subscription_ACL API command
			command.OpenTag("check_Subscription_ACL");
			command.SessionID(sessionID);
			// did and dst are always sent. The optional userID and pdsGuid go out as user_id and
			// pgd, whereas the association calls send pdsGuid under mid.
			command.Attribute("did", objectID, false);
			command.Attribute("dst", objectType);
			
			if (StringUtils.isNotEmpty(userID)) {
		       command.Attribute("user_id", userID, false);
			}
			
			if (StringUtils.isNotEmpty(pdsGuid)) {
		       command.Attribute("pgd", pdsGuid, false);
			}
	        
			
			command.CloseTag();
			command.CloseNode("check_Subscription_ACL");
			
			command.CloseCommand();
			
		    CDSSMsg msg = CDSSMsg.getInstance();
		    command.Execute(sessionID, msg, 0);
			int result = msg.getResultCode();
			if (result < 0) {
			    msg.MsgBegin();
			    String errorMsg = null;
			    try {
                    errorMsg = msg.UnPackString();
			    } catch (MSTRWebAPIException e) {
			        // If this is a transport error, take the error message from the error lib.
			        errorMsg = ErrorMsgLib.getAndFormatString(result);
			    }
                MSTRWebAPIException e = new MSTRWebAPIException(errorMsg, result);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, 
                        "EXCEPTION", e);
			    throw e;
			}		
			
			msg.MsgBegin();
			// The reply's first string is returned as it is; this method does not interpret it.
			return msg.UnPackString();
			
		} finally {
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, 
                                "RETURN");
                    }
		}
	}
	
}
