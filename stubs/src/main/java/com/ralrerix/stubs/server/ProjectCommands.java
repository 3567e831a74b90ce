/*
 * Stand-in for the BI server's project commands: the repository's projects
 * (get_repository_projects), a folder's id by its well-known name in the session's project (gfid,
 * fdn one of com.ralrerix.webapi.EnumDSSXMLFolderNames; 0, all of them, and the user's profile
 * folders 20-23 are BrowseCommands'), and a new folder (cfd), answered from
 * the Store (named folder 91: the project's system hierarchy). A project's schema (its object of
 * type 22) is listed in the project's object by ObjectXml through schema().
 */
package com.ralrerix.stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

final class ProjectCommands implements Commands.Area {

	static final int TYPE_SCHEMA = 22;
	/** The configuration folder of the security roles, by the id the client code names. */
	static final String SECURITY_ROLES_FOLDER = "73F7482411D3596C60001B8F67019608";

	/** Well-known folder names (EnumDSSXMLFolderNames) and their paths from a project's top folder. */
	static final Map<Integer, String> FOLDERS = new HashMap<Integer, String>();
	static {
		String[] paths = { "1", "Public Objects", "4", "Public Objects\\Filters", "5", "Public Objects\\Metrics",
				"6", "Public Objects\\Prompts", "7", "Public Objects\\Reports", "8", "Public Objects\\Searches",
				"9", "Public Objects\\Templates", "19", "Profiles", "24", "Schema Objects",
				"26", "Schema Objects\\Attributes", "29", "Schema Objects\\Facts", "31", "Schema Objects\\Hierarchies",
				"34", "Project Objects\\Subtotals", "35", "Schema Objects\\Tables", "39", "",
				"57", "Public Objects\\AutoStyles", "69", "Project Objects\\MD Security Filters" };
		for (int i = 0; i < paths.length; i += 2)
			FOLDERS.put(Integer.valueOf(paths[i]), paths[i + 1]);
	}

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"get_repository_projects".equals(tag) && !"gfid".equals(tag) && !"cfd".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		Store store = commands.store;
		if ("get_repository_projects".equals(tag))
			return Commands.Reply.ok(ObjectXml.projects(store.projects()));
		if ("gfid".equals(tag)) {
			int name = Commands.intAttr(c, "fdn");
			if (name == 0 || name >= 20 && name <= 23)
				return BrowseCommands.namedFolders(commands, s, name);
			String path = FOLDERS.get(name);
			Store.Obj folder = name == 80 ? store.get(SECURITY_ROLES_FOLDER)
					: name == 91 ? SchemaObjects.systemHierarchy(store, s.project)
					: path == null ? null : commands.byPath(s, path, Store.TYPE_FOLDER);
			return folder == null ? Commands.notFound("folder " + name) : Commands.Reply.ok(folder.id);
		}
		Store.Obj parent = store.get(c.getAttribute("fdid"));
		if (parent == null || parent.type != Store.TYPE_FOLDER)
			return Commands.notFound(c.getAttribute("fdid"));
		if (store.childNamed(parent.id, c.getAttribute("fdn"), Store.TYPE_FOLDER) != null)
			return Commands.Reply.error(Commands.ERR_GENERAL,
					"A folder named '" + c.getAttribute("fdn") + "' is already in that folder.");
		return Commands.Reply.ok(newFolder(store, parent, c.getAttribute("fdn"), c.getAttribute("fdd")).id);
	}

	/** A new folder in the parent folder, in its project. */
	static Store.Obj newFolder(Store store, Store.Obj parent, String name, String description) {
		Store.Obj folder = new Store.Obj();
		folder.id = Store.newId();
		folder.type = Store.TYPE_FOLDER;
		folder.subtype = Store.SUBTYPE_FOLDER;
		folder.name = name;
		folder.description = description;
		folder.parent = parent.id;
		folder.project = parent.project;
		store.put(folder);
		return folder;
	}

	/** The project's schema object, or null. */
	static Store.Obj schema(Store store, String project) {
		for (Store.Obj o : store.all(project))
			if (o.type == TYPE_SCHEMA && o.project.equalsIgnoreCase(project))
				return o;
		return null;
	}
}
