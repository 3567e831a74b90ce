package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * This interface provides object factory methods for the WebDocument object.
 * <p>
 *
 * See the RalreRix SDK objects package for the definition of a WebDocument object.
 * 
 */
public interface WebDocumentSource
{
	/**
	 * Returns a WebDocumentInstance object for populating the given document.
	 * This method starts the execution of the document against the Intelligence Server
	 * using default report execution options.
	 * 
	 * @param issuedFromID the ID of the document that this WebDocumentInstance object
	 * will populate.
	 * @return the new WebDocumentInstance object
	 * @exception WebObjectsException any Web Objects error. 
	 */
    WebDocumentInstance getNewInstance(String issuedFromID)
    throws WebObjectsException;
    
	/**
	 * Returns a WebDocumentInstance object for accessing a newly executed or
	 * historical document instance.  If newly executed, this is useful
	 * for seeing which page has been returned for a newly executed instance.
	 * If historical, this is useful for quickly accessing an instance that
	 * has been executed previously.
	 * 
	 * @param instanceID the inbox ID of the document instance. 
	 * @return the WebDocumentInstance object
	 * @exception WebObjectsException any Web Objects error. 
	 * @see WebMessage#getIssuedFromID()
	 * @see WebDocumentInstance#getMessage()
	 */
    WebDocumentInstance getInstance( String instanceID )
    	throws WebObjectsException;

	/**
	 * Gets a persisted WebDocumentInstance from a state XML string.
	 * 
	 * @param stateXml the XML string representing the document instance state.
	 * @return The document instance object.
	 */
    WebDocumentInstance getInstanceFromState( String stateXml )
        throws WebObjectsException;  
    
	/**
	 * Gets a persisted WebDocumentInstance from saved state XML string that has been previously pre-processed
	 * by the provided SAXSupport.  By pre-processes, it is generally meant that any preceding nested tags
	 * (other than the root tag) have been parsed, including the root tag name, and that this method will
	 * continue the pre-processing from there.
	 * 
	 * This method enables a more complex XML handling mechanism.  To use this method, create your own
	 * SAXSupport, then through its managed SAX handler pre-process the XML state up to and including the root
	 * tag, then call this method with the SAXSupport thus prepared.  The SAXSupport should be initialized
	 * by this method and consequently handle the rest of the state XML.
	 * 
	 * @param ss The SAXSupport object
	 * @param uri The uri of the root tag
	 * @param localName The localName of the root tag
	 * @param qName the qName of the root tag
	 * @param attrs The attributes of the root tag
	 * @return The document instance
	 */
	public abstract WebDocumentInstance getInstanceFromState(
        SAXSupport ss, String uri, String localName, String qName,
        Attributes attrs ) throws WebObjectsException;

    /**
     * Same as refresh(instanceID, false), which forces a request to the Intelligence Server.
     */
    WebDocumentInstance refresh(String instanceID) throws WebObjectsException;
    /**
     * @param instanceID
     * @param promptsAnswered
     *                Set to <code>true</code> to see whether this document had been prompted and
     *                not requested from the Intelligence Server if prompted.
     *                If set to <code>false</code>, this call forces a request from the
     *                Intelligence Server.
     * @return a WebDocumentInstance object for populating the document with the given
     * instance ID.
     * @throws WebObjectsException
     */
    WebDocumentInstance refresh(String instanceID, boolean promptsAnswered) 
        throws WebObjectsException;
    
    
    /**
     * Creates a WebDocumentInstance from a WebSchedule object.
     * 
     * @param schedule WebSchedule object belonging to this document source.
     * @return Document instance the schedule was run against.
     * @throws WebObjectsException
     */
    WebDocumentInstance getInstanceFromSchedule(WebSchedule schedule) 
    throws WebObjectsException; 

    /**
     * Creates a WebDocumentInstance from a WebSubscription object.
     * 
     * @param subscription WebSubscription object belonging to this document source.
     * @return Document instance the subscription was run against.
     * @throws WebObjectsException
     */
    WebDocumentInstance getInstanceFromSubscription(WebSubscription subscription) 
    throws WebObjectsException; 

    /**
     * Returns the execution flags for this WebDocumentSource object.
     *
     * @return The current value of the execution flags for this source.  
     */
    
    public int getExecutionFlags();
    
    /**
     * Sets the execution flags for this WebDocumentSource object.  These flags
     * affect the document execution behavior in the calls to 
     * <code>getNewInstance</code>, <code>refresh</code>,
     * <code>getInstanceFromSchedule</code>, and <code>getInstanceFromSubscription</code>. 
     *
     * @param executionFlags  The new value of the execution flags for this source.
     *
     * @see DSSXMLExecutionFlags
     */
    public void setExecutionFlags(int executionFlags);  
    
    /**
     * Gets any prompts based on XML data sent to this source.
     * 
     * @return Returns the prompt answer.
     */
    public String getPromptAnswer();
    
    /**
     * Sets any prompt XML to seed with this source.
     * 
     * @param promptAnswer The prompt answer to seed.
     */
    public void setPromptAnswer(String promptAnswer);      
}
