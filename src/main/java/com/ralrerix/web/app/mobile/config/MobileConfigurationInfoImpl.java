/*
 * Keeps a lightweight summary of one mobile configuration, as stored in a configuration list:
 * name, id, device type, certificate server, auto-update time, link properties and trusted
 * certificates. A summary can be built from a full MobileConfigurationImpl, parsed from a
 * standalone XML string, or read as one cnf entry inside a list. In the XML cases, loadFromXML
 * reads the attributes and then pushes ConfigurationHandler for the lnk and tcs children. A
 * summary can write its name and link properties back into a full configuration, and it serializes
 * itself as a cnf Block. Equality and hashing follow the id.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import java.io.IOException;

import org.xml.sax.SAXException;

class MobileConfigurationInfoImpl {
    private String _name;
    private String _id;
    private int _deviceType = 1;
    /**
     * The empty string and -1 remain when the source has no certificate server or auto-update
     * time, as for device type 5 or for an entry without cs or uptc.
     */
    private String _certificateServer = "";
    private int _autoUpdateConfigTime = -1;
    private LinkPropertiesImpl _linkProps;
    private TrustedCertificatesImpl _trustedCertificates;

    MobileConfigurationInfoImpl() {
        _linkProps = new LinkPropertiesImpl();
        _trustedCertificates = new TrustedCertificatesImpl();
    }

    private MobileConfigurationInfoImpl(MobileConfigurationInfoImpl confInfoImpl) {
        _name = confInfoImpl._name;
        _id = confInfoImpl._id;
        _deviceType = confInfoImpl._deviceType;
        this._certificateServer = confInfoImpl._certificateServer;
        this._autoUpdateConfigTime = confInfoImpl._autoUpdateConfigTime;

        _trustedCertificates = confInfoImpl._trustedCertificates.getCopy();
        _linkProps = confInfoImpl._linkProps.getCopy();
    }

    /**
     * Parses a whole XML string; only a cnf element at depth 1 fills the summary, and other
     * elements there are skipped.
     */
    MobileConfigurationInfoImpl(String xml) throws IOException, SAXException {
        this();
        loadFromXML(xml);
    }

    /**
     * Runs the no-argument constructor first so the defaults are in place, then overrides the
     * fields. Link properties are copied through getCopy, while trusted certificates are stored as
     * returned by the connectivity settings.
     */
    MobileConfigurationInfoImpl(MobileConfigurationImpl configImpl) {
        this();

        _id = configImpl.getID();
        _name = configImpl.getName();
        _deviceType = configImpl.getDeviceType();
        _trustedCertificates = configImpl.getConnectivitySettings().getTrustedCertificates();
        _linkProps = configImpl.getLinkProperties().getCopy();

        // Assumes that any configuration whose device type is not 5 is a
        // NonBlackBerryConfigurationImpl; another subclass would throw ClassCastException here.
        // For type 5 the certificate server stays empty and the auto-update time stays -1.
        if (_deviceType != 5) // is a non-BB device
        {
            _certificateServer = ((NonBlackBerryConfigurationImpl) configImpl).getGeneralSettings()
                    .getCertificateServer().getValue();
            _autoUpdateConfigTime = ((NonBlackBerryConfigurationImpl) configImpl).getGeneralSettings()
                    .getAutoUpdateConfigTime().getValue();
        }
    }

    /**
     * Pushes only the name and a copy of the link properties into the target; its id, device type
     * and other settings keep their values.
     */
    void initializeConfiguration(MobileConfigurationImpl configImpl) {
        configImpl.setName(_name);
        configImpl.setLinkProperties(_linkProps.getCopy());
    }

    public String getID() {
        return _id;
    }

    void setID(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    void setName(String name) {
        _name = name;
    }

    public int getDeviceType() {
        return _deviceType;
    }

    MobileConfigurationInfoImpl getCopy() {
        return new MobileConfigurationInfoImpl(this);
    }

    private void loadFromXML(String xml) throws IOException, SAXException {
        SAXSupport saxs = SAXSupport.getInstance();
        saxs.parse(xml, new StandaloneConfigurationHandler());
    }

    /**
     * Reads the attributes with defaults of device type 1, an empty certificate server and an
     * auto-update time of -1. It then pushes ConfigurationHandler so the element's lnk and tcs
     * children fill the owned objects.
     */
    void loadFromXML(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        _name = attrs.getValue("n");
        _id = attrs.getValue("cid");
        _deviceType = attrs.getIntValue("dt", 1);
        _certificateServer = attrs.getStrValue("cs", "");
        _autoUpdateConfigTime = attrs.getIntValue("uptc", -1);

        parser.pushContentHandler(new ConfigurationHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext bgc) {
        Block confBlock = bgc.getBlockFactory().newBlock();

        confBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation(
            "elementName").setValue("cnf");

        confBlock.setOrCreateProperty("n", "String", _name);
        confBlock.setOrCreateProperty("cid", "String", _id);
        confBlock.setOrCreateProperty("dt", "Integer", _deviceType);
        // The certificate server and auto-update time are always written, including their defaults
        // of an empty string and -1.
        confBlock.setOrCreateProperty("cs", "String", _certificateServer);
        confBlock.setOrCreateProperty("uptc", "Integer",
            _autoUpdateConfigTime);

        confBlock.setOrCreateProperty("lnk", "Block", _linkProps.getBlockRepresentation(bgc));
        confBlock.setOrCreateProperty("tcs", "List",
            _trustedCertificates.getBlockRepresentation(bgc));

        return confBlock;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof MobileConfigurationInfoImpl) {
            // Without an id, equality falls back to identity. With an id, any summary carrying the
            // same id is equal: two summaries with id "A" but different names compare equal. A
            // summary with an id never equals one whose id is null.
            if (_id == null) {
                return super.equals(other);
            } else {
                return _id.equals(((MobileConfigurationInfoImpl) other).getID());
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the id's hash when an id is present, the identity hash
        // otherwise.
        return _id != null ? _id.hashCode() : super.hashCode();
    }

    private class ConfigurationHandler extends AbstractHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            if (depth == 1) {
                if (localName.equals("lnk")) {
                    _linkProps.loadFromXML(parser, localName, attrs);
                } else if (localName.equals("tcs")) {
                    _trustedCertificates.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }

    private class StandaloneConfigurationHandler extends AbstractHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            // Calls the enclosing summary's three-argument loadFromXML, which reads the attributes
            // and pushes ConfigurationHandler for the children.
            if (depth == 1 && localName.equals("cnf")) {
                loadFromXML(parser, localName, attrs);
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }
}
