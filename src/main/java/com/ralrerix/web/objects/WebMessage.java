/*
 * Declares a message as a display unit with read accessors for its IDs, state and status codes,
 * request timing, the related object, folder, project, cache and schedule references, and result
 * and execution flags. It also declares operations to copy the message, save it to or remove it
 * from the inbox, change its status, and populate or refresh it. Every mutating operation, and the
 * inbox checks, declare WebObjectsException.
 */
package com.ralrerix.web.objects;

public interface WebMessage extends WebDisplayUnit{
	
	public String getID();
	
	public String getTitle();
	
	public int getStateID();

	public int getServerStateID();
	
	public int getType();
	
	/**
	 * Creation, modification and request start and finish times are all typed as String, not as
	 * date objects.
	 */
	public String getCreationTime();
	
	public String getModificationTime();
	
	public int getStatus();
	
	public int getSequenceNumber();
	
	public String getParentID();

	public int getClientType();

	public int getRequestType();
	
	public int getRequestStatus();
	
	public String getRequestStartTime();
	
	public String getRequestFinishTime();
	
	public String getObjectID();
	
	public String getObjectDescription();
	
	public String getObjectCreator();
	
	public String getFolderID();
	
	public String getFolderName();
	
	public String getProjectID();
	
	public String getProjectName();

	public int getResultFlags();
	
	public String getReferenceID();
	
	/**
	 * The last error number is typed as a String, unlike the int state, status and type codes.
	 */
	public String getLastErrorNumber();

	public String getCacheID();

	public String getScheduleReferenceID();

	public String getScheduleTriggerID();

	/**
	 * Delta properties and report manipulations are exposed as raw XML strings, not typed objects.
	 */
	public String getDeltaPropertiesXML();

	public String getReportManipulationsXML();

	public String getMessageText();

	public int getExecutionFlags();
	
	public WebResultWindow getResultWindow(); 

	/**
	 * Three copy overloads differ only in whether the source cache ID is reused and which
	 * requester type the copy targets.
	 */
	public WebMessage duplicate()
	throws WebObjectsException;

	public WebMessage duplicate(boolean useSourceCacheID,
			int targetRequesterType)
			throws WebObjectsException;

	public WebMessage duplicate(boolean useSourceCacheID)
	throws WebObjectsException;

	public void removeFromInbox() throws WebObjectsException;

	public void saveToInbox() throws WebObjectsException;

	public void setStatus(int status) throws WebObjectsException;
	/**
	 * Unlike the plain getters, both inbox checks may throw WebObjectsException.
	 */
	public boolean isSavedInInbox() throws WebObjectsException;

	public boolean isArchivedMessage() throws WebObjectsException;

	public boolean isPopulated();

	public void populate() throws WebObjectsException;

	public void refresh() throws WebObjectsException;
	
	public int getVisualizationViewMode();
	
	public WebViewMediaSettings getViewMediaSettings();
	
	public WebSubscription getSubscription();

	/**
	 * Gets the name for this unit.
	 */
	public String getDisplayName();
	
	/**
	 * Gets the display name for this unit. If <code>fullyQualified</code> is
	 *  <code>true</code>, an IServer style fully qualified name is returned.
	 */
	public String getDisplayName(boolean fullyQualified);
	
	/**
	 * Gets the originalMessageID for this message.
	 * @return originalMessageID
	 */
	public String getOriginalMessageID();
	

};
