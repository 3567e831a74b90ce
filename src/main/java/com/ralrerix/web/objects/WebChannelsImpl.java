/*
 * Keeps one server definition's channels in a list. handleCNS refills the list from XML, and
 * buildXMLBody writes it back out as a cns element. handleCNS empties the list and builds a SAX
 * handler that turns each cn element at depth 1 into a WebChannelImpl, so the list holds only what
 * the last parse found. Lookups go by index or by a linear scan on name, and contains reuses the
 * name lookup.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

class WebChannelsImpl implements WebChannels {
	public WebChannel get(int index) {
		WebChannel retObj = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String
					.valueOf(index));
		}

		try {
			// An index out of range throws IndexOutOfBoundsException from the list.
			retObj = (WebChannel) channelList.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN",
						retObj);
			}
		}

		return retObj;
	}

	public int size() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
		}

		try {
			return channelList.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "size", "RETURN",
						String.valueOf(channelList.size()));
			}
		}
	}

	public Enumeration elements() {
		Enumeration retVal = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
		}

		try {
			// The enumeration is backed by the list itself, not a copy.
			retVal = Collections.enumeration(channelList);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "elements",
						"RETURN", retVal);
			}
		}

		return retVal;
	}

	public WebChannel getItemByName(String name) {

		WebChannel retVal = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName",
					"ENTRY", name);
		}

		try {
			// The linear scan returns the first channel whose name matches, so with duplicate
			// names the earlier one wins. For example, with channels a and b, looking up b misses
			// at i=0 and matches at i=1. A null name throws NullPointerException when the list is
			// non-empty and IllegalArgumentException when it is empty.
			int i = 0;
			boolean found = false;

			while (!found) {
				if (i >= channelList.size()) {
					break;
				}

				WebChannel c = (WebChannel) channelList.get(i);

				if (name.equals(c.getName())) {
					found = true;
					retVal = c;
				} else {
					i++;
				}
			}

			if (!found) {
				throw new IllegalArgumentException(
						"Channel with name " + name + " does not exist.");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName",
						"RETURN", retVal);
			}
		}

		return retVal;
	}

	public boolean contains(String keyToCheck) {
		boolean retVal = false;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "contains", "ENTRY",
					keyToCheck);
		}

		try {
			// A miss is detected through the exception getItemByName throws, but a null key on a
			// non-empty list still escapes as NullPointerException.
			getItemByName(keyToCheck);
			retVal = true;
		} catch (IllegalArgumentException iae) {
			retVal = false;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "contains",
						"RETURN", String.valueOf(retVal));
			}
		}

		return retVal;
	}

	WebChannelsImpl(WebObjectsFactory factory,
			WebServerDefImpl ownerServerDef) {

		this.factory = factory;
		this.ownerServerDef = ownerServerDef;

		channelList = new ArrayList();
	}

	void buildXMLBody(WebXMLBuilder builder) {
		// <cns>
		builder.addChild("cns");
		// cn carries, as a string, the number of channel elements written below.
		builder.addAttribute("cn",
				String.valueOf(channelList.size()));

		for (int i = 0; i < channelList.size(); i++) {
			((WebChannelImpl) channelList.get(i)).buildXMLBody(builder);
		}

		builder.closeElements("cns", true);
	}

	void handleCNS(SAXSupport saxSupport) throws SAXSupportException {

		// Clearing first makes a parse replace the channels instead of adding to them.
		channelList.clear();
		new CNSHandler(saxSupport);
	}

	private class CNSHandler extends AbstractHandler {
		CNSHandler(SAXSupport sAXSupport) throws SAXSupportException {

			super(sAXSupport);
		}

		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes)
				throws SAXException {

			// Only cn elements at depth 1 become channels, and tp and mcs are read as integers.
			if (depth == 1 && localName.equals("cn")) {
				String channelName = attributes
						.getValue("n");
				int channelType = attributes
						.getIntValue("tp");
				int maximumConnections = attributes
						.getIntValue("mcs");

				WebChannelImpl wcimpl = new WebChannelImpl(factory,
						ownerServerDef, channelName, channelType,
						maximumConnections);

				channelList.add(wcimpl);
			}
		}

		@Override
		protected void doEndElement(String uri, String localName,
				String qName) throws SAXException {

		}
	}

	private WebObjectsFactory factory;

	private WebServerDefImpl ownerServerDef;

	private ArrayList channelList;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebChannelsImpl";
}
