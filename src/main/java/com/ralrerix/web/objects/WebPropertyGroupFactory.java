/*
 * Loads and caches a property group definition for each combination of server, project, locale and
 * object type, fetched from the object server. getPgDefinition wraps the session and type in a
 * PgCacheHint and asks the shared PgDefCache for the value. The cache turns the hint into a
 * PgCacheKey through getKey and builds the value through load. load sends a small properties
 * request and parses the XML reply with PgHandler into a fresh WebPropertyGroupImpl. Failures
 * inside load become WebObjectsRuntimeException, and getPgDefinition rethrows one after unwrapping
 * the cache's CacheException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Locale;

import org.xml.sax.SAXException;

class WebPropertyGroupFactory {

    /**
     * Static, so one cache is shared by every caller in the process; its entries are separated by
     * the four fields of PgCacheKey.
     */
    private static PgDefCache pgDefinitions = new PgDefCache();

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebPropertyGroupFactory";

    static WebPropertyGroupImpl getPgDefinition(WebIServerSession session, int objectType) {
        // The session is rejected up front because building the cache key dereferences it to read
        // the server name, project ID and locale.
        if (session == null) {
            IllegalArgumentException ex = new IllegalArgumentException("input parameter session can not be null");
            Log.logger.logp(Level.SEVERE,
                    CLASSNAME,
                    "getPgDefinition",
                    "EXCEPTION",
                    ex);
            throw ex;
        }

        try {
            return (WebPropertyGroupImpl) pgDefinitions.get(new PgCacheHint(session, objectType));
        }
        catch (CacheException ex) {
            // Unwraps the CacheException by casting its cause to WebObjectsRuntimeException, the
            // type load wraps each of its own failures in.
            throw (WebObjectsRuntimeException) ex.getCause();
        }

    }

    /**
     * SAX handler for the reply; it only reacts to the oi element at depth 2 and then hands the
     * parser to the group, whose handler reads the property sets inside it.
     */
    private static class PgHandler extends AbstractHandler {

        WebPropertyGroupImpl pg;

        PgHandler(WebPropertyGroupImpl pg) {
            this.pg = pg;

        } // End of Constructer

        protected void doStartElement(String uri,
                                      String localName,
                                      String qName,
                                      AttributesXt atts) throws SAXException {

            if (depth == 2 && "oi".equals(localName)) { // "preq:oi"
                pg.handlePropertySets(parser);
            }

        }

        protected void doEndElement(String uri,
                                    String localName,
                                    String qName) throws SAXException {

        }

    }

    /**
     * Value key for the cache, built from the session's server name, project ID and locale plus
     * the object type, so definitions are held separately per project and per language.
     */
    private static class PgCacheKey {

        private String serverName;
        private String projectDSSID;
        private int objectType;
        private Locale locale;
        private int hashcode;

        PgCacheKey(PgCacheHint hint) {

            this.serverName = hint.session.getServerName();
            try {
                this.projectDSSID = hint.session.getProjectID();
            }
            catch (WebObjectsException ex) {
                // getProjectID's checked WebObjectsException is rethrown unchecked because the
                // caller, getKey, only declares CacheException.
                throw new MSTRUncheckedException(ex);
            }
            this.locale = hint.session.getLocale();
            this.objectType = hint.objectType;
        }

        public boolean equals(Object obj) {
            if (obj instanceof PgCacheKey) {
                PgCacheKey cacheKey = (PgCacheKey) obj;
                // The three object fields are dereferenced without null checks; getKey only hands
                // out a key when none of them is null or empty.
                return this.serverName.equals(cacheKey.serverName) &&
                        this.projectDSSID.equals(cacheKey.projectDSSID) &&
                        this.locale.equals(cacheKey.locale) &&
                        this.objectType == cacheKey.objectType;
            }
            return false;
        }

        /**
         * Combines the same four fields that equals compares, so equal keys always produce equal
         * hash codes.
         */
        public int hashCode() {
            if (this.hashcode == -1) {
                this.hashcode = serverName.hashCode() ^ projectDSSID.hashCode() ^ locale.hashCode() ^ objectType;
            }
            return this.hashcode;
        }
    }

    /**
     * Carries the session and object type from getPgDefinition through the cache to getKey and
     * load.
     */
    private static class PgCacheHint implements CacheHint {

        private WebIServerSession session;
        private int objectType;

        private static long One = Long.valueOf(1L);

        private PgCacheHint(WebIServerSession session, int objectType) {
            this.session = session;
            this.objectType = objectType;
        }

        /**
         * Reports the same state id, 1, for every flex cache id, and setCacheStateId discards any
         * update.
         */
        public Long getCacheStateId(String flexCacheId) {
            return One;
        }

        public void setCacheStateId(String flexCacheId, Long cacheStateId) {
            // Do nothing
        }
    }

    private static class PgDefCache extends ProjectCacheBase {

        private static final String CLASSNAME = "com.ralrerix.web.objects.WebPropertyGroupFactory$PgDefCache";

        private PgDefCache() {
            super("pgd", false, -3, -2);
        }

        protected Object getKey(CacheHint hint) throws CacheException {
            PgCacheKey cacheKey = new PgCacheKey((PgCacheHint) hint);
            // An empty or missing server name or project ID, or a missing locale, yields the base
            // class's NO_KEY marker instead of a key.
            if (cacheKey.serverName == null || cacheKey.serverName.length() == 0 ||
                    cacheKey.projectDSSID == null || cacheKey.projectDSSID.length() == 0 ||
                    cacheKey.locale == null) {
                return NO_KEY;
            }
            return cacheKey;
        }

        protected Object load(CacheHint hint) throws CacheException {

            PgCacheHint cacheHint = (PgCacheHint) hint;

            // Empty group with no node list and no parent object; PgHandler fills it while the
            // reply is parsed.
            WebPropertyGroupImpl propgroup = new WebPropertyGroupImpl(cacheHint.session.getFactory(), null);

            // Request is a preq element holding one oi element whose tp attribute is the object
            // type; each closeElement ends one open element, innermost first.
            XMLBuilder reqObj = new XMLBuilder();
            reqObj.addChild("preq");
            reqObj.addChild("oi");
            reqObj.addAttribute("tp", cacheHint.objectType);
            reqObj.closeElement();
            reqObj.closeElement();
            try {
                String strSessionID = cacheHint.session.getSessionID();
                String xmlResult = WebUtils.getObjectServer().GetProperties(strSessionID,
                                                                            reqObj.toString(),
                                                                            0);
                WebUtils.parseXML(xmlResult,
                                  new PgHandler(propgroup));

            } catch (MSTRWebAPIException e) {
                // Server and session errors are only wrapped, while parse errors are also logged
                // at SEVERE before being rethrown.
                throw new WebObjectsRuntimeException(e);
            } catch (SAXException e) {
                WebObjectsRuntimeException ex = new WebObjectsRuntimeException(e);
                Log.logger.logp(Level.SEVERE,
                        CLASSNAME,
                        "load",
                        "EXCEPTION",
                        ex);
                throw ex;
            } catch (WebObjectsException e) {
                throw new WebObjectsRuntimeException(e);
            }
            return propgroup;
        }
    }

}
