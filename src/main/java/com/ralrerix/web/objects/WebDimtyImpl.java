/*
 * Holds an ordered, keyed collection of dimty units plus two flags, cct and fr, and moves that
 * state between several XML forms. Units come from createUnit or the add overloads, or are rebuilt
 * by the SAX handlers (DmyHandler for the full form, ShortHandler for the short form) and by
 * loadFromXMLNodes for the DOM form. Each of these paths stores units through DimtyUnits.addUnit,
 * which records each unit's key. Output goes the other way through buildXMLBody, buildShortXML,
 * the generateDisplayXMLFragment overloads and generateXMLDoc, which all walk the same collection
 * in order. Mutators set isDirty and the short parser sets xmlDirty, and both feed the dirty
 * attribute written back out; createClone ties the DOM pair together by serializing with getXML
 * and reloading with loadFromXML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unit types -1 and -2 carry a target object info, while every other unit type carries only a
 * display name derived from its type. This split recurs in every reader and writer below.
 */
class WebDimtyImpl extends WebDomSupport implements WebDimty {
	/**
	 * Replaced rather than emptied by reset and clear, so a reference returned earlier by
	 * getChildUnits stops reflecting this object after either call.
	 */
	private DimtyUnits unitCollection = null;
	/**
	 * Written as cct; reset sets it true, so a freshly constructed object starts with it on.
	 */
	private boolean canContinue = false;
	/**
	 * Written as fr; like canContinue it is true after reset.
	 */
	private boolean filterRest = false;
	/**
	 * Supplies the session whose display locale picks the localized unit names, and is handed to
	 * every new unit and to the clone.
	 */
	private WebObjectsFactory factory = null;
	/**
	 * Source of rfd values in generateXMLDoc; created lazily there, replaceable through
	 * setRFDObject, and dropped by reset so the next document starts from a new counter.
	 */
	private WebRFDCounter rfdCounter = null;
	/**
	 * Set by every mutator and read from the dirty attribute in handleDmy; reset leaves it
	 * untouched.
	 */
	boolean isDirty;
	/**
	 * Set only from the dirty attribute of the short form; internalIsStale ORs it with isDirty.
	 */
	boolean xmlDirty;

	/**
	 * Entry point for the full SAX form: reads the dmy attributes, then creates a DmyHandler on
	 * supp to consume the du children. Unlike handleShortXML, no reset happens here, so parsed
	 * units are appended to whatever the collection already holds. dirty defaults to false when
	 * absent, and pobj is where the rfd references get resolved.
	 */
	void handleDmy(SAXSupport supp, Attributes attr, WebObjectInfoImpl pobj)
			throws SAXSupportException {
		canContinue = SAXSupport.getBoolAttribute(attr, "cct");
		filterRest = SAXSupport.getBoolAttribute(attr, "fr");
		isDirty = SAXSupport.getBoolAttribute(attr, "dirty", false);
		new DmyHandler(supp, pobj);
	}

	// Called by the parent object list to recursively find all dependent
	// objects of this dimensionality to add them to the referenced objects
	// collection.
	void buildOis(WebXMLBuilder bld) {
		// Walks unit values rather than entries; units with no target are skipped by the null
		// check.
		Enumeration enm = unitCollection.elements();
		while (enm.hasMoreElements()) {
			WebObjectInfoImpl oi = (WebObjectInfoImpl) ((WebDimtyUnit) enm
					.nextElement()).getTarget();
			if (oi != null) {
				oi.addOi(bld, false);
			}
		}
	}

	/**
	 * Same walk as buildOis(bld), but registers each target as a dependent of parentObj;
	 * DmyHandler later resolves the written rfd values through that parent's getDependent.
	 */
	void buildOis(WebXMLBuilder bld, WebObjectInfoImpl parentObj) {
		Enumeration enm = unitCollection.elements();
		while (enm.hasMoreElements()) {
			WebObjectInfoImpl oi = (WebObjectInfoImpl) ((WebDimtyUnit) enm
					.nextElement()).getTarget();
			if (oi != null) {
				parentObj.addDependent(bld, oi);
			}
		}
	}

	/**
	 * Writes the full form read back by handleDmy and DmyHandler: one dmy element with cct, fr and
	 * dirty, then one du per entry in collection order. dirty is the OR of isDirty and xmlDirty,
	 * so a dirty state read in survives the round trip.
	 */
	void buildXMLBody(WebXMLBuilder bld) {
		bld.addChild("dmy").addBoolAttribute("cct", canContinue)
				.addBoolAttribute("fr", filterRest);
		bld.addBoolAttribute("dirty", internalIsStale());
		Enumeration dims = unitCollection.entries();
		while (dims.hasMoreElements()) {
			WebDisplayUnitEntry currentEntry = (WebDisplayUnitEntry) dims
					.nextElement();
			WebDimtyUnit currentDU = (WebDimtyUnit) currentEntry
					.getValue();
			int unitType = currentDU.getUnitType();
			bld.addChild("du").addAttribute("agg",
					currentDU.getAggregation()).addAttribute("flt",
					currentDU.getFiltering()).addBoolAttribute("gb",
					currentDU.getGroupBy()).addAttribute("rps", currentDU.getRelativePosition()).addAttribute(
					"ut", unitType).addAttribute("disp_id",
					currentEntry.getKey());

			// Only non-object units carry their own display name; object units are named through
			// their target.
			if (unitType != -1
					&& unitType != -2) {
				bld.addAttribute("disp_n", currentDU
						.getDisplayName());
			}
			String childTag = null;
			if (unitType == -1) {
				// An attribute
				childTag = "at";
			} else if (unitType == -2) {
				// A dimension
				childTag = "dm";
			}
			// childTag stays null for every other type, so those du elements get no child. For -1
			// and -2 the child holds only the target's idAttr as rfd; for example, an attribute
			// unit yields a du with one at child.
			if (childTag != null) {
				WebObjectInfoImpl oi = (WebObjectInfoImpl) currentDU
						.getTarget();
				bld.addChild(childTag).addAttribute("rfd", oi.idAttr)
						.closeElement();
			}
			// Closes the du opened above; the closeElement after the loop closes dmy.
			bld.closeElement();
		}
		bld.closeElement();
	}

	/**
	 * Defaults to the non-client-initiated form, which loads target details and emits the full
	 * target fragment.
	 */
	void generateDisplayXMLFragment(WebXMLBuilder builder) throws WebObjectsException {
		generateDisplayXMLFragment(builder, false);
	}

	/**
	 * Builder variant of the display fragment: unlike buildXMLBody it writes no dirty attribute
	 * and no rfd references. Object units are emitted inline. Every other unit gets a disp_n
	 * localized through ErrorMsgLib at the session's display locale, ignoring any display name
	 * stored on the unit.
	 */
	void generateDisplayXMLFragment(WebXMLBuilder builder, boolean clientInitiated)
			throws WebObjectsException {
		builder.addChild("dmy");

		builder.addBoolAttribute("cct", canContinue);
		builder.addBoolAttribute("fr", filterRest);

		Enumeration enm = unitCollection.entries();
		while (enm.hasMoreElements()) {
			WebDisplayUnitEntry currentEntry = (WebDisplayUnitEntry) enm
					.nextElement();
			WebDimtyUnit currentDU = (WebDimtyUnit) currentEntry
					.getValue();
			int unitType = currentDU.getUnitType();

			builder.addChild("du");
			builder.addAttribute("agg", currentDU.getAggregation());
			builder.addAttribute("flt", currentDU.getFiltering());
			builder.addBoolAttribute("gb", currentDU.getGroupBy());
			builder.addAttribute("rps", currentDU.getRelativePosition());
			builder.addAttribute("ut", unitType);
			builder.addAttribute("disp_id", currentEntry.getKey());

			switch (unitType) {
			case -1: {
				// An attribute
				WebObjectInfoImpl oi = (WebObjectInfoImpl) currentDU
						.getTarget();
				// Client-initiated requests get only the short object element, so no details are
				// loaded; otherwise addDetails(false) runs before the full fragment is generated.
				if (clientInitiated) {
					oi.generateShortDisplayOi(builder);
				} else {
					oi.addDetails(false);

					oi.generateDisplayXMLFragment(builder);
				}
				break;
			}
			case -2: {
				// A dimension
				WebObjectInfoImpl oi = (WebObjectInfoImpl) currentDU
						.getTarget();
				if (clientInitiated) {
					oi.generateShortDisplayOi(builder);
				} else {
					oi.addDetails(false);

					oi.generateDisplayXMLFragment(builder);
				}
				break;
			}
			// The display strings for unit types -4 and -3 here match getDisplayNameForUnitType,
			// which maps -4 to -2147481544 and -3 to -2147481543.
			case -4: {
				builder.addAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481544));
				break;
			}
			case -3: {
				builder.addAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481543));
				break;
			}
			// Type 1 has its own message; any type not listed, for example 5, falls through to the
			// default message below.
			case 1: {
				builder.addAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481542));
				break;
			}
			default: {
				builder.addAttribute("disp_n",
							ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481541));
				break;
			}
			}

			builder.closeElement();
		}
		builder.closeElement();

	}

	/**
	 * DOM variant of the display fragment, appended under target. target must belong to a
	 * document: getOwnerDocument returns null when target is itself a Document, and createElement
	 * would then fail. cct, fr and gb are written only when true, so their absence means false,
	 * whereas generateXMLDoc always writes them as numbers.
	 */
	Element generateDisplayXMLFragment(Node target) throws WebObjectsException {
		Document doc = target.getOwnerDocument();

		Element dmyNode = doc.createElement("dmy");
		target.appendChild(dmyNode);
		if (canContinue) {
			dmyNode.setAttribute("cct", "1");
		}
		if (filterRest) {
			dmyNode.setAttribute("fr", "1");
		}

		Enumeration dims = unitCollection.entries();
		while (dims.hasMoreElements()) {
			WebDisplayUnitEntry currentEntry = (WebDisplayUnitEntry) dims
					.nextElement();
			WebDimtyUnit currentDU = (WebDimtyUnit) currentEntry
					.getValue();
			int unitType = currentDU.getUnitType();

			Element duNode = doc.createElement("du");
			dmyNode.appendChild(duNode);
			duNode.setAttribute("agg", String.valueOf(currentDU
					.getAggregation()));
			duNode.setAttribute("flt", String.valueOf(currentDU
					.getFiltering()));
			if (currentDU.getGroupBy()) {
				duNode.setAttribute("gb", "1");
			}
			duNode.setAttribute("rps", String.valueOf(currentDU.getRelativePosition()));
			duNode.setAttribute("ut", String.valueOf(unitType));
			duNode.setAttribute("disp_id", String.valueOf(currentEntry
					.getKey()));

			switch (unitType) {
			case -1: {
				// An attribute
				WebAttributeImpl at = (WebAttributeImpl) currentDU
						.getTarget();
				// Object units here also get a disp_n, set to the target's name or to an empty
				// string when it is null. The casts require the target of a -1 unit to be a
				// WebAttributeImpl and the target of a -2 unit to be a WebDimensionImpl.
				duNode.setAttribute("disp_n", at.getName() == null ? ""
						: at.getName());
				// Details are loaded before the target appends its own fragment under duNode.
				at.addDetails(false);

				at.generateDisplayXMLFragment(duNode);
				break;
			}
			case -2: {
				// A dimension
				WebDimensionImpl dim = (WebDimensionImpl) currentDU
						.getTarget();
				duNode.setAttribute("disp_n", dim.getName() == null ? ""
						: dim.getName());
				dim.addDetails(false);

				dim.generateDisplayXMLFragment(duNode);
				break;
			}
			case -4: {
				duNode.setAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481544));
				break;
			}
			case -3: {
				duNode.setAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481543));
				break;
			}
			case 1: {
				duNode.setAttribute("disp_n",
						ErrorMsgLib.getAndFormatString(factory
								.getIServerSession().getDisplayLocale(),
								-2147481542));
				break;
			}
			default: {
				duNode.setAttribute("disp_n",
							ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481541));
				break;
			}
			}

		}
		// Returns the new dmy element so callers can extend it; nothing here serializes the
		// document.
		return dmyNode;
	}

	/**
	 * Deep-copies by round-tripping through the DOM form. getXML serializes the units plus an
	 * mi/in object list, and loadFromXML rebuilds the units and their targets from it in a new
	 * instance with the same factory. The call also advances this object's rfdCounter. Checked
	 * load errors are rethrown as WebObjectsRuntimeException carrying only the message.
	 */
	WebDimtyImpl createClone() throws WebObjectsRuntimeException {
		try {
			String dimtyXML = getXML();
			WebDimtyImpl bimpl = new WebDimtyImpl(factory);
			bimpl.loadFromXML(dimtyXML);
			return bimpl;
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e.getMessage());
		}
	}

	/**
	 * Runs reset, so a new object has an empty collection, cct and fr true and no rfd counter.
	 */
	WebDimtyImpl(WebObjectsFactory factory) {
		this.factory = factory;
		reset();
	}

	/**
	 * Shared by the constructor and both loaders. It does not touch isDirty or xmlDirty, so a
	 * reload keeps the previous dirty state unless the loader overwrites it.
	 */
	private void reset() {
		unitCollection = new DimtyUnits();
		canContinue = true;
		filterRest = true;
		rfdCounter = null;
	}

	public boolean getCanContinue() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"getCanContinue", "Property value", String
							.valueOf(canContinue));
		}
		return canContinue;
	}

	/**
	 * Marks isDirty even when the value does not change.
	 */
	public void setCanContinue(final boolean continueFlag) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"setCanContinue", "Property value", String
							.valueOf(continueFlag));
		}
		canContinue = continueFlag;
		isDirty = true;
	}

	public boolean getFilterRest() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"getFilterRest", "Property value", String
							.valueOf(filterRest));
		}
		return filterRest;
	}

	/**
	 * The parameter shadows the field, hence this.filterRest.
	 */
	public void setFilterRest(final boolean filterRest) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"setFilterRest", "Property value", String
							.valueOf(filterRest));
		}
		this.filterRest = filterRest;
		isDirty = true;
	}

	/**
	 * Only non-object unit types can be added this way; -1 and -2 make createUnit throw.
	 */
	public WebDimtyUnit add(int unitType) throws IllegalArgumentException,
			UnsupportedOperationException {
		return add(unitType, -1);
	}

	public WebDimtyUnit add(int unitType, int pos)
			throws IllegalArgumentException, UnsupportedOperationException {
		WebDimtyUnit result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"add", new Object[] { String.valueOf(unitType), String.valueOf(pos) });
			}

			// createUnit validates the type and sets the name and group-by before anything is
			// stored, so a rejected type leaves the collection and isDirty unchanged. addUnit
			// passes -1 as the requested key and stores the key it gets back on the unit.
			WebDimtyUnitImpl newImpl = createUnit(unitType, factory);
			unitCollection.addUnit(newImpl, -1, pos);
			isDirty = true;

			result = newImpl;
			return newImpl;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"add", result);
			}
		}
	}

	/**
	 * Builds a detached unit without adding it; used by add and getAvailableUnit. Every accepted
	 * type gets a localized name from getDisplayNameForUnitType and group-by true, except type 1,
	 * which gets group-by false. For example, type -3 yields the -3 message and group-by true.
	 */
	static WebDimtyUnitImpl createUnit(int unitType, WebObjectsFactory factory)
			throws IllegalArgumentException {
		WebDimtyUnitImpl newImpl;
		// Attribute and dimension units need a target object, so they cannot
		// be created from the unit type alone.
		switch (unitType) {
		case -1:
		case -2:
			IllegalArgumentException iae = new IllegalArgumentException(
					"Cannot add a dimension or attribute unit to a dimensionality without specifying the object to add.");
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebDimtyImpl",
					"createUnit", "EXCEPTION", iae);
			throw iae;

		default:
			newImpl = new WebDimtyUnitImpl(factory);
			newImpl.setDisplayName(getDisplayNameForUnitType(
					unitType, factory));
			newImpl.setUnitType(unitType);
			if (unitType == 1) {
				newImpl.setGroupBy(false);
			} else {
				newImpl.setGroupBy(true);
			}
			break;
		}

		return newImpl;
	}

	/**
	 * Returns a detached unit: it is not in the collection, has no key stored by addUnit and does
	 * not mark this object dirty.
	 */
	public WebDimtyUnit getAvailableUnit(int unitType)
			throws IllegalArgumentException {
		return createUnit(unitType, factory);
	}

	public WebDimtyUnit add(WebObjectInfo webObjectInfo)
			throws IllegalArgumentException, UnsupportedOperationException {
		return add(webObjectInfo, -1);
	}

	/**
	 * Accepts only attribute and dimension object infos, which become units of type -1 and -2 with
	 * the object as target and group-by true. No display name is set, because the writers name
	 * these units through the target.
	 */
	public WebDimtyUnit add(WebObjectInfo webObjectInfo,
			int position) throws IllegalArgumentException,
			UnsupportedOperationException {
		WebDimtyUnitImpl result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"add", new Object[] { webObjectInfo, String.valueOf(position) });
			}

			WebDimtyUnitImpl newImpl;
			if (webObjectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
				newImpl = new WebDimtyUnitImpl(factory);
				newImpl.setUnitType(-1);
				newImpl.setTarget(webObjectInfo);
			} else if (webObjectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
				newImpl = new WebDimtyUnitImpl(factory);
				newImpl.setUnitType(-2);
				newImpl.setTarget(webObjectInfo);
			} else {
				IllegalArgumentException iae = new IllegalArgumentException(
						"Cannot specify a dimensionality unit which uses an object of type "
								+ webObjectInfo.getType());
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.objects.WebDimtyImpl", "add",
						"EXCEPTION", iae);
				throw iae;
			}
			newImpl.setGroupBy(true);
			unitCollection.addUnit(newImpl, -1, position);
			isDirty = true;

			result = newImpl;
			return newImpl;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"add", result);
			}
		}
	}

	/**
	 * Positional lookup; an IndexOutOfBoundsException from the collection is logged and rethrown
	 * unchanged.
	 */
	public WebDimtyUnit get(int index) throws IndexOutOfBoundsException {
		WebDimtyUnit result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"get", new Object[] { String.valueOf(index) });
			}
			result = (WebDimtyUnit) unitCollection.get(index);
			return result;
		} catch (IndexOutOfBoundsException iobe) {
			Log.logger.throwing("com.ralrerix.web.objects.WebDimtyImpl", "get",
					iobe);
			throw iobe;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"get", result);
			}
		}
	}

	/**
	 * Looks up by the key stored through addUnit, not by position.
	 */
	public WebDimtyUnit getItemByKey(int unitKey) throws IllegalArgumentException {
		WebDimtyUnit result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"getItemByKey", new Object[] { String.valueOf(unitKey)});
			}
			result = (WebDimtyUnit) unitCollection
					.getItemByKey(unitKey);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"getItemByKey", result);
			}
		}
	}

	/**
	 * An IllegalArgumentException from the collection is swallowed and isDirty is left unchanged;
	 * other exceptions still propagate.
	 */
	public void remove(int index) throws UnsupportedOperationException,
			IndexOutOfBoundsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"remove", new Object[] { String.valueOf(index) });
			}
			try {
				unitCollection.remove(index);
				isDirty = true;
			} catch (IllegalArgumentException e) {
				// Exposed exceptions for this do not throw Illegal Argument
				// Exception
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"remove");
			}
		}
	}

	/**
	 * isDirty is set only when the collection call returns normally.
	 */
	public void removeItemByKey(int unitKey) throws UnsupportedOperationException,
			IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"removeItemByKey", new Object[] { String.valueOf(unitKey) });
			}
			unitCollection.removeItemByKey(unitKey);
			isDirty = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"removeItemByKey");
			}
		}
	}

	public void remove(WebDimtyUnit dimtyUnit)
			throws UnsupportedOperationException, IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"remove", new Object[] { dimtyUnit });
			}
			unitCollection.remove(dimtyUnit);
			isDirty = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"remove");
			}
		}
	}

	/**
	 * Replaces the collection instead of emptying it, so enumerations and getChildUnits results
	 * obtained earlier still show the old units.
	 */
	public void clear() throws UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"clear");
			}
			unitCollection = new DimtyUnits();
			isDirty = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"clear");
			}
		}
	}

	public boolean isEmpty() {
		boolean result;

		result = unitCollection.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebDimtyImpl",
					"isEmpty", "Property value", String.valueOf(result));
		}
		return result;
	}

	public int size() {
		int result;

		result = unitCollection.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebDimtyImpl",
					"size", "Property value", String.valueOf(result));
		}
		return result;
	}

	public boolean containsKey(int unitKey) {
		boolean result;

		result = unitCollection.containsKey(unitKey);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl", "containsKey",
					"Property value", String.valueOf(result));
		}
		return result;
	}

	/**
	 * Reads the key stored on the unit itself by addUnit; the unit is not checked for membership
	 * in this collection.
	 */
	public int keyOf(WebDimtyUnit dimtyUnit) throws IllegalArgumentException {
		int result = -1;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.objects.WebDimtyImpl",
						"keyOf", new Object[] { dimtyUnit });
			}
			result = dimtyUnit.getKey();
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.objects.WebDimtyImpl",
						"keyOf", String.valueOf(result));
			}
		}
	}

	/**
	 * Enumerates unit values; the writers use entries() instead because they also need each key
	 * for disp_id.
	 */
	public Enumeration elements() {
		return unitCollection.elements();
	}

	/**
	 * Returns the live collection field itself until clear or a reload replaces it.
	 */
	public WebDisplayUnits getChildUnits() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"getChildUnits", "Property value", unitCollection);
		}
		return unitCollection;
	}

	/**
	 * Installs a counter that generateXMLDoc draws from instead of creating its own; reset
	 * discards it.
	 */
	void setRFDObject(WebRFDCounter rfdObj) {
		rfdCounter = rfdObj;
	}

	/**
	 * Serializes the standalone document from getXMLDoc; each call draws fresh rfd values from the
	 * counter.
	 */
	String getXML() {
		return getDomSupport().serialize(getXMLDoc());
	}

	/**
	 * Builds the DOM form that loadFromXML reads. With no parentNode a new document is created and
	 * dmy becomes its root; otherwise dmy is appended under parentNode in that node's document.
	 * When dependentNode is null, an mi/in pair is created inside dmy, ahead of any du, to hold
	 * the oi elements; a caller-supplied dependentNode receives them instead.
	 */
	Node generateXMLDoc(Node parentNode, Node dependentNode) {
		Document doc = null;
		if (parentNode == null) {
			doc = getDomSupport().newDocument();
		} else {
			doc = parentNode.getOwnerDocument();
		}

		// Output Document Structure code
		if (rfdCounter == null) {
			rfdCounter = new WebRFDCounter();
		}
		Element dimty = doc.createElement("dmy");
		dimty.setAttribute("cct", String.valueOf(WebUtils.convertBooleanToInt(canContinue)));
		dimty.setAttribute("fr", String.valueOf(WebUtils.convertBooleanToInt(filterRest)));

		// Create dependent node if it hasn't already been created higher
		// in the graph
		if (dependentNode == null) {
			Node mi = doc.createElement("mi");
			dimty.appendChild(mi);
			dependentNode = doc.createElement("in");
			mi.appendChild(dependentNode);
		}

		if (parentNode != null) {
			parentNode.appendChild(dimty);
		} else {
			doc.appendChild(dimty);
		}

		if (unitCollection.size() > 0) {
			Enumeration enm = unitCollection.entries();
			while (enm.hasMoreElements()) {
				WebDisplayUnitEntry currentEntry = (WebDisplayUnitEntry) enm
						.nextElement();
				int unitKey = currentEntry.getKey();
				WebDimtyUnit dimtyUnit = (WebDimtyUnit) currentEntry
						.getValue();
				// A new ID is drawn for every unit, including those that write no reference. For
				// example, with units [attribute, type 1, dimension], three IDs are consumed and
				// only the first and third are written.
				int rfd = rfdCounter.getNextUniqueID();

				Element elt = doc.createElement("du");
				elt.setAttribute("agg", String.valueOf(dimtyUnit
						.getAggregation()));
				elt.setAttribute("flt", String.valueOf(dimtyUnit
						.getFiltering()));
				elt.setAttribute("gb", String.valueOf(WebUtils.convertBooleanToInt(dimtyUnit
						.getGroupBy())));
				elt.setAttribute("ut", String.valueOf(dimtyUnit
						.getUnitType()));
				elt.setAttribute("disp_id", String.valueOf(unitKey));

				elt.setAttribute("rps",
						String.valueOf(dimtyUnit.getRelativePosition()));

				int unitType = dimtyUnit.getUnitType();
				if (unitType == -1 || unitType == -2) {
					// Create the dependent reference element
					Element depEl;
					if (unitType == -1) {
						depEl = doc.createElement("at");
					} else {
						depEl = doc.createElement("dm");
					}

					// The same rfd value goes on the at/dm child and into the oi id, which is how
					// loadFromXMLNodes and the object map link a unit back to its target.
					depEl.setAttribute("rfd", String.valueOf(rfd));

					elt.appendChild(depEl);

					// Create the object link element
					Element oiEl = doc.createElement("oi");

					if (unitType == -1) {
						oiEl.setAttribute("tp", String.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
					} else {
						oiEl.setAttribute("tp", String.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeDimension));
					}

					oiEl.setAttribute("did", dimtyUnit.getTarget().getID());
					oiEl.setAttribute("id", String.valueOf(rfd));
					String displayName = dimtyUnit.getTarget().getName();
					// n is omitted for a null or empty name.
					if (displayName != null && !displayName.equals("")) {
						oiEl.setAttribute("n", dimtyUnit
								.getTarget().getName());
					}

					dependentNode.appendChild(oiEl);
				}

				dimty.appendChild(elt);
			}
		}
		return dimty;
	}

	/**
	 * generateXMLDoc with no parent creates a fresh document, so the owner document of the
	 * returned dmy is that new document.
	 */
	Document getXMLDoc() {
		return generateXMLDoc(null, null).getOwnerDocument();
	}

	// Parses dimensionality XML and populates this object with it
	void loadFromXML(String dimtyXML) throws WebObjectsException {
		// A parse failure is rethrown as a WebObjectsException carrying the parser's message and a
		// fixed error code.
		Document doc;
		try {
			doc = getDomSupport().parse(dimtyXML);
		} catch (XMLSupportException e) {
			WebObjectsException newEx = new WebObjectsException(
					e.getMessage(),
					-2147205070);
			Log.logger.logp(Level.SEVERE,
					"com.ralrerix.web.objects.WebDimtyImpl", "loadFromXML",
					"EXCEPTION", newEx);
			throw newEx;
		}

		Element dimtyEl = doc.getDocumentElement();

		Node objectInfoListNode = null;
		NodeList children = dimtyEl.getChildNodes();
		// Only the first mi child of the root is examined, and within it only the first in child;
		// any later mi elements are ignored.
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String nodeName = currentNode.getNodeName();
			if ("mi".equals(nodeName)) {
				NodeList mb = currentNode.getChildNodes();
				for (int j = 0; j < mb.getLength(); j++) {
					Node listNode = mb.item(j);
					nodeName = listNode.getNodeName();
					if ("in".equals(nodeName)) {
						objectInfoListNode = listNode;
						break;
					}
				}

				break;
			}
		}

		// Populate the object map from the object list, if one was found
		WebObjectInfoMapImpl oiMap = new WebObjectInfoMapImpl(factory);
		// Without an in list the map stays empty, and loadFromXMLNodes still runs against it.
		if (objectInfoListNode != null) {
			oiMap.populateMap(objectInfoListNode);
		}

		loadFromXMLNodes(dimtyEl, oiMap);
	}

	/**
	 * reset runs before validation, so the previous units, flags and counter are already gone even
	 * when dimtyEl is null or not named dmy and an error is raised.
	 */
	void loadFromXMLNodes(Element dimtyEl, WebObjectInfoMap oiMap) throws WebObjectsException {
		reset();

		if (dimtyEl != null && dimtyEl.getNodeName().equals("dmy")) {
			canContinue = WebUtils.convertStringToBoolean(
					dimtyEl.getAttribute("cct"));
			filterRest = WebUtils.convertStringToBoolean(
					dimtyEl.getAttribute("fr"));

			int dispUnitID = 0;
			NodeList dimtyUnits = dimtyEl.getChildNodes();
			for (int i = 0; i < dimtyUnits.getLength(); i++) {
				Node currentNode = dimtyUnits.item(i);
				String currentNodeName = currentNode.getNodeName();
				if ("du".equals(currentNodeName)) {
					WebDimtyUnitImpl dimtyUnit = new WebDimtyUnitImpl(factory);

					Element currentElement = (Element) currentNode;
					// DOM getAttribute returns an empty string for a missing attribute, so a
					// missing ut, flt or agg makes parseInt throw a NumberFormatException, which
					// is not caught here.
					int unitType = Integer.parseInt(currentElement.getAttribute(
							"ut"));
					if (unitType == -1 || unitType == -2) {
						String childElement = "";
						if (unitType == -2) {
							// A dimension
							childElement = "dm";
						} else if (unitType == -1) {
							// An attribute
							childElement = "at";
						}
						NodeList children = currentElement.getChildNodes();
						String dep = null;
						for (int j = 0; j < children.getLength(); j++) {
							Node child = children.item(j);
							String nn = child.getNodeName();
							// Every child is checked and the last matching one's rfd wins; a
							// missing or empty rfd aborts the whole load with a formatted error.
							if (childElement.equals(nn)) {
								dep = ((Element) child).getAttribute("rfd");
							}
						}
						if (dep == null || dep.equals("")) {
							String[] args = { "rfd",
								ErrorMsgLib.getAndFormatString(factory.getIServerSession()
								.getDisplayLocale(), -2147481598)};
							String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147205115, args);
							WebObjectsException newEx = new WebObjectsException(
								errorMsg,
								-2147205115);
							Log.logger.logp(Level.SEVERE,
									"com.ralrerix.web.objects.WebDimtyImpl",
									"loadFromXMLNodes",
									"EXCEPTION", newEx);
							throw newEx;
						}
						dimtyUnit.setUnitType(unitType);
						// The target comes from the object map built from the in list, keyed by
						// the same rfd string.
						dimtyUnit.setTarget((WebObjectInfoImpl) oiMap.getObjectByRFD(dep));
					} else {
						dimtyUnit.setUnitType(unitType);
					}
					dimtyUnit.setFiltering(Integer.parseInt(
							currentElement.getAttribute("flt")));
					dimtyUnit.setAggregation(Integer.parseInt(
							currentElement.getAttribute("agg")));
					String groupBy = 
							currentElement.getAttribute("gb");
					dimtyUnit.setGroupBy(WebUtils.convertStringToBoolean(groupBy));

					String relativePosition = 
						currentElement.getAttribute("rps");
					// A missing rps leaves the unit's default position, and a malformed one is
					// ignored the same way.
					if (relativePosition != null && relativePosition.length() > 0) {
						try {
							dimtyUnit.setRelativePosition(Integer.parseInt(relativePosition));
						} catch (NumberFormatException ex) {
							// Ignore - just default instead
						}
					}

					// While dispUnitID is 0, key stays -1 and addUnit supplies the key; a non-zero
					// dispUnitID would instead require a disp_id of at least 1.
					int key = -1;
					if (dispUnitID != 0) {
						key = Integer.parseInt(currentElement.getAttribute("disp_id"));
						if (key < 1) {
							String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
										-2147205109);
							WebObjectsException newEx = new WebObjectsException(
								errorMsg,
								-2147205109);
							Log.logger.logp(Level.SEVERE,
									"com.ralrerix.web.objects.WebDimtyImpl",
									"loadFromXMLNodes",
									"EXCEPTION", newEx);
							throw newEx;
						}
					}
					unitCollection.addUnit(dimtyUnit, key, -1);
				}
			}
		} else {
			String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
				-2147205118);
			WebObjectsException newEx = new WebObjectsException(
				errorMsg,
				-2147205118);
			Log.logger.logp(Level.SEVERE,
					"com.ralrerix.web.objects.WebDimtyImpl",
					"loadFromXMLNodes", "EXCEPTION",
					newEx);
			throw newEx;
		}
	}

	/**
	 * Entry point for the short SAX form written by buildShortXML. Unlike handleDmy, it resets
	 * first, so the collection is rebuilt from scratch. It stores the dirty attribute in xmlDirty
	 * rather than isDirty.
	 */
	void handleShortXML(SAXSupport helper, Attributes attributes) throws SAXSupportException {
		reset();

		canContinue = SAXSupport.getBoolAttribute(attributes, "cct");
		filterRest = SAXSupport.getBoolAttribute(attributes, "fr");

		xmlDirty = SAXSupport.getBoolAttribute(attributes, "dirty", false);

		new ShortHandler(helper);
	}

	/**
	 * Same du layout as buildXMLBody, but object units carry an inline short object element from
	 * buildShortObjectElt instead of an rfd reference, so no parent dependent list is needed to
	 * read them back.
	 */
	void buildShortXML(WebXMLBuilder builder) {
		builder.addChild("dmy").addBoolAttribute("cct", canContinue)
				.addBoolAttribute("fr", filterRest);
		builder.addBoolAttribute("dirty", internalIsStale());
		Enumeration dims = unitCollection.entries();
		while (dims.hasMoreElements()) {
			WebDisplayUnitEntry currentEntry = (WebDisplayUnitEntry) dims
					.nextElement();
			WebDimtyUnit currentDU = (WebDimtyUnit) currentEntry
					.getValue();
			int unitType = currentDU.getUnitType();
			builder.addChild("du").addAttribute("agg",
					currentDU.getAggregation()).addAttribute("flt",
					currentDU.getFiltering()).addBoolAttribute("gb",
					currentDU.getGroupBy()).addAttribute("rps", currentDU.getRelativePosition()).addAttribute(
					"ut", unitType);

			builder.addAttribute("disp_id", currentEntry.getKey());

			if (unitType != -1
					&& unitType != -2) {
				builder.addAttribute("disp_n", currentDU
						.getDisplayName());
			}

			if (unitType == -1 || unitType == -2) {
				((WebObjectInfoImpl) currentDU.getTarget()).buildShortObjectElt(builder);
			}
			builder.closeElement();
		}
		builder.closeElement();
	}

	/**
	 * Parses du elements at depth 1 and their at or dm child at depth 2. Each unit is added to the
	 * collection as soon as its du starts, and its target is filled in later when the matching
	 * child arrives.
	 */
	private class ShortHandler extends AbstractHandler {
		private WebDimtyUnitImpl curUnit;
		private String nextNode;
		private static final String CLASS_NAME = "com.ralrerix.web.objects.WebDimtyImpl$ShortHandler";

		ShortHandler(SAXSupport helper) {
			super(helper);
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attributes) throws SAXException {
			if (depth == 1 && "du".equals(localName)) {
				curUnit = new WebDimtyUnitImpl(factory);
				int unitType = SAXSupport.getIntAttribute(localName,
						attributes, "ut");
				curUnit.setUnitType(unitType);

				if (unitType == -1) {
					nextNode = "at"; // An attribute
				} else if (unitType == -2) {
					nextNode = "dm"; // A dimension
				} else {
					nextNode = null;
				}

				curUnit.setFiltering(SAXSupport.getIntAttribute(
						"du", attributes, "flt"));
				curUnit.setAggregation(SAXSupport.getIntAttribute(
						"du", attributes, "agg"));
				curUnit.setGroupBy(SAXSupport.getBoolAttribute(attributes, "gb"));

				int relativePos = SAXSupport.getIntAttribute("du", attributes, "rps", 0);
				curUnit.setRelativePosition(relativePos);

				// A missing disp_id becomes -1. The value is passed straight to addUnit, and an
				// IllegalArgumentException from it is rethrown wrapped as a SAXSupportException.
				int dispID = SAXSupport.getIntAttribute("du",
						attributes, "disp_id", -1);

				String dispName = SAXSupport.getStrAttribute(attributes, "disp_n", null);
				// A disp_n attribute wins; otherwise a non-object unit falls back to the localized
				// type name. Object units never get a display name here, even when disp_n is
				// present.
				if (dispName == null && nextNode == null) {
					dispName = getDisplayNameForUnitType(unitType);
				}
				if (nextNode == null) {
					curUnit.setDisplayName(dispName);
				}

				try {
					unitCollection.addUnit(curUnit, dispID, -1);
				} catch (IllegalArgumentException e) {
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebDimtyImpl$ShortHandler",
						"doStartElement", "EXCEPTION",
									e);
					throw new SAXSupportException(e);
				}
			} else {
				// Only a child whose name matches the expected at or dm is used; other depth-2
				// children, and every child of a non-object unit, are skipped.
				if (depth == 2 && null != nextNode
						&& nextNode.equals(localName)) {
					WebObjectInfoImpl oi = WebObjectInfoImpl
							.handleShortObjectElt(localName, attributes, factory);
					curUnit.setTarget(oi);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {
			if (depth == 1 && "du".equals(localName)) {
				curUnit = null;
			}
		}
	}

	/**
	 * Parses the full form produced by buildXMLBody. Targets are not built here but looked up by
	 * rfd among the parent object's dependents, so the parent must already hold them when the at
	 * or dm child is reached.
	 */
	private class DmyHandler extends AbstractHandler {
		private WebObjectInfoImpl parent;
		private boolean firstDu = true;
		private boolean dispIdSet;

		private WebDimtyUnitImpl curUnit;
		/**
		 * The nextNode is used to keep track of which element is ahead. If
		 * the current du is an attribute or a dimension, we have to wait for
		 * its at or dm element. This attribute keeps track of that fact.
		 */
		private String nextNode;
		private static final String CLASS_NAME = "com.ralrerix.web.objects.WebDimtyImpl$DmyHandler";

		DmyHandler(SAXSupport helper, WebObjectInfoImpl pobj) {
			super(helper);
			parent = pobj;
		}

		public void doStartElement(String uri, String qName, String name,
				AttributesXt attributes)
				throws Exception {
			// Construct tree for this dimensionality
			if (depth == 1 && "du".equals(qName)) {
				// The first du alone decides whether keys are read. If its disp_id is above 0,
				// every later du must supply a disp_id of at least 1 or parsing stops: for
				// example, disp_id 3 on the first du and 0 on the second raises the error. With no
				// disp_id on the first du, -1 is passed for all units.
				if (firstDu) {
					firstDu = false;
					dispIdSet = attributes.getIntValue("disp_id", -1) > 0;
				}
				curUnit = new WebDimtyUnitImpl(factory);
				int unitType = attributes.getIntValue("ut");
				curUnit.setUnitType(unitType);

				if (unitType == -1) {
					nextNode = "at"; // An attribute
				} else if (unitType == -2) {
					nextNode = "dm"; // A dimension
				} else {
					nextNode = null;
				}

				curUnit.setFiltering(attributes.getIntValue("flt"));
				curUnit.setAggregation(attributes.getIntValue("agg"));
				curUnit.setGroupBy(attributes.getBoolValue("gb"));

				int relativePos = attributes.getIntValue("rps", 0);
				curUnit.setRelativePosition(relativePos);

				String dispName = attributes.getStrValue("disp_n", null);
				if (dispName == null && nextNode == null) {
					dispName = getDisplayNameForUnitType(unitType);
				}
				if (nextNode == null) {
					curUnit.setDisplayName(dispName);
				}

				int dispID = -1;
				if (dispIdSet) {
					dispID = attributes.getIntValue("disp_id");
					if (dispID < 1) {
						String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
										-2147205109);
							SAXSupportException newEx = new SAXSupportException(
								errorMsg);
							Log.logger.logp(Level.SEVERE,"com.ralrerix.web.objects.WebDimtyImpl$DmyHandler",
									"doStartElement","EXCEPTION", newEx);
							throw newEx;
					}
				}
				unitCollection.addUnit(curUnit, dispID, -1);
			} else if (depth == 2 && null != nextNode && nextNode.equals(qName)) {
				// rfd is resolved through parent.getDependent, the counterpart of buildOis(bld,
				// parentObj).
				String dep = attributes.getStrValue("rfd");
				WebObjectInfoImpl newTarget = parent.getDependent(dep);
				curUnit.setTarget(newTarget);
			}
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {
			if (depth == 1 && "du".equals(localName)) {
				curUnit = null;
			}
		}
	}

	/**
	 * Gives the same result as internalIsStale: true if either a mutator or a dirty attribute read
	 * in marked the object.
	 */
	@SuppressWarnings("unused")
    boolean isStale() {
		return isDirty || xmlDirty;
	}

	/**
	 * Used by both builder writers to fill dirty, so a dirty flag read in carries over to the next
	 * output.
	 */
	boolean internalIsStale() {
		return isDirty || xmlDirty;
	}

	/**
	 * Overload bound to this object's factory, used by the SAX handlers.
	 */
	private String getDisplayNameForUnitType(int unitType) {
		return getDisplayNameForUnitType(unitType, factory);
	}

	/**
	 * Maps -4, -3 and 1 to their own message ids and every other type to a shared default,
	 * formatted for the session display locale. Every caller here passes only types other than -1
	 * and -2.
	 */
	private static String getDisplayNameForUnitType(int unitType, WebObjectsFactory factory) {
		String result = null;

		switch (unitType) {
		case -4:

			result = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
					.getDisplayLocale(),
					-2147481544);
			break;
		case -3:

			result = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
					.getDisplayLocale(),
					-2147481543);
			break;
		case 1:

			result = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
					.getDisplayLocale(),
					-2147481542);
			break;
		default:

			result = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
					.getDisplayLocale(),
					-2147481541);
		}

		return result;
	}

	/**
	 * Keyed, ordered unit store that borrows the outer factory and provides the keyed insertion
	 * used by every add and load path.
	 */
	private class DimtyUnits extends AbstractDisplayUnits {
		@Override
		WebObjectsFactory getFactory() {
			return factory;
		}

		@Override
		void beforeUpdate(WebDisplayUnit unit)
				throws UnsupportedOperationException {
			// Any non-null unit passed to this hook is refused with an unsupported add error.
			if (unit != null) {
				throw unsupportedOperation("add");
			}
		}

		@Override
		public int getBlockBegin() {
			return 1;
		}

		@Override
		public int getBlockCount() {
			return -1;
		}

		/**
		 * Stores the int returned by addInternal on the unit as its key, which keyOf and the
		 * disp_id output then report; key and pos are passed through unchanged, including -1.
		 */
		private void addUnit(WebDisplayUnit unit, int key, int pos) {
			((WebDimtyUnitImpl) unit).setKey(addInternal(
					unit, key, pos));
		}
	}

	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebDimtyImpl";

}
