/*
 * Loads and saves the users associated with one object through the subscription server. setObject,
 * or the three setters, supply the object ID, type and message ID. populate fetches XML for those
 * keys, and the inner handler fills the list, the count, the subscribe flag and the newly-created
 * flag. saveObjectAssociatedUsers turns the list into request XML and sends it with the same keys
 * and the flag as "1" or "0". Both calls use the session ID of the factory's server session.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

class  WebSubscriptionAssociatedUsersImpl extends ArrayList<WebSubscriptionAssociatedUser> implements WebSubscriptionAssociatedUsers {

	private WebObjectsFactory factory; 
	private String _objId = null; 
	private int _objType = 0;
	private String _msgId = null; 
	private boolean _allowUsersToSubscribe = false;
	private ResultSetBean _targetBean = null;
	private int count = 0;
	private boolean _newlyCreated = false;
	
	public WebSubscriptionAssociatedUsersImpl(WebObjectsFactory fact) {
		factory = fact;
	}
	
	public void saveObjectAssociatedUsers() throws WebObjectsException{ 
		if (this != null) {
			// The XML is empty unless users may subscribe, but the server call is still made, so a
			// "0" flag reaches the server with no user entries.
			String strXML = buildRequestXML();
			try{
				WebUtils.getSubscriptionServer().SaveObjectAssociatedUsers(factory.getIServerSession().getSessionID(), strXML, _objId, _objType, _msgId, _allowUsersToSubscribe?"1":"0");
			}
			catch(MSTRWebAPIException e){
				throw new WebObjectsException(e);
			}
        }
	}
	
	private String buildRequestXML() {
		WebXMLBuilder	xmlRequestBuilder = null;
		String xml_string = "";

		// With the flag off, no user entries are written and the empty string is returned.
		if (true == _allowUsersToSubscribe) {
			xmlRequestBuilder	= new WebXMLBuilder();
			xmlRequestBuilder.addChild("dsusers");
			// cn is count, not the list size. The loop reads the first count users, so count must
			// not exceed size() or get throws IndexOutOfBoundsException. Example: count 2 with
			// three users in the list writes two dsuser_info elements.
			xmlRequestBuilder.addAttribute("cn", count);
			for(int i=0;i<count;i++) {
				xmlRequestBuilder.addChild("dsuser_info");
				xmlRequestBuilder.addAttribute("did", this.get(i).getUserId());
				// allow carries each user's ACL value, as parsed or as set later by setACL.
				xmlRequestBuilder.addAttribute("allow", this.get(i).getACL());
				xmlRequestBuilder.closeElement();
			}
			// closeAll ends the open dsusers element before the buffer is read.
			xmlRequestBuilder.closeAll();
			xml_string = xmlRequestBuilder.getBuffer().toString();
		}
		
		return xml_string;
	}
	
    public void setObject(ResultSetBean targetObject) {
    	try {
    		// If a getter throws, the bean stays stored and IDs set before the failure remain,
    		// while later ones keep their old values; the failure is only logged.
    		_targetBean = targetObject;
			this.setObjectId(_targetBean.getObjectID());
	        this.setObjectType(_targetBean.getObjectType());
	        this.setMessageId(_targetBean.getMessageID());
		} catch (WebBeanException e) {
            Log.logger.logp(Level.WARNING, "WebSubscriptionAssociatedUsersImpl",
                    "setObject", "EXCEPTION", "Set object id, type and message id failed");
		}
	}
    
    public void populate() throws WebObjectsException {
        String str_xml;
		WebIServerSession session = factory.getIServerSession();

		try {
			// _objId, _objType and _msgId must be set first, by setObject or the setters.
			str_xml = WebUtils.getSubscriptionServer().getObjectAssociatedUsers(session.getSessionID(), _objId, _objType, _msgId);

	        // A null or empty reply leaves the list and every field unchanged.
	        if (str_xml != null && str_xml.length() > 0) {
	            // The handler appends to the list without clearing it, so each populate call adds
	            // the returned users again.
	            WebUtils.parseXML(str_xml, new AssociatedUsersHandler());
	        }
		} catch (SAXException e) {
			// SAX, API and object errors are each rethrown wrapped in a new WebObjectsException.
			throw new WebObjectsException( e );
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException( e );			
		} catch (WebObjectsException e) {
			throw new WebObjectsException( e );
		}
	}
	
	public void setObjectId(String objId) {
    	_objId = objId; 
	}
	
	public void setObjectType(int objType) {
		_objType = objType;
	}
	
	public void setMessageId(String msgId) {
		_msgId = msgId;
	}

	public boolean isObjectNewlyCreate() {
		return _newlyCreated;
	}
	
	public int getDSUsersCount() {
		return count;
	}
	
	public boolean isAllowUsersSubscribe() {
		return _allowUsersToSubscribe;
	}
	
	public void setDSUsersCount(int v) {
		count = v;
	}
	
	public void setAllowUsersToSubscribe(boolean v) {
		_allowUsersToSubscribe = v;
	}
	
	/**
	 * SAX handler run by populate; it writes straight into the enclosing list and its fields.
	 */
	class AssociatedUsersHandler extends AbstractHandler {

	    AssociatedUsersHandler (SAXSupport a_support)
	    {
	        super (a_support);
	    }

	    AssociatedUsersHandler () {}

	    protected void doStartElement (String namespaceURI, String localName,
	                                   String qName, AttributesXt a)
	        throws SAXException, WebObjectsException {
	        if ("dsusers".equals (localName)) {
	        	// Only the value 1 turns the flag on; any other value leaves it false.
	        	_allowUsersToSubscribe = a.getIntValue("allow_users_to_subscribe") == 1?true:false;
	        	count = a.getIntValue("cn");
	        	// Any nonzero value here means newly created, unlike the subscribe flag, which
	        	// needs exactly 1.
	        	_newlyCreated = a.getIntValue("newly_created") ==0?false:true;
	        } else if ("dsuser_info".equals (localName)) {
	        	// Each dsuser_info element becomes one user from its did and n attributes, with
	        	// allow as the ACL and stp as the sub-type.
	        	WebSubscriptionAssociatedUser user = new WebSubscriptionAssociatedUserImpl(a.getValue("did"), a.getValue("n"));
	        	user.setACL(a.getIntValue("allow"));
	        	user.setUserSubType(a.getIntValue("stp"));
	        	add(user);
        	}
    	}

    	/**
    	 * Closing tags need no action, since all data comes from start-tag attributes.
    	 */
    	protected void doEndElement (String namespaceURI, String localName,
        	                         String qName)
        	throws SAXException {
	    }
	}
}
