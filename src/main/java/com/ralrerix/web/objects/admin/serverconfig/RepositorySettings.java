package com.ralrerix.web.objects.admin.serverconfig;

/**
 * The RepositorySettings interface allows modification of settings
 * associated with a repository.
 * <p>
 * Update repository settings with the following code syntax:
 * <ul>
 * <code>
 * RepositorySettings.<i>setDSN(String dsnName)</i><br>
 * RepositorySettings.<i>setLogin(String loginName)</i><br>
 * RepositorySettings.<i>setPassword(String password)</i><br>
 * RepositorySettings.<i>setDatabaseType (int dbType)</i>
 * </code>
 * </ul>
 * </p>
 */

public interface RepositorySettings
{

	/**
	 * This method allows setting the user specified DSN Name under admin
	 * RepositorySettings.
	 * 
	 * @param dsn
	 *            The String that contains the DSN name
	 */
	public void setDSN(String dsn);

	/**
	 * This method gets the user specified DSN Name under admin
	 * RepositorySettings.
	 * 
	 * @return The String that contains the DSN name
	 */
	public String getDSN();

	/**
	 * This method allows setting the user specified prefix to be used for
	 * tables in the metadata structure
	 * 
	 * @param prefix
	 */
	public void setMDTablePrefix(String prefix);

	/**
	 * This method allows setting the user specified prefix to be used for
	 * temporary tables in the metadata structure
	 * 
	 * @param prefix
	 */
	public void setMDTempTablePrefix(String prefix);

	/**
	 * This method returns the user specified prefix to be used for tables in
	 * the metadata structure.
	 */
	public String getMDTablePrefix();

	/**
	 * This method returns the user specified prefix to be used for temporary
	 * tables in the metadata structure.
	 */
	public String getMDTempTablePrefix();

	/**
	 * This method allows setting the user specified ODBC settings
	 * 
	 * @param odbcSettings
	 */
	public void setODBCSettings(String odbcSettings);

	/**
	 * This method gets the user specified ODBC settings
	 */
	public String getODBCSettings();

	/**
	 * This method allows setting the login information under admin
	 * RepositorySettings.
	 * 
	 * @param login
	 *            The String that contains the login information
	 */
	public void setLogin(String login);

	/**
	 * This method gets the login information under admin RepositorySettings.
	 * 
	 * @return login The String that contains the login information
	 */
	public String getLogin();

	/**
	 * This method allows setting the password under admin RepositorySettings.
	 * 
	 * @param password
	 *            The String that contains the password
	 */
	public void setPassword(String password);

	/**
	 * This method allows setting the database type information under admin
	 * RepositorySettings.
	 * 
	 * @param databaseType
	 *            The int that contains the database type information
	 */
	public void setDatabaseType(int databaseType);

	/**
	 * This method gets the database type information under admin
	 * RepositorySettings.
	 * 
	 * @return databaseType The int that contains the database type information
	 */
	public int getDatabaseType();

}
