/*
 * Holds the answer to an elements prompt as a WebElements collection in the inherited answer
 * field. setAnswer validates the value before storing it and marks the body dirty. buildPa writes
 * the collection as answer XML, and handlePa rebuilds it from parsed XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import org.xml.sax.SAXException;

class WebElementsPromptAnswerImpl
    extends WebPromptAnswerImpl
    implements WebElementsPromptAnswer {

    WebElementsPromptAnswerImpl(WebObjectsFactory factory_, String promptID_) {
        super(factory_, promptID_, 2);
    }


    public WebElements getAnswer() {
        Log.logger.logp(Level.
                             FINE, CLASSNAME, "getAnswer",
                             "Property value",
                             answer);
        // The cast relies on answer holding a WebElements, which is what setAnswer and handlePa
        // both store.
        return (WebElements)answer;
    }

    public void setAnswer(WebElements elements) throws WebObjectsException {
        Log.logger.logp(Level.
                             FINE, CLASSNAME, "setAnswer",
                             "ENTRY",
                             elements);
        try {
            // If validateAnswer throws, the previous answer stays and the body is not marked
            // dirty. The exit log line is written either way.
            validateAnswer(elements);
            answer = elements;
            setBodyDirty(true);
        } finally {
            Log.logger.exiting(CLASSNAME, "setAnswer");
        }
    }

    ///////////////////////////////////////////////////////////////////
    // XML Build Support
    //

    void buildPa(WebXMLBuilder builder) {
        ((WebElementsImpl) answer).buildAnswerXML(builder);
    }

    ///////////////////////////////////////////////////////////////////
    // XML Handling
    //
    void handlePa(com.ralrerix.utils.xml.SAXSupport parser, String qName,
                  com.ralrerix.utils.xml.AttributesXt attributes) throws
        SAXException {
        // A new collection is always parsed, so the previous answer is replaced rather than merged
        // into.
        WebElementsImpl paElements = new WebElementsImpl(factory);
        paElements.handleEmbedded(parser);
        answer = paElements;
    }

    ///////////////////////////////////////////////////////////////////
    // Static keys and constants
    //
    String getFileName() {
        return "ElementsPromptAnswer.xml";
    }

    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebElementsPromptAnswerImpl";
}
