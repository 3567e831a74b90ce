/*
 * Holds one performance-logging category: its counters, filled from the server's XML, and a record
 * of which counters have been changed locally. CategoryXMLHandler rebuilds the counter list from
 * performance_counter children. Each LogCounterImpl setter that alters a value calls
 * addToChangedList, which also registers this category with its owning
 * PerformanceLoggingConfigurationImpl. buildDeltaXML then writes only the changed counters, and
 * resetChangesRecords empties the record.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;

class LogCategoryImpl implements LogCategory
{
	private String name;
	/**
	 * Counters in document order, as parsed; only CategoryXMLHandler adds to or clears this list.
	 */
	private ArrayList counters;
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.LogCategoryImpl";
	/**
	 * Changed counters keyed by counter name, so a counter changed several times appears once;
	 * HashMap order means the delta XML lists them in no fixed order.
	 */
	private HashMap changedCounters;
		/**
		 * Owning configuration, told when this category gains its first changed counter or loses
		 * its last one.
		 */
		PerformanceLoggingConfigurationImpl ownerConfiguration;
	/**
	 * Constructor
	 * @param ownerConfiguration
	 * @param name
	 */
	LogCategoryImpl(PerformanceLoggingConfigurationImpl ownerConfiguration, String name)
	{
		this.name = name;
		counters = new ArrayList();
		changedCounters = new HashMap();
		this.ownerConfiguration = ownerConfiguration;
	}
	
	public Enumeration elements()
	{
		return Collections.enumeration(counters);
	}

	public com.ralrerix.web.objects.admin.serverconfig.LogCounter get(int index) {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
		}
		
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1, as ArrayList.get
		// does.
		LogCounter retobj = (LogCounter) counters.get(index);
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", retobj);
		}
		return retobj;		
	}

	public LogCounter getItemByName(String counterName)
		throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", counterName);
		}
		
		LogCounter foundCounter = null;
		// Linear scan by exact, case-sensitive name, where the first match wins. A null
		// counterName throws NullPointerException once the list is non-empty, and no match throws
		// IllegalArgumentException after a warning is logged.
		try {
			for(int i=0;i<counters.size();i++)
			{
				foundCounter = (LogCounter)counters.get(i);
				if(counterName.equals(foundCounter.getName()))
				{
					return foundCounter;
				}
			}
			IllegalArgumentException iae = new IllegalArgumentException("Counter with name " + counterName + " not found");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByName", "EXCEPTION", iae);
			throw iae;
		} finally 
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", foundCounter);
			}
		}
		
	}

	public int size() {
		int sz = counters.size();
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(sz));
		}
		return sz;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}		
		return this.name;
	}

	public boolean isEmpty() {
		boolean empty = counters.isEmpty();
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(empty));
		}
		return empty;		
	}
	
	void handleCategoryXML(SAXSupport parser)
	{
		// Only construction is needed here, because the handler's reference is dropped.
		new CategoryXMLHandler(parser);
	}
	
	private class CategoryXMLHandler extends AbstractHandler
	{
		CategoryXMLHandler(SAXSupport parser)
		{
			super(parser);
			// Clearing here makes each parse replace the counter list instead of appending to it.
			counters.clear();
		}

		protected void doStartElement(String uri, String localName, String qName,
			AttributesXt attrs) throws SAXException {
			// Only direct children of the category element named performance_counter become
			// counters; deeper or differently named elements are ignored.
			if(depth==1 && localName.equals("performance_counter"))
			{
				LogCounterImpl l = new LogCounterImpl(LogCategoryImpl.this, attrs);
				counters.add(l);
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
			throws SAXException {
		}

	}



	/**
	 * Records the counter, then registers this category with the owner only if it is not already
	 * there, so the owner's list holds each category at most once.
	 */
	void addToChangedList(LogCounterImpl logCounterImpl) {
		changedCounters.put(logCounterImpl.getName(), logCounterImpl);
		if(!ownerConfiguration.existsInChangedList(this))
		{
			ownerConfiguration.addToChangedList(this);
		}
	}


	void removeFromChangedList(LogCounterImpl impl) {
		changedCounters.remove(impl.getName());
		// The category leaves the owner's list only when its last changed counter is removed.
		if(changedCounters.isEmpty() && ownerConfiguration.existsInChangedList(this))
		{
			ownerConfiguration.removeFromChangedList(this);
		}
	}

	boolean existsInChangedList(LogCounterImpl impl) {
		return changedCounters.containsKey(impl.getName());
	}

	/**
	 * Writes a "cat" element holding only the counters changed since the last reset.
	 * @param xmlBuilder
	 */
	void buildDeltaXML(XMLBuilder xmlBuilder) {
		// With no changes, no cat element is written at all.
		if(changedCounters.isEmpty())
		{
			return;
		}
		xmlBuilder.addChild("cat").addAttribute("n",name);
		Iterator itr = changedCounters.values().iterator();
		while(itr.hasNext())
		{
			LogCounterImpl l = (LogCounterImpl)itr.next();
			l.buildDeltaXML(xmlBuilder);
		}
		xmlBuilder.closeElements("cat",true);
	}

	void resetChangesRecords() {
		changedCounters.clear();
	}
	
	public String toString() {
		return "name=" + name;
	}

}
