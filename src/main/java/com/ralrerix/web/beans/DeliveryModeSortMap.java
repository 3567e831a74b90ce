package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Maps a delivery mode to a sort map
 * 
 */
class DeliveryModeSortMap extends AbstractPersistable {
    
    /**
     * Keys are delivery modes; at most one entry per mode, so a later put or restore for the same
     * mode replaces the earlier entry.
     */
    private Map<Integer, DMSortEntry> map = new HashMap<Integer, DMSortEntry>(); // maps SubscriptionDeliveryMode to DMSortEntry

    /**
     * Starts a new collection.
     */
    public DeliveryModeSortMap() {
        
    }

    /**
     * Adds or overrides a value in the collection.
     * 
     * @param dm
     *            the delivery mode.
     * @param sortField
     *            the sort field.
     * @param ascending
     *            <code>true</code>/<code>false</code> for ascending/descending
     *            sort order.
     */
    public void put(final int dm, final int sortField, boolean ascending) {
        // The key is repeated inside the entry so that saving only the values still keeps the
        // mode, and restore can rebuild the key from it.
        map.put(dm, new DMSortEntry(dm, sortField, ascending));
    }
    
    /**
     * Checks whether there is a sort entry for a delivery mode.
     * 
     * @param dm
     *            the delivery mode.
     * @return <code>true/<code> if a sort map entry exists.
     */
    public boolean contains(final int dm) {
        return map.containsKey(dm);
    }
    
    /**
     * Returns the sort field for a delivery mode.
     * 
     * @param dm
     *            the delivery mode.
     * @return the value of a sort field.
     */
    public int getSortField(final int dm) {
        DeliveryModeSortMap.DMSortEntry e = map.get(dm);
        // -1 means no entry for this mode; callers must not read it as a valid sort field.
        return (e != null ? e.sortField : -1);
    }
    
    /**
     * Checks whether the sort order is ascending.
     * 
     * @param dm
     *            the delivery mode.
     * @return <code>true</code>/<code>false</code> the entry sort order
     *         defined by dm is <code>ascending</code>/<code>descending</code>
     */
    public boolean isSortAscending(final int dm) {
        DeliveryModeSortMap.DMSortEntry e = map.get(dm);
        // With no entry the order defaults to ascending, so this alone cannot tell an ascending
        // entry from a missing one; use contains for that.
        return (e != null ? e.ascending : true);
    }
    
    /**
     * Process the flat state for this collection.
     * 
     * @param serializer
     *            the flat state serializer.
     * @param version
     *            the state level.
     * @param tok
     *            the flat state tokenizer (<code>null</code> to save state).
     */
    protected void doFlatState(final FlatStateSerializer serializer,
            final int version, FlatStateTokenizer tok) {
        // A non-null tokenizer means restore; a null one means save.
        if (tok != null) { // restore the sort map
            if (tok.hasMoreTokens()) {
                // The entries sit in one nested token group, which matches the single addObjects
                // call used when saving.
                tok = tok.nextTokenizer();
                
                // The map is cleared only when the nested group has at least one entry, so
                // restoring an empty group keeps the current entries.
                if (tok.hasMoreTokens()) {
                    map.clear();
                } 
                while (tok.hasMoreTokens()) {
                    // Each token holds one entry's own flat state: mode, sort field and ascending
                    // flag.
                    DMSortEntry e = new DMSortEntry(tok.nextStr());
                    map.put(e.deliveryMode, e);
                }
            }
        } else { // save the sort map
            serializer.addObjects(map.values());
        }
    }
    
    /**
     * The version argument is not passed on; the map is always written with version 0.
     */
    protected void saveXMLState(final StringBuffer buf, final int version) {
        final XMLStateSerializer serializer = new XMLStateSerializer();
        
        saveXMLState(serializer, 0);
        
        buf.append(serializer.toString());
    }
    
    /**
     * State information tag.
     */
    public static final String DMSMAP_TAG              = "dmsm";
    
    /**
     * State information attribute. Count of sort map entries.
     */
    public static final String DMSMAP_ATT_COUNT        = "cn";
    
    /**
     * Writes a count attribute and then one child element per entry; the count is not read back by
     * the handler in this class.
     */
    void saveXMLState(final XMLStateSerializer serializer, final int version) {
        serializer.addChild(DMSMAP_TAG)
                .addAttribute(DMSMAP_ATT_COUNT, map.size());
        
        for (DeliveryModeSortMap.DMSortEntry e: map.values()) {
            e.saveXMLState(serializer, version);
        }
        serializer.closeElements(DMSMAP_TAG, true);
    }
    
    public void handleTag(final SAXSupport helper, final String namespaceURI,
            final String localName, final String rawName, 
            final AttributesXt xAttr) {
        // Restoring from XML starts from an empty map, so entries that are missing from the XML
        // are dropped.
        map.clear();
        new DMSMapHandler(helper);
    }
    
    protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
        return new DMSMapHandler();
    }

    /**
     * Deliver mode sort map handler
     */
    private class DMSMapHandler extends AbstractHandler {
        
        public DMSMapHandler() {
        }

        public DMSMapHandler(SAXSupport helper) {
            super(helper);
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName)  throws Exception {
            // empty
        }

        @Override
        protected void doStartElement(String uri, String localName, String qName,
                Attributes attrs) throws Exception {
            // The map is cleared again at the map element so that a handler restoring from state
            // also starts empty.
            if (DeliveryModeSortMap.DMSMAP_TAG.equals(localName)) {
                map.clear();
            }
            if (DeliveryModeSortMap.DMSortEntry.DMSENTRY_TAG.equals(localName)) {
                // The entry is built from the start element's attributes alone; its end element
                // carries nothing.
                DeliveryModeSortMap.DMSortEntry e = new DeliveryModeSortMap.DMSortEntry(localName, attrs);
                map.put(e.deliveryMode, e);
            }
        }
    }
    
    /**
     * An entry in the delivery mode sort map.
     *
     */
    private static class DMSortEntry extends AbstractPersistable {
        
        int deliveryMode;
        int sortField;
        boolean ascending;
        
        public static final String FIELD_DELIMITER     = ",";
        
        public DMSortEntry(final String serializedState) {
            restoreState(serializedState);
        }
        
        public DMSortEntry(final int deliveryMode, final int sortField,
                boolean ascending) {
            this.deliveryMode = deliveryMode;
            this.sortField = sortField;
            this.ascending = ascending;
        }
        
        /**
         * Only a tag equal to DMSENTRY_TAG sets the fields; any other tag leaves them at 0, 0 and
         * false.
         */
        public DMSortEntry(final String localName, final Attributes attrs) {
            restoreFromXML(localName, attrs);
        }
        
        private void restoreFromXML(final String localName, final Attributes attrs) {
            if (DMSENTRY_TAG.equals(localName)) {
                // A missing or non-numeric attribute makes parseInt throw NumberFormatException,
                // which stops the restore.
                deliveryMode = Integer.parseInt(attrs.getValue(DMSENTRY_ATT_DM));
                sortField = Integer.parseInt(attrs.getValue(DMSENTRY_ATT_SORT_FIELD));
                // the ascending flag is written as 1/0
                String asc = attrs.getValue(DMSENTRY_ATT_ASCENDING);
                // Both "1" and "true" (in any case) mean ascending; any other value, or no
                // attribute, means descending.
                ascending = "1".equals(asc) || Boolean.parseBoolean(asc);
            }
        }

        /**
         * The read order (mode, sort field, flag) must match the write order below, or restored
         * fields would be swapped.
         */
        protected void doFlatState(final FlatStateSerializer serializer,
                final int version, final FlatStateTokenizer tok) {
            if (tok != null) {
                deliveryMode = tok.nextInt();
                sortField = tok.nextInt();
                ascending = tok.nextBoolean();
            } else {
                serializer.addInt(deliveryMode);
                serializer.addInt(sortField);
                serializer.addBoolean(ascending);
            }
        }
        
        protected void saveXMLState(final StringBuffer buf, final int version) {
            final XMLStateSerializer serializer = new XMLStateSerializer();
            
            saveXMLState(serializer, version);
            
            buf.append(serializer.toString());
        }

        public static final String DMSENTRY_TAG            = "dms";
        public static final String DMSENTRY_ATT_DM         = "dm";
        public static final String DMSENTRY_ATT_SORT_FIELD = "sf";
        public static final String DMSENTRY_ATT_ASCENDING  = "asc";
        
        private void saveXMLState(final XMLStateSerializer serializer, final int version) {
            serializer.addChild(DMSENTRY_TAG);
            serializer.addAttribute(DMSENTRY_ATT_DM, deliveryMode);
            serializer.addAttribute(DMSENTRY_ATT_SORT_FIELD, sortField);
            // The flag is written as 1/0; restoreFromXML accepts this and also "true".
            serializer.addAttribute(DMSENTRY_ATT_ASCENDING, ascending ? 1 : 0);
            serializer.closeElements(DMSENTRY_TAG, true);
        }

        protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
            return new DMSEntryStateHandler();
        }

        /**
         * Delivery mode sort map entry handler
         */
        private class DMSEntryStateHandler extends AbstractHandler {

            public DMSEntryStateHandler() {
            }

            public DMSEntryStateHandler(SAXSupport helper) {
                super(helper);
            }

            @Override
            protected void doEndElement(String uri, String localName, String qName)  throws Exception {
                // empty
            }

            @Override
            protected void doStartElement(String uri, String localName, String qName,
                    Attributes attrs) throws Exception {
                restoreFromXML(localName, attrs);
            }
        }
    }
}
