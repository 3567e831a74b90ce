/*
 * SAX handler that collects subscription addresses from XML into a list, filtered by delivery
 * type. A "delivery_type" element sets the current type from its "tp" attribute. Each later
 * "address" element whose type passes the filter becomes an address object, and at its end tag
 * that object gets the current type as its delivery mode. getAddresses parses the given XML and
 * returns the accumulated list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

class AddressesParser extends OIStructureHandler
{
  private SimpleList addresses = new SimpleListImpl();
  private WebObjectsFactory factory;
  private static final String CLASSNAME = "com.ralrerix.web.objects.AddressesParser";
  private int deliveryType;
  private int currentDeliveryType;
  private WebIServerSubscriptionAddressImpl currentAddress;

  AddressesParser(WebObjectsFactory factory, int deliveryType)
  {
    super(factory);
    this.factory = factory;
    this.deliveryType = deliveryType;
  }

  @Override
  protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
    throws SAXException
  {
    // Only "mi" is handed to the superclass; other elements are handled here or ignored.
    if (localName.equals("mi"))
      super.doStartElement(uri, localName, qName, attributes);
    else if (localName.equals("delivery_type"))
      this.currentDeliveryType = attributes.getIntValue("tp");
    else if ((localName.equals("address")) && (isCurrentDeliveryTypeValid()))
    {
      WebIServerSubscriptionAddressImpl address = new WebIServerSubscriptionAddressImpl(this.factory);
      address.setRfdMap(this.rfdMap);
      address.handleAddress(this.parser, localName, attributes);
      this.addresses.add(address);
      this.currentAddress = address;
    }
  }

  private boolean isCurrentDeliveryTypeValid()
  {
    // A bitmask subset test: with deliveryType 5, a current type of 1 or 4 passes and 2 fails; a
    // deliveryType of zero or less accepts every type.
    if (this.deliveryType > 0)
      return (this.currentDeliveryType & this.deliveryType) == this.currentDeliveryType;
    return true;
  }

  @Override
  protected void doEndElement(String uri, String localName, String qName)
    throws SAXException
  {
    // currentAddress is null for filtered-out addresses, so they are neither added nor given a
    // delivery mode.
    if ((localName.equals("address")) && (this.currentAddress != null))
    {
      this.currentAddress.setDeliveryMode(this.currentDeliveryType);
      this.currentAddress = null;
    }
  }

  public SimpleList getAddresses(String xml)
    throws WebObjectsException
  {
    try
    {
      WebUtils.parseXML(xml, this);
    }
    catch (Exception exception)
    {
      WebObjectsException webObjectsException = new WebObjectsException(exception);
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.AddressesParser", "getAddresses", "EXCEPTION", webObjectsException);
      throw webObjectsException;
    }
    // The list is a field that is never reset, so a second getAddresses call on the same parser
    // appends to the same list.
    return this.addresses;
  }
}
