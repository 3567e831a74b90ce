package com.ralrerix.web.objects;

/**
 * The abstraction of something that returns WebElements.  The root object is a
 * Report, which issues an Elements Request to get its Elements Collection, but there
 * are other objects which function the same way, including Report DefnObjects, and
 * Selectors, which each issue the Elements Request with different Source OIs.
 *
 * @persistent
 *
 * @see WebElements
 * @see WebElementsPrompt
 * @see WebNode
 *
 */
public interface WebElementSource {

    //------------------------------------------------------------------
    //-- Source object info abstractions
    //------------------------------------------------------------------

    /**
     * Specifies the object for this element collection (typically, but not limited to, an attribute).
     *
     * @param object the object to look up the hierarchy of
     *
     * @throws UnsupportedOperationException if the given <I>object</I> is not applicable to this object.
     */
    public void setObject(WebObjectInfo object)
                             throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Retrieves the object for this element collection from which elements are obtained.
     *
     * @return the object bound to this object
     */
    public WebObjectInfo getObject();

    /*
     * Filter is common for all element sources
     */
    /**
     * Returns the filter that restricts the set of elements that will be retrieved.
     *
     * @return the filter used to retrieve elements
     */
    public WebFilter getFilter();

    /**
     * Sets the search pattern used to limit the set of elements retrieved.
     *
     * @param pattern the pattern to filter elements on
     */
    public void setSearchPattern(String pattern);

    /**
     * Returns the search pattern applied to this set of elements.
     *
     * @return the pattern used to filter elements
     */
    public String getSearchPattern();

    /**
     * Specifies whether the search pattern should be matched in a case-sensitive manner.
     *
     * @param match true if case should be matched
     */
    public void setSearchMatchCase(boolean match);

    /**
     * Returns whether the search pattern is case-sensitive.
     *
     * @return true if pattern search is case sensitive
     */
    public boolean getSearchMatchCase();

    /*
     * Processed results for browsing
     */
    /**
     * Returns the collection of elements associated with this object.
     *
     * @return the elements collection
     *
     * @throws WebObjectsException if unable to retrieve elements
     */
    public WebElements getElements() throws WebObjectsException;

    /**
     * Returns the XML returned as a result of the element retrieval.
     *
     * @return the XML
     *
     * @throws WebObjectsException if unable to retrieve elements
     */
    public String getElementsXML()
                         throws WebObjectsException;


    //------------------------------------------------------------------
    //-- These are common for all element sources
    //------------------------------------------------------------------
    /**
     * Returns the start of the block of elements to return, where '0' is the first element.
     *
     * @return the start index of the block
     */
    public int getBlockBegin();

    /**
     * Sets the start of the block of elements to return, where '0' is the first element.
     *
     * @param begin the start index of the block
     */
    public void setBlockBegin(int begin);

    /**
     * Returns the number of elements to return.  If '0', returns all elements from the
     * starting block to the end of the list.
     *
     * @return the number of elements to return
     */
    public int getBlockCount();

    /**
     * Sets the number of elements to return.
     *
     * @param count the number of elements to return
     */
    public void setBlockCount(int count);

    /**
     * Returns the recursion flags that will be used to determine how big paths are used.
     *
     * @return flags used when retrieving elements
     *
     * @see com.ralrerix.web.objects.WebObjectInfo#DAF_FLAG_ANCESTORS DAF flags
     *
     */
    public int getFlags();

    /**
     * Sets the recursion flags that determine how big paths are used.
     *
     * @param flags flags used to filter elements retrieval
     *
     * @see com.ralrerix.web.objects.WebObjectInfo#DAF_FLAG_ANCESTORS DAF flags
     */
    public void setFlags(int flags);

    /**
     * Specifies whether structure service may be used to obtain element data
     *
     * @param flag true if use browse forms if present
     */
    public void setUseBrowseForm(boolean flag);

    /**
     * Returns whether the structure service is allowed to be used to retrieve elements.
     *
     * @return true if use browse forms is specified
     */
    public boolean getUseBrowseForm();

    /**
     * Specifies whether client-side forms may be used to obtain element data
     *
     * @param flag true if use client forms if present
     */
    public void setUseClientForms(boolean flag);

    /**
     * Returns whether client-side forms may be used to retrieve elements.
     *
     * @return true if using client forms is allowed
     */
    public boolean getUseClientForms();

    /**
     * Returns the level to make the elements request in.
     *
     * @return the level
     */
    public int getLevel();

    /**
     * Specifies the level to make the elements request in.
     *
     * @param level the level
     */
    public void setLevel(int level);

    /**
     * Returns the forms to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @return the forms to use in evaluating
     */
    public String getAttributeFormsXML();

    /**
     * Specifies the forms to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @param xml the forms to use in evaluating
     */
    public void setAttributeFormsXML(String xml);

    /**
     * Returns the browse path to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @return the browse path to use in evaluating
     */
    public String getBrowsePathXML();

    /**
     * Specifies the browse path to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @param xml the browse path to use in evaluating
     */
    public void setBrowsePathXML(String xml);

    /**
     * Returns the resolution to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @return the DAS resolution to use in evaluating
     */
    public String getResolutionXML();

    /**
     * Specifies the resolution to use in evaluating an Element Source object.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @param xml the DAS resolution to use in evaluating
     */    public void setResolutionXML(String xml);

    /**
     * Returns the type of source.
     *
     * @return the type of source
     *
     * @see com.ralrerix.web.objects.WebObjectSource#WEB_OBJECT_SOURCE_ELEMENTS_REQUEST Object source flags
     */
    public int getType();

    /**
     * Sets the messageID of this answer.
     *
     * @param messageID the messageID of this answer.
     */
    public void setMessageID(String messageID);

    /**
     * Returns the messageID of this answer.
     *
     * @return the messageID of this answer.
     */
    public String getMessageID();

    /*
     * Sets the source type.
     * @param type              one of the WEB_OBJECT_SOURCE_ types (see WebObjectSource)
     * @throws IllegalArgumentException  if specific modifiers are not any predefined values
     */
    /**
     * Creates a conversion between one BrowseReq and another. This changes the type of
     * the WebElementSource to match the type passed in.
     * <br/><br/><b>Elements Requests:</b>
     * <br/>&nbsp;&nbsp;WebObjects.CreateElementSource(WebObjectSource.WEB_OBJECT_SOURCE_ELEMENTS_REQUEST, Optional_DID)
     * <br/><br/><b>Browse Requests:</b>
     * <br/>&nbsp;&nbsp;WebObjects.CreateElementSource(WebObjectSource.WEB_OBJECT_SOURCE_BROWSE_REQUEST, DID)
     * <br/>&nbsp;&nbsp;WebObject.CreateElementSource(WebObjectSource.WEB_OBJECT_SOURCE_BROWSE_REQUEST2, DID, Level_Key)
     * <br/>&nbsp;&nbsp;WebObject.CreateElementSource(WebObjectSource.WEB_OBJECT_SOURCE_BROWSE_REQUEST3, DID, DAS_Definition)
     * <br/>NOTE: To create a new type of Elements Source, modify an existing WebBrowseReq. Otherwise, only the type will change.
     *
     * @param type one of the WEB_OBJECT_SOURCE_ types (see WebObjectSource)
     *
     * @throws IllegalArgumentException if specific modifiers are not any predefined values
     *
     */
    public void changeType(int type) throws IllegalArgumentException;    public void changeType(int type, String param1) throws IllegalArgumentException;
    /**
     * Overloads of changeType that also carry the modifiers a new source type needs. Per the table
     * above, BROWSE_REQUEST takes a DID, BROWSE_REQUEST2 a DID plus a level key, and
     * BROWSE_REQUEST3 a DID plus a DAS definition. Unused trailing parameters belong to types that
     * take fewer modifiers. IllegalArgumentException is thrown when a modifier is not one of the
     * predefined values.
     */
    public void changeType(int type, String param1, String param2) throws IllegalArgumentException;
    /**
     * Three-modifier form of changeType. The same rule applies: the meaning of each parameter
     * depends on the type being converted to.
     */
    public void changeType(int type, String param1, String param2, String param3) throws IllegalArgumentException;
    /**
     * Four-modifier form of changeType. Converting only changes the type and these modifiers; to
     * build a different kind of element source, modify an existing browse request instead.
     */
    public void changeType(int type, String param1, String param2, String param3, String param4) throws IllegalArgumentException;
    /**
     * Specifies the ID of the MDXCubes to query for elements.
     *
     * @param ids the cube ids
     */
    public void setDataSources(String ids);

    /*
     * Common for all BrowseReqs
     */
    /**
     * Returns the browse path to use for this element source.
     *
     * @return the browse path
     *
     */
    public WebBrowsePath getBrowsePath() throws UnsupportedOperationException;

    /**
     * Specifies the browse path to use for this element source.
     *
     * @param path the browse path to use
     */
    public void setBrowsePath(WebBrowsePath path);

    /**
     * Creates a new browse path.
     *
     * @param dim the dimension for the browse path
     *
     * @return an empty browse path
     */
    public WebBrowsePath createBrowsePath(WebDimension dim);

    /*
     * Common for all Elements Requests
     */
    /**
     * Sets the search forms to use.
     *
     * @param forms the search forms to use
     */
    public void setSearchForms(WebAttributeForm forms[]);

    /**
     * Returns the search forms to use.
     *
     * @return the search forms
     */
    public WebAttributeForm[] getSearchForms();

    /**
     * Sets the search forms to use in the form of unparsed XML.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @param xml the search forms to use
     */
    public void setRawInput(String xml);

    /**
     * Returns the search forms in raw XML format.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @return the search forms
     */
    public String getRawInput();

}
