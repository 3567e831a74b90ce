package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

/**
 * Web Server for Android Visualization
 */
public class AndroidVisualizationWebServerImpl
{
    private int _authMode;
    /**
     * Empty strings rather than null, so a server that is never initialised or loaded still writes
     * non-null strings into its block.
     */
    private String _login = "";
    private String _pwd = "";
    private String _bu = "";

    /**
     * Constructor
     */
    AndroidVisualizationWebServerImpl()
    {
    }

    /**
     * init values
     * 
     * @param authMode
     * @param login
     * @param pwd
     * @param bu
     */
    void init(int authMode, String login, String pwd, String bu)
    {
        // No checks: null strings are stored as given and later written to the block unchanged.
        _authMode = authMode;
        _login = login;
        _pwd = pwd;
        _bu = bu;
    }

    /**
     * Constructor
     * 
     * @param other
     */
    protected AndroidVisualizationWebServerImpl(AndroidVisualizationWebServerImpl other)
    {
        // Strings are immutable, so copying the references gives a copy that stays independent.
        this._authMode = other._authMode;
        this._login = other._login;
        this._pwd = other._pwd;
        this._bu = other._bu;
    }

    /**
     * get copy
     * 
     * @return
     */
    AndroidVisualizationWebServerImpl getCopy()
    {
        return new AndroidVisualizationWebServerImpl(this);
    }
    
    /**
     * get AuthMode
     * 
     * @return
     */
    int getAuthMode()
    {
        return _authMode;
    }
    
    /**
     * get login
     * 
     * @return
     */
    String getLogin()
    {
        return _login;
    }
    
    /**
     * get PWD
     * 
     * @return
     */
    String getPwd()
    {
        return _pwd;
    }
    
    /**
     * get Business Unit
     * 
     * @return
     */
    String getBu()
    {
        return _bu;
    }

    /**
     * load from xml
     * 
     * @param parser
     * @param name
     * @param atts
     * @throws SAXException
     */
    void loadFromXML(SAXSupport parser, String name, AttributesXt atts) throws SAXException
    {
        // Each missing attribute falls back to its default (auth mode 1, empty strings), so an
        // element with no attributes resets all four values rather than keeping the old ones.
        _authMode = atts.getIntValue("am", 1);
        _login = atts.getStrValue("lo", "");
        _pwd = atts.getStrValue("ps", "");
        _bu = atts.getStrValue("bu", "");
    }

    /**
     * get block representation
     * 
     * @param ctx
     * @return
     */
    Block getBlockRepresentation(BlockGenerationContext ctx)
    {
        Block result = ctx.getBlockFactory().newBlock();

        // These property names match the XML attribute names, so a block and the XML it was read
        // from use the same keys.
        result.setOrCreateProperty("am", "Integer", _authMode);
        result.setOrCreateProperty("lo", "String", _login);
        result.setOrCreateProperty("ps", "String", _pwd);
        result.setOrCreateProperty("bu", "String", _bu);

        return result;
    }

}
