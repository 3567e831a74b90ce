package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Cache entry for a cube, marked with cache type 3; detail fields are filled only when the cache
 * carries details.
 */
class CubeCacheImpl extends CacheImpl implements CubeCache {
    
    private String cubeDefID;
    private int lastUpdateJob;
    private String fileName;
    private int openViewCount;
    private String warehouseDBLoginID;
    private QueryStatsImpl queryStats;
    private java.util.List<Locale> dataLocales;
    
    //logging related data
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CubeImpl"; 
    
    CubeCacheImpl(String parentID, WebObjectsFactory factory, int cacheLoc) {
        super(parentID, factory, cacheLoc);
        // cube cache type
        this.cacheType = 3;
    }
   
    
    public String getCubeDefID() {
        return cubeDefID;
    }
    
    public int getLastUpdateJob() {
        return lastUpdateJob;
    }
   
    public String getFileName() {
        return fileName;
    }
    
    public int getOpenViewCount() {
        return openViewCount;
    }
    
    public String getWarehouseDBLoginID() {
        return warehouseDBLoginID;
    }
    
    public QueryStats getQueryStats() {
        return queryStats;
    }
    
    /**
     * Method to get the default locale for the data associated with this
     * cube.
     */
    public Locale getDataLocale() {
		return getLocale();
	}
	
    /**
     * Method to get the list of locales associated with the data of this 
     * cube.
     */
    public java.util.List<Locale> getDataLocales() {
		return dataLocales;
	}

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.CacheImpl#handleCacheInfo(com.ralrerix.utils.xml.SAXSupport, com.ralrerix.utils.xml.AttributesXt)
     */
    void handleCacheInfo(SAXSupport parser, AttributesXt atts) throws SAXException, WebObjectsException {
        super.handleCacheInfo(parser, atts);
        if (hasDetails()) {
            // reads the cube details from the parser
            new CubeDetailsHandler(parser);
        }
        
    }
    

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.CacheImpl#readCacheAttributes(com.ralrerix.utils.xml.AttributesXt)
     */
    void readCacheAttributes(AttributesXt atts) throws SAXSupportException, WebObjectsException {
        super.readCacheAttributes(atts);
        // cube_defn_id and lujid are read for every cube cache; the other fields only when details
        // are present.
        cubeDefID = atts.getStrValue("cube_defn_id");
        lastUpdateJob = atts.getIntValue("lujid");
        
        // Without details, fileName, warehouseDBLoginID, openViewCount and dataLocales keep their
        // defaults, and dataLocales stays null.
        if (hasDetails()) {
            fileName = atts.getStrValue("fn");
            // A missing wdbloginid gives an empty string.
            warehouseDBLoginID = atts.getStrValue("wdbloginid", "");
            openViewCount = atts.getIntValue("ovct");
            handleDataLocales(atts);
        }
        
    }
    
    /**
     * dl is a space-separated list of numeric LCIDs, turned into Locales in their listed order.
     * When it is missing or empty, dataLocales is left unchanged, so it can be null; a non-numeric
     * token throws NumberFormatException.
     */
    private void handleDataLocales(AttributesXt atts) throws SAXSupportException {
		String strDataLocales = atts.getStrValue("dl", "");
        if (StringUtils.isNotEmpty(strDataLocales)) {
            dataLocales = new ArrayList<Locale>();
            StringTokenizer st = new StringTokenizer(strDataLocales, " ");
            while (st.hasMoreElements()) {
                // convert the LCIDs to locale java objects
                Locale localeObj = LocaleInfo.convertLCIDToJavaLocale(Integer.parseInt(st.nextToken()));
                dataLocales.add(localeObj);
            }
        }
	}
    
    //========= HANDLER ====================

    /**
     * Extracts extra information from a cube cache object.
     */
    private class CubeDetailsHandler extends AbstractHandler {
        /**
         * Constructor.
         */
        CubeDetailsHandler(SAXSupport parser) {
            super(parser);
        }

        /**
         * Allows processing of an AbstractHandler's child elements.
         *
         * @param uri Namespace URI of the document. Unused.
         * @param localName Local name of the document. This is used to delegate
         * processing of the document according to its local name.
         * @param qName Qualified name of the document. Unused.
         * @param atts List of attributes for the document.
         * @throws SAXException Thrown if a sax exception occurs processing the document.
         */
        protected void doStartElement(String uri, String localName, String qName,
                                      AttributesXt atts) throws SAXException, WebObjectsException {
            if ("qstats".equals(localName)) {
                queryStats = new QueryStatsImpl();
                queryStats.handleQueryStats(parser, atts);
            }
        }

        /**
         *Required abstract implementation of superclass, not used.
         */
        protected void doEndElement(String uri, String localName, String qName) {
        }
    }


}
