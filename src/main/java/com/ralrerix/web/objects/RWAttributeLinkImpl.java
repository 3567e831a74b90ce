/*
 * Reads an attribute link from XML. Each attribute_id element contributes an "atid frmid" string,
 * and the first of these becomes the source ID and the second the target ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWAttributeLink;

import org.xml.sax.SAXException;

class RWAttributeLinkImpl implements RWAttributeLink {

    private AttributePair link = new AttributePair();
    
    @Override
    public String getSourceId() {
    	return link.sourceId;
    }

    @Override
    public String getTargetId() {
        return link.targetId;
    }
    
    void handle(SAXSupport sax, AttributesXt atts) throws SAXSupportException {
        // The new handler parses the nested attribute_id elements and writes into this object's
        // link.
        new AttributeLinkHandler(sax);
    }
    
    
    //-- helper classes ---------------------------------------
    
    /** SAX handler. */
    private class AttributeLinkHandler extends AbstractHandler {
        
        AttributeLinkHandler(SAXSupport sax) {
            super(sax);
        }
        
        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt atts) throws SAXException {
            
            if ("attribute_id".equals(localName)) {

                // The two IDs are joined with one space, so atid "A" and frmid "B" give "A B".
                link.add(atts.getStrValue("atid") + " " + atts.getStrValue("frmid"));
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) {
            
        }
    }
    
    private static class AttributePair {

    	private String sourceId;
    	private String targetId;
    	
    	/**
    	 * The first add fills sourceId and the second fills targetId; later IDs are ignored. With
    	 * only one attribute_id element, getTargetId stays null.
    	 */
    	protected void add(String id) {

    		if (sourceId == null) {

    			sourceId = id;
    		}

    		else {

    			if (targetId == null) {

    				targetId = id;
    			}
    		}
    	}
    }
}
