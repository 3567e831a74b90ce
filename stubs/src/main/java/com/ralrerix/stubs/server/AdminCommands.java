/*
 * Stand-in for the BI server's administration command that creates a project (cp: name n, flags
 * fg whose low twelve bits name the entity, 1 for a project; com.ralrerix.webapi.EnumDSSXMLCreateFlags).
 * The new project gets its top folder, the standard folders (those ProjectCommands knows by
 * well-known name) and a schema, so a login to it works at once. A project name is taken once.
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Element;

final class AdminCommands implements Commands.Area {

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		if (!"cp".equals(c.getTagName()))
			return null;
		if (s == null)
			return Commands.noSession();
		Store store = commands.store;
		String name = c.getAttribute("n");
		if ((Commands.intAttr(c, "fg") & 0xFFF) != 1)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server creates projects only.");
		if (name.isEmpty())
			return Commands.Reply.error(Commands.ERR_GENERAL, "The project name must not be empty.");
		synchronized (store) {
			if (store.projectByName(name) != null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "A project named '" + name + "' already exists.");
			Store.Obj project = object(Store.TYPE_PROJECT, 8192, name, "", null);
			project.project = project.id;
			project.description = c.getAttribute("pdes");
			store.put(project);
			store.put(object(ProjectCommands.TYPE_SCHEMA, 5632, "Schema", "", project.id));
			Store.Obj root = object(Store.TYPE_FOLDER, Store.SUBTYPE_FOLDER, name, "", project.id);
			store.put(root);
			for (String path : ProjectCommands.FOLDERS.values()) {
				Store.Obj parent = root;
				for (String part : path.isEmpty() ? new String[0] : path.split("\\\\")) {
					Store.Obj f = store.childNamed(parent.id, part, Store.TYPE_FOLDER);
					if (f == null)
						store.put(f = object(Store.TYPE_FOLDER, Store.SUBTYPE_FOLDER, part, parent.id, project.id));
					parent = f;
				}
			}
		}
		return Commands.Reply.ok();
	}

	private static Store.Obj object(int type, int subtype, String name, String parent, String project) {
		Store.Obj o = new Store.Obj();
		o.id = Store.newId();
		o.type = type;
		o.subtype = subtype;
		o.name = name;
		o.parent = parent;
		o.project = project;
		return o;
	}
}
