package com.ralrerix.web.objects;

/**
 * A WebDocumentMessage object stores information from a WebDocument
 * object so that the instance can be populated at a given time without
 * re-executing the report against the Intelligence Server.
 * 
 */
public interface WebDocumentMessage extends WebMessage
{
	/**
	 * Returns the WebDocumentInstance object associated with this
	 * Document Message.
	 *
	 * @exception WebObjectsException    If the results cannot be 
	 *      returned for the Document
	 *  
	 */
    WebDocumentInstance getDocumentInstance() throws WebObjectsException;

    /**
     *
     * @return  The child message(s) associated with this document.
     *
     * @exception  WebObjectsException  If any error occurs when
     * 		retrieving the child messages.
     */
    WebMessages getChildMessages() throws WebObjectsException;

}
