/*
 * Wraps one object info list for light-weight reconcile settings, loaded from the element's ois
 * child and written as a block with a single List property. The list is created once in the
 * constructor and filled in place by the pushed handler; getCopy builds a new instance holding the
 * list's own copy.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenLightWeightReconcileSettingsImpl {
    private final ObjectInfoListImpl _ois;

    HomeScreenLightWeightReconcileSettingsImpl()
    {
        this._ois = new ObjectInfoListImpl();
    }
    
    private HomeScreenLightWeightReconcileSettingsImpl(HomeScreenLightWeightReconcileSettingsImpl src)
    {
        this._ois = src._ois.getCopy();
    }

    HomeScreenLightWeightReconcileSettingsImpl getCopy(){
        return new HomeScreenLightWeightReconcileSettingsImpl(this);
    }
    
    protected void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes)
            throws SAXException {
        LightWeightReconcileHandler handler = this.new LightWeightReconcileHandler();
        parser.pushContentHandler(handler);
    }
    
    protected Block getBlockRepresentation(BlockGenerationContext context){
        Block thisBlock = context.getBlockFactory().newBlock();
        
        // The list is always written, even when no ois element was read, in which case it is
        // whatever the freshly constructed list produces.
        thisBlock.setOrCreateProperty("ois", "List", this._ois.getBlockRepresentation(context));
        
        return thisBlock;
    }
    
    private class LightWeightReconcileHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attributes) throws Exception {
            if(this.depth == 1)
            {
                // A repeated ois element is passed to the same list instance rather than to a new
                // one.
                if(localName.equals("ois"))
                {
                    HomeScreenLightWeightReconcileSettingsImpl.this._ois.loadFromXML(this.parser, localName, attributes);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {            
        }
    }
}
