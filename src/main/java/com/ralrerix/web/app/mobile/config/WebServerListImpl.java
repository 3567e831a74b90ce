/*
 * Holds an ordered list of web server configurations read from XML and turns them into blocks.
 * loadFromXML pushes a handler onto the parser. For each "ws" element at depth 1, the handler
 * creates a WebServerConfigurationImpl, lets it load itself from the same parser, then appends it.
 * getCopy builds a new list with each entry copied through its own getCopy. getBlockRepresentation
 * produces one block per entry, in list order.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

///////////////////////////////////////////////////////////////////
// This class holds the data for a "web server list"
//
class WebServerListImpl {

    /**
     * Elements are always WebServerConfigurationImpl; the copy and block methods cast each one to
     * that type.
     */
    final private List     _webServers;

    WebServerListImpl() {
        _webServers = new ArrayList();
    }

    // Copy constructor: copies each web server configuration
    private WebServerListImpl(WebServerListImpl webServerList) {
        _webServers = new ArrayList();
        for (int i = 0; i < webServerList._webServers.size(); i++){
            _webServers.add(((WebServerConfigurationImpl)webServerList._webServers.get(i)).getCopy());
        }
    }

    WebServerListImpl getCopy() {
        return new WebServerListImpl(this);
    }

    //
    // XML Loading
    //

    void loadFromXML(SAXSupport parser, String tag, AttributesXt attributes) throws SAXException {
        parser.pushContentHandler(new WebServerListHandler());
    }

    private class WebServerListHandler extends AbstractHandler {

        public WebServerListHandler () {
            super();
        }

        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws Exception
        {


            switch (depth) {

            case 1:
            	
                // Other element names at depth 1, and every element at any other depth, are
                // ignored.
                if (localName.equals("ws")){

                    WebServerConfigurationImpl config = new WebServerConfigurationImpl();

                    config.loadFromXML(parser, localName, attributes);
                    
                    // Added only after loadFromXML returns, so the list follows the order in which
                    // the "ws" elements appear.
                    _webServers.add(config);
                }

                break;
            }
        }
        
        protected void doEndElement (String uri, String localName, String qName) throws Exception {
        	
        }
    }

	BlockList getBlockRepresentation(BlockGenerationContext blockGenerationContext) {

    	BlockList blockList = blockGenerationContext.getBlockFactory().newBlockList();
    
        for (int i = 0; i < _webServers.size(); i++){
        	blockList.add(((WebServerConfigurationImpl)_webServers.get(i)).getBlockRepresentation(blockGenerationContext));
        }
        

        return blockList;
	}
}
