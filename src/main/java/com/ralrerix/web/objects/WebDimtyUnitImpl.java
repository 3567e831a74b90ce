/*
 * Holds one unit made of an integer unit type, a key, aggregation and filtering codes, a group-by
 * flag, a relative position and, for unit types -1 and -2, a target object. setTarget only accepts
 * a target whose object type fits the current unit type, so setUnitType has to be called first.
 * Once a target is stored, the display name, ID, details and equality all come from it. Without a
 * target they fall back to the unit's own name field and its unit type. The XML display methods
 * always throw UnsupportedOperationException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLAggregation;
import com.ralrerix.webapi.EnumDSSXMLFiltering;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebDimtyUnitImpl extends WebDisplayUnitImpl implements WebDimtyUnit {

	/**
	 * Unit type code: -1 requires an attribute target, -2 requires a dimension target, and any
	 * other value accepts no target.
	 */
	private int unitType;

	private int key;

	private int aggregation = EnumDSSXMLAggregation.DssXmlAggregationNormal;

	private int filtering = EnumDSSXMLFiltering.DssXmlFilteringAbsolute;

	private boolean groupBy = true;

	private int relativePosition = -1;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimtyUnitImpl";

	/**
	 * Starts at unit type -4, which is neither -1 nor -2, so setTarget rejects every target until
	 * setUnitType changes the type; the key starts at 1.
	 */
	WebDimtyUnitImpl(WebObjectsFactory factory) {
		unitType = -4;
		target = null;
		key = 1;
	}

	public int getKey() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", String.valueOf(key));
		}
		return key;
	}

	/**
	 * Package-private, so only code in this package can change the key; no range check is made.
	 */
	void setKey(int key) {
		this.key = key;
	}

	public int getUnitType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUnitType", "Property value", String.valueOf(unitType));
		}
		return unitType;
	}

	/**
	 * A target that is already stored is not re-checked against the new type, and equals and
	 * hashCode switch to comparing targets at once for -1 and -2.
	 */
	void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public int getAggregation() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAggregation", "Property value", String.valueOf(aggregation));
		}
		return aggregation;
	}

	public void setAggregation(int aggregation) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAggregation", "Property value", String.valueOf(aggregation));
		}
		this.aggregation = aggregation;
	}

	public int getFiltering() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFiltering", "Property value", String.valueOf(filtering));
		}
		return filtering;
	}

	public void setFiltering(int filtering) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFiltering", "Property value", String.valueOf(filtering));
		}
		this.filtering = filtering;
	}

	public boolean getGroupBy() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGroupBy", "Property value", String.valueOf(groupBy));
		}
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setGroupBy", "Property value", String.valueOf(groupBy));
		}
		this.groupBy = groupBy;
	}

	public int getRelativePosition() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRelativePosition", "Property value", String.valueOf(relativePosition));
		}
		return relativePosition;
	}

	public void setRelativePosition(int relativePosition) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setRelativePosition", "Property value", String.valueOf(relativePosition));
		}
		this.relativePosition = relativePosition;
	}

	public WebObjectInfo getTarget() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTarget", "Property value", target);
		}
		return target;
	}

	/**
	 * Null until a setTarget call succeeds; once set, name, ID and details handling all go through
	 * it.
	 */
	private WebObjectInfo target;

	/**
	 * Checks the target against unitType before storing it: -1 needs DssXmlTypeAttribute, -2 needs
	 * DssXmlTypeDimension, and any other type throws. Each rejection is logged at SEVERE and
	 * leaves the previous target in place. For -1 and -2 the target must be non-null, because its
	 * type is read first.
	 */
	public void setTarget(WebObjectInfo target) throws UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "setTarget", new Object[] { target });
			}
			if (unitType == -1) {
				if (target.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
					UnsupportedOperationException e;
					e = new UnsupportedOperationException("Incorrect type of object passed to setTarget.  Expected : " + EnumDSSXMLObjectTypes.DssXmlTypeAttribute + ", found: " + target.getType());
					Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", e);
					throw e;
				}
			} else if (unitType == -2) {
				if (target.getType() != EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
					UnsupportedOperationException e;
					e = new UnsupportedOperationException("Incorrect type of object passed to setTarget.  Expected : " + EnumDSSXMLObjectTypes.DssXmlTypeDimension + ", found: " + target.getType());
					Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", e);
					throw e;
				}
			} else {
				UnsupportedOperationException e;
				e = new UnsupportedOperationException("Target not required for unit type " + unitType + ".");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", e);
				throw e;
			}
			// Reached only after one of the two type checks has passed.
			this.target = target;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "setTarget");
			}
		}
	}

	/**
	 * Does nothing when no target is set.
	 */
	public void addDetails(boolean details) throws WebObjectsException {
		if (target != null) {
			target.addDetails(details);
		}
	}

	/**
	 * Used only while no target is set; with a target, the name is read from and written to the
	 * target instead.
	 */
	private String displayName;

	@Override
	public String getDisplayName() {
		// This local hides the field, which is why the field is read below as this.displayName.
		String displayName;
		if (target != null) {
			displayName = target.getDisplayName();
		} else {
			displayName = this.displayName;
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayName", "Property value", displayName);
		}
		return displayName;
	}

	/**
	 * Writes to the target when one is present, so a name set this way is not stored in the local
	 * field.
	 */
	@Override
	public void setDisplayName(String displayName) {
		if (target != null) {
			target.setDisplayName(displayName);
		} else {
			this.displayName = displayName;
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDisplayName", "Property value", displayName);
		}
	}

	/**
	 * Maps -2 to the dimension kind and -1 to the attribute kind; every other unit type, including
	 * the initial -4, maps to the plain kind.
	 */
	public int getDisplayUnitType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayUnitType", "Property value", String.valueOf(EnumWebDependentObjectType.WebDependentObjectDimtyUnit));
		}
		switch (unitType) {
		case -2:
			return EnumWebDependentObjectType.WebDependentObjectDimtyUnitDimension;
		case -1:
			return EnumWebDependentObjectType.WebDependentObjectDimtyUnitAttribute;
		default:
			return EnumWebDependentObjectType.WebDependentObjectDimtyUnit;
		}
	}

	/**
	 * Always logs at SEVERE and throws UnsupportedOperationException; both
	 * generateDisplayXMLFragment overloads below do the same.
	 */
	public String getDisplayXML() throws WebObjectsException, UnsupportedOperationException {
		UnsupportedOperationException e;
		e = new UnsupportedOperationException("Method getDisplayXML is not implemented");

		Log.logger.logp(Level.SEVERE, CLASSNAME, "getDisplayXML", "EXCEPTION", e);
		throw e;
	}

	/**
	 * Without a target the unit type becomes the ID as text, so a new unit with type -4 reports
	 * "-4".
	 */
	public String getID() {
		if (target != null) {
			return target.getID();
		}

		return String.valueOf(unitType);
	}

	/**
	 * Returns false whenever no target is set.
	 */
	public boolean hasDetails() {
		boolean result = false;
		if (target != null) {
			result = target.hasDetails();
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "hasDetails", "Property value", String.valueOf(result));
		}
		return result;
	}

	void generateDisplayXMLFragment(WebXMLBuilder builder) throws WebObjectsException {
		UnsupportedOperationException e;
		e = new UnsupportedOperationException("Method getDisplayXML is not implemented");
		Log.logger.logp(Level.SEVERE, CLASSNAME, "generateDisplayXMLFragment", "EXCEPTION", e);
		throw e;
	}

	Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {
		UnsupportedOperationException e;
		e = new UnsupportedOperationException("Method getDisplayXML is not implemented");
		Log.logger.logp(Level.SEVERE, CLASSNAME, "generateDisplayXMLFragment", "EXCEPTION", e);
		throw e;
	}

	/**
	 * Two units are equal only when both are WebDimtyUnitImpl with the same unit type. For -1 and
	 * -2 the targets decide, so this unit's target must be set. For other types the key,
	 * aggregation, filtering, group-by flag and position are ignored, so any two units of type -4
	 * are equal.
	 */
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof WebDimtyUnitImpl)) {
			return false;
		}
		WebDimtyUnitImpl otherReal = (WebDimtyUnitImpl) other;
		if (otherReal.unitType != unitType) {
			return false;
		}

		if (unitType == -1 || unitType == -2) {
			return target.equals(otherReal.target);
		}

		return true;
	}

	/**
	 * Agrees with equals: the target's hash for -1 and -2, otherwise the unit type itself, so all
	 * units of one type without a target share a hash.
	 */
	public int hashCode() {
		if (unitType == -1 || unitType == -2) {
			return (target.hashCode());
		}
		return unitType;
	}
}
