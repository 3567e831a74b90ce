/*
 * Holds the web server settings: host names, port, path, type, request type, authentication flag,
 * server credentials, default project credentials and the project list. loadFromXML reads the
 * scalar attributes and optional flat credential sets, then pushes a handler that routes the pl,
 * wsc and pdc children to the owned sub-objects. getBlockRepresentation writes a ws block whose
 * host-name and credential layout depends on the context's output type and block version. getCopy
 * deep-copies every sub-object.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class WebServerConfigurationImpl
{
	/**
	 * Each matching child reuses the same final sub-object. A repeated pl child therefore appends
	 * its projects to the existing list instead of replacing it.
	 */
	private class WebServerHandler extends AbstractHandler
	{

		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception
		{
			if (depth == 1)
				if (localName.equals("pl"))
					_projects.loadFromXML(parser, localName, attributes);
				else
				if (localName.equals("wsc"))
					_credentials.loadFromXML(parser, localName, attributes);
				else
				if (localName.equals("pdc"))
					_defaultProjCredentials.loadFromXML(parser, localName, attributes);
		}

		WebServerHandler()
		{
		}
	}


	private String _name;
	private String _externalName;
	private boolean _useExternalAddress;
	private int _port;
	private String _path;
	private int _type;
	private int _requestType;
	private boolean _useDefaultAuthentication;
	/**
	 * Created once in each constructor and never reassigned; loading fills them in place.
	 */
	private final WebServerCredentialsImpl _credentials;
	private final ProjectCredentialsImpl _defaultProjCredentials;
	private final ProjectListImpl _projects;
	private static final boolean DEFAULT_USE_EXTERNAL_ADDRESS = false;
	private static final int DEFAULT_WS_PORT = 80;
	private static final String DEFAULT_WS_PATH = "RalreRixMobile";
	private static final int DEFAULT_WS_TYPE = 1;
	private static final int DEFAULT_WS_REQUEST_TYPE = 0;
	private static final boolean DEFAULT_USE_DEFAULT_AUTHENTICATION = true;
	private static final int DEFAULT_WS_AUTH_MODE = 1;
	private static final int DEFAULT_AUTH_MODE = 1;

	WebServerConfigurationImpl()
	{
        _useExternalAddress = false;
        _port = DEFAULT_WS_PORT;
        _path = "RalreRixMobile";
        _type = DEFAULT_WS_TYPE;
        _requestType = DEFAULT_WS_REQUEST_TYPE;
        _useDefaultAuthentication = true;
        _projects = new ProjectListImpl();
		_credentials = new WebServerCredentialsImpl();
		_defaultProjCredentials = new ProjectCredentialsImpl();
	}

    private WebServerConfigurationImpl(WebServerConfigurationImpl other)
    {
        _useExternalAddress = false;
        _port = DEFAULT_WS_PORT;
        _path = "RalreRixMobile";
        _type = DEFAULT_WS_TYPE;
        _requestType = DEFAULT_WS_REQUEST_TYPE;
        _useDefaultAuthentication = true;
        _name = other._name;
        _externalName = other._externalName;
        _useExternalAddress = other._useExternalAddress;
        _port = other._port;
        _path = other._path;
        _type = other._type;
        _requestType = other._requestType;
        _useDefaultAuthentication = other._useDefaultAuthentication;
        // Sub-objects are copied through getCopy, so editing the copy's project list or
        // credentials leaves other unchanged.
        _credentials = other._credentials.getCopy();
        _defaultProjCredentials = other._defaultProjCredentials.getCopy();
        _projects = other._projects.getCopy();
    }

    WebServerConfigurationImpl getCopy()
    {
        return new WebServerConfigurationImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes) throws SAXException
	{
        _name = attributes.getValue("nm");
        _externalName = attributes.getValue("enm");
        _useExternalAddress = XMLHelper.getBoolValue(attributes, "uea", false);
        _port = attributes.getIntValue("po", DEFAULT_WS_PORT);
        // An absent pt falls back to the default path; in the same way port defaults to 80, type
        // to 1 and request type to 0.
        _path = attributes.getStrValue("pt", "RalreRixMobile");
        _type = attributes.getIntValue("ty", DEFAULT_WS_TYPE);
        _requestType = attributes.getIntValue("rt", DEFAULT_WS_REQUEST_TYPE);
        _useDefaultAuthentication = XMLHelper.getBoolValue(attributes, "udc", true);
		// am, lo and ps carry the server credentials, and dam, dpl and dpp carry the default
		// project credentials. Each set is applied only when its mode attribute is present and
		// non-empty; otherwise those credentials keep their state and can still come from a wsc or
		// pdc child.
		if (!StringUtils.isEmpty(attributes.getValue("am")))
		{
			int authMode = attributes.getIntValue("am", DEFAULT_WS_AUTH_MODE);
			String login = attributes.getValue("lo");
			String pwd = attributes.getValue("ps");
			_credentials.init(authMode, login, pwd);
		}
		if (!StringUtils.isEmpty(attributes.getValue("dam")))
		{
			int authMode = attributes.getIntValue("dam", DEFAULT_AUTH_MODE);
			String login = attributes.getValue("dpl");
			String pwd = attributes.getValue("dpp");
			_defaultProjCredentials.init(authMode, login, pwd);
		}
		// Pushed after all attributes, so child elements are handled only once the fields above
		// are set.
		parser.pushContentHandler(new WebServerHandler());
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
        block.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("ws");
        block.setOrCreateProperty("po", "Integer", _port);
        block.setOrCreateProperty("pt", "String", _path);
        block.setOrCreateProperty("ty", "Integer", _type);
        block.setOrCreateProperty("rt", "Integer", _requestType);
        block.setOrCreateProperty("udc", "Boolean", _useDefaultAuthentication);
		// The mobile client gets a single nm: the external name when uea is set, otherwise the
		// internal name. For example, with nm a, enm b and uea true, the client gets nm b. Other
		// outputs get all three properties, the ones loadFromXML reads back.
		if (context.getOutputType() == EnumConfigurationOutputTypes.MobileClient)
			block.setOrCreateProperty("nm", "String", _useExternalAddress ? _externalName : _name);
		else
		{
            block.setOrCreateProperty("nm", "String", _name);
            block.setOrCreateProperty("enm", "String", _externalName);
            block.setOrCreateProperty("uea", "Boolean", _useExternalAddress);
		}
		// Version 0 writes both credential sets flat, under the attribute names loadFromXML reads.
		// Other versions nest them as wsc and pdc blocks, matching the child names the handler
		// routes.
		if (context.getBlockVersion() == 0)
		{
            block.setOrCreateProperty("am", "Integer", _credentials.getAuthMode());
            block.setOrCreateProperty("lo", "String", _credentials.getLogin());
            block.setOrCreateProperty("ps", "String", _credentials.getPwd());
            block.setOrCreateProperty("dam", "Integer", _defaultProjCredentials.getAuthMode());
            block.setOrCreateProperty("dpl", "String", _defaultProjCredentials.getLogin());
            block.setOrCreateProperty("dpp", "String", _defaultProjCredentials.getPwd());
        } else
        {
            block.setOrCreateProperty("wsc", "Block", _credentials.getBlockRepresentation(context));
            block.setOrCreateProperty("pdc", "Block", _defaultProjCredentials.getBlockRepresentation(context));
        }
        // The project list is always written as a List property, even when it is empty.
        block.setOrCreateProperty("pl", "List", _projects.getBlockRepresentation(context));
		return block;
	}

}
