/*
 * Groups the custom home screen setup: format settings and the list of buttons. loadFromXML pushes
 * CustomSettingsHandler, which sends a "fmt" child to the format settings and a "btns" child to
 * the button list, which then builds its own buttons. getBlockRepresentation produces a Block
 * tagged with the element name "cst" that holds both parts, and getCopy deep-copies both.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenCustomSettingsImpl
{
    private final HomeScreenFormatSettingsImpl _fmtSettings;
    private final HomeScreenButtonListImpl _buttonList;

    HomeScreenCustomSettingsImpl()
    {
        _fmtSettings = new HomeScreenFormatSettingsImpl();
        _buttonList = new HomeScreenButtonListImpl();
    }

    private HomeScreenCustomSettingsImpl(HomeScreenCustomSettingsImpl src)
    {
        _fmtSettings = src._fmtSettings.getCopy();
        _buttonList = src._buttonList.getCopy();
    }

    HomeScreenCustomSettingsImpl getCopy()
    {
        return new HomeScreenCustomSettingsImpl(this);
    }

    /**
     * Returns the live list, so buttons added through it become part of these settings.
     */
    HomeScreenButtonListImpl getButtonList()
    {
        return _buttonList;
    }

    HomeScreenFormatSettingsImpl getFormatSettings()
    {
        return _fmtSettings;
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        parser.pushContentHandler(new CustomSettingsHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        rtn.getAnnotationGroups(true).getGroup("xml", true)
            .addAnnotation("elementName").setValue("cst");
        rtn.setOrCreateProperty("fmt", "Block",
            _fmtSettings.getBlockRepresentation(context));
        // Declared as a "List" property because the button list produces a BlockList rather than a
        // Block.
        rtn.setOrCreateProperty("btns", "List",
            _buttonList.getBlockRepresentation(context));

        return (rtn);
    }

    private class CustomSettingsHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            if (depth == 1)
            {
                // A second "btns" element appends more buttons to the same list instead of
                // replacing it.
                if (localname.equals("fmt"))
                    _fmtSettings.loadFromXML(parser, localname, attribs);
                else if (localname.equals("btns"))
                    _buttonList.loadFromXML(parser, localname, attribs);
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
