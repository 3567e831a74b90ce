/*
 * Keeps the server's log destinations and the edits pending against them, then sends those edits
 * as one configuration XML document. DestinationsHandler loads the server's list. It keeps the
 * debug output (type 1) and system log (type 2) destinations in their own fields and puts every
 * other type in destinationsList and destinationsMap. add, remove and clear change the list and
 * record each edit in addUpdateList or deleteList. save sends both lists through the owning
 * machine's bridge and clears them only after the call succeeds.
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

import org.xml.sax.SAXException;

class LogDestinationsImpl implements LogDestinations {

	/**
	 * File destinations only, in load and add order; the debug output and system log destinations
	 * are never in this list or in destinationsMap.
	 */
	private ArrayList destinationsList;
	private HashMap destinationsMap;
	/**
	 * Destinations to send in full on save, starting with newly added ones; the same list is also
	 * handed to every FileLogDestinationImpl.
	 */
	private ArrayList addUpdateList;
	/**
	 * Removed destinations; save sends a delete entry only for those still marked existing.
	 */
	private ArrayList deleteList;
	private LogDestination debugOutputDestination;
	private LogDestination systemLogDestination;
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.LogDestinationsImpl";
	private ServerMachineImpl ownerMachine;
	
	private class DestinationsHandler extends AbstractHandler {

		DestinationsHandler()
		{
		}

		DestinationsHandler(SAXSupport parser)
		{
			super(parser);			
		}
		protected void doStartElement(String uri, String localName,
									  String qName, AttributesXt attrs) throws SAXException {
			// Only direct log_destination children are read, and the lists are not cleared first,
			// so parsed entries are added to whatever they already hold.
			if(depth==1 && localName.equals("log_destination"))
			{
				String name = attrs.getValue("n");
				int type = attrs.getIntValue("tp");
				// type 1 is the debug output, type 2 the system log; all others are file destinations
				if(type==1)
				{
					// A later type 1 or 2 entry replaces the earlier one; these are marked
					// existing because they came from the server.
					debugOutputDestination = new LogDestinationImpl(name,type,true);
				}else if(type==2){
					systemLogDestination = new LogDestinationImpl(name,type,true);					
				}else
				{
					// max_size falls back to -1 when the attribute is absent.
					int maxSize = attrs.getIntValue("max_size",-1);
					FileLogDestinationImpl fld = new FileLogDestinationImpl(name,type,maxSize,true, addUpdateList);
					destinationsList.add(fld);
					destinationsMap.put(name,fld);
				}					

			}
		}

		protected void doEndElement(String uri, String localName, String qName)
			throws SAXException {
		}
	}

	/**
	 * Constructor
	 */
	LogDestinationsImpl(ServerMachineImpl ownerMachine) {
		destinationsList = new ArrayList();
		destinationsMap = new HashMap();
		addUpdateList = new ArrayList();
		deleteList = new ArrayList();
		debugOutputDestination = null;
		systemLogDestination = null;
		this.ownerMachine = ownerMachine;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogDestinations#add(java.lang.String, int)
	 */
	public LogDestination add(String name, int type)
		throws IllegalArgumentException {
		
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", new Object[] {name, String.valueOf(type)});
		}
	
		LogDestinationImpl ld = null;
		try {
			// only the diagnostics and performance log types (3 and 4) can be added
			if(type==3 || type==4)
			{
				// New destinations start as not existing, so removing one before save only drops
				// it from addUpdateList and nothing is deleted on the server. A repeated name
				// replaces the map entry, while the list keeps both.
				ld = new FileLogDestinationImpl(name,type,false,addUpdateList);
				destinationsList.add(ld);
				destinationsMap.put(name,ld);
				addUpdateList.add(ld);
			}else
			{
				IllegalArgumentException iae = new IllegalArgumentException("Only log destinations of type diagnostics and Performance Log can be added ");
				Log.logger.logp(Level.WARNING, CLASSNAME, "add", "EXCEPTION", iae);
				throw iae;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "add", "RETURN", ld);
			}
		}
		return ld;
	}

	public LogDestination get(int index) {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
		}
		LogDestination obj = (LogDestination) destinationsList.get(index);
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", obj);
		}
		return obj;
	}

	public LogDestination remove(int index) {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", String.valueOf(index));
		}
		// ArrayList.remove throws IndexOutOfBoundsException for a bad index, so the null check
		// only matters for a null element.
		LogDestinationImpl ld = (LogDestinationImpl)destinationsList.remove(index);
		if (ld !=null) {
			destinationsMap.remove(ld.getName());
			// An existing destination must be deleted on the server; an unsaved one only needs to
			// be withdrawn from the pending additions.
			if (ld.isExisting()) {
				deleteList.add(ld);
			} else {
				try {
					addUpdateList.remove(ld);
				}catch(Exception ex) {};
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN", ld);
		}
		return ld;
	}
	
	public boolean remove(com.ralrerix.web.objects.admin.serverconfig.LogDestination destination)
		throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", destination);
		}

		boolean res = false;
		// the debug output (1) and system log (2) destinations cannot be removed
		if(destination.getType()==1 || destination.getType()==2)
		{
			IllegalArgumentException iae = new IllegalArgumentException("Only log destinations of type diagnostics and Performance Log can be deleted");
			Log.logger.logp(Level.WARNING, CLASSNAME, "remove", "EXCEPTION", iae);
			throw iae;
		} else 
		{
			// A destination not in the list returns false and records nothing; the later cast
			// holds because the list only receives LogDestinationImpl subclasses.
			res = destinationsList.remove(destination);
			if (res) {
				destinationsMap.remove(destination.getName());
				if(((LogDestinationImpl)destination).isExisting()) {
					deleteList.add(destination);
				} else {
					try {
						addUpdateList.remove(destination);
					}catch(Exception ex) {};
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN", String.valueOf(res));
		}
		return res;
	}

	public Enumeration elements() {
		return Collections.enumeration(destinationsList);
	}
		
	public int size() {
		int res = destinationsList.size();
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "RETURN", String.valueOf(res));
		}
		return res;
	}

	public LogDestination getItemByName(String name) {

		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", name);
		}
		LogDestination ld = null;
		try {
			// Lookup is by exact name in destinationsMap, so the debug output and system log
			// destinations are never found here; an unknown name throws IllegalArgumentException.
			if(destinationsMap.containsKey(name))
			{
				ld =  (LogDestination)destinationsMap.get(name);
			} else
			{
				IllegalArgumentException iae = new IllegalArgumentException("Destination with name " + name + " not found" );
				Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByName", "EXCEPTION", iae);
				throw iae;			
			}
		} finally 
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", ld);
			}
		}
		return ld;
	}

	public boolean isEmpty() {
		boolean res = destinationsList.isEmpty();
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(res));
		}
		return res;
	}

	public LogDestination getDebugOutputDestination() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getDebugOutputDestination", "Property value", debugOutputDestination);
		}
		return debugOutputDestination;
	}

	public LogDestination getSystemLogDestination() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getSystemLogDestination", "Property value", systemLogDestination);
		}
		return systemLogDestination;
	}

	public void clear() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "clear", "ENTRY");
		}
		try {
			// Every listed destination is queued for deletion, then anything also in addUpdateList
			// is taken back out before that list is emptied. Example: with existing A and unsaved
			// B, deleteList gets A and B, B is removed, and save deletes only A. The debug output
			// and system log fields are left unchanged.
			deleteList.addAll(destinationsList);			
			destinationsList.clear();
			destinationsMap.clear();
			deleteList.removeAll(addUpdateList);
			addUpdateList.clear();
		} finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "clear", "RETURN");
			}
		}		
	}

	public void save() throws ServerConfigException {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY");
		}

		XMLBuilder xmlBuffer = new XMLBuilder();
		try {
			// The document is configuration with log_destinations inside, holding full entries
			// first and delete entries after them.
			xmlBuffer.addChild("configuration").addChild("log_destinations");
			for(int i=0;i<addUpdateList.size();i++)
			{
				LogDestinationImpl ld = (LogDestinationImpl)(addUpdateList.get(i));
				ld.buildXML(xmlBuffer);
			}
			for(int i=0;i<deleteList.size();i++)
			{
				LogDestinationImpl ld = (LogDestinationImpl)(deleteList.get(i));
				if(ld.isExisting())
				{
					ld.buildXML(xmlBuffer,true);
				}
			}
			xmlBuffer.closeElements("configuration", true);
			try {
				// A ServerControlException is rethrown wrapped before the lists are touched, so
				// the pending edits stay intact and a later save resends them.
				ownerMachine.getBridge().SetServerConfiguration(ownerMachine.getMachineName(), ServerMachineImpl.convertIntToServerName(1), xmlBuffer.getBuffer().toString());		
			} catch (ServerControlException ex) {			
				throw new ServerConfigException(ex);
			}
			// Only after a successful send do added destinations become existing, so a later
			// removal of one becomes a server delete.
			for(int i=0;i<addUpdateList.size();i++)
			{
				((LogDestinationImpl)(addUpdateList.get(i))).setExisting(true);
			}
			addUpdateList.clear();
			deleteList.clear();
		} finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "save", "RETURN");
			}
		}

	}
	
	void handleDestinationsXML(SAXSupport parser)
	{
		new DestinationsHandler(parser);
	}
}
