package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.AbstractPersistable;

/**
 * Base class for persistable web objects whose XML state is written 
 * with a WebXMLBuilder.
 */
class AbstractPersistableWebObject extends AbstractPersistable {    
    /**
     * {@inheritDoc}
     */
    protected void saveXMLState(StringBuffer ret, int options) {
    	// StringBuffer callers are routed to the builder overload, so that overload must be
    	// overridden for saving to work.
    	saveXMLState(new WebXMLBuilder(ret), options);
    }

    /**
     * Writes the XML state of this object to the given builder. Subclasses
     * that support the XML state format override this method.
     * @param ret
     * @param options
     */
    protected void saveXMLState(WebXMLBuilder ret, int options) {
    	// The default throws, so a subclass that does not override this overload cannot be saved
    	// as XML.
    	throw new UnsupportedOperationException("XML state format is not supported");
    }

}
