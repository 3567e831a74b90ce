package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDrillAction;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateSubtotals;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {

    private boolean handleDisableSubTotals(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
    	boolean result = false;
    	try {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals");
    		}
			// -1 stands for "no index given". An absent or empty argument therefore deactivates
			// every subtotal rather than a single one.
			int iIndex = -1;
			String subtotalIdx = event.getArgumentValue(4218);
			if (subtotalIdx != null && subtotalIdx.length() > 0) {
				try {
					iIndex = Integer.parseInt(subtotalIdx);
				} catch (NumberFormatException ex) {
					WebException tx = new WebException("Illegal subtotal index " + subtotalIdx, ex);
		            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals", "EXCEPTION", tx);
					throw tx;
				}
			}
			WebTemplate template = beanImpl.getTemplate();
			WebTemplateSubtotals subtotals = template.getSubtotals();
			if (subtotals == null) {
				// When the template exposes no subtotals object, the older handler does all the
				// work. Its result is returned as is, and neither the checkbox nor applyChanges is
				// touched here.
				return handleDisableSubTotalsOld(beanImpl, event);
			} else {
				// If a single deactivation leaves the template with no subtotals, the checkbox is
				// cleared as well. The deactivate-all branch clears it unconditionally.
				if (iIndex != -1) {
					subtotals.deActivate(iIndex);
					if (!template.hasSubtotals()) {
					    // it's the last subtotal - also disable subtotals checkbox
						beanImpl.disableSubtotalsCheckbox();
					}
				} else {
					subtotals.deActivateAll();
					beanImpl.disableSubtotalsCheckbox();
				}
				// applyChanges runs unless the event explicitly says otherwise; a missing argument
				// counts as true.
				if (getBooleanValue(event, 4110, true))
					beanImpl.applyChanges();
				result = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals", String.valueOf(result));
			}
		}
		return result;
    }

    private boolean handleMoveMetric(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
    	boolean result = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "ENTRY");
        }
        try {
			String sFromIdx = event.getArgumentValue(4028);
			String sToIdx = event.getArgumentValue(4029);
			int fromIdx = 0;
			int toIdx = 0;
			// A missing argument also lands here, because Integer.parseInt(null) throws
			// NumberFormatException. So both indices must be present and numeric before the move
			// runs.
			try {
				fromIdx = Integer.parseInt(sFromIdx);
				toIdx = Integer.parseInt(sToIdx);
			} catch (NumberFormatException ex) {
				WebException tx = new WebException("Illegal argument", ex);
	            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "EXCEPTION", tx);
				throw tx;
			}
			beanImpl.getTemplate().getTemplateMetrics().move(fromIdx, toIdx);
			if (getBooleanValue(event, 4110, true))
				beanImpl.applyChanges();
			result = true;
		} finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "RETURN", String.valueOf(result));
            }
		}
		return result;
	}
	
    private boolean handleGridDrill(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
    {
    	boolean result = false;
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", "ENTRY");
    	}
    	try {
	        String sDrillKey = event.getArgumentValue(4033);

	        String drillPathKey = event.getArgumentValue(4178);

	        String keepOriginalArg = event.getArgumentValue(4034);
	        String keepThresholdsArg = event.getArgumentValue(4134);
	        String filterOnPageByArg = event.getArgumentValue(4147);

	        String filter = event.getArgumentValue(4035);

	        String readyStateKey = event.getArgumentValue(4124);
			String viewMode = (String)event.getArgumentValue(4212);
	        String sliceId = event.getArgumentValue(4254);

	        // MAYBE means the request did not specify the option. Any non-blank value other than
	        // "1" becomes NO, so "0", "true" and "yes" all turn the option off.
	        EnumTriStateIndicator keepOriginalIndicator = EnumTriStateIndicator.MAYBE; // keep parent
	        EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.MAYBE; // keep thresholds
			EnumTriStateIndicator filterOnPageByIndicator = EnumTriStateIndicator.MAYBE;

	        if(keepOriginalArg != null && keepOriginalArg.trim().length() > 0)
	        {
	        	keepOriginalIndicator = "1".equals(keepOriginalArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

	        if(keepThresholdsArg != null && keepThresholdsArg.trim().length() > 0)
	        {
	        	keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

			if(filterOnPageByArg != null && filterOnPageByArg.trim().length() > 0)
	        {
				filterOnPageByIndicator = "1".equals(filterOnPageByArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

	        // filter should be in the format <value 1>,<value 2>,...
	        List<?> filterList = InputArgumentHelper.parseInput(filter, ",");

	        // A drill path key takes precedence. The coordinate-based drill key is only parsed
	        // when no path key is given.
	        if (drillPathKey != null && drillPathKey.length() > 0)
	        {
	            // Make sure the grid is in ready state before handling the web drill event
	            beanImpl.validateDrillReadyState();

				String[] userFilterIDs = null;
				// The array stays null when there is no filter. When there is one, it is sized to
				// the list so that setUserFilter fills every slot.
				if(filterList != null)
				{
					userFilterIDs = new String[filterList.size()];
				}

	            // Copy the user filter elements into the array
				setUserFilter(filterList, null, userFilterIDs);

	            HashMap<String, Object> drillOptions = new HashMap<String, Object>();

				// Only options the request set explicitly are passed on. An omitted key leaves the
				// choice to drillByPathKey rather than forcing false.
				if(filterOnPageByIndicator != EnumTriStateIndicator.MAYBE)
				{
					// translate db tri-state indicator to mapped boolean
					drillOptions.put("fpb", filterOnPageByIndicator.mapToBooleanObject());
				}

		        if(keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
				{
					drillOptions.put("ko", keepOriginalIndicator.mapToBooleanObject());
				}

		        if(keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
				{
					drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
				}

				if (StringUtils.isNotEmpty(sliceId)) {
					drillOptions.put("slice_id", sliceId);
				}

	            // drill on the drill path key
	            beanImpl.drillByPathKey(drillPathKey, userFilterIDs, drillOptions);
	        }
	        else
	        {
	        	// rest of the drill parameters should be of the format
				// <row coordinate>,<column coordinate>,<sub unit>,<path index>
				List<?> drillKeyTokens = InputArgumentHelper.parseInput(sDrillKey, ",");

				int row, col, filterTarget, pathIndex;

				// Parse the tokens. We need exactly 4 tokens for this call to work
				if(drillKeyTokens == null || drillKeyTokens.size() != 4)
				{
					throw new WebException("The drillKey " + sDrillKey + " could not be parsed properly. Please make sure it is in the right format");
				}

				try
				{
					row = Integer.parseInt((String) drillKeyTokens.get(0));
					col = Integer.parseInt((String)drillKeyTokens.get(1));
					filterTarget = Integer.parseInt((String)drillKeyTokens.get(2));
					pathIndex = Integer.parseInt((String)drillKeyTokens.get(3));

		            // This ready-state check runs only after all four integers parse. The two
		            // flags report whether the keep options or the page-by option are still
		            // unresolved, so they must be computed before the defaults below replace
		            // MAYBE.
		            beanImpl.validateDrillReadyState(readyStateKey, keepOriginalIndicator==EnumTriStateIndicator.MAYBE || keepThresholdsIndicator==EnumTriStateIndicator.MAYBE, filterOnPageByIndicator==EnumTriStateIndicator.MAYBE);
				}
				catch (NumberFormatException nfe)
				{
					WebException tx = new WebException("Illegal argument -- one of the required integer arguments had an invalid format", nfe);
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", "EXCEPTION", tx);
					throw tx;
				}

		        // Unspecified options fall back to the report and template properties. If a
		        // property itself yields MAYBE, the loop below leaves that setting on each action
		        // untouched.
		        if(keepOriginalIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	keepOriginalIndicator = beanImpl.getReportProperty("DrillingKeepParentEx");
		        }

		        if(keepThresholdsIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	keepThresholdsIndicator = beanImpl.getReportProperty("DrillingThresholds");
		        }

				if(filterOnPageByIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	filterOnPageByIndicator = beanImpl.getTemplateProperty("GeneralTemplateProperties", "DrillingPagebyToFilterBody");
		        }

				// Now do the drill action
				WebDrillInstance drillInst = beanImpl.getViewInstance().getDrillInstance();

				// clear beginning drill elements
				clearDrillElements(drillInst);

				// Set the drill template
				drillInst.setDrillTemplateUnit(row, col);

					// Actions must be loaded from the path before the loop below, because the keep
					// flags are applied to whatever actions exist at that point.
					drillInst.loadActionsFromDrillPath(pathIndex);
				drillInst.setFilterOnPageBy(filterOnPageByIndicator.mapToBoolean());

				for (int j = 0; j< drillInst.getDrillActions().size(); j++)
				{
						WebDrillAction drillAction = drillInst.getDrillActions().get(j);
						if( drillAction !=null)
						{
								if(keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
								{
									drillAction.setKeepOriginal(keepOriginalIndicator.mapToBoolean());
								}
								if(keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
								{
									drillAction.setKeepThresholds(keepThresholdsIndicator.mapToBoolean());
								}
						}
				}
				WebDrillElements elements = drillInst.getDrillElements();
				// Elements from the clicked grid cell are added first, and the user filter
				// elements are appended after them. Both must be in place before drill() runs.
				setUserFilter(beanImpl, row, col, filterTarget, elements);
				setUserFilter(filterList, elements, null);
				drillInst.drill();
	        }
	        setupViewMode(beanImpl, viewMode);

	        // Filters are cleared only when a non-empty user filter was consumed by the drill.
	        // Both drill branches reach this step.
	        if (filterList != null && filterList.size() > 0)
			{
				beanImpl.clearFilters();
			}
			beanImpl.resetIsSubsetReport();

			// The display name is reset only when the parent is a report bean.
			if( beanImpl.getParent() instanceof ReportBean)
			{
				( (ReportBean)beanImpl.getParent()).setDisplayName(null);
			}
	        result = true;
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", String.valueOf(result));
    		}
    	}
		return result;
    }

	/**
	 * A null or non-numeric view mode returns without changing the post-drill view mode. Any other
	 * number does set it: 7 maps to 3, 1 and 2 map to themselves, and every other value maps to
	 * -1.
	 */
	private void setupViewMode(ViewBeanImpl beanImpl, String viewMode) {
		if (viewMode == null)
			return;
		int viewModeInt = -1;
		try {
			viewModeInt = Integer.parseInt(viewMode);
		} catch (NumberFormatException e) {
			return;
		}
		// map the requested view mode to the post-drill view mode
        switch(viewModeInt) {
        	case 7:
        		beanImpl.setPostDrillViewMode(3);
        		break;
        	case 1:
        		beanImpl.setPostDrillViewMode(1);
        		break;
        	case 2:
        		beanImpl.setPostDrillViewMode(2);
        		break;
        	default:
        		beanImpl.setPostDrillViewMode(-1);
        }
	}

    /**
     * Either target may be null, which lets the same loop fill a drill-elements object, an ID
     * array, or both. A non-null array must be at least as long as the list, or the copy
     * overflows. Every list entry is cast to String.
     */
    private void setUserFilter(List<?> userFilterElements, WebDrillElements drillElementsGenerated, String[] userFilterIDs) throws WebBeanException, WebObjectsException, WebException {
		if (userFilterElements != null) {
			for (int i = 0, n = userFilterElements.size(); i < n; ++i) {
				String element = (String) userFilterElements.get(i);
				if (drillElementsGenerated != null) {
					drillElementsGenerated.add(element);
				}
				if (userFilterIDs != null){
					userFilterIDs[i] = element;
				}
			}
		}
	}

    private boolean handleGridDrillFixTemplate(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
    {
    	boolean result = false;
    	try {
			String keepThresholdsArg = event.getArgumentValue(4134);
			String filterOnPageByArg = event.getArgumentValue(4147);
			String filter = event.getArgumentValue(4035);
			String sliceId = event.getArgumentValue(4254);
			
			// Unlike the grid drill, these default to NO rather than MAYBE, so "fpb" and "kt" are
			// always put into the options.
			EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.NO;
			EnumTriStateIndicator filterOnPageByIndicator = EnumTriStateIndicator.NO;
			
			if(keepThresholdsArg != null && keepThresholdsArg.trim().length() > 0) {
				keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
			}
			
			if(filterOnPageByArg != null && filterOnPageByArg.trim().length() > 0) {
				filterOnPageByIndicator = "1".equals(filterOnPageByArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
			}
			
			HashMap<String, Object> drillOptions = new HashMap<String, Object>();
			drillOptions.put("fpb", filterOnPageByIndicator.mapToBooleanObject());
			drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
			if (StringUtils.isNotEmpty(sliceId)) {
				drillOptions.put("slice_id", sliceId);
			}

			// filter should be in the format <value 1>,<value 2>,...
			List<?> filterList = InputArgumentHelper.parseInput(filter, ",");

			// Make sure the grid is in ready state before handling the web drill event
			beanImpl.validateDrillReadyState();

			String[] userFilterIDs = null;
			if(filterList != null)
			{
				userFilterIDs = new String[filterList.size()];
			}

			// Copy the user filter elements into the array
			setUserFilter(filterList, null, userFilterIDs);

			// The filter array may be null when no filter argument was sent.
			beanImpl.filterOnSelections(userFilterIDs, drillOptions);

			if (filterList != null && filterList.size() > 0) {
					beanImpl.clearFilters();
			}
			result = true;
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrillFixTemplate", String.valueOf(result));
    		}
    	}
		return result;
    }
    
    private boolean handleAddQuickListGroup(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
	{
    	boolean result = false;
		try {
			// A missing or non-numeric integer argument throws an unwrapped NumberFormatException
			// here. A missing ordinal argument fails inside getOrdinals.
			beanImpl.addQuickListGroup(event.getArgumentValue(4233),
										 event.getArgumentValue(4234),
										 Integer.parseInt(event.getArgumentValue(4235)),
										 getOrdinals(event.getArgumentValue(4236)),
										 event.getArgumentValue(4254));
			result = true;
		} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickListGroup", String.valueOf(result));
    		}
		}
		return result;
	}
    
    private boolean handleAddQuickCalculationGroup(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
	{
    	boolean result = false;
		try {
			// Same argument layout as the quick-list group, plus one extra integer argument that
			// is parsed the same way.
			beanImpl.addQuickCalculationGroup(event.getArgumentValue(4233),
					 event.getArgumentValue(4234),
					 Integer.parseInt(event.getArgumentValue(4235)),
					 getOrdinals(event.getArgumentValue(4236)),
					 Integer.parseInt(event.getArgumentValue(4237)),
					 event.getArgumentValue(4254));
			result = true;
		} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickCalculationGroup", String.valueOf(result));
    		}
		}
		return result;
	}
    
    /**
     * Empty tokens are skipped, so "1,,3" gives [1, 3] and "" gives an empty array. A null
     * argument throws NullPointerException, and a non-numeric token throws NumberFormatException.
     */
    private int[] getOrdinals(String ordinalArg) {
    	StringTokenizer st = new StringTokenizer(ordinalArg, ",");
    	int[] ordinals = new int[st.countTokens()];
    	int i = 0;
    	while(st.hasMoreTokens()) {
    		ordinals[i] = Integer.parseInt(st.nextToken());
	    	i ++;
    	}
    	
    	return ordinals;
    }

	private boolean handleChangeGraphWindowSize(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
	{
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeGraphWindowSize");
	        }
			boolean applyNow = getBooleanValue(event, 4110, true);
			String series = event.getArgumentValue(4024);
	        String categories = event.getArgumentValue(4025);
	        String isTemporary = event.getArgumentValue(4227);

	        // The change is treated as temporary unless the argument is present and is not "1"
	        // (compared ignoring case). An absent value keeps it true.
	        boolean processTemporary = true;
	        if(StringUtils.isNotEmpty(isTemporary)) {
	        	processTemporary = "1".equalsIgnoreCase(isTemporary);
	        }

	        // Series and categories are each applied only when sent, so the other one keeps its
	        // current value.
	        if(!StringUtils.isEmpty(series)) {
	        	beanImpl.setGraphSeries(Integer.parseInt(series), processTemporary);
	        }

	        if(!StringUtils.isEmpty(categories)) {
	        	beanImpl.setGraphCategories(Integer.parseInt(categories), processTemporary);
	        }

	        if (applyNow)
				beanImpl.applyChanges();
			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeGraphWindowSize", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleGraphDrill(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
	{
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill");
			}
	        int x, y;
	        try {
	            // Both coordinates are parsed before anything else. A missing or bad value turns
	            // into the WebException below, before any bean state changes.
	            x = Integer.parseInt(event.getArgumentValue(4036));
		        y = Integer.parseInt(event.getArgumentValue(4037));
	            
	            String pathKey = event.getArgumentValue(4178);

	            String keepThresholdsArg = (String)event.getArgumentValue(4134);
	            EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.MAYBE; // keep thresholds
		        String keepOriginalArg = (String)event.getArgumentValue(4034);
		        EnumTriStateIndicator keepOriginalIndicator = EnumTriStateIndicator.MAYBE; // keep parent

		        if((keepThresholdsArg != null) && keepThresholdsArg.trim().length() > 0)
				{
		        	keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
				}
		        
		        if ((keepOriginalArg != null) && keepOriginalArg.trim().length() > 0) {
		        	keepOriginalIndicator = "1".equals(keepOriginalArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
		        }

				beanImpl.validateDrillReadyState();
	            beanImpl.applyGraphPropertiesBeforeDrilling(event.getArgumentValue(4080), event.getArgumentValue(4081));
		        // An unspecified keep-thresholds option falls back in one of two ways. Under a
		        // report parent it reads the report drill setting. Otherwise it reads the web
		        // property, where only "-1" counts as YES.
		        if (keepThresholdsIndicator == EnumTriStateIndicator.MAYBE) {
		        	
		            if (beanImpl.getParent() != null && beanImpl.getParent() instanceof ReportBean) {
		                // Get the drill properties from report drill settings
		                keepThresholdsIndicator = beanImpl.getReportProperty("DrillingThresholds");
		            } else {
		                // Get the drill properties from web properties
				        keepThresholdsIndicator = ("-1".equals(beanImpl.getViewInstance().getTemplatePropertySet("WebProperties").findItemByName("DrillingThresholds").getValue()))?
						EnumTriStateIndicator.YES : EnumTriStateIndicator.NO;
		             }
		         }

		        HashMap<String, Object> drillOptions = new HashMap<String, Object>();

		         // After the fallback this is normally YES or NO. The check only matters if the
		         // report property returns MAYBE.
		         if (keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
		         {
		             drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
		         }

				 // Keep-original has no fallback here, unlike keep-thresholds, so it is only sent
				 // when the request set it.
				 if (keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
				 {
					 drillOptions.put("ko", keepOriginalIndicator.mapToBooleanObject());
				 }

		         // The coordinates are passed back as strings inside the options map, not as
		         // separate arguments.
		         drillOptions.put("x", String.valueOf(x));
		         drillOptions.put("y", String.valueOf(y));
		         String sliceId = event.getArgumentValue(4254);
				 if (StringUtils.isNotEmpty(sliceId)) {
					 drillOptions.put("slice_id", sliceId);
				 }
		         setupViewMode(beanImpl, event.getArgumentValue(4212));
				 beanImpl.validateDrillReadyState();

		         // The graph drill passes no user filter IDs.
		         beanImpl.drillByPathKey(pathKey, null, drillOptions);

		         result = true;
	            // The return sits inside the try, so the finally block still logs the exit with
	            // result true.
	            return result;
	        } catch (NumberFormatException nfe) {
				WebException tx = new WebException("Illegal argument", nfe);
	            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill", "EXCEPTION", tx);
				throw tx;
	        }
	    } finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill", String.valueOf(result));
			}
		}
	}
	
}
