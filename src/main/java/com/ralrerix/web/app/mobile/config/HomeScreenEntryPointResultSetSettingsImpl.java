/*
 * Extends the result set settings with a list of supporting objects and progress bar settings.
 * loadFromXML pushes EntryPointResultSetHandler, which first lets the inherited ResultSetHandler
 * process each start element and then routes "sobs" and "pb" children itself. getCopy runs the
 * superclass copy constructor for the inherited state before deep-copying the two added parts.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenEntryPointResultSetSettingsImpl
    extends HomeScreenResultSetSettingsImpl
{
    private final HomeScreenSupportingObjectListImpl _sobs;
    private final ProgressBarSettingsImpl _pb;

    HomeScreenEntryPointResultSetSettingsImpl()
    {
        super();
        _sobs = new HomeScreenSupportingObjectListImpl();
        _pb = new ProgressBarSettingsImpl();
    }

    private HomeScreenEntryPointResultSetSettingsImpl(
        HomeScreenEntryPointResultSetSettingsImpl src)
    {
        super(src);
        _sobs = src._sobs.getCopy();
        _pb = src._pb.getCopy();
    }

    HomeScreenEntryPointResultSetSettingsImpl getCopy()
    {
        return new HomeScreenEntryPointResultSetSettingsImpl(this);
    }

    /**
     * No attributes are read here; every child element goes through the pushed handler.
     */
    protected void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        parser.pushContentHandler(new EntryPointResultSetHandler());
    }

    /**
     * Builds its own Block without calling the superclass version. From the inherited state only
     * the object info is written as "oi", followed by "sobs" and "pb".
     */
    protected Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        rtn.setOrCreateProperty("oi", "Block",
            _object.getBlockRepresentation(context));
        rtn.setOrCreateProperty("sobs", "List",
            _sobs.getBlockRepresentation(context));
        rtn.setOrCreateProperty("pb", "Block",
            _pb.getBlockRepresentation(context));

        return (rtn);
    }

    private class EntryPointResultSetHandler extends ResultSetHandler
    {
        protected void doStartElement(String uri, String localname,
            String qname, AttributesXt attribs) throws Exception
        {
            // The inherited handler runs first so the children it handles still load; the checks
            // below only add the two new names.
            super.doStartElement(uri, localname, qname, attribs);

            if (depth == 1)
            {
                if (localname.equals("sobs"))
                {
                    _sobs.loadFromXML(parser, localname, attribs);
                }
                else if (localname.equals("pb"))
                {
                    _pb.loadFromXML(parser, localname, attribs);
                }
            }
        }

        /**
         * Overrides the inherited end-element hook with an empty body.
         */
        protected void doEndElement(String uri, String localname, String qname)
            throws Exception
        {
        }
    }
}
