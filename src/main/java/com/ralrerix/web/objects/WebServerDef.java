package com.ralrerix.web.objects;

/**
 * WebServerDef manages the information about the server definition.
 */
public interface WebServerDef extends WebObjectInfo {

	/**
	 * Get the object that represents all the project references of the server.
	 * 
	 * @return an object that represents all the project references.
	 */
	public WebProjectReferences getProjectReferences();

	/**
	 * Get the object that represents channels.
	 * 
	 * @return an object that represents all the channels.
	 */
	public WebChannels getChannels();

	/**
	 * Get the object that represent server settings.
	 * 
	 * @return an object that represents server settings.
	 */
	public WebServerSettings getServerSettings();

	/**
	 * Get the object that represent LDAP settings.
	 * 
	 * @return an object that represents LDAP settings.
	 */
	public WebLDAPSettings getLDAPSettings();

	/**
	 * Returns whether changes take effect on the server immediately when they are saved.
	 * 
	 * @return a boolean value indicating whether the changes take effect immediately.
	 */
	public boolean getApplyOnSave();

	/**
	 * Specify whether the changes take effect on the server immediately when they are saved.
	 * 
	 * @param applyOnSave
	 *            a boolean value indicating whether the changes take effect immediately.
	 */
	public void setApplyOnSave(boolean applyOnSave);
	
	/**
	 * Get simple security plugin settings
	 * 
	 * @return simple security plugin settings.
	 */
	public WebSimpleSecurityPluginSettings getSimpleSecurityPluginSettings();

	/**
	 * Get the fences
	 * 
	 * @return fences.
	 * @throws WebObjectsException
	 */
	public WebFences getFences() throws WebObjectsException ;
}
