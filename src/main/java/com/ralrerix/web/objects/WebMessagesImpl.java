/*
 * Holds one block of inbox messages and keeps it in step with the inbox service. loadFromXML runs
 * MessagesHandler over the XML: an ic or cld element sets the paging, time zone and sort fields
 * and empties the list, and each im element builds a message object that is inserted at its
 * display ID. appendState writes the same attributes and messages back out, so its output can be
 * parsed again. Sorting, status changes and removal act on every message held. Counts of saved
 * messages per request type are cached until removeFromInbox or
 * setRequestCountCacheValidity(false) clears the flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebMessagesImpl implements WebMessages {
    /**
     * Ordered display units holding the messages; MessageUnits.beforeUpdate rejects any non-null
     * unit that is not a WebMessage.
     */
    private MessageUnits messages;
    private int blockSize;
    private int startMessageIndex;
    /**
     * Set to -1 by reset and when the mmcn attribute is absent, unlike the other counts, which
     * default to 0.
     */
    private int maxMessageCount;
    private int messageCount;
    private String timeZone;
    private WebObjectsFactory factory;
    private int sortField;
    private boolean sortAsc;
    /**
     * Maps a request type to the number of held messages saved in the inbox with that type; filled
     * by populateRequestCountCache.
     */
    private HashMap requestTypesCount;
    /**
     * When false, the next getSavedCount call rebuilds requestTypesCount before reading it.
     */
    private boolean isRequestCountCacheValid;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebMessagesImpl";

    /**
     * Sets every field to the defaults that collectInboxContentAttributes also uses for missing
     * attributes, with an empty message list and an empty, invalid cache.
     */
    private void reset() {
        this.messages = new MessageUnits();
        this.blockSize = 0;
        this.startMessageIndex = 0;
        this.maxMessageCount = -1;
        this.messageCount = 0;
        this.timeZone = "";
        this.sortField = 0;
        this.sortAsc = false;
        this.isRequestCountCacheValid = false;
        this.requestTypesCount = new HashMap();
    }

    WebMessagesImpl(WebObjectsFactory factory) throws WebObjectsException {
        this.factory = factory;
        this.reset();
    }

    /**
     * Parses theXML with a fresh MessagesHandler, which fills this object in place.
     */
    void loadFromXML(String theXML) throws WebObjectsException {
        try {
            WebUtils.parseXML(theXML, new WebMessagesImpl.MessagesHandler());
        } catch (Exception exc) {
            WebObjectsException newExc = new WebObjectsException(exc.getMessage());
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebMessagesImpl", "loadFromXML", "EXCEPTION", newExc);
            throw newExc;
        }
    }

    /**
     * Records the column and pushes it to every held message, so each one carries the same sort
     * column as the collection.
     */
    void setSortBy(int theColumnNumber) {
        this.sortField = theColumnNumber;

        for(int messageNum = 0; messageNum < this.messages.size(); ++messageNum) {
            ((WebMessageImpl)this.messages.get(messageNum)).setSortField(theColumnNumber);
        }

    }

    void setSortAsc(boolean sortAscending) {
        // Messages are updated only when the direction actually changes.
        if (this.sortAsc != sortAscending) {
            this.sortAsc = sortAscending;

            for(int messageNum = 0; messageNum < this.messages.size(); ++messageNum) {
                ((WebMessageImpl)this.messages.get(messageNum)).setSortAsc(this.sortAsc);
            }
        }

    }

    /**
     * Entry and exit are logged in finally, so an index outside 0..size()-1 still logs an exit
     * with a null result before the exception propagates.
     */
    public WebMessage get(int ind) throws IndexOutOfBoundsException {
        WebMessage messageToReturn = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.objects.WebMessagesImpl", "get", new Object[]{String.valueOf(ind)});
            }

            messageToReturn = (WebMessage)this.messages.get(ind);
            return messageToReturn;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.objects.WebMessagesImpl", "get", messageToReturn);
            }

        }

    }

    public int size() {
        int nSize = this.messages.size();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "size", "Property value", String.valueOf(nSize));
        }

        return nSize;
    }

    public boolean isEmpty() {
        boolean isEmpty = this.messages.isEmpty();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "isEmpty", "Property value", String.valueOf(isEmpty));
        }

        return isEmpty;
    }

    public Enumeration elements() {
        return this.messages.elements();
    }

    /**
     * Asks the inbox source to remove every held message in one call, using its message filter as
     * the list of IDs.
     */
    public void removeFromInbox() throws WebObjectsException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.objects.WebMessagesImpl", "removeFromInbox");
            }

            // The saved counts may no longer hold whatever the outcome, so the cache is dropped
            // even when there is nothing to remove.
            this.isRequestCountCacheValid = false;
            if (this.messages != null && this.messages.size() > 0) {
                WebInboxSource inboxSource = this.factory.getInboxSource();
                SimpleList inboxMessagesFilter = ((WebInboxSourceImpl)inboxSource).getMessageFilter();
                // The filter belongs to the inbox source, so it is emptied first to keep IDs from
                // earlier calls out of this request.
                inboxMessagesFilter.clear();

                int i;
                WebMessage message;
                // Each message is marked not saved before the call; the catch block changes that
                // to maybe-saved if removal fails.
                for(i = 0; i < this.messages.size(); ++i) {
                    message = (WebMessage)this.messages.get(i);
                    inboxMessagesFilter.add(message.getID());
                    ((WebMessageImpl)message).setNotSaved();
                }

                try {
                    ((WebInboxSourceImpl)inboxSource).removeInboxMessages();
                } catch (WebObjectsException exc) {
                    // the removal failed, so the messages may still be in the inbox
                    for(i = 0; i < this.messages.size(); ++i) {
                        message = (WebMessage)this.messages.get(i);
                        ((WebMessageImpl)message).setMaybeSaved();
                    }

                    // The exception is logged and rethrown unchanged once the messages are marked.
                    Log.logger.throwing("com.ralrerix.web.objects.WebMessagesImpl", "removeFromInbox", exc);
                    throw exc;
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.objects.WebMessagesImpl", "removeFromInbox");
            }

        }

    }

    public int getBlockSize() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getBlockSize", "Property value", String.valueOf(this.blockSize));
        }

        return this.blockSize;
    }

    public int getStartMessageIndex() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getStartMessageIndex", "Property value", String.valueOf(this.startMessageIndex));
        }

        return this.startMessageIndex;
    }

    public int getMaxMessageCount() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getMaxMessageCount", "Property value", String.valueOf(this.maxMessageCount));
        }

        return this.maxMessageCount;
    }

    public int getMessageCount() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getMessageCount", "Property value", String.valueOf(this.messageCount));
        }

        return this.messageCount;
    }

    public String getTimeZone() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getTimeZone", "Property value", this.timeZone);
        }

        return this.timeZone;
    }

    /**
     * Sends one status for all held messages: the inbox source's status list is cleared, gets one
     * entry per message ID, and is applied by a single setStatus call; with no messages nothing is
     * sent.
     */
    public void setStatus(int status) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "setStatus", "ENTRY", String.valueOf(status));
        }

        try {
            if (this.messages != null && this.messages.size() > 0) {
                WebInboxSource inboxSource = this.factory.getInboxSource();
                WebMessageStatusList statusList = inboxSource.getMessageStatusList();
                statusList.clear();

                for(int i = 0; i < this.messages.size(); ++i) {
                    statusList.add(((WebMessage)this.messages.get(i)).getID(), status);
                }

                inboxSource.setStatus();
            }
        } catch (WebObjectsException exc) {
            Log.logger.throwing("com.ralrerix.web.objects.WebMessagesImpl", "setStatus", exc);
            throw exc;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "setStatus", "RETURN");
            }

        }

    }

    public int getSortBy() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getSortBy", "Property value", String.valueOf(this.sortField));
        }

        return this.sortField;
    }

    public void sort(int field) {
        this.sort(field, true);
    }

    /**
     * Re-sorts only when the column or the direction differs from the current one; sort(field) is
     * the ascending form.
     */
    public void sort(int field, boolean ascending) {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.objects.WebMessagesImpl", "sort", new Object[]{String.valueOf(field), String.valueOf(ascending)});
            }

            if (this.sortField != field || this.sortAsc != ascending) {
                // The column is pushed to the messages before sorting, so the comparator sees each
                // message already holding the new column.
                this.setSortBy(field);
                this.messages.sort(new WebMessageComparator(ascending));
                // The comparator already applies the direction, so this only records it and passes
                // it on to the messages afterwards.
                this.setSortAsc(ascending);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.objects.WebMessagesImpl", "sort");
            }

        }

    }

    public boolean isSortAsc() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "isSortAsc", "Property value", String.valueOf(this.sortAsc));
        }

        return this.sortAsc;
    }

    /**
     * Passes -1 as the index, whereas the parser passes each message's display ID.
     */
    void addMessage(WebMessage theMessage) {
        this.messages.addInternal(theMessage, -1);
    }

    void setBlockSize(int theBlockSize) {
        this.blockSize = theBlockSize;
    }

    void setMaxMessageCount(int theNumber) {
        this.maxMessageCount = theNumber;
    }

    void setMessageCount(int theNumber) {
        this.messageCount = theNumber;
    }

    void setStartMessageIndex(int theStartIndex) {
        this.startMessageIndex = theStartIndex;
    }

    void setTimeZone(String theTimeZone) {
        this.timeZone = theTimeZone;
    }

    /**
     * Counts messages saved in the inbox across all request types by summing the cached per-type
     * counts; for example a cache of {3=2, 8=1} gives 3.
     */
    public int getSavedCount() throws WebObjectsException {
        int count = 0;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount");
            }

            if (!this.isRequestCountCacheValid) {
                this.populateRequestCountCache();
            }

            count = 0;

            for(Iterator itr = this.requestTypesCount.values().iterator(); itr.hasNext(); ) {
                count += (Integer)itr.next();
            }

            return count;
        } catch (WebObjectsException exc) {
            Log.logger.throwing("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount", exc);
            throw exc;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount", String.valueOf(count));
            }

        }
    }

    /**
     * Returns the cached count for one request type, or 0 when no saved message has it; with {3=2,
     * 8=1}, type 8 gives 1 and type 5 gives 0.
     */
    public int getSavedCount(int msgType) throws WebObjectsException {
        int count = 0;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount", new Object[]{String.valueOf(msgType)});
            }

            if (!this.isRequestCountCacheValid) {
                this.populateRequestCountCache();
            }

            Iterator itr = this.requestTypesCount.keySet().iterator();

            // The key scan returns with count still 0 when msgType is not a key; the loop ends on
            // a matching key, whose count is then looked up.
            do {
                if (!itr.hasNext()) {
                    return count;
                }
            } while((Integer)itr.next() != msgType);

            count = (Integer)this.requestTypesCount.get(msgType);
        } catch (WebObjectsException exc) {
            Log.logger.throwing("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount", exc);
            throw exc;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.objects.WebMessagesImpl", "getSavedCount", String.valueOf(count));
            }

        }

        return count;
    }

    /**
     * Counts, per request type, the held messages whose isSavedInInbox is true, ignoring the rest;
     * saved messages of types 3, 3 and 8 give {3=2, 8=1}.
     */
    private void populateRequestCountCache() throws WebObjectsException {
        this.requestTypesCount.clear();
        Enumeration elements = this.messages.elements();

        while(elements.hasMoreElements()) {
            WebMessage message = (WebMessage)elements.nextElement();
            if (message.isSavedInInbox()) {
                Integer type = message.getRequestType();
                if (this.requestTypesCount.containsKey(type)) {
                    int count = (Integer)this.requestTypesCount.get(type);
                    this.requestTypesCount.put(type, count + 1);
                } else {
                    this.requestTypesCount.put(type, 1);
                }
            }
        }

        // Marked valid so later getSavedCount calls reuse the map until the flag is cleared again.
        this.isRequestCountCacheValid = true;
    }

    void setRequestCountCacheValidity(boolean validity) {
        this.isRequestCountCacheValid = validity;
    }

    public WebDisplayUnits getChildUnits() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMessagesImpl", "getChildUnits", "Property value", this.messages);
        }

        return this.messages;
    }

    /**
     * Returns 0 when there are no child units.
     */
    int getSelectedCount() {
        return this.getChildUnits() != null ? this.getChildUnits().getSelectedCount() : 0;
    }

    /**
     * Writes one display element per held entry: the message opens its node, disp_id is added from
     * the entry key between opening the node and writing its body, the body follows, and the
     * element is closed.
     */
    void generateMessagesDisplayXml(WebXMLBuilder xb) throws WebObjectsException {
        if (this.size() > 0) {
            Enumeration enum2 = this.messages.entries();

            while(enum2.hasMoreElements()) {
                WebDisplayUnitEntry message = (WebDisplayUnitEntry)enum2.nextElement();
                WebMessageImpl messageObj = (WebMessageImpl)message.getValue();
                messageObj.generateDisplayXMLNode(xb);
                xb.addAttribute("disp_id", message.getKey());
                messageObj.generateDisplayXMLBody(xb);
                xb.closeElement();
            }
        }

    }

    /**
     * DOM form of the builder version: each message builds a fragment under node, and disp_id is
     * set on it as the entry key in text form.
     */
    void generateMessagesDisplayXml(Node node) {
        if (this.size() > 0) {
            Enumeration enum2 = this.messages.entries();

            while(enum2.hasMoreElements()) {
                WebDisplayUnitEntry message = (WebDisplayUnitEntry)enum2.nextElement();
                WebMessageImpl messageObj = (WebMessageImpl)message.getValue();
                messageObj.generateDisplayXMLFragment(node).setAttribute("disp_id", String.valueOf(message.getKey()));
            }
        }

    }

    /**
     * Reads the inbox content attributes into the fields; missing attributes fall back to the same
     * defaults as reset.
     */
    void collectInboxContentAttributes(String tagName, Attributes attrs) throws SAXSupportException {
        this.setBlockSize(SAXSupport.getIntAttribute(tagName, attrs, "bs", 0));
        this.setStartMessageIndex(SAXSupport.getIntAttribute(tagName, attrs, "smg", 0));
        this.setMaxMessageCount(SAXSupport.getIntAttribute(tagName, attrs, "mmcn", -1));
        this.setMessageCount(SAXSupport.getIntAttribute(tagName, attrs, "mcn", 0));
        this.setTimeZone(SAXSupport.getStrAttribute(attrs, "tzn", ""));
        // Direction is set before the column, and setSortAsc passes it to the messages held at
        // that moment only if the direction changes.
        this.setSortAsc(SAXSupport.getBoolAttribute(attrs, "sa", false));
        this.setSortBy(SAXSupport.getIntAttribute(tagName, attrs, "sf", 0));
    }

    /**
     * Serialises the collection as an ic element, or cld when lite is true, with the attribute
     * names collectInboxContentAttributes reads, then each message's own state inside it.
     */
    void appendState(XMLBuilder target, boolean lite) {
        if (lite) {
            target.addChildMixed("cld");
        } else {
            target.addChildMixed("ic");
        }

        target.addAttribute("bs", this.blockSize);
        target.addAttribute("mmcn", this.maxMessageCount);
        target.addAttribute("mcn", this.messageCount);
        target.addAttribute("smg", this.startMessageIndex);
        target.addAttribute("tzn", this.timeZone);
        // Direction is written as 1 or 0.
        target.addAttribute("sa", this.sortAsc ? "1" : "0");
        target.addAttribute("sf", this.sortField);

        for(int i = 0; i < this.messages.size(); ++i) {
            ((WebMessageImpl)this.messages.get(i)).appendState(target);
        }

        if (lite) {
            target.closeElements("cld", true);
        } else {
            target.closeElements("ic", true);
        }

    }

    /**
     * Copies only the paging counts and the time zone; messages and sort settings stay as they
     * are.
     */
    void copyAttributes(WebMessages msgs) {
        this.blockSize = msgs.getBlockSize();
        this.startMessageIndex = msgs.getStartMessageIndex();
        this.maxMessageCount = msgs.getMaxMessageCount();
        this.messageCount = msgs.getMessageCount();
        this.timeZone = msgs.getTimeZone();
    }

    /**
     * Linear scan returning the first message whose ID equals the given one, or null if none
     * matches.
     */
    WebMessageImpl getMessageUsingID(String ID) {
        Enumeration enum2 = this.messages.elements();
        WebMessageImpl message = null;

        do {
            if (!enum2.hasMoreElements()) {
                return null;
            }

            message = (WebMessageImpl)enum2.nextElement();
        } while(!ID.equals(message.getID()));

        return message;
    }

    /**
     * Same scan by object ID; a null objectID returns null without scanning.
     */
    WebMessageImpl getMessageUsingObjectID(String objectID) {
        if (objectID != null) {
            Enumeration enum2 = this.messages.elements();
            WebMessageImpl message = null;

            do {
                if (!enum2.hasMoreElements()) {
                    return null;
                }

                message = (WebMessageImpl)enum2.nextElement();
            } while(!objectID.equals(message.getObjectID()));

            return message;
        } else {
            return null;
        }
    }

    /**
     * Display-unit list for messages, using the enclosing collection's factory.
     */
    private class MessageUnits extends AbstractDisplayUnits {
        private MessageUnits() {
        }

        WebObjectsFactory getFactory() {
            return WebMessagesImpl.this.factory;
        }

        /**
         * Throws IllegalArgumentException for any non-null unit that is not a WebMessage; null
         * passes through.
         */
        void beforeUpdate(WebDisplayUnit unit) throws UnsupportedOperationException {
            if (unit != null && !(unit instanceof WebMessage)) {
                throw new IllegalArgumentException("Wrong object type " + unit.getClass());
            }
        }

        public int getBlockBegin() {
            return 1;
        }

        public int getBlockCount() {
            return -1;
        }
    }

    /**
     * SAX handler that fills the enclosing collection; message holds the one started by the latest
     * im element until its end tag inserts it.
     */
    private class MessagesHandler extends AbstractHandler {
        WebMessageImpl message;

        MessagesHandler() {
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException {
            // A new ic or cld element empties the list after its attributes are read, so messages
            // from an earlier load are dropped.
            if (localName.equals("ic") || localName.equals("cld")) {
                WebMessagesImpl.this.collectInboxContentAttributes(localName, attributes);
                WebMessagesImpl.this.messages.clear();
            }

            if (localName.equals("im")) {
                int reportType = attributes.getIntValue("rtp");
                // The rtp attribute chooses the message class: 3 makes a document message, 8 and
                // 10 make an RW message that keeps the type, and any other value makes a report
                // message.
                switch(reportType) {
                case 3:
                    this.message = new WebDocumentMessageImpl(WebMessagesImpl.this.factory);
                    break;
                case 8:
                case 10:
                    this.message = new RWMessageImpl(WebMessagesImpl.this.factory, reportType);
                    break;
                default:
                    this.message = new WebReportMessageImpl(WebMessagesImpl.this.factory);
                }

                // The new message is handed the parser and the im element's attributes through
                // handle.
                this.message.handle(this.parser, namespaceURI, localName, qName, attributes);
            }

        }

        protected void doEndElement(String theNamespaceURI, String theLocalName, String theQName) throws SAXException {
            if (theLocalName.equals("im")) {
                // The owner is set before insertion, and the message goes in at its display ID
                // rather than at the end.
                this.message.setOwnerCollection(WebMessagesImpl.this);
                int messageIndex = this.message.getDisplayID();
                WebMessagesImpl.this.messages.addInternal(this.message, messageIndex);
            }

        }
    }

    /**
     * Orders display entries by the messages they wrap.
     */
    private static class WebMessageComparator implements Comparator {
        private boolean ascending;

        private WebMessageComparator(boolean ascending) {
            this.ascending = ascending;
        }

        public int compare(Object obj1, Object obj2) {
            WebMessageImpl webMsg1 = (WebMessageImpl)((WebDisplayUnitEntry)obj1).getValue();
            WebMessageImpl webMsg2 = (WebMessageImpl)((WebDisplayUnitEntry)obj2).getValue();
            // Descending order swaps the operands instead of negating the result.
            return this.ascending ? webMsg1.compareTo(webMsg2) : webMsg2.compareTo(webMsg1);
        }
    }
}
