/*
 * Holds a graph's size, type and flag settings plus a keyed list of per-object graph properties,
 * and moves them to and from XML. Properties live in WGPList under keys of the form
 * objectId@attributeId@seriesId. Public add, remove and setter calls record what changed in a
 * lazily created EditTracker, while the internal paths used for loading do not. When server data
 * arrives through handleGpp, locally edited members and properties are kept and only untouched
 * ones take server values. populateGraphXMLNode writes either every property or only the edited
 * ones under a gpp element, and loadFromXMLNode reads that form back through the public setters
 * and add, so loaded values count as edits.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebGraphPropertiesImpl extends WebDomSupport implements WebGraphProperties {
	/**
	 * Entries are keyed by objectId + "@" + attributeId + "@" + seriesId, so object 5, attribute 7
	 * with no series is stored under "5@7@-1"; the EditTracker uses the same key format, which
	 * lets the two collections be matched.
	 */
	private HashList WGPList; // a list of graph properties.
	private int height;
	private int width;
	private int majorType;
	private int minorType;
	/**
	 * The four tri-state flags start as MAYBE, meaning no value has been set or read yet; a MAYBE
	 * flag is left out of the generated XML entirely.
	 */
	private EnumTriStateIndicator asH;
	private EnumTriStateIndicator asV;
	private EnumTriStateIndicator sbc;
	private EnumTriStateIndicator ist;
	/**
	 * Set to true by any EditTracker modification; after construction nothing in this class sets
	 * it back to false.
	 */
	private boolean isModified;
	private boolean readOnly;
	private WebObjectsFactory factory;
	private static final String CLASSNAME = WebGraphPropertiesImpl.class
			.getName();
	/**
	 * Becomes true only after handleGpp has processed server properties, and is copied by copyTo.
	 */
	private boolean isPopulated;
	/**
	 * Created on first use by getEditTracker; paths that only need to read or discard edits check
	 * for null instead, so they do not create a tracker.
	 */
	private EditTracker editTracker;
	/**
	 * May be null when built through the single-argument constructor; handleMembers only forwards
	 * values to it when present.
	 */
	private WebViewGraphImpl ownerViewGraph;

	/**
	 * Builds an instance with no owning view graph, so server values read in handleMembers are not
	 * pushed to any owner.
	 */
	WebGraphPropertiesImpl(WebObjectsFactory iFactory) {
		this(iFactory, null);
	}

	WebGraphPropertiesImpl(WebObjectsFactory iFactory, WebViewGraphImpl parent) {
		ownerViewGraph = parent;
		WGPList = new HashList();
		height = 0;
		width = 0;
		majorType = 0;
		minorType = 0;
		asH = EnumTriStateIndicator.MAYBE;
		asV = EnumTriStateIndicator.MAYBE;
		sbc = EnumTriStateIndicator.MAYBE;
		ist = EnumTriStateIndicator.MAYBE;
		isModified = false;
		readOnly = false;
		factory = iFactory;
		isPopulated = false;
		editTracker = null;
	}

	/** WebGraphProperties Interface methods **/

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#findGraphProperty(int,
	 *      int)
	 */
	public WebGraphProperty findGraphProperty(int objectId, int attributeId) {
		// A seriesId of -1 is the key used for properties that have no series, matching the
		// two-argument add.
		return findGraphProperty(objectId, attributeId, -1);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#findGraphProperty(int,
	 *      int, int)
	 */
	public WebGraphProperty findGraphProperty(int objectId, int attributeId,
			int seriesId) {
		String key = null;
		WebGraphProperty wgp = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "findGraphProperty",
						new Object[] { String.valueOf(objectId),
								String.valueOf(attributeId),
								String.valueOf(seriesId) });
			// Rebuilds the same key form used by addInternal, for example objectId 9999,
			// attributeId 556, seriesId 2 gives "9999@556@2".
			key = String.valueOf(objectId) + "@" + String.valueOf(attributeId)
					+ "@" + String.valueOf(seriesId);
			wgp = (WebGraphProperty) WGPList.get(key);
			return wgp;
		} catch (IllegalArgumentException nfe) {
			// A lookup failure reported as IllegalArgumentException is logged and turned into a
			// null result rather than propagated.
			Log.logger.logp(Level.WARNING, CLASSNAME, "findGraphProperty",
					"Unexpected Number Format for the key", nfe);
			wgp = null;
			return null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "findGraphProperty", wgp);
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#add(int, int,
	 *      String)
	 */
	public WebGraphProperty add(int objectId, int attributeId, String value)
			throws java.lang.UnsupportedOperationException {
		// Delegates with seriesId -1, so this and findGraphProperty(objectId, attributeId) address
		// the same entry.
		return add(objectId, attributeId, -1, value);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#add(int, int, int,
	 *      String)
	 */
	public WebGraphProperty add(int objectId, int attributeId, int seriesId,
			String value) throws java.lang.UnsupportedOperationException {
		WebGraphProperty wgp = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "add",
						new Object[] { String.valueOf(objectId),
								String.valueOf(attributeId),
								String.valueOf(seriesId), value });
			// The read-only check comes before any change, so a rejected call leaves both the list
			// and the edit record untouched.
			if (readOnly) {
				UnsupportedOperationException e = new UnsupportedOperationException(
						"Cannot add to a read-only object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", e);
				throw e;
			}
			WebGraphProperty newProp = addInternal(objectId, attributeId,
					seriesId, value);
			// Recording the edit after addInternal stores the same object that now sits in
			// WGPList; getEditTracker creates the tracker here if none exists, which also sets
			// isModified.
			getEditTracker().addPropertyModification(objectId, attributeId,
					seriesId, newProp);
			wgp = newProp;
			return wgp;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "add", wgp);
		}
	}

	/**
	 * Internal add used by loading and copying; it never records an edit.
	 */
	WebGraphProperty addInternal(int objectId, int attributeId, String value) {
		return addInternal(objectId, attributeId, -1, value);
	}

	/**
	 * Updates the existing property with the same key, or adds a new one,
	 * without recording a modification.
	 */
	WebGraphProperty addInternal(int objectId, int attributeId, int seriesId,
			String value) {
		String key = null;
		// An existing entry with the same key is updated in place, so adding the same key twice
		// keeps one entry with the latest value rather than a duplicate.
		WebGraphPropertyImpl wgp = (WebGraphPropertyImpl) findGraphProperty(
				objectId, attributeId, seriesId);
		if (wgp != null) {
			wgp.setValueInternal(value);
		} else {
			wgp = new WebGraphPropertyImpl(factory, this, objectId,
					attributeId, value, seriesId);
			key = String.valueOf(objectId) + "@" + String.valueOf(attributeId)
					+ "@" + String.valueOf(seriesId);
			WGPList.add(key, wgp);
		}
		return (WebGraphProperty) wgp;
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#get(int)
	 */
	public WebGraphProperty get(int index) throws IndexOutOfBoundsException {

		WebGraphProperty wgp = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "get",
						new Object[] { String.valueOf(index) });
			// Index-based access follows the order in which keys were first added to the HashList.
			wgp = (WebGraphProperty) WGPList.get(index);
			return wgp;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "get", wgp);
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#remove(int)
	 */
	public void remove(int index) throws java.lang.UnsupportedOperationException,
			IndexOutOfBoundsException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "remove",
						new Object[] { String.valueOf(index) });
			if (readOnly) {
				UnsupportedOperationException e = new UnsupportedOperationException(
						"Cannot remove from a read-only object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION",
						e);
				throw e;
			}
			// The removed property supplies its own key parts, so the matching edit record can be
			// dropped without rebuilding the key by hand.
			WebGraphProperty property = (WebGraphProperty) WGPList
					.remove(index);
			// Without a tracker there are no recorded edits to drop, so none is created here;
			// dropping the record keeps a removed property out of edits-only XML.
			if (editTracker != null) {
				editTracker.removePropertyModification(property.getObjectID(),
						property.getAttributeID(), property.getSeriesID());
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "remove");
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#clear()
	 */
	public void clear() throws java.lang.UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "clear");
			if (readOnly) {
				UnsupportedOperationException e = new UnsupportedOperationException(
						"Cannot clear a read-only object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "clear", "EXCEPTION",
						e);
				throw e;
			}
			// The list and the recorded property edits are cleared together; member bits such as
			// height or width edits are kept.
			WGPList.clear();
			if (editTracker != null) {
				editTracker.clearPropertyModifications();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "clear");
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#size()
	 */
	public int size() {
		int size = WGPList.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
					String.valueOf(size));
		}
		return size;
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#isEmpty()
	 */
	public boolean isEmpty() {
		boolean ret = WGPList.isEmpty();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value",
					String.valueOf(ret));
		return ret;
	}

	/**
	 * Returns the whole list in index order, including properties of every series.
	 */
	public Enumeration elements() {
		return WGPList.elements();
	}

	public Enumeration elements(int objectId, int attributeId) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "elements", new Object[] {
					String.valueOf(objectId), String.valueOf(attributeId) });

		WebGraphProperty property;
		ArrayList values = new ArrayList();
		// Linear scan over every property; entries of all series match, so one object and
		// attribute can yield several properties, and the result is a separate list that later
		// changes to WGPList do not alter.
		for (int i = 0; i < WGPList.size(); i++) {
			if ((property = (WebGraphProperty) WGPList.get(i)).getObjectID() == objectId
					&& property.getAttributeID() == attributeId)
				values.add(property);
		}

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "elements", values);
		return Collections.enumeration(values);
	}
	
	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#getHeight()
	 */
	public int getHeight() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getHeight", "Property value",
					String.valueOf(height));
		return height;
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#getWidth()
	 */
	public int getWidth() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getWidth", "Property value",
					String.valueOf(width));
		return width;
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#getMajorType()
	 */
	public int getMajorType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMajorType",
					"Property value", String.valueOf(majorType));
		return majorType;
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#getMinorType()
	 */
	public int getMinorType() {
		// for major type 1024, minor types 4 and 8 map to 1 and 2
		if (majorType == 1024) {
			// Only the returned value is remapped; the stored minorType keeps the raw number, and
			// that raw value is what populateGraphXMLNode writes.
			switch (minorType) {
				case 4:
					return 1;
				case 8:
					return 2;

			}
		}
		return minorType;

	}

	public boolean getAutosizeHorizontal() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAutosizeHorizontal",
					"Property value", String.valueOf(asH));
		// mapToBoolean is applied to the stored tri-state, so a flag that was never set still
		// yields a boolean here.
		return asH.mapToBoolean();
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#getAutosizeVertical()
	 */
	public boolean getAutosizeVertical() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAutosizeVertical",
					"Property value", String.valueOf(asV));
		return asV.mapToBoolean();
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setAutosizeHorizontal(boolean)
	 */
	public void setAutosizeHorizontal(boolean autosizeH) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setAutosizeHorizontal",
					"Property value", String.valueOf(autosizeH));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setAutosizeHorizontal",
					"EXCEPTION", e);
			throw e;
		}
		// Each setter records its own bit in the edit mask: 32 here, 64 for vertical autosize, 128
		// for series by columns, 256 for totals, 1 for height, 2 for width, 8 for major type, 16
		// for minor type; handleMembers checks these bits before taking server values.
		asH = EnumTriStateIndicator.mapFromBoolean(autosizeH);
		getEditTracker().addMemberModification(32);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#isSeriesByColumns()
	 */
	public boolean isSeriesByColumns() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isSeriesByColumns",
					"Property value", String.valueOf(sbc));
		return sbc.mapToBoolean();
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setSeriesByColumns(boolean)
	 */
	public void setSeriesByColumns(boolean seriesByColumns) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSeriesByColumns",
					"Property value", String.valueOf(seriesByColumns));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setSeriesByColumns",
					"EXCEPTION", e);
			throw e;
		}
		sbc = EnumTriStateIndicator.mapFromBoolean(seriesByColumns);
		getEditTracker().addMemberModification(128);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#isTotalsEnabled()
	 */
	public boolean isTotalsEnabled() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isTotalsEnabled",
					"Property value", String.valueOf(ist));
		return ist.mapToBoolean();
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setTotalsEnabled(boolean)
	 */
	public void setTotalsEnabled(boolean totalsEnabled) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setTotalsEnabled",
					"Property value", String.valueOf(totalsEnabled));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setTotalsEnabled",
					"EXCEPTION", e);
			throw e;
		}
		ist = EnumTriStateIndicator.mapFromBoolean(totalsEnabled);
		getEditTracker().addMemberModification(256);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setAutosizeVertical(boolean)
	 */
	public void setAutosizeVertical(boolean autosizeV) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setAutosizeVertical",
					"Property value", String.valueOf(autosizeV));

		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setAutosizeVertical",
					"EXCEPTION", e);
			throw e;
		}
		asV = EnumTriStateIndicator.mapFromBoolean(autosizeV);
		getEditTracker().addMemberModification(64);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setHeight(int)
	 */
	public void setHeight(int value)
			throws java.lang.UnsupportedOperationException,
			IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setHeight",
					"Property value", String.valueOf(value));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setHeight", "EXCEPTION",
					e);
			throw e;
		}
		// Zero and negative heights are rejected before assignment, so height stays positive once
		// set through this method; the constructor's 0 means unset and is skipped in XML output.
		if (value <= 0) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Invalid graph height.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setHeight", "EXCEPTION",
					e);
			throw e;
		}
		height = value;
		getEditTracker().addMemberModification(1);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setWidth(int)
	 */
	public void setWidth(int value) throws java.lang.UnsupportedOperationException,
			IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "Property value",
					String.valueOf(value));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setWidth", "EXCEPTION", e);
			throw e;
		}
		// Same positive-only rule as setHeight; a width of 0 is therefore only possible before any
		// successful set.
		if (value <= 0) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Invalid graph width.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setWidth", "EXCEPTION", e);
			throw e;
		}
		width = value;
		getEditTracker()
				.addMemberModification(2);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setMajorType(int)
	 */
	public void setMajorType(int value)
			throws java.lang.UnsupportedOperationException,
			IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setMajorType",
					"Property value", String.valueOf(value));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger
					.logp(Level.SEVERE, CLASSNAME, "setMajorType", "EXCEPTION",
							e);
			throw e;
		}

		// No range check is applied to the major type, unlike height and width; only values above
		// 0 are written to XML.
		majorType = value;
		getEditTracker().addMemberModification(8);
	}

	/**
	 * @see com.ralrerix.web.objects.WebGraphProperties#setMinorType(int)
	 */
	public void setMinorType(int value)
			throws java.lang.UnsupportedOperationException,
			IllegalArgumentException {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setMinorType",
					"Property value", String.valueOf(value));
		if (readOnly) {
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Cannot modify a read-only object");
			Log.logger
					.logp(Level.SEVERE, CLASSNAME, "setMinorType", "EXCEPTION",
							e);
			throw e;
		}
		// No range check here either; note that getMinorType may report a different number than
		// the one stored.
		minorType = value;
		getEditTracker().addMemberModification(16);
	}

	/**
	 * Sets the flag on this object and pushes it to every property currently in the list.
	 */
	void setReadOnly(boolean value) {
		readOnly = value;
		WebGraphPropertyImpl property;
		for (int i = 0; i < WGPList.size(); i++) {
			property = (WebGraphPropertyImpl) WGPList.get(i);
			property.setReadOnly(readOnly);
		}

		return;
	}

	boolean getReadOnly() {
		return readOnly;
	}

	Document getXMLDoc(boolean full, boolean editsOnly) {
		// Creates a fresh document whose root is the gpp element and fills that root directly.
		Document doc = initializeDocument();
		populateGraphXMLNode(doc.getDocumentElement(), doc, full, editsOnly);
		return doc;
	}

	private Document initializeDocument() {
		Document xmlDoc = getDomSupport().newDocument();

		xmlDoc.appendChild(xmlDoc.createElement("gpp"));
		return xmlDoc;
	}

	private void populateGraphXMLNode(Node root, Document xmlDoc, boolean full,
			boolean editsOnly) {
		Element rootNode = (Element) root;
		WebGraphProperty property;
		List graphList = null;

		// Numeric members are written only when positive, so an unset 0 produces no attribute and
		// loadFromXMLNode leaves the matching field unchanged on reload.
		if (height > 0) {
			rootNode.setAttribute("gh", String.valueOf(height));
		}
		if (width > 0) {
			rootNode.setAttribute("gw", String.valueOf(width));
		}
		if (majorType > 0) {
			rootNode.setAttribute("gat", String.valueOf(majorType));
		}
		if (minorType > 0) {
			rootNode.setAttribute("git", String.valueOf(minorType));
		}

		if (!EnumTriStateIndicator.MAYBE.equals(asH)) {
			// Flags are written as "-1" for true and "0" for false; loadFromXMLNode treats only
			// "-1" as true when reading them back.
			rootNode.setAttribute("ash", asH.mapToBoolean() ? "-1" : "0");
		}
		if (!EnumTriStateIndicator.MAYBE.equals(asV)) {
			rootNode.setAttribute("asv", asV.mapToBoolean() ? "-1" : "0");
		}

		if (!EnumTriStateIndicator.MAYBE.equals(ist)) {
			rootNode.setAttribute("ist", ist.mapToBoolean() ? "-1" : "0");
		}

		if (!EnumTriStateIndicator.MAYBE.equals(sbc)) {
			rootNode.setAttribute("sbc", sbc.mapToBoolean() ? "-1" : "0");
		}
		// With editsOnly and no tracker, graphList stays null and no gp elements are written;
		// otherwise the keys come either from the recorded edits or from every stored property.
		if (editsOnly) {
			if (editTracker != null) {
				graphList = editTracker.getPropertyModifications().keys();
			}
		} else {
			graphList = WGPList.keys();
		}
		if (graphList != null) {
			for (int i = 0; i < (graphList.size()); i++) {
				// Each key is looked up in WGPList, so the written value is the current one held
				// in the list, not a separate copy from the edit record.
				property = (WebGraphProperty) WGPList.get(graphList.get(i));
				Element newNode = xmlDoc.createElement("gp");
				newNode.setAttribute("goid", String.valueOf(property
						.getObjectID()));
				newNode.setAttribute("gaid", String.valueOf(property
						.getAttributeID()));
				// A null value is written as an empty string so the v attribute is always present.
				newNode
						.setAttribute("v", property.getValue() == null ? ""
								: property.getValue());
				// gsid is written only for series ids of 0 and above or exactly -3; with seriesId
				// -1 it is omitted, and loadFromXMLNode then restores -1 as the default.
				if (property.getSeriesID() > -1 || property.getSeriesID() == -3) {
					newNode.setAttribute("gsid", String.valueOf(property
							.getSeriesID()));
				}
				rootNode.appendChild(newNode);
			}
		}

	}

	/**
	 * Unlike getXMLDoc, this appends a new gpp element under a caller-supplied node of an existing
	 * document and always writes every property.
	 */
	void generateGraphXML(Node root, Document xmlDoc) {
		Element rootNode = xmlDoc.createElement("gpp");
		root.appendChild(rootNode);

		populateGraphXMLNode(rootNode, xmlDoc, false, false);

	}

	boolean isModified() {
		return isModified;
	}

	public String getXML() {

		String value = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getXML", "ENTRY");
		try {
			// The public form always writes the full property list, not only edits.
			Document graphDoc = getXMLDoc(false, false);
			value = getDomSupport().serialize(graphDoc);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getXML",
						"Property value", value);
		}
		return value;
	}

	String getXML(boolean full, boolean editsOnly) {
		Document graphDoc = getXMLDoc(full, editsOnly);
		String value = getDomSupport().serialize(graphDoc);
		return value;
	}

	void loadFromXMLNode(Node gppNode) throws WebObjectsException {
		String errMsg;
		WebObjectsException e;

		int goid = 0;
		int gaid = 0;
		String gValue = "";
		int seriesId = -1;
		// A null node is reported with a localized WebObjectsException using the session's display
		// locale.
		if (gppNode == null) { // If gppNode is null, then throw an exception.
			errMsg = (ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205118));
			e = new WebObjectsException(errMsg,
					-2147205118);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode",
					"EXCEPTION", e);
			throw e;
		} else if (!"gpp".equals(gppNode.getNodeName())) {
			/**
			 * If the container node is not the gpp node, then search for the
			 * gpp node at mi/rit/vw/vws/gpp below it.
			 */

			gppNode = getDomSupport().getDescendent(gppNode,
					"./mi/rit/vw/vws/gpp");
			if (gppNode == null) { // If no gpp node is found, then throw an
				// exception.
				String params[] = {
						"gpp",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481598) };
				errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205115, params);
				e = new WebObjectsException(errMsg,
						-2147205115);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode",
						"EXCEPTION", e);
				throw e;
			}
		}
		Element gpp = (Element) gppNode;
		try {
			// DOM getAttribute returns an empty string for a missing attribute, so parseInt throws
			// and the catch leaves height unchanged; catching IllegalArgumentException also
			// swallows setHeight's non-positive rejection.
			setHeight(Integer.parseInt(gpp.getAttribute("gh")));
		} catch (IllegalArgumentException nfe) {
		}
		try {
			setWidth(Integer.parseInt(gpp.getAttribute("gw")));
		} catch (IllegalArgumentException nfe) {
		}
		try {
			// Only NumberFormatException is caught for the type members, so an
			// UnsupportedOperationException from a read-only object still leaves this method.
			setMajorType(Integer.parseInt(gpp.getAttribute("gat")));
		} catch (NumberFormatException nfe) {
		}
		try {
			setMinorType(Integer.parseInt(gpp.getAttribute("git")));
		} catch (NumberFormatException nfe) {
		}
		try {
			// A missing or non "-1" attribute still calls the setter with false, so every load
			// records these four flags as edits.
			setAutosizeHorizontal("-1".equals(gpp.getAttribute("ash")));
		} catch (Exception nfe) {
		}
		try {
			setTotalsEnabled("-1".equals(gpp.getAttribute("ist")));
		} catch (Exception nfe) {
		}
		try {
			setSeriesByColumns("-1".equals(gpp.getAttribute("sbc")));
		} catch (Exception nfe) {
		}
		try {
			setAutosizeVertical("-1".equals(gpp.getAttribute("asv")));
		} catch (Exception nfe) {
		}
		// Existing properties and their edit records are discarded first, so the loaded list
		// replaces rather than merges with the old one.
		WGPList.clear();
		if (editTracker != null) {
			editTracker.clearPropertyModifications();
		}
		NodeList gpList = getDomSupport().getChildren(gppNode, "gp");

		for (int i = 0; i < gpList.getLength(); i++) {
			Element item = (Element) gpList.item(i);
			try {
				goid = Integer.parseInt(item.getAttribute("goid"));
				gaid = Integer.parseInt(item.getAttribute("gaid"));
				// seriesId is reset for each element so an earlier item's gsid cannot leak into
				// one that has none.
				seriesId = -1;
				String gsid = item.getAttribute("gsid");
				if (gsid != null && gsid.length() > 0) {
					seriesId = Integer.parseInt(gsid);
				}
				gValue = item.getAttribute("v");
				// Loading goes through the public add, so each property is recorded as an edit and
				// a read-only object throws here.
				add(goid, gaid, seriesId, gValue);
			} catch (NumberFormatException nfe) {
			}
		}

	}

	void handleGpp(SAXSupport xml, Attributes atts, boolean process)
			throws SAXSupportException {

		// Member attributes are always read, even when process is false and properties are left
		// alone.
		handleMembers(atts);

		if (process) {
			// The order matters: the list is emptied, locally edited properties are put back, and
			// only then are server gp entries added, which skip any key already edited locally.
			WGPList.clear();
			prePopulateModifications();
			new GppHandler(xml);
			isPopulated = true;
		}
	}

	void prePopulateModifications() {
		// Edited properties are restored through addInternal so they are not recorded a second
		// time; null entries in the edit record are skipped.
		if (isModified) {
			Iterator iter = getEditTracker().getPropertyModifications()
					.values().iterator();
			while (iter.hasNext()) {
				WebGraphProperty gp = (WebGraphProperty) iter.next();
				if (gp != null) {
					addInternal(gp.getObjectID(), gp.getAttributeID(), gp
							.getSeriesID(), gp.getValue());
				}
			}
		}
	}

	private boolean memberUnmodified(int member) {
		// True when no tracker exists or the member's bit is not set; for a mask of 9, members 1
		// and 8 count as modified while 2 does not.
		return editTracker == null || !editTracker.containsMemberModification(member);
	}
	
	void handleMembers(Attributes atts) throws SAXSupportException {

		if (memberUnmodified(1)) {
			// Integer members are read only when not edited locally; a SAXSupportException from
			// getIntAttribute here is not caught and ends the whole call.
			height = SAXSupport.getIntAttribute("gpp", atts, "gh");
			if (ownerViewGraph != null) {
				ownerViewGraph.initializeHeightIfRequired(height);
			}
		}
		
		if (memberUnmodified(2)) {
			width = SAXSupport.getIntAttribute("gpp", atts, "gw");
			if (ownerViewGraph != null) {
				ownerViewGraph.initializeWidthIfRequired(width);
			}
		}
		
		if (memberUnmodified(8)) {
			majorType = SAXSupport.getIntAttribute("gpp", atts, "gat");
			if (ownerViewGraph != null) {
				ownerViewGraph.initializeMajorTypeIfRequired(majorType);
			}
		}
		
		if (memberUnmodified(16)) {
			minorType = SAXSupport.getIntAttribute("gpp", atts, "git");
			if (ownerViewGraph != null) {
				ownerViewGraph.initializeMinorTypeIfRequired(minorType);
			}
		}
		
		if (memberUnmodified(32)) {
			try {
				// Horizontal autosize is true only for "-1"; if the attribute is missing the
				// exception is logged and the previous value stays.
				asH = EnumTriStateIndicator.mapFromBoolean("-1".equals(SAXSupport.getStrAttribute("gpp", atts, "ash")));
				if (ownerViewGraph != null) {
					ownerViewGraph.initializeAutosizeHorizontalIfRequired(asH);
				}
			} catch (SAXSupportException se) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "handleMembers", "Autosize Horizontal Property missing for Graph");
			}
		}
		
		if (memberUnmodified(256)) {
			try {
				// Totals and series-by-columns use the opposite test from autosize: any value
				// except "0" maps to true, so "1" and "-1" both give true.
				ist = EnumTriStateIndicator.mapFromBoolean(!"0".equals(SAXSupport.getStrAttribute("gpp", atts, "ist")));
			} catch (SAXSupportException se) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "handleMembers", "Is Totals Enabled Property missing for Graph");
			}
		}
		
		if (memberUnmodified(128)) {
			try {
				sbc = EnumTriStateIndicator.mapFromBoolean(!"0".equals(SAXSupport.getStrAttribute("gpp", atts, "sbc")));
			} catch (SAXSupportException se) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "handleMembers", "Series By Column Property missing for Graph");
			}
		}

		if (memberUnmodified(64)) {
			try {
				asV = EnumTriStateIndicator.mapFromBoolean("-1".equals(SAXSupport.getStrAttribute("gpp", atts, "asv")));
				if (ownerViewGraph != null) {
					ownerViewGraph.initializeAutosizeVerticalIfRequired(asV);
				}
			} catch (SAXSupportException se) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "handleMembers", "Autosize Vertical Property missing for Graph");
			}
		}
	}

	
	/**
	 * Reads gp elements for handleGpp and adds each one unless the same key was edited locally.
	 */
	private class GppHandler extends AbstractHandler {
		public GppHandler(SAXSupport xml) {
			super(xml);
		}

		protected void doStartElement(String ns_uri, String sName,
				String tagName, AttributesXt atts) throws SAXException {

			int depth = 1;
			// The local depth of 1 restricts handling to elements directly under the current gpp
			// element; deeper elements are ignored.
			if(this.depth == depth) {

				if ("gp".equals(sName)) {

					// Property node
					int object_id = 0, attribute_id = 0, s_id = -1;
					String propertyValue = "";

					// Check for attributes and extract values
					object_id = atts.getIntValue("goid", 0);

					attribute_id = atts.getIntValue("gaid", 0);

					s_id = atts.getIntValue("gsid", -1);

					propertyValue = atts.getStrValue("v", "");

					// Set the property to graph unless it was modified locally
					if (!(editTracker != null && editTracker
							.containsPropertyModifications(object_id,
									attribute_id, s_id))) {

						// addInternal does not record an edit, so server values never mark the
						// object as modified.
						addInternal(object_id, attribute_id, s_id,
								propertyValue);
					}
				}
			}
		}

		protected void doEndElement(String ns_uri, String sName, String tagName)
				throws SAXException {
			// do nothing
		}
	}

	public String getSeriesColor(int seriesId) {
		String value = "";
		WebGraphProperty prop = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSeriesColor",
					"Property value", String.valueOf(seriesId));
		try {
			// Series colors are stored as ordinary graph properties under object 9999 and
			// attribute 556, keyed by the series id.
			prop = findGraphProperty(9999, 556, seriesId);
			if (prop != null) {
				// An empty string is returned when no such property exists; an existing property's
				// value is returned as stored.
				value = prop.getValue();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getSeriesColor", value);
		}
		return value;
	}

	public void setSeriesColor(int seriesId, String color) {
		WebGraphProperty prop = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSeriesColor",
					"Property value", new Object[] { String.valueOf(seriesId),
							color });
		try {
			// The property is created when missing and recorded as an edit.
			prop = addInternal(9999, 556, seriesId, color);
			// The edit is recorded under the same key that addInternal used, so a later handleGpp
			// keeps this color instead of the server's.
			getEditTracker().addPropertyModification(9999, 556, seriesId,
					prop);

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "setSeriesColor");
		}
		return;

	}

	boolean isPopulated() {
		return isPopulated;
	}

	/**
	 * Records local edits: property edits keyed like WGPList and member edits as bits in one int
	 * mask; every add method here sets the outer isModified flag.
	 */
	class EditTracker {
		private HashList propertyModifications = new HashList();
		private int memberModifications;

		EditTracker() {
		}

		void addPropertyModification(int objectID, int propID, WebGraphProperty value) {
			addPropertyModification(objectID, propID, -1, value);
		}
		
		void addPropertyModification(int objectID, int propID, int seriesID, WebGraphProperty value) {
			// put replaces any earlier edit for the same key, so each key holds only the latest
			// property object.
			propertyModifications.put(objectID + "@" + propID + "@" + seriesID, value);
			isModified = true;
		}

		void addMemberModification(int memberID) {
			// Bits are OR-ed in, so setting width then height gives mask 3 and repeated sets of
			// one member leave the mask unchanged.
			memberModifications |= memberID;
			isModified = true;
		}

		HashList getPropertyModifications() {
			return propertyModifications;
		}

		boolean containsPropertyModifications(int objectID, int propID) {
			return containsPropertyModifications(objectID, propID, -1);
		}

		boolean containsPropertyModifications(int objectID, int propID, int seriesId) {
			return propertyModifications.containsKey(objectID + "@" + propID + "@" + seriesId);
		}

		void removePropertyModification(int objectID, int propID) {
			removePropertyModification(objectID, propID, -1);
		}

		void removePropertyModification(int objectID, int propID, int seriesID) {
			try {
				// Removing a key that was never recorded may throw; the runtime exception is
				// ignored so the call behaves as a no-op.
				propertyModifications.remove(objectID + "@" + propID + "@" + seriesID);
			} catch (RuntimeException e) {
				// handles out of bounds exception while removing a non-
				// existant modification
			}
		}

		void clearPropertyModifications() {
			propertyModifications.clear();
		}

		int getMemberModifications() {
			return memberModifications;
		}

		boolean containsMemberModification(int memberID) {
			// A non-zero result means at least one bit of memberID is set in the mask; for the
			// single-bit ids used in this class that is an exact test.
			return (memberModifications & memberID) > 0;
		}
	}

	EditTracker getEditTracker() {
		// Lazy creation means a fresh instance has no tracker until the first recorded edit.
		if (editTracker == null) {
			editTracker = new EditTracker();
		}
		return editTracker;
	}
	
	/**
	 * Copies the scalar members and the populated flag, then rebuilds every property through
	 * addInternal so newInst gets its own property objects without any recorded edits; readOnly,
	 * the edit tracker and isModified are not copied.
	 */
	void copyTo(WebGraphPropertiesImpl newInst) {
		newInst.height = height;
		newInst.width = width;
		newInst.majorType = majorType;
		newInst.minorType = minorType;
		newInst.asH = asH;
		newInst.asV = asV;
		newInst.sbc = sbc;
		newInst.ist = ist;
		newInst.isPopulated = isPopulated;

		for (int i = 0, propertySize = WGPList.size(); i < propertySize; i++) {
			WebGraphPropertyImpl gp = (WebGraphPropertyImpl) WGPList.get(i);
			newInst.addInternal(gp.getObjectID(), gp.getAttributeID(), gp.getSeriesID(), gp.getValue());
		}
	}
}
