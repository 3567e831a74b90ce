/*
 * Wraps one server session created with each instance and tagged as a custom application. The
 * expected order is setProjectName, then connect, then the other calls. connect only applies the
 * project name if it was set beforehand, and getAssignedProject refuses to run without it. The
 * session ID read in connect is what saveObject later passes along. The remaining methods build
 * object-source searches or lookups on the wrapped session and cast or filter the results.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.CreateProjectAction;
import com.ralrerix.web.objects.GI2ExtendedObjectSaver;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectLookup;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLApplicationType;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MstrSession {

	public static final int DEFAULT_PORT = 34952;

	/**
	 * Obtained from the factory singleton when the instance is created, so every MstrSession has
	 * its own wrapped session.
	 */
	private final WebIServerSession _wrapped = WebObjectsFactory.getInstance().getIServerSession();
	private String _id;
	private String _project;

	public MstrSession() {
		_wrapped.setApplicationType(EnumDSSXMLApplicationType.DssXmlApplicationCustomApp);
	}

	public WebIServerSession getWrapped() {
		return _wrapped;
	}

	public String getID() {
		return _id;
	}

	/**
	 * Throws IllegalStateException if no project name was set, and RuntimeException if no
	 * repository project has exactly that name. The project is then loaded with the total-object
	 * flag and populated before being wrapped.
	 */
	public MstrProject getAssignedProject() throws WebObjectsException {
		if (_project == null)
			throw new IllegalStateException();

		String prjId = null;
		final WebObjectsFactory objFactory = _wrapped.getFactory();
		final WebObjectSource objSource = objFactory.getObjectSource();
		final WebProjectSource prjSource = objFactory.getProjectSource();

		WebProjectInstances projects = prjSource.getRepositoryProjects();
		for (int i = 0; i < projects.size(); i++) {
			WebProjectInstance prj = projects.get(i);
			// Case-sensitive exact match; the first matching project wins.
			if (prj.getProjectName().equals(_project)) {
				prjId = prj.getProjectDSSID();
				break;
			}
		}
		if (prjId == null)
			throw new RuntimeException();

		WebProject project = (WebProject) objSource.getObject(prjId, EnumDSSXMLObjectTypes.DssXmlTypeProject, 0, false);

		project.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectTotalObject);
		project.populate();
		return new MstrProject(this, project);
	}

	public WebFolder getFolderByPath(String path) throws WebObjectsException {
		final WebObjectSource objSource = getWrapped().getFactory().getObjectSource();

		// The cast assumes the path resolves to a folder; otherwise it throws ClassCastException.
		WebFolder result = (WebFolder) objSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
		result.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectTotalObject);
		result.populate();
		return result;
	}

	public void setProjectName(String prjName) {
		_project = prjName;
	}

	public void connect(String server, int port, String user, String password) throws WebObjectsException {
		_wrapped.setServerName(server);
		_wrapped.setServerPort(port);
		_wrapped.setLogin(user);
		_wrapped.setPassword(password);
		if (_project != null)
			_wrapped.setProjectName(_project);

		// The ID is read after the credentials are set, so calling this before connect leaves
		// getID and saveObject with null.
		_id = _wrapped.getSessionID();
	}

	public List<WebMetric> getMetricSubTotals() throws WebObjectsException {
		final List<WebMetric> result = new ArrayList<WebMetric>();
		final WebSearch search = _wrapped.getFactory().getObjectSource().getNewSearchObject();
		search.types().add(1025);
		search.types().add(1026);

		final WebFolder searchResult = search.doSynchronousQuickSearch();
		for (int i = 0; i < searchResult.size(); i++) {
			final WebObjectInfo obj = searchResult.get(i);
			// Every result is cast to WebMetric, so any other object type in the results throws
			// ClassCastException.
			result.add((WebMetric) obj);
		}
		return result;
	}

	public void disconnect() {
		try {
			// Close errors are swallowed, so disconnect never throws WebObjectsException.
			_wrapped.closeSession();
		} catch (WebObjectsException e) {
		}
	}

	public String createProject(String name) throws WebObjectsException {
		return createProject(name, null);
	}

	public String createProject(String name, String description) throws WebObjectsException {
		return CreateProjectAction.run(_wrapped, name, description, 49152);
	}

	public MstrProject getProjectByName(String projectName) throws WebObjectsException {
		// This overwrites the session's project name as a side effect. The project ID is read back
		// from the session only after the lookup call, so the order of these steps matters.
		_wrapped.setProjectName(projectName);
		WebProjectLookup.getInstance().getProject(_wrapped);
		String prjId = _wrapped.getProjectID();

		final WebObjectsFactory objFactory = _wrapped.getFactory();
		final WebObjectSource objSource = objFactory.getObjectSource();
		WebProject project1 = (WebProject) objSource.getObject(prjId, EnumDSSXMLObjectTypes.DssXmlTypeProject, 0, true);

		return new MstrProject(this, project1);
	}

	public List<WebDBRole> getDBInstances() throws WebObjectsException {
		final WebObjectSource wos = _wrapped.getFactory().getObjectSource();
		final WebSearch search = wos.getNewSearchObject();
		search.types().add(new Integer(EnumDSSXMLObjectTypes.DssXmlTypeDBRole));
		search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainRepository);
		search.setAsync(false);

		// ORs extra bits into the existing flags instead of replacing them.
		search.setFlags(search.getFlags() | 16640);
		search.submit();

		WebFolder results = search.getResults();
		List<WebDBRole> result;
		// A null result gives an immutable empty list; otherwise the result is a new mutable list
		// of cast roles.
		if (results == null) {
			result = Collections.emptyList();
		} else {
			result = new ArrayList<WebDBRole>(); 
			for (int i = 0; i < results.size(); i++) {
				final WebDBRole dbRole = (WebDBRole) results.get(i);
				result.add(dbRole);
			}
		}
		return result;
	}

	public WebObjectInfo getIdFormCategory() throws WebObjectsException {
		return getFormCategory("ID");
	}

	public WebObjectInfo getDescFormCategory() throws WebObjectsException {
		return getFormCategory("DESC");
	}

	public String createFolder(String parentId, String name, String description, String parentPath) throws WebObjectsException {
		// Only name, parentId and description are passed, and in a different order than this
		// method's parameters.
		return _wrapped.getFactory().getObjectSource().createFolder(name, parentId, description);
	}

	public void saveObject(WebObjectInfo obj, int flags) throws MSTRWebAPIException {
		// Uses the ID captured in connect, so connect must run first.
		GI2ExtendedObjectSaver.run(_id, obj, flags);
	}

	public WebObjectInfo getFormCategory(String name) throws WebObjectsException {
		WebIServerSession serverSession = getWrapped();
		WebObjectsFactory woFact = serverSession.getFactory();
		WebObjectSource wos = woFact.getObjectSource();
		WebSearch search = wos.getNewSearchObject();

		// Flags 0 are passed unchanged. The search runs synchronously, so results are ready right
		// after submit.
		search.setDisplayName(name);
		search.setSearchFlags(0);
		search.setAsync(false);

		search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
		search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainProject);

		search.submit();

		WebFolder results = search.getResults();
		int size = results.size();
		WebObjectInfo result = null;
		// Keeps the first result whose name equals the requested name exactly, and returns null
		// when none matches.
		for (int i = 0; i < size; i++) {
			WebObjectInfo candidat = results.get(i);
			String testedName = candidat.getName();
			if (testedName.equals(name)) {
				result = candidat;
				break;
			}
		}
		return result;
	}
}
