/*
 * Sends the IServer a command asking for the update times of a list of caches, each given by an ID
 * and a type, and returns the server's XML reply with each cache time rewritten as seconds since
 * the epoch. processRequest validates the parameters, builds the command with XMLBuilder, and
 * sends it with the session ID. getConvertedXML then parses the reply through XMLTimeConverter, a
 * SAX handler that copies every element and attribute except "utm" on "ci" elements.
 * getTimeAsInterval converts those times, reading them as GMT.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Retrieves cache update times from the IServer and converts them to
 * seconds since January 1, 1970 GMT.
 */
public class CachesUpdateTimeTask extends AbstractAppTask {

	private static final String PARAM_NAME_TUPLE_STRING = "tupleString";			
	private static final String PARAM_NAME_FLAGS = "flags";
	
	private static final String CACHE_DELIM = ",";
	private static final String INFO_DELIM = "~";
	
	/**
	 * Read once when the class loads; when the property is set, each converted time is printed to
	 * standard output.
	 */
	private static final boolean DISPLAY_CACHING_DIAGS = System.getProperty("mstrdiag.isrvrcache") != null;
	
    /**
     * Comma delimited tuples of cacheID~cacheType
     */
    private TaskParameterMetadata tupleString;
    
    /**
     * Flags passed with the request.
     */
    private TaskParameterMetadata flagsString;
    
    public CachesUpdateTimeTask() {
        super("This task can retrieve the update times for caches specified with a cache id and a cache type. The time returned is structured as a number of seconds since January 1, 1970 at midnight GMT.");

        // The session is optional at the metadata level, but processRequest reads the session ID
        // without checking it first.
        this.addSessionStateParam(false, null);

        tupleString =
            addParameterMetadata(
                PARAM_NAME_TUPLE_STRING, 
                "Comma delimited string containing tuples of cacheID~cacheType used to retrieve cache update times",
                true, 
                null, 
                "simplestring", 
                null); 
        // Optional, with the default "1"; the value is copied unchanged into the "fg" attribute.
        flagsString =
            addParameterMetadata(
                PARAM_NAME_FLAGS, 
                "Any flags to use when making the request", 
                false, 
                "1", 
                "int", 
                null);         
    }
	
	
	public void processRequest(TaskRequestContext context, MarkupOutput output)
			throws TaskException {
        AppTaskRequestContext ctx = (AppTaskRequestContext) context;
        RequestKeys requestKeys = context.getRequestKeys();
        this.checkForRequiredParameters(requestKeys);
        
        WebIServerSession sess = ctx.getWebIServerSession("sessionState", null);
        String sessId;
        try {
            sessId = sess.getSessionID(false);
        } catch (WebObjectsException woe) {
        	throw new TaskException(woe);
        }

		XMLBuilder xb = new XMLBuilder();
		xb.addChild("st");
		xb.addChild("sst");
        xb.addChild("st");
		xb.addChild("cmd");
		xb.addChild("gcut");
        // Only the first 32 characters of the session ID are sent; a shorter ID makes substring
        // throw StringIndexOutOfBoundsException.
        xb.addAttribute("sid", sessId.substring(0, 32));
        xb.addAttribute("fg", flagsString.getValue(requestKeys));
		
        /**
         * Set up the requests.
         */
		for (String tuple : tupleString.getValue(requestKeys).split(CACHE_DELIM)) {
			// Each comma-separated tuple must be a 32-character ID followed by "~" and a type,
			// such as the ID then "~2"; an empty tuple from a leading comma fails here.
			if (!tuple.contains(INFO_DELIM)){
				throw new TaskException("tupleString requires both ids and types. Missing delimiter " + INFO_DELIM);
			}
			// A tuple with nothing after "~" splits into one element, so tupInfo[1] throws
			// ArrayIndexOutOfBoundsException; a non-numeric type throws NumberFormatException, and
			// neither is wrapped.
			String[] tupInfo = tuple.split(INFO_DELIM);
			String cacheID = tupInfo[0];
			if (cacheID.length() != 32) {
				throw new TaskException("cache ids are expected to be 32 character strings. ID " + cacheID + " is not of length 32");
			}
			int cacheType = Integer.parseInt(tupInfo[1]);
			// valid cache types are 1 to 3
			if (cacheType < 1 || cacheType > 3) {
				throw new TaskException("cache type " + cacheType + " is not valid cache type");
			}
			// Adds one "ci" element per tuple; closing it returns the builder to the parent so
			// that the next tuple becomes a sibling.
			xb.addChild("ci");
	        xb.addAttribute("cid", cacheID);
			xb.addAttribute("tp", cacheType);
			xb.closeElement();
		}
		xb.closeAll();
				
		String ret = null;
		String xmlCmd = xb.toString();
		try {
			// The full command is sent with the complete session ID, although the "sid" attribute
			// carries only the truncated one.
			ret = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlCmd, sessId, null, null);
		} catch (MSTRWebAPIException mske) {
			throw new TaskException(mske);
		}
		String out = getConvertedXML (ret, sess);
		output.append(out);
	}

	/**
	 * A bad time string fails inside getTimeAsInterval as a SAXException and ends up as this
	 * TaskException.
	 */
	private static String getConvertedXML (String XMLToParseAndDecode, WebIServerSession sess) throws TaskException {
		XMLTimeConverter wp = new XMLTimeConverter ();
	    try {
			SAXSupport.getInstance().parse(XMLToParseAndDecode, wp);
		} catch (SAXException e) {
			throw new TaskException ("Failed to parse date time string from the IServer");
		}
		return wp.getString();
	}
	
	private static long getTimeAsInterval (String timeDateStringGMT) throws SAXException {
		try {
			// Appending " GMT" feeds the pattern's zone field, so the time is read as GMT whatever
			// the JVM's zone is.
			String dayTime = timeDateStringGMT + " GMT";
			// A new formatter per call avoids sharing a SimpleDateFormat, which is not
			// thread-safe, between requests.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").parse(dayTime);
			// Integer division drops the milliseconds, so 1500 ms becomes 1 second.
			long secondsSinceJanuary1_1970GMT = date.getTime() / 1000; 
			if (DISPLAY_CACHING_DIAGS) {
				System.out.format("CachesUpdateTimeTask: server time, as string='%s', as date='%s', secondsSinceJanuary1_1970GMT=%d%n", timeDateStringGMT, date, secondsSinceJanuary1_1970GMT);
			}
			return secondsSinceJanuary1_1970GMT;
		} catch (ParseException pe) {
			throw new SAXException(pe);
		}
	}
	
	private static class XMLTimeConverter extends SAXXMLStringDumper  {
		
		public XMLTimeConverter() { }
		
		protected void doStartElement (String namespaceURI, String uniqElementName, String qName, Attributes attributes) throws SAXException {
			// xb now points at the newly added child, so the attributes below attach to this
			// element.
			xb = xb.addChildMixed(uniqElementName);
			if (attributes != null) {
				int l = attributes.getLength();
				for (int i = 0; i < l; i++) {
					String uniqAttrName = attributes.getLocalName(i);
					// Only "utm" on "ci" elements is converted; every other attribute is copied as
					// it is.
					if ("ci".equals(uniqElementName) && ("utm".equals(uniqAttrName))) {
						String timeDateStringGMT = attributes.getValue(i);
						long secondsSinceJanuary1_1970GMT = getTimeAsInterval (timeDateStringGMT);
						// A time at or before the epoch gives 0 or less, and the "utm" attribute
						// is then left out entirely.
						if (secondsSinceJanuary1_1970GMT > 0) {
							xb.addAttribute(uniqAttrName, String.valueOf(secondsSinceJanuary1_1970GMT));
						}
					}
					else {
						xb.addAttribute(uniqAttrName, attributes.getValue(i));
					}
				}
			}
		}
	}
}
