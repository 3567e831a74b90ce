/*
 * Wraps one link item as a connection map. Role, user and project are read live from the item,
 * while login and connection are copied at construction and edited locally. save writes them back:
 * a map not yet stored adds both as keys and saves the item, while a stored one is updated through
 * a clone unless nothing changed. delete removes the item and clears the stored flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

class WebConnectionMapImpl implements WebConnectionMap{
    
    protected WebLinkItemImpl internal;

    private WebDBLogin login;
    private WebDBConnection connection;
    private boolean inMD;
    
    /**
     * Type codes passed to getKeyByType to pick each key out of the link item.
     */
    private static final int ROLE_TYPE = 29;
    private static final int LOGIN_TYPE = 30;
    private static final int CONNECTION_TYPE = 31;
    private static final int USER_TYPE = 34;
    private static final int PROJECT_TYPE = 32;
    
    WebConnectionMapImpl(WebLinkItem internal, boolean inMD) {
        this.internal = (WebLinkItemImpl) internal;
        
        login = (WebDBLogin)internal.getKeyByType(LOGIN_TYPE);        
        connection = (WebDBConnection)internal.getKeyByType(CONNECTION_TYPE);
        this.inMD = inMD;
    }

    public String toString() {
        // Produces role=..,user=..,project=..,login=..,connection=.., with the text null for any
        // missing key.
        return getKeyString() + "," + "login=" + getName(getLogin()) + "," + "connection=" + getName(getConnection());
    }

    protected String getKeyString() {
        return "role=" + getName(getRole()) + "," + "user="
                + getName(getUser()) + "," + "project="
                + getName(getProject());
    }

    protected String getName(WebObjectInfo o) {
        return (o != null ? o.getName() : "null");
    }
    
    public WebDBLogin getLogin() {
        return login;
    }
    
    /**
     * Only updates the local field; the link item changes on save.
     */
    public void setLogin(WebDBLogin login) {
        if (login == null) {
            throw new IllegalArgumentException("Cannot set null DBLogin");
        }
        this.login = login;
    }
    
    public WebDBConnection getConnection() {
        return connection;
    }
    public void setConnection(WebDBConnection connection) {
        if (connection == null) {
            throw new IllegalArgumentException("Cannot set null DBConnection");
        }   
        this.connection = connection;
    }

    public WebDBRole getRole() {
        return (WebDBRole)internal.getKeyByType(ROLE_TYPE);
    }

    
    public WebProject getProject() {
        return (WebProject)internal.getKeyByType(PROJECT_TYPE);
    }

    public WebUserEntity getUser() {
        return (WebUserEntity)internal.getKeyByType(USER_TYPE);
    }
    
    public void save() throws WebObjectsException {
        if (login.isNew()) {
            throw new WebObjectsException("Login must exist on IServer in order to save it in Connection Map");
        }
        if (connection.isNew()) {
            throw new WebObjectsException("Connection must exist on IServer in order to save it in Connection Map");            
        }
        // For a stored map, the item is left alone when the login and connection equal the keys it
        // already holds for their types. Otherwise the clone taken before the keys are added
        // receives the updated item through overwriteWith.
        if (inMD) {            
            if (login.equals(internal.getKeyByType(login.getType())) &&
                connection.equals(internal.getKeyByType(connection.getType()))) {
                    // Nothing to change
                    return;
            }
            WebLinkItemImpl newItem;
            try {
                newItem = (WebLinkItemImpl) internal.clone();
            } catch (CloneNotSupportedException e) {
                throw new WebObjectsException(e);
            }
            internal.addKey((WebObjectInfoImpl) login);
            internal.addKey((WebObjectInfoImpl) connection);
            newItem.overwriteWith(internal);
        } else {
            internal.addKey((WebObjectInfoImpl) login);
            internal.addKey((WebObjectInfoImpl) connection);
            // Flipping the flag after the first save makes later saves take the update path.
            internal.save();
            inMD = true;
        }
        
    }
    
    public void delete() throws WebObjectsException {
        internal.delete();
        inMD = false;
    }

    public boolean isInMD() {
        return inMD;
    }    
}
