package com.ralrerix.web.objects;

import org.w3c.dom.Element;

/**
 * This interface allows the retrieval of WebObjectInfo information based upon internal ID (RFD).
 */
interface WebObjectInfoMap{
    /**
     * Looks up objects by the id (rfd) attribute of their oi element, not by DSS ID.
     */
    public WebObjectInfo getObjectByRFD(String aRFD);
    public Element getElementByRFD(String aRFD);
}
