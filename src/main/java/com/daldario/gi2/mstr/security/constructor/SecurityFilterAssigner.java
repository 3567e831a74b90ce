package com.daldario.gi2.mstr.security.constructor;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;

/**
 * Assigns a security filter to a user group for one project and saves the group on the server.
 */
public class SecurityFilterAssigner {

	/**
	 * Set security filter for project and user group.
	 * @param session MSTR session
	 * @param projectName name of the project wherein the filter will be assigned.
	 * @param userGroupName name of the user group for which the filter will be assigned.
	 * @param filterPath path to the security filter
	 * @throws WebObjectsException RalreRix Object model exception.
	 */
	public static void assignSecurityFilter(MstrSession session, String projectName, String userGroupName, String filterPath) throws WebObjectsException {
		WebObjectsFactory woFact = session.getWrapped().getFactory();
		WebObjectSource wos = woFact.getObjectSource();
		// Flags are set on the shared object source before lookups, so both overloads read objects
		// with the same flags.
		wos.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectTotalObject);

		WebMDSecurityFilter securityFilter = findSecurityFilter(wos, filterPath);

		// Project and filter may both be null when no match is found; they are passed on without a
		// check.
		WebProject project = findProject(session.getWrapped(), projectName);

		assignSecurityFilter(session, project, userGroupName, securityFilter);
	}

	/**
	 * Set security filter for project and user group.
	 * @param session MSTR session
	 * @param project project wherein the filter will be assigned.
	 * @param userGroupName name of the user group for which the filter will be assigned.
	 * @param filter security filter
	 * @throws WebObjectsException RalreRix Object model exception.
	 */
	public static void assignSecurityFilter(MstrSession session, WebProject project, String userGroupName, WebMDSecurityFilter filter) throws WebObjectsException {
		WebObjectsFactory woFact = session.getWrapped().getFactory();
		WebObjectSource wos = woFact.getObjectSource();
		wos.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectTotalObject);

		WebUserGroup userGroup = findUserGroup(wos, userGroupName);

		// A filter already mapped to this project is replaced; if the group lookup returned null
		// this line throws NullPointerException.
		userGroup.getSecurityFilters().put(project, filter);

		// Nothing reaches the server until this save.
		wos.save(userGroup);
	}

	/**
	 * Find user group object by its name.
	 * @param wos object of web object source
	 * @param name name of working user group
	 * @return user group object if it exists or null if not.
	 * @throws WebObjectsException standard MSTR exception
	 */
	private static WebUserGroup findUserGroup(WebObjectSource wos, String name) throws WebObjectsException {
		WebSearch search = wos.getNewSearchObject();
		// A synchronous search so that results are ready immediately after submit.
		search.setSearchFlags(0);
		search.setAsync(false);
		search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeUser);
		search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainConfiguration);
		search.submit();
		WebFolder results = search.getResults();
		int size = results.size();
		WebUserGroup group = null;
		for(int i=0; i<size; i++) {
			WebObjectInfo candidat = results.get(i);
			// Only results with subtype 8705 are compared by name; the first case-insensitive
			// match wins.
			if(candidat.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup) {
				if(candidat.getName().equalsIgnoreCase(name)) {
					group = (WebUserGroup)candidat;
					break;
				}
			}
		}
		return group;
	}

	/**
	 * Find security filter by its path in repository.
	 * @param wos object source for appropriate MSTR session
	 * @param path path to the filter in repository
	 * @return security filter object if it exists or null if not.
	 * @throws WebObjectsException standard MSTR exception
	 */
	public static WebMDSecurityFilter findSecurityFilter(WebObjectSource wos, String path) throws WebObjectsException {
		// Returns whatever lookup by path with type 58 yields, cast to a security filter.
		return (WebMDSecurityFilter) wos.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter);
	}

	/**
	 * Find project instance by its name.
	 * @param session MSTR session in wrapped form.
	 * @param projectName name of project
	 * @return MSTR project instance
	 * @throws WebObjectsException standard MSTR exception
	 */
	public static WebProject findProject(WebIServerSession session, String projectName) throws WebObjectsException {
		WebObjectsFactory objFactory = session.getFactory();
		WebProjectSource prjSource = objFactory.getProjectSource();
		WebProjectInstances projects = prjSource.getRepositoryProjects();
		WebProject project = null;
		for(int i=0; i<projects.size(); i++) {
			WebProjectInstance prj = projects.get(i);
			// Name match is case-insensitive, and the first matching repository project is
			// returned; null when none match.
			if(prj.getProjectName().equalsIgnoreCase(projectName)) {
				project = prj.getProjectInfo();
				break;
			}
		}
		return project;
	}
}
