/*
 * Multi-unit element selector that captures an optional expression while its XML body is parsed.
 * Parsing goes through an inner handler that extends the element control handler. On an exp start
 * tag, the handler builds a new expression and lets it parse from that tag, then passes the tag on
 * to the base handler.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWMultiUnitSelector;

import org.xml.sax.SAXException;

class RWMultiUnitSelectorImpl extends RWElementSelectorImpl
    implements RWMultiUnitSelector
{

    RWMultiUnitSelectorImpl(String key, RWUnitDefImpl parent)
    {
        super(key, parent);
    }

    public int getType()
    {
        return 6;
    }

    public WebExpression getExpression()
    {
        return expr;
    }

    @Override
    void handleBody(SAXSupport parser, String tagName, AttributesXt attrs, WebObjectInfoImpl oiMap)
        throws SAXException
    {
        new MultiUnitCtlHandler(parser, oiMap);
    }

    private WebExpressionImpl expr;

    class MultiUnitCtlHandler extends ElementCtlHandler
    {

        public void doStartElement(String uri, String name, String qName, AttributesXt a)
            throws SAXException
        {
            if ("exp".equals(name))
            {
                // A later exp tag replaces any expression built from an earlier one, so
                // getExpression returns the last one parsed, or null if none appeared.
                expr = new WebExpressionImpl(getRwDefImpl().getFactory(), oiMap);
                expr.handleRoot(parser, oiMap, a);
            }
            super.doStartElement(uri, name, qName, a);
        }

        WebObjectInfoImpl oiMap;

        MultiUnitCtlHandler(SAXSupport parser, WebObjectInfoImpl oiMap)
        {
            super(parser, oiMap);
            this.oiMap = oiMap;
        }
    }

}
