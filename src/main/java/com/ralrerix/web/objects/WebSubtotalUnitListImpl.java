package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * class to handle adding / removing units of WebTemplateSubtotal and WebTemplateMetricSubtotal.
 * because the delta for both of these share the same format, we can use the same class to append
 * delta to.
 * 
 * Note that this class will be reused for the CustomSubtotals. We just need to distinguish such
 * case for the collection of this class, as to whether to correctly reference the type or the id
 * (if the subtotal is not a predefined subtotal but a custom subtotal, we need to reference the id)
 */
class WebSubtotalUnitListImpl extends SimpleListImpl
{
	/**
	 * Template that owns the delta; every add or remove through the public API records a change
	 * there.
	 */
	private WebTemplateImpl ownerTemplate;
	/**
	 * Supplies the metric ID and the subtotal type or definition ID used to key each delta entry.
	 */
	private WebTemplateMetricSubtotalImpl ownerSubtotal;
	/**
	 * When true, delta entries reference the subtotal by its definition ID rather than by its
	 * type.
	 */
	private boolean isCustom;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubtotalUnitListImpl";

	WebSubtotalUnitListImpl(WebObjectsFactory objectsFactory, WebTemplateImpl ownerTemplate,
			WebTemplateMetricSubtotalImpl ownerSubtotal, boolean isCustom)
	{
		this.ownerTemplate = ownerTemplate;
		this.ownerSubtotal = ownerSubtotal;
		this.isCustom = isCustom;
	}

	/**
	 * Adds a template unit once and records an "add" entry in the delta; a duplicate is ignored
	 * and leaves the delta unchanged.
	 */
	@Override
	public void add(Object obj) throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "add", new Object[] { obj });
				}
			// Refuses changes to a subtotal that is no longer valid, so no delta entry is written
			// for it.
			if (!this.ownerSubtotal.isValid())
			{
				UnsupportedOperationException uoex = new UnsupportedOperationException(
						"Subtotal collection is not valid.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", uoex);
				throw uoex;
			}

			// A non-WebObjectInfo argument fails here with ClassCastException before the list or
			// delta is touched.
			WebObjectInfo info = (WebObjectInfo) obj;
			// Check for the validity of the WoInfo object.
			this.ownerTemplate.getTemplateUnit(info);
			// the unit already exist, don't add
			if (!super.contains(info))
			{
				// add to the collection
				super.add(info);
				// add the "at" element to the delta
				if (this.isCustom)
				{
					// The final argument true marks the delta entry as an addition.
					this.ownerTemplate.getTemplateDelta().appendUnitSubtotalObjToDelta(
							this.ownerSubtotal.getOwnerCollection().getMetric().getID(),
							this.ownerSubtotal.getDefinition().getID(), // custom subtotal exist on
																		// definition,
																		// not type
							info.getID(), info.getType(), true);
				}
				else
				{
					// Predefined subtotals are keyed by metric ID plus subtotal type.
					this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDelta(
							this.ownerSubtotal.getOwnerCollection().getMetric().getID(),
							this.ownerSubtotal.getType(), info.getID(), info.getType(), true);
				}
			}
			// else - the unit already exist, so don't add. and don't need to update our delta.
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
	 * Removes the unit at index and records a "remove" entry in the delta for it.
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
			// Same validity guard as add, so the list and delta stay in step.
			if (!this.ownerSubtotal.isValid())
			{
				UnsupportedOperationException uoex = new UnsupportedOperationException(
						"Subtotal collection is not valid.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION", uoex);
				throw uoex;
			}

			// The item is read before removal because its ID and type are still needed for the
			// delta entry.
			WebObjectInfo info = (WebObjectInfo) super.item(index);
			// remove the object from the list
			super.remove(index);
			// now add the delta info
			if (this.isCustom)
			{
				// The final argument false marks the delta entry as a removal.
				this.ownerTemplate.getTemplateDelta().appendUnitSubtotalObjToDelta(
						this.ownerSubtotal.getOwnerCollection().getMetric().getID(),
						this.ownerSubtotal.getDefinition().getID(), // custom subtotal exist on
																	// definition, not type
						info.getID(), info.getType(), false);
			}
			else
			{
				// Predefined subtotals are keyed by metric ID plus subtotal type.
				this.ownerTemplate.getTemplateDelta().appendUnitSubtotalToDelta(
						this.ownerSubtotal.getOwnerCollection().getMetric().getID(),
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
	 * Removes units one by one through remove so that each one gets its own delta entry.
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

			// Always removes index 0 so that the loop ends once the list is empty; on an invalid
			// subtotal the first remove throws.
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
	 * 
	 * <at rfd="Manager" rt="12" rtd="256">Manager</at>
	 */
	void handleSubtotalTemplateUnits(SAXSupport saxSupport)
	{
		// The handler registers itself with saxSupport on construction, so no reference needs to
		// be kept.
		new TemplateUnitsHandler(saxSupport);
	}

	/**
	 * Writes each unit as a dependent of the template's container; an empty list writes nothing.
	 */
	void buildOis(WebXMLBuilder builder)
	{
		if (!this.isEmpty())
		{
			WebObjectInfoImpl owner = ownerTemplate.getDependentContainer();
			for (int i = 0; i < this.size(); i++)
			{
				WebObjectInfoImpl obj = (WebObjectInfoImpl) this.item(i);
				owner.addDependent(builder, obj);
			}
		}
	}

	/**
	 * 'template_units' in the subtotal node
	 * 
	 */
	void buildXMLBody(WebXMLBuilder builder)
	{
		// An empty list emits no template_units element at all.
		if (!this.isEmpty())
		{
			builder.addChild("template_units");
			for (int i = 0; i < this.size(); i++)
			{
				WebObjectInfoImpl obj = (WebObjectInfoImpl) this.item(i);
				obj.buildObjectNode(builder);
			}
			builder.closeElements("template_units", true);
		}
	}

	/**
	 * Sets whether this list belongs to a custom subtotal.
	 * @param value
	 */
	void setIsCustom(boolean value)
	{
		// Switches how later add and remove calls key their delta entries; units already in the
		// list are not changed.
		isCustom = value;
	}


	/**
	 * Fills the list from parsed XML by calling the base add directly, so no validity check runs
	 * and no delta is recorded.
	 */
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
				String id = attributes.getValue("rfd");
				// Resolves the rfd reference against dependents already loaded into the template's
				// container.
				WebObjectInfoImpl info = ownerContainer.getDependent(id);
				// use super.add, we don't want the delta to change.
				WebSubtotalUnitListImpl.super.add(info);
			}
		}

		@Override
		protected void doEndElement(String uri, String elementName, String qname) throws SAXException
		{
			// do nothing
		}
	}
}
