/*
 * Hands out a default format definition for each server, project and locale, and builds formats
 * from it. createFormat gets the definition through getFormatDefinition, which either loads it
 * once from a file when sessionlessTest is set or asks the static cache. On a cache miss,
 * FormatDefCache.load sends a properties request to the object server and parses the reply with
 * FormatDefHandler. It then numbers every property definition's key. Both the cache and the test
 * definition are static, so every caller shares them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Locale;

import org.xml.sax.SAXException;

/**WebFormatFactory class
 *      This class defines the default format definition utilized
 *      in the DSS Web objects API
 */
public class WebFormatFactory {
	/**
	 * Shared by all callers and keyed by FormatDefCacheKey, so sessions with the same server,
	 * project ID and locale share one definition.
	 */
	private static FormatDefCache formatDefinitions = new FormatDefCache(); 
	private static final String CLASSNAME = WebFormatFactory.class.getName();
	
	/**
	 * Only for sessionless unit test. By default, it is false. 
	 */
	public static boolean sessionlessTest = false;
	/**
	 * A cached format definition object.
	 * Only used when sessionlessTest is true.
	 */
	private static WebFormatDefImpl formatForSessionlessTest;
	
	/**
	 * Passing true fills the new format with the definition's property values, and createFormat
	 * then clears its dirty flag.
	 */
	public static WebFormatImpl createFormat (WebIServerSession session, String formatName, WebFormatHost formatHost){
		return getFormatDefinition(session).createFormat(formatName,formatHost,true);
	}

	/**
	 * Get the WebFormatDef object from memory. If the object doesn't exist, get it from the server and add it into memory.
	 */
	static WebFormatDefImpl getFormatDefinition(WebIServerSession session){
		// The test flag is checked before the session, so the session may be null here. The
		// definition is read from DefaultFormat.xml once and then reused.
		if (sessionlessTest) {
			if (formatForSessionlessTest == null)
				loadFromFile();
			return formatForSessionlessTest;
		}
		if (session == null) {
			RuntimeException e = new IllegalArgumentException("input parameter session can not be null");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getFormatDefinition", "EXCEPTION", e);
			throw e;
		}
		try {
			// On a miss the cache calls getKey and then load with this session as the hint.
			return (WebFormatDefImpl) formatDefinitions.get(session);
		}
		catch (CacheException e) {
			// Unwraps the failure so the caller gets the runtime exception that load threw.
			throw (WebObjectsRuntimeException) e.getCause();
		}
	}

	/**
	 * This method is used to load default definition from disk for sessionless unit test
	 */
	private static void loadFromFile() {
		WebFormatDefImpl fmtDef = new WebFormatDefImpl("default_format", null);
		try{
			String response = XMLUtils.loadXMLFile("DefaultFormat.xml");
			WebUtils.parseXML(response, new FormatDefHandler(fmtDef));	
			// The field is assigned only after parsing succeeds, so a failed load leaves it null
			// and the next call tries again.
			formatForSessionlessTest = fmtDef;
		}catch (Exception e) {
			throw new WebObjectsRuntimeException(e);
		}
	}
	
	private static class FormatDefHandler extends AbstractHandler{
		
		WebFormatDefImpl defaultFormat;
		
		FormatDefHandler(WebFormatDefImpl defaultFormat){
			this.defaultFormat = defaultFormat;
		}
		protected void doStartElement(String uri, String localName, String qName, AttributesXt atts) throws SAXException {
			// Only "oi" elements at depth 2 are handed to handleFmt, which reads the property sets
			// with the same parser.
			if (depth == 2) {
				if ("oi".equals(localName)) 
					defaultFormat.handleFmt(parser, atts);
			}
		}
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
			
		}
	}
	
	private static class FormatDefCacheKey {
	    private String serverName;
	    private String projectDSSID;
	    private Locale locale;
	    /**
	     * -1 means not yet computed. The three fields never change after construction, so the
	     * cached hash stays valid.
	     */
	    private int hashcode = -1;
	    
	    FormatDefCacheKey(WebIServerSession session) {
	        this.serverName = session.getServerName();
	        try {
                this.projectDSSID = session.getProjectID();
            } catch (WebObjectsException e) {
                // getProjectID's checked exception is rethrown unchecked, because the constructor
                // is called from getKey.
                throw new MSTRUncheckedException(e);
            }
	        this.locale = session.getLocale();
	    }
        public boolean equals(Object o) {
        	if (o instanceof FormatDefCacheKey){
        		FormatDefCacheKey key = (FormatDefCacheKey)o;
        		// Equality uses the same three fields as hashCode.
        		if(this.serverName.equals(key.serverName) 
        			&& this.projectDSSID.equals(key.projectDSSID)  
        			&& this.locale.equals(key.locale) )
        			return true;
        		return false;
        	}
        	return false;
        }
        public int hashCode() {
            if (hashcode == -1)
                hashcode = serverName.hashCode() ^ projectDSSID.hashCode() ^ locale.hashCode();
            return hashcode;
        }
	}

	private static class FormatDefCache extends CacheBase{
		private static final String _className = CLASSNAME + "$FormatDefCache";
		
		private FormatDefCache(){
			super("df", false, -3, -2);
		}

		protected Object getKey(CacheHint hint) throws CacheException {
			WebIServerSession session = (WebIServerSession) hint;
			FormatDefCacheKey key = new FormatDefCacheKey(session);
			// A usable key needs a non-empty server name, a non-empty project ID and a non-null
			// locale. Otherwise NO_KEY is returned instead.
			if (key.serverName != null && key.serverName.length() != 0 &&
			    key.projectDSSID != null && key.projectDSSID.length() != 0 &&
			    key.locale != null) {
				return key;
			}
			else
				return CacheBase.NO_KEY;

		}

		protected Object load(CacheHint hint) throws CacheException {
			return getDefaultFormatFromServer((WebIServerSession)hint);
		}
		
		private WebFormatDefImpl getDefaultFormatFromServer(WebIServerSession session){
			WebFormatDefImpl fmtDef = new WebFormatDefImpl("default_format", null);
			String szResponse;
			String defaultFormatRequest = "<preq><oi tp=\"23\"></oi></preq>";
			
			try{			
				String sessionID = session.getSessionID();
				szResponse = WebUtils.getObjectServer().GetProperties(sessionID, defaultFormatRequest, 0);
				WebUtils.parseXML(szResponse, new FormatDefHandler(fmtDef));	
				// Keys can only be numbered after parsing, because the property definitions do not
				// exist before that.
				setFieldKeys(fmtDef);
			}
			catch (MSTRWebAPIException e){
				throw new WebObjectsRuntimeException(e);
			}
			catch (SAXException e) {
				// Of the three failure kinds, only a parse failure is logged here before it is
				// rethrown.
				WebObjectsRuntimeException e1 = new WebObjectsRuntimeException(e);
				Log.logger.logp(Level.SEVERE, _className, "getDefaultFormatFromServer", "EXCEPTION", e1);
				throw e1;
			}
			catch (WebObjectsException e) {
				throw new WebObjectsRuntimeException(e);
			}
			return fmtDef;
		}

		/**
		 * One counter runs across all sets, so every key is unique within the definition. For
		 * example, sets holding 3 and 2 properties get keys 0, 1, 2 and then 3, 4.
		 */
		void setFieldKeys(WebFormatDefImpl formatDef) throws WebObjectsException{
			WebPropertyGroup propertySets = formatDef.getPropertySets();
			int setCount = propertySets.size();
			int i = 0;
			for (int propertySet = 0; propertySet < setCount; propertySet ++) {
				WebPropertySet propSet = propertySets.get(propertySet);
				int propCount = propSet.size();
				for (int property = 0; property < propCount; property ++)
					((WebFormatPropertyDefImpl) propSet.get(property)).setKey(i ++);
			}
		}
	}
}
