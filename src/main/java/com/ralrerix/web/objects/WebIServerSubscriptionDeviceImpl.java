/*
 * Represents one subscription device read from server XML. Its SAX handler sets the subtype from
 * the fixed attribute of the device_type element and records an optional path. Elements named oi
 * go to the inherited handleOi. The delivery mode is set separately through the package-level
 * setDeliveryMode.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebIServerSubscriptionDeviceImpl extends WebDeviceImpl implements
        WebIServerSubscriptionDevice {

    int deliveryMode;

    boolean _hasAddrDefined = false;

    /**
     * Stays "" unless the parsed device_type element has has_path set to true.
     */
    String _addrDefined = "";

    public void setHasPath(boolean p) {
        _hasAddrDefined = p;
    }

    public boolean hasPath() {
        return _hasAddrDefined;
    }

    public String getPath() {
        return _addrDefined;
    }

    WebIServerSubscriptionDeviceImpl(WebObjectsFactory factory,
            int initialSubType) {
        super(factory, initialSubType);
        // The subtype starts at 0 and is replaced when the device XML is parsed.
        setSubType(0);
    }

    // creates object based on guid
    WebIServerSubscriptionDeviceImpl(WebObjectsFactory factory, String strGUID) {
        super(factory, strGUID, 9);
        setSubType(0);
    }

    void init() {
    }

    public int getSubtype() {
        return super.getSubTypeInternally();
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    void setDeliveryMode(int mode) {
        deliveryMode = mode;
    }

    public WebSubscriptionDeliveryModeProperties getDeliveryModeProperties() {
        // A device keeps no properties object, so this always returns null.
        return null;
    }

    public WebSessionInfo getSessionInfo() {
        return getFactory().getIServerSession();
    }

    public String getStringKey() {
        return this.getID();
    }

    protected AbstractHandler getStateHandler()
            throws UnsupportedOperationException {
        return new DeviceHandler();
    }

    /**
     * Parsing continues in a new DeviceHandler pushed onto the parser, so device XML nested inside
     * another document is handled here.
     */
    void handleEmbedded(SAXSupport parser) throws SAXException {
        DeviceHandler handler = new DeviceHandler();
        parser.pushContentHandler(handler);
    }

    public boolean htmlSwf() {
        return false;
    }

    class DeviceHandler extends AbstractHandler {
        protected void doStartElement(String ns, String localName,
                String qName, AttributesXt attrs) throws SAXException {
            if ("device_type".equals(localName)) {
                String strFixed = attrs.getValue("fixed");
                // No fixed attribute gives 0, fixed true gives 3 and fixed false gives 2; the
                // location class tests these values.
                if (StringUtils.isEmpty(strFixed)) {
                    setSubTypeInternally(0);
                } else {
                    boolean bFixed = attrs.getBoolValue("fixed");
                    setSubTypeInternally(bFixed ? 3 : 2);
                }
                boolean haspath = attrs.getBoolValue("has_path", false);
                setHasPath(haspath);

                // The path comes from the v attribute and falls back to "" when that attribute is
                // absent.
                if (hasPath()) {
                    _addrDefined = attrs.getStrValue("v", "");
                }
            } else if ("oi".equals(localName)) {
                handleOi(parser, attrs);
            }
        }

        protected void doEndElement(String ns, String localName, String qName)
                throws Exception {
        }
    }

}
