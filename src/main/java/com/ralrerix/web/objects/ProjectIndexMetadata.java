/*
 * Per-project search-index crawl status: initial and incremental crawl states, last crawl and
 * real-time update times as strings, objects crawled against the total to crawl, and the project's
 * ID and name.
 */
package com.ralrerix.web.objects;

public interface ProjectIndexMetadata {


	public int getIncrementalCrawlState();

	public void setIncrementalCrawlState(int value);

	public int getInitialCrawlState();

	public void setInitialCrawlState(int value);

	public String getLastIncrementalCrawlTime();

	public void setLastIncrementalCrawlTime(String date);

	public String getLastRealTimeUpdateTime();

	public void setLastRealTimeUpdateTime(String date);

	/**
	 * The "Numer" spelling is part of the method names that implementers must match.
	 */
	public int getNumerOfObjectsAlreadyCrawled();

	public void setNumerOfObjectsAlreadyCrawled(int number);

	public int getTotalObjectsNeedToCrawled();

	public void setTotalObjectsNeedToCrawled(int number);

	public String getProjectID();

	public void setProjectID(String id);

	public String getProjectName();

	public void setProjectName(String name);
}
