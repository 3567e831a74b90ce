/*
 * Holds one graph property value, keyed by object ID, attribute ID and an optional series ID (-1
 * when absent). The public setValue refuses changes while the read-only flag is set. Otherwise it
 * records each change with the owning collection's edit tracker. setValueInternal replaces the
 * value without either the check or the record.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * WebGraphPropertyImpl implements WebGraphProperty.
 *
 */
class WebGraphPropertyImpl implements WebGraphProperty
{
	//----------------------------
	// Constructor, without series ID.
	//----------------------------

	WebGraphPropertyImpl(WebObjectsFactory factory, WebGraphPropertiesImpl owner, 
						int objectID, int attributeID, String value)
	{
		// A series ID of -1 means the property has none, which getSeriesID then reports as-is.
		this(factory, owner, objectID, attributeID, value, -1);
	}

	//----------------------------
	// Constructor, with series ID.
	//----------------------------

	WebGraphPropertyImpl(WebObjectsFactory factory, WebGraphPropertiesImpl owner, 
						int objectID, int attributeID, String value, int seriesID)
	{
		this.owner = owner;
		this.value = value;
		this.objectID = objectID;
		this.attributeID = attributeID;
		this.seriesID = seriesID;
		// New properties start writable; setReadOnly must be called afterwards for setValue to
		// refuse changes.
		this.readOnly = false;
	}

	//----------------------------
	// getValue
	//----------------------------

	public String getValue()
	{
		// A null value is reported as an empty string, while the field itself keeps null.
		String vl = value == null ? "" : value;
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "Property value", vl);
		}
		return vl;
	}

	//----------------------------
	// setValue
	//----------------------------

	public void setValue(String newValue) throws UnsupportedOperationException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "Property value", newValue);
		}

		if (readOnly)
		{
			UnsupportedOperationException e =
				new UnsupportedOperationException("Cannot set a value to a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setValue", "EXCEPTION", e);
			throw e;
		}
		// The value is stored before the edit is recorded, so the tracker receives this property
		// already holding the new value; owner is dereferenced only here.
		value = newValue;

		owner.getEditTracker().addPropertyModification(objectID, attributeID, seriesID, this);
	}

	/**
	 * Replaces the value without the read-only check and without adding a modification to the edit
	 * tracker.
	 */
	void setValueInternal(String newValue)
	{
		value = newValue;
	}

	//----------------------------
	// getObjectID
	//----------------------------

	public int getObjectID()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getObjectID", "Property value", String.valueOf(objectID));
		}
		return objectID;
	}

	//----------------------------
	// getAttributeID
	//----------------------------

	public int getAttributeID()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getAttributeID", "Property value", String.valueOf(attributeID));
		}
		return attributeID;
	}

	//----------------------------
	// getSeriesID
	//----------------------------

	public int getSeriesID()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getSeriesID", "Property value", String.valueOf(seriesID));
		}
		return seriesID;
	}

	//----------------------------
	// setReadOnly, getReadOnly
	//----------------------------

	void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	boolean getReadOnly()
	{
		return readOnly;
	}

	private String  value;
	private int     objectID;
	private int     attributeID;
	private int     seriesID;
	private boolean readOnly;

	private static final String CLASSNAME = WebGraphPropertyImpl.class.getName();
	
	/**
	 * Owning collection whose edit tracker receives the changes made through setValue.
	 */
	private WebGraphPropertiesImpl owner;

}
