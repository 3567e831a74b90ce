/*
 * Holds the license state of one subscription contact as read from XML. handleContactLicenseInfo
 * takes the enabled flag from the current element, then builds a nested SAX handler that fills the
 * contact and license type list from that element's direct children. The getters only read these
 * fields and log each value at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.IntArrayList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.licensing.ContactLicenseInfo;

import org.xml.sax.SAXException;

class ContactLicenseInfoImpl implements ContactLicenseInfo {

    private static final String CLASSNAME = "com.ralrerix.web.objects.ContactLicenseInfoImpl";

    /**
     * Grows by one entry per license_type child, and repeated values are kept rather than merged.
     */
    private IntArrayList licenseTypes = new IntArrayList();
    private boolean isEnabled;
    /**
     * Stays null until a contact_info child is parsed, and a later contact_info replaces an
     * earlier one.
     */
    private WebIServerSubscriptionContactImpl contact;

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.admin.licensing.ContactLicenseInfo#getLicenseTypes()
     */
    public int[] getLicenseTypes() {
        int[] licenseTypesInt = licenseTypes.toArray();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getLicenseTypes", "Property value", licenseTypesInt);
        }
        return licenseTypesInt;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.admin.licensing.ContactLicenseInfo#isEnabled()
     */
    public boolean isEnabled() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "isEnabled", "Property value", String.valueOf(isEnabled));
        }
        return isEnabled;
    }

    public WebSubscriptionComponent getContact() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getContact", "Property value", contact);
        }
        return contact;
    }

    public String getContactName() {
        // Returns null when no contact_info was seen, rather than failing on the missing contact.
        String value = (contact != null) ? contact.getName() : null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getContactName", "Property value", value);
        }
        return value;
    }

    public String getContactID() {
        String value = (contact != null) ? contact.getID() : null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getContactID", "Property value", value);
        }
        return value;
    }

    void handleContactLicenseInfo(SAXSupport parser, AttributesXt atts) throws SAXException {

        // A missing enabled attribute counts as false.
        isEnabled = atts.getBoolValue("enabled", false);
        // The handler is not stored here: it is built on the same parser and writes straight into
        // this object's fields.
        new ContactLicenseInfoHandler(parser);
    }

    private class ContactLicenseInfoHandler extends AbstractHandler {

        private WebObjectsFactory factory = WebObjectsFactory.getInstance();

        ContactLicenseInfoHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts)
                throws SAXException {
            // Only direct children of the starting element are read; deeper elements and other
            // names are ignored.
            if (depth == 1) {
                if ("contact_info".equals(localName)) {
                    String id = atts.getStrValue("contact_id");
                    String name = atts.getStrValue("contact_login");
                    contact = new WebIServerSubscriptionContactImpl(factory, id, name);
                } else if ("license_type".equals(localName)) {
                    int type = atts.getIntValue("v");
                    licenseTypes.append(type);
                }
            }
        }

        /**
         * Nothing is collected at element end, because both children carry their data in
         * attributes.
         */
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {

        }

    }

}
