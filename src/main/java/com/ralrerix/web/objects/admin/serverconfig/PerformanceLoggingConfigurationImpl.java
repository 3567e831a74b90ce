/*
 * Holds performance-counter logging settings, either for a server machine's default configuration
 * (built with no owning instance) or for a single server instance, and saves changes back as a
 * delta. Settings are loaded from the attributes of a "performance_counters" XML element, and each
 * "cat" child fills a category. Each setter that really changes a value sets a bit in change_by,
 * and changed categories are registered in changedCategoriesList. save turns only the flagged
 * values and registered categories into XML and sends it through the owner machine's bridge, then
 * clears every change record. The destination is kept as a name and is resolved to a
 * LogDestination object only when first asked for.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class PerformanceLoggingConfigurationImpl implements
			PerformanceLoggingConfiguration
{
	/**
	 * Supplies the bridge and machine name for every save, and the instance list used to look up
	 * the destination by name.
	 */
	private ServerMachineImpl ownerMachine;
	/**
	 * The name written as log_destination in the delta; it comes from the XML or from
	 * setDestination.
	 */
	private String destinationName;
	/**
	 * Null until getDestination resolves destinationName or setDestination assigns an object; once
	 * set, it is returned without another lookup.
	 */
	LogDestination logDestination;
	private boolean useDefault;
	private int frequency;

	private LogCategoriesImpl categories;

	/**
	 * True when there is no owning instance; save then calls SetServerConfiguration instead of
	 * SetServerInstanceConfiguration, and the delta has no "n" attribute.
	 */
	private boolean isDefault;
	private boolean isLoggingEnabled;
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.PerformanceLoggingConfigurationImpl";
	

	/**
	 * Keyed by category name, so registering the same category twice keeps one entry and it is
	 * written to the delta only once.
	 */
	private HashMap changedCategoriesList;

	/**
	 * Distinct bits OR-ed into change_by; for example, changing frequency and use-default gives
	 * 0x01 | 0x04 = 0x05, and buildDeltaXML tests each bit on its own.
	 */
	private int CHANGE_BY_FREQUENCY = 0x01;
	private int CHANGE_BY_DESTINATION = 0x02;
	private int CHANGE_BY_USEDEFAULT = 0x04;
	private int CHANGE_BY_COUNTERSTATUS = 0x08;
	private int CHANGE_BY_LOGGING_ENABLED = 0x10;
	private int CHANGE_BY_LOG_STATS = 0x20;
	private int CHANGE_BY_STATS_FREQUENCY = 0x40;

	/**
	 * Zero means nothing to send; save skips the bridge call entirely in that case.
	 */
	private int change_by;

    private IntelligenceServerInstanceImpl ownerInstance;

	private boolean isLogStatistics;
	private int statsFrequency;

	/**
	 * Passing a null instance makes this the machine default configuration; both frequencies start
	 * at 500 and logging starts enabled, until XML loading overwrites them.
	 */
	PerformanceLoggingConfigurationImpl(ServerMachineImpl machine,
			IntelligenceServerInstanceImpl instance)
	{
		ownerMachine = machine;
		destinationName = null;
		frequency = 500;
		useDefault = false;
		// The categories get this object as owner, which gives them a path to the change list
		// below.
		categories = new LogCategoriesImpl(this);
		ownerInstance = instance;
		isDefault = (ownerInstance == null);
		logDestination = null;

		changedCategoriesList = new HashMap();
		change_by = 0;
		isLoggingEnabled = true;
		isLogStatistics = false;
		statsFrequency = 500;
	}

	public LogCategories getCategories()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getCategories",
            		"Property value", categories);
        }
		return categories;
	}

	public void enableLogging(String categoryName, String counterName)
			throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "enableLogging", "ENTRY", 
            		new Object[] { categoryName, counterName });
        }
		// The category and then the counter are looked up by name, and the result is cast to
		// LogCounterImpl; the finally block logs RETURN even when the lookup or the cast throws.
		try
		{
			((LogCounterImpl) categories.getItemByName(categoryName)
					.getItemByName(counterName)).setLoggingEnabled(true);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "enableLogging", "RETURN");
	        }
		}
	}

	public void disableLogging(String categoryName, String counterName)
			throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "disableLogging", "ENTRY",
            		new Object[] { categoryName, counterName });
        }
		try
		{
			((LogCounterImpl) categories.getItemByName(categoryName)
					.getItemByName(counterName)).setLoggingEnabled(false);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "disableLogging", "RETURN");
	        }
		}
	}

	public void enableLogStats(String categoryName, String counterName)
			throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "enableLogStats", "ENTRY", 
            		new Object[] { categoryName, counterName });
        }
		// Same lookup as enableLogging, but this flips whether the counter persists to statistics
		// rather than whether it is logged.
		try
		{
			((LogCounterImpl) categories.getItemByName(categoryName)
					.getItemByName(counterName)).setPersistToStatistics(true);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "enableLogStats", "RETURN");
	        }
		}
	}

	public void disableLogStats(String categoryName, String counterName)
			throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "disableLogStats", "ENTRY",
            		new Object[] { categoryName, counterName });
        }
		try
		{
			((LogCounterImpl) categories.getItemByName(categoryName)
					.getItemByName(counterName)).setPersistToStatistics(false);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "disableLogStats", "RETURN");
	        }
		}
	}

	public int getLoggingFrequency()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getLoggingFrequency",
            		"Property value", String.valueOf(frequency));
        }
		return frequency;
	}

	public void setLoggingFrequency(int frequency)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setLoggingFrequency",
            		"Property value", String.valueOf(frequency));
        }

		// Only a real change sets the flag, and the flag is never cleared by setting the value
		// back; after changing 500 to 600 and back to 500, save still sends frequency="500".
		if (this.frequency != frequency)
		{
			this.frequency = frequency;
			this.change_by |= CHANGE_BY_FREQUENCY;

		}
	}

	public void setStatsFrequency(int statsFrequency)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setStatsFrequency",
            		"Property value", String.valueOf(statsFrequency));
        }
		if (this.statsFrequency != statsFrequency)
		{
			this.statsFrequency = statsFrequency;
			this.change_by |= CHANGE_BY_STATS_FREQUENCY;
		}
	}

	public LogDestination getDestination() throws ServerConfigException
	{
		// Lazy lookup, made only while no object is cached and the name is non-empty; if the
		// lookup finds nothing, it runs again on the next call.
		if (logDestination == null && 
			destinationName != null && destinationName.length() > 0)
		{
			// The instance list of server type 1 on the owner machine holds the log destinations
			// searched by name.
			IntelligenceServerInstancesImpl instances = 
					(IntelligenceServerInstancesImpl)ownerMachine
						.getInstancesInternal(1);
			if (instances != null)
			{
				logDestination =
					instances.getLogDestinations().getItemByName(destinationName);
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getDestination",
            		"Property value", logDestination);
        }
		return logDestination;
	}

	public void setUseDefault(boolean useDefault)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setUseDefault",
            		"Property value", String.valueOf(useDefault));
        }
		if (this.useDefault != useDefault)
		{
			this.useDefault = useDefault;
			this.change_by |= CHANGE_BY_USEDEFAULT;
		}
	}

	public boolean getUseDefault()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getUseDefault",
            		"Property value", String.valueOf(useDefault));
        }
		return useDefault;
	}

	public void save(boolean refreshRunningInstance)
			throws ServerConfigException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY",
            		String.valueOf(refreshRunningInstance));
        }
		try
		{
			String deltaXml = null;
			// With no pending change, nothing is sent even when refreshRunningInstance is true;
			// use refreshServerConfiguration to force a refresh.
			if (change_by > 0)
			{
				deltaXml = buildDeltaXML(refreshRunningInstance);
				if (isDefault)
				{
					ownerMachine
							.getBridge().SetServerConfiguration(
									ownerMachine.getMachineName(),
									ServerMachineImpl
											.convertIntToServerName(1),
									deltaXml);
				}
				else
				{
					ownerMachine
							.getBridge()
							.SetServerInstanceConfiguration(
									ownerMachine.getMachineName(),
									ServerMachineImpl
											.convertIntToServerName(1),
									ownerInstance.getName(), deltaXml);
				}
				// Runs only after the bridge call returns; if it throws, the flags and changed
				// categories remain, so a later save resends the same delta.
				resetChangesRecords();
			}
		}
		catch (ServerControlException e)
		{
			// Bridge failures reach callers as ServerConfigException.
			throw new ServerConfigException(e);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "save", "RETURN");
	        }
		}
	}

	/**
	 * Clears this object's flags and also tells each registered category to clear its own change
	 * records before emptying the map.
	 */
	private void resetChangesRecords()
	{
		change_by = 0;

		for (Iterator iter = changedCategoriesList.values().iterator(); iter
				.hasNext();)
		{
			LogCategoryImpl category = (LogCategoryImpl) iter.next();
			category.resetChangesRecords();
		}
		changedCategoriesList.clear();

	}

	/**
	 * Builds a configuration element (with "n" set to the instance name unless this is the
	 * default) holding a performance_counters element. All attributes are added before any
	 * category content is written. Booleans are written as "1" or "0"; for example, only a
	 * frequency change to 600 yields performance_counters with just frequency="600".
	 */
	private String buildDeltaXML(boolean refreshRunningInstance)
	{
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("configuration");
		if (!isDefault)
		{
			xml.addAttribute("n", ownerInstance.getName());
		}
		xml.addChild("performance_counters");

		if ((change_by & CHANGE_BY_FREQUENCY) == CHANGE_BY_FREQUENCY)
		{
			xml.addAttribute("frequency", frequency);
		}
		if ((change_by & CHANGE_BY_USEDEFAULT) == CHANGE_BY_USEDEFAULT)
		{
			xml.addAttribute("pru", useDefault ? "1" : "0");
		}
		if ((change_by & CHANGE_BY_DESTINATION) == CHANGE_BY_DESTINATION)
		{
			xml.addAttribute("log_destination", destinationName);
		}
		if ((change_by & CHANGE_BY_LOGGING_ENABLED) == CHANGE_BY_LOGGING_ENABLED)
		{
			xml.addAttribute("persist_perf_counter", isLoggingEnabled ? "1"
					: "0");
		}
		if ((change_by & CHANGE_BY_LOG_STATS) == CHANGE_BY_LOG_STATS)
		{
			xml.addAttribute("log_statistics", isLogStatistics ? "1" : "0");
		}
		if ((change_by & CHANGE_BY_STATS_FREQUENCY) == CHANGE_BY_STATS_FREQUENCY)
		{
			xml.addAttribute("stats_frequency", statsFrequency);
		}
		if (refreshRunningInstance)
		{
			xml.addAttribute("refresh_running_instance", "1");
		}

		// Each registered category writes its own changed counters into the same builder.
		if ((change_by & CHANGE_BY_COUNTERSTATUS) == CHANGE_BY_COUNTERSTATUS)
		{
			for (Iterator iter = changedCategoriesList.values().iterator(); iter
					.hasNext();)
			{
				LogCategoryImpl changedCategory = (LogCategoryImpl) iter.next();
				changedCategory.buildDeltaXML(xml);
			}
		}
		// Closes every open element up to and including configuration, so the string below is
		// complete.
		xml.closeElements("configuration", true);

		return xml.getBuffer().toString();
	}

	/**
	 * Saves without asking the running instance to refresh.
	 */
	public void save() throws ServerConfigException
	{
		save(false);
	}

	public boolean isDefault()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "isDefault",
            		"Property value", String.valueOf(isDefault));
        }
		return isDefault;
	}

	public void setDestination(LogDestination newLogDestination)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setDestination",
            		"Property value", newLogDestination);
        }
		// Compared by reference, and destinationName is copied from the new object so that the
		// delta carries its name.
		if (logDestination != newLogDestination)
		{
			logDestination = newLogDestination;
			change_by |= CHANGE_BY_DESTINATION;
			destinationName = newLogDestination.getName();
		}
	}

	/**
	 * Overwrites the fields from the attributes without touching change_by, so values that were
	 * loaded are not reported as changes. The attribute frequency must be a parseable integer or
	 * parseInt throws. An empty or absent stats_frequency keeps the current value. Missing boolean
	 * attributes read as false.
	 */
	void handlePerformanceCountersXML(SAXSupport saxSupport, String uri,
			Attributes attributes)
	{
		destinationName = attributes.getValue("log_destination");
		frequency = Integer.parseInt(attributes.getValue("frequency"));
		isLoggingEnabled = "1".equals(attributes
				.getValue("persist_perf_counter"));
		isLogStatistics = "1".equals(attributes.getValue("log_statistics"));
		if (StringUtils.isNotEmpty(attributes.getValue("stats_frequency")))
		{
			statsFrequency = Integer.parseInt(attributes
					.getValue("stats_frequency"));
		}
		if (!isDefault)
		{
			useDefault = "1".equals(attributes.getValue("pru"));
		}
		else
		{
			// the machine default configuration always uses the defaults
			useDefault = true;
		}
		// Created only for its constructor's effects: it clears the current categories and is
		// passed the SAX support so that the following "cat" elements are routed to it.
		new PerformanceCountersHandler(saxSupport);
	}

	void addToChangedList(LogCategoryImpl changedCategory)
	{
		changedCategoriesList.put(changedCategory.getName(), changedCategory);
		// Any registered category sets the counter-status bit, so buildDeltaXML will walk the
		// change list.
		change_by |= CHANGE_BY_COUNTERSTATUS;
	}

	void removeFromChangedList(LogCategoryImpl changedCategory)
	{
		changedCategoriesList.remove(changedCategory.getName());
		// The bit is cleared only when the last category leaves, so save can skip the call if
		// nothing else changed.
		if (changedCategoriesList.isEmpty())
		{
			change_by &= ~CHANGE_BY_COUNTERSTATUS;
		}
	}

	boolean existsInChangedList(LogCategoryImpl targetCategory)
	{
		return changedCategoriesList.containsKey(targetCategory.getName());
	}

	public String toString()
	{
		// Gives "LoggingConfig:default" or "LoggingConfig:" followed by the instance name.
		StringBuffer myToString = new StringBuffer("LoggingConfig:");
		if (isDefault)
		{
			myToString.append("default");
		}
		else
		{
			if (ownerInstance != null)
			{
				myToString.append(ownerInstance.name);
			}
		}
		return myToString.toString();
	}

	private class PerformanceCountersHandler extends AbstractHandler
	{
		PerformanceCountersHandler(SAXSupport saxSupport)
		{
			super(saxSupport);
			// Clearing first makes a reload replace the categories rather than add to them.
			categories.clear();
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attribs) throws SAXException
		{
			// Only direct children at depth 1 are handled; each "cat" element adds a category
			// named by its "n" attribute and hands the parser to it; other elements are ignored.
			if (depth == 1)
			{
				if (localName.equals("cat"))
				{
					LogCategoryImpl category = (LogCategoryImpl) categories
							.add(attribs.getValue("n"));
					category.handleCategoryXML(parser);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException
		{
		}
	}

	public boolean isLoggingEnabled()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "isLoggingEnabled",
            		"Property value", String.valueOf(isLoggingEnabled));
        }
		return isLoggingEnabled;
	}

	public void setLoggingEnabled(boolean isLoggingEnabled)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setLoggingEnabled",
            		"Property value", String.valueOf(isLoggingEnabled));
        }
		if (this.isLoggingEnabled != isLoggingEnabled)
		{
			this.isLoggingEnabled = isLoggingEnabled;
			this.change_by |= CHANGE_BY_LOGGING_ENABLED;
		}
	}

	public void setLogStatistics(boolean isLogStatistics)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "setLogStatistics",
            		"Property value", String.valueOf(isLogStatistics));
        }
		if (this.isLogStatistics != isLogStatistics)
		{
			this.isLogStatistics = isLogStatistics;
			this.change_by |= CHANGE_BY_LOG_STATS;
		}
	}

	/**
	 * Sends a delta that holds only refresh_running_instance="1", whatever changes are pending,
	 * and leaves the change records untouched.
	 */
	public void refreshServerConfiguration() throws ServerConfigException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "refreshServerConfiguration", "ENTRY");
        }
		try
		{
			// A machine default has no instance to refresh, so the call is refused before any XML
			// is built.
			if (isDefault || ownerInstance == null)
			{
				throw new UnsupportedOperationException(
						"refreshServerConfiguration must be called on a PerformanceLoggingConfiguration "
								+ "object associated with a server instance.");
			}
			XMLBuilder xml = new XMLBuilder();
			xml.addChild("configuration");
			xml.addAttribute("n", ownerInstance.getName());
			xml.addChild("performance_counters");
			xml.addAttribute("refresh_running_instance", "1");
			xml.closeElements("configuration", true);

			String deltaXml = xml.getBuffer().toString();

			ownerMachine.getBridge().SetServerInstanceConfiguration(
					ownerMachine.getMachineName(),
					ServerMachineImpl
							.convertIntToServerName(1),
					ownerInstance.getName(), deltaXml);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
	            Log.logger.logp(Level.FINE, CLASSNAME, "refreshServerConfiguration", "RETURN");
	        }
		}
	}

	public int getStatsFrequency()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "getStatsFrequency",
            		"Property value", Integer.valueOf(statsFrequency));
        }
		return statsFrequency;
	}

	public boolean isLogStatistics()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
            Log.logger.logp(Level.FINE, CLASSNAME, "isLogStatistics",
            		"Property value", String.valueOf(isLogStatistics));
        }
		return isLogStatistics;
	}
}
