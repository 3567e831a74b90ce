package com.ralrerix.web.objects.admin.serverconfig;

/**
 * This interface identifies functions for for the configuration of the MSTR RDBMS
 * Server as an NT service.
 */
public interface ServiceConfiguration
{   
    /**
     * Supplies the userID to use when logging into the Intelligence Server
     * specified by this object.
     * @return A String The login name
     */
    public String getLogin();
    
    /**
     * Retrieves the startup mode of the server.
     * @return An int indicating startup mode of the relevant service. 
     */
    public int getMode();
    
    /** 
     * Modifies the configuration of the RDBMS Server. To change any individual
     * option, supply its current value in the accompanying parameter.
     * 
     * @param login A string containing the userID.
     * @param password A string containing the current password.
     * @param mode An integer indicating the startup mode.
     */    
	public void setConfiguration(String login, String password, int mode);
	
	/** 
	* Changes the userID and password for the RDBMS service.
	* 
	* @param login A string contain the userID.
	* @param password A string containing the current password.
	*/
	public void setConfiguration(String login, String password);
	
	/**
	 * Modifies the mode in which this service runs. 
	 * 
	 * @param mode An integer indicating the startup mode.
	 */    
	public void setConfiguration(int mode);    

	/** 
	 * Returns the value of the restarter enabled flag. <code>TRUE</code>
	 * indicates that the restarter is set to be started when the NT service
	 * is started; <code>FALSE</code> indicates that the restarter will not be
	 * started.
	 * 
	 * @return <code>TRUE</code> if the restarter is enabled; <code>FALSE</code> if
	 * the restarter is disabled.
	 * @see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#setRestarterEnabled
	 */ 
	public boolean isRestarterEnabled();

	/** 
	 * Sets the value of the restarter enabled flag. When set
	 * to <code>TRUE</code> the Intelligence Server restarter will be started
	 * when the NT service is started. When set to <code>FALSE</code>, the Intelligence
	 * Server restarter will not be started.
	 */
	public void setRestarterEnabled( boolean enabled );
	
	/** 
	 * Verifies whether the login for this machine should be modifiable.
	 * 
	 * @return <code>TRUE</code> if it should be modifiable; otherwise, <code>FALSE</code>.
	 */
	public boolean isLoginModifiable();

	/**
	 * Retrieve the default login to use for this service on this machine.
	 * 
	 * @return A string containing the default login.
	 */
	public String getDefaultLogin();
	
	/**
	 * Checks whether this service requires a password.
	 * 
	 * @return <code>TRUE</code> if the service requires a password;
	 * <code>FALSE</code> if it does not.
	 */
	public boolean isPasswordRequired();
	
	/**
	 * Identifies whether this object type supports the passed mode.
	 */
	public boolean supportsMode(int mode);
}
