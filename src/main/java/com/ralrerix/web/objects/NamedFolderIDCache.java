/*
 * Keeps one shared project cache whose entries map server folder IDs to folder type numbers. On a
 * cache miss, load asks the object server for folder 0 twice: once through the factory's session
 * with its project and once through a copy of that session with the project name cleared. Each
 * reply is a "type:id;type:id" string that is parsed into the same HashList. Server errors are
 * only logged at FINE, so a failed query gives a partial or empty table rather than an exception.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

public class NamedFolderIDCache extends ProjectCacheBase {
	private final static String CLASS_NAME = "com.ralrerix.web.objects.NamedFolderIDCache";

	/**
	 * Private so that only the static instance exists.
	 */
	private NamedFolderIDCache() {
		super("blnfidc");
	}

	private static final NamedFolderIDCache _instance = new NamedFolderIDCache();

	public static NamedFolderIDCache getInstance() {
		return _instance;
	}

	/**
	 * Parses "type:id;type:id;..." pairs into the table, keyed by folder id.
	 */
	private void loadString2HashList(String value,HashList<String, Integer> myTable)
	{
		// A null or empty reply adds nothing. For example, "8:ABC;3:DEF" adds ABC mapped to 8 and
		// DEF mapped to 3.
		if (StringUtils.isNotEmpty(value)) {
			String[] tokens = StringUtils.split(value, ";");
			for (int i=0; i < tokens.length; i++) {
				String[] ids = StringUtils.split(tokens[i], ":");
				// Tokens without a colon are skipped. A non-numeric type part makes
				// Integer.parseInt throw NumberFormatException out of load.
				if (ids.length > 1) {
					myTable.put(ids[1], Integer.parseInt(ids[0]));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected Object load(CacheHint key) throws CacheException {
		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		// The cache key must be a WebIServerSession, or this cast throws ClassCastException.
		WebIServerSession session = (WebIServerSession) key;

		HashList<String, Integer> myTable = new HashList<String, Integer>();
		String folderIDRSX = null;
		String folderIDXML = null;

		WebIServerSession secSession = session.getFactory().getIServerSession();
		// The copy is taken before its project name is cleared, so the factory's session keeps its
		// project.
		WebIServerSession copySession = secSession.createCopy();
		copySession.setProjectName(null);
		try {
			// If this call throws, the query without a project is not attempted and folderIDXML
			// stays null.
			folderIDRSX = objectServer.GetFolderID(secSession.getSessionID(), 0);

			// also query without a project
			folderIDXML = objectServer.GetFolderID(copySession.getSessionID(), 0);
		} catch (MSTRWebAPIException e) {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE,
					CLASS_NAME,
					"load",
					"EXCEPTION", e);
		} catch (WebObjectsException e) {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE,
					CLASS_NAME,
					"load",
					"EXCEPTION", e);
		}
		// The reply with a project is parsed first, then the reply without a project is added to
		// the same table.
		loadString2HashList(folderIDRSX,myTable);
		loadString2HashList(folderIDXML,myTable);

		return myTable;
	}
}
