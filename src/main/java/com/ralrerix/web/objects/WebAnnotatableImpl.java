package com.ralrerix.web.objects;

abstract class WebAnnotatableImpl extends WebObjectInfoImpl implements WebAnnotatable {

    // constants
    static final String PROPERTY_SET_NAME_ANNOTATTIONS = "Annotations";
    static final String PROPERTY_NAME_COMMENTS = "Comments";

    // The annotation/information associated with the object
    private String _information = null;

    // LinkItem associated with the object
    private WebLinkItem _linkItem = null;

    /**
     * The annotation and the link item are each fetched once and cached. A null result is fetched
     * again on the next call.
     */
    WebAnnotatableImpl(WebObjectsFactory factory, String viewString, int id) {
        super(factory, viewString, id);
    }

    public String getAnnotation() {
        if (_information == null) {
            // Get propertys with the annotation/information value
            WebProperty definitionProperty = getInformationProperty();
            if (definitionProperty != null) {
                _information = definitionProperty.getValue();
            }
        }
        return _information;
    }

    /**
     * Returns the link cache that holds the link items of this object.
     */
    abstract WebLinkCache getLinkCache();

    /**
     * Returns null when there is no link item, no Annotations property set, or no Comments
     * property in it.
     */
    WebProperty getInformationProperty() {
        WebProperty propInfo = null;
        WebLinkItem objLinkItem = getLinkItem();
        if (objLinkItem != null) {
            WebPropertySet propSetInfo = objLinkItem.getPropertySets().getItemByName(PROPERTY_SET_NAME_ANNOTATTIONS);
            // Read the comments property from the annotation property set
            if (propSetInfo != null && false != propSetInfo.hasItemByName(PROPERTY_NAME_COMMENTS)) {
                propInfo = propSetInfo.getItemByName(PROPERTY_NAME_COMMENTS);
            }
        }
        return propInfo;
    }

    private WebLinkItems getLinkItems() {
        WebLinkItems objLinkItems = null;
        try {
            // A WebObjectsException is swallowed here, so callers only see null.
            objLinkItems = getLinkCache().getItems(new WebObjectInfo[] { this }, factory.getIServerSession());
        } catch (WebObjectsException ex) {
            // Ignored; null is returned when the link items cannot be fetched.
        }
        return objLinkItems;
    }

    private WebLinkItem getLinkItem() {
        // Looks the link item up first and adds one only if none exists, so each object gets one
        // link item.
        if (_linkItem == null) {
            try {
                WebLinkItems linkItems = getLinkItems();
                if (linkItems != null) {
                    _linkItem = linkItems.get(new WebObjectInfo[] { this });
                    if (_linkItem == null) {
                        _linkItem = linkItems.add(new WebObjectInfo[] { this });
                    }
                }
            } catch (WebObjectsException ex) {
                // Ignored; the link item stays unset.
            }
        }

        return _linkItem;
    }

    public void setAnnotation(String description) throws WebObjectsException {
        // Get propertys with the annotation/information value
        WebProperty definitionProperty = getInformationProperty();
        if (definitionProperty == null) {
            throw new WebObjectsException("The object has no annotation property to set.");
        }

        // Update the annotation value
        definitionProperty.setValue(description);

        WebLinkItem linkItem = getLinkItem();
        linkItem.save();
        //Update the annotation value
        _information = description;
    }
}
