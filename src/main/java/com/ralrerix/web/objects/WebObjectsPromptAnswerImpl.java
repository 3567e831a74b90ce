/*
 * Holds an object prompt's answer as a folder. setAnswer validates a new folder before storing it
 * and marks the body dirty, buildPa writes the folder out through the object prompt's XML helper,
 * and handlePa rebuilds the folder from parsed XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Implementation class for prompt answer. Each instance stores the answer of an
 * object prompt as a folder.
 */
class WebObjectsPromptAnswerImpl extends WebPromptAnswerImpl implements WebObjectsPromptAnswer {
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebObjectsPromptAnswerImpl";

    WebObjectsPromptAnswerImpl(WebObjectsFactory f, String tagName) {
        super(f, tagName, 4);
    }
    
    public WebFolder getAnswer() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, CLASSNAME, "getAnswer", "Property value", answer);
        }
        // Both setAnswer and handlePa store a WebFolder in answer, which this cast relies on.
        return (WebFolder)answer;
    }
    
    public void setAnswer(WebFolder answer) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAnswer", "ENTRY", answer);
        }
        try {
            // Validation runs before assignment, so a rejected answer throws and leaves the
            // previous answer and dirty flag untouched.
            validateAnswer(answer);
            this.answer = answer;
            setBodyDirty(true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setAnswer");
            }
        }
    }
    
    void buildPa(WebXMLBuilder xml) {
        WebObjectsPromptImpl.buildPaXML(xml, (WebFolderImpl)answer);
    }
    
    void handlePa(SAXSupport sax, String localName, AttributesXt atts)
            throws SAXException {
        // The new folder reads its contents from the embedded XML and then replaces answer,
        // without the validation or dirty marking that setAnswer applies.
        WebFolderImpl pe = new WebFolderImpl(factory);
        pe.handleEmbedded(sax);
        answer = pe;
    }
    String getFileName() {
        return "ObjectsPromptAnswer.xml";
    }
}
