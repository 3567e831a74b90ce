package com.ralrerix.web.objects;

/**
 * Implements the WebClusterProjectInfo interface
 * 
 * @see WebClusterProjectInfo
 * 
 */
class WebClusterProjectInfoImpl implements WebClusterProjectInfo {

	private int jobCount = 0;

	private int loginCount = 0;

	private int projectVersion = 0;

	private WebProjectInstance project = null;

	/**
	 * Constructor
	 */
	WebClusterProjectInfoImpl() {
		// A plain holder filled by the project list parser; fields stay zero or null until the
		// setters run.
		jobCount = 0;
		loginCount = 0;
		projectVersion = 0;
		project = null;
	}

	/**
	 * Sets the number of logins running on this cluster member for the cluster
	 * project.
	 */
	void setLoginCount(int iLoginCount) {
		loginCount = iLoginCount;
	}

	/**
	 * Sets the number of jobs running on this cluster member for the cluster
	 * project by Intelligence Server.
	 */
	void setJobcount(int iJobCount) {
		jobCount = iJobCount;
	}

	/**
	 * Sets the version of metadata of the cluster project.
	 */
	void setProjectVersion(int iProjectVersion) {
		projectVersion = iProjectVersion;
	}

	/**
	 * Sets the WebProjectInstance object representing the cluster project.
	 */
	void setProject(WebProjectInstance iProject) {
		project = iProject;
	}

	/**
	 * Returns the number of jobs running on this cluster member for the cluster
	 * project by Intelligence Server.
	 * 
	 * @return the number of jobs running on this cluster member for the cluster
	 *         project by Intelligence Server.
	 */
	public int getJobCount() {
		return jobCount;
	}

	/**
	 * Returns the number of logins running on this cluster member for the
	 * cluster project.
	 * 
	 * @return the number of logins running on this cluster member for the
	 *         cluster project.
	 */
	public int getLoginCount() {
		return loginCount;
	}

	/**
	 * Returns the version of the metadata of the cluster project.
	 * 
	 * @return the version of the metadata of the cluster project.
	 */
	public int getProjectVersion() {
		return projectVersion;
	}

	/**
	 * Returns a WebProjectInstance object representing the cluster project.
	 * 
	 * @return a WebProjectInstance object representing the cluster project.
	 */
	public WebProjectInstance getProject() {
		return project;
	}

}
