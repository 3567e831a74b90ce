/*
 * Keeps the group-by subtotal units of one template subtotal as a list of unit lists, and each
 * unit list is bound to the same factory, template and subtotal. The constructor registers the new
 * instance with its subtotal. The lists are filled either from arrays through setUnits or from XML
 * through handleSubtotal. In the XML path, SubtotalsHandler makes a unit list for each "units"
 * element, lets that list parse its own children, and then appends it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebGroupBySubtotalInstanceImpl implements WebGroupBySubtotalInstance
{

	private WebTemplateImpl ownerTemplate;
	private WebObjectsFactory factory;
	private WebTemplateSubtotalImpl ownerSubtotal;
	private SimpleList listOfSubtotalUnits;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebGroupBySubtotalInstanceImpl";

	public WebGroupBySubtotalInstanceImpl(WebObjectsFactory factory, WebTemplateImpl ownerTemplate, WebTemplateSubtotalImpl ownerSubtotal)
	{
		this.ownerTemplate = ownerTemplate;
		this.factory = factory;
		this.ownerSubtotal= ownerSubtotal;
		listOfSubtotalUnits= new SimpleListImpl();
		// This registration is what the SAX handler relies on later, because it reaches the unit
		// lists through ownerSubtotal.getInstance().
		this.ownerSubtotal.setSubtotalInstanceInternally(this);
		
	}


	public SimpleList getListOfSubtotalUnits()
	{
		return listOfSubtotalUnits;
	}

	
	public int getType()
	{

		return 3;
	}

	
	public SimpleList addNewSubtotalUnits()
	{
		WebGroupBySubtotalUnitSimpleListImpl unitList = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addNewSubtotalUnits");
			// The returned list is not added to listOfSubtotalUnits, so the caller has to add it.
			unitList = new WebGroupBySubtotalUnitSimpleListImpl(factory, ownerTemplate, ownerSubtotal);
		} finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addNewSubtotalUnits", unitList);
		}
		return unitList;
	}


	void handleSubtotal(SAXSupport support)
	{
		new SubtotalsHandler(support);
	}

	/**
	 * Each row of infos becomes its own unit list, in row order; for example, rows of 3 and 1
	 * infos produce two lists of 3 and 1 units. A null infos throws NullPointerException.
	 */
	void setUnits(WebObjectInfo infos[][])
	{
				
		for(int i = 0; i < infos.length; i++)
		{
		WebObjectInfo units [] = infos[i];		
		WebGroupBySubtotalUnitSimpleListImpl unitList = new WebGroupBySubtotalUnitSimpleListImpl(factory, ownerTemplate, ownerSubtotal);			
		// The unit list records an after-change delta for its contents before it is appended here.
		unitList.setUnits(units);
		listOfSubtotalUnits.add(unitList);
		}
	}


	private class SubtotalsHandler extends AbstractHandler
	{ 
	    SubtotalsHandler(SAXSupport support)
	    {

	        super(support);
	    }

	    protected void doStartElement(String namespaceURI, String localName, String qName, Attributes attributes)
	            throws SAXException
	    {
	        // Only "units" elements at depth 1 start a list; elements with other names, and
	        // "units" at any other depth, are ignored.
	        if(depth == 1 && "units".equals(localName)){
	            WebGroupBySubtotalUnitSimpleListImpl unitList = new WebGroupBySubtotalUnitSimpleListImpl(factory, ownerTemplate, ownerSubtotal);
	            // The new list consumes its child elements from the same parser before it is
	            // appended.
	            unitList.handleSubtotalTemplateUnits(parser);
	            ((WebGroupBySubtotalInstanceImpl)ownerSubtotal.getInstance()).getListOfSubtotalUnits().add(unitList);
	        }
	    }

	    protected void doEndElement(String namespaceURI, String localName, String qName)
	            throws SAXException
	    {
	    }
	}
}
