/*
 * Holds the ordered list of project configurations found under a project-list element. Its handler
 * creates and loads a new project for each prj child at depth 1 and appends it, so the list grows
 * while parsing goes on. getCopy deep-copies each project, and getBlockRepresentation emits one
 * project block per entry, in order.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class ProjectListImpl
{
	private class ProjectListHandler extends AbstractHandler
	{

		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception
		{
			if (depth == 1)
				if (localName.equals("prj"))
				{
					// A fresh project is created for each element, so repeated prj elements become
					// separate entries even with identical attributes.
					ProjectConfigurationImpl project = new ProjectConfigurationImpl();
					project.loadFromXML(parser, localName, attributes);
					_projects.add(project);
				}
		}

		ProjectListHandler()
		{
		}
	}


	private final List<ProjectConfigurationImpl> _projects = new ArrayList();

	ProjectListImpl()
	{
	}

	private ProjectListImpl(ProjectListImpl other)
	{
		// Each project is copied through getCopy, so changes to the copy's projects do not reach
		// other.
		for (int i = 0; i < other._projects.size(); i++)
			_projects.add(other._projects.get(i).getCopy());

	}

	ProjectListImpl getCopy()
	{
		return new ProjectListImpl(this);
	}

	void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes)
			throws SAXException
	{
		parser.pushContentHandler(new ProjectListHandler());
	}

	BlockList getBlockRepresentation(BlockGenerationContext context)
	{
		BlockList list = context.getBlockFactory().newBlockList();
		for (int i = 0; i < _projects.size(); i++)
			list.add(_projects.get(i).getBlockRepresentation(context));

		return list;
	}
}
