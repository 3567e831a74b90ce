/*
 * Holds a named set of property objects and keeps them in a list, in an ID map and in a name map,
 * so they can be reached by position, by integer ID or by name. The set is filled from a DOM prs
 * node or from SAX pr events, written back as XML, and sent to the server through an object
 * server. Its name, DSS ID and property object factory sit in a SharedInfo object, which sets
 * built from a source set share. The list and the maps belong to each set alone. The dirty,
 * cached, populated and invalid flags decide what fillOI and buildXMLBody write and whether save
 * sends anything. Object-level queries go to a WebObjectInfoImpl that is created the first time
 * one is needed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.IntegerPool;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The WebPropertySet implementation class.
 */
class WebPropertySetImpl implements WebPropertySet {

    /**
     * Passed as the source class name in every log call made by this class.
     */
    private final static String CLASSNAME = "com.ralrerix.web.objects.WebPropertySetImpl";

    /**
     * Sets built from a source set, and copies made by copy(), hold this same instance. A name or
     * DSS ID stored through one of them is therefore seen by every set that shares it.
     */
    private SharedInfo sharedInfo;

    /**
     * Maintain a level of sharing between copies of a PropertySet.
     */
    private static class SharedInfo {
        /**
         * Starts as whatever the constructor chain passes, which is "" for the one-argument
         * constructor. getID falls back to the object info only when this is null.
         */
        private String dssID;

        private WebPropertyObjectFactory propFactory;

        private String name;

        /**
         * A null factory argument is replaced by WebPropertyObjectFactory.getInstance(). The name
         * stays null until setName, handleAttributes or loadPRSFromNode stores one.
         */
        SharedInfo(WebPropertyObjectFactory pf, String pid) {
            dssID = pid;
            if (pf == null) {
                propFactory = WebPropertyObjectFactory.getInstance();
            }
            else {
                propFactory = pf;
            }
        }

        String getName() {
            return this.name;
        }

        void setName(String name) {
            this.name = name;
        }

        String getDSSID() {
            return this.dssID;
        }

        void setDSSID(String id) {
            this.dssID = id;
        }

        WebPropertyObjectFactory getPropertyObjectFactory() {
            return this.propFactory;
        }

        void setPropertyObjectFactory(WebPropertyObjectFactory pf) {
            this.propFactory = pf;
        }
    }

    /**
     * Keeps insertion order, which is the order used by get(index), elements(), rebuildCache and
     * buildXMLBody. A property in this list but missing from a map can still be reached by
     * position but not by ID or name.
     */
    private ArrayList properties;

    /**
     * Keys are Integer objects taken from IntegerPool. If two properties share an ID, the later
     * one replaces the earlier one here while both stay in the list.
     */
    private java.util.HashMap idObjectMap;

    /**
     * Keyed by property name. As with the ID map, a repeated name keeps only the last property put
     * under it.
     */
    private java.util.HashMap nameObjectMap;

    private boolean isDirty;

    /**
     * True while prsNode matches the current content, so fillOI can reuse the node as it is.
     * setDirty(true) clears it, and rebuildCache and populatePRS set it.
     */
    private boolean isCached;

    /**
     * Package-visible because PrsHandler and callers set it directly. It is separate from the
     * public isPopulated(), which asks the object info instead.
     */
    boolean isPopulated;

    /**
     * Set by invalidate(). Once set, both save methods throw before building any request.
     */
    private boolean isInvalid;

    /**
     * The cached prs element. It may be a node handed in by populatePRS or one created by fillOI,
     * and rebuildCache rewrites its attributes and pr children in place.
     */
    private Node prsNode;

    WebObjectsFactory factory;

    /**
     * Every use casts this to WebPropertyGroupImpl. Through the group's parentObjInfo it decides
     * whether populate or save is allowed.
     */
    WebPropertyGroup parentPropGroup;

    /**
     * Created on demand by getObjectInfo(true). getName, getID and isNew read it only if it
     * already exists.
     */
    private WebObjectInfoImpl psObjectInfo;

    /**
     * Sets the factory of this PropertySet.
     */
    void setFactory(WebObjectsFactory f) {
        this.factory = f;
    }

    /**
     * Sets if a particular PropertySet is dirty or not.
     */
    void setDirty(boolean isDirty) {
        // Clearing the flag does only that. Setting it also marks the parent group dirty and drops
        // the cache, so the next fillOI rebuilds the node.
        this.isDirty = isDirty;
        if (this.isDirty) {
            if (this.parentPropGroup != null) {
                ((WebPropertyGroupImpl) this.parentPropGroup)
                    .setDirty(isDirty);
            }
            isCached = false;
        }
    }

    /**
     * @return The name of the PropertySet
     */
    public String getName() {
        // When the shared name is null and an object info already exists, the name is taken from
        // the object info and stored in SharedInfo. Later calls, including calls on sets that
        // share it, then skip the lookup.
        String ret = null;
        ret = sharedInfo.getName();
        if (ret == null && psObjectInfo != null) {
            ret = getObjectInfo(false).getName();
            sharedInfo.setName(ret);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger
                .logp(Level.FINE, CLASSNAME, "getName", "Property value", ret); //$NON-NLS-3$
        }
        return ret;
    }

    public void setName(String name) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "setName",
                "Property value", name); //$NON-NLS-3$
        }
        // The name goes both to SharedInfo and to the object info, which is created if missing.
        // setDirty(true) then also drops the cache and marks the parent group dirty.
        this.sharedInfo.setName(name);
        getObjectInfo(true).setNameImpl(name);
        setDirty(true);
    }

    /**
     * Fill the DOM node with node for this PropertySet under an object
     * information document
     * 
     * @param oiDoc
     *            - Document object for a DOM document
     * @param oiRootElement
     *            - Root element node in the DOM tree where the node will be
     *            appended for this property set
     */
    void fillOI(Document oiDoc, Element oiRootElement) {
        // An unpopulated set adds no element at all, not even an empty prs.
        if (!isPopulated) {
            return; /* Nothing to do, since this property set is empty */
        }
        // importNode with deep=true copies the cached node into oiDoc. This is needed because the
        // node may belong to another document, for example the one passed to populatePRS.
        if (isCached && prsNode != null) {
            /*
             * If the PropertySet is cached, then just add the node already
             * fetched from server
             */
            oiRootElement.appendChild(oiDoc.importNode(prsNode, true));
            return;
        }

        // prsNode has to be set before rebuildCache, because rebuildCache returns at once when
        // prsNode is null.
        prsNode = oiDoc.createElement("prs");
        rebuildCache();
        oiRootElement.appendChild(prsNode);
    }

    private void rebuildCache() {
        // Does nothing without a prsNode, so a save on a set that was never rendered leaves it
        // uncached. The did attribute is written only when the ID is non-empty, while n is always
        // written, as "" when the name is null.
        Element elt = (Element) prsNode;
        if (elt == null) {
            return;
        }
        String did = getID();
        if (did != null && did.length() > 0) {
            elt.setAttribute("did", did);
        }
        elt
            .setAttribute(
                "n",
                (sharedInfo.getName() == null) ? "" : sharedInfo.getName());

        // getDomSupport creates the object info if it is missing. The old pr children are removed
        // before each property appends its own in list order.
        NodeList renodes = getDomSupport().getChildren(prsNode, "pr");
        if (renodes != null) {
            for (int i = 0; i < renodes.getLength(); i++) {
                prsNode.removeChild(renodes.item(i));
            }
        }

        for (int i = 0; i < properties.size(); i++) {
            WebPropertyImpl prop = (WebPropertyImpl) properties.get(i);
            prop.fillPRS(prsNode.getOwnerDocument(),
                (Element) prsNode);
        }
        isCached = true;
    }

    /**
     * The property object factory builds a new set with this one as source, so the new set shares
     * SharedInfo and starts with empty collections. copy() then fills it. The group passed is null
     * and copy() does not set it, so the clone has no parent group.
     */
    protected Object clone() {
        WebPropertySetImpl ret =
            this.sharedInfo.getPropertyObjectFactory().getPropertyset(
                factory,
                this,
                null);
        ret.copy(this);

        return ret;
    }

    /**
     * Flags, factory, SharedInfo and the object info reference are taken over as they are. Only
     * prsNode is deep-cloned, and each property is rebuilt as a new object owned by this set.
     */
    protected void copy(WebPropertySetImpl psi) {
        isCached = psi.isCached;
        isDirty = psi.isDirty;
        isInvalid = psi.isInvalid;
        isPopulated = psi.isPopulated;
        factory = psi.factory;
        sharedInfo = psi.sharedInfo;
        psObjectInfo = psi.psObjectInfo;
        // The prs node is deep-cloned
        if (psi.prsNode != null) {
            prsNode = psi.prsNode.cloneNode(true);
        }
        else {
            prsNode = null;
        }

        // Existing collections are cleared rather than replaced, so anything else holding this
        // set's list or maps sees the new contents.
        if (properties != null) {
            properties.clear();
        }
        else {
            properties = new ArrayList();
        }

        if (idObjectMap != null) {
            idObjectMap.clear();
        }
        else {
            idObjectMap = new HashMap();
        }

        if (nameObjectMap != null) {
            nameObjectMap.clear();
        }
        else {
            nameObjectMap = new HashMap();
        }

        // Each copied property is made through createProperty(), filled by WebPropertyObj.copy and
        // then pointed back at this set. It is indexed under its own ID and name, so a repeated ID
        // or name keeps the last one in each map.
        for (int i = 0; i < psi.properties.size(); i++) {
            WebPropertyObj prop = (WebPropertyObj) this.createProperty();
            prop.copy((WebPropertyObj) psi.properties.get(i));
            prop.setPropertySet(this);
            properties.add(prop);
            idObjectMap.put(IntegerPool.get(prop.getID()), prop);
            nameObjectMap.put(prop.getName(), prop);
        }
    }

    /**
     * Same as populate(""), which takes the branch that calls the object info's populate with no
     * arguments.
     */
    public void populate() throws WebObjectsException {
        populate("");
    }

    public void populate(String options) throws WebObjectsException {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Object[] arr = { options };
                Log.logger.entering(CLASSNAME, "populate", arr);
            }

            // A set that belongs to a group with a parent object info cannot be populated on its
            // own. It throws a WebObjectsException whose message is localized to the session's
            // display locale. Other sets populate through their own object info, which is created
            // if missing.
            if (this.parentPropGroup != null
                && ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo != null) {
                String msg =
                    ErrorMsgLib
                        .getAndFormatString(
                            factory.getIServerSession().getDisplayLocale(),
                            -2147205064);
                WebObjectsException we =
                    new WebObjectsException(
                        msg,
                        -2147205064);
                Log.logger.logp(
                    Level.SEVERE,
                    CLASSNAME,
                    "populate",
                    "EXCEPTION", we);
                throw we;
            }
            else if (options != null && options.length() != 0) {
                (getObjectInfo(true)).populate(options);
            }
            else {
                (getObjectInfo(true)).populate();
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "populate");
            }
        }
    }

    /**
     * Adds a web property object to the property set.
     * 
     * @param prop -
     *            The web property object.
     */
    void add(WebProperty prop) {

        ((WebPropertyImpl) prop).parentPS = this;
        // The property's parentPS is set before indexing. isDirty is assigned directly rather than
        // through setDirty, so the parent group and isCached are left as they were.
        addImpl(prop);

        isDirty = true;

        // Once a property has been added, the set counts as populated.

        if (!isPopulated) {
            isPopulated = true;
        }
    }

    /**
     * Appends and indexes without touching any flag or the property's parent.
     * addPropertyInternally does exactly the same.
     */
    void addImpl(WebProperty prop) {
        properties.add(prop);
        idObjectMap.put(IntegerPool.get(prop.getID()), prop);
        nameObjectMap.put(prop.getName(), prop);

    }

    void addPropertyInternally(WebProperty prop) {
        properties.add(prop);
        idObjectMap.put(IntegerPool.get(prop.getID()), prop);
        nameObjectMap.put(prop.getName(), prop);
    }

    /**
     * Updates only the name map and leaves the list and the ID map alone. This suits a property
     * already in the list whose name has changed.
     */
    void addToNameMap(WebProperty prop) {
        nameObjectMap.put(prop.getName(), prop);
    }

    /**
     * Updates only the ID map. The entry stored under the old ID is not removed.
     */
    void addToIdMap(WebProperty prop) {
        idObjectMap.put(IntegerPool.get(prop.getID()), prop);
    }

    void setPopulated(boolean isPopulated) {
        this.isPopulated = isPopulated;
    }

    /**
     * Reads the attributes of a prs node and installs a handler for its
     * child properties. This is used during SAX parsing of a WebPropertySet
     * node.
     * 
     * @param ss - The SAX support object.
     * @param attrs - The tag attributes.
     * 
     * @exception SAXSupportException
     */
    void handlePrs(SAXSupport ss, Attributes attrs) throws SAXSupportException {
        // Attributes are read before the handler is built, so the name and dirty flag are in place
        // before any pr child arrives.
        handleAttributes(attrs);
        new PrsHandler(ss);
    }

    void handleAttributes(Attributes attrs) throws SAXSupportException {
        // A missing n attribute stores a null name, which replaces any earlier name in the shared
        // info.
        sharedInfo.setName(attrs.getValue("n"));
        // The dirty attribute defaults to false. A true value also goes through setDirty, so it
        // drops the cache and marks the parent group dirty.
        setDirty(SAXSupport.getBoolAttribute(attrs, "dirty", false));
    }

    void buildXMLBody(WebXMLBuilder builder) {
        // Writes everything, keeps all dirty flags, and includes the dirty attribute.
        buildXMLBody(builder, false, false, true);
    }

    void buildXMLBody(WebXMLBuilder builder, boolean dirtyOnly, boolean clearDirty) {
        buildXMLBody(builder, dirtyOnly, clearDirty, true);
    }

    /**
     * Writes the prs node with its properties. When only dirty content is
     * requested, nothing is written unless at least one property is dirty.
     */
    void buildXMLBody(WebXMLBuilder builder, boolean dirtyOnly, boolean clearDirty, boolean addDirtyFlag) {
        // With dirtyOnly, two checks must both pass: the set must be dirty and at least one
        // property must be dirty. For example, a dirty set whose properties are all clean writes
        // nothing, not even an empty prs element.
        if (dirtyOnly && !isDirty) {
            return;
        }
        if (dirtyOnly) {
            boolean hasDirtyProperty = false;
            for (int i = 0; i < properties.size(); i++) {
                if (((WebPropertyObj) properties.get(i)).isDirty()) {
                    hasDirtyProperty = true;
                    break;
                }
            }
            if (!hasDirtyProperty) {
                return;
            }
        }
        // addChild opens prs, and closeElement closes it after the properties, so attributes must
        // be added before the first property is written.
        builder.addChild("prs");
        addAttributes(builder, addDirtyFlag);
        for (int i = 0; i < properties.size(); i++) {
            WebPropertyObj prop = (WebPropertyObj) properties.get(i);
            if (!dirtyOnly || prop.isDirty()) {
                prop.buildXML(builder);
                // Only properties that were actually written have their flags cleared. With
                // dirtyOnly, clean ones stay as they are, and the set's own flag is cleared once
                // the element is closed.
                if (clearDirty) {
                    prop.setDirty(false);
                }
            }
        }
        builder.closeElement();
        if (clearDirty) {
            isDirty = false;
        }
    }

    /**
     * did and n are left out when null or empty. dirty is written only on request and shows the
     * set flag before any clearing by buildXMLBody.
     */
    void addAttributes(XMLBuilder builder, boolean addDirtyFlag) {
        String did = getID();
        if (did != null && did.length() > 0) {
            builder.addAttribute("did", did);
        }
        if (sharedInfo.getName() != null && sharedInfo.getName().length() > 0) {
            builder.addAttribute("n", sharedInfo.getName());
        }
        if (addDirtyFlag) {
            builder.addBoolAttribute("dirty", isDirty);
        }
    }

    /**
     * Adds a property to the set.
     * 
     * @param attrs - The property attributes.
     * @return The added or updated property.
     * @throws SAXException
     */

    WebPropertyObj addProperty(Attributes attrs) throws SAXException {
        // An existing property is looked up by pri first and then by n. For example, if pri="5"
        // n="A" arrives, ID 5 is unknown and A exists, then A is updated in place and is not added
        // to the ID map under 5. A pri value that is not numeric makes Integer.parseInt throw
        // NumberFormatException.
        WebPropertyObj prop = null;
        String priString = attrs.getValue("pri");
        Integer priInt = null;

        String nameString = attrs.getValue("n");

        if (priString != null) {
            priInt = IntegerPool.get(Integer.parseInt(priString));

            // handle case where property already exists
            if (idObjectMap.containsKey(priInt)) {
                prop = (WebPropertyObj) idObjectMap.get(priInt);
            }
        }

        if (prop == null && nameString != null) {
            prop = (WebPropertyObj) nameObjectMap.get(nameString);
        }

        // A new property is indexed under the attribute values read above, not under its own
        // getID() or getName(). It is also appended to the list.
        if (prop == null) {
            prop = (WebPropertyObj) createProperty();

            if (priInt != null) {
                idObjectMap.put(priInt, prop);
            }
            if (nameString != null) {
                nameObjectMap.put(nameString, prop);
            }
            properties.add(prop);

        }
        // Only the exact string "1" marks the property dirty. A missing attribute, or a value such
        // as "true", leaves it clean.
        prop.populate(attrs);

        // set dirty flag properly
        prop.setDirty("1".equals(attrs.getValue("dirty")));
        return prop;
    }

    /**
     * Removes a web property object from the property set.
     * 
     * @param prop -
     *            The web property object.
     */
    void remove(WebProperty prop) {
        // The set is marked dirty even when no stored property had that ID and nothing was
        // removed.
        removeInternal(prop);
        isDirty = true;
    }

    /**
     * The stored instance is found by the ID of the given property and removed using its own ID
     * and name. The argument may therefore be a different object with the same ID.
     */
    void removeInternal(WebProperty prop) {
        WebProperty prop1 = (WebProperty) idObjectMap.get(IntegerPool
            .get(prop.getID()));
        if (prop1 != null) {
            properties.remove(prop1);
            idObjectMap.remove(IntegerPool.get(prop1.getID()));
            nameObjectMap.remove(prop1.getName());
        }
    }

    /**
     * Get the webproperty according to index given.
     */
    public WebProperty get(int index) throws IndexOutOfBoundsException {
        // properties.get throws IndexOutOfBoundsException for an index below zero or at least
        // size(). The finally block logs the exit with a null result in that case.
        WebProperty prop = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(
                    CLASSNAME,
                    "get", new Object[] { String.valueOf(index) }); //$NON-NLS-3$
            }

            prop = (WebProperty) properties.get(index);

            return prop;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "get", prop); //$NON-NLS-3$
            }
        }
    }

    /**
     * Same lookup as get(index) but without logging, and with the result cast to WebPropertyObj.
     */
    WebPropertyObj getImpl(int index) throws IndexOutOfBoundsException {
        return (WebPropertyObj) properties.get(index);
    }

    /**
     * Find the webproperty according to the ID given.
     */
    public WebProperty getItemByID(int iID) throws IllegalArgumentException {
        // Logs a missing ID at SEVERE and throws IllegalArgumentException. findItemByID returns
        // null for the same case instead.
        WebProperty prop = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(
                    CLASSNAME,
                    "getItemByID", new Object[] { String.valueOf(iID) }); //$NON-NLS-3$
            }

            prop = (WebProperty) idObjectMap.get(IntegerPool.get(iID));

            if (prop == null) {
                IllegalArgumentException iae =
                    new IllegalArgumentException("Property with ID of " + iID
                        + " is not found.");
                Log.logger.logp(
                    Level.SEVERE,
                    CLASSNAME,
                    "getItemByID",
                    "EXCEPTION", iae);
                throw iae;
            }

            return prop;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getItemByID", prop); //$NON-NLS-3$
            }
        }
    }

    /**
     * Returns null when no property is indexed under that ID.
     */
    public WebProperty findItemByID(int iID) throws IllegalArgumentException {
        WebProperty prop = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(
                    CLASSNAME,
                    "findItemByID", new Object[] { String.valueOf(iID) }); //$NON-NLS-3$
            }

            prop = (WebProperty) idObjectMap.get(IntegerPool.get(iID));
            return prop;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "findItemByID", prop); //$NON-NLS-3$
            }
        }
    }

    /**
     * A map lookup with no logging. It returns null when the ID is absent.
     */
    WebProperty getByID(int iID) {
        WebProperty prop = null;
        prop = (WebProperty) idObjectMap.get(IntegerPool.get(iID));
        return prop;
    }

    /**
     * Checks only the name map, so a property whose name was never indexed is reported as absent
     * even though it is in the list.
     */
    public boolean hasItemByName(String sName) {
        return nameObjectMap.containsKey(sName);
    }

    boolean hasItemByID(int iID) {
        // The null check on the map makes this return false instead of throwing.
        if (idObjectMap != null && idObjectMap.get(IntegerPool.get(iID)) != null) {
            return true;
        }
        return false;
    }

    /**
     * Goes through getByName, and logs and throws IllegalArgumentException when the name is
     * absent.
     */
    public WebProperty getItemByName(String sName)
        throws IllegalArgumentException {
        WebProperty prop = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(
                    CLASSNAME,
                    "getItemByName", new Object[] { sName }); //$NON-NLS-3$
            }

            prop = getByName(sName);
            if (prop == null) {
                IllegalArgumentException iae =
                    new IllegalArgumentException("Property with Name of "
                        + sName + " is not found.");
                Log.logger.logp(
                    Level.SEVERE,
                    CLASSNAME,
                    "getItemByName",
                    "EXCEPTION", iae);
                throw iae;
            }

            return prop;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getItemByName", prop); //$NON-NLS-3$
            }
        }
    }

    /**
     * The non-throwing version of getItemByName: it returns null when the name is absent.
     */
    public WebProperty findItemByName(String sName) {
        WebProperty prop = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(
                    CLASSNAME,
                    "findItemByName", new Object[] { sName }); //$NON-NLS-3$
            }

            prop = getByName(sName);
            return prop;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "findItemByName", prop); //$NON-NLS-3$
            }
        }
    }

    WebProperty getByName(String sName) {
        WebProperty prop = null;
        prop = (WebProperty) nameObjectMap.get(sName);
        return prop;
    }

    /**
     * Counts list entries, which can be more than either map holds when IDs or names repeat.
     */
    public int size() {
        int size = 0;
        size = properties.size();
        if (Log.logger.isLoggable(Level.FINE)) {
            String str = String.valueOf(size);
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "size", "Property value", str); //$NON-NLS-3$
        }

        return size;
    }

    public boolean isEmpty() {
        boolean bEmpty = true;
        bEmpty = properties.isEmpty();
        if (Log.logger.isLoggable(Level.FINE)) {
            String str = String.valueOf(bEmpty);
            Log.logger
                .logp(
                    Level.FINE,
                    CLASSNAME,
                    "isEmpty", "Property value", str); //$NON-NLS-3$
        }
        return bEmpty;
    }

    /**
     * Collections.enumeration walks the live list through an iterator. Changing the set during the
     * walk can therefore end it with ConcurrentModificationException.
     */
    public Enumeration elements() {
        return Collections.enumeration(properties);
    }

    /**
     * Invalidates the property set and all of its properties.
     */
    void invalidate() {
        // Marks every property invalid too, so each entry in the list must be a WebPropertyImpl.
        isInvalid = true;
        for (int i = 0; i < properties.size(); i++) {
            ((WebPropertyImpl) properties.get(i)).invalidate();
        }
    }

    /**
     * @return true if the properties set is dirty
     */
    public boolean isDirty() {
        if (Log.logger.isLoggable(Level.FINE)) {
            String str = String.valueOf(isDirty);
            Log.logger
                .logp(
                    Level.FINE,
                    CLASSNAME,
                    "isDirty", "Property value", str); //$NON-NLS-3$
        }
        return isDirty;
    }

    /**
     * Returns the same flag as isDirty() without the FINE logging.
     */
    final boolean isDirtyImpl() {
        return isDirty;
    }
    
    /**
     * Save the webpropertyset to the server
     */
    public void save() throws WebObjectsException {
        // The checks run in a fixed order: invalid first, then attached to a parent object info,
        // then dirty and populated. A detached set therefore throws even when it has nothing to
        // save, and a clean attached set returns quietly.
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "save"); //$NON-NLS-3$
            }

            if (isInvalid) {
                String[] argsInvalid = new String[1];
                argsInvalid[0] = "WebPropertySet";
                String msgInvalid =
                    ErrorMsgLib
                        .getAndFormatString(
                            factory.getIServerSession().getDisplayLocale(),
                            -2147205066,
                            argsInvalid);
                WebObjectsException woExcep =
                    new WebObjectsException(
                        msgInvalid,
                        -2147205066);
                Log.logger
                    .logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", woExcep);
                throw woExcep;
            }

            if (this.parentPropGroup == null
                || ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo == null) {
                String msg =
                    ErrorMsgLib
                        .getAndFormatString(
                            factory.getIServerSession().getDisplayLocale(),
                            -2147205065);
                WebObjectsException we =
                    new WebObjectsException(
                        msg,
                        -2147205065);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", we);
                throw we;
            }

            if (!isDirty || !isPopulated) {
                return;
            }

            /* Prepare the request string and sent it across */

            String preqXMLBuf = this.constructRequestXML();
            IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();

            try {
                // The session ID comes from the factory's server session. A failure is wrapped in
                // a WebObjectsException, which skips the flag reset below and leaves the set
                // dirty.
                objectServer.SetProperties(
                    this.factory.getIServerSession().getSessionID(),
                    preqXMLBuf,
                    0);
            }
            catch (MSTRWebAPIException msex) {
                // Propagate all the error information
                throw new WebObjectsException(msex);
            }

            // Only the set flag is cleared here. The properties keep their own dirty flags, so a
            // later save sends the same properties again.
            isDirty = false;
            // Refreshes the cached node only if one exists. Otherwise this has no effect.
            rebuildCache();
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "save"); //$NON-NLS-3$
            }

        }
    }

    /**
     * Constructs the request XML string to be sent over the wire to set the
     * various properties for the property set. This is invoked on the save of
     * the Property Set.
     * 
     * @return The string representing the request XML
     */
    private String constructRequestXML() {
        // A detached set yields "". save has already rejected that case, so the empty string is
        // not sent from there.
        String reqXML = "";

        if (this.parentPropGroup != null
            && ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo != null) {
            /*
             * There is a parent object information found
             */

            reqXML =
                getPropertySetXML(
                    ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo,
                    new XMLBuilder(), properties);
        }

        return reqXML;
    }

    /**
     * Returns the Property Set XML representation for the property set. This
     * routine takes a list of WebProperties and creates an XML String out of
     * them. The routine determines which WebProperty is dirty and includes only
     * such WebProperties.
     * 
     * @param parentObjInfo -
     *            WebObjectInfo object
     * @param builder -
     *            The builder object used to construct the XML.
     * @param propList -
     *            List of all the WebProperty objects to be included.
     * @return The string representation of the XML corresponding to the list of
     *         properties defined.
     */

    private String getPropertySetXML(
        WebObjectInfo parentObjInfo,
        XMLBuilder builder,
        ArrayList propList) {

        /*
         * Add the PREQ node
         */

        builder.addChild("preq");

        /*
         * Build the Object Information node
         */

        builder.addChild("oi").addAttribute("did", parentObjInfo.getID()).addAttribute(
            "tp",
            parentObjInfo.getType());

        /*
         * Build the Property Set node
         */

        builder.addChild("prs").addAttribute("n",
            this.sharedInfo.getName()).addAttribute("did", this.getID());

        /*
         * Build the property node set
         */

        for (int i = 0; i < propList.size(); i++) {
            // Every list entry must be a WebProperty. Clean properties are skipped, so a list with
            // no dirty entries still yields preq, oi and prs, just with no pr children.
            WebProperty prop = (WebProperty) propList.get(i);

            /*
             * Include the property only if it is dirty
             */

            if (prop.isDirty()) {
                // Each dirty property becomes one pr element with pri, n, dt and v, plus pru,
                // which is 1 when the property uses its default and 0 otherwise. The element is
                // closed at once, and closeElements then closes prs, oi and preq.
                builder.addChild("pr");
                builder.addAttribute("pri", prop.getID());
                builder.addAttribute("n", prop.getName());
                builder.addAttribute("dt", prop.getType());
                builder.addAttribute("v", prop.getValue());
                builder.addAttribute("pru",
                    prop.getUseDefault() ? 1 : 0);
                // Close the property
                builder.closeElement();
            }
        }
        // Close the properties and preq elements
        builder.closeElements("preq",true);

        /*
         * Return the text buffer
         */

        return builder.getBuffer().toString();
    }

    /**
     * Save a single property of this set to the server using a particular
     * session.
     */

    void save(WebProperty prop) throws WebObjectsException {
        // Uses the factory's current server session for both the error locale and the request.
        save(prop, factory.getIServerSession());
    }

    void save(WebProperty prop, WebIServerSession iSession)
        throws WebObjectsException {
        // Runs the same invalid and attached checks as save(), but takes the locale and session ID
        // from the given session. Unlike save(), it ignores the set's dirty and populated flags
        // and changes neither them nor the cache.
        if (isInvalid) {
            String[] argsInvalid = new String[1];
            argsInvalid[0] = "WebPropertySet";
            String msgInvalid =
                ErrorMsgLib.getAndFormatString(iSession.getDisplayLocale(),
                    -2147205066,
                    argsInvalid);
            WebObjectsException woExcep =
                new WebObjectsException(
                    msgInvalid,
                    -2147205066);
            Log.logger
                .logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", woExcep);
            throw woExcep;
        }

        if (this.parentPropGroup == null
            || ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo == null) {
            String msg =
                ErrorMsgLib.getAndFormatString(iSession.getDisplayLocale(),
                    -2147205065);
            WebObjectsException we =
                new WebObjectsException(
                    msg,
                    -2147205065);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", we);
            throw we;
        }
        
        WebObjectInfo parentObjInfo=
            ((WebPropertyGroupImpl) this.parentPropGroup).parentObjInfo;

            /* Prepare the request string and sent it across */

            XMLBuilder builder=new XMLBuilder();
            
            // The single property is wrapped in a one-element list. getPropertySetXML still
            // applies its dirty filter, so a clean property sends a prs with no pr children.
            ArrayList propList= new ArrayList();
            propList.add(prop);
            
            String reqXMLStr = getPropertySetXML(parentObjInfo,builder,propList);
                  
            IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();

            try {
                objectServer.SetProperties(
                    iSession.getSessionID(),
                    reqXMLStr,
                    0);
            }
            catch (MSTRWebAPIException msex) {
                // Propagate all the error information
                throw new WebObjectsException(msex);
            }
    }

    /**
     * Standard constructor used by other classes to create webpropertyset.
     */
    WebPropertySetImpl(WebObjectsFactory factory) {
        // Delegates with an empty DSS ID. The chain ends in the four-argument constructor with a
        // null property object factory and a null group.
        this(factory, "");
    }

    WebPropertySetImpl(WebObjectsFactory factory, String iDssID) {
        this(factory, iDssID, null);
    }

    WebPropertySetImpl(
        WebObjectsFactory factory,
        String iDssID,
        WebPropertyGroup propertyGroup) {
        // The null argument is the property object factory, which SharedInfo replaces with the
        // default instance.
        this(factory, null, iDssID, propertyGroup);

    }

    WebPropertySetImpl(
        WebObjectsFactory factory,
        WebPropertySetImpl source,
        WebPropertyGroup propertyGroup) {
        // A set built from a source shares the source's SharedInfo. A null source, or one without
        // SharedInfo, is logged at WARNING and rejected with IllegalArgumentException.
        if (source != null && source.sharedInfo != null) {
            sharedInfo = source.sharedInfo;/*
             * use the source's sharedInfo if source defined
             */
            this.factory = factory;
            // reset() sets parentPropGroup to null, so the group has to be assigned after it, as
            // done here and in the next constructor.
            reset();
            this.parentPropGroup = propertyGroup;
        }
        else {
            /*
             * Shouldn't call WebPropertySetImpl with an empty source
             */

            IllegalArgumentException iae =
                new IllegalArgumentException("Null Property Set Definition passed");
            Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", iae);
            throw iae;
        }

    }

    WebPropertySetImpl(
        WebObjectsFactory factory,
        WebPropertyObjectFactory pf,
        String dssid,
        WebPropertyGroup propertyGroup) {
        // Creates a fresh SharedInfo, so this set shares nothing with other sets until one is
        // built from it.
        sharedInfo = new SharedInfo(pf, dssid);
        this.factory = factory;
        reset();
        this.parentPropGroup = propertyGroup;
    }

    WebPropertySetImpl(
        String iName) {
        // The factory is null here, so calls that use the factory, such as the error paths of
        // populate and save, fail on this set until setFactory is called.
        this((WebObjectsFactory)null);
        
        sharedInfo.setName(iName);
    }

    /**
     * Starts with empty collections and cleared flags. isCached, factory, SharedInfo and
     * psObjectInfo are not touched.
     */
    private void reset() {
        properties = new java.util.ArrayList();

        idObjectMap = new java.util.HashMap();

        nameObjectMap = new java.util.HashMap();

        isDirty = false;

        parentPropGroup = null;

        isPopulated = false;

        isInvalid = false;

        prsNode = null;
    }

    /**
     * The given node itself, not a copy, becomes the cache. Later rebuildCache calls edit it in
     * place, and fillOI imports it into other documents.
     */
    void populatePRS(Node prs) {
        loadPRSFromNode(prs);
        isPopulated = true;
        isDirty = false;
        prsNode = prs;
        isCached = true;
    }

    /**
     * Acts only when the node is named prs. Properties are appended to the current list without
     * clearing it first, and each child returned by getChildNodes becomes a property through
     * createProperty.
     */
    private void loadPRSFromNode(Node prs) {
        Node propSetNode = prs;
        if (propSetNode.getNodeName().equals("prs")) {
            Element elt = (Element) propSetNode;
            // DOM getAttribute returns "" for a missing attribute, so here the name becomes ""
            // rather than null.
            sharedInfo.setName(elt.getAttribute("n"));
            WebProperty prop = null;

            NodeList cnodes = propSetNode.getChildNodes();
            if (cnodes != null) {
                for (int i = 0; i < cnodes.getLength(); i++) {
                    prop = createProperty(cnodes.item(i));
                    properties.add(prop);
                    idObjectMap.put(
                        IntegerPool.get(prop.getID()),
                        prop);
                    nameObjectMap.put(prop.getName(), prop);
                }
            }
        }
    }

    /**
     * SAX handler for the pr child elements of a prs node.
     */
    private class PrsHandler extends AbstractHandler {

        /**
         * Holds the SAXSupport through AbstractHandler. The pr callbacks below run on the
         * enclosing set, whose name and dirty flag handleAttributes has already set.
         */
        PrsHandler(SAXSupport ss) {
            super(ss);
        }

        protected void doStartElement(String ns,
            String name,
            String qName,
            AttributesXt attrs) throws SAXException {

            // Elements other than pr are ignored. Each pr element is added or merged through
            // addProperty.
            if ("pr".equals(name)) {
                addProperty(attrs);
            }
        }

        protected void doEndElement(String namespaceURI,
            String localName,
            String qName) {
            // When depth reaches 0, the set is marked populated and put into its parent group. Any
            // group entry with the same ID is removed first, so this set takes its place.
            if (this.depth == 0) {
                isPopulated = true;
                if (parentPropGroup != null) {
                    /*
                     * Remove the property set from the property group if it
                     * already exists
                     */

                    if (((WebPropertyGroupImpl) parentPropGroup)
                        .hasItemByID(getID())) {
                        ((WebPropertyGroupImpl) parentPropGroup)
                            .removeInternal(WebPropertySetImpl.this);
                    }

                    /*
                     * After all the values are build into it, add it to the
                     * group
                     */

                    ((WebPropertyGroupImpl) parentPropGroup)
                        .addPropertySet(WebPropertySetImpl.this);
                }
            }

        }
    }

    /**
     * A null node, as passed by createProperty(), gives an empty property owned by this set and
     * this factory.
     */
    protected WebProperty createProperty(Node node) {
        return new WebPropertyImpl(factory, node, this);
    }

    protected WebProperty createProperty() {
        return createProperty(null);

    }

    /**
     * Use object information to support other information to this object, like
     * ID, type, name, abbreviation, creation time ...
     */
    WebObjectInfoImpl getObjectInfo(boolean createIfMissing) {
        // With createIfMissing false, the result may be null. The object info is built from the
        // DSS ID held at the moment it is created, so later changes to that ID are not passed to
        // it.
        if (psObjectInfo == null && createIfMissing) {
            // 28 is the property set object type
            psObjectInfo =
                new WebObjectInfoImpl(this.factory, sharedInfo.getDSSID(), 28);
        }
        return psObjectInfo;
    }

    /**
     * The shared DSS ID wins whenever it is not null. For example, a set built with
     * WebPropertySetImpl(factory) holds "", so getID returns "" and never asks the object info.
     */
    public String getID() {
        String result = null;

        result = this.sharedInfo.getDSSID();

        if (result == null && psObjectInfo != null) {
            result = getObjectInfo(false).getID();
            sharedInfo.setDSSID(result);
        }

        return result;
    }

    /**
     * Fixed values that do not depend on the object info, so they work even when psObjectInfo is
     * null.
     */
    public int getType() {
        return 28;
    }

    public int getSubType() {
        return 7168;
    }

    /**
     * From here on, most object-level getters and setters create the object info if needed and
     * pass the call straight to it.
     */
    public String getAbbreviation() {
        return getObjectInfo(true).getAbbreviation();
    }

    public int getOtherNameTransCount() {
        return getObjectInfo(true).getOtherNameTransCount();
    }

    public String getDescription() {
        return getObjectInfo(true).getDescription();
    }

    public String getCreationTime() {
        return getObjectInfo(true).getCreationTime();
    }

    public String getModificationTime() {
        return getObjectInfo(true).getModificationTime();
    }

    public boolean isHidden() {
        return getObjectInfo(true).isHidden();
    }

    public void setHidden(boolean hidden) {
        getObjectInfo(true).setHidden(hidden);
    }

    public int getAccessGranted() {
        return getObjectInfo(true).getAccessGranted();
    }

    public int getState() {
        return getObjectInfo(true).getState();
    }

    public WebObjectInfo getOwner() throws WebObjectsException {
        return getObjectInfo(true).getOwner();
    }

    public boolean hasOwner() {
        return getObjectInfo(true).hasOwner();
    }

    public WebPropertyGroup getPropertySets() throws WebObjectsException {
        return getObjectInfo(true).getPropertySets();
    }

    public SimpleList getPropertySetFilter() {
        return getObjectInfo(true).getPropertySetFilter();
    }

    public int getFlags() {
        return getObjectInfo(true).getFlags();
    }

    public void setFlags(int iFlags) {
        getObjectInfo(true).setFlags(iFlags);
    }

    public void setDescription(String description) {
        getObjectInfo(true).setDescription(description);
    }

    public void setAbbreviation(String abbreviation) {
        getObjectInfo(true).setAbbreviation(abbreviation);
    }

    public String getXML() {
        return getObjectInfo(true).getXML();
    }

    public String getXML(boolean minimumInfo) {
        return getObjectInfo(true).getXML(minimumInfo);
    }

    /**
     * Reports the object info's populated state, not the isPopulated field that fillOI, PrsHandler
     * and save use.
     */
    public boolean isPopulated() {
        return getObjectInfo(true).isPopulated();
    }

    public SimpleList getAncestors() throws UnsupportedOperationException {
        return getObjectInfo(true).getAncestors();
    }

    public WebFolder getParent() throws UnsupportedOperationException {
        return getObjectInfo(true).getParent();
    }

    public boolean isAncestorNamedFolder(int named_folder_type)
        throws WebObjectsException, UnsupportedOperationException {
        return getObjectInfo(true).isAncestorNamedFolder(named_folder_type);
    }

    public WebObjectSecurity getSecurity() {
        return getObjectInfo(true).getSecurity();
    }

    /**
     * Returns the same value as getType().
     */
    public int getDisplayUnitType() {

        return 28;
    }

    public boolean hasDetails() {
        return getObjectInfo(true).hasDetails();
    }

    public void addDetails(boolean refresh) throws WebObjectsException {
        getObjectInfo(true).addDetails(refresh);
    }

    public boolean isHighlighted() {
        return getObjectInfo(true).isHighlighted();
    }

    public void highlightUnit() {
        getObjectInfo(true).highlightUnit();
    }

    public void highlightUnit(boolean highlight) throws WebObjectsException {

        getObjectInfo(true).highlightUnit(highlight);
    }

    public boolean isSelected() {

        return getObjectInfo(true).isSelected();
    }

    public void setSelected(boolean selected) {

        getObjectInfo(true).setSelected(selected);
    }

    public String getDisplayXML() throws WebObjectsException {

        return getObjectInfo(true).getDisplayXML();
    }

    public String getDisplayName() {

        return getObjectInfo(true).getDisplayName();
    }

    public void setDisplayName(String name) {

        getObjectInfo(true).setDisplayName(name);
    }

    /**
     * Always true for a PropertySet.
     */
    public boolean isObjectInfo() {

        return true;
    }

    public WebDisplayUnits getChildUnits() throws WebObjectsException {

        return getObjectInfo(true).getChildUnits();
    }

    public void applyVisitor(DisplayUnitsVisitor visitor, boolean recursive)
        throws WebObjectsException {

        getObjectInfo(true).applyVisitor(visitor, recursive);

    }

    /**
     * Creates the object info if it is missing, which rebuildCache relies on when it searches for
     * pr children.
     */
    DOMSupport getDomSupport() {
        return getObjectInfo(true).getDomSupport();

    }

    public boolean canHighlight() {

        return true;
    }

    public boolean isFeatureAvailable(String feature, Object params) {

        return false;
    }

    public boolean isFeatureAvailable(String feature) {

        return false;
    }

    /**
     * Checks the object info without creating it, so a set that never created one reports false.
     */
    public boolean isNew() {
        return psObjectInfo == null ? false : psObjectInfo.isNew();
    }

    public String[] getComments() {

        return getObjectInfo(true).getComments();
    }

    public void setComments(String[] comments) {

        getObjectInfo(true).setComments(comments);
    }

    /**
     * Throws UnsupportedOperationException on every call.
     */
    public WebPromptInstances getPromptInstances() {

        throw new UnsupportedOperationException(
            "This object does not support prompt.");
    }

    public boolean isEmbedded() {
        return true;
    }

    public void setDataSources(String xmlString) {

        getObjectInfo(true).setDataSources(xmlString);
    }

    public String getDataSources() {

        return getObjectInfo(true).getDataSources();
    }

    /**
     * The key is the same value getID() returns, so sets that share SharedInfo share a key.
     */
    public Object _getObKey() {

        return getID();
    }

    public WebObjectsFactory getFactory() {

        return factory;
    }

    public WebViewMediaSettings getViewMediaSettings() {

        return null;
    }

    public String getIconPath() {

        return getObjectInfo(true).getIconPath();
    }

    public void setIconPath(String iconPath) {
        getObjectInfo(true).setIconPath(iconPath);

    }

    /**
     * Both short-XML builders have empty bodies and add nothing to the builder.
     */
    public void buildShortXML(WebXMLBuilder builder) {

    }

    public void buildShortObjectAttributes(WebXMLBuilder builder) {

    }

    public int getVisualizationViewMode() {

        return getObjectInfo(true).getVisualizationViewMode();
    }

    public int getPropertyFlags() {

        return getObjectInfo(true).getPropertyFlags();
    }

    public void setPropertyFlags(int flags) {

        getObjectInfo(true).setPropertyFlags(flags);
    }

    public int getExtendedType() {
        return getObjectInfo(true).getExtendedType();
    }

    public void setExtendedType(int extendedType) {
        getObjectInfo(true).setExtendedType(extendedType);
    }

    /**
     * The container accessors return null, and the schedulable and time stamp accessors return
     * fixed values; setNonSchedulable stores nothing.
     */
    public String getContainerType() {
        return null;
    }

    public String getContainerDid() {
        return null;
    }

    public boolean getNonSchedulable() {

        return false;
    }

    public void setNonSchedulable(boolean value) {

    }

    public long getModificationTimeStamp() {
        return 0;
    }

}
