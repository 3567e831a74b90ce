package com.ralrerix.stubs.server;

import org.w3c.dom.Element;

final class SubscriptionCommands implements Commands.Area {

	/** The code with which the client reads "no prompt answers" (not an error to it). */
	static final int NO_PROMPT_ANSWER = -2147271032;

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "check_ncs_cs":
			return Commands.Reply.ok();
		case "gpa":
			// the report instances this stand-in runs are never prompted, so none holds answers
			return Commands.Reply.error(NO_PROMPT_ANSWER, "The report instance has no prompt answers.");
		default:
			return null;
		}
	}
}
