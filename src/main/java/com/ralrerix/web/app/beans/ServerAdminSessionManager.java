package com.ralrerix.web.app.beans;

/**
 * The session manager of the server administration application, whose users are administrators.
 */
public class ServerAdminSessionManager extends WebAppSessionManagerImpl {

	public ServerAdminSessionManager(AppContext appContext) {
		super(appContext);
	}

	public boolean isAdminUser() {
		return true;
	}
}
