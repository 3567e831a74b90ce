/*
 * Describes one log destination by name, numeric type and whether it already exists on the server,
 * and writes it as a log_destination element for LogDestinationsImpl.save.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

class LogDestinationImpl implements LogDestination {

	private int type;
	/**
	 * True for destinations read from the server or already saved; LogDestinationsImpl uses it to
	 * decide whether a removal must be sent as a delete.
	 */
	private boolean isExisting;
	private String name;
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.LogDestinationImpl";

	/**
	 * Constructor
	 * @param name
	 * @param type
	 * @param isExisting
	 */
	LogDestinationImpl(String name, int type, boolean isExisting)
	{
		this.name = name;
		this.type = type;
		this.isExisting = isExisting;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogDestination#getName()
	 */
	public String getName() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}
		
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.admin.serverconfig.LogDestination#getType()
	 */
	public int getType() {
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(type));
		}
		
		return type;
	}
	
	boolean isExisting()
	{
		return isExisting;
	}

	void buildXML(XMLBuilder b)
	{
		buildXML(b,false);		
	}
	
	/**
	 * @param b
	 * @param isDeleteTagSet - indicates if delete tag is to be set
	 */
	void buildXML(XMLBuilder b, boolean isDeleteTagSet) {
		b.addChild("log_destination").addAttribute("n",getName());
		// A delete entry carries only the name and delete=1, without the type or any
		// destination-specific attributes.
		if(isDeleteTagSet)
		{
			b.addAttribute("delete",1);			
		} else
		{
			b.addAttribute("tp",getType());
			addDestinationSpecificAttributes(b);
		}
		b.closeElements("log_destination",true);
	}
	
	/**
	 * No-op hook called while building a full entry; subclasses such as FileLogDestinationImpl can
	 * add their own attributes here.
	 */
	void addDestinationSpecificAttributes(XMLBuilder b)
	{
		return;
	}
	
	public String toString() {
		return "name=" + name;
	}

	void setExisting(boolean flag) {
		isExisting = flag;
	}
	

}
