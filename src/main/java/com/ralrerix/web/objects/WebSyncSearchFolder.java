package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * This class represents the object of a sync search folder, holding the
 * results of a search.
 */
public class WebSyncSearchFolder extends WebFolderImpl
{

	/**
	 * Zero until a caller sets it; nothing in this class measures it.
	 */
	private long search_time;
	/**
	 * Null until the first reset, so every reader checks for null.
	 */
	HashVector searchResultObjs = null;
	/**
	 * Defaults to an empty string rather than null.
	 */
	String jsonSearchResult = "";
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSyncSearchFolder";

	/**
	 * Constructor of WebSyncSearchFolder
	 * 
	 * @param objectsfactory
	 */
	WebSyncSearchFolder(WebObjectsFactory objectsfactory)
	{
		super(objectsfactory);
		search_time = 0;
	}

	/**
	 * Overrides WebFolderImpl.createSAXParser to use a WebSyncSearchFolderParser.
	 */
	@Override
	protected WebOISAXParser createSAXParser()
	{
		// The parser fills searchResultObjs as well as the folder contents.
		return new WebSyncSearchFolderParser(this);
	}

	/**
	 * Get the search time of sync search
	 */
	public long getSearchTime()
	{
		return search_time;
	}

	/**
	 * Set the search time of sync search
	 * 
	 * @param search_time
	 */
	public void setSearchTime(long search_time)
	{
		this.search_time = search_time;
	}

	public String getJsonSearchResult()
	{
		return jsonSearchResult;
	}

	void setJsonSearchResult(String jsonSearchResult)
	{
		this.jsonSearchResult = jsonSearchResult;
	}

	@Override
	protected void reset()
	{
		super.reset();
		// Each reset discards earlier results, so repeated populate calls do not accumulate them.
		searchResultObjs = new HashVector();
	}

	@Override
	public void populate(String xmlData) throws WebObjectsException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering("WebSyncSearchFolder", "populate", new Object[] { xmlData });
				}
			// Reset must run before parsing so that results from the previous XML are dropped
			// first.
			reset();
			// create Object Info referenced in the content
			getSAXParser().handleStandalone(xmlData);
		}
		catch (SAXException sex)
		{
			// A SAXException is printed and rethrown, so callers do not take a partly parsed
			// result for a whole one.
			sex.printStackTrace();
			throw new WebObjectsException(sex);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting("WebSyncSearchFolder", "populate");
				}
		}
	}

	/**
	 * Get the sync search object by index
	 * 
	 * @param i
	 *            The index in the HashVector which contains all sync search results
	 * @return The sync search object at specific index
	 * @throws IndexOutOfBoundsException
	 */
	public WebSyncSearchResultObj getSyncSearchObj(int i) throws IndexOutOfBoundsException
	{
		// Stays null when no results list exists yet; an index out of range still throws from
		// itemByIndex.
		WebSyncSearchResultObj result = null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getSyncSearchObj", new Object[] { String.valueOf(i) });
				}
			if (searchResultObjs != null)
			{
				result = (WebSyncSearchResultObj) searchResultObjs.itemByIndex(i);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getSyncSearchObj", result);
				}
		}
		return result;
	}

	/**
	 * Check whether the HashVector of sync search results is empty or not
	 * 
	 * @return TRUE if the HashVector of sync search results is empty,otherwise
	 *         FALSE will be returned
	 */

	public boolean isSyncSearchResultEmpty()
	{
		// Defaults to true so that a folder that was never populated reports itself as empty.
		boolean retVal = true;
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isSyncSearchResultEmpty", "ENTRY");
		}
		try
		{
			if (searchResultObjs != null)
			{
				retVal = searchResultObjs.isEmpty();
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "isSyncSearchResultEmpty",
						"Property value", String.valueOf(retVal));
				}
		}
		return retVal;
	}

	/**
	 * Get the number of sync search objects in HashVector
	 * 
	 * @return The number of all the sync search objects in HashVector
	 */
	public int syncSearchResultSize()
	{
		// Defaults to 0 when the results list has not been created yet.
		int retVal = 0;
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "syncSearchResultSize", "ENTRY");
		}
		try
		{
			if (searchResultObjs != null)
			{
				retVal = searchResultObjs.size();
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "syncSearchResultSize", "RETURN",
						String.valueOf(retVal));
			}
		}
		return retVal;
	}

	/**
	 * Check if the HashVector contains a specific sync search object
	 * 
	 * @param o
	 *            The sync search object to check
	 */
	public boolean syncSearchResultContains(WebSyncSearchResultObj o)
	{
		// Compares against stored values, not keys.
		boolean retVal = false;
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "syncSearchResultContains", new Object[] { o });
			}
		try
		{
			if (searchResultObjs != null)
			{
				retVal = searchResultObjs.containsValue(o);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "syncSearchResultContains", String.valueOf(retVal));
				}
		}
		return retVal;
	}

	/**
	 * Return all elements of the HashVector which contains all of sync search
	 * results
	 * 
	 * @return An enumeration of values in the HashVector of sync search results
	 */
	public Enumeration syncSearchResultElements()
	{
		// Returns null, not an empty enumeration, before the first reset.
		if (this.searchResultObjs != null)
			return this.searchResultObjs.elements();

		else
			return null;
	}

	/*
	 * ----------- Un-supported Parent methods ------------
	 */
	WebFolderImpl createClone() throws WebObjectsRuntimeException
	{
		throw new UnsupportedOperationException("CreateClone not implemented for "
				+ getClass().getName());
		}

	public void buildShortXML(WebXMLBuilder builder)
	{
		throw new UnsupportedOperationException("buildShortXML(builder) not implemented for "
				+ getClass().getName());
	}

	void buildShortXMLBody(WebXMLBuilder builder)
	{
		throw new UnsupportedOperationException(
				"buildShortXMLBody(builder) not implemented for " + getClass().getName());
		}

	void buildOis(WebXMLBuilder builder)
	{
		throw new UnsupportedOperationException("buildOis not implemented for "
				+ getClass().getName());
	}

	/**
	 * Intentionally writes no body for this folder.
	 */
	void buildXMLBody(WebXMLBuilder builder)
	{

	}
}
