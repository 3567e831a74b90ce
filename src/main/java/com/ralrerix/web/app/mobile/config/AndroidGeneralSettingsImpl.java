/*
 * Adds a nested background-sync settings object to the inherited general settings. The copy
 * constructor copies it through its own getCopy, getBlockRepresentation appends its block under
 * the "bss" key of the inherited block, and the XML handler hands a depth-1 "bss" element to it
 * after the inherited handling has run.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.blocks.Block;

class AndroidGeneralSettingsImpl extends GeneralSettingsImpl
{
    private final BackgroundSyncSettingsImpl _bss;

    AndroidGeneralSettingsImpl()
    {
        _bss = new BackgroundSyncSettingsImpl();
    }

    protected AndroidGeneralSettingsImpl(AndroidGeneralSettingsImpl other)
    {
        super(other);
        // The copy takes its own BackgroundSyncSettingsImpl from getCopy instead of the source's
        // reference, so loading into one object does not change the other.
        _bss = other._bss.getCopy();
    }
    
    @Override
    GeneralSettingsImpl getCopy()
    {
        return new AndroidGeneralSettingsImpl(this);
    }
    
    @Override
    Block getBlockRepresentation(BlockGenerationContext ctx)
    {
        Block result = super.getBlockRepresentation(ctx);

        result.setOrCreateProperty("bss", "Block", _bss.getBlockRepresentation(ctx));

        return result;
    }
    
    @Override
    protected GeneralSettingsHandler getHandler()
    {
        // Each request for a handler first resets the inherited settings, so parsing with the
        // returned handler starts from the reset state.
        super.resetSettings();
        return new AndroidGeneralSettingsHandler();
    }
    
    protected class AndroidGeneralSettingsHandler extends GeneralSettingsHandler
    {

        protected AndroidGeneralSettingsHandler()
        {
            super();
        }
        
        @Override
        protected void doStartElement(String s, String s1, String s2, AttributesXt atts) throws Exception
        {
            // The inherited handler runs first, so elements known to GeneralSettingsHandler are
            // still processed for every start tag, including the one tested below.
            super.doStartElement(s, s1, s2, atts);

            if (depth == 1 && "bss".equals(s1)) {
                // BackgroundSyncSettingsImpl.loadFromXML only pushes its own handler onto the same
                // parser, so the values come from the children of this "bss" element.
                _bss.loadFromXML(parser, s1, atts);
            }
        }
    }
}
