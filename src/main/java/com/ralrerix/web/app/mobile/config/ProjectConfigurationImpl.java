/*
 * Holds one project's settings: names, server port and version, authentication flags, project
 * credentials, and root-folder and schedule settings. loadFromXML reads the scalar fields, and
 * optionally flat credentials, from the element's attributes. It then pushes a handler that routes
 * the rtf, pc and sc children to the three owned sub-objects. getBlockRepresentation writes the
 * same data back, using flat credential properties or a nested credentials block depending on the
 * context's block version. getCopy deep-copies the sub-objects so a copy can be edited
 * independently.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class ProjectConfigurationImpl
{
	/**
	 * Each matching child hands the parser to the owning sub-object. A repeated child calls
	 * loadFromXML again on that same sub-object instead of creating a new one.
	 */
	private class InnerHandler extends AbstractHandler
	{

		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception
		{
			if (depth == 1)
                if (localName.equals("rtf"))
                    _rootFolder.loadFromXML(parser, localName, attributes);
                else
				if (localName.equals("pc"))
					_credentials.loadFromXML(parser, localName, attributes);
				else
				if (localName.equals("sc"))
					_schedule.loadFromXML(parser, localName, attributes);
		}

		InnerHandler()
		{
		}
	}


	private String _projectName;
	private String _serverName;
	private int _serverPort;
	private boolean _useDefaultAuthentication;
	private boolean _allowSubscriptionFromDevice;
	private String _serverVersion;
	/**
	 * The three sub-objects are final and created once, so loading changes them in place rather
	 * than replacing them.
	 */
	private final ProjectCredentialsImpl _credentials;
	private String _projectID;
	private final ProjectConfigurationRootFolderSettingsImpl _rootFolder;
	private final ProjectConfigurationScheduleSettingsImpl _schedule;
	private static final int DEFAULT_AUTH_MODE = 1;
	private static final int DEFAULT_SERVER_PORT = 0;
	private static final boolean DEFAULT_USE_DEFAULT_AUTHENTICATION = true;
	private static final boolean DEFAULT_ALLOW_SUBSCRITPTION_FROM_DEVICE = false;

	ProjectConfigurationImpl()
	{
        _serverPort = DEFAULT_SERVER_PORT;
        _useDefaultAuthentication = true;
        _allowSubscriptionFromDevice = false;
		_rootFolder = new ProjectConfigurationRootFolderSettingsImpl();
		_credentials = new ProjectCredentialsImpl();
		_schedule = new ProjectConfigurationScheduleSettingsImpl();
	}

    private ProjectConfigurationImpl(ProjectConfigurationImpl other)
    {
        _serverPort = DEFAULT_SERVER_PORT;
        _useDefaultAuthentication = true;
        _allowSubscriptionFromDevice = false;
        _projectName = other._projectName;
        _serverName = other._serverName;
        _serverPort = other._serverPort;
        _useDefaultAuthentication = other._useDefaultAuthentication;
        _allowSubscriptionFromDevice = other._allowSubscriptionFromDevice;
        _projectID = other._projectID;
        // Sub-objects are copied through getCopy; the string fields are immutable and are shared.
        _credentials = other._credentials.getCopy();
        _rootFolder = other._rootFolder.getCopy();
        _schedule = other._schedule.getCopy();
        _serverVersion = other._serverVersion;
    }

    ProjectConfigurationImpl getCopy()
    {
        return new ProjectConfigurationImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes) throws SAXException
	{
		_projectName = attributes.getValue("pn");
		_serverName = attributes.getValue("sn");
        // An absent sp leaves the port at the default 0.
        _serverPort = attributes.getIntValue("sp", DEFAULT_SERVER_PORT);
        _useDefaultAuthentication = XMLHelper.getBoolValue(attributes, "udc", true);
        _allowSubscriptionFromDevice = XMLHelper.getBoolValue(attributes, "asd", false);
		_serverVersion = attributes.getValue("sv");
		// Credentials are set from attributes only when am is present and non-empty. Otherwise
		// they keep their current state and can still be loaded from a pc child.
		if (!StringUtils.isEmpty(attributes.getValue("am")))
		{
			int authMode = attributes.getIntValue("am", DEFAULT_AUTH_MODE);
			String login = attributes.getValue("lo");
			String pwd = attributes.getValue("ps");
			_credentials.init(authMode, login, pwd);
		}
		_projectID = attributes.getValue("pid");
		// Pushed last, so child elements are dispatched only after the attribute values above are
		// stored.
		parser.pushContentHandler(new InnerHandler());
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
        // Tags the block with the xml element name prj, which is the element name ProjectListImpl
        // looks for when reading.
        block.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("prj");
        block.setOrCreateProperty("pn", "String", _projectName);
        block.setOrCreateProperty("sn", "String", _serverName);
        block.setOrCreateProperty("sp", "Integer", _serverPort);
        block.setOrCreateProperty("udc", "Boolean", _useDefaultAuthentication);
        block.setOrCreateProperty("pid", "String", _projectID);
        block.setOrCreateProperty("asd", "Boolean", _allowSubscriptionFromDevice);
        block.setOrCreateProperty("sv", "String", _serverVersion);
		// Version 0 writes the credentials as flat am, lo and ps properties, the same attributes
		// loadFromXML reads. Any other version writes a nested pc block, which InnerHandler reads
		// back as a child element.
		if (context.getBlockVersion() == 0)
		{
            block.setOrCreateProperty("am", "Integer", _credentials.getAuthMode());
            block.setOrCreateProperty("lo", "String", _credentials.getLogin());
            block.setOrCreateProperty("ps", "String", _credentials.getPwd());
        } else
        {
            block.setOrCreateProperty("pc", "Block", _credentials.getBlockRepresentation(context));
        }
        // Root folder and schedule are always written; when they hold no object they go out as an
        // empty block.
        block.setOrCreateProperty("rtf", "Block", _rootFolder.getBlockRepresentation(context));
        block.setOrCreateProperty("sc", "Block", _schedule.getBlockRepresentation(context));
		return block;
	}

}
