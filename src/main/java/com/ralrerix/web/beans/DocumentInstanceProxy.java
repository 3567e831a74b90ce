/*
 * Forwards each WebDocumentInstance call to a wrapped instance, while the setters for async, max
 * wait, polling frequency and view mode also push the new value into the owning DocumentBeanImpl.
 * The public setters always sync the owner; the package-private overloads take a flag that turns
 * that sync off. Max wait and async are kept consistent with each other: turning async on zeroes
 * max wait, and setting max wait makes async true only when the wait is 0. The remaining methods
 * are plain pass-throughs.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebDocReportInstances;
import com.ralrerix.web.objects.WebDocumentInstance;
import com.ralrerix.web.objects.WebDocumentMessage;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebViewMediaSettings;

import org.xml.sax.Attributes;

/**
 *  Proxy wrapper to WebDocumentInstance that passes the async, max wait,
 *  polling frequency and view mode settings on to the DocumentBean that owns it,
 *  so the WebBean stays synchronized with the WebObjects SDK DocumentInstance.
 *
 *  @exclude
 */
class DocumentInstanceProxy implements WebDocumentInstance {
    /**
     * The wrapped instance that does the real work; it is never null once constructed, because the
     * constructor rejects null and setOwner leaves it alone.
     */
    private WebDocumentInstance _wdi = null;
    /**
     * Owning bean that receives copies of the settings; it may be null, and the setters then skip
     * the owner sync while still updating the wrapped instance.
     */
    private DocumentBeanImpl _db = null;

    /**
     * Only wdi is checked for null; a null op is accepted, and a non-null op that is not a
     * DocumentBeanImpl fails the cast with ClassCastException.
     */
    DocumentInstanceProxy(WebDocumentInstance wdi, DocumentBean op) {
        if (wdi == null) {
            throw new IllegalArgumentException("Null WebDocumentInstance." );
        }

        _wdi = wdi;
        _db = (DocumentBeanImpl) op;
    }

    /**
     * Rebinds the owner so that later setter calls sync with the new bean; the wrapped instance is
     * unchanged.
     */
    void setOwner(DocumentBean op) {
        _db = (DocumentBeanImpl) op;
    }

     public String getMessageID() {
        return _wdi.getMessageID();
    }

     public int getStatus()
        throws WebObjectsException {

        return _wdi.getStatus();
    }

     public boolean isAsync() {
        return _wdi.isAsync();
    }

    /**
     * The public setter always asks for the owner sync; callers that must not touch the owner use
     * the two-argument overload with false.
     */
    public void setAsync(boolean b) {
        setAsync(b, true);
    }

    // Set async to value.  When turning async on, optionally also set the maxWait
    // to 0 on both the owning DocumentBean and the wrapped WebDocumentInstance.
    void setAsync(boolean b, boolean updateFreqAndWait) {
        _wdi.setAsync(b);
        // Only turning async on changes max wait: setAsync(true) sets max wait to 0 on both the
        // owner and the wrapped instance, while setAsync(false) updates the async flag alone and
        // leaves any existing max wait in place.
        if (updateFreqAndWait && _db != null && b == true) {
            // The owner receives false as its own second argument.
            _db.setMaxWait(0, false);
            _wdi.setMaxWait(0);
        }
    }

     public int getMaxWait() {
        return _wdi.getMaxWait();
    }

    public void setMaxWait(int i) {
        setMaxWait(i, true);
    }

    // Set maxWait to value.  Optionally pass the value on to the owning DocumentBean
    // and set the async property to (MaxWait = 0).
    void setMaxWait(int i, boolean updateFreqAndAsync) {
        // The wrapped instance always gets the new value, even when the owner sync is off or there
        // is no owner.
        _wdi.setMaxWait(i);
        if (updateFreqAndAsync && _db != null) {
            _db.setMaxWait(i, false);
            // Async follows the wait: setMaxWait(0) leaves async true, while setMaxWait(30) leaves
            // async false, so a nonzero wait clears an async flag that was set earlier.
            _wdi.setAsync((i==0));
        }
    }

     public int getPollingFrequency() {
        return _wdi.getPollingFrequency();
    }

    public void setPollingFrequency(int i) {
        setPollingFrequency(i, true);
    }

    // Set polling frequency to the specified value.  Optionally pass the value
    // on to the owning DocumentBean.
    void setPollingFrequency(int i, boolean updateAsyncAndMaxWait) {
        // Only the polling frequency is copied to the owner; async and max wait are left untouched
        // here.
        _wdi.setPollingFrequency(i);
        if (updateAsyncAndMaxWait && _db != null) {
            _db.setPollingFrequency(i, false);
        }
    }

     public String getResults()
        throws WebObjectsException {
        return _wdi.getResults();
    }

     public int pollStatus()
        throws WebObjectsException {
        return _wdi.pollStatus();
    }

     public int pollStatusOnly()
        throws WebObjectsException {
        return _wdi.pollStatusOnly();
    }

     public WebPrompts getPrompts()
        throws WebObjectsException {
        return _wdi.getPrompts();
    }

    public WebPrompts getPrompts(String id)
        throws WebObjectsException {

        return _wdi.getPrompts(id);
    }

   public WebDocReportInstances getDocReportInstances()
        throws WebObjectsException, IllegalArgumentException {

        return _wdi.getDocReportInstances();
    }

     public WebDocumentMessage getMessage()
        throws WebObjectsException {
        return _wdi.getMessage();
    }

     public WebDocumentMessage getMessage(boolean b)
        throws WebObjectsException {
        return _wdi.getMessage(b);
    }

     public boolean isPrompted()
        throws WebObjectsException {
        return _wdi.isPrompted();
    }

     public void schedule(WebScheduleTrigger wst, boolean b1, boolean b2)
        throws WebObjectsException, IllegalArgumentException {
        _wdi.schedule(wst, b1, b2 );
    }

     public void saveState(StringBuffer sb, int i)
        throws UnsupportedOperationException {
        // The two-argument form passes 0 as the third argument of the three-argument form.
        this.saveState(sb, i, 0);
    }

    public void saveState(StringBuffer strbuf, int i, int j)
        throws UnsupportedOperationException {

        _wdi.saveState(strbuf, i, j);
    }

    public String saveState() {
        return _wdi.saveState();
    }

    public String saveState(int i) {
        return _wdi.saveState(i);
    }

    public boolean restoreState(SAXSupport parser, String uri, String localName, String qName, Attributes attrs) {
        return _wdi.restoreState(parser, uri, localName, qName, attrs);
    }

    public boolean restoreState(String sbState) {
        return _wdi.restoreState(sbState);
    }

     public byte[] getPDFData()
        throws WebObjectsException {
    	return _wdi.getPDFData();
    }

     public WebSubscription createNewSubscription(int i)
        throws WebObjectsException {
        return _wdi.createNewSubscription(i);
    }

     public int getStateID() {
        return _wdi.getStateID();
    }

     public boolean isModified() {
        return _wdi.isModified();
    }

     public void CancelReprompt()
        throws WebObjectsException {
        _wdi.CancelReprompt();
    }

     public void setViewMode(int mode) {
        // Unlike the other setters, view mode has no sync flag: it always goes to the wrapped
        // instance first and then to the owner's setViewModeImpl.
        _wdi.setViewMode(mode);
        _db.setViewModeImpl(mode);
    }

     public int getViewMode() {
        return _wdi.getViewMode();
    }

     public boolean isReprompted() {
        return _wdi.isReprompted();
    }

     public WebSchedule createNewSchedule(WebScheduleTrigger wst)
        throws WebObjectsException {
        return _wdi.createNewSchedule(wst);
    }

     public void schedule(WebScheduleTrigger wst, boolean b1, boolean b2, boolean b3)
        throws WebObjectsException, IllegalArgumentException {
        _wdi.schedule(wst, b1, b2, b3);
    }

    public boolean isResolved()
        throws WebObjectsException {
        return _wdi.isResolved();
    }

     public WebViewMediaSettings getViewMediaSettings()
        throws WebObjectsException {
        return _wdi.getViewMediaSettings();
    }

     public boolean isPromptStatus() {
        return _wdi.isPromptStatus();
    }

    public boolean isPromptStatus(int i) {
        return _wdi.isPromptStatus(i);
    }

     public boolean isResultOrPromptStatus(int i) {
        return _wdi.isResultOrPromptStatus(i);
    }

     public boolean isResultStatus() {
        return _wdi.isResultStatus();
    }

     public boolean isResultStatus(int i) {
        return _wdi.isResultStatus(i);
    }

     public String getIconPath()
        throws WebObjectsException {
        return _wdi.getIconPath();
    }

     public void setIconPath(String string)
        throws WebObjectsException {
        _wdi.setIconPath(string);
    }

     public String getCacheID() {
        return _wdi.getCacheID();
    }

     public String getCacheLastUpdate() {
        return _wdi.getCacheLastUpdate();
    }

     public int getCacheType() {
        return _wdi.getCacheType();
    }
}
