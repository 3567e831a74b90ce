package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

/**
  *      A base class for representing a standard format definition that exists in
  *      memory.  The format definition object is meant to be a read-only representation
  *      where no changes are allowed. The definition by itself has the default
  *      cell formatting properties Iterator. 
  */
class WebFormatDefImpl extends WebFormatImplBase {
	private static final String CLASSNAME = WebFormatDefImpl.class.getName();
	
	WebFormatDefImpl(WebObjectsFactory factory, String formatName) {
		super(factory, formatName);
	}
	
	WebFormatDefImpl(String formatName, WebFormatHost formatHost){
		super(formatName, formatHost);
	}
	
	WebFormatPropertyGroupDefImpl createPropertyGroup(){
		return new WebFormatPropertyGroupDefImpl(factory, this);
	}
	
	/**
	 * Property sets are parsed into a new group before it is installed, so the current group is
	 * replaced only after parsing returns without throwing.
	 */
	void handleFmt(SAXSupport parser, AttributesXt atts) throws SAXSupportException {
		WebFormatPropertyGroupDefImpl group = createPropertyGroup();
		group.handlePropertySets(parser);
		setPropertyGroup(group);
	}
	
	/**
	 * @param createProps  whether to create the format properties.  if false, the newly
	 * created format will have the definitions but not the property values.
	 */
	WebFormatImpl createFormat(String formatName,WebFormatHost formatHost,boolean createProps){
		WebFormatImpl newFormat = instantiateFormat(formatName,formatHost);
		// When createProps is false the format still points at this definition, but no property
		// values are copied into it.
		if (createProps)
			populateFormat(newFormat);
		// Construction may have fired property setters, so the body is marked clean and a freshly
		// built format starts with no pending changes.
		newFormat.setBodyDirty(false);
		return newFormat;
	}
	
	WebFormatImpl instantiateFormat(String formatName,WebFormatHost formatHost){
		return new WebFormatImpl(formatName, formatHost, this);	
	}
	
	/**
	 * Set all properties on the WebFormat to their default values, without 
	 * logging them as property deltas.  Used immediately after instantiating 
	 * a WebFormat
	 */
	void populateFormat(WebFormatImpl format){
		// The cast holds because handleFmt always installs a WebFormatPropertyGroupDefImpl as the
		// property group.
		WebFormatPropertyGroupDefImpl propGrp = (WebFormatPropertyGroupDefImpl)this.getPropertySetsImpl();
		
		int numSets = propGrp.size();
		for (int i = 0;i < numSets;i++) {
			WebPropertySetImpl propSet = propGrp.getImpl(i);
			int numProps = propSet.size();
			for (int y = 0; y < numProps; y++) {
				WebFormatPropertyDefImpl property = (WebFormatPropertyDefImpl) propSet.getImpl(y);
				// Only properties whose definition carries a non-default value are copied; the
				// rest are left to fall back to the definition.
				if(!property.getUseDefault())
					format.setValueNoDelta(property.getKey(), property.getValue());
			}
		}
	}
	
	/**
	 * A definition has no definition of its own, so this is always null.
	 */
	public WebFormat getDefinition(){
		return null;
	}

	/**
	 * Comparing property sets is not supported on a definition and always throws.
	 */
	public boolean propertySetEqual(WebFormat fmt,String setName) {
		throw new UnsupportedOperationException();
	}

	/**Retrieves the property key for the specified property in the specified 
	 * property set.
	 * Returns null if the property set or property is not found.
	 * @param propertySetName
	 */
	Integer getKey(String propertySetName,String propertyName) throws IllegalArgumentException{
		WebFormatPropertyDefImpl prop = getPropDefImpl(propertySetName,propertyName);
		if (prop != null)
			return prop.getKey();
		return null;
	}
	
	/**Retrieves the property key for the specified property in the specified 
	 * property set.
	 * Throws an IllegalArgumentException if the property is not found.
	 * @param propertySetName
	 */
	Integer getKeyNoNull(String propertySetName,String propertyName) throws IllegalArgumentException{
		return getPropDefImplNoNull(propertySetName, propertyName).getKey();
	}
	
	Integer getKeyNoNull(String propertySetName, int propertyId) throws IllegalArgumentException{
		return getPropDefImplNoNull(propertySetName, propertyId).getKey();
	}

	WebFormatPropertyDefImpl getPropDefImpl(String propSetName,String propName){
		return (WebFormatPropertyDefImpl)getPropertyImpl(propSetName, propName);
	}
	
	WebFormatPropertyDefImpl getPropDefImplNoNull(String propSetName,String propName){
		WebFormatPropertyDefImpl prop = (WebFormatPropertyDefImpl)getPropertyImpl(propSetName, propName);
		if (prop == null) {
			RuntimeException e = new IllegalArgumentException("Property with name of " + propName + " is not found.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getPropDefImplNoNull", "EXCEPTION", e);
			throw e;
		}
		return prop;
	}
	
	WebFormatPropertyDefImpl getPropDefImplNoNull(String propSetName, int propId){
		WebFormatPropertyDefImpl prop = (WebFormatPropertyDefImpl)getPropertyImpl(propSetName, propId);
		if (prop == null) {
			RuntimeException e = new IllegalArgumentException("Property with id  " + propId + " is not found in the property set " + propSetName + ".");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getPropDefImplNoNull", "EXCEPTION", e);
			throw e;
		}
		return prop;
	}
	
	/**
	 * Keys are numbered densely across all sets in iteration order, so two sets of 3 and 2
	 * properties get keys 0 to 4. Changing set or property order after keys are assigned breaks
	 * any stored key.
	 */
	void setFieldKeys() throws WebObjectsException{
		WebPropertyGroup propertySets = getPropertySets();
		int setCount = propertySets.size();
		int i = 0;
		for (int propertySet = 0; propertySet < setCount; propertySet ++) {
			WebPropertySet propSet = propertySets.get(propertySet);
			int propCount = propSet.size();
			for (int property = 0; property < propCount; property ++)
				((WebFormatPropertyDefImpl) propSet.get(property)).setKey(i ++);
		}
	}

	
	public WebFormatIterator getIterator() {
		return new WebFormatDefIteratorImpl(this);
	}
}
