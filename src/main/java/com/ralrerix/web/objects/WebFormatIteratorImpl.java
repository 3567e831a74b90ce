package com.ralrerix.web.objects;

/**
 * This iterates over properties defined on WebFormat object
 * those that list the possible container, property sets and properties
 * as well as their values
 */
class WebFormatIteratorImpl extends WebFormatIteratorBase {
	
	WebFormatIteratorImpl(WebFormatImpl parent) {
		reset(parent);
	}
	
    /**
     * The cursors are reset before format is replaced, so a failed cast or lookup leaves the old
     * format in place.
     */
    public void reset(WebFormat format) {
	    // Traverse the property sets of this format's definition
	    super.reset(((WebFormatImpl)format).getDefImpl().getPropertySetsImpl());
	  
	    this.format = (WebFormatImpl)format;
    }

    /**
     * Reads the value from the format instance, not from the definition, so the values set on this
     * format are returned.
     */
    public String getValue() {
        if (propDef == null)
        {
            throw new IllegalStateException(MESSAGE);
        }
        return ((WebFormatImpl)format).getValueImpl( propDef );
    }

    public boolean getUseDefault() {
        if (propDef == null)
        {
            throw new IllegalStateException(MESSAGE);
        }
        return ((WebFormatImpl)format).getUseDefaultImpl( propDef );
    }

}
