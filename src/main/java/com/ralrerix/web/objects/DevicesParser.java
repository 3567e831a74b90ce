package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

/**
 * 
 * DevicesParser is used to parse deliveryDevices and set in SimpleList Object
 * 
 */

class DevicesParser extends AbstractHandler {
    private SimpleList devices = new SimpleListImpl();

    WebFolderImpl  devicesFolder;
    private WebObjectsFactory factory;
    private final static String CLASSNAME = "com.ralrerix.web.objects.DevicesParser";

    // delivery type filter passed to the constructor; 0 or less accepts all types.
    private int deliveryType;
    private int currentDeliveryType;

    
    /**
     * parser constructor
     */

    DevicesParser(WebObjectsFactory factory, int deliveryType) {
        this.factory = factory;
        this.deliveryType = deliveryType;
        
    }

    /**
     * look for tag <mi> parse and construct WebFolder;
     */
    @Override
    protected void doStartElement( String uri, String name, String qName, AttributesXt attrs)
    throws SAXException {
        
        // get delivery mode
        if (name.equals("delivery_type")) {
            // Sets the type that applies to every mi element until the matching end tag.
            currentDeliveryType = attrs.getIntValue("tp");
        }
        else if (name.equals("mi") && isCurrentDeliveryTypeValid() ) {
            // construct the webfolder
            devicesFolder = new WebFolderImpl(factory);
            // Each accepted mi replaces devicesFolder, so only the last one in a delivery type is
            // collected.
            devicesFolder.setParseDepnObjectDefinitions(true);
            devicesFolder.handleEmbeddedMi(parser);
        }
    }
    
    /**
     * Determine whether current delivery type is correct
     * @return true if the current delivery type matches the requested delivery type
     */
    private boolean isCurrentDeliveryTypeValid() {
        if (deliveryType > 0) {
            // Accepted only when every bit of the current type is in the requested mask: with mask
            // 0x6, type 0x2 passes and 0x1 fails; type 0 always passes.
            return (currentDeliveryType & deliveryType) == currentDeliveryType;
        }
        return true;
    }

    /**
     * at the end of a delivery type, collect the parsed devices;
     */
    @Override
    protected void doEndElement(String uri, String name, String qName )
    throws SAXException {
        
        // when end element reached
        if (name.equals("delivery_type")) {
            
            // iterate through devicesFolder and add each device to devices   
            if (devicesFolder != null) {
                
                // Each device is stamped with the delivery type it was listed under before being
                // added.
                for ( int i = 0; i < devicesFolder.size(); i++) {
                    
                    ((WebIServerSubscriptionDeviceImpl)devicesFolder.get(i)).setDeliveryMode(currentDeliveryType);
                    devices.add(devicesFolder.get(i));
                }            
            }
            
            // release memory
            devicesFolder = null;
           
        }
    }
    
    /**
     * parse the given XML and return the devices found in it
     * @return simpleList devices
     * @throws WebObjectsException
     */
    public SimpleList getDevices(String arrDelTypes) throws WebObjectsException {
        try {
            WebUtils.parseXML(arrDelTypes, this);
        } catch (Exception e) {
            // Any failure, parse errors included, is wrapped, logged at SEVERE and rethrown.
            WebObjectsException wox = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getDevices", "EXCEPTION", wox);
            throw wox;   
        }    
        // The list is never cleared, so a second call on the same parser adds to the first result.
        return devices;
    }
}
