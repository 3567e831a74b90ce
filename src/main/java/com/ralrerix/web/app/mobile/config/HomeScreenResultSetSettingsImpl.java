/*
 * Result set settings: an object info, light-weight reconcile settings, pre-cache folder settings
 * and the two flags pcc and el. loadFromXML first reads both flags from the element's attributes,
 * then pushes a handler that routes oi, pcf and lwr children to the matching parts, which load in
 * place. getBlockRepresentation writes all five under the same keys used in XML, and getCopy
 * duplicates each part through its own getCopy via the protected copy constructor.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenResultSetSettingsImpl {
    
    /**
     * Both flags start false, and loadFromXML sets each from its attribute with false as the
     * fallback, so a reload without the attribute does not keep an earlier true.
     */
    private boolean _enableLightWeightReconcile = false;
    private boolean _preCacheContent = false;
    
    /**
     * Set in the constructor and dereferenced without a null check in copying, loading and block
     * output, so it must not be set to null.
     */
    protected ObjectInfoImpl _object;
    private final HomeScreenLightWeightReconcileSettingsImpl _lightWeightReconcile;
    private final HomeScreenPreCacheFolderSettingsImpl _preCacheFolder;
    
    HomeScreenResultSetSettingsImpl()
    {
        this._object = new ObjectInfoImpl();
        this._preCacheFolder = new HomeScreenPreCacheFolderSettingsImpl();
        this._lightWeightReconcile = new HomeScreenLightWeightReconcileSettingsImpl();
    }

    /**
     * Protected so subclasses can chain to it; the two flags are copied by value and the three
     * parts through getCopy.
     */
    protected HomeScreenResultSetSettingsImpl(HomeScreenResultSetSettingsImpl src)
    {
        this._object = src._object.getCopy();
        this._preCacheFolder = src._preCacheFolder.getCopy();
        this._lightWeightReconcile = src._lightWeightReconcile.getCopy();
        this._preCacheContent = src._preCacheContent;
        this._enableLightWeightReconcile = src._enableLightWeightReconcile;
    }
    
    HomeScreenResultSetSettingsImpl getCopy(){
        return new HomeScreenResultSetSettingsImpl(this);
    }

    protected void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes)
            throws SAXException {    
        
        // The attributes belong to this element and are only passed in here, so the flags are read
        // before the handler takes over the children.
        this._preCacheContent = XMLHelper.getBoolValue(attributes, "pcc", false);
        this._enableLightWeightReconcile = XMLHelper.getBoolValue(attributes, "el", false);
        
        ResultSetHandler handler = new ResultSetHandler();
        parser.pushContentHandler(handler);
    }

    protected Block getBlockRepresentation(BlockGenerationContext context){
        Block thisBlock = context.getBlockFactory().newBlock();
        
        // Every part is written whether or not the flags enable it; the flags go out alongside as
        // separate Boolean properties.
        thisBlock.setOrCreateProperty("oi", "Block", this._object.getBlockRepresentation(context));
        thisBlock.setOrCreateProperty("lwr", "Block", this._lightWeightReconcile.getBlockRepresentation(context));
        thisBlock.setOrCreateProperty("pcf", "Block", this._preCacheFolder.getBlockRepresentation(context));
        
        thisBlock.setOrCreateProperty("pcc", "Boolean", this._preCacheContent);
        thisBlock.setOrCreateProperty("el", "Boolean", this._enableLightWeightReconcile);
        
        return thisBlock;
    }
    
    protected class ResultSetHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attributes) throws Exception {
            if(this.depth == 1)
            {
                if(localName.equals("oi"))
                {
                    HomeScreenResultSetSettingsImpl.this._object.loadFromXML(this.parser, localName, attributes);
                }
                else if(localName.equals("pcf"))
                {
                    HomeScreenResultSetSettingsImpl.this._preCacheFolder.loadFromXML(this.parser, localName, attributes);
                }
                else if(localName.equals("lwr"))
                {
                    HomeScreenResultSetSettingsImpl.this._lightWeightReconcile.loadFromXML(this.parser, localName, attributes);
                }
            }
            
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
            
        }
    }
}
