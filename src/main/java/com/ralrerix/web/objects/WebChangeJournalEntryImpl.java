package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

/**
 * One change journal record, read from the attributes of a "cje" element of a search result.
 */
class WebChangeJournalEntryImpl implements WebChangeJournalEntry {

	private WebObjectsFactory factory;
	private String transactionID;
	private int transactionType;
	private String project;
	private String timestamp;
	private int applicationType;
	private String session;
	private String userName;
	private String userID;
	private String machine;

	WebChangeJournalEntryImpl(WebObjectsFactory factory) {
		this.factory = factory;
	}

	/**
	 * Reads the entry's attributes; a missing type reads as -1.
	 */
	void handle(SAXSupport parser, String localName, AttributesXt attrs) throws Exception {
		transactionID = attrs.getValue("txid");
		transactionType = attrs.getIntValue("trntp", -1);
		project = attrs.getValue("project");
		timestamp = attrs.getValue("ts");
		applicationType = attrs.getIntValue("apptp", -1);
		session = attrs.getValue("sessn");
		userName = attrs.getValue("usrn");
		userID = attrs.getValue("usrid");
		machine = attrs.getValue("machine");
	}

	public String getTransactionID() {
		return transactionID;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public String getProject() {
		return project;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getApplicationType() {
		return applicationType;
	}

	public String getSession() {
		return session;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserID() {
		return userID;
	}

	public String getMachine() {
		return machine;
	}

	public String toString() {
		return "txid=" + transactionID;
	}
}
