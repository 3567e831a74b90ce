/*
 * Fills an existing subscription object from subscription XML using the OIStructureHandler base.
 * Elements named mi go to the base handler, and every element other than mi and subscription is
 * skipped. On the subscription element, the base's rfdMap is handed to the subscription before
 * handleSubscription reads the element with the flag true. parseSubscription logs any failure at
 * SEVERE and rethrows it as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class SubscriptionInstanceParser extends OIStructureHandler
{
    
    private WebIServerSubscriptionImpl subscription = null;
    private static final String CLASSNAME = SubscriptionInstanceParser.class.getName();
    
    SubscriptionInstanceParser(WebObjectsFactory factory, WebIServerSubscriptionImpl subscription)
    {
        super(factory);
        this.subscription = subscription;
    }

    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException
    {
        if( localName.equals("mi") )
        {
            super.doStartElement(namespaceURI, localName, qName, attributes);
        }
        else if( "subscription".equals(localName) )
        {
            // Set before handleSubscription so the subscription holds the map while the element is
            // read.
            subscription.setRfdMap( rfdMap );
            subscription.handleSubscription(parser, localName, attributes, true);
        }
    }
    
    public static void parseSubscription( WebObjectsFactory factory, WebIServerSubscriptionImpl subscription, String xmlToParse) throws WebObjectsException
    {
        SubscriptionInstanceParser instanceParser = new SubscriptionInstanceParser(factory, subscription);
        try
        {
            WebUtils.parseXML(xmlToParse, instanceParser);
        }
        catch (Exception e)
        {
            WebObjectsException we = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "parseSubscription", "EXCEPTION", we);
            throw we;
        }
    }
}
