/*
 * Format definition for report units, named "rwfmt" by default; it creates RWFormatImpl instances
 * and RWFormatPropertyGroupDefImpl groups for them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

/*package*/  class RWFormatDefImpl extends WebFormatDefImpl {
    RWFormatDefImpl(WebFormatHost host) {
        super("rwfmt", host);
    }
    
    /*package*/ RWFormatDefImpl(String formatName, WebFormatHost host) {
    	super(formatName, host);
    }
    
    WebFormatPropertyGroupDefImpl createPropertyGroup( ) {
        return new RWFormatPropertyGroupDefImpl( factory, this );
    }

    /*package*/ void handleFmt( SAXSupport parser, AttributesXt attrs ) throws SAXSupportException {
		// Each call reads a new property group from the parser and replaces any group set before.
		WebFormatPropertyGroupDefImpl defImpl = createPropertyGroup();
		defImpl.handlePropertySets( parser );
		this.setPropertyGroup( defImpl );
	}

    WebFormatImpl instantiateFormat(String formatName, WebFormatHost host) {
        return new RWFormatImpl(formatName, host, this);
    }
}
