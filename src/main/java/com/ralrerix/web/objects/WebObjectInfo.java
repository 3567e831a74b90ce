package com.ralrerix.web.objects;

/**
 * The WebObjectInfo interface gives access to the common information of an object.
 */

public interface WebObjectInfo extends WebDisplayUnit, WebFeatures, WebPromptSite {

	/**
	 * Gets the object ID or the DSS ID of the object.
	 * @return the object ID or DSS ID.
	 */
    @Override
    public String getID();

	/**
	 * Gets the object type.
	 * @return the object type.
	 */
    public int getType();

	/**
	 * Gets the object subtype.
	 * @return the subtype of an object. 
	 */
    public int getSubType();

	/**
     * Gets the object name.
     * @return the object name.
	   @see #setName
     */
	public String getName();
	
	/**
     * Sets the object name.
     * @param translatedName the name to be used.
     * @see #getName
     */
	void setName(String translatedName);
	
	/**
     * Gets the number of object name translations this object contains.
     * @return the number of object name translations this object contains.
     */
    public int getOtherNameTransCount();
	
	/**
     * @return the factory of this object.
     */
	public WebObjectsFactory getFactory();
	
	/**
     * Gets the abbreviation of the object.
     * @return the abbreviation of the object.
     */
	public String getAbbreviation();

	/**
     * Gets the description of the object.
     * @return the description of the object.
     */
	public String getDescription();

	/**
     * Gets the creation timestamp for the object.
     * @return the creation timestamp.
     */
    public String getCreationTime();

	/**
     * Gets the time stamp of the last modification of the object. 
     * @return the time stamp of the last modification of the object.
     */
    public String getModificationTime();

	/**
     * Gets the hidden status of the object. 
     * @return <code>true</code> if the object is hidden; <code>false</code> if not.
     * @see #setHidden
     */
    public boolean isHidden();

	/**
     * Sets the hidden status of the object. 
     * @param aState <code>true</code> to hide the object; <code>false</code> otherwise.
     * @see #isHidden
     */
    public void setHidden(boolean aState);

	/**
     * Gets the access granted to the current session for the object.
     * @return the bitwise access value. 
     */
	public int getAccessGranted();

	/**
     * Gets the current state of the object.
     * @return Current state of the object, represented as bit flags. 
     */
	public int getState();

	/**
     * Gets the owner of the object.
     * @return the owner of the object.
     * @throws WebObjectsException if unable to retrieve the object.
	 @see #hasOwner
     */
	public WebObjectInfo getOwner() throws WebObjectsException;

	/**
     * Determines if the object has an owner. 
     * @return <code>true</code> if the object has an owner; <code>false</code> if not.
	   @see #getOwner
     */
	public boolean hasOwner();

	/**
     * Gets the property groups (property sets).
     * @return the property groups (property sets).
     * @throws WebObjectsException if unable to retrieve the property sets.
     */
    public WebPropertyGroup getPropertySets() throws WebObjectsException;

	/**
     * Gets the property set filter.
     * @return the property set filter.
     */
    public SimpleList getPropertySetFilter();

	/**
     * Gets the object flags.
     * @return the object flags.
     * @see #setFlags
     */
    public int getFlags();

	/**
     * Sets the object flags.
     * @param aFlag the object flags.
     * @see #getFlags
     */
    public void setFlags(int aFlag);

	/**
     * Sets the object description.
     * @param aDescription the new object description.
     * @see #getDescription
     */
    public void setDescription(String aDescription);

	/**
     * Populates this object.
     * @throws WebObjectsException if unable to retrieve detailed information.
     */
    public void populate() throws WebObjectsException;

	/**
     * Populates this object.
	   @param aTemplate Name of the template to use for populating.
     * @throws WebObjectsException if unable to retrieve detailed information.
     */
    public void populate(String aTemplate) throws WebObjectsException;

	/**
     * Gets the XML representation of the object.
     * @return the XML representation of the object. 
     */
    public String getXML();
	

	/**
     * Gets the XML representation of the object, optionally encoding the XML.
     * @param aVerbatimFlag whether the XML is encoded.  
     * @return XML representation of the Object. 
     */
    public String getXML( boolean aVerbatimFlag);

	/**
     * 
     * @return <code>true</code> if the object has been populated; <code>false</code> if not.
	 @see #populate
     */
    public boolean isPopulated();

    /**
     * Gets the list of ancestors of the object.
     * 
     * @return the list of ancestors of the object.
     * @throws UnsupportedOperationException
     */
    public SimpleList getAncestors() throws UnsupportedOperationException;
    
    /**
     * Gets the parent folder of the object.
     * 
     * @return the parent folder. 
     * @throws UnsupportedOperationException that indicates the operation is not 
     *          supported.
     */
    public WebFolder getParent() throws UnsupportedOperationException;

    /**
     * Determines if the specified named folder is among the ancestors of this object.
     * 
     * @param anAncestorType the folder name identifier.
     * @return <code>true</code> if the folder is an ancestor; <code>false</code> if not.
     * @throws WebObjectsException if unable to retrieve the ancestor list.
     * @throws UnsupportedOperationException when the operation is not supported
     */
    public boolean isAncestorNamedFolder(int anAncestorType) throws WebObjectsException, UnsupportedOperationException;

	/**
     * Gets the security object that controls access to this object.
     * @return security object that controls access to this object.
     */
	public WebObjectSecurity getSecurity();

	/**
     * Determines if this object has been changed.
     * @return <code>true</code> if the object has been changed; <code>false</code> if not. 
     */
	public boolean isDirty();

	/**
     * Determines if the object is new. 
     * @return <code>true</code> if the object is new; <code>false</code> if not. 
     */
	public boolean isNew();

	/**
     * Gets comments for the object.
     * @return the comments for the object.
     */
	public String[] getComments();

	/**
     * Sets comments for the object.
     * @param someComments New comments for the object.
     */
	public void setComments(String[] someComments);

	/**
     * Determines if the object is embedded in other object.
     * @return <code>true</code> if the object is embedded in other object; <code>false</code> if the object is not embedded.
     */
	public boolean isEmbedded();

	/**
     * Sets data sources for the object.
     * @param someDS XML representation of data sources.
     */
	public void setDataSources(String someDS);

	/**
     * Gets data sources for the object as XML.
     * @return the XML that represents data sources for the object. 
     */
	public String getDataSources();

	/**
     * Sets the abbreviation of the object.
     * @param anAbbrev the new abbreviation for the object. 
     */
	public void setAbbreviation(String anAbbrev);

	/**
     * Gets the view media settings for the object.
     * @return view media settings for the object.
     */
	public WebViewMediaSettings getViewMediaSettings();

	/**
     * Gets the path to the icon for this object, if any.
     * @return the path to the icon for this object.
     * @see #setIconPath
     */
	public String getIconPath();

	/**
     * Sets the path to the icon for this object.
     * @param anIconPath the path to the icon for this object.
     * @see #getIconPath
     */
	public void setIconPath(String anIconPath);

	/**
     * Adds the short XML description of the object.
     * @param xmlBuilder The WebXMLBuilder object. 
     */
	public void buildShortXML(WebXMLBuilder xmlBuilder);

	/**
     * Adds the short description attributes of the object to the current element.
     * @param xmlBuilder The WebXMLBuilder object. 
     */
	public void buildShortObjectAttributes(WebXMLBuilder xmlBuilder);

	/**
     * Returns the view mode of a visualization.
     * @return the visualization view mode.
     */
	public int getVisualizationViewMode();
	
	/**
	   Returns the property flags.
	   
     * @return the property flags.
     * @see #setPropertyFlags
     */
	public int getPropertyFlags();
	

	/**
	   Sets the property flags.
	   
     * @param anAttr the property flags.
     * @see #getPropertyFlags
     */
	public void setPropertyFlags(int anAttr);
	
	
	/**
	   Sets the extended type.
	   @param anExtendedType the extended type.
     * @see #getExtendedType
     */
    public void setExtendedType(int anExtendedType);
    

	/**
	   Returns the extended type.
	   
     * @return the extended type. 
     * @see #setExtendedType
     */
	public int getExtendedType();
	
	/**
	   Returns the container type.
	   
     * @return the container type. 
     */
    public String getContainerType();
    
	/**
	   Returns the container DID.
	   
     * @return the container DID. 
     */
    public String getContainerDid();	

		
	/**
	   Returns whether the object can be scheduled.
	   
     * @return true if the object cannot be scheduled. false otherwise.
     * @see #setNonSchedulable
     */
	public boolean getNonSchedulable();
	
	
	/**
	   Sets whether the object can be scheduled.
	   
	   @param nonSchedulable true if the object cannot be scheduled. false otherwise.
	   
     * @see #getNonSchedulable
     */
    public void setNonSchedulable(boolean nonSchedulable);

 /*
 * Get the modification time of this object as a time stamp
 * 
 * @return the modification time of this object as a time stamp
 */
    public abstract long getModificationTimeStamp();
}
