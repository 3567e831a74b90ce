package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * Cache for obtaining project setting information
 */
abstract class AbstractProjectSettingCache extends SessionCacheBase {

    AbstractProjectSettingCache(String name) {
        super(name);
    }

    /**
     * Loads the project reference with the project settings for the session
     * given as hint.
     */
    protected Object load(CacheHint hint) throws CacheException {
        WebProjectReference ret = null;

        try {
            // The hint must be a WebIServerSessionImpl; anything else throws ClassCastException.
            WebIServerSessionImpl sess = (WebIServerSessionImpl) hint;

            WebProjectReferencesImpl projSupport = new WebProjectReferencesImpl(sess.getFactory(), null);
            ProjSettingsHandler handler = new ProjSettingsHandler(projSupport);
            String xml = getProjectSettingXML(sess.getSessionID(), sess.getProjectID());
            WebUtils.parseXML(xml, handler);
            // Only the session's own project is kept from the parsed references. itemByID throws
            // IllegalArgumentException if it is absent, and null is returned then.
            try {
                ret = (WebProjectReferenceImpl) projSupport.itemByID(sess.getProjectID());
            } catch (IllegalArgumentException e) {
                ret = null;
            }
            if (ret != null) {
                ((WebProjectReferenceImpl) ret).clearOwnerCollection();  //clear back-pointer to the owner collection
            }

        } catch (WebObjectsException e) {
            throw new CacheException(e);
        } catch (MSTRWebAPIException e) {
            throw new CacheException(e);
        } catch (SAXException e) {
            throw new CacheException(e);
        }

        return ret;
    }

    protected abstract String getProjectSettingXML(String sessID, String projID) throws MSTRWebAPIException;

    /**
     * Handler that passes the project references element to the 
     * project references collection.
     */
    private static class ProjSettingsHandler extends AbstractHandler {
        WebProjectReferencesImpl projRefs;

        ProjSettingsHandler(WebProjectReferencesImpl support) throws SAXSupportException {
            super();
            projRefs = support;
        }

        /**
         * Overrides the doStartElement from AbstractHandler. <p>
         * Hands the top-level project references element to the project
         * references collection.
         *
         * @param namespaceURI The namespace of the element.
         * @param localName The local name of the element.
         * @param qname The qualified name of the element.
         * @param attrs The attributes of the element.
         *
         * @exception org.xml.sax.SAXException if the project references cannot be handled.
         */
        protected void doStartElement(String namespaceURI, String localName, String qname, AttributesXt attrs) throws SAXException {
            // Only the "prjrefs" element directly under the document root is handed over; the
            // collection then reads its content from the parser.
            if (this.depth == 1 && localName.equals("prjrefs")) {
                projRefs.handlePrjRefs(parser);
            }

        }

        /**
         * Overrides the endElement method from AbstractHandler. <p>
         * No action is needed at the end of an element.
         *
         * @param namespaceURI The namespace of the element.
         * @param localName The local name of the element.
         * @param qname The qualified name of the element.
         */
        protected void doEndElement(String namespaceURI, String localName, String qname) throws SAXException {
        }
    }


}
