/*
 * Wraps one attribute placed on a template unit: it holds the attribute's display forms, derived
 * elements, thresholds and transactable units keyed by form ID, and moves that state to and from
 * XML. The constructor picks the forms, taking them from the report's working set when the server
 * supports form editing and falling back to a default view forms object otherwise.
 * handleTemplateAttribute starts a SAX handler that can replace attributeInfo and forms while it
 * reads the children of a template_attribute element. buildBody writes the same children the
 * handler reads (attribute_forms, ude, tmapsfs with tmapf, and thresholds), and buildOis passes
 * the builder down to the same children. Axis, position and key come from the owning template
 * unit, while thresholds and the transactable-unit map are created lazily.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * Acts as its own container for derived elements and thresholds, which is why it passes itself to
 * WebDerivedElementsImpl and WebThresholdsAttributeImpl.
 */
class WebTemplateAttributeImpl implements WebTemplateAttribute, WebDerivedElementsContainer, WebThresholdsContainer {

	private WebObjectInfoImpl attributeInfo;
	private WebTemplateUnitImpl ownerUnit;
	private WebAttributeFormsImpl forms;
	WebObjectsFactory factory;
	private WebDerivedElementsImpl derivedElements;
	private WebThresholdsImpl thresholds = null;
	/**
	 * Holds the hde value read during parsing, so hasDerivedElements and buildBody can report
	 * derived elements even when none were loaded into derivedElements.
	 */
	private boolean deFlag;
	/**
	 * Holds the count read from the cn attribute of a thresholds element, or a count set directly;
	 * buildBody writes it back as a bare thresholds element when no thresholds object exists.
	 */
	private int thresholdCount = 0;
	private boolean thresholdsEnabled = false;

	/**
	 * Stays null until findTransactableUnit or a tmapsfs element creates it; both build methods
	 * skip it while it is null or empty.
	 */
	private HashMap<String, WebTransactableUnit> txUnits;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateAttributeImpl";

	/**
	 * Leaves attributeInfo and forms null; the parse handler can fill them in from an at or p
	 * element and an attribute_forms element.
	 */
	WebTemplateAttributeImpl(WebObjectsFactory factory, WebTemplateUnitImpl ownerUnit) {
		this.factory = factory;
		this.attributeInfo = null;
		this.ownerUnit = ownerUnit;

	}

	/**
	 * Forms stay null when the unit has no owner template or the server lacks form editing.
	 */
	WebTemplateAttributeImpl(WebObjectsFactory factory, WebTemplateUnitImpl ownerUnit, WebObjectInfoImpl attributeInfo) {
		this.factory = factory;
		this.attributeInfo = attributeInfo;
		this.ownerUnit = ownerUnit;
        forms = null;

        WebTemplateImpl ownerTemplate = this.ownerUnit.getOwnerTemplate();
		if (ownerTemplate != null && factory.serverSupportsFormEditing()) {
			// Take the view forms from the working set if the attribute is in it, otherwise fall back to default forms
            if (ownerTemplate.getOwnerReportInstance().workingSetExists() ) {

                // Any exception while reaching the working set is swallowed, and the default forms
                // below are used instead.
                try {
                	WebWorkingSetImpl wsImpl = (WebWorkingSetImpl)ownerTemplate.getOwnerReportInstance().getWorkingSet();
                    if (wsImpl.getWorkingSetFolder().contains(this.attributeInfo)) {
                        // An RWViewInstanceImpl gets a new WebViewFormsImpl whose content comes
                        // from the working set's forms through copyFrom; other report instances
                        // take the working set's object itself.
                        if (ownerTemplate.getOwnerReportInstance() instanceof RWViewInstanceImpl) {
                            forms = new WebViewFormsImpl(this.factory, (WebAttribute)this.attributeInfo, ownerTemplate.getOwnerReportInstance());

                            forms.copyFrom(
                                    (WebAttributeFormsImpl)ownerUnit.getOwnerTemplate().
                                        getOwnerReportInstance().getWorkingSet().
                                        getViewForms ((WebAttribute)this.attributeInfo));
                        } else {
                            forms = (WebAttributeFormsImpl)ownerUnit.getOwnerTemplate().
                                    getOwnerReportInstance().getWorkingSet().
                                    getViewForms ((WebAttribute)this.attributeInfo);
                        }
                    }
                } catch (Exception e) {}
			}

            // Reached when there is no working set, the working set does not contain the
            // attribute, getViewForms returned null, or an access failed; the default flag is what
            // isFormsDefault later reports.
            if (forms == null) {
            	forms = new WebViewFormsImpl(factory, (WebAttribute)this.attributeInfo, ownerTemplate.getOwnerReportInstance());
            	forms.flagAsDefault( true );
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrerix.web.objects.WebTemplateAttribute#getAxisIndex()
	 */

	public int getAxisIndex() {
		int returnValue = this.ownerUnit.getAxisIndex();

		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAxisIndex", "Property value", String.valueOf( returnValue ));
		}

		return returnValue;
	}

	/**
	 * Requires forms to be a non-null WebViewFormsImpl; otherwise the cast or the call throws.
	 */
	public boolean isFormsDefault(){
	    return ((WebViewFormsImpl )this.forms).isDefault();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrerix.web.objects.WebTemplateAttribute#getPosition()
	 */

	public int getPosition() {
		int returnValue = this.ownerUnit.getPosition();

		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPosition", "Property value", String.valueOf( returnValue ));
		}

		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrerix.web.objects.WebTemplateAttribute#getAttributeInfo()
	 */

	public WebObjectInfo getAttributeInfo() {
		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAttributeInfo", "Property value", this.attributeInfo);
		}

		return this.attributeInfo;
	}

	/**
	 * The attribute itself, for its thresholds' deltas.
	 */
	WebAttribute getAttribute() {
		// The cast is unchecked, so callers should use this only while attributeInfo is a
		// WebAttribute.
		return (WebAttribute) this.attributeInfo;
	}

	/**
	 * @return WebAttributeForms instance for the forms defined on this attribute for this grid.
	 */
	public WebAttributeForms getForms() {
		if ( Log.logger.isLoggable( Level.FINE ) ) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getForms", "Property value", this.forms);
		}

		return this.forms;
	}

	public WebDerivedElements getDerivedElements() {
		// Created on first access, so after this call hasDerivedElements depends on the
		// collection's size and no longer on the null test.
		if (derivedElements == null)
			derivedElements = new WebDerivedElementsImpl(this, true);

		return derivedElements;
	}

	public boolean hasDerivedElements() {
		// For example, an attribute parsed with hde set to true but with no ude element still
		// reports true.
		return (derivedElements != null && derivedElements.size() > 0) || deFlag;
	}

	public boolean hasDerivedElements(WebWorkingSet ws) {
		WebObjectInfo oi = getAttributeInfo();
		// alwaysHasForms is true only for an attribute-typed object that the working set marks as
		// derived; such an object skips the working set's own derived-element check.
		boolean alwaysHasForms = oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute
				&& ws.isDerivedAttribute((WebAttribute) oi) ? true : false;

		// A plain attribute with working-set derived elements returns true here, while a derived
		// attribute falls through to the local check below.
		if (!alwaysHasForms && ws.hasDerivedElements(oi)) {
			return true;
		}

		if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
			return hasDerivedElements();
		}

		// A non-attribute object with no working-set derived elements reports false.
		return false;
	}

	void handleTemplateAttribute(SAXSupport saxSupport, AttributesXt attributes) throws SAXSupportException {
		// Read from the template_attribute element's own attributes before the child handler takes
		// over.
		deFlag = attributes.getBoolValue("hde", false);

		// Only construction is needed; the handler is given saxSupport and is not kept in a field.
		new TemplateAttributeHandler(saxSupport);
	}

	/**
	 * Creates a WebThresholdsAttributeImpl with this object as container; getThresholds does the
	 * same, so either call may create it first.
	 */
	private WebThresholdsImpl getThresholdsImpl() {
		if (thresholds == null) {
			thresholds = new WebThresholdsAttributeImpl(factory, this);
		}

		return thresholds;
	}

	public void setShowThresholds(boolean show) {
		WebTemplateImpl owner = this.ownerUnit.getOwnerTemplate();
		// Records the flag in the owning template's delta under this attribute's ID and leaves
		// local state, including thresholdsEnabled, unchanged.
		owner.getTemplateDelta().appendShowThresholds(show, this.getAttributeInfo().getID(), 12);
	}

	/**
	 * Visits the children that exist, in the same order buildBody writes them.
	 */
	void buildOis(WebXMLBuilder builder, WebObjectInfoImpl context) {
		if (forms != null) {
			forms.buildOis(builder, context);
		}

		if (derivedElements != null) {
			derivedElements.buildOis(builder, context);
		}

		if (txUnits != null && !txUnits.isEmpty()) {
			// Units are visited in form order rather than map order, and a unit is built only if
			// its form is among forms and its column index is not -1.
			for (int i = 0; i < forms.size(); i++) {
				WebAttributeForm form = forms.get(i);
				String id = form.getID();
				WebTransactableUnitImpl unit = (WebTransactableUnitImpl) txUnits.get(id);
				if (unit != null && unit.getColumnIndex() != -1) {
					unit.buildStateOis(builder, this.getOwnerUnit().getOwnerTemplate().getDependentContainer(), 2);
				}
			}
		}

		if (thresholds != null) {
			// Thresholds use the owner template's dependent container, not the context passed in.
			thresholds.buildOis(builder, getDependentContainer());
		}
	}

	void buildBody(WebXMLBuilder builder) {
		builder.addChild("template_attribute");

		// Uses the same test as hasDerivedElements(), so a parsed hde flag survives a round trip
		// even without ude content.
		if ((derivedElements != null && derivedElements.size() > 0) || deFlag) {
			builder.addBoolAttribute("hde", true);
		}

		if (forms != null) {
			// Lazy default forms are written as an empty attribute_forms with view_lzd and isd
			// set, which the parser reads through its view_lzd branch instead of parsing embedded
			// forms.
			if (forms instanceof WebViewFormsImpl && ((WebViewFormsImpl) forms).isLazyDefault()) {
				builder.addChild("attribute_forms");
				builder.addAttribute("view_lzd", "1");
				builder.addAttribute("isd", "1");
				builder.closeElement();
			} else {
				forms.buildLongBody(builder);
			}
		}

		// attributeInfo must be set by now, either by the constructor or by an at or p element.
		attributeInfo.buildObjectNode(builder);

		if (derivedElements != null) {
			builder.addChild("ude");
			derivedElements.buildXMLBody(builder);
			builder.closeElement();
		}

		if (txUnits != null && !txUnits.isEmpty()) {
			// Each tmapf carries its form ID in oid, which the parser uses as the txUnits key.
			builder.addChild("tmapsfs");
			for (int i = 0; i < forms.size(); i++) {
				WebAttributeForm form = forms.get(i);
				String id = form.getID();
				WebTransactableUnitImpl unit = (WebTransactableUnitImpl) txUnits.get(id);
				if (unit != null && unit.getColumnIndex() != -1) {
					builder.addChild("tmapf");
					builder.addAttribute("oid", id);
					unit.buildStateBody(builder, this.getOwnerUnit().getOwnerTemplate().getDependentContainer(), 2);
					builder.closeElement();
				}
			}
			builder.closeElement();
		}

		// A thresholds object, once created, is written in full; otherwise only the count is kept.
		// For example, setThresholdCount(3) with no thresholds object writes a thresholds element
		// with cn set to 3.
		if (thresholds != null) {
			thresholds.buildOpenBody(builder);
			thresholds.buildThresholdCollection(builder, false);
			thresholds.buildCloseBody(builder);
		} else if (thresholdCount > 0) {
			builder.addChild("thresholds");
			builder.addAttribute("cn", thresholdCount);
			builder.closeElement();
		}

		builder.closeElements("template_attribute", true);
	}

	WebTemplateUnitImpl getOwnerUnit() {
		return ownerUnit;
	}

	public WebObjectsFactory getFactory() {
		return factory;
	}

	public WebTransactableUnit getTransactableUnit(String formID) {
		// Calls findTransactableUnit first because that call creates txUnits when it is null, so
		// the put below always has a map.
		WebTransactableUnit stateUnit = findTransactableUnit(formID);
		if (stateUnit == null) {
			stateUnit = new WebTransactableUnitImpl(this, formID);
			// Stored under formID, so a later call with the same ID returns this same unit.
			this.txUnits.put(formID, stateUnit);
		}
		return stateUnit;
	}

	public WebTransactableUnit findTransactableUnit(String formID) {
		// Creating the map here is a side effect of a lookup; the build methods still skip an
		// empty map.
		if (this.txUnits == null) {
			this.txUnits = new HashMap<String, WebTransactableUnit>();
		}
		return this.txUnits.get(formID);
	}

	private class TemplateAttributeHandler extends AbstractHandler {

		private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateAttributeImpl$TemplateAttributeHandler";

		/**
		 * Keeps the isd attribute of attribute_forms until the matching end tag is handled.
		 */
		private boolean formsAreDefault = false;

		TemplateAttributeHandler(SAXSupport saxSupport) {
			super(saxSupport);
		}

		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
				throws SAXException {
			// Only elements at depth 1 and 2 are handled, and tmapf is recognized only at depth 2.
			if (this.depth == 1) {
				if ("attribute_forms".equals(localName)) {
					if (factory.serverSupportsFormEditing()) {
						// With a working set, a known attribute and an instance other than
						// RWViewInstanceImpl, the working set's forms are used and the embedded
						// forms are not parsed here. Otherwise a new WebViewFormsImpl is either
						// flagged default when view_lzd is set or filled from the embedded
						// content.
						if (!(getOwnerUnit().getOwnerTemplate().getOwnerReportInstance() instanceof RWViewInstanceImpl)

								&& getOwnerUnit().getOwnerTemplate().getOwnerReportInstance()
									.workingSetExists()
								&& attributeInfo != null) {
							try {
								forms = (WebAttributeFormsImpl) (getOwnerUnit()
										.getOwnerTemplate().getOwnerReportInstance().getWorkingSet()
										.getViewForms((WebAttribute) attributeInfo));
							} catch (Exception e) {
								Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", e.getMessage(), e);
							}

						} else {
							forms = new WebViewFormsImpl(factory, (WebAttribute) attributeInfo,
									getOwnerUnit().getOwnerTemplate().getOwnerReportInstance());
							if (attrs.getBoolValue("view_lzd")) {
								((WebViewFormsImpl) forms).flagAsDefault(true);
							} else {
								forms.handleLongEmbedded(parser, getOwnerUnit().getOwnerTemplate()
										.getDependentContainer());
							}
						}

					} else {
						// Without form-editing support, the forms are parsed from the embedded
						// content into a plain WebAttributeFormsImpl.
						forms = new WebAttributeFormsImpl(factory);
						forms.handleLongEmbedded(parser, getOwnerUnit().getOwnerTemplate().getDependentContainer());
					}
					formsAreDefault = attrs.getBoolValue("isd");
				} else if ("thresholds".equals(localName)) {
					// The count is kept even though a full thresholds handler is also pushed for
					// the same element.
					thresholdCount = attrs.getIntValue("cn", 0);
					getThresholdsImpl().pushThresholdsHandler(parser);
				} else if ("at".equals(localName)) {
					// rfd names an entry in the template's dependent container; an absent or empty
					// value leaves attributeInfo unchanged.
					String rfd = attrs.getValue("rfd");

					if (rfd != null && rfd.length() > 0) {
						attributeInfo = getOwnerUnit().getOwnerTemplate().getDependentContainer().getDependent(rfd);
						getOwnerUnit().setTUOI(attributeInfo);

						// Uses the same working-set conditions as attribute_forms, but here a null
						// result keeps the forms already in place.
						if( factory.serverSupportsFormEditing() &&  !(getOwnerUnit().getOwnerTemplate().getOwnerReportInstance() instanceof RWViewInstanceImpl) &&  getOwnerUnit().getOwnerTemplate().getOwnerReportInstance().workingSetExists()
						        &&  attributeInfo != null) {
						    try {
						            WebViewFormsImpl  viewformsImpl = (WebViewFormsImpl) getOwnerUnit().getOwnerTemplate().getOwnerReportInstance().getWorkingSet().getViewForms((WebAttribute)attributeInfo);
						            if (viewformsImpl != null)
						                forms = viewformsImpl ;
						    } catch (Exception e) {
						        Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", e.getMessage(), e);
						    }
						}

						// Any view forms kept are pointed at the newly resolved attribute, because
						// forms parsed before this element may have been built while attributeInfo
						// was still null.
						if (forms != null&& forms instanceof WebViewFormsImpl){
                            ((WebViewFormsImpl)forms).setOwnerAttribute((WebAttribute)attributeInfo);
						}

					}

				} else if ("ude".equals(localName)) {
					// Each ude element replaces any earlier derived elements with a newly parsed
					// collection.
					derivedElements = new WebDerivedElementsImpl(WebTemplateAttributeImpl.this);

					derivedElements.handle(parser, getOwnerUnit().getOwnerTemplate().getDependentContainer());
				}

				else if ("p".equals(localName)) {
					// Resolves attributeInfo as at does, but does not look the forms up again.
					String rfd = attrs.getValue("rfd");
					if (rfd != null && rfd.length() > 0) {
						attributeInfo = getOwnerUnit().getOwnerTemplate().getDependentContainer().getDependent(rfd);
						getOwnerUnit().setTUOI(attributeInfo);
					}

				} else if ("tmapsfs".equals(localName)) {
					// Starts a new map, which discards units from an earlier parse or from
					// getTransactableUnit.
					txUnits = new HashMap<String, WebTransactableUnit>();
				}

			} else if (this.depth == 2) {
				if ("tmapf".equals(localName)) {
					String formID = attrs.getValue("oid");
					WebTransactableUnitImpl unit = new WebTransactableUnitImpl(WebTemplateAttributeImpl.this, formID);

					// Relies on a preceding tmapsfs element having created txUnits.
					unit.handle(parser, localName, attrs, getOwnerUnit().getOwnerTemplate().getDependentContainer());

					txUnits.put(formID, unit);
				}

			}

		}

		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Runs at the end tag, so the flag change applies after any embedded forms were parsed
            // in doStartElement.
            if (this.depth == 1)
                if ("attribute_forms".equals(localName) )
                    if (forms != null && formsAreDefault &&  forms instanceof WebViewFormsImpl){
                        forms.flagAsDefault(false);
                    }

		}

	}

	/**
	 * With forReportInstance set, the delta goes to the owning report instance if there is one;
	 * otherwise the template's delta stores its state into sb.
	 */
	public void appendDEDeltas(StringBuffer sb, boolean forReportInstance) {
		if (forReportInstance) {
			WebViewInstanceImpl report = getOwnerUnit().getOwnerTemplate().getOwnerReportInstance();
			if (report != null) {
				report.appendDEDelta(sb);
			}
		} else {
			getOwnerUnit().getOwnerTemplate().getTemplateDelta().storeDelta(sb);
		}
	}

	public String getAttributeID() {

		return getAttributeInfo().getID();
	}

	public boolean isDerived() {
		// Requires attributeInfo to be set; the result is true only for the derived-attribute
		// subtype.
		return (getAttributeInfo().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDerivedAttribute);
	}

    WebObjectInfoImpl getDependentContainer() {
        WebObjectInfoImpl dependentContainer = null;

        // This is the same container the parser uses to resolve rfd references.
        dependentContainer = ownerUnit.getOwnerTemplate().getDependentContainer();

        return dependentContainer;
    }

    public WebThresholds getThresholds() {
        if (thresholds == null) {
            thresholds = new WebThresholdsAttributeImpl(factory, this);
        }
        return thresholds;
    }

    public void setThresholdCount(int count) {
        thresholdCount = count;
    }

    public int getThresholdCount() {
        return thresholdCount;
    }

    public void setThresholdsEnabled(boolean enabled) {
        thresholdsEnabled = enabled;
    }

    public boolean getThresholdsEnabled() {
        return thresholdsEnabled;
    }

    public WebThresholds getTransactions() {
        return null;
    }

    public int getType(){
    	return -1;
    }

    /**
     * The ID is the unit key as decimal text (key 7 gives "7"), not the attribute's object ID,
     * which getAttributeID returns.
     */
    public String getID(){
    	return String.valueOf(getKey());
    }

    public int getKey(){
    	return this.ownerUnit.getKey();
    }

    public WebFormat getFormat(){
    	return null;
    }

    public void initElementSource(WebAttribute att, WebElementSource es) {
    	try {
			ownerUnit.getOwnerTemplate().getOwnerReportInstance().initElementSource(att, es);
		} catch (MSTRCheckedException e) {
			// A checked failure is logged as a warning with its error code and is not rethrown, so
			// callers receive no exception.
			Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource", "(" + e.getErrorCode() + ") Error obtaining report results: " + e.getMessage());
		}
    }

    public String getName(){
    	return this.attributeInfo.getName();
    }

    public int getObjectType(){
		// Returns the same constant that setShowThresholds passes to the template delta.
		return 12;
	}
}
