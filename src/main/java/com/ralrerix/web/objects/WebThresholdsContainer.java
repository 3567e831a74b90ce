package com.ralrerix.web.objects;

/**
 * A WebThresholdsContainer object is the parent container of a threshold 
 * collection.  The threshold collection is named for its parent, e.g., 
 * WebAttributeForm.getThresholds().  WebThresholdsContainer does not 
 * have any methods that modify the underlying threshold collection or any
 * of the thresholds in the collection.
 * @unsupported
 */
public interface WebThresholdsContainer
{
	/**
	 * Returns the threshold collection.
	 * @return the collection
	 * @unsupported
	 */
	public WebThresholds getThresholds();
	
	/**
	 * Returns the thresholds that are defined on the transaction of the parent incoming merge column
	 * Note: Only certain thresholds can be defined on the transaction level.
	 * @return the transaction thresholds collection
	 * @unsupported
	 */
	public WebThresholds getTransactions();
	
	/**
	 * Returns the xml type of the threshold container.
	 * @return the type
	 * @unsupported
	 */
	public int getType();
	
	/**
	 * Returns the name of the threshold container.
	 * @return the name
	 * @unsupported
	 */
	public String getName();

	/**
	 * Returns the ID of the threshold container's corresponding object in the metadata
	 * for an attribute form, this is the ID of the parent attribute
	 * for an metric this is the ID of the parent metric
	 * @return the ID
	 * @unsupported
	 */
	public String getID();
	
	/**
	 * Returns the default format to apply to all threshold objects within
	 * the threshold collection.
	 * @return the format
	 * @unsupported
	 */
	public WebFormat getFormat();

	/**
	 * Sets up the required information for creating the element source for a 
	 * selector threshold.
	 * @param attribute
	 * @param elementSource
	 * @unsupported
	 */
	public void initElementSource(WebAttribute attribute, WebElementSource elementSource);
	
	/**
	 * Returns the type of the object this threshold's container belongs to
	 * e.g. WebObjectInfo.EME_ATTRIBUTE
	 * will be used to check supportability for threshold creation
	 * @return the object type
	 * @unsupported
	 */
	public int getObjectType();
}
