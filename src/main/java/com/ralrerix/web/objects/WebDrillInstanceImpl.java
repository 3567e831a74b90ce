/*
 * Builds a drill request for one base report instance and runs it on the report server. Callers
 * set a template unit (axis and 1-based position), drill elements, drill actions and the page-by
 * filter flag. getDrillXML serializes them into a "drt" document, and doDrill sends that XML with
 * the session, message and state IDs, then wraps the returned XML as a new report instance. Drill
 * maps for the whole report and for each template unit are cached and revalidated through the base
 * instance. The page-by current elements are collected once, as a side effect of building a map or
 * on first request. DrillXMLHandler restores the same state from parsed drill XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.xml.sax.SAXException;

class WebDrillInstanceImpl implements WebDrillInstance {

	WebDrillInstanceImpl(WebObjectsFactory factory,
			WebReportInstanceImpl baseInstance) {
		this.factory = factory;
		this.baseInstance = baseInstance;
		drillActions = new WebDrillActionsImpl(factory, this.baseInstance);
		templateUnitAxis = 0;
		templateUnitPosition = 0;
		elements = null;
		drillXMLBuilder = new XMLBuilder();
		filterOnPageBy = false;
	}

	private WebReportInstanceImpl baseInstance;

	private WebDrillActionsImpl drillActions;

	/**
	 * Axis 0 means no template unit. getDrillXML writes a "dru" node whenever this is positive,
	 * while isTemplateUnitSet also requires a positive position.
	 */
	private int templateUnitAxis;

	private int templateUnitPosition;

	/**
	 * Created lazily by getDrillElements or when parsed XML contains "dres"; while null, no
	 * explicit elements are written.
	 */
	private WebDrillElements elements;

	/**
	 * One builder is reused and reset at the start of every getDrillXML call, so its buffer holds
	 * only the most recent build.
	 */
	private XMLBuilder drillXMLBuilder;
	
	private static final int VIEW_INDEX = 0;

	private WebObjectsFactory factory;
	
	private boolean filterOnPageBy;
	
	/**
	 * Per-unit drill maps keyed by getTemplateUnitKey; the map is created when the first non-null
	 * drill map is stored.
	 */
	private HashMap templateDrillMaps;
	
	private WebDrillMap reportDrillMap;

	private final static String CLASSNAME = "com.ralrerix.web.objects.WebDrillInstanceImpl";
	
	/**
	 * Page-by current elements. The list stays null until a header is found, so callers must
	 * handle null.
	 */
	private ArrayList currentElementsCache;

	/**
	 * Set once the page headers have been examined, even if none were found. No method here resets
	 * it, so the cache is filled at most once per object.
	 */
	private boolean isCurrentElementsCachePopulated;

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#drill()
	 */
	public WebReportInstance drill() throws WebObjectsException {
		return doDrill(null);
	}

	private WebReportInstance doDrill(String drillXML)
			throws WebObjectsException {
		WebReportInstanceImpl resultInstance = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "doDrill", new Object[] {
						drillXML });
			}
			StringWrapper msgIDs = new StringWrapper();
			String reportXML = "";
			
			// Null or empty XML falls back to the XML built from this object's properties.
			if(drillXML == null || drillXML.equals("") )
				drillXML = getDrillXML();
			
			IDSSXMLReportServer reportServer = WebUtils.getReportServer();
			try {
				// The server writes the resulting report XML into msgIDs.
				reportServer.Drill(factory.getIServerSession().getSessionID(),
						baseInstance.getMessageID(), drillXML, VIEW_INDEX,
						baseInstance.getStateID(), msgIDs);
			} catch (MSTRWebAPIException e) {
				throw (new WebObjectsException(e));
			}
			reportXML = msgIDs.getString();
			// The new instance reuses the base instance's result window and result flags.
			resultInstance = baseInstance.setupNewReportInstance(reportXML,
					true, true, (WebResultWindowImpl)baseInstance
							.getResultWindow(), baseInstance.getResultFlags());
			return resultInstance;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "doDrill",
						resultInstance);
			}
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#drill(String)
	 */
	public WebReportInstance drill(String drillXML) throws WebObjectsException {
		return doDrill(drillXML);
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getDrillTemplateUnit()
	 */
	public WebTemplateUnit getDrillTemplateUnit() throws WebObjectsException {
		WebTemplateUnit unit = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDrillTemplateUnit");
			}

			// A non-positive axis means no unit is set, so null is returned without touching the
			// template; the position is not checked here.
			if (templateUnitAxis > 0) {
				unit = baseInstance.getTemplate(true).getTemplateUnit(
						templateUnitAxis, templateUnitPosition);
			}
			return unit;
		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getDrillTemplateUnit", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDrillTemplateUnit",
						unit);
			} 
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#setDrillTemplateUnit(WebTemplateUnit)
	 */
	public void setDrillTemplateUnit(WebTemplateUnit unit) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDrillTemplateUnit",
					"Property value", unit);
		}
		// A null unit resets both values to 0, which removes the "dru" node from later drill XML.
		if (unit == null){
			templateUnitAxis = 0;
			templateUnitPosition = 0;
		}
		else {
			templateUnitAxis = unit.getAxisIndex();
			templateUnitPosition = unit.getPosition();
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#setDrillTemplateUnit(int,
	 *      int)
	 */
	public void setDrillTemplateUnit(int axisIndex, int unitPosition) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setDrillTemplateUnit",
					"Property value", new Object[] {
							String.valueOf(axisIndex),
							String.valueOf(unitPosition) });
		}
		// Values are stored unchecked. A non-positive axis keeps "dru" out of the XML, and a
		// non-positive position makes isTemplateUnitSet false.
		templateUnitAxis = axisIndex;
		templateUnitPosition = unitPosition;
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getDrillElements()
	 */
	public WebDrillElements getDrillElements() {
		if (elements == null) {
			elements = new WebDrillElementsImpl(factory);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillElements",
					"Property value", elements);
		}
		return elements;
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getBaseInstance()
	 */
	public WebReportInstance getBaseInstance() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBaseInstance",
					"Property value", baseInstance);
		}
		return baseInstance;
	}

	
	void setBaseInstance(WebReportInstanceImpl baseInstance){
		this.baseInstance = baseInstance;
	}
	
	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getDrillXML()
	 */
	public String getDrillXML() throws WebObjectsException {
		String drillXML = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDrillXML");
			}
			// Node order under "drt": an optional "dru", then "dres", then each drill action's
			// header, then raw window settings. For axis 1 at position 2 the unit node carries
			// fa="1" and fps="2".
			drillXMLBuilder.reset();
			drillXMLBuilder.addChild("drt");
			if (templateUnitAxis > 0) {
				drillXMLBuilder.addChild("dru");
				drillXMLBuilder.addAttribute("fa",
						String.valueOf(templateUnitAxis), false);
				drillXMLBuilder.addAttribute("fps",
						String.valueOf(templateUnitPosition), false);
				drillXMLBuilder.closeElement();
			}
			buildDRESNode();
			buildDrillActions();
			buildWindowSettings(); 
			drillXMLBuilder.closeElement();
			drillXML = drillXMLBuilder.getBuffer().toString();
			return drillXML;
		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getDrillXML", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDrillXML", drillXML);
			}
		}
	}

	private void buildWindowSettings(){
		if (baseInstance != null){
			String windowSettings = baseInstance.getWindowSettingsXML();
			// Window settings are appended only when the base instance supplies a non-empty
			// string.
			if (StringUtils.isNotEmpty(windowSettings))
				drillXMLBuilder.addRawXML(windowSettings);
		}
	}
	
	private void buildDRESNode() throws WebObjectsException {
		// "dres" is always written, even when there are no elements. Explicit elements come before
		// the page-by current elements.
		drillXMLBuilder.addChild("dres");
		if (elements != null)
			((WebDrillElementsImpl) elements).addDres(drillXMLBuilder);
		
		if (filterOnPageBy == true) {
			addCurrentElements();
			}
		
		drillXMLBuilder.closeElements("dres", true);
		
		
	}

	private void addCurrentElements() throws WebObjectsException {
		
		// On first use this may ask the base instance to generate page-by filter data; a null or
		// empty collection writes nothing.
		ArrayList collection = getCurrentElements();
		WebHeader currentElement = null;
		if(collection!=null && collection.size()>0){
			for (int i = 0; i < collection.size(); i++) {
				currentElement = (WebHeader)collection.get(i);
				if(currentElement!=null){
					// Each current header becomes a "dre" on the page-by axis with its own depth
					// and ordinal; null entries are skipped.
					drillXMLBuilder.addChild("dre");
					// 3 is the page-by axis
					drillXMLBuilder.addAttribute("fa", 3);
					drillXMLBuilder.addAttribute("dpt", currentElement
							.getDepth());
					drillXMLBuilder.addAttribute("o", currentElement
							.getOrdinal());
					drillXMLBuilder.closeElements("dre", true);
				}
			}
		}

	}

	private void buildDrillActions() throws WebObjectsException {
		// Actions are written in the enumeration order of drillActions, and each one must be a
		// WebDrillActionImpl.
		Enumeration e = drillActions.elements();
		while (e.hasMoreElements())
			((WebDrillActionImpl) e.nextElement())
					.buildHeader(drillXMLBuilder);
		drillXMLBuilder.closeElements("drt", false);
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getDrillActions()
	 */
	public WebDrillActions getDrillActions() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillActions",
					"Property value", drillActions);
		}
		return drillActions;
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#loadActionsFromDrillPath(int)
	 */
	public void loadActionsFromDrillPath(int pathID)
			throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME,
						"loadActionsFromDrillPath", new Object[]{String.valueOf(pathID)});
			}

			WebDrillPath drillPath = null;
			WebDrillMap drillMap = null;
			// The current template unit selects the map: a per-unit map when both axis and
			// position are positive, otherwise the report-wide map.
			if (isTemplateUnitSet()){
				drillMap = getTemplateDrillMap(templateUnitAxis, templateUnitPosition);
			}
			else {
				drillMap = getReportDrillMap();
			}

			if (drillMap != null) {
				drillPath = drillMap.itemByID(pathID);
				// Whatever itemByID returns is passed on, and the overload ignores a null path.
				loadActionsFromDrillPath(drillPath);
			} else {
				// A null map is logged at WARNING and thrown as the unchecked
				// WebObjectsRuntimeException.
				WebObjectsRuntimeException e = new WebObjectsRuntimeException("Null Drill Map returned");
				Log.logger.logp(Level.WARNING, CLASSNAME,
						"loadActionsFromDrillPath", "EXCEPTION", e);
				throw e;
			}
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME,
						"loadActionsFromDrillPath");
			} 
			
		

		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#loadActionsFromDrillPath(WebDrillPath)
	 */
	public void loadActionsFromDrillPath(WebDrillPath drillPath) {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME,
						"loadActionsFromDrillPath", new Object[]{drillPath});
			}
			if (drillPath != null) {
				// A path tied to a template unit also moves this instance's drill unit to that
				// path's axis and position.
				if ( ((WebDrillPathImpl)drillPath).isPathForTemplateUnit() ){
					setDrillTemplateUnit(((WebDrillPathImpl)drillPath).getAxis(),
							((WebDrillPathImpl)drillPath).getPosition() );
				}
				// The field is replaced rather than filled, so a WebDrillActions object obtained
				// earlier from getDrillActions is no longer the one getDrillXML serializes.
				drillActions = (WebDrillActionsImpl) drillPath.getDrillActions();
			}
		}finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "loadActionsFromDrillPath");
			} 
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getDrillMap()
	 */
	public WebDrillMap getDrillMap() throws WebObjectsException {

		WebDrillMap drillMap = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDrillMap");
			}
			drillMap =  getReportDrillMap();
			return drillMap;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDrillMap", drillMap);
			} 
		}

	}

	WebDrillMap getReportDrillMap() throws WebObjectsException {
		WebDrillMap cachedDrillMap = reportDrillMap;
		// The cached map is reused while the base instance still accepts it. Otherwise the base
		// instance generates drill map data and reports, through the IntWrapper, the least
		// important drill flag that generation used; that flag is then stored on the new map.
		if(baseInstance.isDrillMapValid(cachedDrillMap))
			return cachedDrillMap;
		WebDrillMap drillMap = null;
		IntWrapper maxImportantDrillUsedForMapGeneration = new IntWrapper();
		WebReportData reportData = baseInstance.ensureDrillMapGeneration(maxImportantDrillUsedForMapGeneration);
		
		if (reportData != null)
			drillMap = reportData.getWebReportGrid().getDrillMap();
			
		if(drillMap != null)
			((WebDrillMapImpl)drillMap).setLeastImportantDrillFlagUsed(maxImportantDrillUsedForMapGeneration.getInt());
	
		// The same report data fills the page-by cache if it is not yet populated, so no separate
		// generation is needed later.
		cacheCurrentElements(reportData);
		
		// A null result is cached too and is checked by isDrillMapValid again on the next call.
		this.reportDrillMap = drillMap;
		return drillMap;
	}
	
	private ArrayList getHeaderCollection(){
		if(currentElementsCache == null)
			currentElementsCache = new ArrayList();
		return currentElementsCache;
	}
	
	ArrayList getCurrentElements() throws WebObjectsException{
		if(!isCurrentElementsCachePopulated){
			// Reached only before the cache is populated. If the base instance returns null data,
			// the flag stays false and the next call tries again.
			WebReportData reportData = baseInstance.ensureDrillPageByFilterGeneration();
			cacheCurrentElements(reportData);
		}
		return currentElementsCache;
	}

	private void cacheCurrentElements(WebReportData reportData)
			throws WebObjectsException {
		if(!isCurrentElementsCachePopulated && reportData != null){
			WebGridHeaders pageHeaders = reportData.getWebReportGrid().getPageHeaders();
			if(pageHeaders != null && pageHeaders.size() > 0){
				if (pageHeaders.size() == 1){	// single page-by unit: follow the nested current elements
					WebHeaders webHeaders = pageHeaders.get(0);
					// Each step takes the current element of one level and descends into its
					// children. Three nested levels that each have a current element add three
					// headers, and the walk stops at the first level without one.
					while (webHeaders != null){
						WebHeader currentElement = webHeaders.getCurrentElement();
						webHeaders = null;
						if(currentElement != null){
							getHeaderCollection().add(currentElement);
							webHeaders = currentElement.getChildren();
						}
					}
				}
				else {// several page-by units
					// With several page-by units, only the top current element of each unit is
					// added, without descending.
					for (Enumeration e = pageHeaders.elements(); e.hasMoreElements(); ){
						WebHeader currentElement = ((WebHeaders)e.nextElement()).getCurrentElement();
						if(currentElement != null)
							getHeaderCollection().add(currentElement);
					}
				}
			}
			// Set inside the null check, so a null reportData leaves the cache unpopulated.
			isCurrentElementsCachePopulated = true;
		}
	}
	
	WebDrillMap getTemplateDrillMap(int axisIndex, int unitPosition)
			throws WebObjectsException{
		WebDrillMap cachedMap = null;
		// Positions are 1-based: axis 2, position 3 looks up key "2_3" and then column title index
		// 2.
		if (templateDrillMaps != null )
			cachedMap = (WebDrillMap)templateDrillMaps.get(getTemplateUnitKey(axisIndex, unitPosition));
		if(baseInstance.isDrillMapValid(cachedMap))
			return cachedMap;
		WebDrillMap drillMap = null;
		IntWrapper maxImportantDrillUsedForMapGeneration = new IntWrapper();
		WebReportData reportData = baseInstance.ensureDrillMapGeneration(maxImportantDrillUsedForMapGeneration);
		// An axis outside 1 to 3 leaves the map null. Null maps are neither flagged nor cached, so
		// they are rebuilt on every call.
		if (reportData != null){
			// axis 1 = rows, 2 = columns, 3 = pages
			if (axisIndex == 1)
				drillMap = reportData.getWebReportGrid()
					.getRowTitles().get(unitPosition - 1).getDrillMap();
			else if (axisIndex == 2)
				drillMap = reportData.getWebReportGrid().getColumnTitles()
					.get(unitPosition - 1).getDrillMap();
			else if (axisIndex == 3)
				drillMap = reportData.getWebReportGrid().getPageTitles().get(
					unitPosition - 1).getDrillMap();
		}
		
		if (drillMap != null){
			((WebDrillMapImpl)drillMap).setLeastImportantDrillFlagUsed(maxImportantDrillUsedForMapGeneration.getInt());
			if (templateDrillMaps == null)
				templateDrillMaps = new HashMap();
			templateDrillMaps.put(getTemplateUnitKey(axisIndex, unitPosition), drillMap);
		}

		cacheCurrentElements(reportData);
		
		return drillMap;
	}
	
	private String getTemplateUnitKey(int axisIndex, int unitPosition){
		// For axis 1 and position 4 the key is "1_4".
		return String.valueOf(axisIndex) + "_" +  String.valueOf(unitPosition);
	}
		
	boolean isTemplateUnitSet(){
		// Stricter than getDrillXML, which writes the unit node when only the axis is positive.
		return ((templateUnitAxis > 0) && (templateUnitPosition > 0));
	}


	void handleDrillXML(SAXSupport parser) throws SAXException{
		new DrillXMLHandler(parser);
	}
	
	private class DrillXMLHandler extends AbstractHandler {
		DrillXMLHandler(SAXSupport parser) {
			super(parser);
			// Clearing actions, elements and the unit first makes the parsed XML replace the
			// current drill state; filterOnPageBy is left unchanged.
			drillActions.clear();
			if (elements != null)
				elements.clear();
			templateUnitAxis = 0;
			templateUnitPosition = 0;
		}

		protected void doStartElement(String ns, String name, String qName, AttributesXt attrs) throws SAXException {
			// Only children at the handler's depth 1 are matched here. Content nested inside
			// "dres", "da" and "gd" is read by the handleDres, handleDa and handleGd calls.
			if (depth == 1) {
				if ("dru".equals(name)) {
					// Missing attributes default to 0, which means no unit.
					templateUnitAxis = attrs.getIntValue("fa", 0);
					templateUnitPosition = attrs.getIntValue("fps", 0);
				} else if ("dres".equals(name)) {
					if (elements == null)
						elements = new WebDrillElementsImpl(factory);
					((WebDrillElementsImpl)elements).handleDres(parser);
				} else if ("da".equals(name)) {
					// The "dtp" attribute selects the type of the drill action added for this "da"
					// node.
					int dType = attrs.getIntValue("dtp");
					((WebDrillActionImpl)drillActions.add(dType)).handleDa(parser, attrs);
				} else if ("gd".equals(name)) {
					// 11 is the graph-coordinates drill type
					((WebGraphCoordinatesDrillActionImpl)drillActions.add(11)).handleGd(parser, attrs);
				}
			}
		}

		protected void doEndElement(String ns, String name, String qName) throws SAXException {
			
		}

	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#setFilterOnPageBy(boolean)
	 */
	public void setFilterOnPageBy(boolean filter)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFilterOnPageBy",
					"Property value", String.valueOf(filter));
		}
		// Takes effect at the next getDrillXML, where the current page-by elements are appended to
		// "dres".
		filterOnPageBy = filter;
	}

	/**
	 * @see com.ralrerix.web.objects.WebDrillInstance#getFilterOnPageBy()
	 */
	public boolean getFilterOnPageBy()
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFilterOnPageBy",
					"Property value", String.valueOf(filterOnPageBy));
		}
		return filterOnPageBy;
	}

}
