/*
 * Reads the total number of subscriptions from an XML string: the value is the tl attribute of the
 * subscriptions element, with 0 as the default passed for it, and the last such element wins. When
 * StringUtils.isNotEmpty rejects the input, parsing is skipped and the result is 0. A parse
 * failure is logged at SEVERE and rethrown as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class SubscriptionsCountParser extends AbstractHandler
{
    /**
     * Stays 0 when no subscriptions element is seen.
     */
    private int count = 0;
    private static final String CLASS_NAME = "com.ralrerix.web.objects.SubscriptionsCountParser";
    static int getSubscriptionCount(String xml) throws WebObjectsException
    {
        SubscriptionsCountParser parser = new SubscriptionsCountParser();
        try
        {
            if(StringUtils.isNotEmpty(xml))
                WebUtils.parseXML(xml, parser);
        }
        catch (Exception e)
        {
            WebObjectsException we = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSubscriptionCount", "EXCEPTION", we);
            throw we;
        }
        return parser.count;
    }

    protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException
    {
    }
    
    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException
    {
        if( "subscriptions".equals(localName) )
        {
           count = attributes.getIntValue( "tl", 0);
        }
    }
    
}
