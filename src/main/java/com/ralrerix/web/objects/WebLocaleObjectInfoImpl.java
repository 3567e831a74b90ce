package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * Represents a locale object's information. The locale object information contains the unique ID and
 * object type of a locale object. It also contains the <code>Locale</code> and the Windows
 * locale ID (LCID) corresponding to the locale object. The locale object type is 45.
 * 
 * @see WebLocaleObjectInfo
 */
class WebLocaleObjectInfoImpl extends WebObjectInfoImpl implements WebLocaleObjectInfo {

	/**
	 * Locale objects base type
	 */
	final static int LOCALE_TYPE = 45;

	/**
	 * The <code>Locale</code> associated with this locale object. 
	 * This may be <code>null</code> if the LCID cannot be mapped to a <code>Locale</code>.
	 */
	private Locale locale;

	/**
	 * The Windows LCID representing this locale object. The variable <code>locale</code>
	 * contains the <code>Locale</code> object corresponding to the LCID.
	 */
	private int lcid;

	/**
	 * Constructor
	 * 
	 * @param factory the <code>WebObjectsFactory</code> that created this <code>WebLocaleObjectInfoImpl</code> object.
	 */
	WebLocaleObjectInfoImpl(WebObjectsFactory factory) {
		// All locale objects carry type 45.
		super(factory, LOCALE_TYPE);
	}

	/**
	 * Constructor
	 * 
	 * @param factory the <code>WebObjectsFactory</code> that created this <code>WebLocaleObjectInfoImpl</code> object.
	 * @param id the unique ID of the object
	 */
	WebLocaleObjectInfoImpl(WebObjectsFactory factory, String id) {
		super(factory, id, LOCALE_TYPE);
	}

	/**
	 * Returns the <code>Locale</code> object representing this LCID. 
	 * 
	 * @return A <code>Locale</code> object with the language, country, and variant of this locale object. 
	 *         This may be <code>null</code> if the LCID cannot be mapped to a <code>Locale</code>.
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Returns the LCID associated with this locale object's locale.
	 * 
	 * @return An integer representing the locale object's LCID.
	 */
	public int getLCID() {
		return this.lcid;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebObjectInfoImpl#handleBody(com.ralrerix.utils.xml.SAXSupport,
	 *      java.lang.String, com.ralrerix.utils.xml.AttributesXt)
	 */
	void handleBody(SAXSupport saxSupport, String tag, AttributesXt attrs) throws SAXException, IllegalArgumentException {

		// Get the LCID and thereby the corresponding Locale.
		// <l lcl_id="4105"/>
		this.lcid = attrs.getIntValue("lcl_id");
		// The Locale can be null when the LCID has no matching Java locale.
		this.locale = ErrorMsgLib.convertLCIDToJavaLocale(this.lcid);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebObjectInfoImpl#buildXMLBody(com.ralrerix.web.objects.WebXMLBuilder)
	 */
	void buildXMLBody(WebXMLBuilder output) {

		super.buildXMLBody(output);

		// <l lcl_id="4105"/>
		output.addChild("l");
		output.addAttribute("lcl_id", this.lcid);
		output.closeElement();
	}

}
