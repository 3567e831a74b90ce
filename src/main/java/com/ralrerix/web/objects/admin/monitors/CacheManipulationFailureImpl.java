/*
 * Records one cache that a manipulation request failed on. The project's DSSID and name are fixed
 * at construction, while the cache's own ID and the error details are read later from the parsed
 * failure element by handleTypeSpecific. Each getter logs its value at FINE level before returning
 * it.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Describes a cache that could not be manipulated.
 *
 */

class CacheManipulationFailureImpl extends MonitorManipulationFailureImpl
	implements CacheManipulationFailure
{
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheManipulationFailureImpl";

	/**
	 * Stays null until handleTypeSpecific reads the "id" attribute, so getID returns null before
	 * parsing.
	 */
	private String cacheDSSID;
	private String projectDSSID;
	private String projectName;


	CacheManipulationFailureImpl(String projectDSSID, String projectName)
    {
        super(4);
        this.projectDSSID = projectDSSID;
        this.projectName = projectName;
    }


	public String getID()
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value", this.cacheDSSID);
        }
		return this.cacheDSSID;
	}

	public String getProjectName()
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName", "Property value", this.projectName);
        }
		return this.projectName;
	}

	public String getProjectDSSID()
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectDSSID", "Property value", this.projectDSSID);
        }
		return this.projectDSSID;
	}


/***************************************************************************************************
 * Internal methods																				   *
 ***************************************************************************************************/

	void handleTypeSpecific(SAXSupport parser, AttributesXt attributes) throws SAXException
	{
		// The parent reads the error details first; then the cache's own ID is taken from this
		// element's "id" attribute.
		super.readErrorInfo(attributes);
        this.cacheDSSID = attributes.getStrValue("id");
    }

}
