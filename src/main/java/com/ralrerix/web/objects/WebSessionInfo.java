package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.serialization.Persistable;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Interface that represents a session on the metadata server, consisting of a
 * session ID and locale ID. This interface provides access to information on
 * a session that is shared between projects.
 */
public interface WebSessionInfo extends CacheHint, Persistable {
	// ---------------------------------------------------------
	// Constants
	// ---------------------------------------------------------
	TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();


	/**
	 * Returns the session type as an integer; the meaning of each value is defined by the
	 * implementation.
	 */
	public int getSessionType();
	
	/**
	 * Gets the session ID only if this WebSessionInfo has been cached.
	 * 
	 * @return Session ID
	 * @throws WebObjectsException
	 *             if the info has to be cached and cannot be cached
	 */
	public String getSessionID() throws WebObjectsException;

	/**
	 * Gets the session ID.
	 * 
	 * @return Session ID
	 * @throws WebObjectsException
	 *             if the info has to be cached and cannot be cached
	 */
	public String getSessionID(boolean client) throws WebObjectsException;

	
	/**
	 * Sets the session ID. Note that setSessionID doesn't mark the object as
	 * dirty.
	 * 
	 * @param sessionID
	 *            session ID to set
	 */
	public void setSessionID(String sessionID);

	/**
	 * Gets the locale ID.
	 * 
	 * @return Locale ID
	 */
	public int getLocaleID();

	/**
	 * Sets the locale ID.
	 * 
	 * @param localeID
	 *            Locale ID
	 */
	public void setLocaleID(int localeID);

	/**
	 * Gets the locale for this instance of <tt>WebSessionInfo</tt>, if
	 * one has been set.
	 * 
	 * @return the locale for this instance of <tt>WebSessionInfo<tt>.
	 */
	public Locale getLocale();

	/**
	 * Sets the locale for this instance of <tt>WebSessionInfo</tt>. In some
	 * cases, the locale ID (an integer) will be needed also. Be caeful to keep
	 * the locale ID and locale consistent.
	 * 
	 * @param locale
	 *            the locale to set.
	 */
	public void setLocale(Locale locale);
	
	/**
	 * returns the ID of the time zone if one has been set. Otherwise returns an
	 * empty string.
	 * @return the timeZoneID
	 */
	public String getTimeZoneID();

	/**
	 * sets the ID of the time zone and attempts to create the java.util.TimeZone object from this
	 * ID. It is possible for the TimeZone object to be null.
	 * @param timeZoneID to set
	 */
	public void setTimeZoneID(String timeZoneID);

	/**
	 * Returns the timeZone for this instance of <tt>WebSessionInfo</tt>, if
	 * one has been set.
	 * @return the timeZone
	 */
	public TimeZone getTimeZone();

	/**
	 * Sets the timeZone for this instance of <tt>WebSessionInfo</tt>.
	 * 
	 * @param timeZone
	 *            the timeZone to set
	 */
	public void setTimeZone(TimeZone timeZone);

	/**
	 * Gets the login of the user.
	 * 
	 * @return login of the user
	 */
	public String getLogin();

	/**
	 * Sets the login of the user.
	 * 
	 * @param login
	 *            login to set
	 */
	public void setLogin(String login);
	
	/**
     * Sets the password of the user.
     * 
     * @param password
     *            password to set
     */
    public void setPassword(String password);

	/**
	 * Changes password.
	 * 
	 * @param newPassword
	 *            new password
	 * @exception WebObjectsException
	 *                if changePassword fails
	 * 
	 */
	public void changePassword(String newPassword) throws WebObjectsException;

    /**
     * Changes password.
     * 
     * @param oldPassword
     *            old password
     * @param newPassword
     *            new password
     * @exception WebObjectsException
     *                if changePassword fails
     * 
     */
    public void changePassword(String oldPassword, String newPassword) throws WebObjectsException;


	/**
	 * Returns true if this session info is in the proper condition to do a
	 * <code>changePassword()</code>.
	 * 
	 * @return <code>true</code> if this session info can be used to change
	 *             password.
	 */
	public boolean canChangePassword();
	
	/**
	 * Disconnects the user and session.
	 * 
	 * @exception WebObjectsException
	 *                if closing the session fails.
	 */
	public void closeSession() throws WebObjectsException;

	/**
	 * Retreives information about the currently connected user.
	 * 
	 * @return User object containing information on the currently connected
	 *         user.
	 * @exception WebObjectsException
	 *                if getUser failed.
	 */
	public WebObjectInfo getUserInfo() throws WebObjectsException;

	/**
	 * Retreives information about the currently connected user.
	 * 
	 * @param refresh
	 *            force recaching the user info
	 * @return User object containing information on the currently connected
	 *         user.
	 * @exception WebObjectsException
	 *                if getUser failed.
	 */
	public WebObjectInfo getUserInfo(boolean refresh)
			throws WebObjectsException;

	/**
	 * Checks to see if a session is still alive.
	 * 
	 * @return true if the session is alive, else false.
	 * @throws WebObjectsException
	 */
	public boolean isAlive() throws WebObjectsException;


	/**
	 * Refreshes the internal cache.
	 * 
	 * @throws WebObjectsException
	 */
	public void refresh() throws WebObjectsException;

	
	/**
	 * Re-establishes a connection which has been closed.
	 * 
	 * @exception WebObjectsException
	 *                if reconnect not successful.
	 * 
	 */

	public void reconnect() throws WebObjectsException;

	/**
	 * Gets the factory.
	 * 
	 * @return The factory which created this object
	 */
	public WebObjectsFactory getFactory();

	
	/**
     * Checks to see whether this object needs to be persisted.
     * 
     * @return <code>true</code> if this object is marked as dirty, otherwise
     *             <code>false</code>.
     */
	public boolean isDirty();

	/**
	 * Marks this <tt>WebSessionInfo</tt> as dirty or not.
	 * 
	 * @param isDirty
	 *            whether this <tt>WebSessionInfo</tt> is dirty.
	 */
	public void setDirty(boolean isDirty);

	
	/**
	 * The display locale is held separately from the locale set by setLocale, so the two can
	 * differ.
	 */
	public Locale getDisplayLocale();

	public void setDisplayLocale(Locale displayLocale);

	/**
	 * Returns the list of sessions this session info belongs to.
	 */
	public WebSessionInfoList getSessionList();

	/**
	 * setActive and isActive form a pair; isActive reports the state that setActive sets.
	 */
	public void setActive();

	public boolean isActive();

}
