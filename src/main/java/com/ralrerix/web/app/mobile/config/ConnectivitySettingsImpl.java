/*
 * Gathers the connectivity settings: default web server credentials, the web server list, trusted
 * certificates and the Android VI web server. loadFromXML first reads the flat default-credential
 * attributes. It then pushes a handler that passes each direct child element (wsl, wsdc, tcs,
 * viws) to the matching part, and that part may push its own handler. getBlockRepresentation
 * writes the same parts back. It writes the credentials either as flat properties or as a nested
 * wsdc block, depending on the context's block version.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class ConnectivitySettingsImpl {

    /**
     * Fallback passed to getIntValue when reading the dam attribute.
     */
    private static final int DEFAULT_WS_AUTH_MODE = 1;

    private final WebServerCredentialsImpl _defaultWsCredentials;

    private final WebServerListImpl _wsList;

    private final TrustedCertificatesImpl _trustedCertificates;

    private final AndroidVisualizationWebServerImpl _androidVIWebServer;

    ConnectivitySettingsImpl() {
        _wsList = new WebServerListImpl();
        _defaultWsCredentials = new WebServerCredentialsImpl();
        _trustedCertificates = new TrustedCertificatesImpl();
        _androidVIWebServer = new AndroidVisualizationWebServerImpl();
    }

    /**
     * Each part is duplicated through its own getCopy rather than shared. Later changes to a part
     * of the copy do not go through this object's references.
     */
    private ConnectivitySettingsImpl(ConnectivitySettingsImpl that) {
        _defaultWsCredentials = that._defaultWsCredentials.getCopy();
        _wsList = that._wsList.getCopy();
        _trustedCertificates = that._trustedCertificates.getCopy();
        _androidVIWebServer = that._androidVIWebServer.getCopy();
    }

    ConnectivitySettingsImpl getCopy() {
        return new ConnectivitySettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // The flat attributes are read only when dam is non-empty. Otherwise the current default
        // credentials stay, and a later wsdc child can still replace them.
        if (!StringUtils.isEmpty(attrs.getValue("dam"))) {
            // Default credentials given as attributes of this element
            int authMode = attrs.getIntValue("dam", DEFAULT_WS_AUTH_MODE);
            String login = attrs.getValue("dl");
            String pwd = attrs.getValue("dp");
            _defaultWsCredentials.init(authMode, login, pwd);
        }

        // From here on, this element's child elements are read by ConnectivitySettingsHandler,
        // which is pushed on the parser.
        parser.pushContentHandler(new ConnectivitySettingsHandler());
    }

    private class ConnectivitySettingsHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws Exception {

            // Only elements at depth 1 are dispatched. Deeper ones are left to any handler a part
            // pushes itself, and unknown names are ignored.
            if (depth == 1) {
                if (localName.equals("wsl")) {
                    _wsList.loadFromXML(parser, localName, attrs);
                } else if (localName.equals("wsdc")) {
                    // A wsdc child arrives after this element's attributes were read, so its
                    // values override any given through dam, dl and dp.
                    _defaultWsCredentials.loadFromXML(parser, localName, attrs);
                } else if ("tcs".equals(localName)) {
                    _trustedCertificates.loadFromXML(parser, localName, attrs);
                } else if ("viws".equals(localName)) {
                    _androidVIWebServer.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception { }

    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        // Block version 0 keeps the flat dam, dl and dp properties. Any other version nests the
        // credentials under wsdc as their own block.
        if (context.getBlockVersion() == 0) {
            b.setOrCreateProperty("dam", "Integer", _defaultWsCredentials.getAuthMode());
            b.setOrCreateProperty("dl", "String", _defaultWsCredentials.getLogin());
            b.setOrCreateProperty("dp", "String", _defaultWsCredentials.getPwd());
        } else {
            b.setOrCreateProperty("wsdc", "Block", _defaultWsCredentials.getBlockRepresentation(context));
        }
        b.setOrCreateProperty("wsl", "List", _wsList.getBlockRepresentation(context));
        b.setOrCreateProperty("tcs", "List", _trustedCertificates.getBlockRepresentation(context));
        b.setOrCreateProperty("viws", "Block", _androidVIWebServer.getBlockRepresentation(context));

        return b;
    }

    /**
     * Returns the live instance, not a copy, so callers changing it change this object's
     * certificates.
     */
    TrustedCertificatesImpl getTrustedCertificates() {
        return _trustedCertificates;
    }

}
