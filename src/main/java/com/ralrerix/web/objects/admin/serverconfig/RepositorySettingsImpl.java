/*
 * Stores repository connection settings (DSN, login, password, ODBC parameters, database type and
 * metadata table prefixes) as plain fields, with setters and getters, several of which log the
 * value at FINE. validateConnectionInfo reports the first required value that is still unset. DSN,
 * login and password start as null, and the database type starts as -1, so a new object fails
 * validation until all four are set. The ODBC parameters and both prefixes start as empty strings
 * and are never validated.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;

class RepositorySettingsImpl implements RepositorySettings
{
	private String DSN;// DSN name

	private String login;// user login.

	private String password;// user's password.

	private String ODBCParams;// ODBC settings.

	private int databaseType;// database type id

	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.RepositorySettingsImpl";

    private String MDTablePrefix;
    private String MDTempTablePrefix;

	/**
	 * The null and -1 starting values are the "unset" markers that validateConnectionInfo tests.
	 */
	RepositorySettingsImpl()
	{
		DSN = null;
		login = null;
		password = null;
		ODBCParams = "";
		databaseType = -1;// -1 means not set, checked in validateConnectionInfo
        MDTablePrefix = "";
        MDTempTablePrefix = "";
	}

	public String getDSN()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getDSN",
            		"Property value", DSN);
        }
		return DSN;
	}

	/**
	 * Package-private and not part of the interface; unlike most getters here, it does not log its
	 * value.
	 */
	String getPassword()
	{
		return password;
	}

	public String getLogin()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getLogin",
            		"Property value", login);
        }
		return login;
	}

	public String getODBCSettings()
	{
		return ODBCParams;
	}

	public void setDSN(String dsn)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setDSN",
            		"Property value", dsn);
        }
		DSN = dsn;
	}

	public void setLogin(String usrName)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setLogin",
            		"Property value", usrName);
        }
		login = usrName;
	}

	public void setODBCSettings(String odbcParams)
	{
		ODBCParams = odbcParams;
	}

	/**
	 * Unlike setLogin and setDSN, this does not log the value it receives.
	 */
	public void setPassword(String pwd)
	{
		password = pwd;
	}

	public void setDatabaseType(int dbType)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setDatabaseType",
            		"Property value", String.valueOf(dbType));
        }
		databaseType = dbType;
	}

	public int getDatabaseType()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getDatabaseType",
            		"Property value", String.valueOf(databaseType));
        }
		return databaseType;
	}

    public void setMDTablePrefix(String prefix)
    {
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setMDTablePrefix",
            		"Property value", prefix);
        }
        this.MDTablePrefix = prefix;
    }

    public void setMDTempTablePrefix(String prefix)
    {
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setMDTempTablePrefix",
            		"Property value", prefix);
        }
        this.MDTempTablePrefix = prefix;
    }

    public String getMDTablePrefix()
    {
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getMDTablePrefix",
            		"Property value", MDTablePrefix);
        }
        return MDTablePrefix;
    }

    public String getMDTempTablePrefix()
    {
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getMDTempTablePrefix",
            		"Property value", MDTempTablePrefix);
        }
        return MDTempTablePrefix;
    }

	/**
	 * Checks that the DSN, login, password and database type are set.
	 * 
	 * @throws ServerConfigException
	 *             if any of these fields is not set
	 */
	void validateConnectionInfo() throws ServerConfigException
	{
		// Checks run in order, and the first failure wins: an object with only login set reports
		// "DSN missing". Empty strings pass, since only null is rejected.
		if (DSN == null)
		{
			throw new ServerConfigException("DSN missing");
		}

		if (login == null)
		{
			throw new ServerConfigException("Data Source Login Missing");
		}

		if (password == null)
		{
			throw new ServerConfigException("Data Source Password Missing");
		}
		// Only -1 is treated as missing; any other int, including 0, passes.
		if (databaseType == -1)
		{
			throw new ServerConfigException("Data base type Missing");
		}
	}
}
