/*
 * Stand-in for the BI server's subscription service, as far as the web application's subscription
 * tasks reach it today: check_ncs_cs (the service is there), get_address (a user's delivery address
 * by its id, from the store's users) and gpa (the prompt answers of a report instance the
 * subscription is made from: the stand-in runs no prompted reports, so none has any).
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Element;

final class SubscriptionCommands implements Commands.Area {

	/** The code with which the client reads "no prompt answers" (not an error to it). */
	static final int NO_PROMPT_ANSWER = -2147271032;

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "check_ncs_cs":
			return Commands.Reply.ok();
		case "get_address":
			return address(commands.store, c.getAttribute("id"));
		case "gpa":
			// the report instances this stand-in runs are never prompted, so none holds answers
			return Commands.Reply.error(NO_PROMPT_ANSWER, "The report instance has no prompt answers.");
		default:
			return null;
		}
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
}
