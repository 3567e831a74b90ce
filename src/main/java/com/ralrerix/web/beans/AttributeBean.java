package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebBrowsePath;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebFilter;

/**
 * attribute bean, represent attribute object in the web model
 */
public interface AttributeBean extends ObjectBean {
    /**
     * @return the dimension id if this is a standalone attribute object this
     *         method returns the id of the attribute itself
     */
    public String getDimensionID();

    /**
     * sets the id of the attribute's parent dimension
     * 
     * @param dimensionID
     *            id of the parent dimension
     */
    public void setDimensionID(String dimensionID);

    /**
     * @return the filter associated with this attribute currently used to build
     *         a criterion for element browsing
     */
    public WebFilter getFilter();

    /**
     * @return the browse path associated with this attribute
     */
    public WebBrowsePath getBrowsePath();

    /**
     * sets the search pattern used for element browsing. @param searchPattern the
     * search pattern
     */
    public void setSearchPattern(String searchPattern);

    /**
     * @return the search pattern used for element browsing
     */
    public String getSearchPattern();

    /**
     * sets the case match flag for the search pattern used for element browsing
     * 
     * @param matchCase
     *            if true, pattern is case-sensitive, false if not
     */
    public void setSearchMatchCase(boolean matchCase);

    /**
     * @return 'true' if the pattern used for element browsing is case sensitive,
     *         'false' otherwise
     */
    public boolean getSearchMatchCase();

    /**
     * @return true if form lookup tables should be automatically fetched with the
     *         element lookup table, false otherwise
     */
    public boolean getCollectForms();

    /**
     * controls the fetching of the form lookup table with the default element
     * lookup table
     * 
     * @param collectForms
     *            true if forms should be fetched in addition to the default
     *            element lookup tables
     */
    public void setCollectForms(boolean collectForms);

    /**
     * @return a WebElements object containing attribute elements
     * 
     * @throws WebBeanException
     */
    public WebElements getAttributeElements() throws WebBeanException;

    /**
     * Set one or more data sources to be used when fetching attribute elements. <br/>
     * If this method is not called (or if the dataSources argument is null or
     * zero-length), default data sources will be used.
     * 
     * @param dataSources
     *            a semicolon delimited list of table source keys, e.g.
     *            "0;2;3;".
     */
    public void setDataSources(String dataSources);

    /**
     * Paired with getSearchForms, which returns the forms set here.
     */
    public void setSearchForms(WebAttributeForm[] forms);

    /**
     * Returns the forms passed to setSearchForms.
     */
    public WebAttributeForm[] getSearchForms();

    /**
     * Returns the currently set message ID.
     * 
     * @return The currently set message ID.
     */
    public String getMessageID();

    /**
     * Sets the message ID for this attribute bean to track its lookup
     * progress/ability to cancel it.
     * 
     * @param messageID
     *            A user-defined string for tracking lookup progress and
     *            interrupting the element request if necessary.
     */
    public void setMessageID(String messageID);

    /**
     * Gets the dataset ID associated with this attribute.
     * 
     * @return the dataset ID associated with this attribute.
     */
    public String getDataSetID();

    /**
     * Associates a report or dataset ID with the dataset that includes this
     * attribute for use in establishing context for generating elements.
     * 
     * @param dataSetID
     *            Report or dataset ID containing this attribute
     */
    public void setDataSetID(String dataSetID);

    /**
     * Gets the context ID if one has been associated with this attribute bean.
     * 
     * @return the context ID associated with this attribute bean.
     */
    public String getControlKey();

    /**
     * Associates a context with this attribute bean.
     * 
     * @param controlKey
     *            A string representing the context of this attribute query
     */
    public void setControlKey(String controlKey);

    /**
     * 
     * @return the template node key associated with this attribute bean.
     */
    public String getTemplateNodeKey();

    /**
     * Associates the key for a template node with this attribute for use in
     * establishing context to be passed to the server for element browsing.
     * 
     * @param templateNodeKey
     *            a string representing the context of this attribute query
     */
    public void setTemplateNodeKey(String templateNodeKey);

    /**
     * Gets the raw input as set by the user prior to any server validation or
     * convertion.
     * 
     * @return currently set raw input string
     */
    public String getRawInput();

    /**
     * Sets the raw input string to be used in the search form export and sent to
     * the server for validation.
     * 
     * @param rawInput
     *            string representing the raw input.
     */
    public void setRawInput(String rawInput);

    /**
     * Gets the currently assigned element source flags for this AttributeBean.
     * 
     * @return flags used to control various aspects of the element browser and
     *         element fetching logic.
     */
    public int getElementSourceFlags();

    /**
     * Sets a flag that dictates behaviors of specific aspects of the element
     * browser. Valid values are listed in the EnumDSSXMLSourceFlags enum.
     * 
     * @param sourceFlags
     *            A collection of flags defined in the EnumDSSXMLSourceFlags
     *            enumeration.
     */
    public void setElementSourceFlags(int sourceFlags);

    /**
     * 
     * @return a flag denoting whether this attribute bean is configured to use
     *         browse form export when requesting elements.
     */
    public boolean getUseBrowseForm();

    /**
     * Sets a flag telling the attribute bean whether it should use browse form
     * export when requesting elements of this attribute. Using browse form export
     * will require less processing on the server-side while the source data will
     * require more processing in the browser (decompressing, parsing).
     * 
     * @param useBrowseForm
     *            A boolean value indicating whether or not browse form export
     *            should be used when requesting elements.
     */
    public void setUseBrowseForm(boolean useBrowseForm);

    /**
     * 
     * @return a boolean flag telling whether or not client-side forms have been
     *         configured via setUseClientForms.
     */
    public boolean getUseClientForms();

    /**
     * Flag to control the use of client-side forms. This can be configured
     * alongside the useBrowseFormFlag and will affect the format of the data
     * being returned by the server.
     * 
     * @param useClientForms
     *            A flag to trigger the server to return a lookup table with the
     *            client-side forms included.
     */
    public void setUseClientForms(boolean useClientForms);

    /**
     * 
     * @return non-null value if client-side form patterns have been set, null
     *         otherwise
     */
    public String[] getClientFormPatterns();

    /**
     * If this method is called, the passed-in client-side forms will be included
     * in the element browse request.
     * 
     * This has no effect if the attribute bean is using browse form export.
     * 
     * @param clientFormPatterns
     *            String array of client-side form patterns
     */
    public void setClientFormPatterns(String[] clientFormPatterns);
}
