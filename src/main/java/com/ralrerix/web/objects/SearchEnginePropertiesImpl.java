package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Iterator;

/**
 * Keeps search engine settings in memory and sends them in a single call on save, with the stop
 * words turned into XML.
 */
public class SearchEnginePropertiesImpl implements SearchEngineProperties
{
	
	private WebObjectsFactory factory;
	private boolean autoStartQuickSearch;
	private String indexLocation;
	private HashList<String,String> stopWords;
	
	/**
	 * Starts with auto start off, an empty index location and an empty stop word list, so no field
	 * is null unless a caller sets it so.
	 */
	public SearchEnginePropertiesImpl(WebObjectsFactory factory)
	{
		this.factory = factory;
		this.setAutoStartQuickSearch(false);
		this.setIndexLocation("");
		this.setStopWords(new HashList<String,String>());
	}

	public boolean isAutoStartQuickSearch()
	{
		return autoStartQuickSearch;
	}

	public void setAutoStartQuickSearch(boolean startInteractively)
	{
		this.autoStartQuickSearch = startInteractively;		
	}

	public String getIndexLocation()
	{
		return indexLocation;
	}

	public void setIndexLocation(String indexLocation)
	{
		this.indexLocation = indexLocation;
	}

	/**
	 * Returns the held list itself, so changes made to it alter what the next save sends.
	 */
	public HashList<String,String> getStopWords()
	{
		return stopWords;
	}

	public void setStopWords(HashList<String,String> stopWords)
	{
		this.stopWords = stopWords;
	}
	
	/**
	 * Writes one StopWord element per key, with the key in "lcl" and its mapped value in "v"; a
	 * null or empty list gives no elements.
	 */
	private String getStopWordsXML()
	{
		HashList<String,String> stopWords = this.getStopWords();
		XMLBuilder builder = new XMLBuilder();
		if (stopWords != null && stopWords.size() > 0)
		{
			Iterator iKeys = stopWords.keys().iterator();
			while (iKeys.hasNext())
			{
				builder.addChild("StopWord");
				String key = (String)iKeys.next();
				builder.addAttribute("lcl", key);
				String locale = stopWords.get(key);
				builder.addAttribute("v",locale);
				builder.closeElement();
			}
		}
		return builder.toString();	
	}

	public void save() throws WebObjectsException
	{
        IDSSXMLObjectServer xos = WebUtils.getObjectServer();
        try {
	        // Auto start is sent as "1" or "0", and an API failure is rethrown wrapped in
	        // WebObjectsException.
	        xos.SaveSearchEngineProperties(
	                this.factory.getIServerSession().getSessionID(), 
	                this.isAutoStartQuickSearch()?"1":"0",
	                this.getIndexLocation(),
	                this.getStopWordsXML());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
}
