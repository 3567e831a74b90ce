package com.ralrerix.web.admin;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers shown on the administration page, in the order they were added.
 */
public class AdminServersList {

	private final List<AdminServer> _servers = new ArrayList<AdminServer>();

	public void add(AdminServer server) {
		_servers.add(server);
	}

	public Object get(int index) {
		return _servers.get(index);
	}

	public int size() {
		return _servers.size();
	}
}
