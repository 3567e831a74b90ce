/*
 * Keeps an ordered collection of configuration summaries, indexed by id through a HashList and by
 * case-insensitive name through NameMap. Every add, replace and remove updates both indexes
 * together. add and replace keep ids and names unique and require a replacement to keep the same
 * id and device type; otherwise they throw IllegalArgumentException. ListHandler fills the list
 * from XML one cnf element at a time, using the same add checks. Serialization produces a
 * BlockList of entry blocks in list order.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

class MobileConfigurationListImpl {
    private final HashList<String, MobileConfigurationInfoImpl> _list = new HashList<String, MobileConfigurationInfoImpl>();
    private final NameMap _nameMap = new NameMap();

    MobileConfigurationListImpl() {
    }

    /**
     * Uses addInternal, which skips the uniqueness checks, because the source list already holds
     * unique ids and names; each entry is stored as its getCopy.
     */
    private MobileConfigurationListImpl(MobileConfigurationListImpl configListImpl) {
        for (int i = 0; i < configListImpl.size(); ++i) {
            addInternal(configListImpl.get(i).getCopy());
        }
    }

    public int size() {
        return _list.size();
    }

    public MobileConfigurationInfoImpl get(int i) {
        return _list.get(i);
    }

    public boolean containsID(String id) {
        return _list.containsKey(id);
    }

    /**
     * Returns null instead of failing when the id is absent.
     */
    public MobileConfigurationInfoImpl getByID(String id) {
        if (_list.containsKey(id)) {
            return _list.get(id);
        } else {
            return null;
        }
    }

    public boolean containsName(String name) {
        return _nameMap.containsName(name);
    }

    /**
     * Resolves the name to an id first, so a lookup of "sales" finds an entry stored as "Sales".
     */
    public MobileConfigurationInfoImpl getByName(String name) {
        String id = _nameMap.getID(name);

        if (id != null) {
            return _list.get(id);
        } else {
            return null;
        }
    }

    public String idOfName(String name) {
        String id = _nameMap.getID(name);
        return id;
    }

    /**
     * Updates both indexes with no validation. Callers must already have checked that the id and
     * name are unique, or the name map could point at the wrong entry.
     */
    private void addInternal(MobileConfigurationInfoImpl configInfo) {
        _list.add(configInfo.getID(), configInfo);
        _nameMap.put(configInfo.getName(), configInfo.getID());
    }

    public void add(MobileConfigurationInfoImpl configInfo) {
        if (configInfo == null) {
            throw new IllegalArgumentException("Null configuration object.");
        }

        if (containsID(configInfo.getID())) {
            throw new IllegalArgumentException("List already contains entry with ID \"" + configInfo.getID() + "\".");
        }

        // Names are compared case-insensitively, so adding "Sales" fails when "SALES" is present.
        // A null name throws NullPointerException inside NameMap.
        if (containsName(configInfo.getName())) {
            throw new IllegalArgumentException("List already contains entry with name \"" + configInfo.getName()
                    + "\".");
        }

        addInternal(configInfo);
    }

    public void add(MobileConfigurationImpl configImpl) {
        if (configImpl == null) {
            throw new IllegalArgumentException("Null configuration object.");
        }

        add(new MobileConfigurationInfoImpl(configImpl));
    }

    public void replace(String oldConfigID, MobileConfigurationInfoImpl configInfo) {
        if (oldConfigID == null) {
            throw new IllegalArgumentException("Null configuration ID.");
        }

        if (configInfo == null) {
            throw new IllegalArgumentException("Null configuration object.");
        }

        if (!configInfo.getID().equals(oldConfigID)) {
            throw new IllegalArgumentException("Configuration ID (" + oldConfigID + ") does not match configuration object ID ("
                    + configInfo.getID() + ").");
        }

        MobileConfigurationInfoImpl oldConfigInfo = getByID(oldConfigID);
        if (oldConfigInfo == null) {
            throw new IllegalArgumentException("Configuration with ID \"" + oldConfigID + "\" not found.");
        }

        if (configInfo.getDeviceType() != oldConfigInfo.getDeviceType()) {
            throw new IllegalArgumentException("Attempting to change device type from " + oldConfigInfo.getDeviceType()
                    + " to " + configInfo.getDeviceType() + ".");
        }

        // Allows an entry to be renamed, including to its own name in different case. For an entry
        // with id "A" named "X", the new name "x" maps to "A" and passes, while a name already
        // held by id "B" is rejected.
        if (containsName(configInfo.getName()) && !idOfName(configInfo.getName()).equals(oldConfigID)) {
            throw new IllegalArgumentException("List already contains entry with name \"" + configInfo.getName()
                    + "\".");
        }

        // Removes the old name before adding the new one so a rename leaves no stale mapping. In
        // the other order, a rename that only changes case would delete the new mapping.
        _nameMap.removeName(oldConfigInfo.getName() );
        _list.replace(oldConfigID, configInfo);
        _nameMap.put(configInfo.getName(), oldConfigID);
    }

    public void replace(String oldConfigID, MobileConfigurationImpl configImpl) {
        if (configImpl == null) {
            throw new IllegalArgumentException("Null configuration object.");
        }

        replace(oldConfigID, new MobileConfigurationInfoImpl(configImpl));
    }

    /**
     * Returns false with no change when the id is absent; otherwise it removes the entry and its
     * name mapping together.
     */
    public boolean removeByID(String id) {
        if (_list.containsKey(id)) {
            MobileConfigurationInfoImpl configInfo = _list.remove(id);
            _nameMap.removeName(configInfo.getName());

            return true;
        } else {
            return false;
        }
    }

    MobileConfigurationListImpl getCopy() {
        return new MobileConfigurationListImpl(this);
    }

    void loadFromXML(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        parser.pushContentHandler(new ListHandler());
    }

    BlockList getBlockRepresentation(BlockGenerationContext bgc) {
        BlockList configBlockList = bgc.getBlockFactory().newBlockList();

        for (int i = 0; i < size(); ++i) {
            MobileConfigurationInfoImpl configInfo = get(i);
            configBlockList.add(configInfo.getBlockRepresentation(bgc));
        }

        return configBlockList;
    }

    /**
     * Maps lower-cased names to ids. Every method lower-cases its argument, which makes name
     * lookups case-insensitive and makes a null name throw.
     */
    private static class NameMap {
        private final Map<String, String> _nameMap = new HashMap<String, String>();

        public String getID(String name) {
            return _nameMap.get(name.toLowerCase());
        }

        public void put(String name, String id) {
            _nameMap.put(name.toLowerCase(), id);
        }

        public boolean containsName(String name) {
            return _nameMap.containsKey(name.toLowerCase());
        }

        public void removeName(String name) {
            _nameMap.remove(name.toLowerCase());
        }
    }

    private class ListHandler extends AbstractHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            // add runs right after the attributes are read, before the entry's child elements are
            // parsed; this works because the id and name come from attributes. A repeated id or
            // name in the document throws IllegalArgumentException out of the parse.
            if (depth == 1 && localName.equals("cnf")) {
                MobileConfigurationInfoImpl configInfo = new MobileConfigurationInfoImpl();
                configInfo.loadFromXML(parser, localName, attrs);

                add(configInfo);
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }
}
