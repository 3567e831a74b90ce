/*
 * Creates a repository project with a given name and returns its ID, setting its description
 * afterwards when one is given. The ID does not come from the creation call; it is found by
 * listing the repository projects and matching the name. The description is written by loading the
 * project object, changing it and saving it back.
 */
package com.daldario.mstr.util;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectCreator;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class CreateProjectAction
{
	public static String run(WebIServerSession session, String prjName, String prjDescription, int creationFlags) throws WebObjectsException
	{
		WebObjectsFactory objFactory = session.getFactory();
		WebProjectSource prjSource = objFactory.getProjectSource();
		WebProjectCreator prjCreator = prjSource.getProjectCreator();

		prjCreator.setName(prjName);

		// fixed project creation flags
		prjCreator.setCreateFlag(49152);
		prjCreator.createProject();

		// Lookup is by exact, case-sensitive name and stops at the first match, so with two
		// projects of the same name the first listed one's ID is returned.
		WebProjectInstances projects = prjSource.getRepositoryProjects();
		String prjId = null;
		for (int i = 0; i < projects.size(); i++)
		{
			WebProjectInstance prj = projects.get(i);
			if (prj.getProjectName().equals(prjName))
			{
				prjId = prj.getProjectDSSID();
				break;
			}
		}

		// An unmatched name ends in an unchecked exception with no message, raised after the
		// project creation has already been requested.
		if (prjId == null)
			throw new RuntimeException();

		// Null and empty descriptions both skip the extra load and save.
		if (prjDescription != null && prjDescription.length() > 0)
		{
			WebObjectSource objSource = objFactory.getObjectSource();
			WebProject project = (WebProject) objSource.getObject(prjId, EnumDSSXMLObjectTypes.DssXmlTypeProject, 0, true);
			project.setDescription(prjDescription);
			objSource.save(project);
		}

		return prjId;
	}
}
