/*
 * Holds an optional single object-info entry for a project's root folder, loaded from an oi child
 * of its XML element and written back as a block. loadFromXML only pushes a handler, so the entry
 * is set later, when the parser reaches the children. Until then, or if no oi child appears, the
 * entry stays null.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class ProjectConfigurationRootFolderSettingsImpl
{
	private class InnerHandler extends AbstractHandler
	{

		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception
		{
			// If several oi children appear at depth 1, each one replaces the previous entry, so
			// the last one wins.
			if (depth == 1)
				if (localName.equals("oi"))
				{
					_object = new ObjectInfoImpl();
					_object.loadFromXML(parser, localName, attributes);
				}
		}

		InnerHandler()
		{
		}
	}


	private ObjectInfoImpl _object;

	ProjectConfigurationRootFolderSettingsImpl()
	{
	}

    private ProjectConfigurationRootFolderSettingsImpl(ProjectConfigurationRootFolderSettingsImpl other)
    {
        // Copies the entry deeply, and a missing entry stays missing in the copy.
        _object = other._object != null ? other._object.getCopy() : null;
    }

    ProjectConfigurationRootFolderSettingsImpl getCopy()
    {
        return new ProjectConfigurationRootFolderSettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes) throws SAXException
	{
		parser.pushContentHandler(new InnerHandler());
	}

	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block block = context.getBlockFactory().newBlock();
		// With no entry, the block gets no oi property at all rather than a null one.
		if (_object != null)
			block.setOrCreateProperty("oi", "Block", _object.getBlockRepresentation(context));
		return block;
	}

}
