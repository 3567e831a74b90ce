package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;

/**
 * Search engine settings that can be read, changed and then written back with save.
 */
public interface SearchEngineProperties
{

	public abstract boolean isAutoStartQuickSearch();

	public abstract void setAutoStartQuickSearch(boolean startInteractively);

	public abstract String getIndexLocation();

	public abstract void setIndexLocation(String indexLocation);

	public abstract HashList<String, String> getStopWords();

	public abstract void setStopWords(HashList<String, String> stopWords);

	public abstract void save() throws WebObjectsException;
}
