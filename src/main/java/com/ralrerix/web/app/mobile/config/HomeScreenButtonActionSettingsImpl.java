/*
 * Holds the action a home screen button performs: an integer action type plus nested folder
 * settings and result set settings. These are read from XML and turned into a Block. loadFromXML
 * reads the type from the "tp" attribute and pushes ActionHandler, so the parser sends the "fd"
 * and "rs" children to the nested settings. Both nested settings always exist and getCopy
 * deep-copies them; getBlockRepresentation uses the type to pick which one to write.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenButtonActionSettingsImpl
{
    /**
     * Serves both as the starting value of the field and as the fallback when the "tp" attribute
     * is absent.
     */
    private static final int DEFAULT_ACTION_TYPE = 5;

    private int _actionType = DEFAULT_ACTION_TYPE;
    private final HomeScreenFolderSettingsImpl _folderSettings;
    private final HomeScreenResultSetSettingsImpl _resultSetSettings;

    HomeScreenButtonActionSettingsImpl()
    {
        _folderSettings = new HomeScreenFolderSettingsImpl();
        _resultSetSettings = new HomeScreenResultSetSettingsImpl();
    }

    private HomeScreenButtonActionSettingsImpl(
        HomeScreenButtonActionSettingsImpl src)
    {
        _actionType = src._actionType;
        _folderSettings = src._folderSettings.getCopy();
        _resultSetSettings = src._resultSetSettings.getCopy();
    }

    HomeScreenButtonActionSettingsImpl getCopy()
    {
        return new HomeScreenButtonActionSettingsImpl(this);
    }

    void setActionType(int newValue)
    {
        _actionType = newValue;
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        // The type is read without regard to which children follow. An element with tp="2" and an
        // "fd" child still loads the folder settings into this object, but they are not written to
        // the block.
        _actionType = attribs.getIntValue("tp", DEFAULT_ACTION_TYPE);
        parser.pushContentHandler(new ActionHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();
        // Any type other than 1 or 2, including the default 5, gives a block whose only property
        // is tp.
        rtn.setOrCreateProperty("tp", "Integer", _actionType);
        // type 1 carries folder settings, type 2 result set settings
        if (_actionType == 1)
            rtn.setOrCreateProperty("fd", "Block",
                _folderSettings.getBlockRepresentation(context));
        else if (_actionType == 2)
            rtn.setOrCreateProperty("rs", "Block",
                _resultSetSettings.getBlockRepresentation(context));

        return (rtn);
    }

    private class ActionHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            // Only direct children are dispatched, and any other child name is ignored.
            if (depth == 1)
            {
                if (localname.equals("fd"))
                    _folderSettings.loadFromXML(parser, localname, attribs);
                else if (localname.equals("rs"))
                    _resultSetSettings.loadFromXML(parser, localname, attribs);
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
