package com.ralrerix.web.preferences;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.Attributes;

public class PreferenceAllowableValue implements Comparable<PreferenceAllowableValue>
{
	private String _description = "";
	private String _descriptionID = "";
	private String _value = "";
	private String _name = "";

	public void setValue(String value)
	{
		_value = value;
	}

	public String getValue()
	{
		// A value that ReflectionHelper resolves is returned as the resolved form; any other value
		// is returned as stored.
		String enumerationValue = ReflectionHelper.getEnumerationValue(_value);
		if ( enumerationValue == null )
			return _value;
		return enumerationValue;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getDescriptionID()
	{
		return _descriptionID;
	}

	public void setDescriptionID(String descriptionID)
	{
		_descriptionID = descriptionID;
	}

	/**
	 * Init the attributes and properties of PreferenceAllowableValue from the
	 * given SAX attributes.
	 *
	 * @param atts
	 *            The SAX attributes to be parsed
	 */
	protected void setAttributes(Attributes atts)
	{
		setAttributes(atts, false);
	}

	/**
	 * When doNull is false, every attribute is copied even if absent, so fields may become null;
	 * the name is always copied then. When doNull is true, only attributes that are present
	 * overwrite, and the name is left as it was.
	 */
	protected void setAttributes(Attributes atts, boolean doNull)
	{
		if (!doNull)
		{
			setName(atts.getValue("n"));
		}

		if (!doNull)
		{
			setValue(atts.getValue("v"));
		}
		else if (atts.getValue("v") != null)
		{
			setValue(atts.getValue("v"));
		}

		if (!doNull)
		{
			setDescription(atts.getValue("des"));
		}
		else if (atts.getValue("des") != null)
		{
			setDescription(atts.getValue("des"));
		}

		if (!doNull)
		{
			setDescriptionID(atts.getValue("des-id"));
		}
		else if (atts.getValue("des-id") != null)
		{
			setDescriptionID(atts.getValue("des-id"));
		}

	}

	protected void buildXmlAttributes(XMLBuilder builder)
	{
		builder.addAttribute("n", _name);
		builder.addAttribute("des-id", _descriptionID);
		builder.addAttribute("des", _description);
		// The raw stored value is written here, not the resolved form that getValue returns.
		builder.addAttribute("v", _value);
	}
	
	/**
	 * Implements the Comparable interface and
	 * compares two PreferenceAllowableValue objects based on their descriptions.
	 * If the current instance description lexicographically precedes the
	 * object's description, then a negative integer is returned; if they
	 * are equal, zero; and if it follows, a positive value.
	 * @param value The PreferenceAllowableValue for comparing the descriptions
	 * @return The result the comparison
	 */
	public int compareTo(PreferenceAllowableValue value)
	{
		// A null description on either side throws NullPointerException.
		return getDescription().compareTo(value.getDescription());
	}
	
	/**
	 * Compares based on description.
	 * @param value the PreferenceAllowableValue for comparing descriptions
	 * @return if the descriptions of PreferenceAllowableValue instances are equal
	 */
	public boolean equals(PreferenceAllowableValue value)
	{
		// This overloads equals and does not override Object.equals, and hashCode is unchanged, so
		// collections will not use this comparison.
		return getDescription().equals(value.getDescription());
	}

}
