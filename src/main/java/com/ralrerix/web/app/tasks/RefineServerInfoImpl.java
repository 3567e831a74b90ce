/*
 * Immutable key holding a server name, port and session ID, used by the port cache to look up
 * values; equality needs all three fields to match, and its cache state ID is fixed at the zero
 * state.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.ServerInfo;

class RefineServerInfoImpl implements ServerInfo{

	private final String serverName;
	private final int port;
	private final String sessionID;
	
	public RefineServerInfoImpl(String serverName, int port, String sessionID) {
		this.serverName=serverName;
		this.port=port;
		this.sessionID=sessionID;
	}
	
	public String getSessionID()
	{
		return this.sessionID;
	}
	
	public int getServerPort() {
		return this.port;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof RefineServerInfoImpl))
			return false;
		else
			return ((RefineServerInfoImpl)obj).serverName.equals(serverName) 
				&& ((RefineServerInfoImpl)obj).port == port
				&& ((RefineServerInfoImpl)obj).sessionID.equals(sessionID);
	}
	
	public int hashCode() {
		// Leaves out the session ID but stays consistent with equals; serverName and sessionID
		// must be non-null, or hashCode and equals throw NullPointerException.
		return serverName.hashCode()^port;
	}

	@Override
	public String getServerName() {
		return this.serverName;
	}

	@Override
	public Long getCacheStateId(String dataRoot)
	{
		return CacheHint.ZERO_STATE_ID;
	}

	/**
	 * Ignores the new state ID, so getCacheStateId keeps answering the zero state.
	 */
	@Override
	public void setCacheStateId(String dataRoot, Long stateId)
	{
	}
}
