package com.ralrerix.web.objects;

import java.util.List;

/**
 * Parsed form of a metric. It exposes its definition parts, flags and formats, and the reject code
 * and description for a parse that failed.
 */
public interface WebParsedMetric {

	/** 
     * Returns the object ID of this metric. 
     * Return type: string. 
     */
	String getID();

	/** 
     * Returns the description of this metric. 
     * Return type: string. 
     */
	String getDescription();

	/** 
     * Sets the description of this metric. 
     * Return type: void. 
     */
	void setDescription(String description);

	/** 
     * Returns the name of the metric. 
     * Return type: string. 
     */
	String getName();

	/** 
     * Sets the name of the metric. 
     * Return type: void. 
     */
	void setName(String name);

	/** 
     * Returns the metric's type. 
     * Return type: integer. 
     */
	int getType();

    /**
     * Counterpart of getType.
     */
    void setType(int value);
    
	/** 
     * Returns the metric's subtype. 
     * Return type: integer. 
     */
	int getSubType();

	/** 
     * Returns the property group for this metric. 
     * Return type: WebPropertyGroup object. 
     */
	WebPropertyGroup getPropertySets();

	/** 
     * Returns the list of contained subtotals. 
     * Return type: list of WebMetricSubtotal. 
     */
	List<WebMetricSubtotal> getSubtotals();

	/** 
     * Returns the data type of the metric. 
     * Return type: WebDataType object. 
     */
	WebDataType getDataType();

	/** 
     * Sets or clears a flag indicating whether or not the metric can be saved as a new object. 
     * @param blnNew When true, enables saving metric as new object. 
     * Return type: void. 
     */
	void setNew(boolean blnNew);

	/** 
     * Returns the header format. 
     * Return type: WebFormat object. 
     */
	WebFormat getHeaderFormat();

	/** 
     * Returns the grid format. 
     * Return type: WebFormat object. 
     */
	WebFormat getGridFormat();

	/** 
     * Returns the local symbol table. 
     * @return WebFolder A folder object 
     * Return type: WebFolder object. 
     */
	WebFolder getLocalSymbolFolder();

	/** 
     * Returns the search results folder. 
     * @return WebFolder A folder object 
     * Return type: WebFolder object. 
     */
	WebFolder getSearchResultsFolder();

	/** 
     * Returns the token stream. 
     * Return type: WebTokenStream object. 
     */
	WebTokenStream getTokenStream();

	/** 
     * Returns 1 if all children are joined by the same type, -1 if not. 
     * Return type: int. 
     */
	int getAllChildrenJoin();

	/** 
     * Sets allChildrenJoin property. 
     * Return type: void. 
     */
	void setAllChildrenJoin(int value);

	/** 
     * Returns a numerical value representing the type of metric. 
     * Return type: integer. 
     */
	int getMetricType();

	/** 
     * Sets the type of metric. 
     * Return type: void. 
     */
	void setMetricType(int value);

	/** 
     * Returns the decomposition flag. 
     * Return type: integer. 
     */
	int getDecomposable();

	/** 
     * Sets the decomposition flag. 
     * Return type: void. 
     */
	void setDecomposable(int value);

	/** 
     * Represents the aggregate from base flag. 
     * Return type: integer. 
     */
	int getAggregateFromBase();

	/** 
     * Sets the aggregate from base flag. 
     * Return type: void. 
     */
	void setAggregateFromBase(int value);

	/** 
     * Represents the subtotal from base flag. 
     * Return type: integer. 
     */
	int getSubtotalFromBase();

	/** 
     * Sets the subtotal from base flag. 
     * Return type: void. 
     */
	void setSubtotalFromBase(int value);

	/** 
     * Represents the fromBase flag. 
     * Return type: integer. 
     */
	int getFromBaseFlag();

	/** 
     * Sets the fromBase flag. 
     * Return type: void. 
     */
	void setFromBaseFlag(int value);
	
	/** 
     * Determines whether or not the metric can be smart. 
     * Return type: boolean. 
     */
	
	boolean canBeSmart();
	
	/**
	 * Returns the error code for rejected parsed metric
	 */
	
	int getRejectErrorCode();
	
	/**
	 * Returns the error description for rejected parsed object
	 */
	
	String getRejectErrorDescription();
	
	/**
	 * The holdings value is passed with the load request and may raise WebObjectsException.
	 */
	void load(int holdings)
		throws WebObjectsException;
	
	/**
	 * Validates the metric with the given holdings and reports failure through
	 * WebObjectsException.
	 */
	void validate(int holdings)
		throws WebObjectsException;
	
	/**
	 * Saves the metric under its current identity.
	 */
	void save(int holdings)
		throws WebObjectsException;
	
	/**
	 * Saves under a new name. The replace flag tells whether an existing object of that name may
	 * be overwritten.
	 */
	void saveAs(String name, boolean replace, int holdings)
		throws WebObjectsException;

	/**
	 * Sets the metric edit type.
	 * @param type the edit type
	 */
	void setMetricEditType(String type);
	
	/**
	 * Returns the edit type of the metric.
	 * @return String
	 */
	String getMetricEditType();
	
	/**
	 * Stores a message ID that getMessageID returns.
	 */
	void setMessageID(String id);
	
	String getMessageID();
	
	/**
	 * Only setters exist for the form ID and the ID-form flag in this interface.
	 */
	void setFormId(String formId);
	
	void setIsIDForm(boolean isIDForm);
}
