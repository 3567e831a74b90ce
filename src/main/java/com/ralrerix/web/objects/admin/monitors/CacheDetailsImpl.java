/*
 * Adds three detail fields to the cache record read by CacheImpl: file name, waiting list and last
 * load time. handleCacheInfo first lets CacheImpl read the shared attributes. It then reads "fn",
 * "wl" and "ltm" from the same element. The getters only return these fields and log them at FINE
 * level. The data locale is not stored separately; it is the locale CacheImpl already holds.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

class CacheDetailsImpl extends CacheImpl implements CacheDetails {

	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheDetailsImpl";

	private String fileName;

	private String waitingList;

	private Date lastLoadTime;

	public CacheDetailsImpl(String inputSourceType,
			WebObjectsFactory wObjFactory, int monitorLevel) {

		super(inputSourceType, wObjFactory, monitorLevel);

	}

	/**
	 * Returns the locale set in CacheImpl.readCacheAttributes, which is null when the element's
	 * data-locale attribute is missing (read as -1).
	 */
	public Locale getDataLocale() {
		return getLocale();
	}

	public String getFileName() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getFileName", entryType,
					fileName);

		}

		return fileName;
	}

	public String getWaitingList() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getWaitingList", entryType,
					waitingList);

		}

		return waitingList;

	}

	public Date getLastLoadTime() {

		if (Log.logger.isLoggable(Level.FINE)) {

			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getLastLoadTime",
					entryType, lastLoadTime);

		}

		return lastLoadTime;

	}

	void handleCacheInfo(SAXSupport foo, AttributesXt caches)
			throws SAXException, WebObjectsException {

		// The base attributes are read first. If that call throws, the three detail fields keep
		// the values they had before.
		super.readCacheAttributes(caches);

		fileName = caches.getStrValue("fn", null);
		waitingList = caches.getStrValue("wl", null);

		try {
			lastLoadTime = MonitorUtils.parseDateTime(caches.getStrValue("ltm",
					null));
		} catch (ParseException pe) {

			// A date ParseException is wrapped in a SAXSupportException, logged at SEVERE and
			// rethrown, so callers see only SAX-side exceptions. By that point fileName and
			// waitingList have already been set.
			SAXSupportException sse = new SAXSupportException(pe);

			Log.logger.logp(Level.SEVERE, CLASSNAME, "handleCacheInfo",
					"EXCEPTION", sse);

			throw sse;
		}

	}

}
