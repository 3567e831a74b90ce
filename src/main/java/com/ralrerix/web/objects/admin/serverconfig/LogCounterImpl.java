/*
 * Represents one performance counter with two flags, logging enabled and persist to statistics.
 * The flags are read from a performance_counter element and written back in the same attribute
 * form by buildDeltaXML. The setters report real changes to the owning LogCategoryImpl, which
 * collects them for the delta output.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;

class LogCounterImpl implements LogCounter {

	private String name;
	private boolean isLoggingEnabled;
	private boolean isPersistToStatistics;
	private LogCategoryImpl ownerCategory;
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.LogCounterImpl";
	
	/**
	 * For initialization of objects through XML
	 * @param ownerCategory
	 * @param attrs
	 */
	LogCounterImpl(LogCategoryImpl ownerCategory, AttributesXt attrs) throws SAXSupportException {
		// The persist attribute carries the logging-enabled flag, both here and in buildDeltaXML.
		this.name = attrs.getValue("n");
		this.isLoggingEnabled = attrs.getBoolValue("persist");
		this.isPersistToStatistics = attrs.getBoolValue("persist_to_stats");
		this.ownerCategory = ownerCategory;
	}
		
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogCounter#getName()
	 */
	public String getName() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}
		
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogCounter#isLoggingEnabled()
	 */
	public boolean isLoggingEnabled() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isLoggingEnabled", "Property value", String.valueOf(isLoggingEnabled));
		}
		
		return isLoggingEnabled;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogCounter#isPersistToStatistics()
	 */
	public boolean isPersistToStatistics() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isPersistToStatistics", "Property value", String.valueOf(isPersistToStatistics));
		}
		
		return isPersistToStatistics;
	}

	
	void setPersistToStatistics(boolean flag)
	{
		// Only an actual change marks the counter, so setting the current value leaves the change
		// record untouched. Setting a flag back to its parsed value does not unmark the counter.
		if(isPersistToStatistics!=flag)
		{
			isPersistToStatistics = flag;
			ownerCategory.addToChangedList(this);
		}
	}
	
	void setLoggingEnabled(boolean flag)
	{
		if(isLoggingEnabled!=flag)
		{
			isLoggingEnabled = flag;
			ownerCategory.addToChangedList(this);
		}
	}



	void buildDeltaXML(XMLBuilder xmlBuilder) {
		xmlBuilder.addChild("performance_counter").addAttribute("n",name);
		// Booleans are written as 1 or 0; for example, enabled logging with no statistics gives
		// persist=1 persist_to_stats=0.
		xmlBuilder.addAttribute("persist",isLoggingEnabled?"1":"0");
		xmlBuilder.addAttribute("persist_to_stats",isPersistToStatistics?"1":"0");
		xmlBuilder.closeElements("performance_counter",true);

	}
	
	public String toString() {
		return "name=" + name;
	}
}
