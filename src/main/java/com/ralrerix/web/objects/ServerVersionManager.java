package com.ralrerix.web.objects;

import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.HashMap;

/**
 * This manager manages versions of servers. Every time the getServerVersion() method is called it checks it's local cache for the requested server's version.
 *
 *
 */

class ServerVersionManager
{
	/**
	 * Process-wide map from server name to the timestamp string; it is never evicted and is
	 * guarded by synchronizing on itself.
	 */
	private static HashMap cache = new HashMap();

	static String getServerVersion(WebObjectsFactory f) throws WebObjectsException
	{
		String serverName = null;

		try
		{
			WebIServerSession iss = f.getIServerSession();
			// Called only for its side effect, so a dead session fails here before the lookup.
			iss.getSessionID(); //force ensure the session has not "died"
			serverName = iss.getServerName();
		}
		catch (ClassCastException e)
		{
			// no server name available; an empty version is returned below
		}
		
		// A session without a server name yields "" and caches nothing.
		if( serverName == null )
		    return "";

		String version = null;
		synchronized( cache )
		{
			version = (String)cache.get(serverName);
		}
		// Two threads can both miss and both call the server; the last put wins, which is harmless
		// for equal values.
		if (version == null)
		{
			IDSSXMLServerSession iss = DSSXMLClassFactory.getServerSessionInstance();
			iss.putServerName(serverName);
			StringWrapper version_wrapper = new StringWrapper();
			StringWrapper timestamp_wrapper = new StringWrapper();
			try
			{
				iss.CheckVersion(version_wrapper, timestamp_wrapper);
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e.getMessage(), e.getErrorCode());
			}
			// The timestamp, not the version string, is what gets cached and returned.
			version = timestamp_wrapper.getString();
			synchronized( cache )
			{
				cache.put(serverName,version);
			}
		}
		return version;
	}
}
