/*
 * Stores one prompt answer as a string and carries it to and from the body of a pa element.
 * setAnswer runs validateAnswer before storing, so a rejected answer leaves the old one in place.
 * PaHandler reads either the plain text of pa or, when a tp element is a direct child, a time read
 * by WebTimeImpl, whose text becomes the answer.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebConstantPromptAnswerImpl extends WebPromptAnswerImpl
		implements WebConstantPromptAnswer {

	private static final String CLASSNAME = 	"com.ralrerix.web.objects.WebConstantPromptAnswerImpl";

    WebConstantPromptAnswerImpl(WebObjectsFactory factory, String answer)
	{
		super(factory, answer, 1);
	}

    public void setAnswer (String strToSet)
    throws WebObjectsException
    {
    	boolean debugEnabled = Log.logger.isLoggable(Level.FINE);
        if (debugEnabled) {
        	Log.logger.logp( Level.FINE, CLASSNAME, "setAnswer",
        		"ENTRY", strToSet );
        }

        try
        {
            // If validateAnswer throws, neither answer nor the dirty flag changes, and the
            // exception reaches the caller after the exit log in finally.
            validateAnswer(strToSet);
	        this.answer = strToSet;			
			setBodyDirty(true);
        }
        finally
        {
        	if (Log.logger.isLoggable(Level.FINE)) 
            {
            	Log.logger.exiting( CLASSNAME, "setAnswer" );
            }
        }
    }

    public String getAnswer()
    {
    	if (Log.logger.isLoggable(Level.FINE)) 
		    Log.logger.logp( Level.FINE, CLASSNAME, "getAnswer", "Property value",answer);
        // answer is a base-class field; the cast throws ClassCastException if it holds anything
        // other than a String.
        return (String)answer;
    }

    //----------------------------------------------------------------------
    // XML Messaging
    //
    // These methods are entirely for XML marshalling / unmarshalling and
    // should not be considered part of the API.
    //----------------------------------------------------------------------

    /**
     * build the pa body specific to the prompt answer type
     */
    void buildPa(WebXMLBuilder builder)
    {
    	// The answer is written as the bare text of pa, so a time answer read from tp is written
    	// back as its string form.
    	builder.addText((String)answer);
    }

    /**
     * handle the pa body specific to the prompt answer type
     */
    void handlePa(SAXSupport parser, String tagName, AttributesXt tagAttributes)
    throws SAXException
    {
    	// tagName and tagAttributes are not used; PaHandler reads the whole pa content.
    	new PaHandler(parser);
    }

    /**
     * the name of the main XML file to process
     */
    String getFileName()
    {
    	return "ConstantPromptAnswer.xml";
    }


    private class PaHandler extends AbstractHandler
    {
    	/**
    	 * Set only when a tp child was handed to answerObj; it decides which source doEndElement
    	 * takes the answer from.
    	 */
    	boolean hasAnswerHandled = false;
    	WebTimeImpl answerObj  = null;

        PaHandler(SAXSupport parser)
        {
            super (parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
        throws SAXException
        {
            // Only direct children of pa are checked, so a tp nested any deeper does not count as
            // a time answer.
            if (depth == 1)
            {
            	if ("tp".equals(localName))
                {
            		// a time answer comes as a nested tp element
            		answerObj = new WebTimeImpl(factory);
            		answerObj.handleTp(parser);
            		hasAnswerHandled = true;
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qname)
        {
            // At the end of pa, the time object's text is used if a tp was seen; otherwise the pa
            // text is used, so <pa>abc</pa> gives "abc".
            if (depth == 0 && "pa".equals(localName)) {	
            	if(hasAnswerHandled && answerObj!= null)
            		answer = answerObj.getText();
            	else
            		answer = getText();
            }
        }
    }

}
