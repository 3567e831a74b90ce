/*
 * Holds the look of home screen buttons: an integer style plus font, border and fill settings.
 * loadFromXML reads the style from "stl" and pushes ButtonSettingsHandler, which routes the "fnt",
 * "brd" and "fll" children to the nested settings. getBlockRepresentation writes the same four
 * names, and getCopy deep-copies each nested part.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenButtonSettingsImpl
{
    /**
     * Used as the starting value and as the fallback when "stl" is missing. Loading an element
     * without that attribute therefore resets the style to 3.
     */
    private static final int DEFAULT_BUTTON_STYLE = 3;

    private int _style = DEFAULT_BUTTON_STYLE;
    private final FontImpl _font;
    private final BorderImpl _border;
    private final FillImpl _fill;

    HomeScreenButtonSettingsImpl()
    {
        _font = new FontImpl();
        _border = new BorderImpl();
        _fill = new FillImpl();
    }

    private HomeScreenButtonSettingsImpl(HomeScreenButtonSettingsImpl src)
    {
        _style = src._style;
        _font = src._font.getCopy();
        _border = src._border.getCopy();
        _fill = src._fill.getCopy();
    }

    HomeScreenButtonSettingsImpl getCopy()
    {
        return new HomeScreenButtonSettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        _style = attribs.getIntValue("stl", DEFAULT_BUTTON_STYLE);

        parser.pushContentHandler(new ButtonSettingsHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        // Properties are set in the order font, style, border, fill. Each nested part is always
        // written, even if its element never appeared, in which case it holds the values it was
        // constructed with.
        rtn.setOrCreateProperty("fnt", "Block", _font.getBlockRepresentation(context));
        rtn.setOrCreateProperty("stl", "Integer", _style);
        rtn.setOrCreateProperty("brd", "Block", _border.getBlockRepresentation(context));
        rtn.setOrCreateProperty("fll", "Block", _fill.getBlockRepresentation(context));        

        return (rtn);
    }

    private class ButtonSettingsHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            // Only direct children are routed, and any other child name is ignored.
            if (depth == 1)
            {
                if (localname.equals("fnt"))
                {
                    _font.loadFromXML(parser, localname, attribs);
                }
                else if (localname.equals("brd"))
                {
                    _border.loadFromXML(parser, localname, attribs);
                }
                else if (localname.equals("fll"))
                {
                    _fill.loadFromXML(parser, localname, attribs);
                }
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
