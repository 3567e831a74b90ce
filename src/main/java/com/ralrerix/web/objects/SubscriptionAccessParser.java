/*
 * Parses an XML string and reports whether a subscription_access element allows access. The result
 * is true only when the last such element's allow attribute is 1, and it stays true when no such
 * element appears. Any parse failure is logged at SEVERE and rethrown as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class SubscriptionAccessParser extends AbstractHandler
{

    /**
     * Default that is kept when the XML holds no subscription_access element.
     */
    private boolean isAllow = true;
    private static final String CLASS_NAME = "com.ralrerix.web.objects.SubscriptionAccessParser";
    
    static boolean getSubscriptionAccess(String xml) throws WebObjectsException
    {
        SubscriptionAccessParser parser = new SubscriptionAccessParser();
        try
        {
            WebUtils.parseXML(xml, parser);
        }
        catch (Exception e)
        {
            WebObjectsException we = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSubscriptionAccess", "EXCEPTION", we);
            throw we;
        }
        return parser.isAllow;
    }

    protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException
    {
    }

    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException
    {
        if("subscription_access".equals(localName))
        {
            int allow = attributes.getIntValue("allow");
            isAllow = (allow == 1);
        }
        
    }

}
