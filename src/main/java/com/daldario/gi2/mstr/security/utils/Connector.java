/*
 * Holds MSTR connection settings, checked for null at construction, and opens a session with them
 * on demand. The JSAPResult constructor reads the "server", "port", "login" and "password" options
 * and passes them to the string constructor. connect logs the settings with the password masked,
 * then creates and stores a session. disconnect closes whichever session connect stored last, so
 * connect must run first; before that, disconnect does nothing.
 */
package com.daldario.gi2.mstr.security.utils;

import com.daldario.mstr.MstrSession;
import com.martiansoftware.jsap.JSAPResult;
import com.ralrerix.web.objects.WebObjectsException;

import org.apache.log4j.Logger;

public class Connector {
	
	private final String _server;
	private final String _port;
	private final String _login;
	private final String _password;
	/**
	 * Null until connect runs; each connect replaces it.
	 */
	private MstrSession mySession;
	
	public Connector(JSAPResult settings) throws Exception,NullPointerException{
		this(settings.getString("server"),
				settings.getString("port"),
				settings.getString("login"),
				settings.getString("password"));
	}
	
	public Connector(String server, String port, String login, String password){
		if ((server != null) && (port != null) && 
				(login != null) && (password != null)) {
				_server = server;
	    		_port = port;
	    		_login = login;
	    		_password = password;
	    	} else
	    		throw new RuntimeException("Some connection settings are null!");
	}
	
	public MstrSession connect(Logger logger) throws WebObjectsException, NumberFormatException{
		logger.info("Connecting to MSTR server...");
		logger.info("Server: " + _server);
		logger.info("Port: " + _port);
		logger.info("Login: " + _login);
		logger.info("Password: " + "*****");
		mySession = new MstrSession();
		// The port is parsed only here, so a port such as "80a" fails with NumberFormatException
		// at connect time, not at construction.
		if (_server != null && _port != null && _login != null && _password != null)
			mySession.connect(_server, Integer.parseInt(_port),
					_login, _password);
		logger.info("Connection is created.");
		logger.info("Session ID: " + mySession.getID());
		return mySession;
	}	
	
	public void disconnect(){
		if (mySession != null)
			mySession.disconnect();
	}
}
