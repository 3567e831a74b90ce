/*
 * Holds the lock details of an object, filled from an XML string. populate runs a SAX parse with
 * ObjectLockHandler, which stores element text and starts an ObjectInfoHandler for the governor
 * and owner elements. After the parse, postParsing converts the state and time text and resolves
 * the governor and owner through the factory's object source. The getters only return fields,
 * which keep their defaults (state 0, others null) until populate fills them.
 */
package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Implementation of ObjectLock.
 */


class ObjectLockImpl implements ObjectLock {

	private static final String CLASSNAME = ObjectLockImpl.class.getName();

	private int state;	
	private Date time;	
	private String comment;	
	private String machineName;	
	private WebObjectInfo governor;
	private WebObjectInfo owner;

	/**
	 * Used only by ObjectInfoHandler.getObject to look up the governor and owner objects.
	 */
	private WebObjectsFactory factory;

	
	//Initializes member variables.
	ObjectLockImpl(WebObjectsFactory factory) {
		this.factory = factory;
	}

	public int getState() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getState", "Property value", String.valueOf(state));
	    }
	    return state;
	}
	
	public Date getTime() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getTime", "Property value", time);
	    }
	    return time;
	}
	
	public String getComment() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getComment", "Property value", comment);
	    }
	    return comment;
	}
	
	public String getMachineName() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getMachineName", "Property value", machineName);
	    }
	    return machineName;
	}
	
	public WebObjectInfo getGovernor() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getGovernor", "Property value", governor);
	    }
	    return governor;
	}
	
	public WebObjectInfo getOwner() {
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "getOwner", "Property value", owner);
	    }
	    return owner;
	}
	
	/**
	 * A date followed by 24-hour time to the second; lock times are parsed with it in GMT.
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //	Populates the object properties from the given lock XML.
	void populate(String lock) throws WebObjectsAdminException{
		// A null or empty lock string leaves every field at its default and raises no error.
		if (StringUtils.isNotEmpty(lock)){
			try {
				ObjectLockHandler handler = new ObjectLockHandler();
				SAXSupport sax = SAXSupport.getInstance();
				sax.parse(lock, handler);
				// This must follow the parse, because it converts the text that the parse
				// callbacks stored.
				handler.postParsing();
			} catch (SAXSupportException ex){
				// This also catches failures from postParsing, which are wrapped without being
				// logged here; SAXException is logged before it is rethrown.
				throw new WebObjectsAdminException(ex);
			} catch (SAXException ex) {
				WebObjectsAdminException exc = new WebObjectsAdminException(ex);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", exc);
				throw exc;
			}
		}
	}
	
	private class ObjectLockHandler extends AbstractHandler{
		private static final String CLASSNAME = "com.ralrerix.web.objects.admin.ObjectLockImpl$ObjectLockHandler";

		String strState = null;
		String strTime = null;

		ObjectInfoHandler governorHandler = null;
		ObjectInfoHandler ownerHandler = null;

		// The XML is in short tags for different elements and attributes.

		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException
		{ 
			// A handler is created with the current parser when governor or ow starts; if the
			// element repeats, the last handler replaces the earlier one.
			if("governor".equals(localName)) //NON-NLS
				governorHandler = new ObjectInfoHandler(parser);
			else if ("ow".equals(localName)) //NON-NLS
				ownerHandler = new ObjectInfoHandler(parser);
		}
		
		//	Get the text values of the elements.
		protected void doEndElement(String namespaceURI, String localName, String qName) { 
			// comment and machine are written straight into the outer fields, while state and time
			// are kept as text for postParsing.
			if("state".equals(localName)) //NON-NLS
				strState = getText();
			else if ("time".equals(localName)) //NON-NLS
				strTime = getText();
			else if ("comment".equals(localName)) //NON-NLS
				comment = getText();
			else if ("machine".equals(localName)) //NON-NLS
				machineName = getText();
		}

		void postParsing() throws SAXSupportException {
			//	Assign the string values of state and time to corresponding
			//	member variables.
			if (StringUtils.isNotEmpty(strState)){
				try {
					// A state that is not an integer raises NumberFormatException, which is
					// wrapped so that populate reports it as WebObjectsAdminException.
					state = Integer.parseInt(strState);
				} catch (NumberFormatException exc) {
					SAXSupportException wex = new SAXSupportException(exc);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "postParsing", "EXCEPTION", wex);
					throw wex;
				}
			}
			//	Dates are stored on server in the GMT format.
			if (StringUtils.isNotEmpty(strTime)){
				DateFormat df = new SimpleDateFormat(DATE_TIME_PATTERN);
				// With GMT set, the parsed Date does not depend on the JVM's default time zone.
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					
					time = df.parse(strTime);
				} catch (ParseException exc) {
					SAXSupportException wex = new SAXSupportException(exc);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "postParsing", "EXCEPTION", wex);
					throw wex;
				}
			}

			if (governorHandler != null)
				governor = governorHandler.getObject();
			if (ownerHandler != null)
				owner = ownerHandler.getObject();
		}
	}

	//	Handles the object information contained in the governor and owner elements.
	private class ObjectInfoHandler extends SAXXMLStringDumper {
		// Parameters to locate the WebObject
		String objectID = null;
		int objectType;

		ObjectInfoHandler(SAXSupport pSAXSupport){
			super(pSAXSupport);
		}

		protected void doStartElement(String uri, String localName, String rawName, Attributes attributes) throws SAXException {
			super.doStartElement(uri, localName, rawName, attributes);
			// Only an oi element at depth 3 with mf set to true is used; if several match, the
			// last one's type and ID win.
			if (depth == 3){
				if ("oi".equals(localName) && SAXSupport.getBoolAttribute(attributes, "mf", false)){ //NON-NLS 
					objectType = SAXSupport.getIntAttribute("oi", attributes, "tp"); //NON-NLS
					objectID = SAXSupport.getStrAttribute("oi", attributes, "did");	//NON-NLS
				}
			}
		}
		
		//   	Retrieves the object from the server that corresponds to the ObjectInfoHandler data.
		WebObjectInfo getObject() throws SAXSupportException {
			try{
				// With no matching oi element, the governor or owner stays null.
				if (StringUtils.isEmpty(objectID))
					return null;

				//Get the object from the object source.
				WebObjectInfo object = factory.getObjectSource().getObject(objectID, objectType);
			
				//Populate the new object with data from handler and return it.
				object.populate(getString());
				return object;
			}
			catch (WebObjectsException ex) {
				// Lookup failures are wrapped so they pass through postParsing, and populate turns
				// them into WebObjectsAdminException.
				throw new SAXSupportException(ex);
			}
		}
	}
}
