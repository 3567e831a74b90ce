package com.ralrerix.web.objects;

/**
 * Interface for the membership of a cluster as a collection of WebClusterMember
 * objects. A WebClusterMembership object determines when an iServer is part of
 * a Web cluster.
 * 
 */
public interface WebClusterMembership {

	/**
	 * Returns the number of members.
	 * 
	 * @exception WebObjectsException
	 */
	public int size() throws WebObjectsException;

	/**
	 * Returns a WebClusterMember object by the index number.
	 * 
	 * @param iIndex an integer specifying the index number.
	 * 
	 * @exception WebObjectsException
	 */
	public WebClusterMember get(int iIndex) throws WebObjectsException;

	/**
	 * Returns a WebClusterMember object by cluster member's name.
	 * 
	 * @param iMember a string specifying the cluster member's name.
	 * 
	 * @exception WebObjectsException
	 */
	public WebClusterMember get(String iMember) throws WebObjectsException;

    /**
     * Removes an object from a Web cluster.
     * 
     * @param iIndex an integer specifying the index number.
     * 
     * @exception WebObjectsException
     */
    public void leaveMember(int iIndex) throws WebObjectsException;

    /**
     * Removes an object from a Web cluster.
     * 
     * @param iMember a string specifying the name of the cluster member to
     * remove.
     * 
     * @exception WebObjectsException
     */
    public void leaveMember(String iMember) throws WebObjectsException;

    /**
     * Removes an object from a Web cluster.
     * 
     * @param iMember a WebClusterMember object specifying the cluster member to
     * remove.
     * 
     * @exception WebObjectsException
     */
    public void leaveMember(WebClusterMember iMember)
            throws WebObjectsException;

    /**
     * Adds the specified server as a cluster member.
     * 
     * @param iMember a string specifying the name of the server to add.
     * 
     * @exception WebObjectsException
     */
    public void joinMember(String iMember) throws WebObjectsException;

    /**
     * Returns a WebProjectManipulator to be used to manipulate the projects in
     * the cluster
     * 
     * @exception WebObjectsException
     */
    public WebProjectManipulator getManipulator() throws WebObjectsException;

    /**
	 * @param iMemberStr the member to test membership
	 * @return whether iMemberStr is actually a member of the cluster or not.
	 * @throws WebObjectsException 
	 */
	public boolean isMember(String iMemberStr) throws WebObjectsException;
	
}
