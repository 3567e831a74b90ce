/*
 * Wraps one string setting that is read from attribute v and written back as a block property of
 * the same name.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class StringSettingImpl
{
	private String _value;

	StringSettingImpl(String value)
	{
		_value = value;
	}

	private StringSettingImpl(StringSettingImpl other)
	{
		_value = other._value;
	}

	String getValue() {
		return this._value;
	}

	StringSettingImpl getCopy() {
		return new StringSettingImpl(this);
	}

	void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes)
			throws SAXException
	{
		// The current value is passed as the fallback, so an element without v keeps the value
		// from the constructor or from the previous load.
		_value = attributes.getStrValue("v", _value);
	}

	Block getBlockRepresentation(BlockGenerationContext context) {
		Block block = context.getBlockFactory().newBlock();
		block.setOrCreateProperty("v", "String", this._value);
		return block;
	}
}
