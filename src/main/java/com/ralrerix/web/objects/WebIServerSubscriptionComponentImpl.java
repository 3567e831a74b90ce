package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.subscription.SubscriptionParserTags;

/**
 * Generic implementation of interface WebSubscriptionComponent.
 * 
 */
class WebIServerSubscriptionComponentImpl
    extends AbstractPersistableWebObject
    implements WebSubscriptionComponent,
               SubscriptionParserTags {
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebIServerSubscriptionComponentImpl";
    /**
     * The name and description start as empty strings, not null, so getName/getDescription return
     * "" until they are set.
     */
    protected String _name;
    protected String _id;
    protected String _description;
    protected int _type;
    protected String _xml;
    /**
     * The base populate() never sets this flag, so components that do not override it always
     * report not populated.
     */
    protected boolean _isPopulated = false;

    protected boolean stale = false;

    protected WebObjectsFactory _factory;

    /**
     * Constructs a WebIServerSubscriptionComponentImpl object representing the object of the specified
     * id and type in the specified WebObjectsFactory.
     * 
     * @param factory The WebObjectsFactory that will hold the object.
     * @param id The object id (GUID)
     * @param type The object type
     */
    WebIServerSubscriptionComponentImpl(WebObjectsFactory factory, String id, int type) {
        _id = id;
        _type = type;
        _name = "";
        _description = "";
        _isPopulated = false;
        _factory = factory;
    }

    /**
     * Every setter marks the object stale so callers can tell that local state differs from what
     * was loaded.
     */
    protected void setType(int type) {
        _type = type;
        stale = true;
    }

    protected void setID(String ID) {
        _id = ID;
        stale = true;
    }

    protected void setDescription(String description) {
        _description = description;
        stale = true;
    }

    public void setName(String name) {
        _name = name;
        stale = true;
    }

    /**
     * Gets the object description.
     * 
     * @return Returns a string containing the object description.
     */
    public String getDescription() {
        String des = null;
        return _description;
    }

    /**
     * Gets the object id.
     * 
     * @return A string representing the object id (GUID).
     */
    public String getID() {
        return _id;
    }

    /**
     * Gets the object type.
     * 
     * @return Returns an integer representing the object type.
     */
    public int getType() {
        return _type;
    }

    /**
     * Gets the object name.
     * 
     * @return A string containing the object name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Gets the name of this object in the specified locale. Localized names are not
     * available, so the name from getName() is returned.
     * 
     * @param localeID The ID of the locale that contains the localized information, for example,
     *        1033 for U.S. English.
     * @return A String containing the object name.
     */
    public String getName(String localeID) {
        return getName();
    }

    /**
     * Does nothing by default.
     */
    public void populate() throws WebObjectsException {}

    /**
     * Returns the object populated flag.
     * 
     * @return Returns true if the object has been populated.
     */
    public boolean isPopulated() {
        return _isPopulated;
    }

    /**
     * The key has the form "type:id", for example "1006:abc".
     */
    public String getStringKey() {
        return this.getType() + ":" + this.getID();
    }
    
    public WebSessionInfo getSessionInfo() {
        return _factory.getIServerSession();
    }

    /**
     * Answers whether the specified object is the same as the current object.
     * 
     * @param obj The object to be checked.
     * @return Returns true if the objects are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Two components are equal when their type and id match, whatever the concrete class. Ids
        // are compared with StringUtils.isEqual, which allows for a null id.
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof WebSubscriptionComponent) {
            if (((WebSubscriptionComponent) obj).getType() == this.getType()) {
                return StringUtils.isEqual(this.getID(), ((WebSubscriptionComponent) obj).getID());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing uses only the id, which stays consistent with equals because equal objects share
        // an id. A null id falls back to identity hashing, while equals can still match two
        // null-id components of the same type.
        return (this.getID() != null) ? this.getID().hashCode() : super.hashCode();
    }
}
