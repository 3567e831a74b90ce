package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWShapeDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserMetric;
import java.util.Enumeration;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	private static final String[] PROPERTY_TITLES = { 
		"parameterSet","parameterName","parameterValue"
	};
	private static final String[] DERIVED_METRIC_TITLES =
		new String[] { "dataSetID", "metricID" };
	private static final String[] DERIVED_ATTRIBUTE_TITLES =
		new String[] { "datasetID", "attrID" };

	// Set when an event has requested a partial display of the document.
	private boolean partialDisplayEvent = false;

	
	private boolean handleAddUserDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddUserDerivedMetric",
				"ENTRY");
		}

		try {
			String formula = event.getArgumentValue(2048022);
			String dataSetID = event.getArgumentValue(2048031);
			String alias = event.getArgumentValue(2048021);
			// Only the exact string "1" turns redirection on; any other value, including "true",
			// leaves it off.
			boolean redirectUnqualified = "1".equals(event.getArgumentValue(2048105));
			// Boolean.valueOf gives false for null or any text other than "true" (case ignored),
			// so a missing argument means the formula is taken as given.
			boolean parseTokenStream = Boolean.valueOf(event.getArgumentValue(2048275)).booleanValue();
			
			if (parseTokenStream) {
				formula = getParsedDerivedMetricTokenStreamXML(bean, formula);
			}
			// An empty data set ID falls back to the default data set's source object.
			if (StringUtils.isEmpty(dataSetID)) {
				dataSetID = getDefinition(bean).getDataSets().getDefault().getSourceObject().getID();
			}
			
			String templateKey = event.getArgumentValue(2048066);
			
			// With no template key, the metric is added to the data set. With a key, it is added
			// to that template and only that unit is marked for partial redisplay.
			if (StringUtils.isEmpty(templateKey)) {
				getRWManipulator(bean).addDerivedMetricToDataSet(
					dataSetID, 
					formula, 
					alias, 
					redirectUnqualified,
					parseTokenStream
				);
				partialDisplayEvent = true;
			} else {
				// Defaults to position 1 when the argument is missing or not a number.
				int ordinalPosition = 1;
				String ordinalPositionStr = event.getArgumentValue(2048270);
				if (ordinalPositionStr != null) {
					try {
						ordinalPosition = Integer.parseInt(ordinalPositionStr);
					} catch (NumberFormatException e) {				
						//leave as default
					}
				}
				
				getRWManipulator(bean).addDerivedMetricToTemplate(
					templateKey, 
					formula, 
					ordinalPosition, 
					alias, 
					null, 
					Boolean.valueOf(parseTokenStream)
				);
				partialDisplayEvent = true;
				bean.addPartialDisplayUnit(templateKey);
			}			
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddUserDerivedMetric",
					"RETURN");
			}
		}
	}

	private boolean handleEditDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditDerivedMetric",
				"ENTRY");
		}

		try {
			//get arguments
			String id = event.getArgumentValue(2048001);
			String formula = event.getArgumentValue(2048022);
			String alias = event.getArgumentValue(2048021);
			String dataSetID = event.getArgumentValue(2048031);
			String redirect = event.getArgumentValue(2048105);
			boolean parseTokenStream = Boolean.valueOf(event.getArgumentValue(2048275)).booleanValue();
			
			if (parseTokenStream) {
				formula = getParsedDerivedMetricTokenStreamXML(bean, formula);
			}
	
			String templateKey = event.getArgumentValue(2048066);
			
			//perform edit
			if (StringUtils.isEmpty(templateKey)) {			
				getRWManipulator(bean).changeDerivedMetric(
					id, 
					dataSetID, 
					formula, 
					alias, 
					Boolean.valueOf(parseTokenStream),
					Boolean.valueOf(Boolean.parseBoolean(redirect))
				);
			} else {
				boolean redirectUnqualified = "1".equals(event.getArgumentValue(2048105));
				// Assumes the key names a grid or graph unit; any other unit type causes a
				// ClassCastException, and an unknown key causes a NullPointerException.
				RWGridGraphDef rwGridDef = (RWGridGraphDef) getDefinition(bean).findUnit(templateKey);
				
				try {
					WebTemplate webViewTemplate = rwGridDef.getViewInstance().getTemplate();
					WebTemplateMetrics webTemplateMetrics = webViewTemplate.getTemplateMetrics();
					WebTemplateMetric  webTemplateMetric  = webTemplateMetrics.getItemById(id);
					if (webTemplateMetric == null) {
						throw new IllegalArgumentException("Metric with the given did, " + id + ", cannot be found" );
					}
					webTemplateMetric.setAlias(alias);
					// The formula's redirection flag is passed as 1 or 0. Changes are applied
					// right after, because the template is edited directly instead of through the
					// manipulator.
					webTemplateMetric.setFormula(formula, redirectUnqualified ? 1 : 0, -1, Boolean.valueOf(parseTokenStream));
					getRWManipulator(bean).applyChanges();
				} catch (WebObjectsException ex) {
					// Wraps object-layer failures so that this path reports a WebBeanException.
					throw new WebBeanException(ex);
				}
				partialDisplayEvent = true;
				bean.addPartialDisplayUnit(templateKey);
			
			}	
			//reset the expression beans
			bean.resetExpressionBeans();
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditDerivedMetric",
					"RETURN");
			}
		}
	}

	private boolean handleFormatDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleFormatDerivedMetric",
				"ENTRY");
		}

		try {
			//get arguments
			String dataSetID = event.getArgumentValue(2048031);
			String metricID = event.getArgumentValue(2048001);
			
			RWDataSet dataSet;
			
			// A given data set ID must exist, otherwise an exception is thrown. An empty ID means
			// the default data set.
			if (!StringUtils.isEmpty(dataSetID)) {
				dataSet = getDefinition(bean).getDataSets().getByKey(dataSetID);
				if (dataSet == null) {
					throw new IllegalArgumentException(
						"Data set ID '" + dataSetID + "' does not correspond "
						+ "to any associated data set"
					);
				}
			} else {
				dataSet = getDefinition(bean).getDataSets().getDefault();
			}
			
			RWUserMetric metric = dataSet.getUserMetrics().get(metricID);
			if (metric == null) {
				throw new IllegalArgumentException(
					"Could not find derived metric with key '" + metricID + "'"
				);
			}
			WebFormat format = metric.getFormat();
	
			String propString = event.getArgumentValue(2048035);
			
			String[][] properties = WebEventUtils.parseArgumentValue(
				propString, 
				PROPERTY_TITLES, 
				"\u001e", 
				"\u001f", 
				true
			);
			
			for (int i = 0; i < properties.length; i++) {
				String[] property = properties[i];
				
				// Set and property names are required and the whole event fails on the first bad
				// entry. Entries processed before it have already changed the format.
				if (StringUtils.isEmpty(property[0])) {
					throw new IllegalArgumentException(
						"Property set name must be defined for property in "
						+ event.getArgumentValue(2048035)
					);					
				}					
	
				if (StringUtils.isEmpty(property[1])) {
					throw new IllegalArgumentException(
						"Property name must be defined for property in "
						+ event.getArgumentValue(2048035)
					);					
				}					
	
				setPropertyValueWithDependencies( 
					format, 
					property[0], 
					property[1], 
					property[2]				
				);
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleFormatDerivedMetric",
					"RETURN");
			}
		}
	}
	
	private boolean handleRemoveDerivedMetrics(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedMetrics",
				"ENTRY");
		}

		try {
			String metricsListStr = event.getArgumentValue(2048075);
			
			ParameterGroupTokenizer tokenizer = new ParameterGroupTokenizer(
				DERIVED_METRIC_TITLES,  
				"\u001e".charAt(0),
				"\u001f".charAt(0),
				false	
			);
			tokenizer.setData(metricsListStr);
			
			RWDataSet dataSet = null;
			while (tokenizer.hasNext()) {
				String[] tokens = tokenizer.next();
				// Each record names its own data set, and an empty ID falls back to the default. A
				// bad ID aborts the loop, and earlier removals stay in place.
				if (!StringUtils.isEmpty(tokens[0])) {
					dataSet = getDefinition(bean).getDataSets().getByKey(tokens[0]);
					if (dataSet == null) {
						throw new IllegalArgumentException(
							"Data set ID '" + tokens[0] + "' does not correspond "
							+ "to any associated data set"
						);
					}
				} else {
					dataSet = getDefinition(bean).getDataSets().getDefault();
				}
				dataSet.getUserMetrics().remove(tokens[1]);
			}
	
			// Removals are applied at once only in execution mode 2; in other modes they stay
			// pending.
			if (bean.getExecutionMode() == 2) {
				getRWManipulator(bean).applyChanges();
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedMetrics",
					"RETURN");
			}
		}
	}

	private boolean handleRemoveDerivedAttributes(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedAttributes",
				"ENTRY");
		}

		try {
			String attributesListStr = event.getArgumentValue(2048075);
			
			ParameterGroupTokenizer tokenizer = new ParameterGroupTokenizer(
				DERIVED_ATTRIBUTE_TITLES,
				"\u001e".charAt(0),
				"\u001f".charAt(0),
				false	
			);
			tokenizer.setData(attributesListStr);
	
			RWDataSet dataSet = null;
			while (tokenizer.hasNext()) {
				String[] tokens = tokenizer.next();
				// Same rules as the derived metric removal, except that user attributes are
				// removed instead.
				if (!StringUtils.isEmpty(tokens[0])) {
					dataSet = getDefinition(bean).getDataSets().getByKey(tokens[0]);
					if (dataSet == null) {
						throw new IllegalArgumentException(
							"Data set ID '" + tokens[0] + "' does not correspond "
							+ "to any associated data set"
						);
					}
				} else {
					dataSet = getDefinition(bean).getDataSets().getDefault();
				}
				dataSet.getUserAttributes().remove(tokens[1]);
			}
	
			if (bean.getExecutionMode() == 2) {
				getRWManipulator(bean).applyChanges();
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedAttributes",
					"RETURN");
			}
		}
	}

	private boolean handleAddShape(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		RWSectionDef sectionDef = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddShape");
			}
			String sectionKey = event.getArgumentValue(2048007);
			String key = event.getArgumentValue(2048012);
			
			sectionDef = (RWSectionDef)getDefinition(bean).findUnit(sectionKey);
			if (sectionDef == null) {
				throw new IllegalArgumentException(
					"Could not find section with key: " + sectionKey
				);
			}
			
			// Unit type 101 is added under the section, and the cast assumes that type produces a
			// shape definition.
			RWShapeDef shapeDef = (RWShapeDef)sectionDef.addChild(101, key);			
			//set the corner style from the shape type
			String shapeType = event.getArgumentValue(2048067);
			// Only shape type 5 gets rounded corners; -1 sets the flag on and 0 sets it off.
			if (String.valueOf(5).equals(shapeType)) {
				setPropertyValueWithDependencies(shapeDef.getFormat(), "FormattingAppearance", "HasRoundedCorners", "-1");
			} else {
				setPropertyValueWithDependencies(shapeDef.getFormat(), "FormattingAppearance", "HasRoundedCorners", "0");
			}
			
			//set the position, size, and formats
			setObjectFieldProperties(event, shapeDef);
			// Field properties are applied before position, so that position values set here are
			// the last ones written to the format.
			setObjectPosition(event, shapeDef.getFormat());	
			
			// Format changes are flushed right away only when the event asks for it.
			if (getBooleanValue(event, 2048241, false)) {
				shapeDef.flushFormatChanges(true);
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddShape");
			}
		}
	}

	private boolean handleEditShape(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditShape");
			}
			String unitKey = event.getArgumentValue(2048012);	
			String shapeType = event.getArgumentValue(2048067);
			
	
			RWUnitDef unit = getDefinition(bean).findUnit(unitKey);
			if (unit == null) {
				throw new IllegalArgumentException(
					"Could not find shape with key: " + unitKey
				);
			} else if (!(unit instanceof RWShapeDef)) {
				throw new IllegalArgumentException(
					"Key '" + unitKey + "' is not a RWShapeDef, but is of type '" + unit.getType() + "'"
				);
			}
			RWShapeDef shapeDef = (RWShapeDef)unit;
			// A shape type that is present but not numeric throws NumberFormatException. An empty
			// one keeps the current type.
			if (!StringUtils.isEmpty(shapeType)) {
				shapeDef.setShapeType(Integer.parseInt(shapeType));
			}
			
			setPropertyValueWithDependencies(event, 2048010, shapeDef.getFormat(), "FormattingPosition", "Top");
			setPropertyValueWithDependencies(event, 2048011, shapeDef.getFormat(), "FormattingPosition", "Left");
			setPropertyValueWithDependencies(event, 2048043, shapeDef.getFormat(), "FormattingSize", "Width");
			setPropertyValueWithDependencies(event, 2048042, shapeDef.getFormat(), "FormattingSize", "Height");
			
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditShape");
			}
		}
	}

	private boolean handleFixState(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleFixState");
		}
		
		// Drops the bean's saved state.
		bean.discardState();
		
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleFixState");
			}
		}
	}
	
	private boolean handleChangeTemplateOrigin(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeTemplateOrigin");
		}
		
		String templateKey = event.getArgumentValue(2048012);
		String dataSetID = event.getArgumentValue(2048031);
		boolean link = getBooleanValue(event, 2048158, false);
				
		getRWManipulator(bean).changeTemplateLinkToDataSet(templateKey, dataSetID, link);
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeTemplateOrigin");
			}
		}		
	}

	private boolean handleSetViewMediaSettings(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException{
		boolean rval = false;
		try {
			String modes = event.getArgumentValue( 2048162 );
			String defaultMode = event.getArgumentValue( 2048163);
			String addModes = event.getArgumentValue(2048290);
			String subtractModes = event.getArgumentValue(2048291);
			WebViewMediaSettings ms = bean.getRWInstance().getViewMediaSettings();
			// Full replacement runs before the add and subtract masks, so when both are sent the
			// masks apply to the new set.
			if (StringUtils.isNotEmpty(modes)) {
				int imodes = Integer.parseInt(modes);
				ms.setAvailableModes(imodes);
				bean.setAvailableViewModes(imodes);
			}
			if (StringUtils.isNotEmpty(defaultMode)) {
				int idefaultMode = Integer.parseInt(defaultMode);
				ms.setDefaultMode(idefaultMode);
				bean.setDefaultViewMode(idefaultMode);
			}
			if (StringUtils.isNotEmpty(addModes)) {
			    // A malformed add or subtract value is silently ignored, while a malformed full
			    // modes or default mode value is turned into a WebException below.
			    try {
	                int mode = Integer.parseInt(addModes);
	                // Adds bits on top of the current modes instead of replacing them. Example:
	                // available 5 (101) with add 2 (010) gives 7 (111).
	                ms.setAvailableModes(ms.getAvailableModes() | mode);
	                // Reads the value back from the settings after the update, so the bean mirrors
	                // whatever the settings object holds.
	                bean.setAvailableViewModes(ms.getAvailableModes());
			    }
			    catch (NumberFormatException ne) {
			        
			    }
			    
			}
			
			if (StringUtils.isNotEmpty(subtractModes)) {
			    try {
	                int mode = Integer.parseInt(subtractModes);
	                // Clears only the bits set in the argument and keeps the rest. Example:
	                // available 7 (binary 111) with subtract 2 (010) leaves 5 (101).
	                ms.setAvailableModes(ms.getAvailableModes() & ~mode);
	                bean.setAvailableViewModes(ms.getAvailableModes());
			    }
			    catch (NumberFormatException ne) {
			        
			    }
			}
			rval = true;
		} catch (NumberFormatException e) {
			WebException x = new WebException("Illegal argument", e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewMediaSettings",
					"EXCEPTION", x);
			throw x;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewMediaSettings",
					"RETURN", String.valueOf(rval));
			}
		}
		return rval;
	}

	private boolean handleAddDataSetTemplate(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetTemplate");
		}
		
		String top = event.getArgumentValue(2048010);
		String left = event.getArgumentValue(2048011);
		String height = event.getArgumentValue(2048042);
		String width = event.getArgumentValue(2048043);
		String hAlign = event.getArgumentValue(2048100);
		String name = event.getArgumentValue(2048012);
		boolean autoPlace = getBooleanValue(event, 2048098, true);
		boolean desktopFactoring = getBooleanValue(event, 2048158, false);
		
		// Either flag sends the template through the manipulator, which builds and places it from
		// the data set. Otherwise the grid is built here, object by object, from the data set's
		// working set.
		if (autoPlace || desktopFactoring) {
			String sectionKey = event.getArgumentValue(2048007);
			String dataSetID = event.getArgumentValue(2048031);
			String title = event.getArgumentValue(2048020);			
			
			if (StringUtils.isEmpty(title)) {
				title = getGridName(bean, dataSetID);
			}
			int groupByState = getIntValue(event, 2048025, -1);
			String styleKey = null;
			
			// Desktop factoring keeps styleKey null, so no preference-level default style is
			// applied.
			if (!desktopFactoring) 
			{
				styleKey = bean.getPrefLevelDefaultStyleID();
			}
				
			getRWManipulator(bean).addTemplateFromDataSet(
				dataSetID, 
				name, 
				sectionKey, 
				title, 
				left, 
				top, 
				width, 
				height, 
				hAlign, 
				groupByState, 
				desktopFactoring,
				styleKey,
				getBooleanValue(event, 2048241, false)
			);
		} else {
			RWGridGraphDef newTemplate = addTemplate(bean, event);									
			
			//add the working set objects
			WebTemplate template = newTemplate.getViewInstance().getTemplate();
			
			Enumeration deObjects = 
				newTemplate.getDataSet().getWorkingSet().getWorkingSetObjects().elements();
			Enumeration userMetrics = 
				newTemplate.getDataSet().getUserMetrics().elements();
			
			// Row ordinal positions start at 1 and advance only for non-metric objects, so rows
			// stay contiguous even when metrics are mixed in.
			int ordinalposition = 1;
			while (deObjects.hasMoreElements()) {
				WebObjectInfo weboi = (WebObjectInfo)deObjects.nextElement();			
				switch (weboi.getType()) {
					// metrics go to the template metrics, all other objects to the rows
					case 4:
						template.getTemplateMetrics().add( weboi, false );
						break;					
					default:
						template.add( weboi, 1, ordinalposition++, false );
						break;
				}				
			}
			
			//add the user metrics
			while (userMetrics.hasMoreElements()) {
				newTemplate.addUserMetric( (RWUserMetric) userMetrics.nextElement() );
			}			
		
			// Forces changes to be applied after the batch of adds, each of which was made with
			// its apply flag set to false.
			getRWManipulator(bean).forceApplyChanges();
		}
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetTemplate");
			}
		}
	}
	
	/**
	* Generates a default template name based on the name of the 
	* data set passed in as an input argument.  This method will ensure
	* uniqueness throughout the document by generating a new name once
	* a name is found to be non-unique.
	*/
	private String getGridName(RWBeanImpl bean, String dataSetID) throws WebBeanException, WebObjectsException {
		RWDefinition root = getDefinition(bean);
		// Throws NullPointerException when dataSetID matches no data set; callers must pass a key
		// that exists in the document.
		String rootName = 
			root.getDataSets().getByKey(dataSetID).getSourceObject().getName();
		
		String newName = rootName;
		RWUnitDef[] grids = root.findUnitsByType(52);
		boolean nameFound = true;
		// Suffixes start at 2, so the first duplicate of "Sales" becomes "Sales (2)" and the bare
		// name counts as the first copy.
		int counterMax = 2;
		
		// rescan all grids each time a new name is generated
		while (nameFound) {
			nameFound = false;
			for (int i = 0; i < grids.length; i++) {
				if (StringUtils.isEqual(grids[i].getName(), newName)) {
					// Each clash bumps the suffix and restarts the scan over every grid, so a
					// later grid holding an earlier name is still caught. Example: with grids
					// named "Sales" and "Sales (2)", the first pass yields "Sales (2)", the rescan
					// yields "Sales (3)", and the third pass finds no match.
					newName = rootName + " (" + counterMax++ + ")";
					nameFound = true;
					break;
				}
			}
		}
		return newName;
	}

	private boolean handleSetVisualizationMode(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {	
        try {
            WebVisualizationSettings ws = getVisualizationSettings(bean, event);
            // A null settings object is still reported as handled, while a NumberFormatException
            // reports the event as not handled.
            if (ws != null)
                setVisualizationMode(bean, event, ws);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
		
	}
}
