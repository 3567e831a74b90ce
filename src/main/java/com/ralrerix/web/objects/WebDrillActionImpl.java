/*
 * Holds the settings of one drill action and carries them to and from XML. The constructor fills
 * defaults, the setters change them, and buildHeader writes them as a da element followed by a da2
 * element that carries the drill unit source and, when this action has its own template unit, a
 * dru child. Parsing runs the other way: DaHandler reads the da attributes into the fields, reads
 * dus from da2 and hands off to Da2Handler. Da2Handler reads dru into the template unit, or, for a
 * nested da, asks the drill instance's action collection to create and fill another action. Both
 * setDrillTemplateUnit overloads switch the drill unit source to 2.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebDrillActionImpl implements WebDrillAction {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDrillActionImpl";
	WebViewInstanceImpl baseInstance;
	WebObjectsFactory factory;

	/**
	 * Set only by the constructor; handleDaAttributes does not read dtp back, because Da2Handler
	 * passes that value to the collection's add, which builds the action with it.
	 */
	int drillType;
	/**
	 * Defaults to 1 and is set to 2 by either setDrillTemplateUnit overload; 4, 5 and 6 are
	 * refused by setDrillUnitSource and by the check when a da element ends.
	 */
	int drillUnitSource;
	/**
	 * The template unit is kept as axis and position numbers and is looked up again from the base
	 * instance's template on each getDrillTemplateUnit call; 0 on both means no unit.
	 */
	int templateUnitAxis;
	int templateUnitPosition;
	boolean filterMetrics;
	boolean keepOriginal;
	boolean keepThresholds;
	int reportFilter;
	int userFilter;
	String name;
	int sortChange;
	int depth;
	boolean useSchema;
	int qualChange;
	boolean inline;
	int keepIndependent;
    /**
     * The string "1", written for boolean attributes that are true; false flags are left out of
     * the XML entirely.
     */
    static final String VALUE_TRUE = String.valueOf(1);
	/**
	 * The integer and name defaults here (name "", sortChange 1, depth 1, filters 3, qualChange 3,
	 * keepIndependent 2) match the fallbacks in handleDaAttributes, but the boolean defaults do
	 * not, since an absent flag parses as false.
	 */
	WebDrillActionImpl(WebObjectsFactory factory, WebViewInstanceImpl baseInstance, int drillType) {
		this.factory = factory;
		this.baseInstance = baseInstance;
		this.drillType = drillType;
		templateUnitAxis = 0;
		templateUnitPosition = 0;
		filterMetrics = true;
		drillUnitSource = 1;
		keepOriginal = false;
		reportFilter = 3;
		userFilter = 3;
		name = "";
		sortChange = 1;
		depth = 1;
		useSchema = true;
		qualChange = 3;
		inline = false;
		keepThresholds = false;
		keepIndependent = 2;
	}



	public WebTemplateUnit getDrillTemplateUnit() throws WebObjectsException {
		WebTemplateUnit wtu = null;		
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDrillTemplateUnit");
			}
			
			// An axis of 0 or a missing base instance yields null; a position of 0 is still looked
			// up here, unlike isTemplateUnitSet, which needs both numbers above 0.
			if (templateUnitAxis > 0 && baseInstance != null) {
				wtu = baseInstance.getTemplate(true).getTemplateUnit(templateUnitAxis, templateUnitPosition);
			}
			
		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getDrillTemplateUnit", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDrillTemplateUnit", wtu);
			}
		}
		return wtu;
	}

	public void setDrillTemplateUnit(WebTemplateUnit templateUnit) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDrillTemplateUnit", "Property value", templateUnit);
		}		
					
		// Null resets the unit to axis 0 and position 0, yet the source still becomes 2, so
		// buildHeader writes no dru and, for drill types 6 and 10, throws.
		if (templateUnit == null) {
			templateUnitAxis = 0;			
			templateUnitPosition = 0;
		} else {
			templateUnitAxis = templateUnit.getAxisIndex();			
			templateUnitPosition = templateUnit.getPosition();
		}
		
		// Source 2 is what makes buildHeader write this action's own dru element, provided
		// isTemplateUnitSet holds.
		drillUnitSource = 2;
	}

	/**
	 * Takes the raw numbers without checks; for example (2, 0) sets source 2 but leaves
	 * isTemplateUnitSet false, so no dru is written.
	 */
	public void setDrillTemplateUnit(int templateUnitAxis, int templateUnitPosition) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDrillTemplateUnit", "Property value", new Object[] {String.valueOf(templateUnitAxis), String.valueOf(templateUnitPosition)});
		}
		
		this.templateUnitAxis = templateUnitAxis;
		this.templateUnitPosition = templateUnitPosition;
		drillUnitSource = 2;
	}

	public boolean getFilterMetrics() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASSNAME, "getFilterMetrics", String.valueOf(filterMetrics));
		}
		
		return filterMetrics;
	}

	public void setFilterMetrics(boolean filterMetrics) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFilterMetrics", "Property value", String.valueOf(filterMetrics));
		}
		
		this.filterMetrics = filterMetrics;
	}

	public boolean getKeepOriginal() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKeepOriginal", "Property value", String.valueOf(keepOriginal));
		}		
			
		return keepOriginal;
	}

	public void setKeepOriginal(boolean keepOriginal) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setKeepOriginal", "Property value", String.valueOf(keepOriginal));
		}
					
		this.keepOriginal = keepOriginal;

	}

	public boolean getKeepThresholds() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKeepThresholds", "Property value", String.valueOf(keepThresholds));
		}
			
		return keepThresholds;
	}

	public void setKeepThresholds(boolean keepThresholds) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setKeepThresholds", "Property value", String.valueOf(keepThresholds));
		}
				this.keepThresholds = keepThresholds;
	}

	/**
	 * Basic drilling types.
	 * 
	 * @return The drill type
	 */
	public int getDrillType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillType", "Property value", String.valueOf(drillType));
		}			
		return drillType;
	}

	/**
	 * @return the report filter setting
	 */
	public int getReportFilter() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportFilter", "Property value", String.valueOf(reportFilter));
		}

		return reportFilter;
	}

	/**
	 * @param reportFilter the report filter setting
	 */
	public void setReportFilter(int reportFilter) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setReportFilter", "Property value", String.valueOf(reportFilter));
		}

		this.reportFilter = reportFilter;
	}

	public int getUserFilter() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserFilter", "Property value", String.valueOf(userFilter));
		}

		return userFilter;
	}

	public void setUserFilter(int userFilter) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUserFilter", "Property value", String.valueOf(userFilter));
		}

		this.userFilter = userFilter;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}

		return name;
	}

	/**
	 * @param name the name of the drill action
	 */
	public void setName(String name) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setName", "Property value", name);
		}
					this.name = name;
	}

	public int getDrillUnitSource() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillUnitSource", "Property value", String.valueOf(drillUnitSource));
		}
		
		return drillUnitSource;
	}

	/**
	 * Refuses 4, 5 and 6 with an UnsupportedOperationException and leaves the field unchanged; any
	 * other value, including 2 without a template unit, is stored as is.
	 */
	public void setDrillUnitSource(int drillUnitSource) throws UnsupportedOperationException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDrillUnitSource", "ENTRY", String.valueOf(drillUnitSource));
		}
			
		try {
			if (!isSupportedUnitSource(drillUnitSource)) {
				UnsupportedOperationException e = new UnsupportedOperationException("DrillUnitSource of type DrillUnitRow, DrillUnitColumn & DrillUnitPageBy not supported");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setDrillUnitSource", "EXCEPTION", e);
				throw e;
			}
			this.drillUnitSource = drillUnitSource;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setDrillUnitSource", "RETURN");
			}
		}
	}

	// Row, column and page-by drill unit sources are not supported
	private boolean isSupportedUnitSource(int drillUnitSource) {
		boolean valid = true;
		if(drillUnitSource == 5 
			|| drillUnitSource == 4 
			|| drillUnitSource == 6){
			valid = false;
		}
		return valid;
	}

	/**
	 * Writes onto whichever element the builder has open. Integers are always written, so a reader
	 * gets them back verbatim, while each boolean appears only when true. The drill type goes in
	 * dtp, which the reader uses to choose the class to create.
	 */
	void buildDAAttributesForHeader(XMLBuilder builder) {
		builder.addAttribute("dtp", String.valueOf(drillType), false);	
		builder.addAttribute("n", name, false);
		builder.addAttribute("stc", String.valueOf(sortChange), false);
		builder.addAttribute("dpt", String.valueOf(depth), false);
		builder.addAttribute("uf", String.valueOf(userFilter), false);
		builder.addAttribute("rf", String.valueOf(reportFilter), false);
		builder.addAttribute("qc", String.valueOf(qualChange), false);
		builder.addAttribute("ki", String.valueOf(keepIndependent), false);
		if (useSchema) {
			builder.addAttribute("ush", VALUE_TRUE, false);
		}

		if (inline) {
			builder.addAttribute("inl", VALUE_TRUE, false);
		}

		if (keepOriginal) {
			builder.addAttribute("ko", VALUE_TRUE, false);
		}

		if (keepThresholds) {
			builder.addAttribute("kt", VALUE_TRUE, false);
		}

		if (filterMetrics) {
			builder.addAttribute("flm", VALUE_TRUE, false);
		}

	}

	/**
	 * Adds da with its attributes, then da2 with the drill unit source. When the source is 2 and
	 * isTemplateUnitSet holds, the unit goes into a dru child, which is the only element closed
	 * explicitly here.
	 */
	void buildHeader(XMLBuilder dii) throws WebObjectsException {
		dii.addChild("da");
		buildDAAttributesForHeader(dii);
		dii.addChild("da2");
		dii.addAttribute("dus", String.valueOf(drillUnitSource), false);
		if (drillUnitSource == 2 && isTemplateUnitSet()) {
			dii.addChild("dru");
			dii.addAttribute("fa", String.valueOf(templateUnitAxis), false);
			dii.addAttribute("fps", String.valueOf(templateUnitPosition), false);
			dii.closeElement();
		} else if ((drillType == 10 || drillType == 6) && !(drillUnitSource == 1 && ((WebDrillInstanceImpl) baseInstance.getDrillInstance()).isTemplateUnitSet())) {
			String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205044);
			WebObjectsException we = new WebObjectsException(msg, -2147205044);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader", "EXCEPTION", we);
			throw we;
		}
	}

	/**
	 * The handler's constructor reads the da attributes into this action at once; the created
	 * object is not kept here.
	 */
	protected void handleDa(SAXSupport handler, Attributes attrs) throws SAXException {
		new DaHandler(handler, attrs);
	}

	protected void handleDa2(SAXSupport handler) {
		new Da2Handler(handler);
	}

	/**
	 * Absent attributes fall back to the constructor defaults for the name and the integers, but
	 * to false for every boolean, which matches buildDAAttributesForHeader writing only true
	 * flags; dtp and dus are not read here.
	 */
	private void handleDaAttributes(String elementPrefix, Attributes attributes) throws SAXSupportException {	
		name = SAXSupport.getStrAttribute(attributes, "n", "");
		sortChange = SAXSupport.getIntAttribute(elementPrefix, attributes, "stc", 1);
		depth = SAXSupport.getIntAttribute(elementPrefix, attributes, "dpt", 1);
		userFilter = SAXSupport.getIntAttribute(elementPrefix, attributes, "uf", 3);
		reportFilter = SAXSupport.getIntAttribute(elementPrefix, attributes, "rf", 3);
		qualChange = SAXSupport.getIntAttribute(elementPrefix, attributes, "qc", 3);
		useSchema = SAXSupport.getBoolAttribute(attributes, "ush", false);	
		inline = SAXSupport.getBoolAttribute(attributes, "inl", false);
		keepOriginal = SAXSupport.getBoolAttribute(attributes, "ko", false);
		keepThresholds = SAXSupport.getBoolAttribute(attributes, "kt", false);
		filterMetrics = SAXSupport.getBoolAttribute(attributes, "flm", false);
		keepIndependent = SAXSupport.getIntAttribute(elementPrefix, attributes, "ki", 2);	
	}

	void setSortChange(int sortChange) {
		this.sortChange = sortChange;
	}

	int getSortChange() {
		return sortChange;
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	int getDepth() {
		return depth;
	}

	void setUseSchema(boolean useSchema) {
		this.useSchema = useSchema;
	}

	boolean getUseSchema() {
		return useSchema;
	}

	void setQualChange(int qualChange) {
		this.qualChange = qualChange;
	}

	int getQualChange() {
		return qualChange;
	}

	void setInline(boolean inline) {
		this.inline = inline;
	}

	public void setKeepIndependent(int keepIndependent) {
		this.keepIndependent = keepIndependent;
	}

	public int getKeepIndependent() {
		return keepIndependent;
	}

	boolean getInline() {
		return inline;
	}

	/**
	 * Both numbers must be above 0; for example axis 1 with position 0 counts as unset here,
	 * though getDrillTemplateUnit would still look it up.
	 */
	boolean isTemplateUnitSet() {
		boolean flag = this.templateUnitAxis > 0 && this.templateUnitPosition > 0;
		return flag;
	}

	/**
	 * Parses one da element: attributes at construction, then the da2 child, then a check of the
	 * drill unit source when the element ends.
	 */
	protected class DaHandler extends AbstractHandler {

		private static final String CLASSNAME = "com.ralrerix.web.objects.WebDrillActionImpl$DaHandler";
		DaHandler(SAXSupport handler, Attributes attributes) throws SAXSupportException {
			super(handler);
			handleDaAttributes("da", attributes);
		}

		protected void doStartElement(String nsURI, String localName, String qName, AttributesXt attributes) throws Exception {
			// Only a da2 met while depth is 1 is handled; dus falls back to 1 when absent, and
			// Da2Handler then takes over the element.
			if (depth == 1 && "da2".equals(localName)) {
				drillUnitSource = attributes.getIntValue("dus", 1);
				handleDa2(parser);
			}
		}

		protected void doEndElement(String nsURI, String localName, String qName) throws SAXException {
			// At depth 0, a drill unit source of 4, 5 or 6 read from dus is refused: the localized
			// error is wrapped in a SAXSupportException and thrown out of this callback.
			if (depth == 0 && !isSupportedUnitSource(drillUnitSource)) {
				String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205044);
				
				WebObjectsException we = new WebObjectsException(msg, -2147205044);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "doEndElement", "EXCEPTION", we);
				throw new SAXSupportException(we);
			}
		}

	}

	/**
	 * Parses the children of da2: a nested da creates a new action of its dtp type in the drill
	 * instance's collection, and dru sets this action's template unit.
	 */
	protected class Da2Handler extends AbstractHandler {

		Da2Handler(SAXSupport handler) {
			super(handler);
		}

		protected void doStartElement(String nsURI, String localName, String qName, AttributesXt attributes) throws Exception {
			
			if (depth == 1) { 
				if ("da".equals(localName)) {
					// Read without a default. add throws UnsupportedOperationException for type 7
					// or an unknown type, and otherwise puts the new action into the collection
					// before its attributes are read.
					int drillActionType = attributes.getIntValue("dtp");
					WebDrillActionImpl action = (WebDrillActionImpl)baseInstance.getDrillInstance().getDrillActions().add(drillActionType);
					action.handleDa(parser, attributes);
				}
				else if ("dru".equals(localName)) {

					// A missing fa or fps gives 0, which leaves isTemplateUnitSet false;
					// drillUnitSource is not changed here, since it came from dus.
					templateUnitAxis = attributes.getIntValue("fa", 0);			
					templateUnitPosition = attributes.getIntValue("fps", 0);
				}
			}
		}

		/**
		 * Nothing is checked when a da2 child ends.
		 */
		protected void doEndElement(String nsURI, String localName, String qName) throws SAXException {
			
		}
	}
}
