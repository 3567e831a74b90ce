/*
 * Bean for one prompt answer object, looked up by object ID, object type 59 and a subtype that
 * starts at 15235. getAnswer fetches the answer through getObjectInfo on first use and keeps it.
 * doCollectData populates the answer only when the event handler has set the load flag, and always
 * sets XML status 3. Flat and XML state saving do nothing, and getDocument returns null.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;

import org.w3c.dom.Document;

class PromptAnswerBeanImpl extends AbstractEditableObjectBean implements PromptAnswerBean
{

    private WebPromptAnswer _pAnswer;
    private int _objectSubType = 15235;
    private boolean _loadPromptAnswerOnCollectData = false;


    PromptAnswerBeanImpl() {
        super();
        _objectType = 59;
        setStale(true);
    }
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.PromptAnswerBean#getAnswer()
     */
    public WebPromptAnswer getAnswer() throws WebBeanException {
        // Fetched once and reused; a later change to the ID or subtype does not cause a new fetch.
        if (_pAnswer == null)
            _pAnswer = (WebPromptAnswer) getObjectInfo();
        return _pAnswer;
    }
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.PromptAnswerBean#getWebPrompt()
     */
    public WebPrompt getWebPrompt() throws WebBeanException {
        return getAnswer().getPrompt();
    }
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractObjectBean#getObjectInfo()
     */
    public WebObjectInfo getObjectInfo() throws WebBeanException {
        try {
            // Object-source failures are rethrown as WebBeanException, so callers handle one bean
            // exception type.
            return getObjectSource().getObject(_objectID, _objectType, _objectSubType);
        }catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractEditableObjectBean#getType()
     */
    public int getType() {
        return -1;
    }


    protected void doCollectData() throws WebBeanException {
        try {
            // Without the load flag, the answer is not fetched or populated here; only the status
            // is set.
            if (_loadPromptAnswerOnCollectData)
                getAnswer().populate();
            setXMLStatus( 3);        
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }


    protected void doFlatState(FlatStateSerializer ss, int req, FlatStateTokenizer st) {

    }


    protected void saveXMLState(XMLStateSerializer ss, int req) {

    }


    protected AbstractHandler getStateHandler() {
        return null;
    }


    public Document getDocument() throws WebBeanException {
        return null;
    }
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.PromptAnswerBean#setSubtype(int)
     */
    public void setSubtype(int subType) {
        _objectSubType = subType;

    }

    protected WebEventHandler newDefaultEventHandler() {
        return new PromptAnswerBeanEventHandler();
    }
    
    /**
     * Set to true by the handler's load event before data collection.
     */
    void loadPromptAnswerOnCollectData(boolean loadAnswer) {
        _loadPromptAnswerOnCollectData  = loadAnswer;
    }

}
