package com.ralrerix.web.objects;

/**
 * Represents a project within a
 * <code>WebIServerSession</code>
 * .
 * @see WebIServerSession
 * @see WebProject
 */
public interface WebProjectInstance {

    /**
     * Returns the <code>String</code>
     * identifier of the project represented by this <code>WebProjectInstance</code>
     * object.
     */
    public String getProjectDSSID();

    /**
     * Returns the name of the project represented by this <code>WebProjectInstance</code>
     * object.
     */
    public String getProjectName();

    /**
     * Description of the project represented by this <code>WebProjectInstance</code>
     * object.
     */
    public String getProjectDescription();

    /**
     * Returns the identifier of the project represented by this <code>WebProjectInstance</code>
     * object.
     */
    public int getID();

    /**
     * Returns the status of the project represented by this <code>WebProjectInstance</code>
     * object.
     */
    public int getStatus();

    /**
     * Returns a <code>WebProject</code>
     * object for the project represented by this <code>WebProjectInstance</code>
     * object. This method will retrieve and cache the <code>WebProject</code>
     * object the first time it is called.
     * @throws WebObjectsException if an error occurs while retrieving the <code>WebProject</code>
     * object.
     */
    public WebProject getProjectInfo()
            throws WebObjectsException;

    /**
     * Returns an array of <code>WebClusterNode</code>
     * objects indicating the nodes on which the project represented by this
     * <code>WebProjectInstance</code>
     * object is loaded.
     */
    public WebClusterNode[] getHostingNodes();

    /**
     * Returns a SimpleList of WebSubscription objects loaded on the IServer
     * that are associated with this project.
     */
    public SimpleList getSubscriptions(int subscriptionType)
            throws WebObjectsException;

    /**
     * Returns a SimpleList of WebSubscription objects loaded on the IServer for
     * this <code>WebProjectInstance</code>
     * object.
     */
    public SimpleList getSubscriptions(int subscriptionType, int offset, int numItems)
            throws WebObjectsException;

    /**
     * Returns a SimpleList of WebSubscription objects loaded on the IServer for
     * this <code>WebProjectInstance</code>
     * object. The subset of subscriptions to be retrieved is specified by <code>filter</code>
     * .
     * @param filter The filter to define the subset of subscriptions to retrieve
     * @param offset The offset in the result set of subscriptions from which to start
     * @param numItems The number of items to retrieve from the subscriptions result set
     * @return List of IServer Subscriptions.
     * @throws WebObjectsException on an error.
     */
    public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int offset, int numItems)
            throws WebObjectsException;

    /**
     * Sets the status of the project represented by this <code>WebProjectInstance</code>
     * object on the server.
     */
    public void setStatus(int p_status)
            throws com.ralrerix.web.objects.WebObjectsException;

    /**
     * Returns the alias of the project.
     */
    public String getAlias();

}
