package com.ralrerix.web.objects;

/**
 * Settings for the simple security plugin: a list of trusted servers plus two flags about users
 * that are not linked.
 */
public interface WebSimpleSecurityPluginSettings {
    /**
     * Removes every trusted server, so size then returns 0.
     */
    public void clear();
    /**
     * Add trust server with name and token
     * @param name
     * @param token
     */
    public WebTrustedServer add(String name, String token);
    /**
     * Get trusted server by index
     * @param index
     * @return server information
     */
    public WebTrustedServer get(int index);
    /**
     * Get the number of trust servers
     * @return number of trusted servers
     */ 
    public int size();
    /**
     * Determine if the server organization will create users if they are not linked
     * @return true if user will be created and linked
     */
    public boolean getCreateUserIfNotLinked();
    /**
     * Specify if server organization will create users if they are not linked
     * @param createUserIfNotLinked
     */
    public void setCreateUserIfNotLinked(boolean createUserIfNotLinked);
    /**
     * Determine if server organization will allow users to log in with out being linked
     * @return true if non-linked users can log in
     */
    public boolean getAllowLoginIfNotLinked();
    /**
     * Specify if server organization will allow non-linked users to log in
     * @param allowLoginIfNotLinked
     */
    public void setAllowLoginIfNotLinked(boolean allowLoginIfNotLinked);
    /**
     * Delete the trust server on the index specified.
     * @param index
     */
    public void remove(int index);
    /**
     * Get trust server by security token
     * @param token
     * @return server info
     */
    public WebTrustedServer getByToken(String token);
}
