package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.RWViewLimitHelper;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFormSortConfig;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricSortConfig;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebSortConfig;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSubtotals;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {
	
	private boolean partialDisplayEvent  = false;
	
	private boolean handleAdvancedSort(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException,
			WebException {

		partialDisplayEvent = true;

		String[] sortKeyFormat = { "TYPE", "ID", "FORM_ID", "FORM_TYPE", "ELEM_LIST", "AXIS" };

		boolean isLast = false;
		boolean isFirst = true;
		int templateIndex = -1;
		// get the sort scope
		int sortScope = Integer.parseInt(event.getArgumentValue(2048195));
		// get the Unit key
		String unitKey = event.getArgumentValue(2048012);

		// getting the string which contains all the sorts.
		String aSortKeysList = event.getArgumentValue(2048271);

		// An empty sort list clears every sort on the unit for this scope instead of adding any.
		if (aSortKeysList.isEmpty()) {
			getRWManipulator(rwBean).clearAllSorts(unitKey, sortScope);
			return true;
		}

		String[] allSortKeys = aSortKeysList.split("\u001e");

		// process the sort keys in reverse order
		for (int i = allSortKeys.length - 1; i >= 0; i--) {
			String sortKey = allSortKeys[i];
			String sortOrder;

			String[] sortKeyTokens = sortKey.split("\u001f");

			if (sortKeyTokens.length != 2 || sortKeyTokens[0].length() == 0 || sortKeyTokens[1].length() == 0)
				throw new WebException("Invalid sortKey format");

			sortOrder = sortKeyTokens[1];

			// Only the order value "1" means ascending; any other non-empty value sorts
			// descending.
			boolean isAscending = sortOrder.equals(String.valueOf(1));

			int sortType;
			String objectKey;
			int axis;
			String elements;
			int templateUnitIndex;
			String formKey;
			int formType;

			// Descriptor fields are matched to sortKeyFormat by position, so "4!ID1" fills only
			// TYPE and ID, and the later fields read as null.
			Map<String, String> formatToValue = mapInput(sortKeyFormat, sortKeyTokens[0].split("!"));
			if (formatToValue != null) {
				try {
					sortType = Integer.parseInt(formatToValue.get("TYPE"));
					objectKey = formatToValue.get("ID");
					formKey = formatToValue.get("FORM_ID");
					// AXIS falls back to 1 when the descriptor has too few fields to reach it.
					axis = formatToValue.get("AXIS") != null ? Integer.parseInt(formatToValue
							.get("AXIS")) : 1;
					elements = formatToValue.get("ELEM_LIST");
					// This is the count of values for the argument, not a value it carries, and it
					// is the same for every key in the loop.
					templateUnitIndex = event.getArgumentValueCount(2048191);
					// An absent or empty FORM_TYPE becomes -1 instead of failing to parse.
					formType = formatToValue.get("FORM_TYPE") != null
							&& !formatToValue.get("FORM_TYPE").isEmpty() ? Integer.parseInt(formatToValue
							.get("FORM_TYPE")) : -1;
				} catch (NumberFormatException ex) {
					WebException e = new WebException("Illegal parameter type ", ex);
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAdvancedSort",
							"EXCEPTION", e);
					throw new WebException("Invalid sortKey value format");
				}
			} else
				continue;
			// map the object type of the sort key to a sort type
			int type;
			// Sort keys of type 4 build a metric sort (type 4), and types 12 and 47 build a form
			// sort (type 2); type 47 also needs a form key.
			if (sortType == 4) {
				type = 4;
			} else if (sortType == 12) {
				type = 2;
			} else if (sortType == 47 && StringUtils.isNotEmpty(formKey)) {
				type = 2;
			} else {
				throw new WebException("Invalid unit type value");
			}

			WebSortConfig sortConfig = getRWManipulator(rwBean).getNewSortConfig(type);

			setupGridSort(type, sortConfig, axis, isAscending, templateUnitIndex, sortType, objectKey, formKey, elements);

			if (i == 0)
				isLast = true;

			// Each key is sent to advSort separately; the first and last flags tell it where the
			// batch begins and ends.
			getRWManipulator(rwBean).advSort(unitKey, sortScope, isFirst, sortConfig, isLast, true);

			// This clears isFirst after the first call, since the loop starts at the last index.
			if (i == allSortKeys.length - 1)
				isFirst = false;
		}

		return true;

	}

	/*
	 * 
	 * Convert array of strings to map. For e.g. parameters in array: SDID1,
	 * SDID2, SDID3 keyValueArr: FORM, ID, AXIS Resulting map:
	 * 
	 * FORM --> SDID1 ID --> SDID2 AXIS --> SDID3
	 */
	private static Map<String, String> mapInput(String[] aKeyValueArr, String[] aIndexValueArr) {

		Map<String, String> aMap = null;
		if (aIndexValueArr != null) {
			aMap = new HashMap<String, String>(10);
			int argsToExtract = aIndexValueArr.length > aKeyValueArr.length ? aKeyValueArr.length : aIndexValueArr.length;
			for (int i = 0; i < argsToExtract; i++) {
				String keyValue = aIndexValueArr[i];
				aMap.put(aKeyValueArr[i], keyValue);
			}
		}
		return aMap;
	}

	/**
	 * Reads the sort parameters from the event arguments and builds a sort config of the requested
	 * type.
	 */
	private WebSortConfig setupGridSort(RWBeanImpl rwBean, int type, WebEvent evt) throws WebObjectsException, WebBeanException,
			WebException {

		WebSortConfig sortConfig = getRWManipulator(rwBean).getNewSortConfig(type);

		int axis = getIntValue(evt, 2048194);
		boolean ascending = getBooleanValue(evt, 2048190, false);
		// -1 is used as the subtotals position when the argument is missing.
		int templateUnitIndex = getIntValue(evt, 2048191, -1);
		int objectType = getIntValue(evt, 2048009);
		String objectKey = evt.getArgumentValue(2048001);
		String formKey = evt.getArgumentValue(2048188);
		String elements = evt.getArgumentValue(2048127);

		setupGridSort(type, sortConfig, axis, ascending, templateUnitIndex, objectType, objectKey, formKey, elements);
		return sortConfig;
	}

	/**
	 * The config must be of the class that matches sortType, because the switch casts it to a
	 * metric or form sort config.
	 */
	private void setupGridSort(int sortType, WebSortConfig sortConfig, int axis, boolean ascending, int templateUnitIndex,
			int objectType, String objectKey, String formKey, String elements) throws WebObjectsException {
		// The object is looked up before the switch, so every sort type resolves objectKey with
		// the given objectType.
		WebObjectInfo objectInfo = this.getObject(objectKey, objectType);
		sortConfig.setAxis(axis);
		sortConfig.setSubtotalsPosition(templateUnitIndex);
		sortConfig.setAscending(ascending);

		switch (sortType) {
		case 4:
			WebMetricSortConfig metricSortConfig = (WebMetricSortConfig) sortConfig;
			// A metric sort also requires the object itself to be of type 4, so it can be cast to
			// WebMetric.
			if (objectType != 4)
				throw new IllegalArgumentException("Invalid Unit Type passed");
			WebMetric wm = (WebMetric) objectInfo;
			metricSortConfig.setMetric(wm);
			String[] stringArray = elements.split("\u001e");
			metricSortConfig.setElements(stringArray);
			break;
		case 2:
		case 24:
			WebFormSortConfig formSortConfig = (WebFormSortConfig) sortConfig;
			// The form is always looked up as type 21, whatever formType value was parsed.
			WebAttributeForm form = (WebAttributeForm) this.getObject(formKey, 21);
			formSortConfig.setTarget(objectInfo);
			formSortConfig.setForm(form);
			break;
		default:
			throw new UnsupportedOperationException("Only Attribute and Metric Sorts are suppored");
		}

	}

	private boolean handleSortGrid(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
		partialDisplayEvent = true;

		String unitKey = event.getArgumentValue(2048012);
		boolean applyNow = getBooleanValue(event, 2048018, true);

		int type = getIntValue(event, 2048189);

		int sortScope = getIntValue(event, 2048195);

		// The sort is applied with the given applyNow flag, and only the sorted unit is marked for
		// partial redisplay.
		WebSortConfig sortConfig = setupGridSort(rwBean, type, event);
		getRWManipulator(rwBean).sortGrid(unitKey, sortScope, true, sortConfig, applyNow);
		rwBean.addPartialDisplayUnit(unitKey);

		return true;
	}

	private boolean handleSetGridViewFilter(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException,
			WebBeanException {
		String unitKey = event.getArgumentValue(2048012);
		String filterXML = event.getArgumentValue(2048207);
		boolean applyNow = getBooleanValue(event, 2048018, false);
		boolean isSimplifiedXML = "1".equals(event.getArgumentValue(2048274));
		boolean usePartialDisplay = "1".equals(event.getArgumentValue(2048138));

		// Simplified filter XML is parsed into a new filter and wrapped in <f>, so the manipulator
		// always receives full filter XML.
		if (isSimplifiedXML) {
			// Convert simplified filter xml to mco filter xml
			WebObjectsFactory objFactory = rwBean.getWebObjectsFactory();
			WebFilter filter = (WebFilter) rwBean.getObjectSource().getNewObject(1, 256);
			WebExpressionParser parser = new WebExpressionParser(objFactory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED,
					filterXML, filter);
			parser.parse();
			filterXML = "<f>" + filter.getXML() + "</f>";
		}

		getRWManipulator(rwBean).setGridViewFilter(unitKey, filterXML); 		
		if (applyNow)
			getRWManipulator(rwBean).applyChanges();
		
		// Partial redisplay is turned on only when the client asks for it.
		if (usePartialDisplay) {
			partialDisplayEvent = true;
			rwBean.addUpdatedNode(unitKey);
		}

		return true;
	}

	private boolean handleSetGridViewLimit(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException,
			WebBeanException {

		String unitKey = event.getArgumentValue(2048012);
		String filterXML = event.getArgumentValue(2048207);
		boolean applyNow = getBooleanValue(event, 2048018, false);

		// Parse the filter xml and create a filter.

		WebObjectsFactory objFactory = rwBean.getWebObjectsFactory();
		// Limit XML is always parsed as the simplified format.
		WebFilter filter = (WebFilter) rwBean.getObjectSource().getNewObject(1, 256);
		WebExpressionParser parser = new WebExpressionParser(objFactory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED,
				filterXML, filter);
		parser.parse();

		// Find unit from unit key. If it is a grid, change the limit. Otherwise throw.
		RWUnitDef unit = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
		// Only grid/graph units can take a view limit; any other unit key, including an unknown
		// one, throws.
		if (unit instanceof RWGridGraphDef) {
			RWGridGraphDef rwGraphDef = (RWGridGraphDef) unit;
			RWViewLimitHelper limitHelper = new RWViewLimitHelper(rwGraphDef.getViewInstance(), null);
			// Existing limits are removed first, so the new set replaces the old one instead of
			// adding to it.
			limitHelper.removeLimits();

			/*
			 * The root node must be an AND operator node; each of its children is applied as a unit limit.
			 */
			WebNode root = filter.getExpression().getRootNode();
			// Expression type 14 with function 19 is taken here as the AND operator node; any
			// other root is rejected after the old limits are already removed.
			if (root.getExpressionType() == 14 && ((WebOperatorNode)root).getFunction() == 19)
			for (int i = 0; i < root.getChildCount(); i++) {
					WebNode andChildNode = root.getChild(i);
					limitHelper.replaceUnitLimit(andChildNode);
			}
			else {
				throw new WebException("Limit root must be AND node");
			}
            
			if (applyNow)
				getRWManipulator(rwBean).applyChanges();
			partialDisplayEvent = true;
			rwBean.addUpdatedNode(unitKey);

		}

		else {
			throw new WebException("Invalid template unit key");
		}

		return true;
	}

	private boolean handleSetControlShowTotal(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		String controlKey = null;
		boolean showTotal = false;
		RWUnitDef controlUnitDef = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlShowTotal", "ENTRY");

		try {
			controlKey = event.getArgumentValue(2048130);
			showTotal = getBooleanValue(event, 2048169, false);
			controlUnitDef = getDefinition(rwBean).findUnit(controlKey);

			// The key has to name a control unit, or the cast fails; controls without subtotals
			// are left unchanged.
			RWSubtotals subTotals = ((RWControlDef) controlUnitDef).getControl().getSubtotals();
			if (subTotals != null) {
				subTotals.setShowTotal(showTotal);
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlShowTotal", "RETURN");
		}
		return true;
	}

	/**
	 * This handler only logs entry and return; it changes nothing.
	 */
	private boolean handleSetControlTotalPosition(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlTotalPosition",
					"ENTRY");

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlTotalPosition",
					"RETURN");
		return true;
	}

	private boolean handleSetControlCurrentElements(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException 
	{
		String controlKey = null;
		List elements;
		boolean applyNow;
		boolean useOldValue;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlCurrentElements");

		partialDisplayEvent = true;

		elements = new ArrayList();

		int elemCount = event.getArgumentValueCount(2048127);

		if (elemCount > 1) {
			for (int i = 0; i < elemCount; i++) {
				String elem = event.getArgumentValue(2048127, i);
				elements.add(WebElementHelper.decodeHTML(elem));
			}
		} else {			
			String elemList = event.getArgumentValue(2048127);
			if (elemList == null)
				elemList = "";
			
			elemList=WebElementHelper.decodeHTML(elemList); //decode it
			
		    StringTokenizer st = new StringTokenizer(elemList, "\u001e");
		    while (st.hasMoreTokens()) {
		        elements.add(st.nextToken());
		    }
		}

		String targets = event.getArgumentValue(2048137);

		if (targets != null)
			targets = targets.replaceAll(";", "\u001e");

		applyNow = getBooleanValue(event, 2048018, true);
		useOldValue = getBooleanValue(event, 2048224, true);

		// When no targets are given, the control key itself is the target.
		if (StringUtils.isEmpty(targets))
			targets = event.getArgumentValue(2048130);

		getRWManipulator(rwBean).setCurrentControlElements(targets, elements, useOldValue, applyNow);

		if ("1".equals(event.getArgumentValue(2048138))) {
			String updatedKeys = event.getArgumentValue(2048116);
			if (StringUtils.isNotEmpty(updatedKeys)) {
		        StringTokenizer st = new StringTokenizer(updatedKeys, "\u001e");
		        List keyList = new ArrayList(st.countTokens());
		        while (st.hasMoreTokens()) {
		            keyList.add(st.nextToken());
		        }
				rwBean.addPartialDisplayUnitKeys(Collections.enumeration(keyList));
			} else {
				controlKey = event.getArgumentValue(2048130);
				if (StringUtils.isEmpty(controlKey) && StringUtils.isNotEmpty(targets)) {
					controlKey = targets.split("\u001e")[2];
				}
				if (StringUtils.isNotEmpty(controlKey)) {
					rwBean.addUpdatedControlUnit(controlKey);
				}
			}
		} else {
			// Without the partial-display flag, the whole document is redisplayed.
			rwBean.disablePartialDisplay();
		}

		return true;
	}

	private boolean handleApplyGraphControlAction(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		// Partial display stays off unless one of the refresh branches below turns it on.
		partialDisplayEvent = false;

		String targets = null;
		String graphKey = null;
		RWGridGraphDef graphDef = null;
		int xGridIndex = 0;
		int yGridIndex = 0;
		int action = 0;
		int flags = -1;

		targets = event.getArgumentValue(2048137);
		xGridIndex = Integer.parseInt(event.getArgumentValue(2048122));
		yGridIndex = Integer.parseInt(event.getArgumentValue(2048123));
		action = Integer.parseInt(event.getArgumentValue(2048124));
		// Explicit targets are used first; otherwise the graph key must resolve to a grid/graph
		// unit.
		if (StringUtils.isNotEmpty(targets)){
			getRWManipulator(rwBean).applyGraphControlAction(targets, action, xGridIndex, yGridIndex);
		} else {
			graphKey = event.getArgumentValue(2048007);
			graphDef = (RWGridGraphDef) getDefinition(rwBean).findUnit(graphKey);
			
			if (graphDef == null) {
				throw new IllegalArgumentException("Could not find grid graph object with key: " + graphKey);
			} else {
				getRWManipulator(rwBean).applyGraphControlAction(graphKey, action, xGridIndex, yGridIndex);
			}
		}

		String partialUpdatedUnits = event.getArgumentValue(2048116);
		String updatedTargets = event.getArgumentValue(2048225);
		// Listed unit keys take priority over listed control targets; both are ignored unless
		// partial display is requested.
		if (StringUtils.isNotEmpty(partialUpdatedUnits) || StringUtils.isNotEmpty(updatedTargets)) {
	        if ("1".equals(event.getArgumentValue(2048138))) {
	            partialDisplayEvent = true;
	            if (StringUtils.isNotEmpty(partialUpdatedUnits)) {
			        StringTokenizer st = new StringTokenizer(partialUpdatedUnits, "\u001e");
			        List keyList = new ArrayList(st.countTokens());
			        while (st.hasMoreTokens()) {
			            keyList.add(st.nextToken());
			        }
	                rwBean.addPartialDisplayUnitKeys(Collections.enumeration(keyList));
	            } else {
	                String[] updatedTargetsArr = updatedTargets.split("\u001e");
	                for (int i = 0; i < updatedTargetsArr.length; i++) {
	                    rwBean.addUpdatedControlUnit(updatedTargetsArr[i]);
	                }
	            }
	        } else {
	            rwBean.disablePartialDisplay();
	        }
		} else if (graphDef != null) {
			String updatedUnitIndexList = event.getArgumentValue(2048126);
			if (StringUtils.isNotEmpty(updatedUnitIndexList)) {
				partialDisplayEvent = true;
				// bit flags selecting the template axes whose controls are refreshed
				flags = Integer.parseInt(updatedUnitIndexList);
				if ((flags & 1) == 1) {
					this.addPartialDisplayUnits(rwBean, graphDef, 1);
				}
				if ((flags & 2) == 2) {
					this.addPartialDisplayUnits(rwBean, graphDef, 2);
				}
			}
		}

		return true;
	}
	
	private void addPartialDisplayUnits(RWBean rwBean, RWGridGraphDef rwGraphDef, int axis) {
		WebTemplate webTemplate = null;
		
    	// If the template cannot be read, the error is swallowed and no units are added.
    	try {
    		webTemplate = rwGraphDef.getViewInstance().getTemplate();
    	} catch (WebObjectsException e) {
    	}
    	
		if (webTemplate != null) {
			WebAxis unitAxis = webTemplate.getAxis(axis);
			int axisSize = unitAxis.size();
			for (int axisIndex = 0; axisIndex < axisSize; axisIndex ++) {
				WebTemplateUnit templateUnit = unitAxis.get(axisIndex);
				if (templateUnit.getControl() != null) {
					rwBean.addPartialDisplayUnits(templateUnit.getControl().getTargets());
				}
			}
		}
	}

	private boolean handleSetFilterDetailsFormatting(RWBeanImpl rwBean, WebEvent event) throws WebException, WebBeanException, WebObjectsException {

		String unitKey = null;
		RWFieldDef field = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetFilterDetailsFormatting", "ENTRY");

		try {
			unitKey = event.getArgumentValue(2048012);
			
			// A unit key limits the change to that field and must name a field; without it, the
			// document-level filter-details formatting is changed.
			if (!StringUtils.isEmpty(unitKey)) {
				field = getField(rwBean, event);
			}
			
			final String propertyName = event.getArgumentValue(2048156);
			final String propertyValue = event.getArgumentValue(2048157);
			
            
			// The property is set only when both its name and its value are non-empty.
			if (!StringUtils.isEmpty(propertyName) && !StringUtils.isEmpty(propertyValue)) {
				if (field != null) {
					field.getFilterDetailsFormatting().set(propertyName, propertyValue);
				} else {
					rwBean.getRWInstance().getDefinition().getFilterDetailsFormatting().set(propertyName, propertyValue);
				}							
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
						"handleSetFilterDetailsFormatting", "RETURN");
		}

		return true;
	}

	private RWFieldDef getField(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		String unitKey = null;
		RWUnitDef unitDef = null;
		unitKey = event.getArgumentValue(2048012);
		
		unitDef = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
		
		// A missing unit also fails here, since instanceof is false for null.
		if (!(unitDef instanceof RWFieldDef)) {
			throw new WebException("Invalid unit key passed in. The key does not correspond to a field");
		}
		
		return (RWFieldDef) unitDef;
	}	

	private boolean handleAddHtmlContainer(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException {
		String sectionKey = null;
		RWSectionDef section = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddHtmlContainer", "ENTRY");

		try {
			sectionKey = event.getArgumentValue(2048007);
			String htmlContainerKey = event.getArgumentValue(2048012);

			section = (RWSectionDef) getDefinition(rwBean).findUnit(sectionKey);

			if (section == null) {
				throw new IllegalArgumentException("Could not find section with key: " + sectionKey);
			}
			
			// 107 is the child type passed to create the HTML container in the section.
			RWFieldDef rwFieldDef = (RWFieldDef) section.addChild(107, htmlContainerKey);
			setObjectFieldProperties(event, rwFieldDef);
			setObjectPosition(event, rwFieldDef.getFormat());
			setPropertyValueWithDependencies(event, 2048099, rwFieldDef.getFormat(),
							"FormattingAlignment", "Horizontal");
			setHtmlContainerProperties(event, rwFieldDef.getFormat());
			// Format changes are flushed only when the client asks for it.
			if (getBooleanValue(event, 2048241, false))
				rwFieldDef.flushFormatChanges(true);

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddHtmlContainer", "RETURN");
		}
		return true;
	}

	private boolean handleSetCurrentLayout(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException {

		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentLayout");
			String layoutKey = event.getArgumentValue(2048007);

			// The layout can only be switched once the bean's result set is ready.
			if (!rwBean.isReady()) {
				throw new WebBeanException("Result set is not ready.");
			}

			getRWManipulator(rwBean).setCurrentLayout(layoutKey);
			retVal = true;
			return retVal;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentLayout", String.valueOf(retVal));
		}
	}

}
