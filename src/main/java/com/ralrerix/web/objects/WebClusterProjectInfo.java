package com.ralrerix.web.objects;

/**
 * Interface for a Web cluster object representing an application object. This
 * object contains additional properties that monitor the current state of the
 * cluster project.
 * 
 */
public interface WebClusterProjectInfo {
	/**
	 * Returns the number of logins running on this cluster member for the
	 * cluster project.
	 * 
	 * @return the number of logins running on this cluster member for the
	 *         cluster project.
	 */
	public int getLoginCount();

	/**
	 * Returns the number of jobs running on this cluster member for the cluster
	 * project by Intelligence Server.
	 * 
	 * @return the number of jobs running on this cluster member for the cluster
	 *         project by Intelligence Server.
	 */
	public int getJobCount();

	/**
	 * Returns the version of the metadata of the cluster project.
	 * 
	 * @return the version of the metadata of the cluster project.
	 */
	public int getProjectVersion();

	/**
	 * Returns a WebProjectInstance object representing the cluster project.
	 * 
	 * @return a WebProjectInstance object representing the cluster project.
	 */
	public WebProjectInstance getProject();

}
