package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.Attributes;

/**
 * @see com.ralrerix.utils.xml.AbstractHandler
 */
abstract class WebAbstractHandler extends AbstractHandler
{
	// OI map
	protected WebObjectInfoImpl _oiMap;

	/**
	 * Constructor w/given map 
	 * 
	 * @param oiMap	OI map
	 */
	public WebAbstractHandler( WebObjectInfoImpl oiMap )
	{
		// The map is used by getOi() to resolve "rfd" references.
		_oiMap = oiMap;
	}

	/**
	 * Constructor w/given SAX support and map.
	 * 
	 * @param saxSupport	SAX support
	 * @param oiMap			OI map
	 */
	public WebAbstractHandler( SAXSupport saxSupport, WebObjectInfoImpl oiMap )
	{
		super( saxSupport );
		_oiMap = oiMap;
	}

	/**
	 * Get the OI value for the given rfd value.
	 * 
	 * @param attrs		SAX attributes. 'rfd' is used to retrieve the OI
	 * 
	 * @return			OI value
	 * 
	 * @exception SAXSupportException	Thrown in case of exception from
	 * 									SAXSupport
	 */
	WebObjectInfoImpl getOi( Attributes attrs )	throws SAXSupportException
	{
		// Resolves the element's "rfd" attribute to a dependent object info in the map. What comes
		// back for a missing or unknown "rfd" depends on getDependent.
		return _oiMap.getDependent( attrs.getValue( "rfd" ) );
	}
}
