package com.ralrerix.web.objects;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * This class is an implementation of the WebPropertySet interface to allow for a "set" of
 * properties.
 * 
 * <p>
 * This class is a collection of WebProperty objects.
 * </p>
 * 
 * These property sets are specific to a node within a document. Therefore, these property
 * sets are constructed such that they know their own origin data (the link item structure for their
 * node).
 * 
 * @see WebPropertyGroup
 * @see WebProperty
 */
class WebLinkPropertySetImpl extends WebPropertySetImpl {

    private WebLinkItemImpl _linkItem;

    /**
     * Constructor. Creates a property set using the defaults.
     * 
     * @param factory The WebObjectsFactory that is creating this object.
     */
    WebLinkPropertySetImpl(WebObjectsFactory factory) {
        // An empty name is used when none is given.
        this(factory, "");
    }

    /**
     * Constructor. Creates a property set using the defaults and a given name.
     * 
     * @param factory The WebObjectsFactory that is creating this object.
     * @param setName The name of the property set.
     */
    WebLinkPropertySetImpl(WebObjectsFactory factory, String setName) {
        this(factory, setName, null);
    }

    /**
     * Constructor. Creates a property set with a given name and a given group.
     * 
     * @param factory The WebObjectsFactory that is creating this object.
     * @param setName The name of the property set.
     * @param setGroup The group to which this set belongs.
     */
    WebLinkPropertySetImpl(WebObjectsFactory factory, String setName, WebPropertyGroup setGroup) {
        // A null property object factory is handed to the superclass.
        this(factory, null, setName, setGroup);
    }

    /**
     * Constructor.
     * 
     * @param factory The WebObjectsFactory that is creating this object.
     * @param factoryToUse the WebPropertyObjectFactory that will be responsible for creating new
     *            properties/attributes and groups.
     * @param setName The name of the property set.
     * @param setGroup The group to which this set belongs.
     */
    WebLinkPropertySetImpl(WebObjectsFactory factory, WebPropertyObjectFactory factoryToUse, String setName,
        WebPropertyGroup setGroup) {
        super(factory, factoryToUse, setName, setGroup);
    }

    /**
     * Constructor. Creates a property set with a given parent set and a given group.
     * 
     * @param factory The WebObjectsFactory that is creating this object.
     * @param parentSet The property set that is to be this set's parent in the XML structure
     * @param setGroup The group to which this set belongs.
     */
    WebLinkPropertySetImpl(WebObjectsFactory factory, WebPropertySetImpl parentSet, WebPropertyGroup setGroup) {
        super(factory, parentSet, setGroup);
    }

    // We override the createProperty method to construct a WebProperty that
    // knows its origin of link item data.

    /**
     * Create a new WebProperty based on an XML node definition of a property.
     * 
     * <p>
     * This method overrides the inherited method so as to allow us to create a specific type of
     * WebProperty.
     * </p>
     * 
     * @param propertyDefinition Dom node representing a property.
     * @return WebProperty
     */
    @Override
    protected WebProperty createProperty(Node propertyDefinition) {
        // Each property gets the link item current at creation; a later setLinkItem call updates
        // it through the loop there.
        WebLinkPropertyImpl property = new WebLinkPropertyImpl(factory, propertyDefinition, this);
        property.setLinkItem(_linkItem);

        return property;
    }

    // We have some additional methods for managing the connection to the link
    // item. We have a means for updating the link item in all of
    // the properties in this set, a way to get the current link
    // item and a way to force a save.

    void setLinkItem(WebLinkItemImpl newItem) {
        // Every element must be a WebLinkPropertyImpl; any other element type makes the cast below
        // throw ClassCastException.
        _linkItem = newItem;

        // Pass this information down to the children.

        for (Enumeration e = elements(); e.hasMoreElements();) {
            ((WebLinkPropertyImpl) e.nextElement()).setLinkItem(_linkItem);
        }
    }

    WebLinkItemImpl getLinkItem() {
        return _linkItem;
    }

    @Override
    public void save() throws WebObjectsException {
        // Saving goes through the link item, which gets this set; calling before setLinkItem
        // throws NullPointerException.
        _linkItem.save(this);
    }
}
