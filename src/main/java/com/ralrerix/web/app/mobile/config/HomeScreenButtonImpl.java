/*
 * Models one home screen button as four parts: action, caption, description and icon. Each part
 * starts empty and is filled from the matching child element. loadFromXML reads no attributes of
 * its own and only pushes ButtonHandler, which sends "act", "cap", "dsc" and "icn" children to the
 * parts. getBlockRepresentation builds a Block tagged with the XML element name "btn", with
 * properties named like those children, and getCopy deep-copies every part.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenButtonImpl
{
    private final HomeScreenButtonActionSettingsImpl _action;
    private final CaptionImpl _caption;
    private final DescriptionImpl _description;
    private final HomeScreenButtonIconSettingsImpl _icon;

    HomeScreenButtonImpl()
    {
        _action = new HomeScreenButtonActionSettingsImpl();
        _caption = new CaptionImpl();
        _description = new DescriptionImpl();
        _icon = new HomeScreenButtonIconSettingsImpl();
    }

    /**
     * Each part is copied through its own getCopy, so edits to the copy do not reach the source
     * button.
     */
    private HomeScreenButtonImpl(HomeScreenButtonImpl src)
    {
        _action = src._action.getCopy();
        _caption = src._caption.getCopy();
        _description = src._description.getCopy();
        _icon = src._icon.getCopy();
    }

    HomeScreenButtonImpl getCopy()
    {
        return new HomeScreenButtonImpl(this);
    }

    /**
     * The getters hand out the live parts, so a caller that changes them changes this button.
     */
    CaptionImpl getCaption()
    {
        return _caption;
    }

    DescriptionImpl getDescription()
    {
        return _description;
    }

    HomeScreenButtonActionSettingsImpl getActionSettings()
    {
        return _action;
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        parser.pushContentHandler(new ButtonHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();
        // Records "btn" as the element name, the same name HomeScreenButtonListImpl's handler
        // creates buttons for.
        rtn.getAnnotationGroups(true).getGroup("xml", true)
            .addAnnotation("elementName").setValue("btn");
        rtn.setOrCreateProperty("act", "Block",
            _action.getBlockRepresentation(context));
        rtn.setOrCreateProperty("cap", "Block",
            _caption.getBlockRepresentation(context));
        rtn.setOrCreateProperty("dsc", "Block",
            _description.getBlockRepresentation(context));
        rtn.setOrCreateProperty("icn", "Block",
            _icon.getBlockRepresentation(context));
        return (rtn);
    }

    private class ButtonHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            // Only direct children are routed. A repeated child, such as a second "cap", loads
            // into the same part again.
            if (depth == 1)
            {
                if (localname.equals("act"))
                    _action.loadFromXML(parser, localname, attribs);
                else if (localname.equals("cap"))
                    _caption.loadFromXML(parser, localname, attribs);
                else if (localname.equals("dsc"))
                    _description.loadFromXML(parser, localname, attribs);
                else if (localname.equals("icn"))
                    _icon.loadFromXML(parser, localname, attribs);
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
