package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for accessing, modifying, removing, and manipulating browse hierarchy (ancestors list)
 * elements
 */
class WebBrowseHierarchyItemImpl implements WebBrowseHierarchyItem, Cloneable {

	// used for delegating to a dimension attribute (WebBrowseHierarchyItemImpl must
	// implement WebDimensionAttribute ideally)
	WebDimensionAttributeImpl delegate;

	// Observable hash map used to manage selected elements for browse path observable
	private ObservableHashMap<String, WebElement> selectedWebElements;

	// browse path observable
	private WebBrowsePathObservable browsePathObservable;

	/**
	 * Used only by clone(), which fills every field itself; leaves delegate and the map null until
	 * then.
	 */
	private WebBrowseHierarchyItemImpl() {
	}

	/**
	 * 
	 * @param attr2 - the dimension attribute that is being wrapped, minimally implemented &
	 *            delegated to
	 */
	WebBrowseHierarchyItemImpl(WebDimensionAttributeImpl attr2) {
		delegate = attr2;
		// Created per item and not shared, so element selections of one hierarchy item never leak
		// into another; clone() replaces it with a copy.
		selectedWebElements = new ObservableHashMap<String, WebElement>();
	}

	/**
	 * 
	 * @param newObservable - the observable attached to this hierarchy item
	 */
	void setBrowsePathObservable(WebBrowsePathObservable newObservable) {
		// Null detaches the item: the selected-elements map keeps working but stops notifying,
		// which normalize relies on to edit copies silently.
		browsePathObservable = newObservable;
	}

	/**
	 * @return WebBrowsePathObservable
	 */
	WebBrowsePathObservable getBrowsePathObservable() {
		return browsePathObservable;
	}

	/**
	 * @return Map<String, WebElement>: ID, element
	 * 
	 */
	public Map<String, WebElement> getSelectedWebElements() {
		// Returns the live observable map, not a copy, so callers' put, remove and clear calls
		// reach the observable through the overrides below.
		return selectedWebElements;
	}

	/**
	 * 
	 * @param elementId - the ID of the selected element for this attribute
	 * @param displayName - the elements' display name (optional)
	 * @return - the WebElement object that corresponds to a compound key of the elementID & Object
	 *         source ID
	 */
	public WebElement add(String elementId, String displayName) {
		// The element is keyed by elementId alone; adding the same ID again replaces the earlier
		// element and only notifies if the new element is not equal to the old one.
		WebElement e = new WebElementImpl(delegate.getFactory(), getAttribute(), elementId);

		// An empty or null display name leaves the element's own display name untouched rather
		// than blanking it.
		if (StringUtils.isNotEmpty(displayName)) {
			e.setDisplayName(displayName);
		}
		selectedWebElements.put(elementId, e);

		return e;
	}

	/**
	 * @return WebAttribute
	 */
	public WebAttribute getAttribute() {
		return delegate.getAttribute();
	}

	/**
	 * @return SimpleList
	 */
	public SimpleList getChildren() {
		return delegate.getChildren();
	}

	/**
	 * @return WebDimension
	 */
	public WebDimension getDimension() {
		return delegate.getDimension();
	}

	/**
	 * @return WebDisplayUnits
	 */
	public WebDisplayUnits getDrillableUnits() {
		return delegate.getDrillableUnits();
	}

	/**
	 * @return WebFilter
	 */
	public WebFilter getFilter() {
		return delegate.getFilter();
	}

	/**
	 * @return SimpleList
	 */
	public SimpleList getFilters() {
		return delegate.getFilters();
	}

	/**
	 * @return int
	 */
	public int getLockLimit() {
		return delegate.getLockLimit();
	}

	/**
	 * @return String
	 */
	public String getLockReason() {
		return delegate.getLockReason();
	}

	/**
	 * @return int
	 */
	public int getLockType() {
		return delegate.getLockType();
	}

	/**
	 * @return SimpleList
	 */
	public SimpleList getParents() {
		return delegate.getParents();
	}

	/**
	 * @return boolean
	 */
	public boolean isEntryPoint() {
		return delegate.isEntryPoint();
	}

	/**
	 * @param f
	 */
	public void setFilter(WebFilter f) throws WebObjectsException {
		delegate.setFilter(f);
	}

	/**
	 * @param productionLevelDetails
	 * @throws WebObjectsException
	 */
	public void addDetails(boolean productionLevelDetails) throws WebObjectsException {
		delegate.addDetails(productionLevelDetails);
	}

	/**
	 * @param factoryObjLoc
	 * @param removeRefreshedFlag
	 * @throws WebObjectsException
	 */
	public void applyVisitor(DisplayUnitsVisitor factoryObjLoc, boolean removeRefreshedFlag) throws WebObjectsException {
		delegate.applyVisitor(factoryObjLoc, removeRefreshedFlag);
	}

	/**
	 * @return boolean
	 */
	public boolean canHighlight() {
		return delegate.canHighlight();
	}

	/**
	 * @return WebDisplayUnits
	 * @throws WebObjectsException
	 */
	public WebDisplayUnits getChildUnits() throws WebObjectsException {
		return delegate.getChildUnits();
	}

	/**
	 * @return String
	 */
	public String getDisplayName() {
		return delegate.getDisplayName();
	}

	/**
	 * @return int
	 */
	public int getDisplayUnitType() {
		return delegate.getDisplayUnitType();

	}

	/**
	 * @return String
	 * @throws WebObjectsException
	 */
	public String getDisplayXML() throws WebObjectsException {
		return delegate.getDisplayXML();
	}

	/**
	 * @return String
	 */
	public String getID() {
		return delegate.getID();
	}

	/**
	 * @return boolean
	 */
	public boolean hasDetails() {
		return delegate.hasDetails();
	}

	public void highlightUnit() {
		delegate.highlightUnit();
	}

	/**
	 * @param units
	 * @throws WebObjectsException
	 */
	public void highlightUnit(boolean units) throws WebObjectsException {
		delegate.highlightUnit(units);
	}

	/**
	 * @return boolean
	 */
	public boolean isHighlighted() {
		return delegate.isHighlighted();
	}

	/**
	 * @return boolean
	 */
	public boolean isObjectInfo() {
		return delegate.isObjectInfo();
	}

	/**
	 * @return boolean
	 */
	public boolean isSelected() {
		return delegate.isSelected();
	}

	/**
	 * @param s
	 */
	public void setDisplayName(String s) {
		delegate.setDisplayName(s);
	}

	/**
	 * @param s
	 */
	public void setSelected(boolean s) {
		delegate.setSelected(s);
	}

	/**
	 * @return Object
	 */
	public Object _getObKey() {
		return delegate._getObKey();
	}

	/**
	 * @param attribute
	 */
	void setAttribute(WebAttributeImpl attribute) {
		delegate.setAttribute(attribute);
	}

	/**
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		// Equality and hash code come entirely from the delegate, so two items wrapping equal
		// attributes compare equal even with different selected elements.
		return delegate.equals(obj);
	}

	/**
	 * @return int
	 */
	public int hashCode() {
		return delegate.hashCode();
	}

	/**
	 * @return String
	 */
	public String toString() {
		return delegate.toString();
	}

	/**
	 * clones this object (shallow - shares the delegate and the observable reference, copies the
	 * map of selected elements)
	 */
	public Object clone() {
		WebBrowseHierarchyItemImpl copy = new WebBrowseHierarchyItemImpl();
		copy.delegate = delegate;
		// Built through copy so the new map's notifications reach the copy's observable field, not
		// this item's; the map contents are copied, the WebElement values are shared.
		copy.selectedWebElements = copy.new ObservableHashMap<String, WebElement>(selectedWebElements);
		copy.browsePathObservable = browsePathObservable;

		return copy;
	}

	/**
	 * Casting Object to WebBrowseHierarchyItem requires casting the Object to WebBrowseHierarchy
	 * first. This method eliminates the need for narrowing the type of the object returned from
	 * {@link #clone()} to type {@code WebBrowseHierarchyItem}.
	 * 
	 * @return - returns the clone of this hierarchy item, cast as WebBrowseHierarchyItemImpl
	 */
	public WebBrowseHierarchyItemImpl copy() {
		return (WebBrowseHierarchyItemImpl) clone();
	}

	/**
	 * @return WebDisplayUnits
	 */
	public WebDisplayUnits getDiplayUnitFilters() {
		return delegate.getDiplayUnitFilters();
	}

	/**
	 * This map is used to store WebBrowseHierarchyItem selected element IDs. Whenever a WebElement
	 * is added to the Map or removed from map, the Map owner will be notified
	 * 
	 * @param <K>
	 * @param <V>
	 */
	private class ObservableHashMap<K, V> extends HashMap<K, V> {

		/**
		 * default ver ID
		 */
		private static final long serialVersionUID = 1L;

		ObservableHashMap() {
		}

		ObservableHashMap(Map<K, V> map) {
			super(map);
		}

		/**
		 * removes value from map and notifies observable if applicable
		 */
		@Override
		public V remove(Object key) {
			// Notifies only when a mapping actually existed, so removing an absent key is silent.
			V value = super.remove(key);
			if ((value != null) && (browsePathObservable != null)) {
				browsePathObservable.notifyObservers();
			}
			return value;
		}

		/**
		 * adds value to map and notifies observable if applicable
		 */
		@Override
		public V put(K key, V newValue) {
			V value = super.put(key, newValue);
			// Both a new key and a replaced, unequal value notify; putting an equal value back is
			// silent.
			if (!equals(value, newValue)) {
				if (browsePathObservable != null) {
					browsePathObservable.notifyObservers();
				}
			}
			return value;
		}

		/**
		 * clears map and notifies observable if applicable
		 */
		@Override
		public void clear() {
			// Clearing an already empty map is silent, so repeated clears don't fire spurious
			// updates.
			if (!isEmpty()) {
				super.clear();

				if (browsePathObservable != null) {
					browsePathObservable.notifyObservers();
				}
			}
		}

		/**
		 * private, null-proof version of .equals()
		 * 
		 * @param o1 - first object
		 * @param o2 - second object
		 * 
		 * @return boolean, true is is o1 == o2, false otherwise
		 */
		private boolean equals(Object o1, Object o2) {
			// Two nulls are equal; a null first argument against a non-null second is not.
			if (o1 == null) {
				return o2 == null;
			}

			return o1.equals(o2);
		}
	}

}
