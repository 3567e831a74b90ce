/*
 * Hands out WebDocumentInstanceImpl objects and passes its own execution and result flags into
 * each execution path of the shared document-source superclass. Defaults are 16777218 for
 * execution and 16777220 for results; the latter equals the instance's own default. Changing
 * either flag affects only executions started afterward.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * Source of WebDocumentInstance objects.
 * 
 */
class WebDocumentSourceImpl extends CommonDocumentSourceImpl
	implements WebDocumentSource
{
    /**
     * Passed to new, refreshed, scheduled and subscription executions.
     */
    private int executionFlags;
    private int resultFlags;
    
    WebDocumentSourceImpl(WebObjectsFactory factory)
    {
        // The result default matches WebDocumentInstanceImpl's initial resultFlags.
        this( factory, 16777218, 16777220 );
    }
    
    WebDocumentSourceImpl(WebObjectsFactory factory, int execFlags, int resFlags)
    {
        super(factory);
        executionFlags = execFlags;
        resultFlags = resFlags;
    }
    
    
    public int getExecutionFlags()
    {
        return executionFlags;
    }
    
    public void setExecutionFlags(int executionFlags)
    {
        this.executionFlags = executionFlags;
    }
    
    public int getResultFlags()
    {
        return resultFlags;
    }
    
    public void setResultFlags(int resultFlags)
    {
        this.resultFlags = resultFlags;
    }

    
    public WebDocumentInstance getNewInstance(String docID)
        throws WebObjectsException
    {
        // The superclass starts execution and returns a message ID, which is then wrapped locally
        // without a further server call.
        return (WebDocumentInstance)getInstanceFromMessageID(
        	super.getNewInstanceMessageID( docID, executionFlags, resultFlags ) );
    }

    public WebDocumentInstance getInstance( String iid )
    	throws WebObjectsException
    {
        return (WebDocumentInstance)super.getInstanceImpl( iid );
    }   
    
    public WebDocumentInstance getInstanceFromState( String state )
        throws WebObjectsException
    {
        return (WebDocumentInstance)super.getInstanceFromStateImpl( state );
    }
    
    public WebDocumentInstance getInstanceFromState(
        SAXSupport ss, String uri, String localName, String qName,
        Attributes attrs ) throws WebObjectsException
    {
        return (WebDocumentInstance)super.getInstanceFromStateImpl(
            ss, uri, localName, qName, attrs );
    }    
    
    public WebDocumentInstance refresh(String instanceID)
        throws WebObjectsException
    {
        // Passing false forces a new request to the server.
        return refresh(instanceID, false);
    }

    public WebDocumentInstance refresh(String instanceID, boolean promptsAnswered)
        throws WebObjectsException
    {
        return (WebDocumentInstance)super.refreshImpl( 
        	instanceID, promptsAnswered, executionFlags, 
        	resultFlags );
    }   
    
    public WebDocumentInstance getInstanceFromSchedule(WebSchedule schedule) 
    throws WebObjectsException 
    {
        return (WebDocumentInstance)super.getInstanceFromScheduleImpl(schedule,
            executionFlags, resultFlags);
    }
    
    public WebDocumentInstance getInstanceFromSubscription(WebSubscription subscription) 
    throws WebObjectsException 
    {
        return (WebDocumentInstance)super.getInstanceFromSubscriptionImpl(subscription,
            executionFlags, resultFlags);
    }
    
    CommonDocumentInstanceImpl getInstanceFromMessageID(String messageID)
            throws WebObjectsException
    {        
        // The instance is created with no server call; work starts when results are first
        // requested.
        return new WebDocumentInstanceImpl(factory, messageID);
    }
}
