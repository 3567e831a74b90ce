package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This factory class knows how to create mobile configuration object from xml string
 * 
 */
class MobileConfigurationFactory
{

	private static final String CLASS_NAME = "com.ralrerix.web.app.mobile.config.MobileConfigurationFactory";
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static MobileConfigurationFactory singleton = new MobileConfigurationFactory();

	/**
	 * This is a singleton object.
	 */
	private MobileConfigurationFactory()
	{

	}

	

	/**
	 * Returns the singleton instance of the MobileConfigurationFactory class.
	 * 
	 * @return the MobileConfigurationFactory instance
	 */
	public static MobileConfigurationFactory getInstance()
	{
		return singleton;
	}

	/**
	 * Create new mobile configuration object by parsing the given XML string.
	 * 
	 * @param xmlString the XMl string to be parsed
	 * @return MobileConfiguration object constructed based on the xml.
	 * @throws MobileConfigurationException throws in case of any parsing error
	 */
	public MobileConfigurationImpl newMobileConfiguration(String xmlString) throws MobileConfigurationException
	{
		try
		{
			// Each parse uses a new handler, so results from one call never leak into another.
			MobileConfigurationHandler configurationHandler = new MobileConfigurationHandler();
			SAXSupport.getInstance().parse(xmlString, configurationHandler);
			// Returns null if the document has no configuration element as its root.
			return configurationHandler.getConfig();
		}
		catch (SAXException e)
		{
			// The opening quote in this message is never closed.
			String errorMessage = "Error parsing configuration XML: \"" + e.getMessage();
			MobileConfigurationException mce = new MobileConfigurationException(errorMessage, e);
			// The failure is logged here before being rethrown, so callers should avoid logging it
			// again.
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getConfigurationInternal", mce.getMessage(), mce);
			throw mce;

		}
	}

	/**
	 * Create new mobile configuration object by parsing the XML read from the given reader.
	 * 
	 * @param reader the source of the XML to be parsed
	 * @return MobileConfiguration object constructed based on the xml.
	 * @throws MobileConfigurationException throws in case of any reading or parsing error
	 */
	public MobileConfigurationImpl newMobileConfiguration(Reader reader) throws MobileConfigurationException
	{
		try
		{
			MobileConfigurationHandler configurationHandler = new MobileConfigurationHandler();
			SAXSupport.getInstance().parse(new InputSource(reader), configurationHandler);
			return configurationHandler.getConfig();
		}
		catch (IOException e)
		{
			String errorMessage = "Error parsing configuration XML: \"" + e.getMessage();
			MobileConfigurationException mce = new MobileConfigurationException(errorMessage, e);
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getConfigurationInternal", mce.getMessage(), mce);
			throw mce;
		}
		catch (SAXException e)
		{
			String errorMessage = "Error parsing configuration XML: \"" + e.getMessage();
			MobileConfigurationException mce = new MobileConfigurationException(errorMessage, e);
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getConfigurationInternal", mce.getMessage(), mce);
			throw mce;
		}
	}

	/**
	 * Builds a configuration from the root element only; all nested elements are ignored here.
	 */
	private class MobileConfigurationHandler extends AbstractHandler
	{
		private MobileConfigurationImpl _config;

		public MobileConfigurationHandler()
		{
			super();
		}

		public MobileConfigurationImpl getConfig()
		{
			return _config;
		}

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attrs) throws Exception
		{

			// Only a root-level configuration element is handled, so the same tag at any other
			// depth is skipped.
			if (depth == 1 && name.equals(MobileConfigurationConstants.ELT_CONFIGURATION))
			{
				int deviceType = attrs.getIntValue(MobileConfigurationConstants.ATTR_DEVICE_TYPE,
						MobileConfigurationConstants.DEFAULT_DEVICE_TYPE);
				// A device type of 5 selects the BlackBerry configuration, and every other value,
				// including the default, selects the non-BlackBerry one.
				switch (deviceType)
				{
				// device type 5 is BlackBerry
				case 5:
					_config = new BlackBerryConfigurationImpl();
					break;
				default:
					_config = new NonBlackBerryConfigurationImpl(deviceType);
					break;
				}
				// Attributes are loaded only after the concrete class has been chosen from the
				// device type.
				_config.loadFromXML(parser, name, attrs);
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws Exception
		{
		}
	}

}
