package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * One diagnostics logger: its categories, each naming the log destinations its messages go to.
 * Parsed from <logger n><category n><log_destination n/>...</category></logger>.
 */
class DiagnosticsLoggerImpl implements DiagnosticsLogger
{
	private static final String CLASSNAME = DiagnosticsLoggerImpl.class.getName();

	private DiagnosticsConfigurationImpl ownerConfiguration;

	private String name;

	private ArrayList categories = new ArrayList();

	DiagnosticsLoggerImpl(DiagnosticsConfigurationImpl ownerConfiguration, String name)
	{
		this.ownerConfiguration = ownerConfiguration;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Enumeration elements()
	{
		return Collections.enumeration(categories);
	}

	public DiagnosticsDispatcher get(int index)
	{
		return (DiagnosticsDispatcher)categories.get(index);
	}

	public DiagnosticsDispatcher getItemByName(String categoryName)
	{
		for(int i = 0; i < categories.size(); i++)
		{
			DiagnosticsDispatcher category = (DiagnosticsDispatcher)categories.get(i);
			if(categoryName.equals(category.getName()))
				return category;
		}
		IllegalArgumentException e = new IllegalArgumentException("Category with name " + categoryName + " not found");
		Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByName", "EXCEPTION", e);
		throw e;
	}

	public int size()
	{
		return categories.size();
	}

	public boolean isEmpty()
	{
		return categories.isEmpty();
	}

	void handleDiagnosticsLoggerXML(SAXSupport parser)
	{
		new LoggerHandler(parser);
	}

	/**
	 * Writes this logger with every category and its destinations.
	 */
	void buildDeltaXML(XMLBuilder xml)
	{
		xml.addChild("logger").addAttribute("n", name);
		for(int i = 0; i < categories.size(); i++)
		{
			Category category = (Category)categories.get(i);
			xml.addChild("category").addAttribute("n", category.name);
			for(int j = 0; j < category.destinationNames.size(); j++)
			{
				xml.addChild("log_destination").addAttribute("n", (String)category.destinationNames.get(j));
				xml.closeElements("log_destination", true);
			}
			xml.closeElements("category", true);
		}
		xml.closeElements("logger", true);
	}

	/**
	 * Nothing in the public interface edits a logger, so there is no per-category record to clear.
	 */
	void resetChangesRecords()
	{
	}

	public String toString()
	{
		return "name=" + name;
	}

	/*
	 * A category of this logger; it keeps destination names and resolves them on request.
	 */
	private class Category implements DiagnosticsDispatcher
	{
		private String name;

		private ArrayList destinationNames = new ArrayList();

		Category(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		/**
		 * The destinations, resolved by name among the machine's log destinations, in the order the
		 * server lists them.
		 */
		public SimpleList getDestinations() throws ServerConfigException
		{
			SimpleList result = new SimpleListObj();
			IntelligenceServerInstances instances = (IntelligenceServerInstances)ownerConfiguration
					.getOwnerMachine().getInstancesInternal(1);
			if(instances == null)
				return result;
			LogDestinations all = instances.getLogDestinations();
			for(int i = 0; i < destinationNames.size(); i++)
			{
				String destName = (String)destinationNames.get(i);
				LogDestination debug = all.getDebugOutputDestination();
				LogDestination system = all.getSystemLogDestination();
				if(debug != null && destName.equals(debug.getName()))
					result.add(debug);
				else if(system != null && destName.equals(system.getName()))
					result.add(system);
				else
					result.add(all.getItemByName(destName));
			}
			return result;
		}

		public String toString()
		{
			return "name=" + name;
		}
	}

	private class LoggerHandler extends AbstractHandler
	{
		private Category current;

		LoggerHandler(SAXSupport parser)
		{
			super(parser);
			categories.clear();
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attr) throws SAXException
		{
			if(depth == 1 && localName.equals("category"))
			{
				current = new Category(attr.getValue("n"));
				categories.add(current);
			}
			else if(depth == 2 && current != null && localName.equals("log_destination"))
				current.destinationNames.add(attr.getValue("n"));
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException
		{
		}
	}
}
