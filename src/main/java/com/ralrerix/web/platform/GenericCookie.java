package com.ralrerix.web.platform;

/**
 * Cookie abstraction over container-specific cookies; name and value have native forms used when
 * setting the cookie on the container.
 */
public interface GenericCookie {

	
	/**
	 * Set maxAge for the cookie based stored by the container: the maximum age in seconds for the cookie
	 * (-1 means unlimited).
	 * 
	 * @param maxAge
	 */
	public void setMaxAge(int maxAge);
	/**
	 * Returns the name of the cookie. Note that Web containers may require a 
	 * container specific prefix and/or encodings: this new name is returned by
	 * the getNativeName() method and should be used and not this one to set 
	 * the cookie on the container. In other words: DO NOT USE THE NAME RETURNED 
	 * BY THIS METHOD --USE THE CONTAINER EQUIVALENT BY CALLING THE 
	 * getNativeName() method.
	 */
	public String getName();

	/**
	 * Returns the value of the cookie. Note that Web containers may require a 
	 * container specific encoding: this new value is returned by
	 * the getNativeValue() method and should be used and not this one to set 
	 * the cookie on the container. In other words: DO NOT USE THE VALUE RETURNED 
	 * BY THIS METHOD --USE THE CONTAINER EQUIVALENT BY CALLING THE 
	 * getNativeValue() method.
	 */
	public String getValue();
	
	   /**
     * Returns the name of the cookie that is readable and modifiable by some container specific
     * container Service object (e.g., a WebLogic HttpServletResponse).
     *
     * @return Container specific name of cookie
     */
    public String getNativeName();

    /**
     * Returns the value of the cookie (possibly encoded, or usable in this existing format)
     * by some container specific container Service object (e.g., a WebLogic HttpServletResponse).
     *
     * @return Container specific value of cookie
     */
    public String getNativeValue();

    /**
     * Sets the plain value; the container form comes from getNativeValue.
     */
    public void setValue(String value);

	public void setPath(String path);
	public String getPath();
	/**
	 * Seconds; -1 means unlimited.
	 */
	public int getMaxAge();
	public void setSecure(boolean status);
	public boolean isSecure();
	/**
	 * HttpOnly and secure flags are passed on to the container cookie.
	 */
	public void setHttpOnly( boolean status );
	public boolean isHttpOnly();
	
}
