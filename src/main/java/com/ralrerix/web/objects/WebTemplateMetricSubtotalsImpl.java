package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An ordered list of subtotals for one template metric, with a matching map from integer key to
 * subtotal. While the collection is writable, every element in the list is also in the map under
 * its own key.
 */
class WebTemplateMetricSubtotalsImpl implements WebTemplateMetricSubtotals {
	private LinkedList subtotalCollection;
	private HashMap keyIndex;
	private WebTemplateMetricImpl ownerMetric;
	private WebTemplateImpl ownerTemplate;
	private boolean readOnly;
	static final int MAXMETRICTYPE = -8;
	static final int MINMETRICTYPE = -20;
	private int nextKey;
	private WebObjectsFactory factory;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateMetricSubtotalsImpl";

	WebTemplateMetricSubtotalsImpl(WebObjectsFactory wof, WebTemplateImpl wti, WebTemplateMetricImpl wtmi){
		this.ownerTemplate = wti;
		this.ownerMetric = wtmi;
		this.readOnly = false;
		this.subtotalCollection = new LinkedList();
		this.keyIndex = new HashMap();
		this.nextKey = 1;
		this.factory = wof;
	}

	// turns this object into a read-only subset
	void setSubset(LinkedList wtmsList, HashMap keyIndx){
		this.subtotalCollection = wtmsList;
		this.keyIndex = keyIndx;
		this.readOnly = true;
	}

	// init from ois
	void handleSubtotals(SAXSupport si){
		this.new SubtotalsHandler(si);
		return;
	}

	// build ois design string
	void buildOis(WebXMLBuilder xb){
		if(subtotalCollection != null){
			for(int i=0; i< this.subtotalCollection.size(); i++){
				((WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i)).buildOis(xb);
			}
		}

		return;
	}

	/**
	 * Writes a subtotals element only if at least one subtotal is active. If the list is empty or
	 * nothing is active, no element is written at all. When the element is written, inactive
	 * subtotals are included in it as well.
	 */
	void buildXMLBody(WebXMLBuilder xb){
		if(subtotalCollection == null || subtotalCollection.isEmpty()){
			return;
		}
		boolean foundActive = false;
		// search for active subtotals
		for(int j=0; j<this.subtotalCollection.size(); j++){
			if(((WebTemplateMetricSubtotalImpl)subtotalCollection.get(j)).isActive()){
				foundActive = true;
				break;
			}
		}
		if(!foundActive) return;
		xb.addChild("subtotals");
		for(int i=0; i<this.subtotalCollection.size(); i++){
			((WebTemplateMetricSubtotalImpl)subtotalCollection.get(i)).buildXMLBody(xb);
		}
		xb.closeElements("subtotals", true);
		return;
	}


	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#add(int)
	 */
	public WebTemplateMetricSubtotal add(int metricType) throws IllegalArgumentException, UnsupportedOperationException {
		//
		//  Validate this is not a read only collection.
		//
		WebTemplateMetricSubtotalImpl result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "add", new Object[] {String.valueOf(metricType)});
			}

			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot modify a read-only WebTemplateMetricSubtotals collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", ex);
				throw ex;
			}

			//
			//  Validate the metricType value.  It should be a valid metric type
			//  and it should not be -9, freeform.  That type must be added with the
			//  addCustom method.


			if (metricType == -9)
			{
				IllegalArgumentException ex = new IllegalArgumentException("The add method cannot be used to add a custom subtotal.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "add", "EXCEPTION", ex);
				throw ex;
			}

			// Valid types run from MINMETRICTYPE to MAXMETRICTYPE, that is -20 to -8 inclusive. -9
			// lies inside that range, so it must be rejected first, above.
			if (metricType < MINMETRICTYPE || metricType > MAXMETRICTYPE)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Illegal metric type " + metricType + " given.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "add", "EXCEPTION", ex);
				throw ex;
			}

			//
			//  Check for the type.   If this value already exists
			//  return the existing object instead of creating a new object.
			//
			for (int i = 0; i < this.subtotalCollection.size(); i++)
			{
				result = ((WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i));
				if ( metricType == result.getType() )
				{
					return result;
				}
			}
	
	
			//
			//  Create a new subtotal object and register it under a new key.
			//
			result  = new WebTemplateMetricSubtotalImpl(this.factory, this, this.ownerTemplate);
			result.setType(metricType);
			result.setKey(this.nextKey++);
			this.keyIndex.put(result.getKey(),result);
			this.subtotalCollection.add(result);
	
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "add", result);
			}
		}
	}

	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#addCustom(com.ralrerix.web.objects.WebMetric)
	 */
	public WebTemplateMetricSubtotal addCustom(WebMetric definition) throws IllegalArgumentException, UnsupportedOperationException {
		//
		//  Validate this is not a read only collection.
		//
		WebTemplateMetricSubtotalImpl result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "addCustom", new Object[] {definition});
			}

			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot modify a read-only WebTemplateMetricSubtotals collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addCustom", "EXCEPTION", ex);
				throw ex;
			}

			//
			//  Validate the given definition is not null.  Otherwise throw an IllegalArgumentException.
			//
			if (definition == null)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Cannot pass a null argument to addCustom method.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "addCustom", "EXCEPTION", ex);
				throw ex;
			}
			
			//
			//  Check for the definition.   If a custom subtotal with it already exists
			//  return the existing object instead of creating a new object.
			//
			for (int i = 0; i < this.subtotalCollection.size(); i++)
			{
				result = ((WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i));
				if ( (result.getType() == -9)
				         && result.getDefinition().equals(definition) )
				{
					return result;
				}
			}

	
			//
			//  Create a new subtotal object and register it under a new key.
			//
			result  = new WebTemplateMetricSubtotalImpl(this.factory, this, this.ownerTemplate);
			result.setDefinition(definition);
			result.setKey(this.nextKey++);
			this.subtotalCollection.add(result);
			this.keyIndex.put(result.getKey(), result);
	
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "addCustom", result);
			}

		}
	}


	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#get(int)
	 */
	public WebTemplateMetricSubtotal get(int index) throws IndexOutOfBoundsException {
		WebTemplateMetricSubtotal result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "get", new Object[] {String.valueOf(index)});
			}

			//
			//  Index into the collection and return the subtotal object for that index.
			//  If the number passed in is not a valid index into the collection, an
			//  IndexOutOfBoundsException is thrown.
			//
			result = (WebTemplateMetricSubtotal)this.subtotalCollection.get(index);
	
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "get", result);
			}
		}
	}


	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#getByType(int)
	 */
	public WebTemplateMetricSubtotal getByType(int metricType) throws IllegalArgumentException {
		WebTemplateMetricSubtotal result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getByType", new Object[] {String.valueOf(metricType)});
			}


			result = getSubtotalByType(metricType);

			if (result == null)
			{
				//
				//  The metricType value does not exist in the collection.
				//
				IllegalArgumentException ex = new IllegalArgumentException("metric type " + metricType + " not found in collection.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getByType", "EXCEPTION", ex);
				throw ex;
			}
	
			
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getByType", result);
			}
		}
	}


	/**
	 * Throws IllegalArgumentException for a type outside -20..-8. For a type in range that is
	 * simply absent it returns null. Callers such as containsActiveType rely on the null result.
	 */
	private WebTemplateMetricSubtotal getSubtotalByType(int metricType)
	{
		WebTemplateMetricSubtotal result = null;

		if (metricType < MINMETRICTYPE || metricType > MAXMETRICTYPE)
		{
			IllegalArgumentException ex = new IllegalArgumentException("Illegal metric type " + metricType + " given.");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getSubtotalByType", "EXCEPTION", ex);
			throw ex;
		}

		//
		//  Return the first subtotal of the given type, or null if there is none.
		//
		for (int i = 0; i < this.subtotalCollection.size(); i++)
		{
			result = (WebTemplateMetricSubtotal )this.subtotalCollection.get(i);
			if ( metricType == result.getType() )
			{
				return result;
			}
		}

		return null;
	}
	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#remove(int)
	 */
	public void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "remove", new Object[] {String.valueOf(index)});
			}

			//
			//  Validate this is not a read only collection.
			//
			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot remove from a read-only collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION", ex);
				throw ex;
			}
			
	
			//
			//  Retrieve the instance of the object and set its valid property to false.
			//  If the index doesn't point to a valid element in the collection, an
			//  IndexOutOfBoundsException is thrown.
			//
			WebTemplateMetricSubtotalImpl temp  = (WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(index);
			if (temp.isActive()) {
				temp.removeAll();
			 }
			temp.setValid(false);
	
			//
			//  Remove the object from the collection and the key index.
			//
			this.subtotalCollection.remove(index);
			// The key is boxed so that HashMap.remove(Object) is called. Without the box, the call
			// could resolve to the list-style removal by index.
			this.keyIndex.remove(Integer.valueOf(temp.getKey()));
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
	}


	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#remove(com.ralrerix.web.objects.WebTemplateMetricSubtotal)
	 */
	public void remove(WebTemplateMetricSubtotal metricSubtotal) throws IllegalArgumentException, UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "remove", new Object[] {metricSubtotal});
			}

			//
			//  Validate this is not a read only collection.
			//
			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot remove from a read-only collection.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "remove", "EXCEPTION", ex);
				throw ex;
			}
			
			//
			//  Determine if this subtotal object is part of the given collection.
			//  If it isn't throw an IllegalArgument exception and log the fact.
			//
			WebTemplateMetricSubtotalImpl temp  = (WebTemplateMetricSubtotalImpl)metricSubtotal;
			if (temp == null || !temp.isValid())
			{
				IllegalArgumentException ex = new IllegalArgumentException("Object passed to method is invalid");
				Log.logger.logp(Level.WARNING, CLASSNAME, "remove", "EXCEPTION", ex);
				throw ex;
			}
	
			// indexOf relies on equals, so the element found is the first one equal to temp. That
			// is the element removed from the list.
			int index = this.subtotalCollection.indexOf(temp);
			if (index == -1)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Object passed to remove method not contained in collection.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "remove", "EXCEPTION", ex);
				throw ex;
			}
	
			//
			//  Set the object's valid property to false.
			//
			if (temp.isActive()) {
				temp.removeAll();
			 }
			
			temp.setValid(false);
	
			//
			//  Remove the object from the collection and the key index.
			//
			this.subtotalCollection.remove(index);
			this.keyIndex.remove(Integer.valueOf(temp.getKey()));
			
	
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
	}


	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#removeCustom(com.ralrerix.web.objects.WebTemplateMetricSubtotal)
	 */
	public void removeCustom(WebTemplateMetricSubtotal metricSubtotal) throws IllegalArgumentException, UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "removeCustom", new Object[] {metricSubtotal});
			}

			//
			//  Validate this is not a read only collection.
			//
			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot remove from a read-only collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "removeCustom", "EXCEPTION", ex);
				throw ex;
			}
			
			//
			//  Determine if this subtotal object is part of the given collection.
			//  If it isn't throw an IllegalArgument exception and log the fact.
			//
			WebTemplateMetricSubtotalImpl temp  = (WebTemplateMetricSubtotalImpl)metricSubtotal;
			if (temp == null || !temp.isValid())
			{
				IllegalArgumentException ex = new IllegalArgumentException("Object passed to method is invalid");
				Log.logger.logp(Level.WARNING, CLASSNAME, "removeCustom", "EXCEPTION", ex);
				throw ex;
			}
	
			int index = this.subtotalCollection.indexOf(temp);
			if (index == -1)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Object passed to remove method not contained in collection.");
				Log.logger.logp(Level.WARNING, CLASSNAME, "removeCustom", "EXCEPTION", ex);
				throw ex;
			}
	
			//
			//  Set the object's valid property to false.
			//
			if (temp.isActive()) {
				temp.removeAll();
			 }
			temp.setValid(false);
	
			//
			//  Remove the object from the collection and the key index.
			//
			this.subtotalCollection.remove(index);
			this.keyIndex.remove(Integer.valueOf(temp.getKey()));
			
	
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "removeCustom");
			}
		}
	}


	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#clear()
	 */
	public void clear() throws UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "clear");
			}

			//
			//  Validate this is not a read only collection.
			//
			if (this.readOnly)
			{
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot clear a read-only collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "clear", "EXCEPTION", ex);
				throw ex;
			}
			
			//
			//  Loop through the contents of the collection and set the valid property
			//  of each instance to false.
			//
			for (int i = 0; i < this.subtotalCollection.size(); i++)
			{
				WebTemplateMetricSubtotalImpl temp  = (WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i);

				temp.setValid(false);
			}
			// Unlike clearWithoutDelta, this records the removal of all subtotals for the owning
			// metric in the template delta. The delta entry is written before the collection is
			// replaced, so a failure there leaves the collection unchanged.
			this.ownerTemplate.getTemplateDelta().appendRemoveSubtotalsToDelta(ownerMetric.getMetric().getID());
			//
			//  Create a new empty collection.
			//
			this.subtotalCollection = new LinkedList();
			this.keyIndex = new HashMap();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "clear");
			}
		}
	}


	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#containsActiveType(int)
	 */
	public boolean containsActiveType(int metricType) {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "containsActiveType", new Object[] {String.valueOf(metricType)});
			}

			//
			//  Retrieve the object for the given metric type.
			//
			WebTemplateMetricSubtotal temp = getSubtotalByType(metricType);
	
			//
			//  If the object exists for that metricType and it is active, return
			//	true, else false is returned.
			//
			result = (temp != null && temp.isActive());
	
			
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "containsActiveType", String.valueOf(result));
			}
		}
	}


	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#isReadOnly()
	 */
	public boolean isReadOnly() {
		boolean result = false;

		try {
			result = this.readOnly;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "isReadOnly", "Property value", String.valueOf(result));
			}
		}

		return result;
	}

	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#size()
	 */
	public int size() {
		int result = 0;

		try {
			result = this.subtotalCollection.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result));
			}
		}

		return result;
	}

	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#isEmpty()
	 */
	public boolean isEmpty() {
		boolean result = false;

		try {
			result = this.subtotalCollection.isEmpty();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result));
			}
		}

		return result;
	}

	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#findTypedObjects(int[])
	 */
	public WebTemplateMetricSubtotals findTypedObjects(int[] mTypes) {
		WebTemplateMetricSubtotalsImpl result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "findTypedObjects", new Object[] {String.valueOf(mTypes)});
			}

			//
			//  Create a new, empty subset object.
			//
			result = new WebTemplateMetricSubtotalsImpl(this.factory, this.ownerTemplate, this.ownerMetric);
	
			//
			//  This buffer is used to populate the collection in the subset.
			//
			LinkedList temp = new LinkedList();

			//
			//  Loop through the contents of this collection and add each matching
			//  element to the collection for the subset object.
			//
			for (int i = 0; i < this.subtotalCollection.size(); i++)
			{
				//
				//  Add the element to the collection if the metric type of the 
				//  element matches any of the metric types in the mTypes array.
				//
				WebTemplateMetricSubtotalImpl wtms = (WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i);
				int metricType = wtms.getType();

				// The break means an element is added at most once, even if mTypes lists its type
				// twice.
				for(int j = 0; j < mTypes.length; j++){
					if(metricType == mTypes[j]){
						temp.add(wtms);
						break;
					}
				}
			}
	
			//
			//  Assign the buffer to the collection for the subset object and
			//  mark that object as read only.
			//
			result.setSubset(temp, this.keyIndex);
			
	
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "findTypedObjects", result);
			}
		}
	}

	
	public Enumeration elements(){
		// This is the live list, not a copy. Adding or removing subtotals while the enumeration is
		// in use affects what it returns.
		LinkedList copy = this.subtotalCollection;
		return java.util.Collections.enumeration(copy);
	}

	WebMetric getMetric() {
		return this.ownerMetric.getMetric();
	}


	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#getItemByKey(int)
	 */
	public WebTemplateMetricSubtotal getItemByKey(int key) throws IllegalArgumentException {
		WebTemplateMetricSubtotalImpl result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getItemByKey", new Object[] {String.valueOf(key)});
			}
	
			// Looks up by the int key through autoboxing. A key that is absent or already removed
			// throws IllegalArgumentException.
			result = (WebTemplateMetricSubtotalImpl)this.keyIndex.get(key);
	
			if (result == null)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Cannot find an object with key " + key);
				Log.logger.logp(Level.WARNING, CLASSNAME, "getItemByKey", "EXCEPTION", ex);
				throw ex;
			}
			
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getItemByKey", result);
			}
		}
	}


	
	/* 
	 * @see com.ralrerix.web.objects.WebTemplateMetricSubtotals#removeItemByKey(int)
	 */
	public void removeItemByKey(int key) throws IllegalArgumentException, UnsupportedOperationException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "removeItemByKey", new Object[] {String.valueOf(key)});
			}
			
			if (this.readOnly) {
				UnsupportedOperationException ex = new UnsupportedOperationException("Cannot remove an object from a read-only collection.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "removeItemByKey", "EXCEPTION", ex);
				throw ex;		
			} 
	
			// A read-only subset shares the parent's index, but it never reaches this point
			// because of the read-only check above.
			WebTemplateMetricSubtotalImpl result = (WebTemplateMetricSubtotalImpl)this.keyIndex.get(key);
			if (result == null)
			{
				IllegalArgumentException ex = new IllegalArgumentException("Cannot find an object with key " + key);
				Log.logger.logp(Level.WARNING, CLASSNAME, "removeItemByKey", "EXCEPTION", ex);
				throw ex;
			}
			
			//
			//  Set the object's valid property to false.
			//
			if (result.isActive()) {
				result.removeAll();
			 }
			
			result.setValid(false);
	
			//
			//  Remove the object from the collection and the key index.
			//
			this.subtotalCollection.remove(result);
			this.keyIndex.remove(Integer.valueOf(key));
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "removeItemByKey");
			}
		}
	}


	/**
	 * Same effect on this collection as clear, but it records nothing in the template delta. It
	 * still refuses read-only collections.
	 */
	void clearWithoutDelta() {
		if (this.readOnly)
		{
			UnsupportedOperationException ex = new UnsupportedOperationException("Cannot clear a read-only collection.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "clearWithoutDelta", "EXCEPTION", ex);
			throw ex;
		}
		
		//
		//  Set valid to false on every element.
		//
		for (int i = 0; i < this.subtotalCollection.size(); i++)
		{
			WebTemplateMetricSubtotalImpl temp  = (WebTemplateMetricSubtotalImpl)this.subtotalCollection.get(i);
			temp.setValid(false);
		}
		
		//
		//  Create a new empty collection.
		//
		this.subtotalCollection = new LinkedList();
		this.keyIndex = new HashMap();
	}

	/**
	 * Returns the custom subtotal whose definition equals the given metric, or null if there is none.
	 */
	WebTemplateMetricSubtotal getCustomSubtotalByDefinition(WebMetric definition) {
		for (int i=0; i<this.subtotalCollection.size(); i++) {
			WebTemplateMetricSubtotalImpl subtotal = (WebTemplateMetricSubtotalImpl)subtotalCollection.get(i);
			if (subtotal.getType()==-9 &&
					subtotal.getDefinition().equals(definition)) {
				return subtotal;
			}
		}
		return null;
	}
	
	/**
	 * Reads the subtotal children of a subtotals element and adds each completed subtotal to the
	 * enclosing collection.
	 */
	private class SubtotalsHandler extends AbstractHandler {
		
		WebTemplateMetricSubtotalImpl currSubtotal = null;
		
		SubtotalsHandler(SAXSupport si) {
			super(si);
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		protected void doStartElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			// Only subtotal elements directly under the root of this handler start a new subtotal.
			// Deeper elements are left to the subtotal's own handler, which takes over the parser
			// here.
			if (this.depth==1) {
				if ("subtotal".equals(localName)){
					this.currSubtotal = new WebTemplateMetricSubtotalImpl(factory, WebTemplateMetricSubtotalsImpl.this, ownerTemplate);
					this.currSubtotal.handleSubtotal(this.parser);
				}
			}
			return;
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if (this.depth==1) {
				// A subtotal read with a positive key keeps it, and nextKey moves past it so later
				// adds never reuse it. Example: keys 3 and 7 read in any order leave nextKey at 8.
				// A key of zero or below gets the next free key instead.
				if ("subtotal".equals(localName)) {
					int key = currSubtotal.getKey();
					if(key > 0){
						if(key >= nextKey){
							nextKey = key + 1;
						}
					}else{
						currSubtotal.setKey(nextKey++);
					}
					// The subtotal joins the list and the key index only when its element closes,
					// so a half-parsed subtotal is never visible through get or getItemByKey.
					subtotalCollection.add(currSubtotal);
					keyIndex.put(currSubtotal.getKey(), currSubtotal);
					currSubtotal=null;
				}
			}
			return;
		}
		
	}
}
