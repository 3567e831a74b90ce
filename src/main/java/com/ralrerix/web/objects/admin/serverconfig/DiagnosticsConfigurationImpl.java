package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.SimpleList;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementation of DiagnosticsConfiguration, used to modify the server configuration diagnostics
 * settings.
 */

class DiagnosticsConfigurationImpl implements DiagnosticsConfiguration
{
	private static final String CLASSNAME = DiagnosticsConfigurationImpl.class.getName();

	private boolean useDefault;

	private boolean isDefault;

	private ServerMachineImpl ownerMachine;

	private IntelligenceServerInstanceImpl ownerInstance;

	private DiagnosticsLoggersImpl diagnosticsLoggerList;

	// this list stores all the Loggers whose configuration has changed
	private HashMap changedLoggersList;

	private boolean useDefaultChanged;

	DiagnosticsConfigurationImpl(ServerMachineImpl owner, IntelligenceServerInstanceImpl ownerInst)
	{
		ownerMachine = owner;
		ownerInstance = ownerInst;
		// No server instance means this object holds the machine-wide default settings.
		isDefault = (ownerInstance == null);
		useDefault = false;
		diagnosticsLoggerList = new DiagnosticsLoggersImpl(this);
		changedLoggersList = new HashMap();
		useDefaultChanged = false;
	}

	/**
	 * Retrieves the DiagnosticsLoggers collection. If changes are made to the returned collection,
	 * call refreshServerConfiguration to ensure the changes take effect.
	 * 
	 * @see DiagnosticsLogger
	 * @see DiagnosticsCategory
	 * @see DiagnosticsDispatcher
	 * @return diagnostics loggers list
	 */
	public DiagnosticsLoggers getLoggers()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger
					.logp(Level.FINE, CLASSNAME, "getLoggers", "Property value", diagnosticsLoggerList);
		return diagnosticsLoggerList;
	}

	/**
	 * Gets the destinations list for given logger and category.
	 * 
	 * @param loggerName logger name
	 * @param categoryName category name
	 * @return Destinations list. Each element of the returned list is a Dispatcher object.
	 * @throws ServerConfigException
	 */
	public SimpleList getDestinations(String loggerName, String categoryName) throws ServerConfigException
	{
		SimpleList result = diagnosticsLoggerList.getItemByName(loggerName).getItemByName(categoryName)
				.getDestinations();
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getDestinations", "Property value", result);
		return result;

	}

	/**
	 * Gets a flag indicating whether to use default diagnostics settings.
	 * 
	 * @return True to use default diagnostics settings. Return false otherwise.
	 */
	public boolean getUseDefault()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseDefault", "Property value", String
					.valueOf(useDefault));
		return useDefault;
	}

	/**
	 * Sets whether to use default diagnostics settings.
	 * 
	 * @param newUseDefault True to use default diagnostics settings. Set to false otherwise.
	 */
	public void setUseDefault(boolean newUseDefault)
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseDefault", "Property value", String
					.valueOf(newUseDefault));
		// The default configuration cannot be told to use defaults, and an unchanged value is
		// ignored so that save() sends nothing.
		if(isDefault || this.useDefault == newUseDefault)
			return;
		this.useDefault = newUseDefault;
		useDefaultChanged = true;
	}

	/**
	 * Indicates whether this interface is for the default diagnostics settings or that of a server
	 * instance.
	 * 
	 * @return True for the default diagnostics settings. False otherwise.
	 */
	public boolean isDefault()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isDefault", "Property value", String
					.valueOf(isDefault));
		return isDefault;
	}

	/**
	 * Saves the changes made to this diagnostics configuration.
	 * 
	 * @param refreshRunningInstance Whether to refresh the settings on a running server instance.
	 * @throws ServerConfigException
	 */
	public void save(boolean refreshRunningInstance) throws ServerConfigException
	{
		final String M = "save";
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, M, "ENTRY", String.valueOf(refreshRunningInstance));
		try
		{
			// With nothing changed, save makes no server call, even when a refresh is asked for.
			if(changedLoggersList.size() > 0 || useDefaultChanged)
			{
				String deltaStr = buildDeltaXML(refreshRunningInstance);
				// Default settings go to the machine configuration; instance settings go to that
				// named instance.
				if(isDefault)
				{
					ownerMachine.getBridge().SetServerConfiguration(ownerMachine
							.getMachineName(), ServerMachineImpl.convertIntToServerName(1), deltaStr);
				}
				else
				{
					ownerMachine.getBridge().SetServerInstanceConfiguration(
							ownerMachine.getMachineName(), ServerMachineImpl
									.convertIntToServerName(1),
							ownerInstance.getName(), deltaStr);
				}
				// Change records are cleared only after the server call returns; if it throws,
				// they stay so a later save retries them.
				this.resetChangesRecords();
			}
		}
		catch(ServerControlException scException)
		{
			throw new ServerConfigException(scException);
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, M, "RETURN");
		}
	}

	/*
	 * Clears the UseDefault change flag and the change records of all changed Loggers.
	 */
	private void resetChangesRecords()
	{
		useDefaultChanged = false;
		// Each changed logger clears its own records before the map is emptied.
		for(Iterator iter = changedLoggersList.values().iterator(); iter.hasNext();)
		{
			DiagnosticsLoggerImpl tmpLogger = (DiagnosticsLoggerImpl)iter.next();
			tmpLogger.resetChangesRecords();
		}
		changedLoggersList.clear();
	}

	/**
	 * Builds the delta XML of the changes and returns it as a string.
	 */
	private String buildDeltaXML(boolean refreshRunningInstance)
	{
		XMLBuilder outXML = new XMLBuilder();
		outXML.addChild("configuration");

		// The default configuration has no instance name, so the "n" attribute is left off.
		if(!isDefault)
			outXML.addAttribute("n", ownerInstance.getName());

		outXML.addChild("diagnostics");
		// The "pru" attribute is written only when the flag changed, so the server keeps its
		// current value otherwise.
		if(useDefaultChanged)
			outXML.addAttribute("pru", (useDefault ? "1" : "0"));

		if(refreshRunningInstance)
			outXML.addAttribute("refresh_running_instance", "1");

		// Only loggers marked as changed add their deltas; unchanged loggers are left out of the
		// XML.
		for(Iterator i = changedLoggersList.values().iterator(); i.hasNext();)
		{
			((DiagnosticsLoggerImpl)i.next()).buildDeltaXML(outXML);
		}

		// close up the document
		outXML.closeElements("configuration", true);

		return outXML.getBuffer().toString();
	}

	/**
	 * Saves the changes made to this diagnostics configuration. Does not refresh the settings on a
	 * running server instance.
	 * 
	 * @throws ServerConfigException
	 */
	public void save() throws ServerConfigException
	{
		save(false);
	}

	/**
	 * Handles the incoming XML stream to build the diagnostics settings.
	 * 
	 * @param parser SAXSupport class member used to handle event
	 * @param attributes XML attribute
	 */
	void handleDiagnosticsXML(SAXSupport parser, String url, Attributes attributes)
	{
		if(!isDefault)
		{
			// Any "pru" value other than "1", or none at all, means the instance uses its own
			// settings.
			useDefault = "1".equals(attributes.getValue("pru"));
		}
		else
			useDefault = true;
		// The handler takes over parsing from here; constructing it registers it with the parser.
		new DiagnosticsHandler(parser);
	}

	/*
	 * Handler object used for the parsing of the diagnostics configuration xml.
	 */
	private class DiagnosticsHandler extends AbstractHandler
	{
		DiagnosticsHandler(SAXSupport parser)
		{
			super(parser);
			// Loggers already held are dropped so that a reparse replaces them instead of adding
			// duplicates.
			diagnosticsLoggerList.clear();

		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attr) throws SAXException
		{
			// Only logger elements directly under the diagnostics element are handled; each logger
			// parses its own children.
			if(depth == 1 && localName.equals("logger"))
			{
				DiagnosticsLoggerImpl tmpLogger = (DiagnosticsLoggerImpl)diagnosticsLoggerList.add(attr
						.getValue("n"));
				tmpLogger.handleDiagnosticsLoggerXML(parser);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException
		{
			//trivial ending, so just leave
		}

	}

	ServerMachineImpl getOwnerMachine()
	{
		return ownerMachine;
	}

	void addToChangedList(DiagnosticsLoggerImpl tmpLogger)
	{
		// Keyed by logger name, so marking the same logger twice keeps a single entry.
		changedLoggersList.put(tmpLogger.getName(), tmpLogger);
	}

	void removeFromChangedList(DiagnosticsLoggerImpl tmpLogger)
	{
		changedLoggersList.remove(tmpLogger.getName());
	}

	boolean existsInChangedList(DiagnosticsLoggerImpl tmpLogger)
	{
		return changedLoggersList.containsKey(tmpLogger.getName());
	}

	public String toString()
	{
		StringBuffer returnString = new StringBuffer("DiagnosticsConfig:");
		if(isDefault)
			returnString.append("default");
		else
			// Short circuit if need be.
			if(ownerInstance != null)
				returnString.append(ownerInstance.name);
		return returnString.toString();
	}

	/**
	 * Refreshes the server configuration on a running server instance in which to apply changes that
	 * were made to this DiagnosticsConfiguration object. The running instance must be refreshed in order
	 * for the changes to take effect.
	 * Note: This method can only be used on a DiagnosticsConfiguration object associated with a server instance.
	 * @throws ServerConfigException 
	 * 
	 * @throws UnsupportedOperationException 
	 */
	public void refreshServerConfiguration() throws ServerConfigException
	{
		final String M = "refreshServerConfiguration";
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, M, "ENTRY");

		try
		{
			// Only an instance-level configuration can be refreshed; refreshing the default throws
			// an unchecked exception.
			if (isDefault || ownerInstance == null)
			{
				throw new UnsupportedOperationException("refreshServerConfiguration must be called on a DiagnosticsConfiguration object associated with a server instance.");
			}
			// Sends just the refresh flag with no setting changes, so unsaved edits are neither
			// sent nor cleared.
			XMLBuilder xml = new XMLBuilder();
			xml.addChild("configuration");
			xml.addAttribute("n", ownerInstance.getName());
			
			xml.addChild("diagnostics");
			xml.addAttribute("refresh_running_instance", "1");
			
			xml.closeElements("configuration", true);
			
			String configXML = xml.getBuffer().toString();
			ownerMachine.getBridge().SetServerInstanceConfiguration(ownerMachine.getMachineName(), ServerMachineImpl
					.convertIntToServerName(1), ownerInstance.getName(), configXML);
		}
		finally
		{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, M, "RETURN");
		}

	}
}
