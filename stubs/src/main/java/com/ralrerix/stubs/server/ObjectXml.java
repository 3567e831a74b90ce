/*
 * Stand-in for the BI server's object XML: the replies to go, gobp, searches and gps in the form
 * the client's object model reads them (web.objects: WebOISAXParser, WebFolderParser,
 * WebProjectInstancesImpl): a root "mi" whose "in" lists the objects as "oi" (id, did, tp, stp,
 * n; mf="1" on the object itself), "as" its ancestor folders and "fct" a folder's contents.
 */
package com.ralrerix.stubs.server;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class ObjectXml {

	private ObjectXml() {
	}

	/**
	 * The object as go and gobp return it. A folder lists its contents from begin (1-based), count
	 * of them (-1 all), a project its schema; another object with a saved definition returns that
	 * definition with its own oi brought up to date; an attribute or a hierarchy is SchemaObjects'.
	 */
	static String object(Store store, Store.Obj o, int begin, int count) throws Exception {
		return object(store, o, begin, count, new Extra());
	}

	/** What the areas add to an object's reply: objects in "in" (under refs of their own) and body elements. */
	static final class Extra {
		final StringBuilder in = new StringBuilder();
		final StringBuilder body = new StringBuilder();
		/** The session's user, whose access to the objects the answer may name. */
		Store.Obj user;
		private final java.util.Map<String, String> refs = new java.util.HashMap<String, String>();

		/** The ref of the object in "in", listing it there the first time. */
		String ref(Store.Obj o) {
			String ref = refs.get(o.id);
			if (ref == null) {
				ref = "x" + (refs.size() + 1);
				refs.put(o.id, ref);
				oi(in, ref, o, false);
			}
			return ref;
		}
	}

	static String object(Store store, Store.Obj o, int begin, int count, Extra extra) throws Exception {
		String schemaObject = SchemaObjects.view(store, o, extra.user);
		if (schemaObject != null)
			return schemaObject;
		if (o.definition != null && o.type != Store.TYPE_FOLDER && o.type != Store.TYPE_PROJECT) {
			String saved = fromDefinition(store, o);
			if (saved != null && extra.in.length() > 0)
				saved = saved.contains("</in>") ? saved.replaceFirst("</in>", java.util.regex.Matcher.quoteReplacement(extra.in + "</in>"))
						: saved.replaceFirst("<in/>", java.util.regex.Matcher.quoteReplacement("<in>" + extra.in + "</in>"));
			if (saved != null)
				return saved.substring(0, saved.lastIndexOf("</mi>")) + extra.body + "</mi>";
		}
		List<Store.Obj> ancestors = store.ancestors(o);
		List<Store.Obj> all = o.type == Store.TYPE_FOLDER ? store.children(o.id) : new ArrayList<Store.Obj>();
		begin = Math.max(1, begin);
		int end = count < 0 ? all.size() : Math.min(all.size(), begin - 1 + count);
		List<Store.Obj> children = begin > end ? new ArrayList<Store.Obj>() : all.subList(begin - 1, end);
		StringBuilder sb = new StringBuilder("<mi rfd=\"1\"><in>");
		oi(sb, "1", o, true);
		int ref = 2;
		for (Store.Obj a : ancestors)
			oi(sb, String.valueOf(ref++), a, false);
		for (Store.Obj c : children)
			oi(sb, String.valueOf(ref++), c, false);
		Store.Obj schema = o.type == Store.TYPE_PROJECT ? ProjectCommands.schema(store, o.id) : null;
		if (schema != null)
			oi(sb, String.valueOf(ref), schema, false);
		List<Store.Obj> roles = o.type == Store.TYPE_PROJECT ? CatalogCommands.dbRoles(store, o.id) : new ArrayList<Store.Obj>();
		for (int i = 0; i < roles.size(); i++)
			oi(sb, String.valueOf(ref + 1 + i), roles.get(i), false);
		sb.append(extra.in).append("</in>");
		if (schema != null || !roles.isEmpty())
			sb.append("<pj>");
		if (schema != null)
			sb.append("<sch rfd=\"").append(ref).append("\">").append(esc(schema.name)).append("</sch>");
		if (!roles.isEmpty()) {
			sb.append("<dbrs>");
			for (int i = 0; i < roles.size(); i++)
				sb.append("<dbr rfd=\"").append(ref + 1 + i).append("\">").append(esc(roles.get(i).name)).append("</dbr>");
			sb.append("</dbrs>");
		}
		if (schema != null || !roles.isEmpty())
			sb.append("</pj>");
		ref = 2;
		if (!ancestors.isEmpty()) {
			sb.append("<as>");
			for (int i = 0; i < ancestors.size(); i++)
				sb.append("<fd rfd=\"").append(ref++).append("\"/>");
			sb.append("</as>");
		}
		if (o.type == Store.TYPE_FOLDER)
			fct(sb, all.size(), folders(all), children.size(), folders(children), begin, ref);
		return sb.append(extra.body).append("</mi>").toString();
	}

	/** A list of objects as a folder's contents, the form search results take. */
	static String list(List<Store.Obj> found) {
		StringBuilder sb = new StringBuilder("<mi><in>");
		for (int i = 0; i < found.size(); i++)
			oi(sb, String.valueOf(i + 1), found.get(i), false);
		sb.append("</in>");
		fct(sb, found.size(), folders(found), found.size(), folders(found), 1, 1);
		return sb.append("</mi>").toString();
	}

	/**
	 * The list, each DB instance's oi holding its definition (an mi of its own), as searches asking
	 * for definitions get it; each DBMS's oi the access the user is granted (acg).
	 */
	static String listWithBodies(Store store, List<Store.Obj> found, Store.Obj user) throws Exception {
		StringBuilder sb = new StringBuilder("<mi><in>");
		for (int i = 0; i < found.size(); i++) {
			oi(sb, String.valueOf(i + 1), found.get(i), false);
			if (found.get(i).type == 57)
				sb.insert(sb.length() - 2, " acg=\"" + granted(store, found.get(i), user) + "\"");
			String definition = found.get(i).definition == null || found.get(i).type != 29 ? null : fromDefinition(store, found.get(i));
			if (definition != null) {
				sb.setLength(sb.length() - 2);
				sb.append('>').append(definition).append("</oi>");
			}
		}
		sb.append("</in>");
		fct(sb, found.size(), folders(found), found.size(), folders(found), 1, 1);
		return sb.append("</mi>").toString();
	}

	/** The rights the object's ACL grants the user: those of its entries for the user or a group holding it, less those denied. */
	static int granted(Store store, Store.Obj o, Store.Obj user) {
		int allowed = 0;
		int denied = 0;
		for (Store.Ace a : o.acl)
			if (holds(store, a.trustee, user.id, new java.util.HashSet<String>())) {
				if (a.deny)
					denied |= a.rights;
				else
					allowed |= a.rights;
			}
		return allowed & ~denied;
	}

	/** Whether the trustee is the user or a group holding the user (through its groups). */
	static boolean holds(Store store, String trustee, String user, java.util.Set<String> seen) {
		if (trustee.equalsIgnoreCase(user))
			return true;
		Store.Obj g = store.get(trustee);
		if (g == null || g.subtype != Store.SUBTYPE_GROUP || !seen.add(g.id.toUpperCase(java.util.Locale.ROOT)))
			return false;
		for (String m : g.members)
			if (holds(store, m, user, seen))
				return true;
		return false;
	}

	/**
	 * A quick search's results (web.objects' WebSyncSearchFolderParser): the hit count cc, the
	 * count cn returned from start (0-based), and per object its fields and ancestors "a".
	 */
	static String quickSearch(Store store, List<Store.Obj> found, int start, int count) {
		int from = Math.min(Math.max(0, start), found.size());
		int to = count < 0 ? found.size() : Math.min(found.size(), from + count);
		StringBuilder sb = new StringBuilder("<qsr><cc>").append(found.size()).append("</cc><cn>").append(to - from)
				.append("</cn><search_time>0</search_time>");
		for (Store.Obj o : found.subList(from, to)) {
			sb.append("<objects><did>").append(o.id).append("</did><n>").append(esc(o.name)).append("</n><tp>")
					.append(o.type).append("</tp><stp>").append(o.subtype).append("</stp>");
			if (!o.description.isEmpty())
				sb.append("<des>").append(esc(o.description)).append("</des>");
			for (Store.Obj a : store.ancestors(o))
				sb.append("<a><did>").append(a.id).append("</did><n>").append(esc(a.name)).append("</n></a>");
			sb.append("</objects>");
		}
		return sb.append("</qsr>").toString();
	}

	/** The project list (gps): sp elements at depth 3. */
	static String projects(List<Store.Obj> projects) {
		StringBuilder sb = new StringBuilder("<gps><sps>");
		int pid = 1;
		for (Store.Obj p : projects)
			sb.append("<sp pgd=\"").append(p.id).append("\" pn=\"").append(esc(p.name)).append("\" pdes=\"")
					.append(esc(p.description)).append("\" pid=\"").append(pid++).append("\" ps=\"0\"/>");
		return sb.append("</sps></gps>").toString();
	}

	private static int folders(List<Store.Obj> objs) {
		int n = 0;
		for (Store.Obj o : objs)
			if (o.type == Store.TYPE_FOLDER)
				n++;
		return n;
	}

	/** Counts of all children and of those in this block (listed from firstRef), block start. */
	private static void fct(StringBuilder sb, int count, int folders, int inBlock, int foldersInBlock, int start,
			int firstRef) {
		sb.append("<fct cc=\"").append(count).append("\" pcc=\"").append(inBlock).append("\" fcn=\"")
				.append(folders).append("\" pfc=\"").append(foldersInBlock).append("\" sto=\"").append(start)
				.append("\">");
		for (int i = 0; i < inBlock; i++)
			sb.append("<fd rfd=\"").append(firstRef + i).append("\"/>");
		sb.append("</fct>");
	}

	private static void oi(StringBuilder sb, String ref, Store.Obj o, boolean self) {
		sb.append("<oi id=\"").append(ref).append("\" did=\"").append(o.id).append("\" tp=\"").append(o.type)
				.append("\" stp=\"").append(o.subtype).append("\" n=\"").append(esc(o.name)).append("\" des=\"")
				.append(esc(o.description)).append('"');
		if (self)
			sb.append(" mf=\"1\"");
		sb.append("/>");
	}

	/** The saved definition, with its main oi given the stored id, name, description, type and subtype. */
	private static String fromDefinition(Store store, Store.Obj o) throws Exception {
		Document doc = parse(o.definition);
		Element mi = doc.getDocumentElement();
		Element main = mainOi(mi);
		if (!"mi".equals(mi.getTagName()))
			return null;
		if (main == null) {
			// a definition that lists no object of its own (saved thresholds): its oi added under mi's rfd
			Element in = Commands.firstChild(mi, "in");
			if (in == null)
				in = (Element) mi.insertBefore(doc.createElement("in"), mi.getFirstChild());
			main = (Element) in.appendChild(doc.createElement("oi"));
			if (!mi.hasAttribute("rfd"))
				mi.setAttribute("rfd", "1");
			main.setAttribute("id", mi.getAttribute("rfd"));
		}
		main.setAttribute("did", o.id);
		main.setAttribute("n", o.name);
		main.setAttribute("tp", String.valueOf(o.type));
		main.setAttribute("stp", String.valueOf(o.subtype));
		if (o.description != null)
			main.setAttribute("des", o.description);
		main.setAttribute("mf", "1");
		main.removeAttribute("new");
		// a DB login's password stays with the server: the client reads none
		Element dbl = o.type == 30 ? Commands.firstChild(mi, "dbl") : null;
		if (dbl != null)
			dbl.setAttribute("password", "");
		// the folders it is in, as the store has them now
		Element in = (Element) mi.getElementsByTagName("in").item(0);
		if (in != null && mi.getElementsByTagName("as").getLength() == 0 && !store.ancestors(o).isEmpty()) {
			Element as = doc.createElement("as");
			int ref = 1;
			NodeList ois = mi.getElementsByTagName("oi");
			for (int i = 0; i < ois.getLength(); i++)
				if (((Element) ois.item(i)).getAttribute("id").matches("[0-9]{1,9}"))
					ref = Math.max(ref, Integer.parseInt(((Element) ois.item(i)).getAttribute("id")) + 1);
			for (Store.Obj a : store.ancestors(o)) {
				StringBuilder sb = new StringBuilder();
				oi(sb, String.valueOf(ref), a, false);
				in.appendChild(doc.importNode(parse(sb.toString()).getDocumentElement(), true));
				Element fd = (Element) as.appendChild(doc.createElement("fd"));
				fd.setAttribute("rfd", String.valueOf(ref++));
			}
			mi.insertBefore(as, in.getNextSibling());
		}
		return serialize(mi);
	}

	/**
	 * The oi that mi's rfd names among the objects of mi's own "in", else the first of them; null
	 * when it lists none (the objects of a definition's parts, such as an expression's, are theirs).
	 */
	static Element mainOi(Element mi) {
		Element in = Commands.firstChild(mi, "in");
		Element first = in == null ? null : Commands.firstChild(in, "oi");
		for (Element oi = first; oi != null; oi = Commands.next(oi))
			if ("oi".equals(oi.getTagName()) && oi.getAttribute("id").equals(mi.getAttribute("rfd")))
				return oi;
		return first;
	}

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static String serialize(Node n) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static String esc(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
