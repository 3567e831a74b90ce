package com.ralrerix.web.objects;

/**
 * ************************************************
 * WebDBLogin
 * <P>
 * 
 * This interface defines a WebDBLogin object. This object is also known as the DBLogin object. A DBLogin object provides the user name and password for a database.
 * <P>
 * You can provide a list of DBLogin objects for multiple users, but only one DBlogin per user can be specified for any one connection on a database.
 * 
 * ************************************************
 */

public interface WebDBLogin extends WebObjectInfo {

    /**
     * ************************************************ getLogin
     * <P>
     * 
     * Returns the user login name
     * 
     * ************************************************
     */
    public String getLogin();

    /**
     * ************************************************ getPassword
     * <P>
     * 
     * For security reasons passwords should not be read out. To change a password, create a new DBLogin object or set the password directly using setPassword()
     * 
     * ************************************************
     */
    public String getPassword();

    /**
     * The implementation rejects null and marks the body dirty only when the value differs from
     * the current one.
     */
    public void setLogin( String login );

    /**
     * Rejects null and marks the body dirty only on a change. No getter ever returns the stored
     * value.
     */
    public void setPassword( String password );
}
