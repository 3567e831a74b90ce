package com.ralrerix.web.objects;

import com.ralrerix.web.beans.RequestKeys;

/**
 * UsherSessionHelper are helper functions to help integrate with RalreRix
 * Usher product.
 */
public interface UsherSessionHelper {

	/**
	 * Name by which the Usher session value is referred to, so callers share one literal.
	 */
	public static final String SESSION_TAG = "usherSession";

	/**
	 * @return the WebIServerSession
	 */
	public WebIServerSession getWebIServerSession();

	/**
	 * @return the orgId members
	 * @throws WebObjectsException
	 */
	public String getOrgId() throws WebObjectsException;

	/**
	 * @return the clientId members
	 */
	public String getClientId() throws WebObjectsException;

	/**
	 * @return the UsherToken members
	 */
	public String getUsherToken() throws WebObjectsException;

	/**
	 * @return the 'is2ndFactorEnabled' members
	 */
	public boolean is2ndFactorEnabled() throws WebObjectsException;

	/**
	 * @return the 'UsherBaseURL' members
	 */
	public String getUsherBaseURL() throws WebObjectsException;

	/**
	 * @throws WebObjectsException
	 */
	public boolean hasUsherConfiguration() throws WebObjectsException;

	/**
	 * to compare two helpers
	 * 
	 * @param helper
	 * @throws WebObjectsException
	 */
	public boolean isEqual(UsherSessionHelper helper) throws WebObjectsException;

	/**
	 * @return the usherSession
	 */
	public String getUsherSession();

	/**
	 * @return the usherDevice
	 */
	public String getUsherDevice();

	/**
	 * @param usherSession
	 *            the usherSession to set
	 */
	public void setUsherSession(String usherSession);

	/**
	 * @param device
	 *            the device to set
	 */
	public void setUsherDevice(String device);

	/**
	 * Serialized session state that callers can later pass to populate(String).
	 */
	public String getUsherSessionState();

	public void populate() throws WebObjectsException;

	/**
	 * The populate overloads fill the helper from different sources: no input, a state XML string,
	 * or request keys.
	 */
	public void populate(String stateXML) throws WebObjectsException;

	public void populate(RequestKeys keys) throws WebObjectsException;

	public void clear();

}
