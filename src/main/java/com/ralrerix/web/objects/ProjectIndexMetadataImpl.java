/*
 * Plain mutable holder for the project index crawl status, with each getter returning its field
 * and each setter storing its argument without checks. Any int, including negatives, and any
 * string, including null, is kept as given.
 */
package com.ralrerix.web.objects;

public class ProjectIndexMetadataImpl implements ProjectIndexMetadata {

    private int incrementalCrawlState = 0;

    private int initialCrawlState = 0;

    /**
     * Times are kept as free-form strings; no date format is checked.
     */
    private String lastIncrementalCrawlTime = ""; 

    private String lastRealTimeUpdateTime = "";  

    private int numberOfObjectsAlreadyCrawled = 0;

    private int totalObjectsNeedToCrawled = 0;

    private String projectID;

    private String projectName;

    /**
     * After construction the counts and states are 0 and all four strings are empty, so no getter
     * returns null until a setter passes null.
     */
    public ProjectIndexMetadataImpl(WebObjectsFactory factory){
        this.lastIncrementalCrawlTime = "";
        this.lastRealTimeUpdateTime = "";
        setProjectID("");
        setProjectName("");
    }

	@Override
	public int getIncrementalCrawlState() {
		return this.incrementalCrawlState;
	}

	@Override
	public void setIncrementalCrawlState(int value) {
		this.incrementalCrawlState = value;

	}

	@Override
	public int getInitialCrawlState() {
		return this.initialCrawlState;
	}

	@Override
	public void setInitialCrawlState(int value) {
		this.initialCrawlState = value;

	}

	@Override
	public String getLastIncrementalCrawlTime() {
		return this.lastIncrementalCrawlTime;
	}

	@Override
	public void setLastIncrementalCrawlTime(String date) {
		this.lastIncrementalCrawlTime = date;

	}

	@Override
	public String getLastRealTimeUpdateTime() {

		return this.lastRealTimeUpdateTime;
	}

	@Override
	public void setLastRealTimeUpdateTime(String date) {
		this.lastRealTimeUpdateTime = date;

	}

	@Override
	public int getNumerOfObjectsAlreadyCrawled() {
		return this.numberOfObjectsAlreadyCrawled;
	}

	@Override
	public void setNumerOfObjectsAlreadyCrawled(int number) {
		this.numberOfObjectsAlreadyCrawled = number;

	}

	@Override
	public int getTotalObjectsNeedToCrawled() {
		return this.totalObjectsNeedToCrawled;
	}

	@Override
	public void setTotalObjectsNeedToCrawled(int number) {
		this.totalObjectsNeedToCrawled = number;

	}

	@Override
	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String id){
        this.projectID = id;
    }

	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public void setProjectName(String name) {
		this.projectName = name;

	}
}
