/*
 * Base for a keyed, ordered collection of thresholds that records removals so it can emit change
 * deltas and serialize itself as XML. Removing a threshold that is not new moves it to a lazily
 * created deletions list. buildDelta then writes updates, deletions, a reorder block and creations
 * through hooks each subclass supplies. buildBody writes a thresholds element holding the live
 * thresholds plus a deletions child, and the SAX handlers read that same shape back after clearing
 * both lists. populate and createCopy copy a collection through that round trip, and saveXMLState
 * uses it for persistence.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * @exclude
 */
abstract class WebThresholdsImpl extends AbstractPersistable implements WebThresholds
{
	/**
	 * Attribute name for a threshold's original index, written next to its current ix in the
	 * reorder delta.
	 */
	static final String Att_Original_Index = "oix";
	
	private KeyedList thresholds = new KeyedList();
	
	private WebObjectsFactory factory;
	
	/**
	 * Stays null until the first recorded deletion, so every reader checks for null first.
	 */
	private List/*WebThresholdImpl*/ deletions;
	
	WebThresholdsImpl(WebObjectsFactory factory)
	{
		// The factory is handed on to threshold construction and to copies, so a null one is
		// rejected here with an unchecked exception.
		if (factory == null)
		{
			throw new MSTRUncheckedException("WebThresholdsImpl constructor requires a non-null WebObjectsFactory instance");
		}
		
		this.factory = factory;
	}
	
	public int size() { return thresholds.size(); }
	
	public WebThreshold add(String id)
	{
		// The subclass picks the concrete threshold type; the given id is stored through setTmpId.
		WebThresholdImpl impl = newThreshold();
		
		impl.setTmpId(id);
		
		// new thresholds are always enabled
		impl.setEnabled(true);
		
		add(impl);
		
		return impl;
	}
	
	public WebThreshold add(String id, WebThreshold value)
    {
        // The public overload always passes sync=true; addImpl lets package callers choose the
        // flag given to populate.
        return addImpl(id, value, true);
    }
    
    /**
     * @exclude
     */
    WebThreshold addImpl(String id, WebThreshold value, boolean sync)
    {
        WebThresholdImpl impl = newThreshold();
        
        impl.populate(id, value, sync);
        
        add(impl);
        
        return impl;
    }
	
	public void reorder(String[] keyArray)
	{
		// each key is moved relative to the key preceding it in the array
		if (null != keyArray)
		{
			int idx = 0;
		
			// Each adjacent pair of keys goes to moveByKey, so {"a","b","c"} gives
			// moveByKey("a","b") and then moveByKey("b","c"); a null, empty or one-key array
			// changes nothing.
			for (int i=1; i < keyArray.length; i++)
			{
				thresholds.moveByKey(keyArray[idx], keyArray[i]);
				idx++;
			}
		}
	}
	
	public WebThreshold remove(String id)
	{		
		WebThresholdImpl impl = (WebThresholdImpl)thresholds.removeByKey(id);
		
		// A new threshold is simply dropped, leaving no remove delta to emit; an unknown id
		// returns null and records nothing.
		if (null != impl && !impl.isNew())
		{
			getDeletionsList().add(impl);
		}
		
		return impl;
	}
	
	public void clear()
	{
		// Walks from the last index down so each removal leaves the indexes still to visit
		// unchanged.
		for (int i = thresholds.size() - 1; i >= 0; i--)
		{
			remove(((WebThreshold)thresholds.get(i)).getId());
		}
	}
	
	public WebThreshold get(String id) { return (WebThreshold)thresholds.get(id); }
	
	/** 
	 * @exclude 
	 */
	public WebThreshold get(int index) { return (WebThreshold)thresholds.get(index); }
	
	public Enumeration elements() 
	{ 
		return thresholds.elements(); 
	}
	
	abstract WebThresholdImpl newThreshold();
	
	// more generic must-override methods	
	abstract WebObjectInfoImpl getDependentContainer();	
	
	abstract int getManipulationMethodTypeReorder();
	
	abstract void buildDeltaStart(WebXMLBuilder ds, int manipulationMethodType);
	
	abstract void buildTransactionDeltaStart(WebXMLBuilder ds, int manipulationMethodType);
	
	abstract void buildDeltaEnd(WebXMLBuilder ds);
	
	void adjustOixesForDeletion(WebThresholdImpl deletedThreshold)
	{
		for (Enumeration en=thresholds.elements(); en.hasMoreElements();)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)en.nextElement();
			
			threshold.adjustOixForDeletion(deletedThreshold);
		}
	}
	
	int indexOf(WebThresholdImpl impl)
	{
		return thresholds.indexOf(impl);
	}
	
	/**
	 * Every insertion in this class goes through add, which subclasses may override;
	 * addToInternalCollection appends to the list directly.
	 */
	void add(WebThresholdImpl newThresholdImpl) { addToInternalCollection(newThresholdImpl);}
	void addToInternalCollection(WebThresholdImpl newThresholdImpl) { thresholds.add(newThresholdImpl); }
	
	boolean isEmpty() { return thresholds.isEmpty(); }
	
	WebObjectsFactory getFactory() { return factory; }
	
	void pushThresholdsHandler(SAXSupport saxSupport)
	{
		// The handler registers itself with the parser in its constructor, so the instance need
		// not be kept.
		new ThresholdsHandler(saxSupport);
	}
	
	void pushTransactionThresholdsHandler(SAXSupport saxSupport, WebObjectInfoImpl oiMap)
	{
		new ThresholdsHandler(saxSupport, true, oiMap);
	}
	
	void populate(String inputString) 
		throws SAXException
	{
		SAXSupport.getInstance().parse(inputString, new ThresholdsStateHandler());		
	}
	

	boolean buildDelta(WebXMLBuilder ds)
	{
		// The |= keeps every step running after one reports a change. Deletions come before the
		// reorder, so the oix values the reorder body writes have already been adjusted for each
		// deletion.
		boolean bDelta = buildDeltaUpdates(ds);
		bDelta |= buildDeltaDeletions(ds);
		bDelta |= buildDeltaReorder(ds);
		bDelta |= buildDeltaCreations(ds);
	
		return bDelta;
	}
	
	/**
	 * Each deletion shifts the oix of every live threshold and every recorded deletion. Callers
	 * must ensure deletions is non-null, as buildDeltaDeletions does.
	 */
	private void applyDeletionAdjustments(WebThresholdImpl deleted)
	{
		for (Enumeration en=thresholds.elements(); en.hasMoreElements();)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)en.nextElement();
			
			threshold.adjustOixForDeletion(deleted);
		}
		
		// adjust all the recorded deletions as well
		for (Iterator it = deletions.iterator(); it.hasNext();)
		{
			WebThresholdImpl nextDeletion = (WebThresholdImpl)it.next();
			
			nextDeletion.adjustOixForDeletion(deleted);
		}
	}
	
	private List/*WebThresholdImpl*/ getDeletionsList()
	{
		if (null == deletions)
		{
			deletions = new ArrayList/*WebThresholdImpl*/();
		}
		
		return deletions;
	}
	
	private boolean buildDeltaDeletions(WebXMLBuilder ds)
	{
		if (null != deletions && !deletions.isEmpty())
		{
			for (Iterator en = deletions.iterator(); en.hasNext();)
			{
				WebThresholdImpl deleted = (WebThresholdImpl)en.next();
				
				// adjust the oixes on the thresholds for the deletion, which sets the Oix
				// for the deleted threshold correctly
				applyDeletionAdjustments(deleted);

				deleted.buildDeltaRemove(ds);
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean buildDeltaCreations(WebXMLBuilder ds)
	{
		boolean bDelta = false;

		for (int i=0; i < thresholds.size(); i++)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)thresholds.get(i);

			bDelta |= threshold.buildDeltaCreate(ds);
		}
		
		return bDelta;
	}
	
	private boolean buildDeltaUpdates(WebXMLBuilder ds)
	{
		boolean bDelta = false;
		
		for (int i=0; i < thresholds.size(); i++)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)thresholds.get(i);
			
			bDelta |= threshold.buildDeltaUpdate(ds);
		}
		
		return bDelta;
	}
	
	private boolean buildDeltaReorder(WebXMLBuilder ds)
	{
		if (hasOrderChanged())
		{
			buildDeltaStart(ds, getManipulationMethodTypeReorder());
			
			// build the order
			buildDeltaReorderBody(ds);
			
			buildDeltaEnd(ds);
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private void buildDeltaReorderBody(WebXMLBuilder ds)
	{
		for (int i=0; i < thresholds.size(); i++)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)thresholds.get(i);
			
			// Only thresholds that existed before are listed, each with its position counted
			// without new thresholds and its original index.
			if (!threshold.isNew())
			{
				ds.addChild("threshold");
				
				ds.addAttribute("ix", threshold.getIxWithoutNewThresholds());
				ds.addAttribute(Att_Original_Index, threshold.getOix());
				
				ds.closeElement();
			}
		}
	}
	
	private boolean hasOrderChanged()
	{
		if (!(null == thresholds || thresholds.isEmpty()))
		{
			// assume the very first one has the smallest OIX
			int oix = 0;
			
			for (int i=0; i < thresholds.size(); i++)
			{
				WebThresholdImpl threshold = (WebThresholdImpl)thresholds.get(i);
				
				// new thresholds do not have oixes - their ixes are properly set
				
				if (!threshold.isNew())
				{
					// Order counts as changed as soon as a non-new threshold's oix is below the
					// largest one seen so far. For example, oixes 0,1,3 give false, while 0,2,1
					// give true at the third threshold; equal oixes count as in order.
					if (threshold.getOix() >= oix)
					{
						oix = threshold.getOix();
					}
					else
					{
						return true;
					}
				}
			}
		}
		
		// collection empty or order has not changed
		return false;
	}
	
	void buildOis(WebXMLBuilder ds, WebObjectInfoImpl oiMap)
	{
	    for (int i=0; i<thresholds.size(); i++)
	    {
	        WebThresholdImpl wip = (WebThresholdImpl)thresholds.get(i);
	        
	        wip.buildOis(ds, oiMap);
	    }
	    
	    // Recorded deletions contribute to the object-info map just as live thresholds do.
	    if (null != deletions)
	    {
	        for (int i=0; i<deletions.size(); i++)
	        {
	            WebThresholdImpl wip = (WebThresholdImpl)deletions.get(i);
	            
	            wip.buildOis(ds, oiMap);
	        }
	    }
	}
	
	void buildBody(WebXMLBuilder ds, boolean isDs)
    {
        buildOpenBody(ds);
        buildThresholdCollection(ds, isDs);        
        buildCloseBody(ds);
    }
	
	void buildThresholdCollection(WebXMLBuilder ds, boolean isDs)
	{
		for (int i=0; i < thresholds.size(); i++)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)thresholds.get(i);
			
			threshold.buildBody(ds, isDs);
		}
		
		// Deleted thresholds go inside a deletions child so that parsing returns them to the
		// deletions list instead of the live one.
		if (null != deletions && deletions.size() > 0)
		{
			ds.addChild("deletions");
			
			for (int i=0; i < deletions.size(); i++)
			{
				WebThresholdImpl threshold = (WebThresholdImpl)deletions.get(i);
				
				threshold.buildBody(ds, isDs);
			}

			ds.closeElements("deletions", true);
		}		
	}
	
	void buildCloseBody(WebXMLBuilder ds)
	{
		ds.closeElements("thresholds", true);
	}


	void buildOpenBody(WebXMLBuilder ds)
	{
		ds.addChild("thresholds");
	}
	
    /**
     * Returns a WebThresholdsImpl instance of the same specific subclass type.
     */
	abstract WebThresholdsImpl newThresholds();
	
	public void populate(WebThresholds sourceCollection)
	{
		// The cast variable is really the source: it is written out with original indices and
		// parsed into this collection, replacing its contents. A WebThresholds that is not a
		// WebThresholdsImpl throws ClassCastException.
		WebThresholdsImpl destCollection = (WebThresholdsImpl)sourceCollection;
		
		WebXMLBuilder ds = new WebXMLBuilder();
		
		destCollection.buildBody(ds, true); // include orig indices
		
		try
		{
			populate(ds.getBuffer().toString());
		}
		catch (SAXException e)
		{
			// SAX failures surface as the unchecked WebObjectsRuntimeException.
			throw new WebObjectsRuntimeException(e);
		}		
	}
	
	public WebThresholds createCopy()
	{
	    WebThresholdsImpl destCollection = newThresholds();
	    
	    destCollection.populate(this);
	    
	    return destCollection;
	}
	
	protected void saveXMLState(StringBuffer sb, int flags)
	{
		WebXMLBuilder ds = new WebXMLBuilder(sb);

		// Writes the same layout that ThresholdsStateHandler parses, so the saved state restores
		// through getStateHandler.
		buildBody(ds, true); // include orig indices
	}
	
	public boolean isModified()
	{
		boolean bDelta = false;
		
		// Every threshold is checked without stopping early; any recorded deletion or an order
		// change also counts as modified.
		for (int i=0; i < size(); i++)
		{
			WebThresholdImpl threshold = (WebThresholdImpl)get(i);
			
			bDelta |= threshold.isModified();
		}
		
		if (null != deletions && !deletions.isEmpty())
		{
			bDelta = true;
		}
		
		if (hasOrderChanged())
		{
			bDelta = true;
		}

		return bDelta;
	}
	
	protected AbstractHandler getStateHandler() throws UnsupportedOperationException
	{
		return new ThresholdsStateHandler();
	}

	private class ThresholdsStateHandler extends AbstractHandler
	{
		ThresholdsStateHandler()
	    {
	        // Both lists are emptied when the handler is created, before any element arrives, so
	        // parsing replaces the contents instead of appending.
	        WebThresholdsImpl.this.thresholds.clear();
	        
	        if (null != WebThresholdsImpl.this.deletions)
	        {
	            WebThresholdsImpl.this.deletions.clear();
	        }
	    }

		protected void doEndElement(String uri, String localName, String name)
			throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String name, AttributesXt xtAtts)
			throws Exception
		{
			// Only a thresholds element at depth 1 hands off to ThresholdsHandler; other elements
			// are ignored.
			if (1 == depth && "thresholds".equals(localName))
			{
				new ThresholdsHandler(parser);
			}
		}
	}
	
	private class ThresholdsHandler extends AbstractHandler
	{
		/**
		 * Holds the threshold being parsed from its start tag until its end tag adds it to a list.
		 */
		private WebThresholdImpl newThreshold;
		
		// only set to true when processing the deletions (see below)
		private boolean handlingDeletions = false;
		
		private boolean isTransaction = false;
		private WebObjectInfoImpl _oiMap;
		
		ThresholdsHandler(SAXSupport saxSupport)
		{
			this();
			// this() clears both lists first, and the handler then pushes itself to receive the
			// following elements.
			saxSupport.pushContentHandler(this);
		}
		
		ThresholdsHandler(SAXSupport saxSupport, boolean isTransaction, WebObjectInfoImpl oiMap)
        {
            // Unlike the other constructors, this one leaves the lists as they are and keeps the
            // transaction flag and object-info map for each threshold handler.
            super(saxSupport);
            this.isTransaction = isTransaction;
            this._oiMap = oiMap;
        }

		ThresholdsHandler()
	    {
	        WebThresholdsImpl.this.thresholds.clear();
	        
	        if (null != WebThresholdsImpl.this.deletions)
	        {
	            WebThresholdsImpl.this.deletions.clear();
	        }
	    }

			
		protected void doEndElement(String uri, String localName, String name)
			throws Exception
		{
			// Depth 1 is a direct child of the thresholds element, and depth 2 is a threshold
			// inside deletions. A finished threshold joins the live list, or the deletions list
			// while handlingDeletions is set.
			switch (depth)
			{
				case 1:
					if ("threshold".equals(localName))
					{
						WebThresholdsImpl.this.add(newThreshold);
					}
					else if ("deletions".equals(localName))
					{
						handlingDeletions = false;
					}
					break;
					
				case 2:
					if ("threshold".equals(localName) && handlingDeletions)
					{
						WebThresholdsImpl.this.deletions.add(newThreshold);
					}
					break;
			}
		}
		
		protected void doStartElement(String uri, String localName, String qName, AttributesXt xtAtts)
			throws Exception
		{
			switch (depth)
			{
				case 1:
					if ("threshold".equals(localName))
					{
						// The subclass creates each threshold, and that threshold parses its own
						// content through the handler it pushes; it joins a list only at its end
						// tag.
						newThreshold = WebThresholdsImpl.this.newThreshold();
						newThreshold.setTransaction(isTransaction);
						newThreshold.pushThresholdHandler(parser, localName, xtAtts, _oiMap);
					}
					else if ("deletions".equals(localName))
					{
						handlingDeletions = true;
						
						// A fresh list replaces any existing one; the depth-2 end tags then fill
						// it.
						WebThresholdsImpl.this.deletions = new ArrayList/*WebThresholdImpl*/();
					}
					break;
					
				case 2:
					if ("threshold".equals(localName) && handlingDeletions)
					{
						newThreshold = WebThresholdsImpl.this.newThreshold();
						newThreshold.pushThresholdHandler(parser, localName, xtAtts, _oiMap);
					}
					break;
			}
		}
	}
}
