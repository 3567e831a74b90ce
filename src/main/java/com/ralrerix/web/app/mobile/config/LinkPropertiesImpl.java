/*
 * Holds the connection settings of a link: host name, port, whether the port is included,
 * authentication mode, request type and base URL. The constructor fills in the defaults,
 * loadFromXML overwrites them from element attributes, and getCopy duplicates all six fields.
 * getBlockRepresentation writes the same six values out as typed block properties under the very
 * constants used for reading, so a block carries the same names as the XML.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class LinkPropertiesImpl
{

	private static final int DEFAULT_WS_AUTHENTICATION_MODE = 1;
	private static final int DEFAULT_WS_REQUEST_TYPE = 0;
	private static final String DEFAULT_HOST_NAME = "";
	/**
	 * A port of -1 is what stays in place when the port attribute is absent.
	 */
	private static final int DEFAULT_PORT = -1;
	private static final boolean DEFAULT_INCLUDE_PORT = true;
	private static final String DEFAULT_BASE_URL = "";

	private String _hostName;
	private int _port;
	private boolean _includePort;
	private int _wsAuthMode;
	private int _wsRequestType;
	private String _baseURL;

	LinkPropertiesImpl()
	{
		_hostName = DEFAULT_HOST_NAME;
		_port = DEFAULT_PORT;
		_includePort = DEFAULT_INCLUDE_PORT;
		_wsAuthMode = DEFAULT_WS_AUTHENTICATION_MODE;
		_wsRequestType = DEFAULT_WS_REQUEST_TYPE;
		_baseURL = DEFAULT_BASE_URL;
	}

	private LinkPropertiesImpl(LinkPropertiesImpl lnkPrps)
	{
		_hostName = lnkPrps._hostName;
		_port = lnkPrps._port;
		_includePort = lnkPrps._includePort;
		_wsAuthMode = lnkPrps._wsAuthMode;
		_wsRequestType = lnkPrps._wsRequestType;
		_baseURL = lnkPrps._baseURL;
	}

	LinkPropertiesImpl getCopy()
	{
		return new LinkPropertiesImpl(this);
	}

	void loadFromXML(SAXSupport sSupport, String elementName, AttributesXt xt) throws SAXException
	{
		// Unlike the other fields, the host name gets no fallback here; whatever getValue returns
		// for a missing attribute replaces DEFAULT_HOST_NAME.
		_hostName = xt.getValue(MobileConfigurationConstants.ATTR_WS_NAME);
		_port = xt.getIntValue(MobileConfigurationConstants.ATTR_WS_PORT, /* default= */DEFAULT_PORT);
		// A literal true is passed here, which matches DEFAULT_INCLUDE_PORT.
		_includePort = XMLHelper.getBoolValue(xt, MobileConfigurationConstants.ATTR_INCLUDE_PORT, /* default= */true);
		_wsAuthMode = xt.getIntValue(MobileConfigurationConstants.ATTR_AUTH_MODE, DEFAULT_WS_AUTHENTICATION_MODE);
		_wsRequestType = xt.getIntValue(MobileConfigurationConstants.ATTR_WS_REQ_TYPE, DEFAULT_WS_REQUEST_TYPE);
		_baseURL = xt.getStrValue(MobileConfigurationConstants.ATTR_BASE_URL, DEFAULT_BASE_URL);
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
		// Each property is written with a type name matching its field: Integer for the ints,
		// String for the strings and Boolean for the flag.
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_AUTH_MODE, "Integer", _wsAuthMode);
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_WS_REQ_TYPE, "Integer", _wsRequestType);
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_WS_NAME, "String", _hostName);
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_WS_PORT, "Integer", _port);
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_INCLUDE_PORT, "Boolean", _includePort);
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_BASE_URL, "String", _baseURL);
		return block;
	}
}
