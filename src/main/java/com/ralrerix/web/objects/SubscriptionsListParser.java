/*
 * Builds a list of WebIServerSubscriptionImpl objects from subscriptions XML, optionally filtered
 * by a delivery-type bit mask. A delivery_type element sets the current type from its tp
 * attribute, and that type governs every later mi and subscription element until the next
 * delivery_type. Elements named mi go to the OIStructureHandler base. Each subscription element
 * becomes a new subscription that receives the base's rfdMap, reads the element with the flag
 * false and is appended to the list. Input rejected by StringUtils.isNotEmpty yields an empty
 * list, and parse failures are logged and rethrown as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class SubscriptionsListParser extends OIStructureHandler
{

    private int deliveryType;
    private int currentDeliveryType;
    private SimpleList subscriptionsList = new SimpleListImpl();
    private static final String CLASSNAME = SubscriptionsListParser.class.getName();

    SubscriptionsListParser(WebObjectsFactory factory, int deliveryType)
    {
        super(factory);
        this.deliveryType = deliveryType;
        // -1 means no delivery_type element has been seen yet, so everything passes the filter
        // until one appears.
        this.currentDeliveryType = -1;
    }

    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException
    {
        if ("delivery_type".equals(localName))
        {
            currentDeliveryType = attributes.getIntValue("tp");
        }
        else if (isCurrentDeliveryTypeValid())
        {
            if ("mi".equals(localName))
            {
                super.doStartElement(namespaceURI, localName, qName, attributes);
            }
            else if ("subscription".equals(localName))
            {
                WebIServerSubscriptionImpl subscription = new WebIServerSubscriptionImpl(factory);
                subscription.setRfdMap(rfdMap);
                subscription.handleSubscription(parser, localName, attributes, false);
                subscriptionsList.add(subscription);
            }
        }
    }

    private boolean isCurrentDeliveryTypeValid()
    {
        boolean isValid = true;
        // With deliveryType 6, a current type of 2 passes since 2 & 6 is 2, while 1 fails since 1
        // & 6 is 0. A mask or current type of 0 or less disables the filter.
        if (this.deliveryType > 0 && this.currentDeliveryType > 0)
        {
            isValid = (this.currentDeliveryType & this.deliveryType) == this.currentDeliveryType;
        }
        return isValid;
    }
    

    protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException
    {
    }

    static SimpleList parseSubscriptions(WebObjectsFactory factory, int deliveryType, String xmlToParse) throws WebObjectsException
    {
        SubscriptionsListParser instanceParser = new SubscriptionsListParser(factory, deliveryType);
        try
        {
            if(StringUtils.isNotEmpty(xmlToParse))
                WebUtils.parseXML(xmlToParse, instanceParser);

        } 
        catch (Exception e)
        {
            WebObjectsException we = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "parseSubscriptions", "EXCEPTION", we);
            throw we;
        }
        return instanceParser.subscriptionsList;
    }
}
