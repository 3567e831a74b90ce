package com.ralrerix.web.admin;

/**
 * An Intelligence Server that the web application administers: its name and port.
 */
public class AdminServer {

	private final String _name;
	private final int _port;

	public AdminServer(String name, int port) {
		_name = name;
		_port = port;
	}

	public String getName() {
		return _name;
	}

	public int getPort() {
		return _port;
	}
}
