/*
 * Holds one integer setting that can be copied, loaded from the "v" attribute of an XML element
 * and written back to a block as an Integer property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class IntegerSettingImpl
{
	private int _value;

	IntegerSettingImpl(int value)
	{
		_value = value;
	}

	private IntegerSettingImpl(IntegerSettingImpl is)
	{
		_value = is._value;
	}

	IntegerSettingImpl getCopy()
	{
		return new IntegerSettingImpl(this);
	}

	void setValue(int value)
	{
		_value = value;
	}

	int getValue()
	{
		return _value;
	}

	void loadFromXML(SAXSupport sSupport, String elementName, AttributesXt xt) throws SAXException
	{
		// The current value is passed as the default, so a setting built with 30 stays 30 when the
		// element carries no value attribute.
		_value = xt.getIntValue(MobileConfigurationConstants.ATTR_VALUE, /* default= */_value);
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_VALUE, "Integer", _value);
		return block;
	}
}
