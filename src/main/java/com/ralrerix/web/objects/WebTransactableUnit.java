package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWControl;

/**
 * This interface provides transaction information to the elements and metric cell. 
 *
 */
public interface WebTransactableUnit {

	/**
     * Sets the transaction information for the object.
     * 
     * @param transactionFlags
     *            The transaction flag to be set.
     * 
     * @param inputControlIndex
     *            The index of the input control column.
     */
	public abstract void setTransactionInfo(int transactionFlags, int inputControlIndex);
	
	/**
     * Returns the transaction flag for the object. 
     * 
     * @return
     *         The report element's transaction flag.
     */
    public abstract int getTransactionFlags();
    
    /**
     * Returns the column index for an object in the metric and attribute element collection. 
     * 
     * @return
     *         The index of the report element's column in the input control collection.
     */
    public abstract int getColumnIndex();
    
    /**
     * Returns the input control properties stored in the <code>"FormattingTransactions"</code> property set 
     * of the input control's format.
     * 
     * @return
     *         The input control properties, or null if there is no input control.
     * @exception  WebObjectsException
     *             if any error occurs on the back end.
     * @exception  java.lang.IllegalArgumentException
     *             if the property cannot be read.
     */
    public abstract String getInputControlProperties() throws WebObjectsException,
            IllegalArgumentException;
    
    /**
     * Sets the new input control's properties. 
     * 
     * @param value
     *            The input control properties to set.
     */
	public abstract void setInputControlProperties(String value);
	
	/**
     * Returns the input control associated with the object.
     * 
     * @return
     *         The input control, or null if there is none.
     */
	public abstract RWControl getInputControl();
	
	/**
	 * Returns the input control's format object. The format settings in the object dictate the presentation 
	 * of the input control.
	 * 
	 * @return The input control's format object, or null if there is no input control. 
	 */
	public WebFormat getInputControlFormat();
	
	/**
	 * Returns the form datatype of the object.
     * 
     * @return The form datatype. 
     */
	public int getBaseFormDataType();
	
	/**
	 * Returns the datatype of the object.
     * 
	 * @return The datatype.
	 */
	public int getDataType();

}
