/*
 * Describes a folder target for a home screen button: object info, a subscription-check flag, a
 * pre-cache flag and light-weight reconcile settings. loadFromXML reads the flags from "csp" and
 * "pcc" and pushes FolderHandler, which routes "oi" and "lwr" children to the nested objects.
 * getBlockRepresentation writes all four under those same names, and getCopy deep-copies the
 * nested objects.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenFolderSettingsImpl
{
    protected ObjectInfoImpl _object;

    /**
     * Starts true on a new instance, but loadFromXML falls back to false when "csp" is absent. A
     * folder loaded from an element without that attribute therefore has subscription checking
     * off.
     */
    private boolean _checkSubscription = true;
    private boolean _preCacheContent = false;

    private final HomeScreenLightWeightReconcileSettingsImpl _lightWeightReconcile;

    HomeScreenFolderSettingsImpl()
    {
        _object = new ObjectInfoImpl(8);
        _lightWeightReconcile = new HomeScreenLightWeightReconcileSettingsImpl();
    }

    /**
     * Protected so that subclasses can copy the object info, flags and reconcile settings through
     * it.
     */
    protected HomeScreenFolderSettingsImpl(
        HomeScreenFolderSettingsImpl src)
    {
        _object = src._object.getCopy();

        _checkSubscription = src._checkSubscription;
        _preCacheContent = src._preCacheContent;

        _lightWeightReconcile = src._lightWeightReconcile.getCopy();
    }

    HomeScreenFolderSettingsImpl getCopy()
    {
        return new HomeScreenFolderSettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        _checkSubscription = XMLHelper.getBoolValue(attribs, "csp", false);
        _preCacheContent = XMLHelper.getBoolValue(attribs, "pcc", false);
        parser.pushContentHandler(new FolderHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        rtn.setOrCreateProperty("csp", "Boolean", _checkSubscription);
        rtn.setOrCreateProperty("pcc", "Boolean", _preCacheContent);
        rtn.setOrCreateProperty("oi", "Block",
            _object.getBlockRepresentation(context));
        rtn.setOrCreateProperty("lwr", "Block",
            _lightWeightReconcile.getBlockRepresentation(context));

        return (rtn);
    }

    private class FolderHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            if (depth == 1)
            {
                // Only direct "oi" and "lwr" children are routed, and anything else is ignored.
                if (localname.equals("oi"))
                    _object.loadFromXML(parser, localname, attribs);
                else if (localname.equals("lwr"))
                    _lightWeightReconcile.loadFromXML(parser, localname, attribs);
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
