package com.ralrerix.web.objects;

/**
 * Read view of one project entry in a server definition.
 */
public interface WebProjectReference {
	public String getName();
	
	public String getProjectDSSID();
	
	public int getLoadFlag();
	
	/**
	 * May refuse with UnsupportedOperationException when the reference is not held by a server
	 * definition.
	 */
	public void setLoadFlag(int flag) throws UnsupportedOperationException;
	
	public WebObjectInfo getProjectInfo() throws WebObjectsException;
	
	public int getID();
	
	public WebProjectSettings getProjectSettings();
	
	/**
	 * @return The version of the metadata schema for this project.
	 */
	public int getMetadataVersion();
	

	/** 
	 * This method is responsible of getting a setting of
	 * specific type and Module ID
	 * @param type setting Type
	 * @param moduleID moduleID, if not present give 0 as the value
	 * @return the relevant  object Settings
	 */
	public WebProjectSettings getConfigurationSettingsFromModule(int type ,int moduleID);
	
	
	/**
	 * This method is responsible of getting a setting of
	 * specific type, using module ID 0
	 * @param type setting Type
	 * @return the relevant object Settings
	 */
	public WebProjectSettings getConfigurationSettings(int type);

	/**
	 * This method is responsible of getting the project's statistics database connection role
	 * @return the statistics database role
	 */
	public WebDBRole getStatisticsDBRole();
	
	/**
	 * This method is responsible of setting the project's statistics database connection role
	 *
	 * @param dbrole Database role
	 * @throws WebObjectsException will be thrown if the new role could not be set
	 */
	public void setStatisticsDBRole(WebDBRole dbrole) throws WebObjectsException;
}
