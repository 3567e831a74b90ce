package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * An ordered list of loggers owned by one diagnostics configuration; by-name lookup returns the
 * first match.
 */
class DiagnosticsLoggersImpl implements DiagnosticsLoggers
{
	private static final String CLASSNAME = DiagnosticsLoggersImpl.class.getName();

	private DiagnosticsConfigurationImpl ownerConfiguration;

	private ArrayList loggers = new ArrayList();

	DiagnosticsLoggersImpl(DiagnosticsConfigurationImpl ownerConfiguration)
	{
		this.ownerConfiguration = ownerConfiguration;
	}

	public Enumeration elements()
	{
		return Collections.enumeration(loggers);
	}

	public DiagnosticsLogger get(int index)
	{
		return (DiagnosticsLogger)loggers.get(index);
	}

	public DiagnosticsLogger getItemByName(String name)
	{
		for(int i = 0; i < loggers.size(); i++)
		{
			DiagnosticsLogger logger = (DiagnosticsLogger)loggers.get(i);
			if(name.equals(logger.getName()))
				return logger;
		}
		IllegalArgumentException e = new IllegalArgumentException("Logger with name " + name + " not found");
		Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByName", "EXCEPTION", e);
		throw e;
	}

	public int size()
	{
		return loggers.size();
	}

	public boolean isEmpty()
	{
		return loggers.isEmpty();
	}

	void clear()
	{
		loggers.clear();
	}

	/**
	 * Each new logger shares this list's owning configuration.
	 */
	DiagnosticsLogger add(String name)
	{
		DiagnosticsLoggerImpl logger = new DiagnosticsLoggerImpl(ownerConfiguration, name);
		loggers.add(logger);
		return logger;
	}

	public String toString()
	{
		return "loggers=" + loggers;
	}
}
