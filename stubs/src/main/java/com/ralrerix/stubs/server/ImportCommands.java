/*
 * Stand-in for the BI server's imports of files into the project (Commands.Area): the dashboard
 * files and images the web application uploads, each carried after its command
 * (Commands.ATTACHMENT). A dashboard file is a document's definition (mi, as a document is kept
 * in the store): impdbds saves it as a new document in the folder dfid and answers the document
 * (doid); impdbds_asyn does the same under the name n as a job whose message id it answers, and
 * grt/grtex of that message answer the document (im) or, when the folder already holds a
 * document of that name, the conflict (r_conflict) that impdbds_asyn_resume settles (fcr 2
 * replaces that document, n saves under another name). An image (iid, attached or named by
 * object_id) is kept as an image object (its data base64 in bin, as get_binary_data reads it) and
 * put into the field of the document instance (mid) it names; check_image finds the image whose SHA-1 is the hash the client computed (all zeros if none).
 * Listed in Commands.AREAS before DocumentCommands: grt and grtex name an import's message.
 */
package com.ralrerix.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ImportCommands implements Commands.Area {

	/** The image type and subtype, as the seeded image Regional Logo is kept. */
	private static final int TYPE_IMAGE = 63, SUBTYPE_IMAGE = 16128;
	/** The error of a name that the folder already holds. */
	static final int ERR_NAME_CONFLICT = -2147217373;
	/** The request type of a document's message (im rtp). */
	private static final int REQUEST_DOCUMENT = 3;
	/** An image id when the server holds no image of the hash. */
	private static final String NO_IMAGE = "00000000000000000000000000000000";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** An import run as a job: the definition, the folder, name and description, the document once saved. */
	private static final class Job {
		String definition, folder, name, description, project, document;
	}

	/** Message id -> the import job run into it. */
	private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		Job job = c.hasAttribute("mid") ? jobs.get(c.getAttribute("mid").toUpperCase(Locale.ROOT)) : null;
		boolean mine = "impdbds".equals(tag) || "impdbds_asyn".equals(tag) || "check_image".equals(tag) || "iid".equals(tag)
				|| job != null && ("impdbds_asyn_resume".equals(tag) || "grt".equals(tag) || "grtex".equals(tag));
		if (!mine)
			return null;
		if (s == null)
			return Commands.noSession();
		Store store = commands.store;
		switch (tag) {
		case "impdbds": {
			Job j = job(store, s, c, Commands.ATTACHMENT.get());
			if (j == null)
				return Commands.notFound(c.getAttribute("dfid"));
			if (j.definition == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The dashboard file is not a document's definition.");
			if (store.childNamed(j.folder, j.name, DocumentCommands.TYPE_DOCUMENT) != null)
				return Commands.Reply.ok("<doid docn=\"" + ObjectXml.esc(j.name) + "\" errc=\"" + ERR_NAME_CONFLICT
						+ "\" emsg=\"" + ObjectXml.esc(conflict(j)) + "\"/>");
			save(store, j, null);
			return Commands.Reply.ok("<doid oid=\"" + j.document + "\" docn=\"" + ObjectXml.esc(j.name) + "\"/>");
		}
		case "impdbds_asyn": {
			Job j = job(store, s, c, Commands.ATTACHMENT.get());
			if (j == null)
				return Commands.notFound(c.getAttribute("dfid"));
			if (j.definition == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The dashboard file is not a document's definition.");
			if (!c.getAttribute("n").isEmpty())
				j.name = c.getAttribute("n");
			j.description = c.getAttribute("des");
			if (store.childNamed(j.folder, j.name, DocumentCommands.TYPE_DOCUMENT) == null)
				save(store, j, null);
			byte[] raw = new byte[16];
			RANDOM.nextBytes(raw);
			jobs.put(Frame.idString(raw, 0), j);
			Commands.Reply r = Commands.Reply.ok();
			r.messageId = raw;
			return r;
		}
		case "impdbds_asyn_resume":
			if (job.document == null) {
				Store.Obj same = store.childNamed(job.folder, job.name, DocumentCommands.TYPE_DOCUMENT);
				if (!c.getAttribute("n").isEmpty())
					job.name = c.getAttribute("n");
				save(store, job, Commands.intAttr(c, "fcr") == 2 ? same : store.childNamed(job.folder, job.name, DocumentCommands.TYPE_DOCUMENT));
			}
			return Commands.Reply.ok();
		case "check_image":
			return Commands.Reply.ok(imageOf(store, s.project, text(c, "hash_code")));
		case "iid":
			return importImage(store, s, c, Commands.ATTACHMENT.get());
		default:
			// grt, grtex: the import's result
			Commands.Reply r = Commands.Reply.ok(job.document != null
					? "<mi><im mid=\"" + c.getAttribute("mid") + "\" rtp=\"" + REQUEST_DOCUMENT + "\" oid=\"" + job.document + "\" disp_n=\"" + ObjectXml.esc(job.name) + "\"/></mi>"
					: "<mi><r_conflict errc=\"" + ERR_NAME_CONFLICT + "\" emsg=\"" + ObjectXml.esc(conflict(job)) + "\" n=\""
							+ ObjectXml.esc(job.name) + "\"/></mi>");
			r.code = ReportCommands.STATUS_READY;
			return r;
		}
	}

	/** The import the command asks for: the file's definition (null if it is none), the folder dfid (null if unknown). */
	private static Job job(Store store, Commands.Session s, Element c, byte[] file) throws Exception {
		Store.Obj folder = store.get(c.getAttribute("dfid"));
		if (folder == null)
			return null;
		Job j = new Job();
		j.folder = folder.id;
		j.project = folder.project.isEmpty() ? s.project : folder.project;
		Element mi = null;
		try {
			mi = file == null ? null : ObjectXml.parse(new String(file, StandardCharsets.UTF_8)).getDocumentElement();
		} catch (Exception e) {
			// not XML: not a definition
		}
		if (mi != null && "mi".equals(mi.getTagName()) && mi.getElementsByTagName("rwdef").getLength() > 0) {
			j.definition = ObjectXml.serialize(mi);
			Element main = ObjectXml.mainOi(mi);
			j.name = main == null || main.getAttribute("n").isEmpty() ? "Imported Dashboard" : main.getAttribute("n");
		}
		return j;
	}

	/** Saves the job's definition as a document, in place of the document given (a new one if null). */
	private static void save(Store store, Job j, Store.Obj replaced) throws Exception {
		Element mi = ObjectXml.parse(j.definition).getDocumentElement();
		Store.Obj o = Commands.newObject(mi, replaced == null ? Store.newId() : replaced.id, DocumentCommands.TYPE_DOCUMENT, j.folder, j.project);
		o.name = j.name;
		if (j.description != null)
			o.description = j.description;
		DocumentCommands.keep(store, o, mi);
		j.document = o.id;
	}

	private static String conflict(Job j) {
		return "The folder already holds a document named '" + j.name + "'.";
	}

	/**
	 * iid: the image attached (or the image object_id names) kept as an image object and put into
	 * the field rw_field_key (named rw_field_name, of type rw_field_type) of the field group
	 * rw_node_key of the document instance mid: the field (rwfs/rwf) holds the image embedded (bos/bo);
	 * answers the image's id.
	 */
	private static Commands.Reply importImage(Store store, Commands.Session s, Element c, byte[] data) throws Exception {
		String existing = text(c, "object_id");
		if (data == null) {
			Store.Obj o = store.get(existing);
			return o == null || o.type != TYPE_IMAGE ? Commands.notFound(existing) : intoField(store, c, o);
		}
		String name = text(c, "image_name").isEmpty() ? text(c, "rw_field_name") : text(c, "image_name");
		Store.Obj o = new Store.Obj();
		o.id = Store.newId();
		o.type = TYPE_IMAGE;
		o.subtype = SUBTYPE_IMAGE;
		o.name = name;
		o.project = s.project;
		o.definition = "<mi><in><oi id=\"1\" did=\"" + o.id + "\" tp=\"" + TYPE_IMAGE + "\" stp=\"" + SUBTYPE_IMAGE + "\" n=\""
				+ ObjectXml.esc(name) + "\"/></in><bin>" + Base64.getEncoder().encodeToString(data) + "</bin></mi>";
		store.put(o);
		return intoField(store, c, o);
	}

	/** The image o put into the field the iid c names of its document instance; answers the image's id. */
	private static Commands.Reply intoField(Store store, Element c, Store.Obj image) throws Exception {
		DocumentCommands.Instance in = DocumentCommands.instance(c.getAttribute("mid"));
		if (in == null)
			return Commands.notFound(c.getAttribute("mid"));
		Document doc = ObjectXml.parse(DocumentCommands.definition(store, in));
		Element mi = doc.getDocumentElement(), group = DocumentCommands.element(mi, "rwn", "nk", text(c, "rw_node_key"));
		if (group == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The document has no field group " + text(c, "rw_node_key") + ".");
		Element fields = Commands.firstChild(group, "rwfs");
		if (fields == null)
			fields = (Element) group.appendChild(doc.createElement("rwfs"));
		for (Element f = Commands.firstChild(fields, "rwf"); f != null; f = Commands.next(f))
			if (f.getAttribute("fk").equals(text(c, "rw_field_key"))) {
				fields.removeChild(f);
				break;
			}
		Element field = (Element) fields.appendChild(doc.createElement("rwf"));
		field.setAttribute("fk", text(c, "rw_field_key"));
		field.setAttribute("fldt", text(c, "rw_field_type"));
		field.setAttribute("n", text(c, "rw_field_name"));
		((Element) field.appendChild(doc.createElement("bos")).appendChild(doc.createElement("bo"))).setAttribute("rfd", ReportWorkingSet.rfd(mi, image.id));
		in.edited = ObjectXml.serialize(mi);
		return Commands.Reply.ok(image.id);
	}

	/** The id of the project's image whose data has this SHA-1 (hex), all zeros if none. */
	private static String imageOf(Store store, String project, String hash) throws Exception {
		for (Store.Obj o : store.all(project)) {
			if (o.type != TYPE_IMAGE || o.definition == null)
				continue;
			Element bin = (Element) ObjectXml.parse(o.definition).getElementsByTagName("bin").item(0);
			if (bin != null && hash.equalsIgnoreCase(sha1(Base64.getDecoder().decode(bin.getTextContent().trim()))))
				return o.id;
		}
		return NO_IMAGE;
	}

	private static String sha1(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String text(Element c, String tag) {
		Element e = Commands.firstChild(c, tag);
		return e == null ? "" : e.getTextContent().trim();
	}
}
