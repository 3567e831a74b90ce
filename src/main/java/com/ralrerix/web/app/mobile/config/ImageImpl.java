package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

/**
 * Holds the source attribute of an image element and writes it back out as a block.
 */
class ImageImpl
{

	private String _source;

	ImageImpl()
	{
	}

	private ImageImpl(ImageImpl imageImpl)
	{
		_source = imageImpl._source;
	}

	ImageImpl getCopy()
	{
		// The copy shares the source string, which is immutable, so the two objects never affect
		// each other.
		return new ImageImpl(this);
	}

	/**
	 * Loads the object from an xml attributes
	 * 
	 * @param sSupport The SAXSupport that contains the SAXParser.
	 * @param elementName The tag name of the element
	 * @param xt The xml element to load the object from.
	 */
	void loadFromXML(SAXSupport sSupport, String elementName, AttributesXt xt) throws SAXException
	{
		// Replaces any earlier value with whatever the attribute holds, so calling this again
		// resets the source.
		_source = xt.getValue(MobileConfigurationConstants.ATTR_SRC);
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
		block.setOrCreateProperty(MobileConfigurationConstants.ATTR_SRC, "String", _source);
		return block;
	}

}
