/*
 * Adds a per-builder counter of sequential ids to the XML state serializer, plus helpers that
 * write "oi" and "mi" elements with their attributes taken from an attribute list. The counter
 * lives as long as the builder. Only reset restarts it, so ids from one builder stay distinct
 * until a reset.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.XMLBuilderException;

import java.util.Iterator;
import java.util.Map;

public class WebXMLBuilder extends XMLStateSerializer {
    private WebRFDCounter rfdCounter = new WebRFDCounter();

    public WebXMLBuilder() {
        super();
    }
    
    public WebXMLBuilder( int initialStrBuilderSize ) {
        super( initialStrBuilderSize );
    }
    
    public WebXMLBuilder( int initialStrBuilderSize, boolean pretty ) {
        super( initialStrBuilderSize, pretty );
    }
    
    public WebXMLBuilder( StringBuffer sbToAppend ) {
        this( sbToAppend, false );
    }
    
    public WebXMLBuilder( StringBuffer sbToAppend, boolean pretty ) {
        super( sbToAppend, pretty );
    }
    
    public void reset() {
    	super.reset();
    	// The counter is reset along with the buffer, so ids in the next document start again from
    	// the counter's first value.
    	rfdCounter.setUniqueID(0);
    }
    
    /**
     * Each call takes the next id from the counter, so even an id that is fetched and never
     * written shifts every later id.
     */
    public final String getId()
        {
        return String.valueOf( rfdCounter.getNextUniqueID() );
        }
    
    final int getIdInt()
    {
        return rfdCounter.getNextUniqueID();
    }
    
    /**
     * @return Returns the rfdCounter.
     */
    final WebRFDCounter getRfdCounter()
    {
        return rfdCounter;
    }

	public WebXMLBuilder addAttributes(AttrList attrList) 
			throws XMLBuilderException {
		// Each key and value is cast to String, so a non-String entry throws ClassCastException.
		// Each pair becomes an attribute on the element currently being built.
		Iterator iterator = attrList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			addAttribute((String) entry.getKey(), (String) entry.getValue());
		}
		return this;
	}

	/**
	 * The oi element's id comes first and is followed by the list's attributes.
	 */
	public WebXMLBuilder addOi(String id, AttrList attrList) {
		addChild("oi").addAttribute("id", id);
		addAttributes(attrList);
		return this;
	} 
	
	public WebXMLBuilder addOiSibling(String id, AttrList attrList) {
		addSibling("oi").addAttribute("id", id);
		addAttributes(attrList);
		return this;
	}
	
	/**
	 * The same rfd is written as the mi element's rfd and as the id of the nested oi.
	 */
	public WebXMLBuilder addMiInOi(String rfd, AttrList oiAttrList) {
		addChild("mi").addAttribute("rfd", rfd);
		addChild("in");
		addOi(rfd, oiAttrList);
		
		// mf is added as a boolean attribute only when the caller's list does not already give it
		// a value.
		if (oiAttrList.getValue("mf") == null) {
			addBoolAttribute("mf");
		}
		closeElement();
		return this;
    }
    
    public void addTextOptionToNode(String nodeName, String nodeText) {
        addChild(nodeName);
        addText(nodeText);
        closeElement();
    }
}
