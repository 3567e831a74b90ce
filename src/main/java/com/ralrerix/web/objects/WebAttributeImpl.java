package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebAttributeImpl extends WebObjectInfoImpl implements WebAttribute {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebAttributeImpl"; //$NON-NLS-1$
	
	private WebElementSourceImpl displayElementSource;
	private String elementXMLString;
	private WebElementsImpl elements;

	WebAttributeFormsImpl formCollection;

	WebAttributeFormsImpl browseFormCollection;

	WebAttributeFormsImpl templateFormCollection;

	WebAttributeFormsImpl sapVariableQualificationForms;

	/**
	 * Set by populate when fresh data is loaded; the form getters and XML generators call unCache
	 * while it is set, and unCache clears it so that work runs at most once per load.
	 */
	private boolean isCached;

	private boolean isProjectAttr;
	
	boolean requiresLookupTable;
	
	private WebDimensionAttribute dimAttr;
	
	WebAttributeImpl(WebObjectsFactory factory, WebDimensionAttribute attr) {

		super(factory, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
		this.dimAttr = attr;
		displayElementSource = null;
		reset();
	}
	
	WebAttributeImpl(WebObjectsFactory factory, String ID, WebDimensionAttribute attr) {
		super(factory, ID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
		this.dimAttr = attr;

		displayElementSource = null;
		reset();
	}
	
	WebAttributeImpl(WebObjectsFactory factory) {
		this(factory, (WebDimensionAttribute)null);
	}

	/**
	 * Creates an attribute object with the specified ID.
	 * 
	 * @param factory
	 *            the objects factory
	 * @param ID
	 *            the ID of this attribute
	 */
	WebAttributeImpl(WebObjectsFactory factory, String ID) {
		this(factory, ID, (WebDimensionAttribute)null);
	}

	/**
	 * Clears everything a populate refills. Leaves displayElementSource and dimAttr alone, so both
	 * survive a repopulate. isProjectAttr goes back to true, matching the parser's default when
	 * "ipa" is absent.
	 */
	private void reset() {
		formCollection = null;
		elementXMLString = null;
		elements = null;
		browseFormCollection = null;
		templateFormCollection = null;
		isCached = false;		
		requiresLookupTable = false;
		sapVariableQualificationForms = null;
		isProjectAttr = true;
	}
	
	/**
	 * Maps a form type code to a collection: 0 all forms, 1 browse forms, 2 template forms, 3 SAP
	 * variable qualification forms. Any other code returns null.
	 */
	public WebAttributeForms getForms(int formType) {
		switch (formType) {
		case 0:
			return getForms();
		case 1:
			return getBrowseForms();
		case 2:
			return getTemplateForms();
		case 3:
			return getSAPVariableQualificationForms();
		}
		return null;
	}
	
	/**
	 * Builds the collection lazily from one form, taken in this order: the key form, else the ID
	 * form, else the first form. It stays null, and is rebuilt on the next call, while no forms
	 * are loaded or no form is found.
	 */
	private WebAttributeForms getSAPVariableQualificationForms() {
		if (sapVariableQualificationForms == null) {
			if (formCollection == null) {
				getForms();
			}
			if (formCollection != null) {
				WebAttributeForm keyForm = formCollection.getKeyForm();
				if (keyForm == null) {
					keyForm = formCollection.getIDForm();
					if (keyForm == null) {
						keyForm = formCollection.get(0);
					}
				}
				if (keyForm != null) {
					sapVariableQualificationForms = new WebAttributeFormsImpl(factory);
					sapVariableQualificationForms.addInternally(keyForm);
				}	
			}
		}
		return sapVariableQualificationForms;
		
	}

	/**
	 * Gets a collection of all forms of this attribute.
	 * 
	 * @return A collection with all forms of the attribute.
	 */
	public WebAttributeForms getForms() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "getForms"); //$NON-NLS-1$
		}
		try {
			if (isCached) {
				unCache();
			}
			return formCollection;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getForms", formCollection); //$NON-NLS-1$
			}
		}
	}

	public WebAttributeForms getBrowseForms() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "getBrowseForms"); //$NON-NLS-1$
		}
		try {
			if (isCached) {
				unCache();
			}	
			return browseFormCollection;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getBrowseForms", browseFormCollection); //$NON-NLS-1$
			}
		}

	}
	
	public WebAttributeForms getTemplateForms() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "getTemplateForms"); //$NON-NLS-1$
		}
		try {
			if (isCached) {
				unCache();
			}	
			return templateFormCollection;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getTemplateForms", templateFormCollection); //$NON-NLS-1$
			}
		}

	}


	/**
	 * Gets the elementSource object associated with this attribute.
	 * 
	 * @return the elementSource
	 */
	public WebElementSource getElementSource() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getElementSource", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			// Created once and then reused. Locking the object keeps callers of the element source
			// from pointing it at another object.
			if (displayElementSource == null) {
				displayElementSource = getObjectSpaceProvider()
						.getElementSource();
				displayElementSource.setObject(this);
				displayElementSource.setObjectLocked(true);		// cannot change things in object hierarchy;
			}
			return displayElementSource;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getElementSource", //$NON-NLS-1$
						"RETURN", displayElementSource); //$NON-NLS-1$	
			}
		}

	}
	
	/**
	 * Sets the element source of this attribute; null is ignored.
	 * 
	 * @param elementSource
	 */
	void setElementSource(WebElementSourceImpl elementSource) {
		if (elementSource != null) {
			displayElementSource = elementSource;
			displayElementSource.setObject(this);
		}
	}
		
	/**
	 * Sets the detailed state, populating the attribute and loading its
	 * elements XML when detailed.
	 * 
	 * @exception com.ralrerix.web.objects.WebObjectsException
	 *                if this cannot be populated
	 */
	public void addDetails(boolean detailedState) throws WebObjectsException {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "addDetails", //$NON-NLS-1$
						new Object[] { String.valueOf(detailedState) });
			}
			if (detailedState) {				
				// The populate here is the superclass one, not this class's, so reset() is skipped
				// and the MDX path is never taken.
				if (!isFullyPopulated() && isPopulatable()) {
					super.populate();
					isCached = true;
				}
	
				WebElementSource es = getElementSource();
				boolean elementsExpanded = false;
				try {
					elementsExpanded = (getDimensionAttribute().getLockType() == 2);				
				} catch (Exception e) {
					// Ignore
				}
				
				if (es.getBlockCount() != 0 && !elementsExpanded) {
					elementXMLString = es.getElementsXML();
				}
			}
			displayUnitDetailed = detailedState;
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "addDetails",wex); //$NON-NLS-1$
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "addDetails"); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * The element XML is parsed on first use and the result kept. If there is no XML or it is
	 * empty, this returns null and tries again on the next call.
	 */
	WebElementsImpl getElements() throws WebObjectsException {
		if (elements == null && elementXMLString != null && elementXMLString.length() > 0) {
			elements = new WebElementsImpl(factory);
			elements.loadFromXML(elementXMLString);
		}
		return elements;
	}
	
	/**
	 * Writes nothing when the display unit is not detailed. When a working set is present, its
	 * base forms take the place of the attribute's own forms.
	 */
	void generateDisplayXMLBody(WebXMLBuilder builder) throws WebObjectsException {
		if (isCached) {
			unCache();
		}
		if (!displayUnitDetailed) {
			return;
		}
		
		WebAttributeForms attrForms;
		if (getWorkingSetInfo() != null) {
			attrForms = getWorkingSetInfo().getBaseForms();
		} else {
			attrForms = getForms();
		}
		// "acc" is written as the number of unselected forms. For example, 5 forms with 2 selected
		// gives cc=5, pcc=5, acc=3.
		int cc = attrForms.size();
		if (cc > 0) {
			int acc = 0;
			for (int i = 0; i < cc; i++) {
				if (((WebAttributeFormImpl)attrForms.get(i)).isSelected()) {
					acc++;
				}
			}
			builder.addChild("fms");//$NON-NLS-1$
			builder.addAttribute("cc", cc);//$NON-NLS-1$
			builder.addAttribute("pcc", cc);//$NON-NLS-1$
			builder.addAttribute("acc", (cc - acc));//$NON-NLS-1$
			for (int i = 0; i < cc; i++) {
				((WebAttributeFormImpl)attrForms.get(i)).generateDisplayXMLFragment(builder);
			}
			builder.closeElement();
		}

		WebElementsImpl elements = getElements();
		if (elements != null) {
			elements.generateDisplayXMLFragment(builder);
		}
	}

	/**
	 * The DOM twin of generateDisplayXMLBody and must stay in step with it. Here the counts are
	 * set as attributes after the form children are appended.
	 */
	Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {
		if (isCached) {
			unCache();
		}		
		// unCache must run before the superclass writes the root element, so that it sees the
		// loaded data.
		Element rootElem = super.generateDisplayXMLFragment(parent);
		if (!displayUnitDetailed) {
			return rootElem;
		}
		Document doc = parent.getOwnerDocument();

		WebAttributeForms attrForms;
		if (getWorkingSetInfo() != null) {
			attrForms = getWorkingSetInfo().getBaseForms();
		} else {
			attrForms = getForms();
		}
		int cc = attrForms.size();
		if (cc > 0) {
			int acc = 0;
			Node fms = doc.createElement("fms");//$NON-NLS-1$
			rootElem.appendChild(fms);
			for (int i = 0; i < cc; i++) {
				WebAttributeFormImpl form = (WebAttributeFormImpl)attrForms.get(i);
				form.generateDisplayXMLFragment(fms);
				if (form.isSelected()) {
					acc++;
				}
			}
			((Element)fms).setAttribute("cc", String.valueOf(cc));//$NON-NLS-1$
			((Element)fms).setAttribute("pcc", String.valueOf(cc));//$NON-NLS-1$
			((Element)fms).setAttribute("acc", String.valueOf(cc-acc));//$NON-NLS-1$
		}

		WebElementsImpl elements = getElements();
		if (elements != null) {
			elements.generateDisplayXMLFragment(rootElem);
		}
		
		return rootElem;
	}
	
	/**
	 * Populates this attribute, through the MDX cube source when its data
	 * sources are MDX.
	 */
	public void populate() throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate"); //$NON-NLS-1$
			}
			// Cleared state is marked cached before loading. If the load fails, the flag goes back
			// to false so that a later getter does not unCache partial data.
			reset();	
			isCached = true;
			String mdxInfo = getDataSources();
			// MDX data sources are filled in by the MDX cube source. All others use the standard
			// populate.
			if (WebUtils.isMDX(mdxInfo)) {
				// call MDX source
				factory.getObjectSource().getMDXCubeSource().populateObject(this, mdxInfo);
			} else {
				super.populate();
			}
		} catch (WebObjectsException wex) {
			isCached = false;
			Log.logger.throwing(CLASSNAME, "populate", wex); //$NON-NLS-1$
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Populates this attribute with the requested items.
	 * 
	 * @param items the items to populate */
	public void populate(String items) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate", new Object[]{items}); //$NON-NLS-1$
			}
			reset();	
			isCached = true;
			super.populate(items);
		} catch (WebObjectsException wex) {
			isCached = false;
			Log.logger.throwing(CLASSNAME, "populate", wex); //$NON-NLS-1$
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate"); //$NON-NLS-1$
			}
		}

	}
		
	
	/**
	 * Guarded by the flag, so repeated calls after the first do nothing.
	 */
	void unCache() {
		if (isCached) {
			super.unCache();
			isCached = false;
		}
	}

	/**
	 * Creates the WebOISAXParser for attribute definition parsing.
	 * 
	 * @return the attribute definition parser
	 */
	protected WebOISAXParser createSAXParser() {
		return new WebAttributeParser(this);
	}

	/**
	 * Traverse this object structure and update the appropriate
	 * WebObjectInstanceSet with the entries required to recreate this part of
	 * the tree.
	 * 
	 * @param builder
	 *            builds Object Information Sets.
	 */
	void buildOis(WebXMLBuilder builder) {

		super.buildOis(builder);

		if (formCollection != null) {
			formCollection.buildOis(builder, this);
		}
		if (browseFormCollection != null) {
			browseFormCollection.buildOis(builder, this);
		}
		if (templateFormCollection != null) {
			templateFormCollection.buildOis(builder, this);
		}
	}

	/**
	 * Utility method to build the xml element for this object.
	 * 
	 * @param builder
	 *            the XML builder helper
	 */

	void buildXMLBody(WebXMLBuilder builder) {

		// Build the body of an OIS item.

		super.buildXMLBody(builder);

		// Element order here is fi, then fms/bfs/tfs. WebAttributeParser reads this same layout
		// back, so the two must change together. "rlt" is written only when true, and "ipa" is
		// always written.
		builder.addChild("fi"); //$NON-NLS-1$
				
		// put the lookup table information
		if (requiresLookupTable) {
			builder.addAttribute("rlt", "1");	//$NON-NLS-1$ //$NON-NLS-2$
		}
		builder.addAttribute("ipa", isProjectAttr ? "1" : "0");	//$NON-NLS-1$ //$NON-NLS-2$
		
		if (formCollection != null) {
			builder.addChild("fms"); //$NON-NLS-1$
			formCollection.buildXMLBody(builder);
			builder.closeElement();
		}
		if (browseFormCollection != null) {
			builder.addChild("bfs"); //$NON-NLS-1$
			browseFormCollection.buildXMLBody(builder);
			builder.closeElement();
		}
		if (templateFormCollection != null) {
			builder.addChild("tfs"); //$NON-NLS-1$
			templateFormCollection.buildXMLBody(builder);
			builder.closeElement();
		}

		builder.closeElement(); // fi
	}

	void highlightDefault(WebDefaultDisplaySettings settings) throws WebObjectsException {
		if (settings.getElementSource() != null) {
			setDefaultElementSource(settings.getElementSource());
		}
		super.highlightDefault(settings);
	}
	
	/**
	 * Only attribute forms (type 21) are searched, and only in the full form collection. Returns a
	 * one-item list on a match, otherwise null.
	 */
	ArrayList findDisplayUnits(Object identifier) {
		if (identifier instanceof WebObjectInfo == false) {
			return null;
		}
		
		if (((WebObjectInfo) identifier).getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm) {
			WebAttributeForms forms = getForms();
			for (int i = 0; i < forms.size(); i++) {
				WebAttributeForm form = forms.get(i);
				if (form.equals(identifier)) {
					ArrayList results = new ArrayList();
					results.add(form);
					return results;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Copies the default source's settings onto this attribute's own element source rather than
	 * replacing it. Type 2 keeps its message ID; every other type becomes type 1.
	 */
	void setDefaultElementSource(WebElementSource elementSource) {
		WebElementSource es = getElementSource();
		es.setBlockBegin(elementSource.getBlockBegin());
		es.setBlockCount(elementSource.getBlockCount());
		es.getBrowsePath().restoreState(elementSource.getBrowsePath().saveState());
		es.setFlags(elementSource.getFlags());
		es.setLevel(elementSource.getLevel());
		es.setResolutionXML(elementSource.getResolutionXML());
		es.setAttributeFormsXML(elementSource.getAttributeFormsXML());
		int type = elementSource.getType();
		if (type == 2) {
			es.changeType(2, elementSource.getMessageID());
		} else {
			es.changeType(1);
		}
	}
		
	/**
	 * Returns the dimension attribute related with this attribute. If none
	 * is set, it is looked up by this attribute's ID in the system dimension
	 * cache of the session.
	 *  
	 * @return the dimension attribute object
	 */
	public WebDimensionAttribute getDimensionAttribute() throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDimensionAttribute"); //$NON-NLS-1$
			}
			if (dimAttr == null) {
				WebDimensionLockProperties p = (WebDimensionLockProperties) SysDimensionCache.getInstance().get(factory.getIServerSession());
				dimAttr =  p.getAttributeByID(getID());
			}
			return dimAttr;
		} catch (CacheException e) {
			WebObjectsException ite;
			if ((e.getCause() != null) && (e.getCause() instanceof WebObjectsException)) {
				ite = (WebObjectsException)e.getCause();
			} else {
				ite = new WebObjectsException(e);
			}
			throw ite;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDimensionAttribute", dimAttr); //$NON-NLS-1$
			}
		}		
	}
	
	/**
	 * Apply default display settings to all objects contained within and including
	 * this object.
	 * 
	 * @param seenObjects
	 *            keys of objects already highlighted
	 * @param settings
	 *            default display setting object
	 */
	void applyDefaultDisplaySettings(Set seenObjects,
			WebDefaultDisplaySettings settings) throws WebObjectsException {

		WebDisplayHelperImpl.applyDefaultDisplaySettings(seenObjects,
				getChildUnits(), settings);

		WebDisplayHelperImpl.applyDefaultDisplaySettings(seenObjects,
				getFormUnits(), settings);
	}

	/**
	 * Gets this object's child display unit collection.
	 * 
	 * @return this object's child display unit collection
	 * @exception com.ralrerix.web.objects.WebObjectsException
	 */
	public WebDisplayUnits getChildUnits() throws WebObjectsException {
		WebDisplayUnits units = null;
	
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getChildUnits"); //$NON-NLS-1$
			}		
			if (getElements() != null) {
				units = getElements().getChildUnits();
				return units;
			}	
			return null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getChildUnits", units); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns null when no forms are loaded, because getForms can return null.
	 */
	WebDisplayUnits getFormUnits() throws WebObjectsException {
		WebAttributeForms forms = getForms();
		return forms != null ? forms.getChildUnits() : null;
	}

	/**
	 * Apply a visitor to this object and all of its children
	 * {@link WebDisplayUnits}.
	 * 
	 * @param visitor
	 *            a visitor
	 * @param wantsState
	 *            passed on to the visitor application of this object and
	 *            its form units
	 */

	public void applyVisitor(DisplayUnitsVisitor visitor, boolean wantsState)
			throws WebObjectsException {

		super.applyVisitor(visitor, wantsState);

		if (getFormUnits() != null) {
			getFormUnits().applyVisitor(visitor, wantsState);
		}

	}

	/**
	 * Determines if this WebObject has made any local changes that are not in
	 * the repository.
	 * 
	 */
	boolean isWebStateDirty() {
		if (super.isWebStateDirty()) {
			return true;
		}

		if (displayElementSource != null) {
			return displayElementSource.isStale();
		}

		return false;
	}
	
	void setDimenstionAttribute(WebDimensionAttribute dimAttr) {
		this.dimAttr = dimAttr;
	}
	
	/**
	 * Returns true if this attribute requires a LookupTable configuration on server otherwise returns false
	 * 
	 * @return whether this attribute requires to be configured in LookupTable
	 */
	public boolean requiresLookupTable() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "requiresLookupTable", "Property value", String.valueOf(requiresLookupTable)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return requiresLookupTable;
	}
	
	public boolean isProjectAttribute() {
		return isProjectAttr;
	}
	
	void setProjectAttribute(boolean b) {
		isProjectAttr = b;
	}
}
