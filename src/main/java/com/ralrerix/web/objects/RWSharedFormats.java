package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Wrapper for map that stores shared formats.
 */
class RWSharedFormats implements WebFormatHost
{
	private final static String CLASSNAME = "com.ralrerix.web.objects.RWSharedFormats";

	private WebIServerSession session;
	/**
	 * Keyed by sfmt_id. HashMap order is unspecified, so buildState writes the formats in no fixed
	 * order.
	 */
	private Map formats = new HashMap();

	RWSharedFormats(WebIServerSession session) {
		this.session = session;
	}

	/**
	 * Resets contents of map.
	 */
	void reset() {
		formats.clear();
	}

	/**
	 * Returns a shared format with the specified id.
     *
	 * @param id The id of the format to return.
	 */
	RWFormatImpl getFormat(String id) {
		return (RWFormatImpl)formats.get(id);
	}

	/**
	 * Stores a shared format under its id and locks it.
	 */
	private void putFormat(String id, RWFormatImpl format) {
		format.setSharedId(id);
		format.lock();
		
		formats.put(id, format);
	}

	/**
	 * Returns the factory of the session.
	 */
	final public WebObjectsFactory getFactory() {
		return this.session.getFactory();
	}
	
    public void generateFormatDelta(WebFormat format, WebPropertyObj property) {
    	// do nothing
    }
	
    /**
     * SharedFormats handler.
     */
    void handle(SAXSupport parser, WebObjectInfoImpl info)
    {
        // The handler instance is not kept after construction.
        new SharedFormatsHandler(parser, info);
    }

	/**
	 * Used to generate xml to represent state of this object.
	 * 
	 * @param builder The xml builder to which to generate xml.
	 */
	void buildState(WebXMLBuilder builder, int detail) {
		// <rwshrfs>
		builder.addChild("rwshrfs");
		for (Iterator i = this.formats.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry)i.next();
			
			String key = (String)entry.getKey();
			RWFormatImpl value = (RWFormatImpl)entry.getValue();

			// <rwshrf sfmt_id="5D3D3876462A3B6B89B1E3A96B8005BE">
			builder.addChild("rwshrf").addAttribute("sfmt_id", key);
			// <rwfmt>
			value.buildXMLBody(builder);
			// </rwfmt>
			// </rwshrf>
			builder.closeElement();
		}
		// </rwshrfs>
		builder.closeElement();
	}
	
	/**
	 * Shared formats handler.
	 */
    private class SharedFormatsHandler extends WebAbstractHandler
    {
        private String sId;

        SharedFormatsHandler(SAXSupport parser, WebObjectInfoImpl info)
        {
            super(parser, info);
        }

        protected void doStartElement(String szNamespaceURI, String szLocalName, String szQualifiedName, AttributesXt attributes) throws SAXException
        {
        	// Depth 1 is each rwshrf entry and depth 2 is its rwfmt child. The id read at depth 1
        	// keys the format created at depth 2.
        	if (this.depth == 1) {
        		// <rwshrf sfmt_id="5D3D3876462A3B6B89B1E3A96B8005BE">
        		if ("rwshrf".equals(szLocalName)) {
        			this.sId = attributes.getValue("sfmt_id");
        		}
        	} else if (this.depth == 2) {
        		if ("rwfmt".equals(szLocalName)) {
        			// sId persists across entries, so an rwfmt under an rwshrf without sfmt_id is
        			// stored under the last id read, or null if none was read.
        			RWFormatImpl format = RWFormatFactory.createFormat(-1, "rwfmt", RWSharedFormats.this);
        			putFormat(this.sId, format);
        			format.handleFmt(this.parser, attributes);
        		}
        	}
        }

        protected void doEndElement(String szNamespaceURI, String szLocalName, String szQualifiedName) throws SAXException
		{
        	//NOP
		}
    }

}
