package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base for MDX cube display units: holds the factory and an optional source object. The base
 * versions are read-only and produce no display XML.
 */
abstract class WebMDXDisplayUnitImpl extends WebDisplayUnitImpl implements WebMDXDisplayUnit {
	WebObjectsFactory factory;
	private WebObjectInfo sourceObject;
	boolean isPrunable = false;
	boolean isContainer = false;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebMDXDisplayUnitImpl";	

	WebMDXDisplayUnitImpl(WebObjectsFactory factory, WebObjectInfo sourceObject) {
		this.factory = factory;
		this.sourceObject = sourceObject;
	}

	WebMDXDisplayUnitImpl(WebObjectsFactory factory) {
		this.factory = factory;
		this.sourceObject = null;
	}

	public void addDetails(boolean autoCalc) throws WebObjectsException {
		// Only containers fetch children, and only when autoCalc is requested.
		if (autoCalc && isContainer()) {
			getChildUnits();
		}
	}

	/*
	 * Gets the display name of this display unit's source object. 
	 * @return the display name of this display unit
	 */
	public String getDisplayName() {
		// Throws if the source object is null; subclasses without one must override.
		return getSourceObject().getDisplayName();
	}

	public String getDisplayXML()  {
		//dynamic display xml is not supported for MDX Cube Displays 
		return null;
	}

	public String getID() {
		String rc = null;
		// A null source object gives a null ID rather than an exception.
		if (getSourceObject() != null) {
			rc = getSourceObject().getID();
		}
		return rc;
	}

	/*
	 * The display name is read-only.
	 */
	public void setDisplayName(String name){
		// Names come from the source object, so they cannot be set here.
		throw new UnsupportedOperationException("Display Name is read-only");
	}	
		
	/*
	 * This is not a supported function for MDX Cube. Always returns null
	 */
	public Element generateDisplayXMLFragment(Node parentNode) {
		return null;
	}
	
	public WebObjectInfo getSourceObject() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getSourceObject",
				"Property value",
				sourceObject);
		}
		return sourceObject;
	}

	/**
	 * Package-private so parsers and constructors can attach the source object after construction.
	 */
	void setSourceObject(WebObjectInfo sourceObject) {
		this.sourceObject = sourceObject;
	}

	/*
	 * @see com.ralrerix.web.objects.WebMDXDisplayUnit#isContainer()
	 */
	public boolean isContainer() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"isContainer",
				"Property value",
				String.valueOf(isContainer));
		}
		return isContainer;
	}

	/*
	 * @see com.ralrerix.web.objects.WebMDXDisplayUnit#isPrunable()
	 */
	public boolean isPrunable() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"isPrunable",
				"Property value",
				String.valueOf(isPrunable));
		}
		return isPrunable;
	}

	/*
	 * @see com.ralrerix.web.objects.WebMDXDisplayUnit#getPathComponent()
	 * Base implementation returns the empty string.
	 */
	public String getPathComponent(){
		return "";
	}
}
