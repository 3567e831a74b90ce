package com.ralrerix.web.platform;

import com.ralrerix.web.beans.WebEvent;

/**
 * A lightweight frontend for building a request string in supplied buffer.
 * Typically, we would get a new ParameterBuilder instance and then construct
 * a target value.
 *
 */

public interface ParameterBuilder {

	/**
	 * Initializes the ParameterBuilder object. This method usually initialize
	 * class to use as the context in case we want to separate URI parameters into namespaces.
	 *
	 * @param namespace Class to use as namespace
	 */
    public void init(Object namespace);

	/**
	 * Obtains whatever encoder was associated with this ParameterBuilder.
	 *
	 * @return NameSpaceEncoder used by this ParameterBuilder.
	 */
    public NamespaceEncoder getNamespaceEncoder();

	/**
	 * Sets the namespace encoder (to be called whenever any other content is put in)
	 *
	 * @param encoder Encoder or translator for parameter names
	 */
    public void setNamespaceEncoder(NamespaceEncoder encoder);

	/**
	 * Set the initial size for storage buffers, in case users want it to be larger or smaller.
	 *
	 * @param size Initial buffer size
	 */
    public void setInitialSize(int size);

	/**
	 * Obtains the target base URI. If not set, the method returns <code>null</code>
	 *
	 * @return natural URI of the target
	 */
    public String getTargetBase();

	/**
	 * Set the target base URI.
	 *
	 * @param base Natural URI of destination, possibly a relative or an absolute one.
	 */
    public void setTargetBase(String base);

	/**
	 * Obtains any existing prefix added to the target URI. If no prefix
	 * was set, then a null value would be returned.
	 *
	 * @return Prefix for the target URI
	 */
    public String getTargetPrefix();

	/**
	 * Sets the prefix for the target URI. For instance, one could specify
	 * a "web." string as prefix for getting the target of <code>http://host/app/page.htm?foo=bar</code>
	 * as <code>http://web.host/app/page.htm?foo=bar</code>
	 *
	 * @param prefix Prefix for the target URI
	 */
    public void setTargetPrefix(String prefix);

	/**
	 * Obtains any existing suffix added to the target URI. If none
	 * was set, then a null value is returned.
	 *
	 * @return Suffix for the target URI
	 */
    public String getTargetSuffix();

	/**
	 * Sets the suffix for the target URI. For instance, one could specify
	 * a recognized extension for a view XML such as <code>.xml</code> or
	 * a specific call to a generic controller such as <code>?callController=</code>.
	 *
	 * @param suffix Suffix for the target URI.
	 */
    public void setTargetSuffix(String suffix);

	/**
	 * Adds a parameter to the target URI using parameter name-value pair.
	 *
	 * @param key Parameter name
	 * @param value Parameter value
	 */
    public void addParameter(String key, String value);

	/**
	 * Adds a query string fragment to the target URI
	 *
	 * @param fragment Fragment of form key1=value1&key2=value2 (up to but not including the question mark)
	 */
    public void addFragment(String fragment);

	/**
	 * Determines if a ParameterBuilder is empty
	 *
	 * @return <code>true</code> if the builder holds no content
	 */
    public boolean isEmpty();

    /**
     * Add key/value pair representing x, y values of detected event that is to be passed from a render tree into a request
     * 
     * @param evt
     * @param x
     * @param y
     */
    public void addEventInfo(WebEvent evt, int x, int y);
    /**
     * Retrieves the complete target URI as a String.
     *
     * @return Target URI
     */
    @Override
    public String toString();
    
}
