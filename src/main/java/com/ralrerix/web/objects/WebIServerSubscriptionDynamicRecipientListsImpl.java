/*
 * Parses a contacts listing into a list of dynamic recipient list contacts. handleContacts pushes
 * a handler that reads the total count from the contacts element. For each contact element it
 * builds a new contact that shares the handler's rfd map, lets that contact push its own handler
 * for its children, and adds it to this list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * List of dynamic recipient list contacts.
 */

public class WebIServerSubscriptionDynamicRecipientListsImpl extends
		WebIServerSubscriptionContactsImpl implements WebSubscriptionContacts {

    private WebObjectsFactory factory;
    
    WebIServerSubscriptionDynamicRecipientListsImpl(WebObjectsFactory factory) {
    	super(factory);
    	this.factory=factory;
    }

    void handleContacts(SAXSupport parser) {
    	parser.pushContentHandler(new DynamicRecipientListsHandler(factory));
    }
    
	private class DynamicRecipientListsHandler extends OIStructureHandler {
		DynamicRecipientListsHandler(WebObjectsFactory factory) {
			super(factory);
		}

	    protected void doStartElement(String namespaceURI,
	            String localName,
	            String qName,
	            AttributesXt atts) throws SAXException {
	        if (localName.equals("contact")) {
	        	WebIServerSubscriptionDynamicRecipientListImpl impl = new WebIServerSubscriptionDynamicRecipientListImpl(
	                    factory);
	        	// The map is set before parsing starts so the contact's handler can resolve
	        	// project and content rfds against it.
	        	impl.setRfdMap(rfdMap);
	        	impl.handleContactAttributes(parser, localName, atts);
	        	impl.handleDynamicRecipientList(parser, localName, atts);
	        	add(impl);
	        }
	        else if(localName.equals("contacts")){
	        	setTotalCount(atts.getIntValue("cn"));
	        }
	        super.doStartElement(namespaceURI, localName, qName, atts);
	    }
	}

}
