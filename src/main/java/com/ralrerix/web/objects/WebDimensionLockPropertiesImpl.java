package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Dimension lock properties for the metrics and attributes
 */
class WebDimensionLockPropertiesImpl implements WebDimensionLockProperties
{
	/**
	 * Shared across all instances and created lazily without synchronization, so concurrent first
	 * calls can build two.
	 */
	private static WebSystemDimensionAttributeImpl empty;
	
	/**
	 * Returns the empty instance of <code>WebSystemDimensionAttributeImpl</code>
	 */
	private WebSystemDimensionAttributeImpl getEmpty() {
		if (empty == null) {
			empty = new WebSystemDimensionAttributeImpl();
		}
		return empty;
	}
	
    /**
     * Returns the attribute with the specified id.
     * If the attribute does not exist in the collection returns 
     * <code>getEmpty()</code>
     */
    public WebDimensionAttribute getAttributeByID( String id)
    {
    	// Unknown ids, including null, return the shared empty attribute, never null.
    	WebSystemDimensionAttributeImpl child = getAttributes().get(id);
        if( child == null){
        	child = getEmpty();
        }
		return child;
    }


	/**
	 * Returns the map of <code>WebSystemDimensionAttributeImpl</code>
	 */
	Map<String, WebSystemDimensionAttributeImpl> getAttributes() {
		if( this.attributes == null){
			this.attributes = new HashMap <String, WebSystemDimensionAttributeImpl>();
		}
		return this.attributes;
	}
	private Map<String, WebSystemDimensionAttributeImpl> attributes;

	/**
	 * take the content of the XML and populate the structure with the lock properties
	 */
	void populate (String xml) throws WebObjectsException {
		AttributesLockPropertiesHandler ompl = new AttributesLockPropertiesHandler();
		// Cleared before parsing, so a parse failure leaves the map partly filled or empty.
		this.getAttributes().clear();
		try {
			WebUtils.parseXML(xml, ompl);
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}
	
	
	private class AttributesLockPropertiesHandler extends AbstractHandler {
	    @Override
	    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
			// Only ad elements at depth 2 are taken; one with a repeated id replaces the earlier
			// entry.
			if ("ad".equals(localName) && this.depth == 2) {
				WebSystemDimensionAttributeImpl attr = new WebSystemDimensionAttributeImpl();
				attr.handleAttributes(attrs);
				WebDimensionLockPropertiesImpl.this.getAttributes().put(attr.getID(), attr);
			}
	    }
	    @Override
	    protected void doEndElement(String uri, String localName, String qName) throws Exception {
	    }
	    
	}
}
