package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.IDSSXMLServerAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * UserConnectionSourceImpl Concrete class for the UserConnectionSource interface.
 */
class UserConnectionSourceImpl extends FlatFetchSourceImpl implements UserConnectionSource
{
	private static final String CLASSNAME = com.ralrerix.web.objects.admin.monitors.UserConnectionSourceImpl.class.
			getName();

	UserConnectionSourceImpl(WebObjectsFactory f)
	{
		// The value passed up is fixed for this source type; its meaning rests with the
		// superclass.
		super(f, 3);
	}

	/**
	 * getUserConnections
	 * <p>
	 * Executes a query using the set up indicated by the objects (filter, count
	 * settings, sort settings) which define this source.<br>
	 * 
	 * @return A UserConnectionResults object which allows the components of the result to be
	 *         extracted.
	 */
	@Override
	public UserConnectionResults getUserConnections() throws WebObjectsAdminException
	{
		final String M = "getUserConnections";
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, M, "ENTRY");
		UserConnectionResultsImpl d = null;
		try
		{
			IDSSXMLServerAdmin serverAdmin = MonitorUtils.getServerAdmin();
			// The casts assume the filter, sort and count settings are this package's
			// implementations; any other implementation fails here with a ClassCastException.
			String filterXML = ((MonitorFilterImpl)getFilter()).buildXML();
			String sortXML = ((MonitorSortImpl)getSortCriteria()).buildXML();
			String countXML = ((CountSettingsImpl)getCountSettings()).buildXML();
			// Each call asks the server afresh; no result is cached between calls.
			String resultXML = serverAdmin.GetUserConnectionInfo(getSessionID(), maxCount, level,
					filterXML, countXML, sortXML);
			d = new UserConnectionResultsImpl(this, level);
			d.populate(resultXML);
		}
		catch(MSTRWebAPIException out)
		{
			// Only API failures are wrapped; the log entry in the finally block still runs and
			// records a null result.
			throw new WebObjectsAdminException(out);
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, M, "RETURN", d);
		}
		return d;
	}

	@Override
	public UserConnectionManipulator getManipulator()
	{
		final String M = "getManipulator";
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, M, "ENTRY");
		try
		{
			// Created lazily on first call and then reused, so every caller shares one
			// manipulator.
			if(manipulator == null)
				manipulator = new UserConnectionManipulatorImpl(factory);
			return (UserConnectionManipulator)manipulator;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, M, "RETURN", manipulator);
		}
	}// end getManipulator

}// end UserConnectionSourceImpl
