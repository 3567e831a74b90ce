package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * This is just container for a property set definitions
 * of the possible properties. 
 * 
 * These OBJECTS are used to construct analogous instance objects
 * during incremental building of the XML or incremental populate.
 */

class WebFormatPropertyGroupDefImpl extends WebFormatPropertyGroupImpl
{

    WebFormatPropertyGroupDefImpl(WebObjectsFactory factory, WebObjectInfo parent)
    {
        super(factory, parent);
    }

    /**
     * Sets parsed into this group are definition sets, so their properties become definitions as
     * well.
     */
    protected
    WebPropertySet createPropertySet(String ID, WebPropertyGroup pg)
    {
         return new WebFormatPropertySetDefImpl(factory, ID, pg);
    }
    
    WebPropertySet
    createWebPropertySetImpl(WebObjectsFactory factory, WebPropertySetImpl psi, WebPropertyGroup pg)
    {
    	return new WebFormatPropertySetDefImpl(factory, psi, pg);
    }

    /**
     * The handler is not kept here; building it hands the SAX parser over to it.
     */
    void handlePropertySets(SAXSupport sax)
	{
		new FmtPropSetHandlerForDefinition(sax);
	}

    // Non-API, instantiates a property group with property sets and
    //   properties built from these definitions
    WebFormatPropertyGroupImpl createPg(WebObjectsFactory wof, boolean useDefaults)
    {
    	// The new group has a null parent, so its properties find no owning format and cannot
    	// raise format deltas.
    	WebFormatPropertyGroupImpl dest = new WebFormatPropertyGroupImpl(wof, null);
    	
    	populatePg(dest, useDefaults);
    	
    	return dest;
    }


	/**
	 * Builds one instance set for each definition set, in definition order, so indexes match
	 * between the two.
	 */
	void populatePg(WebFormatPropertyGroupImpl dest, boolean useDefault)
		throws IndexOutOfBoundsException
	{
        // copy down the property definitions from this object
    	for(int i=0; i<size(); i++)
    	{
    		WebFormatPropertySetDefImpl psDef = (WebFormatPropertySetDefImpl)get(i);
    		WebFormatPropertySetImpl ps = psDef.createPS(dest);
    		
    		// The set is filled before it is added, so the group never holds a half-built set.
    		psDef.populatePs(ps, useDefault);
    		dest.addPropertySet(ps);
    	}
	}

    private class FmtPropSetHandlerForDefinition extends WebPropertyGroupImpl.PropSetHandler
    {

        FmtPropSetHandlerForDefinition(SAXSupport s)
        {
            super(s);
        }

        protected void doStartElement(String uri, String local, String qName, AttributesXt atts)
                throws SAXException
        {
            // assume that is the only place where these show up
            if (depth == 1 && "prs".equals(local)) {
                currentPropSet = WebFormatPropertyGroupDefImpl.this.createPropertySet(atts.getValue("did"));
                currentPropSet.handleAttributes(atts);
            }
            else if ("pr".equals(local)) {
                currentPropSet.addProperty(atts);
            }
        }
    }    
}
