/*
 * Presents one axis's template attributes as an indexed collection, with lookups by unit key and
 * by attribute ID. processItems walks the owner template's attribute list once, at construction,
 * to fill a key map and an ID-to-position map and to total the threshold counts and enabled flags.
 * Later changes to that shared list are therefore not reflected in the maps or totals.
 * setShowThresholds pushes the display choice down to each attribute, and canToggleThresholds
 * checks the report's template formatting properties.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

class WebTemplateAttributesImpl implements WebTemplateAttributes {

	private WebTemplateImpl ownerTemplate;
	private SimpleList attributeCollection;
	/**
	 * When keys repeat, the attribute later in list order replaces the earlier one.
	 */
	private Map<Integer, WebTemplateAttribute> keyIndexMap;

    /**
     * Maps an attribute's object ID to its list position; when IDs repeat, the later position
     * wins, so indexOf returns the last occurrence.
     */
    private Map<String, Integer> idMap;
	/** Thresholds **/
    int thresholdsCount = 0;
    boolean thresholdsEnabled = false;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateAttributesImpl";

	WebTemplateAttributesImpl(WebTemplateImpl ownerTemplate) {
		// The list comes from the owner template and is used directly by get, size, isEmpty and
		// elements.
		this.attributeCollection = ownerTemplate.getTemplateAttributes();
		this.ownerTemplate = ownerTemplate;
		processItems();
	}

	private void processItems() {
		Enumeration e = this.attributeCollection.elements();
		this.keyIndexMap = new HashMap<Integer, WebTemplateAttribute>();
        this.idMap = new HashMap<String, Integer>();

        int index = 0;

		while ( e.hasMoreElements() ) {
			WebTemplateAttribute att = (WebTemplateAttribute)e.nextElement();
			this.keyIndexMap.put( att.getKey(), att );
            this.idMap.put(att.getAttributeInfo().getID(), index++);

            // The total feeds hasThresholds; for example, per-attribute counts 2, 0 and 1 give 3.
            thresholdsCount += att.getThresholdCount();
            // The result is true if any attribute reports enabled; for example, false, true and
            // false give true.
            thresholdsEnabled |= att.getThresholdsEnabled();
		}
	}

	@Override
	public int indexOf(String id) {
		Integer i = idMap.get(id);
        // -1 marks an unknown ID, which getItemById turns into null.
        int returnValue = i != null ? i : -1;
        return returnValue;
	}

	@Override
	public WebTemplateAttribute getItemById(String id) {
		int index = indexOf(id);
		return index >= 0 ? get(index) : null;
	}

	public WebTemplateAttribute get( int index ) throws IndexOutOfBoundsException {
		return (WebTemplateAttribute)this.attributeCollection.item( index );
	}

	public WebTemplateAttribute getItemByKey( int key ) throws IllegalArgumentException {
		WebTemplateAttribute foundAttribute = null;

		try {
			if ( Log.logger.isLoggable( Level.FINE ) ) {
				Log.logger.entering(CLASSNAME, "getItemByKey", new Object[] {String.valueOf( key )});
			}

			foundAttribute = this.keyIndexMap.get( key );

			// Unlike getItemById, a missing key throws instead of returning null, and the
			// exception is logged as SEVERE first.
			if ( foundAttribute == null ) {
				IllegalArgumentException iae = new IllegalArgumentException( "Key not found in attributes collection." );

                Log.logger.logp(Level.SEVERE, CLASSNAME, "getItemByKey", "EXCEPTION", iae);

                throw iae;
			}

			return foundAttribute;
		}
		finally {
			if ( Log.logger.isLoggable( Level.FINE ) ) {
				Log.logger.exiting( CLASSNAME, "getItemByKey", foundAttribute );
			}
		}
	}

	public int size() {
		int returnValue = this.attributeCollection.size();

		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf( returnValue ));
		}

		return returnValue;
	}

	public boolean isEmpty() {
		boolean returnValue = this.attributeCollection.isEmpty();

		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf( returnValue ));
		}

		return returnValue;
	}

	public boolean containsKey( int key ) {
		boolean returnValue = false;

		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.entering(CLASSNAME, "containsKey", new Object[] {String.valueOf( key )});
		}

		try {
			returnValue = this.keyIndexMap.containsKey( key );
			return returnValue;
		}
		finally {
			if ( Log.logger.isLoggable( Level.FINE ) ) {
				Log.logger.exiting( CLASSNAME, "containsKey", String.valueOf( returnValue ));
			}
		}
	}

	public Enumeration<WebTemplateAttributes> elements() {
		return this.attributeCollection.elements();
	}

	WebTemplateImpl getOwnerTemplate() {
		return this.ownerTemplate;
	}

	public boolean hasThresholds() {
		return this.thresholdsCount > 0;
	}

	public void setShowThresholds(boolean show) {
		// Stays false for an empty axis even when show is true.
		this.thresholdsEnabled = show && !this.attributeCollection.isEmpty();
		for (int i = 0; i < this.attributeCollection.size(); i++) {
			WebTemplateAttribute attr = (WebTemplateAttribute)this.attributeCollection.item(i);
			// Each attribute records the choice in the template delta rather than in its own
			// state.
			attr.setShowThresholds(show);
		}
	}

	public boolean isThresholdsDisplayEnabled() {
		return thresholdsEnabled;
	}

	public boolean canToggleThresholds() throws WebObjectsException {
		if (!hasThresholds()) {
			return false;
		}
		WebPropertySet p = this.ownerTemplate.getOwnerReportInstance().getTemplatePropertySet("Template Formatting");
		WebProperty prop = p.getItemByName("AllowToggleThresholds");
		// A property left at its default allows toggling; otherwise any value except "0" allows
		// it.
		if (prop.getUseDefault()) {
			return true;
		}
		return !"0".equals( prop.getValue() );
	}

}
