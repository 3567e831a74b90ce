package com.ralrerix.web.objects;

/**
 * A member server of a cluster, with its status, load and a way to manage its projects.
 */
public interface WebClusterMember {
	int getStatus();
	
	String getName();
	
	int getPort();
	
	int getProtocol();
	
	int getLoad();
	
	/**
	 * Retrieve the WebClusterProjectInfoCollection object that holds key
	 * project information for the cluster member.
	 */
	public WebClusterProjectInfoCollection getProjectInfoCollection();
	
		/**
	 * Get a manipulator object to load, unload, add, or remove a project 
	 * instance. 
	 *   
	 * @return WebProjectManipulator interface
	 *  
	 * @throws WebObjectsException
	 */
	WebProjectManipulator getManipulator() throws WebObjectsException;	
}
