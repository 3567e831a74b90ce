package com.ralrerix.web.objects;

public interface WebProjectSource {

	WebProjectInstances getProjects() throws WebObjectsException;

	/**
	 * The flag chooses whether the project list cache is refreshed first.
	 */
	WebProjectInstances getProjects(boolean fCacheUpdate) throws WebObjectsException;

	WebProjectInstances getProjectsInCluster() throws WebObjectsException;

	WebProjectInstances getAllProjectsInCluster()throws WebObjectsException;

	WebProjectInstances getAccessibleProjects() throws WebObjectsException;

	WebProjectInstances getAccessibleProjectsInCluster() throws WebObjectsException;

	int getProjectFlags();

	void setProjectFlags(int projectFlags);

	WebProjectStatus getProjectStatus() throws WebObjectsException;

	WebProjectInstances getRepositoryProjects()	throws WebObjectsException;

	WebPropertySet getProjectProperties(String projectDSSID)
	            throws WebObjectsException;

	void saveProjectProperties(WebPropertySet properties) throws WebObjectsException;

	void updateProjectsInCluster() throws WebObjectsException;

	/**
	 * Checks the named right against the given database ID on the project source.
	 */
	boolean checkPrivilege(String rightName, int databaseID) throws WebObjectsException;
       
    /**
	 * <p>
	 *  Returns prompt custom style information store in a <code>WebPromptCustomStyles</code> object.
	 * </p>   
	 * @return <code>WebPromptCustomStyles</code> object 
	 * @throws WebObjectsException
	 * @throws IllegalArgumentException  
	 */
    WebPromptCustomStyles getPromptCustomStyles()throws WebObjectsException,IllegalArgumentException;
	
    /** 
     * <p>
     * Returns the <code>WebProjectCreator</code> object for this WebProjectSource.
     * </p>    
     * @return <code>WebProjectCreator</code> used to create new project instances at <code>WebProjectSource</code>
     */
	WebProjectCreator getProjectCreator();


}
