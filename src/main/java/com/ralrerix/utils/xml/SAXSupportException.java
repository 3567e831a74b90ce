package com.ralrerix.utils.xml;

import org.xml.sax.SAXException;

/**
 * <code>SAXSupportException</code> indicates application exceptions cause by an invalid XML
 * document. <p/>
 * This encapsulates the SAX org.xml.sax.SAXException because the RalreRix protcol runtime
 * mechanism does not convert
 * SAXExceptions to ProtcolExceptions automatically.
 */
public class SAXSupportException extends SAXException {

    public SAXSupportException(String msg) {
        super(msg);
    }

    public SAXSupportException(Exception e) {
        super(e);
    }

    public SAXSupportException(String msg, Exception e) {
        super(msg, e);
    }
}
