package com.ralrerix.web.platform;

import com.ralrerix.web.beans.MarkupOutput;

import java.io.IOException;

/**
 * Container support use for testing in an automated environment.
 */
public interface DisconnectedContainerServices extends ContainerServices {
	/**
	 * Adds a form or query string parameter.
	 * If a key is defined multiple times, it will contain multiple values.
	 * 
	 * @param key - name
	 * @param value - value ( this can be null for queryString )
	 */
	public void addFormAndQueryString(String key, String value);
    /**
     * Sets the query string.
     * If a key is defined multiple times, it will contain multiple values.
     *
     * @param queryString QueryString
     */
	public void setQueryString(String queryString);

    /**
     * Setters that fake request details when no real container is present.
     */
    public void setRemoteAddress(String remoteAddress);
    public void setSessionID(String sessionID);
    public void setMethod(String method);
    
    /**
     * Indexed accessors expose what the code wrote to the response, request, session and
     * application; indexes run from 0 to the matching count minus one.
     */
    public int getResponseCookiesCount();
    public GenericCookie getResponseCookie(int inx);
    public int getRequestAttributesCount();
    public String getRequestAttributeName(int inx);
    public Object getRequestAttribute(int inx);
    public int getSessionAttributesCount();
    public String getSessionAttributeName(int inx);
    public Object getSessionAttribute(int inx);
    /**
     * Writes a session attribute in the native session, without name encoding through the
     * container.
     */
    public void setNativeSessionAttribute( String inName, Object value);
    public MarkupOutput getBinaryMarkup();

    /**
     * Adds HTTP request header to container's array.
     *
     * @param hdrname Header name
     * @param hdrval Header value
     */
	public void addRequestHeader(String hdrname, String hdrval);
	
	/**
	 * Adds request cookie. This can be used to simulate cookies set in an HTTP
	 * request.
	 * 
	 * @param name Cookie name
	 * @param value Cookie value
	 */
	public void addCookieToRequest(String name, String value);

    public String getContentType();

	public int getResponseHeadersCount();
	public String getResponseHeaderName(int inx);
	public String getResponseHeaderValue(int inx);

    /**
     * Parses buf as the body of a multipart request; may throw IOException.
     */
    public void handleMultipartRequest(byte[] buf) throws IOException;

    public AppGlobalContext getGlobalContext();
    public void setGlobalContext(AppGlobalContext inGlobalCtx);

    public int getApplicationAttributesCount();
    public String getApplicationAttributeName(int inx);
    public Object getApplicationAttribute(int inx);

    /**
     * Error code and message recorded by the simulated response.
     */
    public int getErrorCode();
    public String getErrorMessage();

    /**
     * The array form sets several values for one variable name.
     */
    public void addServerVariable(String name, String value);
    public void addServerVariable(String name, String[] values);

    public void setRequestSecure(boolean isSecure);

    /**
     * Controls whether a new session is created on request.
     */
    public boolean getCreateNewSessionValue();
    public void setCreateNewSessionValue(boolean createNewSessionValue);

}
