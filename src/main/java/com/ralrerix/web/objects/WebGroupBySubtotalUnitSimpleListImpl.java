/*
 * Holds the units of one group-by subtotal and writes each change into the owner template's delta
 * as snapshots of the whole list. add and remove place the raw change between a before snapshot
 * (false) and an after snapshot (true). clear records only the before snapshot, and setUnits
 * records only one after snapshot.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebGroupBySubtotalUnitSimpleListImpl extends WebSubtotalUnitSimpleListImpl
{

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebGroupBySubtotalUnitSimpleListImpl";

	WebGroupBySubtotalUnitSimpleListImpl(WebObjectsFactory factory, WebTemplateImpl ownerTemplate, WebTemplateSubtotalImpl ownerSubtotal)
	{
		super(factory, ownerTemplate, ownerSubtotal);
	}

	public void add(Object item) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "add", new Object[] {item });
			// A non-WebObjectInfo item throws ClassCastException here, before any delta is
			// recorded.
			WebObjectInfo info = (WebObjectInfo)item;
			// A duplicate item changes nothing and records no delta.
			if(!super.contains(info))
			{
				generateDeltaForCurrentContents(false);
				addWithoutDelta(info);
				generateDeltaForCurrentContents(true);
			}
		} finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "add");
		}
	}

	// Records the current contents in the template delta; false before a change, true after it
	private void generateDeltaForCurrentContents(boolean isNewContents)
	{
		// The array is a copy of the current items in order, and an empty list yields an empty
		// array.
		WebObjectInfo infos[] = new WebObjectInfo[size()];
		for(int i = 0; i < size(); i++)
			infos[i] = (WebObjectInfo)item(i);

		ownerTemplate.getTemplateDelta().appendAddGroupBySubtotalToDelta(ownerSubtotal.getType(), isNewContents, infos);
	}

	
	public void remove(int i) throws UnsupportedOperationException, IndexOutOfBoundsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "remove", new Object[] {String.valueOf(i) });
			generateDeltaForCurrentContents(false);
			removeWithoutDelta(i);
			generateDeltaForCurrentContents(true);
		} finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "remove");
		}
	}

		
	public void clear() throws UnsupportedOperationException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "clear");
			generateDeltaForCurrentContents(false);
			// No after snapshot follows, so the delta holds only the contents before the clear.
			clearContentsWithoutDelta();
		} finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "clear");
		}
	}
	
	void setUnits(WebObjectInfo[] infos )
	{
	    int len = infos.length;
	    for(int i = 0; i < len; i++)
			super.add(infos[i]);
		
	    // One snapshot covers the whole batch; for example, three infos added to an empty list
	    // give one entry that lists all three.
	    generateDeltaForCurrentContents(true);	
	}

}
