/*
 * Holds the one statement of a schedule's request and decides which kind of statement to build. It
 * is created either empty, to be filled later from saved XML, or with the statement chosen at once
 * from a request type code or from the target object's type. When reading XML, doStart passes the
 * element to a SAX loader. The loader creates a report, document or cache statement by element
 * name and hands the rest of the parsing to that statement's own doStart.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebRequestImpl implements WebRequest {

    /**
     * Stays null after the two-argument constructor until the loader sees a recognised element.
     */
    private WebStatement statement;

    private WebObjectsFactory factory;

    private WebRequestLoader wrLoader;
    
    private WebSchedule parentSchedule;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebRequestImpl";

    WebRequestImpl(WebObjectsFactory factory, WebSchedule parent) {
        this.factory = factory;
        this.wrLoader = null;
        parentSchedule = parent;
        statement = null;
    }

    WebRequestImpl(WebObjectsFactory factory, int requestType, WebSchedule parent) {
        this.factory = factory;
        this.wrLoader = null;
        this.parentSchedule = parent;

        // Codes 1, 2 and 4 select report, document and cache statements; any other code is logged
        // and rejected with IllegalArgumentException.
        switch (requestType) {
            case 1: {
                statement = new WebReportStatementImpl(this.factory, this.parentSchedule);
                break;
            }
            case 2: {
                statement = new WebDocumentStatementImpl(this.factory, this.parentSchedule);
                break;
            }
            case 4: {
                statement = new WebCacheStatementImpl(this.factory, this.parentSchedule);
                break;
            }
            default: {
                IllegalArgumentException iae = new IllegalArgumentException("Incorrect Target type Specified");
                Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", iae);
                throw iae;
            }
        }
    }

    WebRequestImpl(WebObjectsFactory factory, WebObjectInfo target, WebSchedule parent) {
        this.factory = factory;
        this.wrLoader = null;
        this.parentSchedule = parent;
        // Report and document definitions become the target of their statement; a project becomes
        // a cache statement's project info; any other type is logged and rejected with
        // IllegalArgumentException.
        switch (target.getType()) {
            case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition: {
                statement = new WebReportStatementImpl(this.factory, this.parentSchedule);
                ((WebReportStatementImpl)statement).setTarget(target);
                break;
            }
            case EnumDSSXMLObjectTypes.DssXmlTypeProject: {
                statement = new WebCacheStatementImpl(this.factory, parentSchedule);
                ((WebCacheStatementImpl)statement).setProjectInfo(target);
                break;
            }
            case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition: {
                statement = new WebDocumentStatementImpl(this.factory, this.parentSchedule);
                ((WebDocumentStatementImpl)statement).setTarget(target);
                break;
            }
            default: {
                IllegalArgumentException iae = new IllegalArgumentException("Incorrect Target type Specified");
                Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", iae);
                throw iae;
            }
        }
    }

    public WebStatement getStatement() {
        return statement;
    }

    /**
     * The first call builds the loader; later calls push the same handler back onto the SAX
     * context.
     */
    private void activateLoader(SAXSupport saxContext) {
        if (wrLoader == null) {
            wrLoader = new WebRequestLoader(saxContext);
        } else {
            saxContext.pushContentHandler(wrLoader);
        }
    }

    void doStart(SAXSupport saxContext, String sName, AttributesXt atts) throws Exception {
        activateLoader(saxContext);
        wrLoader.doStartElement(null, sName, null, atts);
    }

    private class WebRequestLoader extends AbstractHandler {

        WebRequestLoader(SAXSupport sup) {
            super(sup);
        }      

        protected void doStartElement(String uri, String name, String qName, AttributesXt atts) throws Exception {
            // The elements "rr", "ro" and "cstm" each replace the current statement with a new one
            // of the matching kind; any other element name leaves the statement as it is.
            if (name.equals("rr")) {
                statement = new WebReportStatementImpl(factory, parentSchedule);
                ((WebReportStatementImpl) statement).doStart(parser, name, atts);
            } else if ("ro".equals(name)) {
                statement = new WebDocumentStatementImpl(factory, parentSchedule);
                ((WebDocumentStatementImpl) statement).doStart(parser, name, atts);
            } else if ("cstm".equals(name)) {
                statement = new WebCacheStatementImpl(factory, parentSchedule);
                ((WebCacheStatementImpl) statement).doStart(parser, name, atts);
            }
        }

        protected void doEndElement(String uri, String name, String qName) throws SAXException{
            /* do nothing */
        }
    }

}
