package com.ralrerix.web.objects;

/**
 * Interface to support the MDUpdate facilities of the Web Object model.
 */
public interface WebMDUpdateSource
{
	
    /**
	 * Returns whether the metadata requires an update
	 **/
	boolean needUpdate() throws WebObjectsException;
	/**
	 * Updates the metadata...this can either be the entire configuration, or just a
	 * single project, depending on how the session was constructed.
	 **/
	void updateMD() throws WebObjectsException;
	/**
	 * Updates the metadata at the project level.  The session must be loaded at the
	 * project level
	 **/
	void updateProject() throws WebObjectsException;
	/**
	 * Returns the current version of the metadata
	 **/
	String getCurrentVersion() throws WebObjectsException;
	/**
	 * Updates the metadata cache of report and document definitions.
	 **/
	void updateDocDefns() throws WebObjectsException;
	/**
	 * Updates the metadata cache of schedules used by subscriptions.
	 **/
	void updateHistoryListSchedules() throws WebObjectsException;
	/**
	 * Updates the metadata security model.
	 **/
	void updateSecurityModel() throws WebObjectsException;
	/**
	 * update client side translation
	 **/
	void updateTranslations() throws WebObjectsException;
	/**
	 * update metadata according to the given update command.
	 **/
	String update(int identifiers) throws WebObjectsException;
	/**
	 * update metadata according to the given update command and flags.
	 **/
	String update(int identifiers, int dryRun) throws WebObjectsException;
	/**
	 * Determines whether updating the MDX metadata is needed.
	 **/
	boolean needMDXUpdate(boolean doRebuild) throws WebObjectsException;
	/**
	 * Sets the path of the update progress log.
	 **/
	void setLogPath(String path);
	/**
	 * Returns the path of the update progress log.
	 **/
	String getLogPath();
    /**
     * Updates the incrementally calculated privileges.
     */
    void updateIncrementalPrivileges(int privileges) throws WebObjectsException;
}
