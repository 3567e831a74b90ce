/*
 * Base class for credentials, holding an auth mode, login, password and overwrite flag; subclasses
 * supply the default auth mode. Values come from the constructor defaults, from init, or from the
 * am, lo, ps and ow attributes of an XML element. The block form writes the same four values back
 * under those names.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

abstract class CredentialsImpl {
    private int _authMode;

    private String _login;

    private String _pwd;
    
    private boolean _overwriteCredential;

    /**
     * Sets the three credential values directly, storing nulls as given. The overwrite flag is
     * left unchanged.
     */
    void init(int authMode, String login, String pwd) {
        _authMode = authMode;
        _login = login;
        _pwd = pwd;
    }
    
    CredentialsImpl() {
        _login = "";
        _pwd = "";
        _overwriteCredential = false;
        // The abstract getDefaultAuthMode is called from the constructor. A subclass override
        // therefore runs before that subclass's own fields are initialized, and it must not depend
        // on them.
        _authMode = getDefaultAuthMode();
    }
    
    abstract int getDefaultAuthMode();

    /**
     * Copies all four fields. Subclasses call it from their own copy code.
     */
    protected CredentialsImpl(CredentialsImpl that) {
        _authMode = that._authMode;
        _login = that._login;
        _pwd = that._pwd;
        _overwriteCredential = that._overwriteCredential;
    }

    int getAuthMode() {
        return _authMode;
    }

    String getLogin() {
        return _login;
    }

    String getPwd() {
        return _pwd;
    }

    /**
     * Resets every field. Missing attributes give the default auth mode, empty strings or false,
     * so no earlier values are kept.
     */
    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        _authMode = attrs.getIntValue("am", getDefaultAuthMode());
        _login = attrs.getStrValue("lo", "");
        _pwd = attrs.getStrValue("ps", "");
        _overwriteCredential = XMLHelper.getBoolValue(attrs, "ow", false);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("am", "Integer", _authMode);
        b.setOrCreateProperty("lo", "String", _login);
        b.setOrCreateProperty("ps", "String", _pwd);
        b.setOrCreateProperty("ow", "Boolean", _overwriteCredential);
        
        return b;
    }
    
}
