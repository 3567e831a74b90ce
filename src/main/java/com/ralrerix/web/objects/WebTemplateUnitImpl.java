package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.webapi.EnumDSSXMLCurrentElementStatus;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

/**
 * An instance of this class represents a single unit on a template.
 */
class WebTemplateUnitImpl implements WebTemplateUnit,
		WebFormatContainerHost {
	private WebObjectsFactory factory;

	private WebAxisImpl currentAxis;

	private WebTemplateMetricsImpl tuMetrics;

	private WebObjectInfoImpl tuObjectInfo;

	private Object templateObject;

	private WebElement currentElement;

	private WebFormatContainerImpl fmtContainer;

	private int key;

	private String alias;

	private boolean locked;

	private final static String CLASSNAME = "com.ralrerix.web.objects.WebTemplateUnitImpl";

	private int currentElementStatus;

	private RWControlImpl control;

	private WebUnitDataHelper unitDataHelper;

	private boolean hyperLinksChanged;

	private boolean hasUnitLimit = false;

	private class CurrentElementHandler extends AbstractHandler {
		String elementType = "";

		String elementID = "";

		String dispName = "";

		CurrentElementHandler(SAXSupport parent) {
			super(parent);
		}

		@Override
		protected void doStartElement(String uri, String lName, String qName,
                                      AttributesXt attributes) throws SAXException {
		}

		@Override
		protected void doEndElement(String uri, String lName, String qName)
				throws SAXException {
			// Depth 1 is a direct child of current_element; only those children are read and
			// deeper nodes are ignored.
			if (depth == 1) {
				if ("element_type".equals(lName)) {
					elementType = getText();
				} else if ("element_id".equals(lName)) {
					elementID = getText();
				} else if ("display_text".equals(lName)) {
					dispName = getText();
				}
			}
			if (depth == 0) {
				// Fires when the current_element node itself closes, after its children have
				// filled the fields; element_type must be numeric or parseInt throws
				// NumberFormatException.
				currentElement = new WebElementImpl(factory, elementID, Integer
						.parseInt(elementType));
				currentElement.setDisplayName(dispName == null ? "" : dispName);
				if (tuMetrics != null) {
					tuMetrics.updateCurrentElement();
				}
			}
		}
	}

	private class TuHandler extends AbstractHandler {
		TuHandler(SAXSupport parent) {
			super(parent);
		}

		@Override
		protected void doStartElement(String uri, String lName, String qName,
                                      AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("current_element".equals(lName)) {
					new CurrentElementHandler(parser);
				} else if ("mts".equals(lName)) {
					// The metrics object is registered on the owner template before its children
					// are parsed.
					tuMetrics = new WebTemplateMetricsImpl(factory, WebTemplateUnitImpl.this);
					((WebTemplateImpl) currentAxis.getOwnerTemplate())
							.setTemplateMetrics(tuMetrics);
					tuMetrics.handleMts(parser);
				} else if ("thresholds".equals(lName)) {
					// Thresholds apply only when a template attribute was parsed before this node.
					if (templateObject instanceof WebTemplateAttributeImpl) {
						((WebTemplateAttributeImpl) templateObject)
								.setThresholdCount(attributes.getIntValue("cn",
										0));
						((WebTemplateAttributeImpl) templateObject)
								.setThresholdsEnabled(SAXSupport
										.getBoolAttribute(attributes, "enabled",
												false));
					}
				} else if ("template_attribute".equals(lName)) {
					WebTemplateAttributeImpl attr = new WebTemplateAttributeImpl(
							factory, WebTemplateUnitImpl.this);
					templateObject = attr;
					attr.handleTemplateAttribute(parser, attributes);
				} else if ("template_consolidation".equals(lName)) {
					WebTemplateConsolidationImpl consl = new WebTemplateConsolidationImpl(
							factory, WebTemplateUnitImpl.this);
					consl.setAggregation(attributes.getIntValue("agg", 0));
					templateObject = consl;
					consl.handleTemplateConsolidation(parser);
				} else if ("template_dimension".equals(lName)) {
					WebTemplateDimensionImpl dim = new WebTemplateDimensionImpl(
							factory, WebTemplateUnitImpl.this);
					templateObject = dim;
					dim.handleTemplateDimension(parser);
				} else if ("template_customgroup".equals(lName)) {
					WebTemplateCustomGroupImpl group = new WebTemplateCustomGroupImpl(
							factory, WebTemplateUnitImpl.this);
					group.setAggregation(attributes.getIntValue("agg", 0));
					templateObject = group;
					group.handleTemplateCustomGroup(parser);
				} else if ("header_format".equals(lName)
						|| "grid_format".equals(lName)
						|| "subtotal_grid_format".equals(lName)
						|| "subtotal_header_format".equals(lName)) {
					// The four format node kinds share one container, made on first use.
					if (fmtContainer == null) {
						fmtContainer = new WebFormatContainerImpl(factory,
								WebTemplateUnitImpl.this);
					}
					fmtContainer.handleFmt(parser, lName, attributes);
				}else if("ul".equals(lName)){
				    // Presence of a ul node alone marks a unit limit; its content is not read.
				    hasUnitLimit = true;
                }
			}
		}

		@Override
		protected void doEndElement(String uri, String lName, String qName)
				throws SAXException {
			if (depth == 1) {
				if ("alias".equals(lName)) {
					alias = getText();
				} else if ("key".equals(lName)) {
					// A non-numeric key throws NumberFormatException out of the parser.
					key = Integer.parseInt(getText());
				} else if ("is_locked".equals(lName)) {
					locked = WebUtils.convertStringToBoolean(getText());
				} else if ("hl_changed".equals(lName)) {
					hyperLinksChanged = WebUtils.convertStringToBoolean(getText());
				}  else if ("current_element_status".equals(lName)) {
					setCurrentElementStatusInternally(Integer
							.parseInt(getText()));
				} else if ("mts".equals(lName)) {
					// Once the metrics are parsed, a current element read earlier is pushed into
					// them.
					if (currentElement != null) {
						tuMetrics.updateCurrentElement();
					}
				}
			}
		}
	}
	
	WebTemplateImpl getOwnerTemplate() {
		if(null == currentAxis){
			return null;
		}
		return (WebTemplateImpl) currentAxis
			.getOwnerTemplate();
	}

	WebTemplateUnitImpl(WebObjectsFactory factory, WebAxisImpl axis) {
		this.currentAxis = axis;
		this.factory = factory;
		this.tuObjectInfo = null;
		this.tuMetrics = null;
		this.currentElement = null;
		this.fmtContainer = null;
		this.alias = "";
		this.locked = false;
		this.templateObject = null;
		this.key = -1;
		this.currentElementStatus = 1;
		this.unitDataHelper = new WebUnitDataHelper(){
		    @Override
		    WebHyperLinksImpl createHyperLink() {
		    	return new WebHyperLinksImpl(WebTemplateUnitImpl.this);
		    }
		};
	}

	/**
	 * Returns the index of the axis on which this Unit is placed.
	 * 
	 * @returns Axis index
	 */
	public int getAxisIndex() {
		int axisIndex = currentAxis.getIndex();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAxisIndex",
					"Property value", String.valueOf(axisIndex));
		}
		return axisIndex;
	}

	/**
	 * Sets the current axis that the unit is on.
	 * 
	 * @param axisImpl
	 */
	void setCurrentAxis(WebAxisImpl axisImpl) {
		currentAxis = axisImpl;
	}

	/**
	 * Returns the current axis that the unit is on.
	 * 
	 * @return
	 */
	WebAxisImpl getCurrentAxis() {
		return currentAxis;
	}

	/**
	 * Returns the position of this Objects template unit in the Objects template axis. Position starts at 0.
	 * 
	 * @returns The position of this template unit.
	 */
	public int getPosition() {
		int pos = currentAxis.positionOf(this);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPosition",
					"Property value", String.valueOf(pos));
		}
		return pos;
	}

	/**
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getKey()
	 */
	public int getKey() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKey",
					"Property value", String.valueOf(key));
		}
		return key;
	}

	/**
	 * Sets the key of the template unit.
	 * 
	 * @param value
	 */
	void setKey(int value) {
		this.key = value;
	}

	/**
	 * Returns the type of object represented by this template unit.
	 * 
	 * @returns The type of the template unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getUnitType()
	 */
	public int getUnitType() {
		// A unit with no object info is the metrics unit (3) when metrics are set, else unknown
		// (0).
		int unitType = 0;
		if (tuObjectInfo == null) {
			if (tuMetrics != null) {
				unitType = 3;
			} else {
				unitType = 0;
			}
		} else {
			// Maps the object type of the unit to its unit type.
			switch (tuObjectInfo.getType()) {
			// Object type codes map to unit types: 1 to 4, 10 to 6, 12 to 1, 14 to 2, 47 to 5; any
			// other type gives 0.
			case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
				unitType = 4;
				break;

			case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
				unitType = 6;
				break;

			case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
				unitType = 1;
				break;

			case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
				unitType = 2;
				break;

			case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
				unitType = 5;
				break;
			default:
				unitType = 0;
				break;
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUnitType",
					"Property value", String.valueOf(unitType));
		}
		return unitType;
	}

	/**
	 * Returns the name of this template Unit. The name is the original name defined for this unit. The name will not change
	 * even if the Display Name is changed. For the metrics unit "Metrics" is returned.
	 * 
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getName()
	 * @returns The name of the unit.
	 */
	public String getName() {
		String mName = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "ENTRY");
		}
		try {
			if (tuMetrics == null) {
				if (tuObjectInfo != null) {
					mName = tuObjectInfo.getName();
				}
			} else {
				mName = "Metrics";
			}
			return mName;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getName",
						"RETURN", mName);
			}
		}
	}

	/**
	 * Sets Current Element of this template Unit. All data requests on this Unit will be on the children elements of the Current
	 * Element. If the Current Element Status is 1, it is changed to 2.
	 * 
	 * @param elementID
	 *            Element ID.
	 * @throws IllegalArgumentException
	 *             if the elementID passed in is null or empty.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#setCurrentElement(java.lang.String)
	 */
	public void setCurrentElement(String elementID)
			throws UnsupportedOperationException, IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "setCurrentElement",
						new Object[] { elementID });
			}

			// The status moves from 1 to 2 before the ID is checked, so an invalid ID still leaves
			// the status changed.
			if (currentElementStatus == EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementUnset) {
				currentElementStatus = EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementChosen;
			}
			if (elementID == null || elementID.length() == 0) {
				IllegalArgumentException e = new IllegalArgumentException(
						"The elementID cannot be null or empty.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setCurrentElement",
						"EXCEPTION", e);
				throw e;
			}
			if (tuMetrics == null) {
				currentElement = new WebElementImpl(factory, elementID);
				// A non-metrics unit records the selection as a page-by change with the status as
				// it stands after the bump above.
				getOwnerTemplate().getTemplateDelta().appendPageByToDelta(elementID,
						currentElementStatus);
			} else {
				currentElement = new WebElementImpl(factory, elementID);

				// A metrics unit resolves the element to its source metric and marks that metric
				// as current instead of writing a page-by delta; a WebObjectsException from the
				// lookup surfaces as IllegalArgumentException.
				String rightID = WebElementHelper.getElementSourceID(elementID);
				WebObjectInfo metricsOI = factory.getObjectSource().getObject(
						rightID, 4);
				tuMetrics.getItemByKey(tuMetrics.keyOf(metricsOI))
						.makeCurrentElement();
			}
		} catch (WebObjectsException e) {
			IllegalArgumentException e1 = new IllegalArgumentException(e
					.getMessage());
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setCurrentElement",
					"EXCEPTION", e1);
			throw e1;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "setCurrentElement");
			}
		}
	}

	/**
	 * Sets Current Element of this template Unit to be a specified Element, and its Current Element Status.
	 * All data requests on this Unit will be on the children elements of the
	 * Current Element.
	 * <p>
	 * If the status is 1, the Current Element is cleared when it matches
	 * the given elementID.
	 * </p>
	 * If the status of the input element is to be set as the same as the
	 * internal status, the element ID to be set as Current Element will be
	 * updated and the internal status will NOT be updated.
	 * 
	 * @param elementID
	 *            Element ID.
	 * @param status
	 *            CurrentElement status
	 * @throws IllegalArgumentException
	 *             1. if the status value passed in is invalid. 2. if the
	 *             elementID passed in is null or empty.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#setCurrentElement(java.lang.String,
	 *      int)
	 */
	public void setCurrentElement(String elementID, int status)
			throws UnsupportedOperationException, IllegalArgumentException {
		if (elementID == null || elementID.length() == 0) {
			throw new IllegalArgumentException(
					"The elementID cannot be null or empty.");
		}
		// Status 1 means no current element, so it is handled as a clear; any other status is
		// stored first so the following call records the new value.
		if (status != EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementUnset) {
			if (status != currentElementStatus) {
				setCurrentElementStatusInternally(status);
			}
			setCurrentElement(elementID);
		} else {
			clearCurrentElement(elementID);
		}
	}

	/**
	 * Clears a selected Element from the drill axis for the current unit. Status of the current element will be 1.
	 * 
	 * @param elementID
	 *            Element ID.
	 */
	void clearCurrentElement(String elementID) {
		if (tuMetrics == null) {
			// Only clears when the given ID matches the current element; otherwise nothing changes
			// and no delta is written.
			if (currentElement != null && currentElement.getElementID().equals(elementID)) {
				currentElement = null;
				currentElementStatus = 1;
				getOwnerTemplate().getTemplateDelta().appendPageByToDelta(elementID,
						1);
			}
		} else {
			// For a metrics unit the element ID carries the metric ID at characters 3 to 34; IDs
			// shorter than 35 characters throw StringIndexOutOfBoundsException.
			String metricID = elementID.substring(3, 35);
			WebTemplateMetricImpl currentMetric = (WebTemplateMetricImpl) tuMetrics
					.getCurrentElement();
			if (currentMetric != null && currentMetric.getMetric() != null
					&& currentMetric.getMetric().getID().equals(metricID)) {
				currentElement = null;
				currentElementStatus = 1;
				currentMetric.clearCurrentElement();
			}
		}
	}

	/**
	 * Sets the Current Element Status for the current unit. The status is always stored; the delta is only updated when
	 * there is a Current Element defined for this unit.
	 * 
	 * @param status
	 *            Current Element Status.
	 * @throws IllegalArgumentException
	 *             if the status value passed in is invalid.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#setCurrentElementStatus(int)
	 */
	public void setCurrentElementStatus(int status)
			throws IllegalArgumentException {
		// An unchanged status does nothing at all, so no delta is written twice.
		if (status != currentElementStatus) {
			setCurrentElementStatusInternally(status);
			if (currentElement != null) {
				// clearCurrentElement will be called if the status is set as 1.
				if (status == EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementUnset) {
					clearCurrentElement(currentElement.getElementID());
				} else {
					getOwnerTemplate().getTemplateDelta().appendPageByToDelta(currentElement
							.getElementID(), status);
				}
			}
		}
	}

	/**
	 * Returns the Current Element Status for the unit specified.
	 * 
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getCurrentElementStatus()
	 */
	public int getCurrentElementStatus() {
		return currentElementStatus;
	}

	/**
	 * Sets the internal status of the current element in the objects model.
	 * 
	 * @param status
	 *            Current Element Status.
	 * @throws IllegalArgumentException
	 *             if the status value passed is invalid.
	 */
	void setCurrentElementStatusInternally(int status)
			throws IllegalArgumentException {
		// Valid statuses are 0 to 3; anything else throws before the field changes.
		if (status < 0
				|| status > 3) {
			throw new IllegalArgumentException(
					"Input currrent element status is invalid.");
		}
		currentElementStatus = status;
		// Keeps the metrics object in step with the unit's status after every change.
		if (tuMetrics != null) {
			tuMetrics.updateCurrentElement();
		}
	}

	/**
	 * Returns current Element of this template unit.
	 * 
	 * @return the current element set on the template unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getCurrentElement()
	 */
	public WebElement getCurrentElement() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCurrentElement",
					"Property value", currentElement);
		}
		return currentElement;
	}

	/**
	 * Returns the object that is represented by this template unit. When the unit holds the metrics, the template metrics
	 * object is returned; otherwise the template object of the unit (attribute, dimension, consolidation or custom group),
	 * or <code>null</code> if there is none.
	 * 
	 * @returns The target of the unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getTarget()
	 */
	public Object getTarget() {
		Object tar = null;
		if (tuMetrics == null) {
			tar = templateObject;
		} else {
			tar = tuMetrics;
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTarget",
					"Property value", tar);
		}
		return tar;
	}

	/**
	 * Used internally to get target OI if it exists.
	 * 
	 * @return The target WebObjectInfo on the unit. null if no OI exists for this unit.
	 */
	WebObjectInfo getOITarget() {
		// tuObjectInfo is set by setTarget() or setTUOI().
		return tuObjectInfo;
	}

	/**
	 * Returns a WebObjectInfo object that has type/subType/name of the TU.
	 * 
	 * @returns OI The OI of the unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getOI()
	 */
	public WebObjectInfo getOI() {
		return tuObjectInfo;
	}

	/**
	 * Sets the WebObjectInfo object of this unit.
	 * 
	 * @param oi
	 *            WebObjectInfoImpl object that has type/subType/name of the TU.
	 * @throws IllegalArgumentException
	 *             if the type of the input oi cannot exist on a template
	 */
	void setOITarget(WebObjectInfo oi) throws IllegalArgumentException {
		// The object info is stored before the type check, so it stays set even when this method
		// throws.
		tuObjectInfo = (WebObjectInfoImpl)oi;

		switch (oi.getType()) {
		case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
			templateObject = new WebTemplateAttributeImpl(factory, this,
					tuObjectInfo);
			break;

		case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
			templateObject = new WebTemplateDimensionImpl(factory, this,
					tuObjectInfo);
			break;

		case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
			// Only custom groups (subtype 257) are allowed on an axis.
			if (oi.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup) {
				templateObject = new WebTemplateCustomGroupImpl(factory, this,
						tuObjectInfo);
			} else if (currentAxis != null) {
				IllegalArgumentException e0 = new IllegalArgumentException(
						"Filter passed to objects is not of type custom group, and therefore cannot appear on a template.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setOITarget",
						"EXCEPTION", e0);
				throw e0;
			}

			break;

		case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
			templateObject = new WebTemplateConsolidationImpl(factory, this,
					tuObjectInfo);
			break;

		// Type 10 units keep only their object info and have no template object.
		case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
			templateObject = null;

			break;
		default:
			IllegalArgumentException e1 = new IllegalArgumentException(
					"The given object type " + oi.getType()
							+ " cannot exist on a template");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setOITarget",
					"EXCEPTION", e1);
			throw e1;
		}
	}

	/**
	 * Sets the WebTemplateMetrics object of this unit.
	 * 
	 * @param metrics
	 *            The WebTemplateMetricsImpl object to be placed on a template
	 */
	void setMetricsTarget(WebTemplateMetrics metrics) {
		// If a current element was already set, the metrics object is brought in line with it at
		// once.
		tuMetrics = (WebTemplateMetricsImpl) metrics;
		if (currentElement != null) {
			tuMetrics.updateCurrentElement();
		}
	}

	/**
	 * Sets the object of this unit.
	 * 
	 * @param oi
	 *            The object to be placed on a template. Can be either a WebObjectInfo or a WebTemplateMetrics object
	 * @throws IllegalArgumentException
	 *             If the passed in target does not follow above mentioned criterion.
	 */
	void setTarget(Object oi) throws IllegalArgumentException {
		if (oi instanceof WebObjectInfo) {
			setOITarget((WebObjectInfo) oi);
		} else if (oi instanceof WebTemplateMetrics) {
			setMetricsTarget((WebTemplateMetrics) oi);
		} else {
			IllegalArgumentException ex = new IllegalArgumentException(
					"The given object cannot be placed on a template.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", ex);
			throw ex;
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hash follows the object info so it agrees with equals; a metrics unit falls back to
		// identity hash.
		return (tuObjectInfo == null) ? super.hashCode() : tuObjectInfo
				.hashCode();
	}

	/**
	 * Compares target objects of TU's, not templateObjects.
	 */
	public boolean equals(WebTemplateUnitImpl rhs) {
		// A unit without object info is the metrics unit, and any two metrics units count as
		// equal.
		if (this.tuObjectInfo == null) {
			if (WebTemplateMetrics.class.isInstance(rhs.getTarget())) {
				return true;
			}
			return false;
		}
		if (tuObjectInfo.equals(rhs.getOITarget())) {
			return true;
		}
		return false;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object rhs) {
		if (rhs instanceof WebTemplateUnitImpl) {
			return equals((WebTemplateUnitImpl) rhs);
		}
		return false;
	}

	/**
	 * Returns an object that represent the Format Container of this template Unit.
	 * 
	 * @returns Format Container.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getFormatContainer()
	 */
	public WebFormatContainer getFormatContainer() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFormatContainer",
					"ENTRY");
		}
		try {
			if (fmtContainer == null) {
				fmtContainer = new WebFormatContainerImpl(factory,
						WebTemplateUnitImpl.this);
			}
			return fmtContainer;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getFormatContainer",
						"RETURN", fmtContainer);
			}
		}
	}

	/**
	 * Sets the element on the Metric represented by the Unit.
	 * 
	 * @param element
	 *            Element ID
	 */
	void setActivePageByMetricElem(String element) {
		// A null or empty element clears the selection and returns status to 1.
		if (element == null || element.length() == 0) {
			currentElement = null;
			currentElementStatus = 1;
		} else {
			currentElement = new WebElementImpl(factory, element,
					2);
			// A selection never leaves the status at 1; other statuses are kept.
			if (currentElementStatus == EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementUnset) {
				currentElementStatus = EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementChosen;
			}
		}
	}

	/**
	 * Returns the 'Alias' name of the Unit.
	 * 
	 * @returns Alias The name alias of the Unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getAlias()
	 */
	public String getAlias() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAlias",
					"Property value", alias);
		}
		return alias;
	}

	/**
	 * Sets the alias of this unit. The alias is a name given to the unit by the end-user and does not affect the way the report
	 * is processed. Null, empty or unchanged aliases are ignored.
	 * 
	 * @param aliasName
	 *            Alias name for the unit.
	 * @see com.ralrerix.web.objects.WebTemplateUnit#setAlias(java.lang.String)
	 */
	public void setAlias(String aliasName) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAlias", "RETURN",
					aliasName);
		}

		try {
			// Null, empty and unchanged aliases return early with no delta; the trim happens after
			// the comparison, so a value differing only in spaces is still recorded.
			if (aliasName == null || "".equals(aliasName)
					|| aliasName.equals(alias)) {
				return;
			}
			if(StringUtils.isNotEmpty(aliasName)){
				aliasName = aliasName.trim();
			}
			alias = aliasName;
			// The metrics unit has no object info, so its rename is recorded by a separate delta.
			if (getUnitType() == 3) {
				getOwnerTemplate().getTemplateDelta().
						appendChangeMetricsDisplayNameToDelta(alias);
			} else {
				getOwnerTemplate().getTemplateDelta().
						appendChangeUnitDisplayNameToDelta(tuObjectInfo.getID(),
								tuObjectInfo.getType(), alias);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setAlias", "RETURN");
			}
		}
	}

	/**
	 * Sets the alias directly without recording a delta.
	 * 
	 * @param alias
	 *            Alias of this unit.
	 */
	void setAliasInternally(String alias) {
		this.alias = alias;
	}

	void setAliasWithCheck(WebObjectInfo oi) {
		// An alias stored for the object on the owner template wins over the object's display
		// name.
		String wsAlias = getOwnerTemplate().getWSAlias(oi);
		if (!StringUtils.isEmpty(wsAlias)) {
			setAliasWithCheck(wsAlias);
		} else {
			setAliasInternally(oi.getDisplayName());
		}
	}

	/**
	 * Changes the alias of this template unit. If the input equals the display name of the unit's object on the owner
	 * template, the alias is set without recording a change; otherwise it is set through setAlias.
	 * 
	 * @param aliasNew
	 *            Alias of this template unit.
	 */
	void setAliasWithCheck(String aliasNew) {
		// Matching the object's display name means no real rename, so no delta is recorded.
		if (getOwnerTemplate().getObjDispName(tuObjectInfo).equals(aliasNew)) {
			setAliasInternally(aliasNew);
		} else {
			setAlias(aliasNew);
		}
	}

	/**
	 * Returns 'true' if the Unit is locked. Otherwise returns 'false'.
	 * 
	 * @see com.ralrerix.web.objects.WebTemplateUnit#isLocked()
	 */
	public boolean isLocked() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isLocked",
					"Property value", String.valueOf(locked));
		}
		return locked;
	}

	/**
	 * Sets the locked status of the unit.
	 * 
	 * @param locked
	 *            Sets the locked status of the unit.
	 */
	void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Locks a Unit on the template of a report.
	 */
	public void lock() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "lock");
		}
		try {
			// Already locked: return without a delta so repeated calls add nothing.
			if (locked)
				return;
			if(tuObjectInfo!=null){
				getOwnerTemplate().getTemplateDelta().appendLockUnitToDelta(tuObjectInfo.getID(),
						tuObjectInfo.getType());
			}else{
				// The metrics unit has no object info, so the lock is recorded with a null ID and
				// type -1.
				getOwnerTemplate().getTemplateDelta().appendLockUnitToDelta(null,-1);
			}
			setLocked(true);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "lock");
			}
		}
	}

	/**
	 * Unlocks a template Unit.
	 */
	public void unlock() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "unlock");
		}
		try {
			if (!locked)
				return;
			if(tuObjectInfo!=null){
				getOwnerTemplate().getTemplateDelta().appendUnlockUnitToDelta(tuObjectInfo
						.getID(), tuObjectInfo.getType());
			}else{
				getOwnerTemplate().getTemplateDelta().appendUnlockUnitToDelta(null,-1);
			}
			setLocked(false);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "unlock");
			}
		}
	}

	/**
	 * Clears the template Unit. The clear is recorded in the template delta, the alias is reset to the unit's name
	 * ("Metrics" for the metrics unit), and the current element, lock and format container are reset.
	 */
	public void clear() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "clear");
		}
		if(tuObjectInfo!=null){
			getOwnerTemplate().getTemplateDelta().appendClearUnitToDelta(tuObjectInfo
					.getID(), tuObjectInfo.getType());
		}else{
			getOwnerTemplate().getTemplateDelta().appendClearUnitToDelta(null,-1);
		}
		// Resets the alias to the unit's name; the current element status is left as it was.
		if (tuObjectInfo == null) {
			alias = "Metrics";
		} else {
			alias = tuObjectInfo.getName();
		}
		currentElement = null;
		locked = false;
		fmtContainer = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASSNAME, "clear");
		}
	}

	/**
	 * Returns the WebDrillMap object of the Unit.
	 * 
	 * @return The WebDrillMap object of the unit.
	 * @throws com.ralrerix.web.objects.WebObjectsException
	 */
	public WebDrillMap getDrillMap() throws WebObjectsException {
		WebDrillMap drillMap = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDrillMap");
			}
			WebViewInstanceImpl report = getOwnerTemplate()
					.getOwnerReportInstance();
			drillMap = report.getDrillMap(getAxisIndex(), getPosition());
			return drillMap;
		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getDrillMap", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDrillMap", drillMap);
			}
		}
	}

	/**
	 * Returns current Element of this template unit.
	 * 
	 * @return the CurrentElement set on the template unit.
	 */
	WebElement getCurrentElementObject() {
		return currentElement;
	}

	/**
	 * Handles a tu node
	 * 
	 * @param parser
	 * @param attr
	 * @throws SAXSupportException
	 */
	void handleTu(SAXSupport parser, AttributesXt attr)	throws SAXSupportException {
		// Unit data is taken from the tu attributes first; the handler then reads the child nodes.
		unitDataHelper.handle(attr);
		new TuHandler(parser);
	}

	/**
	 * Build body part of template unit.
	 * 
	 * @param xml
	 */
	void buildBody(WebXMLBuilder xml) {
		xml.addChild("tu");
		xml.addAttribute("ut", String.valueOf(getUnitType()));
		unitDataHelper.buildXML(xml);
		xml.addChild("key");
		xml.addText(String.valueOf(key));
		xml.closeElement();
		xml.addChild("is_locked");
		xml.addText(locked ? "1" : "0");
		xml.closeElement();
		// hl_changed is written only when set, since parsing leaves the flag false when absent.
		if (hyperLinksChanged) {
			xml.addChild("hl_changed");
			xml.addText("1");
			xml.closeElement();
		}
		xml.addChild("alias");
		xml.addText(alias == null ? "" : alias);
		xml.closeElement();
		// Written in the layout CurrentElementHandler reads back: type, ID, display text.
		if (currentElement != null) {
			xml.addChild("current_element");
			xml.addChild("element_type");
			xml.addText(String.valueOf(currentElement.getElementType()));
			xml.closeElement();
			xml.addChild("element_id");
			xml.addText(currentElement.getID());
			xml.closeElement();
			xml.addChild("display_text");
			xml.addText(currentElement.getDisplayName());
			xml.closeElement();
			xml.closeElements("current_element", true);
		}
		xml.addChild("current_element_status");
		xml.addText(String.valueOf(getCurrentElementStatus()));
		xml.closeElement();
		// Metrics take precedence over any template object when the body is written.
		if (tuMetrics != null) {
			tuMetrics.buildBody(xml);
		} else if (templateObject instanceof WebTemplateAttributeImpl) {
			((WebTemplateAttributeImpl) templateObject).buildBody(xml);
		} else if (templateObject instanceof WebTemplateCustomGroupImpl) {
			((WebTemplateCustomGroupImpl) templateObject).buildBody(xml);
		} else if (templateObject instanceof WebTemplateConsolidationImpl) {
			((WebTemplateConsolidationImpl) templateObject).buildBody(xml);
		} else if (templateObject instanceof WebTemplateDimensionImpl) {
			((WebTemplateDimensionImpl) templateObject).buildBody(xml);
		}
		
		if (fmtContainer != null) {
			fmtContainer.buildXMLBody(xml);
		}
		xml.closeElements("tu", true);
	}

	/**
	 * Build ois part for getInstance xml.
	 * 
	 * @param xml
	 */
	void buildOis(WebXMLBuilder xml) {
		if (tuMetrics != null) {
			tuMetrics.buildOis(xml);
		} else {
			WebObjectInfoImpl dependentContainer = ((WebTemplateImpl) currentAxis
					.getOwnerTemplate()).getDependentContainer();
			if (templateObject instanceof WebTemplateAttributeImpl) {
				((WebTemplateAttributeImpl) templateObject).buildOis(xml,
						dependentContainer);
			}
			// Non-metrics units always add their object info as a dependent; attributes add theirs
			// first.
			dependentContainer.addDependent(xml, tuObjectInfo);
		}
	}

	/**
	 * Set ObjectInfo for template unit.
	 * 
	 * @param tuOI
	 *            ObjectInfo for template unit.
	 */
	void setTUOI(WebObjectInfoImpl tuOI) {
		tuObjectInfo = tuOI;
	}

	public void propogateChange(int formatOption, boolean value, String style, String color, String fontName) {
		if (getUnitType() == 3) {
			// Only option 2 on the metrics unit is passed down, applied to each metric as option
			// 1.
			if (formatOption == 2) {
				// Apply these properties to the children.
				for(int i = 0; i < tuMetrics.size(); i++){
					WebFormatContainerImpl container = (WebFormatContainerImpl) tuMetrics.get(i).getFormatContainer();
					container.applyPropogatedChange(1, value, style, color, fontName, true);
				}
			}
		}
	}

	/**
	 * Pushes changes to Formatting properties of this unit to the Delta associated with the report. Changes on the
	 * metrics unit are recorded as metrics formatting, all others as formatting of the unit's object.
	 * 
	 * @param typeTag
	 *            Formatting option that has been changed.
	 * @param subTypeTag
	 *            Subtype for the formatting property that has been changed.
	 */
	public void appendFormatDelta(String typeTag, String subTypeTag,
                                  String fontName, String fontSize, String fontStyle, String fontColor,
                                  String strikeThroughColor, String FontUnderline, boolean extend) {
		if (getUnitType() == 3) {
			getOwnerTemplate().getTemplateDelta().appendFormatMetricsToDelta(typeTag,
					subTypeTag, fontName, fontSize, fontStyle, fontColor, strikeThroughColor,
					FontUnderline, extend);
		} else {
			getOwnerTemplate().getTemplateDelta().appendFormatUnitToDelta(getOITarget()
					.getID(), String.valueOf(getOITarget().getType()), typeTag,
					subTypeTag, fontName, fontSize, fontStyle, fontColor, strikeThroughColor,
					FontUnderline, extend);
		}
	}

	public boolean checkSubtotalFormatSupport(boolean flag) throws UnsupportedOperationException {
		return true;
	}

	public RWControl getControl() {
		return control;
	}

	void setControlImpl(RWControlImpl control) {
		this.control = control;
	}

	public boolean hasUnitLimit() {
		return hasUnitLimit;
	}
	
	WebObjectsFactory getFactory(){
		return factory;
	}

	public WebHyperLinks getHyperLinks() throws WebObjectsException {
		return unitDataHelper.getHyperLinksImpl();
	}

	public WebHyperLink newHyperLink() throws WebObjectsException {
		WebHyperLinksImpl hyperLinks = (WebHyperLinksImpl)getHyperLinks();
		return new WebReportHyperLinkImpl(hyperLinks);
	}

	public void onHyperLinksChange() {
		this.hyperLinksChanged = true;
		getOwnerTemplate().onHyperLinksChanged();
	}
	
	public boolean appendHyperLinksDelta(WebXMLBuilder xmlParser, boolean resetChangedFlag){
		if(!hyperLinksChanged){
			return false;
		}
		// A metrics unit delegates to each metric; other units write one manipulation with method
		// 81.
		if(tuMetrics!=null){
			int size = tuMetrics.size();
			for(int i = 0; i < size; i++){
				((WebTemplateMetricImpl)tuMetrics.get(i)).appendHyperLinksDelta(xmlParser,resetChangedFlag);
			}
		}else{
			xmlParser.addChild("report_manipulation");
			xmlParser.addValueTag("report_manipulation_method",81);
			xmlParser.addValueTag("unit_id",getOITarget().getID());
			xmlParser.addValueTag("unit_type",getOITarget().getType());
			xmlParser.addValueTag("unit_data",unitDataHelper.getUdXML());
			xmlParser.closeElement();
		}
		// The flag is kept when the caller wants to send the same delta again later.
		if(resetChangedFlag){
			hyperLinksChanged = false;
		}
		return true;
	}
	
	void discardDeltas(){
		// Clears this unit's flag and each metric's, without writing anything.
		hyperLinksChanged = false;
		if(tuMetrics!=null){
			int size = tuMetrics.size();
			for(int i = 0; i < size; i++){
				((WebTemplateMetricImpl)tuMetrics.get(i)).discardDeltas();
			}
		}
	}
}
