package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * A WebDocumentMessage object stores information from a WebDocument
 * object so that the instance can be populated at a given time without
 * re-executing the report against the Intelligence Server.
 * 
 */
class WebDocumentMessageImpl extends AbstractDocumentMessageImpl
    implements WebDocumentMessage
{
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebDocumentMessageImpl";
        
	// TODO: Find out what values we use for requestTypeID when only backward
	// compatibility for just property state is allowed.
    WebDocumentMessageImpl( WebObjectsFactory factory )
    {
    	super( factory );
    	// Both short constructors set request type 3, the same value the three-argument
    	// constructor passes to the superclass.
    	super.setRequestType( 3 );
    }
    
    WebDocumentMessageImpl( WebObjectsFactory factory, String messageID )
    {
       super( factory, messageID );
       super.setRequestType( 3 );
    }
    
    WebDocumentMessageImpl( WebObjectsFactory factory, String messageID,
        WebDocumentInstance docInstance )
    {
        super( factory, messageID, docInstance, 3 );
    }
    
    // Needed for abstract superclass
    void handleExtendableParams( SAXSupport parser, Attributes attrs )
    {
    }    
    
    public WebDocumentInstance getDocumentInstance() throws WebObjectsException
    {
        if ( Log.logger.isLoggable( Level.FINE ) )
        {
        	Log.logger.logp( Level.FINE, CLASSNAME,
        		"getDocumentInstance", "ENTRY" );
        }
        WebDocumentInstance retVal = null;
        try
        {
            retVal = (WebDocumentInstance)super.getResultSetInstance();
        }
        finally
        {           
        	if ( Log.logger.isLoggable( Level.FINE ) )
        	{
        		Log.logger.logp( Level.FINE, CLASSNAME,
        			"getDocumentInstance", "RETURN", retVal );
        	}
        }
        return retVal;
    }
    
    /**
     * Populates this message by copying from the message of its own document instance, taken with
     * fromDocInst true, which may call the server to fill it.
     */
    public void populate() throws WebObjectsException
    {
        copyContents((WebDocumentMessageImpl)getDocumentInstance().
                     getMessage(true));
    }
    
}
