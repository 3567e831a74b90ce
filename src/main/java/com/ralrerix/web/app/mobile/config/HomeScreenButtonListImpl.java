/*
 * Keeps an ordered list of home screen buttons. loadFromXML pushes ButtonListHandler, which
 * creates a button for each "btn" child and appends it. getBlockRepresentation turns the list into
 * a BlockList in the same order, and getCopy copies each button deeply into a new list.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class HomeScreenButtonListImpl
{
    private final List<HomeScreenButtonImpl> _buttons;

    HomeScreenButtonListImpl()
    {
        _buttons = new ArrayList<HomeScreenButtonImpl>();
    }

    private HomeScreenButtonListImpl(HomeScreenButtonListImpl src)
    {
        _buttons = new ArrayList<HomeScreenButtonImpl>();

        for (int i = 0; i < src._buttons.size(); i++)
            _buttons.add(src._buttons.get(i).getCopy());
    }

    HomeScreenButtonListImpl getCopy()
    {
        return new HomeScreenButtonListImpl(this);
    }

    /**
     * Appends the given button itself, not a copy, so later changes to that button show up in this
     * list.
     */
    void add(HomeScreenButtonImpl item)
    {
        _buttons.add(item);
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        parser.pushContentHandler(new ButtonListHandler());
    }

    BlockList getBlockRepresentation(BlockGenerationContext context)
    {
        BlockList rtn = context.getBlockFactory().newBlockList();

        for (int i = 0; i < _buttons.size(); i++)
            rtn.add(_buttons.get(i).getBlockRepresentation(context));

        return (rtn);
    }

    private class ButtonListHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            if (depth == 1)
            {
                if (localname.equals("btn"))
                {
                    // The button is appended right after its own handler is pushed, before its
                    // children are parsed, and it fills in as parsing goes on. Document order sets
                    // list order, and children with names other than "btn" are skipped.
                    HomeScreenButtonImpl button = new HomeScreenButtonImpl();
                    button.loadFromXML(parser, localname, attribs);
                    _buttons.add(button);
                }
            }
        }

        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
