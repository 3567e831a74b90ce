package com.ralrerix.web.objects;

/**
 * This interface provides you with methods to access an instance of a document.
 * It allows you to access information about the document instance, as well as
 * obtain the results from the document.
 * This interface is derived from the WebResultSetInstance interface.
 *
 * @see WebResultSetInstance
 *
 */
public interface WebDocumentInstance extends WebResultSetInstance {

	/**
	 * Return the XML results for display.
	 *
	 * @return the results.
	 */
	public String getResults() throws WebObjectsException;

	/**
	 *
	 * Retrieve the available report instances that exist for this document.
	 *
	 *@return a WebDocReportInstances object that contains a list of
	 * individual report instances in this document instance.
	 *@throws WebObjectsException in case of errors, an exception will be
	 * thrown with an
	 * error code and an error message
	 * (and other information in some cases).
	 */
	public WebDocReportInstances getDocReportInstances() throws WebObjectsException, IllegalArgumentException;


	/**
	 * Returns the top level message for this document.
	 *
	 *@throws WebObjectsException in case of errors, an exception will be thrown with an
	 * error code and an error message.
	 */
	public WebDocumentMessage getMessage()
		throws WebObjectsException;

	/**
	 * Returns the top level message for this document.
	 *
	 * @param create whether a new message should be created.
	 * @throws WebObjectsException in case of errors, an exception will be thrown with an
	 * error code and an error message.
	 */
	public WebDocumentMessage getMessage(boolean create) throws WebObjectsException;


    /**
     * @return byte[] the bytes that make up the PDF data.
     *
     * @throws WebObjectsException on error cases.
     */
	public byte[] getPDFData() throws WebObjectsException;

	/**
	 * Sets the document view for this object
	 * 
	 * @param viewMode document view
	 */
	public void setViewMode(int viewMode);

	/**
	 * Returns the current document view for this object
	 * 
	 * @return current document view
	 */
	public int getViewMode();

}
