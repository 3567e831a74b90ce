/*
 * Stands in for a system dimension attribute. Its only state is an id and lock settings, which
 * handleAttributes reads from XML. Most structural and editing calls throw
 * UnsupportedOperationException, and the remaining queries return fixed values, empty values or
 * null.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;

class WebSystemDimensionAttributeImpl
		implements WebDimensionAttribute
{
	private static final String unsupportedExceptionString = "This operation is not supported by this object.";
	private String id = "00000000000000000000000000000000";
	private int lockLimit = 0;
	private int lockType = 1;
	private String lockReason = "";
	/**
	 * This list stays empty and read-only, so callers of getFilters cannot add filters through it.
	 */
	private SimpleListObj filters = new SimpleListObj();

	public WebSystemDimensionAttributeImpl()
	{
		this.filters.setReadOnly(true);
	}

	public boolean isEntryPoint()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public SimpleList getParents()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public SimpleList getChildren()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public WebDimension getDimension()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public WebDisplayUnits getDrillableUnits()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public void setFilter(WebFilter filter)
			throws WebObjectsException
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public WebFilter getFilter()
	{
		return null;
	}

	public SimpleList getFilters()
	{
		return this.filters;
	}

	public WebDisplayUnits getDiplayUnitFilters()
	{
		return null;
	}

	public WebAttribute getAttribute()
	{
		return null;
	}

	public int getLockLimit()
	{
		return this.lockLimit;
	}

	public String getLockReason()
	{
		return this.lockReason;
	}

	public int getLockType()
	{
		return this.lockType;
	}

	public void addDetails(boolean flag)
			throws WebObjectsException
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public void applyVisitor(DisplayUnitsVisitor visitor, boolean flag)
			throws WebObjectsException
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public void highlightUnit()
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public void highlightUnit(boolean flag)
			throws WebObjectsException
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public void setSelected(boolean selected)
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	public boolean canHighlight()
	{
		return false;
	}

	public WebDisplayUnits getChildUnits()
			throws WebObjectsException
	{
		return null;
	}

	public String getDisplayName()
	{
		return "";
	}

	public int getDisplayUnitType()
	{
		// A fixed value, whatever the object's state.
		return 1048591;
	}

	public String getID()
	{
		return this.id;
	}

	public boolean hasDetails()
	{
		return false;
	}

	public boolean isHighlighted()
	{
		return false;
	}

	public boolean isObjectInfo()
	{
		return false;
	}

	public boolean isSelected()
	{
		return false;
	}

	public void setDisplayName(String displayName)
	{
		throw new UnsupportedOperationException("This operation is not supported by this object.");
	}

	/**
	 * The key is the id, so it changes once handleAttributes has run.
	 */
	public Object _getObKey()
	{
		return getID();
	}

	/**
	 * Replaces the id and all three lock fields with the "atid", "lt", "ll" and "lr" attributes.
	 * The integer reads may fail with the declared SAXSupportException.
	 */
	void handleAttributes(AttributesXt attrs)
			throws SAXSupportException, WebObjectsException
	{
		this.id = attrs.getValue("atid");
		this.lockType = attrs.getIntValue("lt");
		this.lockLimit = attrs.getIntValue("ll");
		this.lockReason = attrs.getValue("lr");
	}
}
