/*
 * Stores the session and project IDs of one failed disconnect, filled in from an XML element's
 * attributes by handleTypeSpecific; the getters just return those values, logging them at FINE
 * level.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * UserDisconnectionFailureImpl
 * 
 * Holds information on why a user failed to disconnect.
 */
class UserDisconnectionFailureImpl extends MonitorManipulationFailureImpl implements
		UserDisconnectionFailure
{
	private static final String CLASSNAME = com.ralrerix.web.objects.admin.monitors.UserDisconnectionFailureImpl.class.
			getName();
	private String sessionID;
	private int projectID;
		
	UserDisconnectionFailureImpl()
	{
		super(2);
	}
	
	public String getSessionID()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSessionID", "Property value", sessionID);
		return sessionID;
	}

	public int getProjectID()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectID", "Property value", String.valueOf(projectID));
		return projectID;
	}

	/**
	 * Reads the shared error details through the superclass first, then takes the session ID from
	 * the "sid" attribute and the project ID from the "pid" attribute as an int.
	 */
	void handleTypeSpecific(SAXSupport parser, AttributesXt attr) throws SAXException
	{
		super.readErrorInfo(attr);
		sessionID = attr.getStrValue("sid");
		projectID = attr.getIntValue("pid");
	}

}
