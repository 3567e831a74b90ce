/*
 * Holds the settings shared by all mobile configuration types: name, id, device type, a counter, a
 * demo flag, link properties and connectivity settings. It moves them between XML attributes, a
 * nested SAX handler and a Block tree. Reading happens in two steps: loadFromXML first copies the
 * configuration element's attributes, then pushes ConfigurationHandler, which hands the lnk and
 * cty child elements to the link-property and connectivity objects owned here.
 * getBlockRepresentation writes the same attribute names back, adds a version and the Web API
 * build, and nests the two child blocks. Subclasses supply getCopy and may install their own
 * handler.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;

import org.xml.sax.SAXException;

abstract class MobileConfigurationImpl {
    /**
     * Fetched once when the class is loaded and shared by all instances; its only use here is to
     * stamp the bld property with the Web API version.
     */
    private static final IDSSXMLServerSession servSession = DSSXMLClassFactory.getServerSessionInstance();

    private final int DEFAULT_COUNTER = 0;
    private final boolean DEFAULT_IS_DEMO = false;

    private String _name;
    private String _id;
    private int _deviceType = 1;
    private int _counter = DEFAULT_COUNTER;
    private LinkPropertiesImpl _linkProps;
    private final ConnectivitySettingsImpl _connectivitySettings;
    private boolean _isDemo = DEFAULT_IS_DEMO;

    /**
     * Starts with fresh link and connectivity settings; name and id stay null until they are set
     * or loaded from XML.
     */
    protected MobileConfigurationImpl(int deviceType) {
        _deviceType = deviceType;

        _linkProps = new LinkPropertiesImpl();
        _connectivitySettings = new ConnectivitySettingsImpl();
    }

    /**
     * Copies the scalar fields and takes the getCopy results for link properties and connectivity
     * settings instead of the source's own objects.
     */
    protected MobileConfigurationImpl(MobileConfigurationImpl configImpl) {
        _name = configImpl._name;
        _id = configImpl._id;
        _deviceType = configImpl._deviceType;
        _counter = configImpl._counter;
        _isDemo = configImpl._isDemo;

        _linkProps = configImpl._linkProps.getCopy();
        _connectivitySettings = configImpl._connectivitySettings.getCopy();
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

    void setDeviceType(int deviceType) {
        _deviceType = deviceType;
    }

    void setCounter(int counter) {
        _counter = counter;
    }

    int getCounter() {
        return this._counter;
    }

    LinkPropertiesImpl getLinkProperties() {
        return _linkProps;
    }

    /**
     * Swaps in a different object, whereas the final connectivity settings can only be changed in
     * place through getConnectivitySettings.
     */
    void setLinkProperties(LinkPropertiesImpl linkProperties) {
        this._linkProps = linkProperties;
    }

    ConnectivitySettingsImpl getConnectivitySettings() {
        return _connectivitySettings;
    }

    abstract MobileConfigurationImpl getCopy();

    /**
     * Missing attributes fall back to device type 1, counter 0 and demo false. This is kept apart
     * from loadFromXML so a subclass can read the same attributes and then push its own handler.
     */
    protected void loadAttributes(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        _name = attrs.getValue("n");
        _id = attrs.getValue("cid");
        _deviceType = attrs.getIntValue("dt", 1);
        _counter = attrs.getIntValue("cntr", DEFAULT_COUNTER);
        _isDemo = XMLHelper.getBoolValue(attrs, "dmo", DEFAULT_IS_DEMO);
    }

    void loadFromXML(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        loadAttributes(parser, namespaceURI, attrs);
        // The handler is pushed only after the attributes are read, so it receives this element's
        // child elements.
        parser.pushContentHandler(new ConfigurationHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext bgc) {
        Block confBlock = bgc.getBlockFactory().newBlock();

        confBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation(
            "elementName").setValue("cnf");
        confBlock.setOrCreateProperty("n", "String", _name);
        confBlock.setOrCreateProperty("cid", "String", _id);
        confBlock.setOrCreateProperty("v", "Integer", bgc.getBlockVersion());
        confBlock.setOrCreateProperty("bld", "String", servSession.GetWebAPIVersion());
        confBlock.setOrCreateProperty("dt", "Integer", _deviceType);
        confBlock.setOrCreateProperty("cntr", "Integer", _counter);

        // The dmo property is written only when true; when reading, its absence yields the default
        // false, so both cases read back to the same value.
        if (_isDemo) {
            confBlock.setOrCreateProperty("dmo", "Boolean", _isDemo);
        }

        confBlock.setOrCreateProperty("lnk", "Block", _linkProps.getBlockRepresentation(bgc));
        confBlock.setOrCreateProperty("cty", "Block",
            _connectivitySettings.getBlockRepresentation(bgc));

        return confBlock;
    }

    /**
     * Examines only elements at depth 1. cty and lnk are handed, with the same parser, to the
     * owned settings objects, and any other name is ignored.
     */
    protected class ConfigurationHandler extends AbstractHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            if (depth == 1) {
                if (localName.equals("cty")) {
                    _connectivitySettings.loadFromXML(parser, localName, attrs);
                } else if (localName.equals("lnk")) {
                    _linkProps.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }
}
