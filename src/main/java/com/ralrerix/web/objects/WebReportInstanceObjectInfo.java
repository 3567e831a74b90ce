/*
 * Object info for a report instance that parses report XML with its own SAX parser type. On the
 * first parse outside append mode, it also builds the owner's report data from the same XML
 * string.
 */
package com.ralrerix.web.objects;

import java.io.IOException;

import org.xml.sax.SAXException;

class WebReportInstanceObjectInfo extends WebObjectInfoImpl {
    final WebReportInstanceImpl owner;

    boolean appendFlag;

    /**
     * Reset to true at the start of every parse.
     */
    boolean firstBodyTag = true;

    WebReportInstanceImpl ri = null;

    boolean isLoadingState = false;

    WebReportInstanceObjectInfo(WebReportInstanceImpl owner, WebObjectsFactory w,
            boolean appendFlag, WebReportInstanceImpl ri) {
        super(w, 3);
        this.owner = owner;
        this.appendFlag = appendFlag;
        this.ri = ri;
    }

    protected WebOISAXParser createSAXParser() {
        return new WebReportInstanceObjectInfoParser(this);
    }

    boolean isLoadingState() {
        return isLoadingState;
    }
    
    WebReportInstanceImpl getReportInstance() {
        return this.ri;
    }
    
    void setIsLoadingState(boolean isLoadingState) {
    	this.isLoadingState = isLoadingState;
    }

    public void parse(String xml) throws SAXException {
        try {
            // The owner's report data is created only when it has none and this is not an append;
            // later parses reuse it.
            if (owner.reportData == null && !appendFlag) {
                // the first report data parsed is set into the owning report
                owner.reportData = new WebReportDataImpl(factory, ri, xml);
                owner.reportData.setDependentObject(this);
            }
            
            // Reset before every parse, so each XML string starts from its first body tag.
            firstBodyTag = true;
            handleStandalone(xml);
        } 
        catch (IOException e) {
            // IOException is rethrown as SAXException; other exceptions are printed and rethrown
            // as SAXException as well.
            throw new SAXException(e);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SAXException) {
                throw (SAXException) e;
            }
            throw new SAXException(e);
        }
    }
}
