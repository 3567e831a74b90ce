/*
 * Stores a button's icon choice, an integer type plus an image, read from XML and written out as a
 * Block. loadFromXML takes the type from "tp" and pushes IconHandler, which passes an "img" child
 * to the image. getCopy deep-copies the image along with the type.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenButtonIconSettingsImpl
{
    private static final int DEFAULT_ICON_TYPE = 1;

    private int _iconType = DEFAULT_ICON_TYPE;
    private final ImageImpl _image;

    HomeScreenButtonIconSettingsImpl()
    {
        _image = new ImageImpl();
    }

    private HomeScreenButtonIconSettingsImpl(
        HomeScreenButtonIconSettingsImpl src)
    {
        _iconType = src._iconType;
        _image = src._image.getCopy();
    }

    HomeScreenButtonIconSettingsImpl getCopy()
    {
        return new HomeScreenButtonIconSettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        // When "tp" is missing the type falls back to 1, so no image is written even if one was
        // loaded.
        _iconType = attribs.getIntValue("tp", DEFAULT_ICON_TYPE);
        parser.pushContentHandler(new IconHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        rtn.setOrCreateProperty("tp", "Integer", _iconType);
        // type 2 carries an image
        if (_iconType == 2)
            rtn.setOrCreateProperty("img", "Block",
                _image.getBlockRepresentation(context));

        return (rtn);
    }

    private class IconHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            if (depth == 1)
            {
                // The image loads whenever a direct "img" child appears, even if tp is not 2. In
                // that case it is kept in memory but getBlockRepresentation does not write it.
                if (localname.equals("img"))
                    _image.loadFromXML(parser, localname, attribs);
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
