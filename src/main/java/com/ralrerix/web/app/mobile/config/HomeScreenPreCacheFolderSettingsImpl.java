/*
 * Pre-cache folder settings that reuse the folder settings base class but handle only its _object
 * field, an object info. Loading replaces _object with a fresh object info for each oi child, and
 * the block output carries oi only when _object is set.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenPreCacheFolderSettingsImpl extends
        HomeScreenFolderSettingsImpl {
    
    HomeScreenPreCacheFolderSettingsImpl()
    {
    }
    
    /**
     * Copying is left to the base class copy constructor, since this subclass adds no fields of
     * its own.
     */
    private HomeScreenPreCacheFolderSettingsImpl(HomeScreenPreCacheFolderSettingsImpl src)
    {
        super(src);
    }
    
    @Override
    HomeScreenPreCacheFolderSettingsImpl getCopy(){
        return new HomeScreenPreCacheFolderSettingsImpl(this);
    }
    
    @Override
    void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes)
            throws SAXException {
        InnerHandler handler = this.new InnerHandler();
        parser.pushContentHandler(handler);
    }
    
    @Override
    Block getBlockRepresentation(BlockGenerationContext context){
        Block thisBlock = context.getBlockFactory().newBlock();
        // A null _object is left out instead of written, so the returned block can have no
        // properties.
        if(this._object!=null)
        {
            thisBlock.setOrCreateProperty("oi", "Block", this._object.getBlockRepresentation(context));
        }
        
        return thisBlock;
    }
    
    private class InnerHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attributes) throws Exception {
            if(this.depth == 1)
            {
                if(localName.equals("oi"))
                {
                    // A new object info is created before loading, so with two oi children the
                    // later one replaces the earlier.
                    HomeScreenPreCacheFolderSettingsImpl.this._object = new ObjectInfoImpl();
                    HomeScreenPreCacheFolderSettingsImpl.this._object.loadFromXML(this.parser, localName, attributes);
                }
            }
            
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
            
        }
        
    }

}
