/*
 * Stand-in for the BI server's subscription service (delivery itself is not done): subscriptions
 * are kept in the store as objects of type 1018, each the subscription the client saved (its mi
 * and subscription element) with its owner. save_subscription keeps one (a new id, or the one it
 * names), get_subscriptions lists them (by content, owner, trigger, address, contact, project, name
 * and delivery type), get_subscription answers one (by its id or a recipient's; both answer the
 * message a content names, a report's or document's, as a copy of its own), remove_subscription
 * deletes it; the schedules, owners and access of an object's subscriptions are answered too. Dynamic recipient
 * lists (contacts of type 32: a report whose columns give the recipients) are kept the same way,
 * as the client saves them: save_contact, get_contacts (contact_type 32), get_contact and
 * remove_contact. Also check_ncs_cs (the service is there), gtr (the schedules, type 51, in the
 * store; with a time pattern, the one that has it), get_address (a user's delivery address by its
 * id) and gpa (the prompt answers of the report instance a subscription is made from: the
 * stand-in runs no prompted reports, so none has any).
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SubscriptionCommands implements Commands.Area {

	/** The code with which the client reads "no prompt answers" (not an error to it). */
	static final int NO_PROMPT_ANSWER = -2147271032;

	static final int TYPE_SUBSCRIPTION = 1018;

	static final int TYPE_SCHEDULE = 51;

	/** The ACL right to run an object (the client's DssXmlAccessRightExecute). */
	private static final int EXECUTE = 0x80;

	/** The stand-in's own type for the recipient lists it keeps (the client gives contacts none). */
	static final int TYPE_RECIPIENT_LIST = 1019;

	static final String CONTACT_TYPE_RECIPIENT_LIST = "32";

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "check_ncs_cs":
			return Commands.Reply.ok();
		case "save_subscription": case "get_subscriptions": case "get_subscription": case "remove_subscription":
			if (s == null)
				return Commands.noSession();
			return subscriptions(commands.store, s, c);
		case "save_contact": case "get_contact": case "remove_contact": case "get_contacts":
			if (s == null)
				return Commands.noSession();
			return recipientLists(commands.store, s, c);
		case "gtr": {
			if (Commands.firstChild(c, "trd") != null)
				return trigger(commands.store, s, c);
			// the schedules a subscription may be delivered on, as a folder's contents
			List<Store.Obj> schedules = new ArrayList<Store.Obj>();
			for (Store.Obj o : commands.store.all(s == null ? "" : s.project))
				if (o.type == TYPE_SCHEDULE)
					schedules.add(o);
			return Commands.Reply.ok(ObjectXml.list(schedules));
		}
		case "get_address":
			return address(commands.store, c.getAttribute("id"));
		case "get_schedules_of_report_or_document": case "get_associatedusers_of_report_or_document":
		case "check_Subscription_ACL":
			if (s == null)
				return Commands.noSession();
			return associated(commands.store, s, c);
		case "gpa":
			// the report instances this stand-in runs are never prompted, so none holds answers
			return Commands.Reply.error(NO_PROMPT_ANSWER, "The report instance has no prompt answers.");
		default:
			return null;
		}
	}

	/**
	 * What a report's or document's subscriptions use: the schedules they are delivered on
	 * (non_schedulable when its own info marks it so), the users who own them (newly_created while
	 * it has none; allow_users_to_subscribe: whether the session's user may subscribe to it), and
	 * whether a user may subscribe to it (check_Subscription_ACL, the user given or the session's).
	 */
	private static Commands.Reply associated(Store store, Commands.Session s, Element c) throws Exception {
		Store.Obj target = store.get(c.getAttribute("did"));
		if (target == null)
			return Commands.notFound(c.getAttribute("did"));
		if ("check_Subscription_ACL".equals(c.getTagName())) {
			Store.Obj user = store.get(c.hasAttribute("user_id") ? c.getAttribute("user_id") : s.user.id);
			if (user == null)
				return Commands.notFound(c.getAttribute("user_id"));
			return Commands.Reply.ok("<subscription_access allow=\"" + (allowed(store, target, user) ? 1 : 0) + "\"/>");
		}
		boolean schedules = "get_schedules_of_report_or_document".equals(c.getTagName());
		java.util.Map<String, Store.Obj> found = new java.util.LinkedHashMap<String, Store.Obj>();
		boolean any = false;
		for (Store.Obj o : store.all(s.project))
			if (o.type == TYPE_SUBSCRIPTION && target.id.equalsIgnoreCase(o.props.get("content"))) {
				any = true;
				Store.Obj used = store.get(o.props.get(schedules ? "trigger" : "owner"));
				if (used != null)
					found.put(used.id, used);
			}
		StringBuilder r = new StringBuilder();
		for (Store.Obj o : found.values())
			if (schedules)
				r.append("<schtr did=\"").append(o.id).append("\" n=\"").append(ObjectXml.esc(o.name)).append("\"/>");
			else
				r.append("<dsuser_info did=\"").append(o.id).append("\" n=\"").append(ObjectXml.esc(o.name)).append("\" allow=\"")
						.append(allowed(store, target, o) ? 1 : 0).append("\" stp=\"").append(o.subtype).append("\"/>");
		String newly = "\" newly_created=\"" + (any ? 0 : 1) + "\"";
		return Commands.Reply.ok(schedules ? "<scds non_schedulable=\"" + (nonSchedulable(target) ? 1 : 0) + newly + ">" + r + "</scds>"
				: "<dsusers allow_users_to_subscribe=\"" + (allowed(store, target, s.user) ? 1 : 0) + "\" cn=\"" + found.size() + newly + ">" + r + "</dsusers>");
	}

	/**
	 * gtr with a time pattern (trd/tt): the schedule whose time parts hold each part asked (the same
	 * tmv and tmr), as go answers it; an empty answer when none does.
	 */
	private static Commands.Reply trigger(Store store, Commands.Session s, Element c) throws Exception {
		Element asked = Commands.firstChild(Commands.firstChild(c, "trd"), "tt");
		for (Store.Obj o : store.all(s == null ? "" : s.project)) {
			if (o.type != TYPE_SCHEDULE || o.definition == null)
				continue;
			Element trd = Commands.firstChild(ObjectXml.parse(o.definition).getDocumentElement(), "trd");
			Element held = trd == null ? null : Commands.firstChild(trd, "tt");
			boolean matches = held != null && asked != null;
			for (Element part = asked == null ? null : Commands.firstChild(asked, null); matches && part != null; part = Commands.next(part)) {
				Element h = Commands.firstChild(held, part.getTagName());
				matches = h != null && h.getAttribute("tmv").equals(part.getAttribute("tmv")) && h.getAttribute("tmr").equals(part.getAttribute("tmr"));
			}
			if (matches)
				return Commands.Reply.ok(ObjectXml.object(store, o, 1, -1));
		}
		return Commands.Reply.ok("");
	}

	/** Whether the object's own info (its definition's main oi) marks it as one no schedule delivers. */
	private static boolean nonSchedulable(Store.Obj o) throws Exception {
		Element main = o.definition == null ? null : ObjectXml.mainOi(ObjectXml.parse(o.definition).getDocumentElement());
		return main != null && "1".equals(main.getAttribute("non_schedulable"));
	}

	/** Whether no entry of the object's ACL denies its execution to the user or a group holding the user (through its groups). */
	private static boolean allowed(Store store, Store.Obj target, Store.Obj user) {
		for (Store.Ace a : target.acl)
			if (a.deny && (a.rights & EXECUTE) != 0 && ObjectXml.holds(store, a.trustee, user.id, new java.util.HashSet<String>()))
				return false;
		return true;
	}

	/** get_address: a user's address by its id, with its device. */
	private static Commands.Reply address(Store store, String id) {
		for (Store.Obj u : store.all(""))
			for (Store.Address a : u.addresses)
				if (a.id.equals(id)) {
					ObjectXml.Extra refs = new ObjectXml.Extra();
					StringBuilder r = new StringBuilder("<address id=\"").append(a.id).append("\" address_name=\"")
							.append(ObjectXml.esc(a.name)).append("\" address_value=\"").append(ObjectXml.esc(a.value))
							.append("\" isd=\"0\" delivery_type=\"1\">");
					if (a.device != null && store.get(a.device) != null)
						r.append("<device rfd=\"").append(refs.ref(store.get(a.device))).append("\"/>");
					return Commands.Reply.ok("<address_info><mi><in>" + refs.in + "</in></mi>" + r.append("</address></address_info>"));
				}
		return Commands.notFound(id);
	}

	private static Commands.Reply subscriptions(Store store, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "save_subscription": {
			Element instance = Commands.firstChild(c, "subscription_instance");
			Element mi = instance == null ? null : Commands.firstChild(instance, "mi");
			Element sub = instance == null ? null : Commands.firstChild(instance, "subscription");
			if (mi == null || sub == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The subscription to save is missing.");
			Store.Obj o = store.get(sub.getAttribute("id"));
			if (o == null || o.type != TYPE_SUBSCRIPTION) {
				o = new Store.Obj();
				o.id = Store.newId();
				o.type = TYPE_SUBSCRIPTION;
				o.subtype = TYPE_SUBSCRIPTION * 256;
				o.project = s.project;
				o.props.put("owner", s.user.id);
				o.props.put("ct", String.valueOf(System.currentTimeMillis()));
			}
			sub.setAttribute("id", o.id);
			o.name = sub.getAttribute("n");
			o.props.put("content", ReportCommands.didOf(mi, attrOf(sub, "content", "rfd")));
			o.props.put("trigger", ReportCommands.didOf(mi, attrOf(sub, "schtr", "rfd")));
			o.props.put("delivery_type", sub.getAttribute("delivery_type"));
			List<String> addresses = new ArrayList<String>();
			NodeList l = sub.getElementsByTagName("address");
			for (int i = 0; i < l.getLength(); i++)
				addresses.add(((Element) l.item(i)).getAttribute("id"));
			o.props.put("addresses", String.join(" ", addresses));
			// each recipient (contact) is given a subscription id of its own, as the server does
			List<String> contacts = new ArrayList<String>();
			l = sub.getElementsByTagName("contact");
			for (int i = 0; i < l.getLength(); i++) {
				Element contact = (Element) l.item(i);
				contacts.add(contact.getAttribute("id"));
				if (contact.getAttribute("subscription_id").isEmpty())
					contact.setAttribute("subscription_id", Store.newId());
			}
			o.props.put("contacts", String.join(" ", contacts));
			o.definition = "<subscription_instance>" + ObjectXml.serialize(mi) + ObjectXml.serialize(sub) + "</subscription_instance>";
			store.put(o);
			return Commands.Reply.ok("<subscription id=\"" + o.id + "\"/>");
		}
		case "get_subscription": {
			Store.Obj o = subscription(store, s.project, c.getAttribute("instance_id"));
			if (o == null)
				return Commands.notFound(c.getAttribute("instance_id"));
			return Commands.Reply.ok(list(store, java.util.Collections.singletonList(o)));
		}
		case "remove_subscription": {
			Store.Obj o = store.get(c.getAttribute("id"));
			if (o == null || o.type != TYPE_SUBSCRIPTION)
				return Commands.notFound(c.getAttribute("id"));
			store.remove(o.id);
			return Commands.Reply.ok();
		}
		default: {
			int mask = c.hasAttribute("delivery_type") ? Commands.intAttr(c, "delivery_type") : 0;
			List<Store.Obj> found = new ArrayList<Store.Obj>();
			for (Store.Obj o : store.all(s.project)) {
				if (o.type != TYPE_SUBSCRIPTION || !o.project.equalsIgnoreCase(s.project) && !c.hasAttribute("pid"))
					continue;
				int mode = Integer.parseInt(o.props.get("delivery_type"));
				if (matches(c, "content_id", o.props.get("content")) && matches(c, "user_id", o.props.get("owner"))
						&& matches(c, "trigger_id", o.props.get("trigger")) && matches(c, "pid", o.project)
						&& matches(c, "n", o.name) && listed(c, "address_id", o.props.get("addresses"))
						&& listed(c, "contact_id", o.props.get("contacts"))
						&& (mask <= 0 || (mode & mask) == mode))
					found.add(o);
			}
			if ("1".equals(c.getAttribute("fg")))
				return Commands.Reply.ok("<subscriptions cn=\"" + found.size() + "\"/>");
			return Commands.Reply.ok(list(store, found));
		}
		}
	}

	private static boolean matches(Element c, String attr, String value) {
		return !c.hasAttribute(attr) || c.getAttribute(attr).equalsIgnoreCase(value);
	}

	/** Whether the command names no such id, or the space-separated ids hold the one it names. */
	private static boolean listed(Element c, String attr, String ids) {
		return !c.hasAttribute(attr) || (" " + ids + " ").contains(" " + c.getAttribute(attr) + " ");
	}

	/**
	 * The subscription of this id: a stored one, or the one whose recipient (contact) this id is,
	 * the client giving each recipient a subscription id of its own.
	 */
	private static Store.Obj subscription(Store store, String project, String id) {
		Store.Obj o = store.get(id);
		if (o != null && o.type == TYPE_SUBSCRIPTION)
			return o;
		for (Store.Obj sub : store.all(project))
			if (sub.type == TYPE_SUBSCRIPTION && sub.definition.contains("subscription_id=\"" + id + "\""))
				return sub;
		return null;
	}

	/**
	 * The subscriptions with their owners and the objects they name in one mi: each subscription's
	 * own refs are renamed so that they stay apart.
	 */
	private static String list(Store store, List<Store.Obj> subs) throws Exception {
		ObjectXml.Extra refs = new ObjectXml.Extra();
		StringBuilder in = new StringBuilder(), body = new StringBuilder();
		int k = 0;
		for (Store.Obj o : subs) {
			String prefix = "s" + (++k) + "_";
			Element instance = ObjectXml.parse(o.definition).getDocumentElement();
			Element mi = Commands.firstChild(instance, "mi");
			Element sub = Commands.firstChild(instance, "subscription");
			NodeList ois = mi.getElementsByTagName("oi");
			for (int i = 0; i < ois.getLength(); i++) {
				Element oi = (Element) ois.item(i);
				oi.setAttribute("id", prefix + oi.getAttribute("id"));
				in.append(ObjectXml.serialize(refresh(store, oi)));
			}
			renameRefs(sub, prefix);
			// the content's message (a report's or document's) is handed as a copy, so that what the client does to it
			// (a refresh asking the prompts again) leaves the message the subscription was saved with as it was
			NodeList contents = sub.getElementsByTagName("content_instance");
			for (int i = 0; i < contents.getLength(); i++) {
				String mid = ((Element) contents.item(i)).getAttribute("mid"), copy = ReportWebCommands.copy(store, mid);
				if ((copy = copy != null ? copy : DocumentCommands.copy(mid)) != null)
					((Element) contents.item(i)).setAttribute("mid", copy);
			}
			Store.Obj owner = store.get(o.props.get("owner"));
			if (owner != null) {
				Element ow = sub.getOwnerDocument().createElement("ow");
				ow.setAttribute("rfd", refs.ref(owner));
				sub.insertBefore(ow, sub.getFirstChild());
			}
			body.append(ObjectXml.serialize(sub));
		}
		return "<subscriptions><mi><in>" + refs.in + in + "</in></mi>" + body + "</subscriptions>";
	}

	private static void renameRefs(Element e, String prefix) {
		if (e.hasAttribute("rfd"))
			e.setAttribute("rfd", prefix + e.getAttribute("rfd"));
		for (Element c = Commands.firstChild(e, null); c != null; c = Commands.next(c))
			renameRefs(c, prefix);
	}

	/** The attribute of the first element of this tag under e, "" when there is none. */
	private static String attrOf(Element e, String tag, String attr) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : ((Element) l.item(0)).getAttribute(attr);
	}

	/** Whether the command saves or reads a recipient list (the user's own contacts are SecurityCommands'). */
	static boolean isRecipientList(Store store, Element c) {
		switch (c.getTagName()) {
		case "save_contact":
			Element info = Commands.firstChild(c, "contact_info");
			Element contact = info == null ? null : Commands.firstChild(info, "contact");
			return contact != null && CONTACT_TYPE_RECIPIENT_LIST.equals(contact.getAttribute("contact_type"));
		case "get_contact":
			Store.Obj o = store.get(c.getAttribute("id"));
			return o != null && o.type == TYPE_RECIPIENT_LIST;
		default:
			return false;
		}
	}

	private static Commands.Reply recipientLists(Store store, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "save_contact": {
			Element info = Commands.firstChild(c, "contact_info");
			Element contact = Commands.firstChild(info, "contact");
			Store.Obj o = store.get(contact.getAttribute("id"));
			if (o == null || o.type != TYPE_RECIPIENT_LIST) {
				for (Store.Obj other : store.all(""))
					if (other.type == TYPE_RECIPIENT_LIST && other.name.equalsIgnoreCase(contact.getAttribute("ln")))
						return Commands.Reply.error(Commands.ERR_GENERAL, "A recipient list named '" + other.name + "' already exists.");
				o = new Store.Obj();
				o.id = Store.newId();
				o.type = TYPE_RECIPIENT_LIST;
				o.subtype = TYPE_RECIPIENT_LIST * 256;
				o.props.put("owner", c.getAttribute("user_id"));
			}
			o.name = contact.getAttribute("ln");
			o.description = contact.getAttribute("des");
			contact.setAttribute("id", o.id);
			contact.setAttribute("user_id", o.props.get("owner"));
			contact.setAttribute("enabled", "1");
			o.definition = ObjectXml.serialize(info);
			store.put(o);
			return Commands.Reply.ok(o.id);
		}
		case "get_contact": {
			Element info = ObjectXml.parse(store.get(c.getAttribute("id")).definition).getDocumentElement();
			NodeList ois = info.getElementsByTagName("oi");
			for (int i = 0; i < ois.getLength(); i++)
				refresh(store, (Element) ois.item(i));
			return Commands.Reply.ok(ObjectXml.serialize(info));
		}
		case "remove_contact": {
			Store.Obj o = store.get(c.getAttribute("id"));
			if (o == null || o.type != TYPE_RECIPIENT_LIST)
				return Commands.notFound(c.getAttribute("id"));
			store.remove(o.id);
			return Commands.Reply.ok();
		}
		default: {
			// get_contacts: the recipient lists (only they are kept here), from block begin bb, bc of them
			List<Store.Obj> found = new ArrayList<Store.Obj>();
			if (c.getAttribute("contact_type").isEmpty() || (Commands.intAttr(c, "contact_type") & 32) != 0)
				for (Store.Obj o : store.all(""))
					if (o.type == TYPE_RECIPIENT_LIST)
						found.add(o);
			int begin = Math.max(1, c.hasAttribute("bb") ? Commands.intAttr(c, "bb") : 1);
			int count = c.hasAttribute("bc") ? Commands.intAttr(c, "bc") : -1;
			int from = Math.min(found.size(), begin - 1), to = count < 0 ? found.size() : Math.min(found.size(), from + count);
			StringBuilder in = new StringBuilder(), body = new StringBuilder();
			int k = 0;
			for (Store.Obj o : found.subList(from, to)) {
				String prefix = "d" + (++k) + "_";
				Element info = ObjectXml.parse(o.definition).getDocumentElement();
				NodeList ois = Commands.firstChild(info, "mi").getElementsByTagName("oi");
				for (int i = 0; i < ois.getLength(); i++) {
					Element oi = (Element) ois.item(i);
					oi.setAttribute("id", prefix + oi.getAttribute("id"));
					in.append(ObjectXml.serialize(refresh(store, oi)));
				}
				Element contact = Commands.firstChild(info, "contact");
				renameRefs(contact, prefix);
				body.append(ObjectXml.serialize(contact));
			}
			return Commands.Reply.ok("<get_contacts><contacts cn=\"" + (to - from) + "\" tl=\"" + found.size() + "\"><mi><in>" + in
					+ "</in></mi>" + body + "</contacts></get_contacts>");
		}
		}
	}

	/**
	 * An object the client named in what it saved, as the server answers it: none is the answer's
	 * own object (mf), and a stored object has its current name and type.
	 */
	private static Element refresh(Store store, Element oi) {
		oi.removeAttribute("mf");
		Store.Obj o = store.get(oi.getAttribute("did"));
		if (o != null) {
			oi.setAttribute("n", o.name);
			oi.setAttribute("tp", String.valueOf(o.type));
			oi.setAttribute("stp", String.valueOf(o.subtype));
		}
		return oi;
	}
}
