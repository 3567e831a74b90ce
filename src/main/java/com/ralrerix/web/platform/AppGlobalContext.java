package com.ralrerix.web.platform;

import java.util.Enumeration;

/**
 * AppGlobalContext holds application level values such as the base path,
 * the application path and the server name the application is reached on,
 * and gives access to the application's init parameters.
 */
public interface AppGlobalContext {

	/**
	 * Stores the base path to the Application.  Usually a value similar to
	 * "HTTP://someserver/".
	 */
	public void setBasePath(String basePath);
	/**
	 * Retrieves the base path to the application.  Usually a value similar to
	 * "HTTP://someserver/".
	 */
	public String getBasePath() throws IllegalStateException;
	/**
	 * Stores the application path to the Application.  Usually a value 
	 * similar to "/RalreRix".
	 */
	public void setApplicationPath(String applPath);
	/**
	 * Retrieves the application path to the application.  Usually a value 
	 * similar to "/RalreRix".
	 */
	public String getApplicationPath() throws IllegalStateException;
	/**
	 * Store the server name that the application is reached on.
	 */
	public void setRequestServerName(String serverName);
	/**
	 * Retrieve the server name that the application is reached on.
	 */
	public String getRequestServerName() throws IllegalStateException;
	
	
	/**
	 * Loads init parameters for the application.
	 * 
	 * @param webInfFullPath Full path of the WEB-INF folder
	 * @param servletName Name of the servlet.
	 */
	public void loadInitParameters(String webInfFullPath, String servletName);

    /**
     * Parameter names configured for the servlet set by loadInitParameters.
     */
    public Enumeration getInitParameterNames();

    /**
     * Value of the named init parameter for the servlet set by loadInitParameters.
     */
    public String getInitParameter(String s);

    /**
     * Servlet name recorded by loadInitParameters.
     */
    public String getServletName();

}
