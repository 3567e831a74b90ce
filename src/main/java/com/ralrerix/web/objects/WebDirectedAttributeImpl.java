/*
 * Stores an attribute and an integer direction exactly as given, and logs every property read and
 * write at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebDirectedAttributeImpl implements WebDirectedAttribute {

	/**
	 * Kept as the concrete WebAttributeImpl; setAttribute casts its argument, so any other
	 * WebAttribute implementation throws ClassCastException.
	 */
	private WebAttributeImpl attributeInfo;

	private int direction;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDirectedAttributeImpl";

	/**
	 * Neither argument is checked; the XML loaders pass a null attribute when an entry has no at
	 * element.
	 */
	WebDirectedAttributeImpl(WebObjectsFactory factory, WebAttributeImpl attribute, int direction) {
		attributeInfo = attribute;
		this.direction = direction;
	}

	public WebAttribute getAttribute() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAttribute", "Property value", String.valueOf(attributeInfo));
		}
		return attributeInfo;
	}

	public void setAttribute(WebAttribute attribute) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAttribute", "Property value", String.valueOf(attribute));
		}
		attributeInfo = (WebAttributeImpl) attribute;
	}

	public int getDirection() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDirection", "Property value", String.valueOf(direction));
		}
		return direction;
	}

	public void setDirection(int direction) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDirection", "Property value", String.valueOf(direction));
		}
		this.direction = direction;
	}
}
