package com.ralrerix.web.objects;

/**
 * Map key that pairs a server name with a project id and is equal to another key only when both
 * strings match.
 */
class ServerProjectKey
{
	private String serverName;
	private String projectDSSID;

	ServerProjectKey(String serverName,String projectDSSID)
	{
		this.serverName = serverName;
		this.projectDSSID = projectDSSID;
	}

	private String getServerName()
	{
		return serverName;
	}

	private String getProjectDSSID()
	{
		return projectDSSID;
	}

	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		else if(obj instanceof ServerProjectKey)
		{
			if(serverName.equals(((ServerProjectKey)obj).getServerName()) &&
			   projectDSSID.equals(((ServerProjectKey)obj).getProjectDSSID()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Hashes the string that toString joins, so keys that are equal in both fields always hash
	 * alike.
	 */
	public int hashCode()
	{
		return( toString().hashCode() );
}

    public String toString()
	{
		return serverName +"\n" + projectDSSID;
	}

}
