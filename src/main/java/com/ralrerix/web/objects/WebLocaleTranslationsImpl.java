package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class WebLocaleTranslationsImpl implements WebLocaleTranslations {
	private WebLocaleTranslation[] translationArray;
	private WebObjectInfo objectInfo;
	private WebObjectsFactory factory;

	private boolean isEmbedded;

	/**
	 * Constructor
	 * 
	 * @param factory the WebObjects factory
	 * @param objectInfo the objectInfo for which this object supports translation
	 */
	WebLocaleTranslationsImpl(WebObjectsFactory factory, WebObjectInfo objectInfo) {
		this.factory = factory;
		this.objectInfo = objectInfo;

		// A null object info is treated as not embedded.
		this.isEmbedded = (this.objectInfo == null) ? false : this.objectInfo.isEmbedded();
	}

	public WebLocaleTranslation[] getTranslations() {
		return this.translationArray;
	}

	void setTranslations(String strXML) throws SAXException {

		ListTranslationsHandler handler = new ListTranslationsHandler();
		WebUtils.parseXML(strXML, handler);
		// Replaces any earlier array; before the first call getTranslations returns null.
		this.translationArray = handler.getList();
	}

	String getUpdateTranslationsXML(WebLocaleTranslation[] updateTranslations, WebLocaleTranslation[] removeTranslations) {
		StringBuilder bodyXML = new StringBuilder();
		StringBuilder fullXML = new StringBuilder();

		// Both arrays are read directly, so neither may be null; updates are written before
		// deletes.
		for (WebLocaleTranslation curTrans : updateTranslations) {
			bodyXML.append(createBodyXML(curTrans.getTranslationKey(), curTrans.getLocaleID(), curTrans.getTranslationString(),
			    Boolean.valueOf(true) /* isUpdate */));
		}

		for (WebLocaleTranslation curTrans : removeTranslations) {
			// Deletes carry no n attribute, so the empty string is never written.
			bodyXML.append(createBodyXML(curTrans.getTranslationKey(), curTrans.getLocaleID(), "" /* translation string */,
			    Boolean.valueOf(false) /* isUpdate */));
		}

		// add the appropriate wrapper for embedded or not
		if (this.isEmbedded) {
			fullXML.append(createHeaderXMLForEmbedded());
			fullXML.append(bodyXML.toString());
			fullXML.append(createFooterXMLForEmbedded());
		} else {
			fullXML.append(bodyXML.toString());
		}

		return fullXML.toString();
	}

	/**
	 * Gets embedded-aware XML for use with IServer
	 * 
	 * @param strKeys an array of the keys for limiting search or <code>null</code> for no key limit
	 * @param lcids an array of the locale IDs for limiting search or <code>null</code> for no locale limit
	 * @param containerType the type (subtype) of the OIS
	 * 
	 * @return the XML for requesting translations
	 */
	String getListTranslationsXML(String[] strKeys, int[] lcids, int containerType) {

		StringBuilder xml = new StringBuilder();

		if (this.isEmbedded) {
			// For an embedded object the container's oi is opened first, then efd, then the
			// object's own oi with no ql.
			xml.append(startObjectInfoTag(this.objectInfo.getContainerDid(), this.objectInfo.getContainerType(), containerType));
			xml.append(startEmbeddedTag());
			xml.append(startObjectInfoTag(this.objectInfo, /* qualification */0));
		} else {
			xml.append(startObjectInfoTag(this.objectInfo, containerType));
		}

		// The object's oi closes empty here; key and lcl filters follow all oi tags rather than
		// nesting inside them.
		xml.append(endObjectInfoTag());

		if (this.isEmbedded) {
			xml.append(endEmbeddedTag());
			xml.append(endObjectInfoTag());
		}

		// A null array means no filter, so no tags are written.
		if (strKeys != null) {
			for (String thisKey : strKeys) {
				xml.append(createKeyTag(thisKey));
			}
		}

		if (lcids != null) {
			for (int thisLCL : lcids) {
				xml.append(createLCLTag(thisLCL));
			}
		}

		return xml.toString();
	}

	// PSEUDO INTERNAL OPERATIONS

	private String createHeaderXMLForEmbedded() {
		StringBuilder headerXML = new StringBuilder();

		headerXML.append(startEmbeddedTag());
		headerXML.append(startObjectInfoTag(this.objectInfo, /* qualification */0));

		return headerXML.toString();
	}

	private String createBodyXML(String translationKey, int localeID, String translatedString, Boolean isUpdate) {
		StringBuilder updateXML = new StringBuilder();

		// like this:
		// <update key="7748312B40BBAF6EC58BE5B2C303A884"
		// lcl="4105" n="UNO,chef-d'oeuvre" /><delete key="7748312B40BBAF6EC58BE5B2C303A884"
		// lcl="1029" />
		updateXML.append(isUpdate ? "<update" : "<delete");
		// Key and locale are inserted without escaping; only the translated string is escaped.
		updateXML.append(" key=\"" + translationKey + "\"");
		updateXML.append(" lcl=\"" + localeID + "\"");
		if (isUpdate) {
			updateXML.append(" n=\"" + escapeAttribute(translatedString) + "\"");
		}
		updateXML.append("/>");

		return updateXML.toString();
	}

	// Escapes the characters that are not allowed inside a double-quoted XML attribute value
	private String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added after it are not escaped twice;
		// for example a&"b becomes a&amp;&quot;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private String createFooterXMLForEmbedded() {
		StringBuilder footerXML = new StringBuilder();

		footerXML.append(endObjectInfoTag());
		footerXML.append(endEmbeddedTag());

		return footerXML.toString();
	}

	private String startEmbeddedTag() {
		// <efd>
		return "<efd>";
	}

	private String endEmbeddedTag() {
		// </efd>
		return "</efd>";
	}

	private String startObjectInfoTag(WebObjectInfo oiToUse, int containerType) {
		// <oi oid="81FA9879B585A87E0346E2BEAC3BA8FB" ot="128" ql="128">
		return startObjectInfoTag(oiToUse.getID(), String.valueOf(oiToUse.getType()), containerType);
	}

	private String startObjectInfoTag(String objectID, String objectType, int containerType) {
		// <oi oid="81FA9879B585A87E0346E2BEAC3BA8FB" ot="128" ql="128">
		StringBuilder objectInfoTag = new StringBuilder();

		objectInfoTag.append("<oi");
		objectInfoTag.append(" oid=\"" + objectID + "\"");
		objectInfoTag.append(" ot=\"" + objectType + "\"");
		// A container type of 0 leaves out the ql attribute.
		if (0 != containerType) {
			objectInfoTag.append(" ql=\"" + containerType + "\"");
		}
		objectInfoTag.append(">");

		return objectInfoTag.toString();
	}

	private String endObjectInfoTag() {
		// </oi>
		return "</oi>";
	}

	private String createKeyTag(String key) {
		// <key v="7748312B40BBAF6EC58BE5B2C303A884"/>
		return "<key v=\"" + key + "\" />";
	}

	private String createLCLTag(int lcid) {
		// <lcl v="4096">
		return "<lcl v=\"" + lcid + "\" />";
	}

	// The handler class to process the response flow from the get translations call.
	private class ListTranslationsHandler extends AbstractHandler {
		ArrayList<WebLocaleTranslation> itemList;
		WebObjectInfo container;
		WebObjectInfo embeddedObject;
		boolean isEmbedded;

		public ListTranslationsHandler() {
			super();
			this.itemList = new ArrayList<WebLocaleTranslation>();
			this.container = null;
			this.embeddedObject = null;
			this.isEmbedded = false;
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String,
		 *      java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
		 */
		@Override
		protected void doStartElement(String strURI, String strLocalName, String strQName, AttributesXt attrs) throws SAXException,
		    WebObjectsException {

			String localName = strLocalName;

			// example xml:
			//
			// <efd><oi oid="D4F2C18F4CC52C116A1654AB1412518E" ot="34"><oi
			// oid="81FA9879B585A87E0346E2BEAC3BA8FB"
			// ot="128" ql="128"><item key="7748312B40BBAF6EC58BE5B2C303A884" lcl="4105"
			// n="uno,chef-d'oeuvre"/></oi></oi></efd>
			//
			// <oi oid="D4F2C18F4CC52C116A1654AB1412518E" ot="34"><oi
			// oid="81FA9879B585A87E0346E2BEAC3BA8FB"
			// ot="128" ql="128"><item key="7748312B40BBAF6EC58BE5B2C303A884" lcl="4105"
			// n="uno,chef-d'oeuvre"/></oi></oi>

			if (("oi").equals(localName)) {
				String objectID = attrs.getStrValue("oid");
				int objectType = attrs.getIntValue("ot");

				// The first oi inside efd becomes the container and the next becomes the embedded
				// object; outside efd every oi replaces the container.
				if (this.isEmbedded && this.container != null) { // if embedded and the
					// container is set up,
					// set up embedded object
					this.embeddedObject = WebLocaleTranslationsImpl.this.factory.getObjectSource().getObject(objectID, objectType);

					// Mark the embedded object as 'new'
					((WebObjectInfoImpl) this.embeddedObject).setIsNew(true);

					// set up the container object for it
					((WebObjectInfoImpl) this.embeddedObject).setContainerObj(this.container);
				} else {
					// set up the container object
					this.container = WebLocaleTranslationsImpl.this.factory.getObjectSource().getObject(objectID, objectType);
				}
			} else if (("efd").equals(localName)) { // check the presence of the embedded
				// indicator
				this.isEmbedded = true;
			} else if (("item").equals(localName)) { // the item tag

				// <item key="7748312B40BBAF6EC58BE5B2C303A884" lcl="4105"
				// n="uno,chef-d'oeuvre"/>

				String key = attrs.getStrValue("key");
				int lcid = attrs.getIntValue("lcl");
				String translatedString = attrs.getStrValue("n");

				// Inside efd, items belong to the embedded object, which is still null if only one
				// oi has been seen so far.
				if (this.isEmbedded && this.container != null) {
					this.itemList.add(new WebLocaleTranslationImpl(this.embeddedObject, key, lcid, translatedString));
				} else {
					this.itemList.add(new WebLocaleTranslationImpl(this.container, key, lcid, translatedString));
				}
			}
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String,
		 *      java.lang.String, java.lang.String)
		 */
		@Override
		protected void doEndElement(String strURI, String strLocalName, String strQName) throws SAXException {
			String localName = strLocalName;

			if (("efd").equals(localName)) { // check the presence of the embedded
				// indicator
				this.isEmbedded = false;
			}
		}

		/**
		 * Returns the parsed items
		 */
		public WebLocaleTranslation[] getList() {
			// Returns an empty array, not null, when no items were parsed.
			return this.itemList.toArray(new WebLocaleTranslation[0]);
		}
	}
}
