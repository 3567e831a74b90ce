/*
 * Builds and runs a change journal search against the object server and turns its answer into
 * entries. Setters store filter lists and range bounds. submit turns them into search XML, sends
 * it with the session ID and the maximum object count, and stores the returned search ID.
 * getChangeJournalResults must come after submit: it fetches the result XML by that ID, polling
 * until the server reports completion unless the search is asynchronous, then parses the XML into
 * a WebChangeJournalEntriesImpl. Paging uses the inherited blockBegin and blockCount.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Iterator;
import java.util.List;

public class WebChangeJournalSearchImpl extends WebSearchImpl implements
		WebChangeJournalSearch {
	public WebChangeJournalSearchImpl(WebObjectsFactory factory) {
		super(factory);

		init();
	}

	/**
	 * With empty strings, the bt and edt attributes are still written, but empty, and the
	 * transaction ID attributes are left out until set. The inherited maxObjects starts at -1.
	 */
	private void init() {
		// set default values
		beginTime = "";
		endTime = "";
		beginTransactionID = "";
		endTransactionID = "";
		maxObjects = -1;

	}

	/**
	 * Each list setter keeps the caller's list itself, so changes made to that list before submit
	 * appear in the search XML. A null or empty list leaves that filter out.
	 */
	public void setUsers(List<WebObjectInfo> users) {
		this.users = users;
	}

	public void setMachines(List<String> machines) {
		this.machines = machines;
	}

	public void setSessions(List<String> sessions) {
		this.sessions = sessions;
	}

	public void setAffectedProjects(List<WebObjectInfo> affectedProjects) {
		this.affectedProjects = affectedProjects;
	}

	public void setAffectedObjects(List<WebObjectInfo> affectedObjects) {
		this.affectedObjects = affectedObjects;
	}

	public void setTransactionTypes(List<Integer> transactionTypes) {
		this.transactionTypes = transactionTypes;
	}

	public void setChangeTypes(List<Integer> changeTypes) {
		this.changeTypes = changeTypes;
	}

	public void setApplicationTypes(List<Integer> applicationTypes) {
		this.applicationTypes = applicationTypes;
	}

	public void setBeginTransactionID(String beginTransactionID) {
		this.beginTransactionID = beginTransactionID;
	}

	public String getBeginTransactionID() {
		return beginTransactionID;
	}

	public void setEndTransactionID(String endTransactionID) {
		this.endTransactionID = endTransactionID;
	}

	public String getEndTransactionID() {
		return endTransactionID;
	}

	public void setBeginTime(String startTime) {
		this.beginTime = startTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void submit() throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "submit", new Object[0]);
			}

			IDSSXMLObjectServer server = WebUtils.getObjectServer();

			// The session comes from the factory's server session, and the same session is used
			// later to fetch results.
			String sessionId = factory.getIServerSession().getSessionID();
			int max = getMaxObjects();
			String searchContentXML = buildSearchContentXML();

			try {
				String searchId;
				searchId = server.ChangeJournalSearch(sessionId, max,
						searchContentXML);
				// getResultsAsXML refuses to fetch when this stored ID is null or blank.
				setSearchID(searchId);
			} catch (MSTRWebAPIException wae) {
				throw new WebObjectsException(wae);
			}

		} catch (WebObjectsException oe) {
			// Server failures arrive here already wrapped; they are logged as thrown and rethrown
			// unchanged.
			Log.logger.throwing(CLASSNAME, "submit", oe);
			throw oe;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "submit");
			}
		}
	}

	/**
	 * An unfinished search gives null XML, and null or empty XML gives an empty entry collection
	 * rather than an error. Only non-empty XML is parsed.
	 */
	public WebChangeJournalEntries getChangeJournalResults()
			throws WebObjectsException {
		String resultsXML = getResultsAsXML();
		WebChangeJournalEntries wcje = new WebChangeJournalEntriesImpl(factory);
		if (resultsXML != null && resultsXML.length() > 0) {
			((WebChangeJournalEntriesImpl) wcje).populate(resultsXML);
		}
		return wcje;
	}

	String getResultsAsXML() throws WebObjectsException {
		// Without a search ID from submit, a localized message is built for the display locale,
		// logged as severe and thrown.
		if (getSearchID() == null || getSearchID().trim().equals("")) {
			String m = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(), -2147205095);
			WebObjectsException ex = new WebObjectsException(m, -2147205095);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getResultsAsXML",
					"EXCEPTION", ex);
			throw ex;
		}// end of if(getSearchID()==null||getSearchID().trim().equals(""))
		String resultString = "";
		// The server call fills this wrapper with the search status, which is read back after each
		// fetch.
		IntWrapper searchStatus = new IntWrapper();
		IDSSXMLObjectServer server = WebUtils.getObjectServer();

		try {
			resultString = server.GetChangeJournalSearchResults(factory
					.getIServerSession().getSessionID(), getSearchID(),
					searchStatus, blockBegin, blockCount);
		} catch (MSTRWebAPIException wae) {
			throw new WebObjectsException(wae);
		}

		int status = searchStatus.getInt(); // 0 == finished
		if (!isAsync()) {
			// numEpochs adds up measured milliseconds per round, not a count of rounds, and the
			// loop stops once it reaches getMaxWait(), or never on time when that is -1. Example:
			// with a maximum wait of 3000 and rounds of about 1000 ms, the check sees 0, 1000 and
			// 2000 and polls again each time, then breaks at 3000 after three extra fetches.
			int numEpochs = 0;
			while (status != 0) {
				if (!isAsync()
						&& (numEpochs >= getMaxWait() && getMaxWait() != -1))
					break;

				// Timing covers both the sleep and the fetch, so slow server replies also count
				// toward the wait.
				long startTime = System.currentTimeMillis();
				WebStatsHelper
						.sleep(getPollingFrequency(), CLASSNAME, "getResultsAsXML");
				try {
					resultString = server.GetChangeJournalSearchResults(factory
							.getIServerSession().getSessionID(), getSearchID(),
							searchStatus, blockBegin, blockCount);
					status = searchStatus.getInt();
				} catch (MSTRWebAPIException e) {
					throw new WebObjectsException(e);
				}
				long now = System.currentTimeMillis();
				numEpochs += (now - startTime);
			}// end of while

		}// end of ! async

		// An asynchronous search that is not yet done, or a search still running when the wait
		// runs out, returns null rather than partial XML.
		if (status == 0) {
			return resultString;
		}

		return null;
	} // end of getResultsAsXML

	/**
	 * Writes an mi root holding one cjsct element. Its attributes carry the time and transaction
	 * ID bounds, and its children are one wrapper per non-empty filter list, each with one child
	 * per value.
	 */
	private String buildSearchContentXML() {
		XMLBuilder builder = new XMLBuilder();
		// root element
		builder.addChild("mi");

		builder.addChild("cjsct");
		builder.addAttribute("bt", getBeginTime());
		builder.addAttribute("edt", getEndTime());
		if (StringUtils.isNotEmpty(getBeginTransactionID())) {
			builder
					.addAttribute("btxid",
							getBeginTransactionID());
		}

		if (StringUtils.isNotEmpty(getEndTransactionID())) {
			builder
					.addAttribute("etxid",
							getEndTransactionID());
		}

		if (changeTypes != null && changeTypes.size() > 0) {
			builder.addChild("ctps");
			// Elements are unboxed to int, so a null entry in any Integer list throws
			// NullPointerException here or in the matching loops below.
			for (Iterator iterator = changeTypes.iterator(); iterator.hasNext();) {
				int ct = (Integer) iterator.next();
				builder.addChild("ctp").addText(
						Integer.toString(ct)).closeElement();
			}
			builder.closeElement();
		}

		if (machines != null && machines.size() > 0) {
			builder.addChild("machines");
			for (Iterator iterator = machines.iterator(); iterator.hasNext();) {
				String machineName = (String) iterator.next();
				builder.addChild("machine").addText(machineName)
						.closeElement();
			}
			builder.closeElement();
		}

		if (affectedObjects != null && affectedObjects.size() > 0) {
			builder.addChild("obrfs");
			for (Iterator iterator = affectedObjects.iterator(); iterator
					.hasNext();) {
				WebObjectInfo temp = (WebObjectInfo) iterator.next();
				// Null object infos are skipped. Each remaining one writes its ID and type as did
				// and dst, and its name as text.
				if (temp == null)
					continue;
				builder.addChild("change_journal_search_object");
				builder.addAttribute("did", temp.getID());
				builder.addAttribute("dst", temp.getType());
				builder.addText(temp.getName());
				builder.closeElement();
			}
			builder.closeElement();
		}

		if (affectedProjects != null && affectedProjects.size() > 0) {
			// The cn attribute carries the list size as given.
			builder
					.addChild("prjrefs")
					.addAttribute("cn", affectedProjects.size());
			for (Iterator iterator = affectedProjects.iterator(); iterator
					.hasNext();) {
				WebObjectInfo temp = (WebObjectInfo) iterator.next();
				if (temp == null)
					continue;
				builder.addChild("project");
				builder.addAttribute("did", temp.getID());
				builder.addAttribute("dst", temp.getType());
				builder.closeElement();
			}
			builder.closeElement();
		}

		if (sessions != null && sessions.size() > 0) {
			builder.addChild("sessns");
			for (Iterator iterator = sessions.iterator(); iterator.hasNext();) {
				String sessionId = (String) iterator.next();
				builder.addChild("sessn").addText(sessionId)
						.closeElement();
			}
			builder.closeElement();
		}

		if (applicationTypes != null && applicationTypes.size() > 0) {
			builder.addChild("apptps");
			for (Iterator iterator = applicationTypes.iterator(); iterator
					.hasNext();) {
				int ct = (Integer) iterator.next();
				builder.addChild("apptp").addText(
						Integer.toString(ct)).closeElement();
			}
			builder.closeElement();
		}

		if (transactionTypes != null && transactionTypes.size() > 0) {
			builder.addChild("trntps");
			for (Iterator iterator = transactionTypes.iterator(); iterator
					.hasNext();) {
				int ct = (Integer) iterator.next();
				builder.addChild("trntp").addText(
						Integer.toString(ct)).closeElement();
			}
			builder.closeElement();
		}

		if (users != null && users.size() > 0) {
			// Users are written like affected objects, as u elements with did, dst and name text,
			// and the list size goes in cn.
			builder.addChild("usrfs").addAttribute(
					"cn", users.size());
			for (Iterator iterator = users.iterator(); iterator.hasNext();) {
				WebObjectInfo temp = (WebObjectInfo) iterator.next();
				if (temp == null)
					continue;
				builder.addChild("u");
				builder.addAttribute("did", temp.getID());
				builder.addAttribute("dst", temp.getType());
				builder.addText(temp.getName());
				builder.closeElement();
			}
			builder.closeElement();
		}

		// This closes cjsct; closeAll then closes the mi root before the text is taken.
		builder.closeElement();
		builder.closeAll();
		return builder.toString();
	}// end of buildSearchContentXML method

	private List<WebObjectInfo> users;
	private List<String> machines;
	private List<String> sessions;
	private List<WebObjectInfo> affectedObjects;
	private List<WebObjectInfo> affectedProjects;
	private List<Integer> transactionTypes;
	private List<Integer> changeTypes;
	private List<Integer> applicationTypes;
	private String beginTransactionID;
	private String endTransactionID;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebChangeJournalSearchImpl";

}
