/*
 * Holds change journal entries parsed from an XML result string. populate runs a SAX handler: at
 * the start of each cje element it creates an entry and passes it the parser and attributes to
 * read itself, and at the end of that element it appends the entry. size, get and clear then work
 * on that list. populate never empties the list, so a second call adds to the entries already
 * held.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class WebChangeJournalEntriesImpl implements WebChangeJournalEntries {
	WebObjectsFactory factory;

	private ArrayList<WebChangeJournalEntry> changeJournalList;

	WebChangeJournalEntriesImpl(WebObjectsFactory factory) {
		this.factory = factory;
		changeJournalList = new ArrayList<WebChangeJournalEntry>();
	}

	public int size() {
		return changeJournalList.size();
	}

	/**
	 * An index out of range fails in ArrayList.get with IndexOutOfBoundsException, and the finally
	 * block still logs the exit with a null entry.
	 */
	public WebChangeJournalEntry get(int index)
			throws IndexOutOfBoundsException {
		WebChangeJournalEntry changeJournalEntry = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get", new Object[] { String
						.valueOf(index) });
			}
			changeJournalEntry = changeJournalList
					.get(index);

			return changeJournalEntry;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", changeJournalEntry);
			}
		}
	}// end of get

	public void clear() {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "clear");
			}
			changeJournalList.clear();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "clear");
			}
		}
	}// end of clear

	void populate(String xmlContent) throws WebObjectsException {
		try {
			// The loader is created on the first call and reused on later ones.
			if (wcjLoader == null) {
				wcjLoader = new WebChangeJournalEntriesLoader();
			}
			WebUtils.parseXML(xmlContent, wcjLoader);
		} catch (SAXException se) {
			Exception ee = se.getException() != null ? se.getException() : se;
			if (ee instanceof WebObjectsException) {
				throw (WebObjectsException) ee;
			}
			throw new WebObjectsException(LoggerHelper.getStackTrace(se));
		} catch (Exception ee) {
			throw new WebObjectsException(ee.getMessage());
		}
	}

	private class WebChangeJournalEntriesLoader extends AbstractHandler {
		WebChangeJournalEntryImpl wsm = null;

		WebChangeJournalEntriesLoader() {
		}

		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws Exception {
			if ("cje".equals(localName)) {
				wsm = new WebChangeJournalEntryImpl(factory);
				wsm.handle(parser, localName, attributes);
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if ("cje".equals(localName)) {
				if (wsm != null) {
					changeJournalList.add(wsm);
				}
			}
		}
	}

	private WebChangeJournalEntriesLoader wcjLoader;

	private static final String CLASSNAME = "com.ralrerix.web.objects.ScheduledAdminTasksImpl";
}
