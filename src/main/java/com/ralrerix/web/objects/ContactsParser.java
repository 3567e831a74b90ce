package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class ContactsParser extends AbstractHandler {

    private WebObjectsFactory factory;

    /**
     * Contains all the contacts read by this parser.
     */
    private WebIServerSubscriptionContactsImpl contacts;

    private boolean isSearch = false;

    private static final String CLASSNAME = "com.ralrerix.web.objects.ContactsParser";

    /**
     * Contructs a contacts instance of type "this.contacts".
     *
     * @param type the type of the contacts instance
     *
     * @return the newly constructed contacts' implementation.
     */
    private WebIServerSubscriptionContactsImpl getContactsImpl(int type) {
        // Type 32 builds the dynamic recipient list implementation; every other type gets the
        // plain contacts list.
        if (32 == type) {
            return new WebIServerSubscriptionDynamicRecipientListsImpl(factory);
        } else {
            return new WebIServerSubscriptionContactsImpl(factory);
        }
    }

    /**
     * Constructs an instance of ContactsParser.
     */
    ContactsParser(WebObjectsFactory factory, int type) {
        this.factory = factory;
        this.contacts = getContactsImpl(type);
    }

    ContactsParser(WebObjectsFactory factory, int type, boolean isSearch) {
        this.factory = factory;
        this.contacts = getContactsImpl(type);
        this.isSearch = isSearch;
    }

    /**
     * Handles a "start element" SAX event
     *
     * @param namespaceURI Namespace uri
     * @param localName Name of the element
     * @param qName Not used
     * @param atts Pointer to the Attributes interface
     *
     * @throws SAXException general SAX exception
     */
    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException {
        // Search results and plain contact lists are parsed by different handlers. Both only start
        // at depth 1.
        if (isSearch && depth == 1) {
                contacts.handleSearchContacts(parser);
        } else {
            if (depth == 1) {
                contacts.handleContacts(parser);
            }
        }
    }

    /**
     * Nothing to do on element end.
     */
    protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {

    }

    /**
     * Given an input string in XML format, return the contacts for the input defined by parser.
     *
     * @return the contacts.
     */
    public WebSubscriptionContacts getContacts(String contactsXML) throws WebObjectsException {
        try {
            // Any parse failure is wrapped as a WebObjectsException. The contacts filled in before
            // the failure are not returned.
            WebUtils.parseXML(contactsXML, this);
        } catch (Exception e) {
            WebObjectsException exception = new WebObjectsException(e);

            Log.logger.logp(Level.SEVERE, CLASSNAME, "getContacts", "EXCEPTION", exception);

            throw exception;
        }

        return this.contacts;
    }

}
