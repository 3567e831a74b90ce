/*
 * Holds an ordered list of subscription contacts, filled either by SAX parsing or by add calls,
 * together with the total and current counts reported by the server. Each of the three handle
 * methods binds a different handler to a parser. ContactsHandler builds full contacts through
 * handleContact. SearchContactsHandler uses handleSearchContact, so nested addresses and
 * memberships are read as well. SimpleContactsHandler reads only the id and name, for member and
 * collection lists. add, remove and clear set a modified flag that only setModified resets.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Contact list that can be modified.
 */
class WebIServerSubscriptionContactsImpl implements WebSubscriptionContacts {
    private WebObjectsFactory factory;
    private SimpleList contactList;
    /**
     * Comes from the tl and cn attributes of a contacts element, not from contactList.size().
     */
    private int totalCount;
    private int currentCount;
    /**
     * Parsing adds straight to contactList, so loaded entries leave this false.
     */
    private boolean isModified = false;

    WebIServerSubscriptionContactsImpl (WebObjectsFactory factory) {
        this.factory = factory;
        this.contactList = new SimpleListImpl();
    }

    public int size() {
        return contactList.size();
    }
    
    public boolean isEmpty() {
        return contactList.isEmpty();
    }

    public WebSubscriptionContact get(int i) {
        return (WebSubscriptionContact) contactList.item(i);
    }

    void handleContacts(SAXSupport parser) {
        new ContactsHandler(parser);
    }

    void handleSearchContacts(SAXSupport parser) {
        new SearchContactsHandler(parser);
    }

    void handleColsMemsContacts(SAXSupport parser) {
        new SimpleContactsHandler(parser);
    }

    public int getTotalCount() {
        return totalCount;
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * Emits a contacts element with one contact child per entry, carrying only the attributes from
     * addContactAttributes and no addresses or members; every entry must be a
     * WebIServerSubscriptionContactImpl or the cast fails.
     */
    String buildXML() {
        WebXMLBuilder xML = new WebXMLBuilder();
        xML.addChild("contacts");

        WebIServerSubscriptionContactImpl aContact;
        for (int i = 0; i < contactList.size(); i++) {
            aContact = (WebIServerSubscriptionContactImpl) contactList.item(i);
            xML.addChild("contact");
            aContact.addContactAttributes(xML);
            xML.closeElement();
        }
        xML.closeElement();

        return xML.toString();
    }

    public boolean isReadOnly() {
        return contactList.isReadOnly();
    }

    /**
     * Relies on contactList being the SimpleListImpl created in the constructor.
     */
    void setReadOnly(boolean readOnly) {
        ((SimpleListImpl) contactList).setReadOnly(readOnly);
    }

    public void remove(int index) {
        contactList.remove(index);
        isModified = true;
    }

    public void add(WebSubscriptionContact item) {
        contactList.add(item);
        isModified = true;
    }

    public void clear() {
        contactList.clear();
        isModified = true;;
    }

    boolean isModified() {
        return isModified;
    }

    void setModified(boolean modified) {
        this.isModified = modified;
    }

    private class SimpleContactsHandler extends AbstractHandler {
        public SimpleContactsHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String uri, String locName, String name,
                AttributesXt atts) throws SAXException {

            if (locName.equals("contact")) {
                // The entry holds DEFAULT_CONTACT_ID until parseId reads the id attribute.
                WebIServerSubscriptionContactImpl c = new WebIServerSubscriptionContactImpl(factory);
                c.parseId(parser, locName, atts);
                c.parseName(parser, locName, atts);
                contactList.add(c);
            } 
        }

        protected void doEndElement(String uri, String locName, String name)
                throws SAXException {

        }
    }

    private class SearchContactsHandler extends AbstractHandler {
        public SearchContactsHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String uri, String locName, String name,
                AttributesXt atts) throws SAXException {

            // Full contacts also read their nested addresses, collections and members through the
            // ContactInfoHandler that handleSearchContact binds.
            if (locName.equals("contact")) {
                WebIServerSubscriptionContactImpl c = new WebIServerSubscriptionContactImpl(factory);
                c.handleSearchContact(parser, locName, atts);
                contactList.add(c);
            } else if (locName.equals("contacts")) {
                // Both handlers for full contacts take tl as the total count and cn as the current
                // count.
                setTotalCount(atts.getIntValue("tl"));
                setCurrentCount(atts.getIntValue("cn"));
            }
        }

        protected void doEndElement(String uri, String locName, String name)
                throws SAXException {

        }
    }

    private class ContactsHandler extends AbstractHandler {
        public ContactsHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String uri, String locName, String name,
                AttributesXt atts) throws SAXException {

            // Unlike the search handler, this reads only the contact element's own attributes.
            if (locName.equals("contact")) {
                WebIServerSubscriptionContactImpl c;
                c = new WebIServerSubscriptionContactImpl(factory);
                c.handleContact(parser, locName, atts);
                contactList.add(c);
            } else if (locName.equals("contacts")) {
                setTotalCount(atts.getIntValue("tl"));
                setCurrentCount(atts.getIntValue("cn"));
            }
        }

        protected void doEndElement(String uri, String locName, String name)
                throws SAXException {

        }
    }
}
