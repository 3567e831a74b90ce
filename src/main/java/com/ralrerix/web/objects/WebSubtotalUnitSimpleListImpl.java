package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * this is actually pretty much the same as WebSubtotalUnitListImpl except for the ownerPointer.
 */
class WebSubtotalUnitSimpleListImpl extends SimpleListImpl
{
	/**
	 * Template that owns the delta written by add and remove.
	 */
	WebTemplateImpl ownerTemplate;
	/**
	 * Its type, template subtotal type or index decides which delta form is used.
	 */
	WebTemplateSubtotalImpl ownerSubtotal;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubtotalUnitSimpleListImpl";

	WebSubtotalUnitSimpleListImpl(WebObjectsFactory objectsFactory, WebTemplateImpl ownerTemplate,
			WebTemplateSubtotalImpl ownerSubtotal)
	{
		super();
		this.ownerTemplate = ownerTemplate;
		this.ownerSubtotal = ownerSubtotal;
	}

	/**
	 * Adds a unit once and records an "add" delta entry; duplicates change neither the list nor
	 * the delta.
	 */
	@Override
	public void add(Object obj) throws UnsupportedOperationException, ClassCastException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "add", new Object[] { obj });
				}

			WebObjectInfo info = (WebObjectInfo) obj;

			if (!super.contains(info))
			{
				// Changes the list first and records the delta afterwards; the delta call does not
				// reach the list.
				addWithoutDelta(info);

				// Type -9 is checked before template subtotal type -1, so a subtotal matching both
				// is keyed by its definition.
				if (this.ownerSubtotal.getType() == -9)
				{
					// custom subtotals are referenced by their definition
					this.ownerTemplate.getTemplateDelta().appendUnitSubtotalObjToDelta(null,
							this.ownerSubtotal.getDefinition().getID(), info.getID(),
							info.getType(), true);
				}
				else if (this.ownerSubtotal.getTemplateSubtotalType() == -1)
				{
					// list subtotals are referenced by their index
					this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDeltaForListSubtotal(
							null, this.ownerSubtotal.getIndex(), info.getID(), info.getType(), true);
				}
				else
				{
					// The metric ID is null here because this list belongs to a template subtotal,
					// not a metric subtotal.
					this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDelta(null,
							this.ownerSubtotal.getType(), info.getID(), info.getType(), true);
				}
			}
			// else - the unit already exist, so don't add. and don't need to update our
			// delta.
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "add");
				}
		}
	}

	/**
	 * Removes the unit at index and records a "remove" delta entry keyed the same way as add.
	 */
	@Override
	public void remove(int index) throws UnsupportedOperationException, IndexOutOfBoundsException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "remove", new Object[] { String.valueOf(index) });
				}

			// Read before removal because the delta entry needs the unit's ID and type.
			WebObjectInfo info = (WebObjectInfo) super.item(index);
			// remove the object from the list WITHOUT changing delta
			removeWithoutDelta(index);

			// now add the delta info
			if (this.ownerSubtotal.getType() == -9)
			{
				// custom subtotals are referenced by their definition
				this.ownerTemplate.getTemplateDelta().appendUnitSubtotalObjToDelta(null,
						this.ownerSubtotal.getDefinition().getID(), info.getID(), info.getType(),
						false);
			}
			else if (this.ownerSubtotal.getTemplateSubtotalType() == -1)
			{
				// list subtotals are referenced by their index
				this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDeltaForListSubtotal(
						null, this.ownerSubtotal.getIndex(), info.getID(), info.getType(), false);
			}
			else
			{
				this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDelta(null,
						this.ownerSubtotal.getType(), info.getID(), info.getType(), false);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "remove");
				}
		}
	}

	/**
	 * Goes through remove so that each unit produces its own delta entry.
	 */
	@Override
	public void clear() throws UnsupportedOperationException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "clear");
				}

			while (!this.isEmpty())
				remove(0);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "clear");
				}
		}
	}

	/**
	 * this is used to handle populating the subtotal template units WITHOUT effecting the delta
	 * <at rfd="Manager" rt="12" rtd="256">Manager</at>
	 */
	void handleSubtotalTemplateUnits(SAXSupport saxSupport)
	{
		new TemplateUnitsHandler(saxSupport);
	}

	////////////////////////////////
	// These methods change the list without touching the delta.
	void addWithoutDelta(Object obj) throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException
	{
		// Used when the list must mirror existing state, such as during parsing, without recording
		// changes.
		super.add(obj);
	}

	void removeWithoutDelta(int index) throws UnsupportedOperationException,
			IndexOutOfBoundsException
	{
		super.remove(index);
	}

	void clearContentsWithoutDelta() throws UnsupportedOperationException
	{
		// Empties the list with no delta entries, unlike clear.
		super.clear();
	}

	/**
	 * Unlike the metric-subtotal list, this has no empty check; an empty list simply loops zero
	 * times.
	 */
	void buildOis(WebXMLBuilder builder)
	{
		WebObjectInfoImpl owner = ownerTemplate.getDependentContainer();
		for (int i = 0; i < this.size(); i++)
		{
			WebObjectInfoImpl obj = (WebObjectInfoImpl) this.item(i);
			owner.addDependent(builder, obj);
		}
	}

	/**
	 * <units>
	 * <at rfd="0-52" rt="12" rtd="256">Monthly</at>
	 * </units>
	 */
	void buildXMLBody(WebXMLBuilder builder)
	{
		// The units element is written even when the list is empty.
		builder.addChild("units");

		for (int i = 0; i < this.size(); i++)
		{
			WebObjectInfoImpl obj = (WebObjectInfoImpl) this.item(i);

			builder.addChild("at");
			// Only the rfd reference and name are written; the full object is written separately
			// by buildOis.
			builder.addAttribute("rfd", obj.getIdAttrInternally());
			builder.addText(obj.getNameInternally());
			builder.closeElement();
		}

		builder.closeElements("units", true);
	}

	/* SAXHandler goes here */
	private class TemplateUnitsHandler extends AbstractHandler
	{

		WebObjectInfoImpl ownerContainer;

		TemplateUnitsHandler(SAXSupport saxSupport)
		{
			super(saxSupport);
			ownerContainer = ownerTemplate.getDependentContainer();
		}

		@Override
		protected void doStartElement(String uri, String elementName, String qname,
				Attributes attributes) throws SAXException
		{
			// this node should only be the one that is right under the subtotal node
			// since the handleXXX method gets called only when we start the subtotal node under
			// template.
			// depth would be == 1.
			if (depth == 1)
			{
				// The rfd attribute links to a dependent already loaded into the template's
				// container.
				String id = attributes.getValue("rfd");
				WebObjectInfoImpl info = ownerContainer.getDependent(id);
				// use super.add, we don't want the delta to change.
				WebSubtotalUnitSimpleListImpl.super.add(info);
			}
		}

		@Override
		protected void doEndElement(String uri, String elementName, String qname) throws SAXException
		{
			// do nothing
		}
	}
}
