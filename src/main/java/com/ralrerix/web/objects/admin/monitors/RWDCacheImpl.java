/*
 * Holds one cache entry parsed from XML attributes. handleCacheInfo first lets the parent read the
 * common cache attributes, then reads the export format and version, and reads the detail fields
 * only when hasDetails() is true. Those detail fields are host, session, job, layout flags,
 * grouping, cache and cube IDs, metadata locale and last load time. The getters only return stored
 * fields, so detail values stay null or 0 until a detailed handleCacheInfo call has filled them.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * This object is a representation of an RWD cache.  It is an implementation
 * of <tt>RWDCache</tt>.
 */
class RWDCacheImpl extends CacheImpl implements RWDCache {

    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.RWDCacheDetailsImpl";
    private int exportFormat;
    private String version;

    private String hostName;
    private String sessionID;
    private int jobID;
    private String layoutFlags;
    private String groupBy;
    private Locale mdLocale;
    private String[] cacheIDs;
    private String[] cubeIDs;
    private String fileName;
    private Date lastLoadTime;

    /**
     * This is a constructor used by the XML parser.
     *
     * @param strName  name of the caches
     * @param factory  factory that created this object
     * @param size     number of results
     */
    public RWDCacheImpl(String strName, WebObjectsFactory factory, int size) {
        //call parent constructor
        super(strName, factory, size);
        // Fixed type code for this kind of cache, assigned after the parent constructor has run.
        cacheType = 2;

    }

    public int getExportFormat() {
        return exportFormat;
    }

    /**
     * Retrieve the Version property value.
     *
     * @return String Version property value
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the locale held by the parent, not mdLocale, which comes from the separate
     * metadata_locale attribute.
     */
    public Locale getDataLocale() {
        return getLocale();
    }

    public String getFileName() {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getFileName", "Property value", fileName);
    	}
        return fileName;
    }

    public Date getLastLoadTime() {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "getLastLoadTime", "Property value", lastLoadTime);
    	}
        return lastLoadTime;
    }

    public static String getClassname() {
        return CLASSNAME;
    }

    public int getLevel() {
        return level;
    }

    public String getHostName() {
        return hostName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getJobID() {
        return jobID;
    }

    public String getLayoutFlags() {
        return layoutFlags;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public Locale getMdLocale() {
        return mdLocale;
    }

    public String[] getCacheIDs() {
        return cacheIDs;
    }

    public String[] getCubeIDs() {
        return cubeIDs;
    }

    /**
     * Reads the cache attributes, and the cache details when present.
     */
    void handleCacheInfo(SAXSupport parser, AttributesXt attr) throws SAXException,
            WebObjectsException {
        // The common attributes are read by the parent before the subclass-specific ones below.
        super.readCacheAttributes(attr);
        exportFormat = attr.getIntValue("ef", 0);
        version = attr.getStrValue("vr");
        // Without details, the fields below are not touched, so a fresh object keeps null or 0 for
        // them.
        if (this.hasDetails()) {
            fileName = attr.getStrValue("fn", null);
            hostName = attr.getStrValue("hostname", null);
            sessionID = attr.getStrValue("sid", null);
            jobID = attr.getIntValue("jid", 0);
            layoutFlags = attr.getStrValue("rwlf", null);
            groupBy = attr.getStrValue("gb", null);
            // A list such as "a1, b2" becomes {"a1", "b2"}, and a missing attribute leaves the
            // array null.
            cacheIDs = splitIds(attr.getStrValue("cid", null));
            cubeIDs = splitIds(attr.getStrValue("cube_id", null));
            int lcid = attr.getIntValue("metadata_locale");
            // -1 means no metadata locale, and it maps to null instead of being passed to the LCID
            // conversion.
            if (lcid == -1) {
            	mdLocale = null;
            } else {
            	mdLocale = LocaleInfo.convertLCIDToJavaLocale(lcid);
            }
            // A malformed "ltm" value is wrapped in a SAXSupportException and logged at SEVERE
            // before it is rethrown, so parsing stops with a SAX-type error.
            try {
            	lastLoadTime = MonitorUtils.parseDateTime(attr.getStrValue("ltm", null));
            } catch (ParseException pe) {
                SAXSupportException csee = new SAXSupportException(pe);
     	        Log.logger.logp(Level.SEVERE, CLASSNAME, "handleCacheInfo", "EXCEPTION", csee);
                throw csee;
            }
        }
    }

    /**
     * Commas and spaces both act as delimiters, and runs of them yield no empty tokens, so "a,
     * b,,c" gives {"a", "b", "c"}. Null or empty input returns null rather than an empty array.
     */
    private String[] splitIds(String listOfIds) {
    	String[] ids = null;

    	if (StringUtils.isNotEmpty(listOfIds)) {
            StringTokenizer t = new StringTokenizer(listOfIds, ", ");
            // The array is sized from countTokens() before any token is taken, so it holds exactly
            // the tokens read by the loop.
            ids = new String[t.countTokens()];
	        int k = 0;
	        while (t.hasMoreTokens()) {
	            String val = t.nextToken();
	            ids[k++] = val;
	        }
    	}
        return ids;
    }


}
