package com.ralrerix.web.beans;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricHierarchicalSort;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetricSubtotal;
import com.ralrerix.web.objects.WebTemplateMetricSubtotals;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateSubtotal;
import com.ralrerix.web.objects.WebTemplateUnit;
import java.util.Enumeration;
import java.util.Map;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents {

	private WebEvent event = null;
	private RequestKeys keys = null;

	/**
	 * Removes one metric by key, by ID or 1-based index, or all metrics when neither is given.
	 * Returns true once changes are applied; throws if the target is locked.
	 */
	private boolean handleRemoveMetricEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
		boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMetricEvent");
	    	}
	        
	        int intMetricIndex = -100;
	        String strMetricIndex = null;
	        int intMetricKeyToRemove = -100;
	        
	        validateTemplateReadyState();
			strMetricIndex = getArgumentValue(4010);
	        WebTemplateMetrics metrics = getTemplate().getTemplateMetrics();
			// Strongly recommend removing metric by key:
			if (metrics != null) {
				try {
					// The -100 sentinel marks "not supplied"; a missing or non-numeric key leaves
					// it unchanged, so removal falls back to the index argument.
					intMetricKeyToRemove = Integer.parseInt(strMetricIndex);
				} catch (NumberFormatException ex) {
				    //do nothing.
				}
				
				// The index argument is consulted only when no usable key was given, so a valid
				// key always wins over an index.
				if (intMetricKeyToRemove == -100) {
					try {
						String mIndex = getArgumentValue(4028);
						if (StringUtils.isNotEmpty(mIndex)) {
							// A 32-character value is looked up as an object ID via indexOf; any
							// other length is read as a 1-based position, so "3" becomes index 2
							// and a non-numeric value leaves the index at -100.
							if (mIndex.length() == 32) {
								intMetricIndex = metrics.indexOf(mIndex);
							}
							else {
								// convert the 1-based index to a 0-based one
								intMetricIndex = Integer.parseInt(mIndex) - 1;
							}
						}
					} catch (NumberFormatException ex) {
						//do nothing.
					}
				}

				// With neither a key nor an index, the whole metrics unit is removed, after its
				// own lock check.
				if (intMetricKeyToRemove != -100) {
					WebTemplateMetric metric = metrics.getItemByKey(intMetricKeyToRemove);
					if (metric.isLocked()) {
						throw lockedObjectException();
					}
					metrics.removeItemByKey(intMetricKeyToRemove);
					// Once the last metric is gone, the empty metrics unit itself is dropped from
					// the template.
					if (metrics.isEmpty()) {
						getTemplate().removeMetrics();
					}
				} else if (intMetricIndex != -100) {
					// The lock check runs before the -1 guard, so an index of -1 reaches
					// metrics.get(-1) before the guard that skips removal.
					WebTemplateMetric metric = metrics.get(intMetricIndex);
					if (metric.isLocked()) {
						throw lockedObjectException();
					}
					if (intMetricIndex != -1) {
						metrics.remove(intMetricIndex);
					}
					if (metrics.isEmpty()) {
						getTemplate().removeMetrics();
					}
				} else {
					// Only this branch checks the lock on the metrics unit as a whole; the key and
					// index branches check the single metric.
					if (metrics.getTemplateUnit().isLocked()) {
						throw lockedObjectException();
					}
					getTemplate().removeMetrics();
				}
			}
	        
			applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMetricEvent", String.valueOf(bHandled));
			}
		}
	}
		
	/**
	 * Code 8 is passed with the message; every remove path throws this same exception for a locked
	 * target.
	 */
	private WebException lockedObjectException() {
		return new WebException("This object is locked and cannot be removed from the template.", 8);
	}

    /**
     * Adds a subtotal of the given type and function to the template metrics. Type and function
     * are required; a bad number or a missing value fails with a logged exception.
     */
    private boolean handleEnableSubTotalsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException  {
    	boolean bHandled = false;
    	try {
	 
	     	if (Log.logger.isLoggable(Level.FINE)) {
	     		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent");
	     	}
	     	
	     	int subtotalType = -1;
	     	int subtotalFunction = -1;
	     	int axis = -1;
	     	
	     	validateTemplateReadyState();
	        try {
	            subtotalType = Integer.parseInt(getArgumentValue(4015));
	            subtotalFunction = Integer.parseInt(getArgumentValue(4016));
	            
	            String strAxis = getArgumentValue(4006);
	            // The axis is optional; a null value keeps -1, which means "all axes" below.
	            if(strAxis !=null){
	            	axis = Integer.parseInt(strAxis);
	            }
	         
	        } catch (NumberFormatException nfe) {
	        	WebException wex = new WebException("Illegal argument");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", "EXCEPTION", wex);
	        	throw wex;
	        }
	
	        if(subtotalType == -1 || subtotalFunction == -1) {
	        	WebException wex = new WebException("One of the required parameters was passed in with an incorrect value");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", "EXCEPTION", wex);
	        	throw wex;
	        }
	     
	        WebTemplateMetrics metrics= getTemplate().getTemplateMetrics();
		        	 
	     	if(metrics != null && axis != -1){
	     		metrics.addSubtotal(subtotalType, subtotalFunction, axis);
	     	}
	     	else if(metrics != null && axis == -1){
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 1);
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 2);
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 3);
	     	}
	     	
	        // The result depends on handleShowSubtotals rather than being forced to true.
	        bHandled = handleShowSubtotals();
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", String.valueOf(bHandled));
			}
		}   
    }
    
    /**
     * Removes one subtotal type when a type is given, otherwise clears all subtotals and hides
     * them. An empty type argument counts as absent; a non-numeric one throws.
     */
    private boolean handleDisableSubTotalsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException  {
    	boolean bHandled = false;
        
    	try {
	 
	     	if (Log.logger.isLoggable(Level.FINE)) {
	     		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent");
	     	}
	     	
	        int intSubtotalType = -1;
	        String subtotalType = null;
	     
	        validateTemplateReadyState();
	       
	        subtotalType =  getArgumentValue(4015);
	        if (subtotalType != null && subtotalType.length() > 0) {
	            try {
	                intSubtotalType = Integer.parseInt(subtotalType);
	            } catch (NumberFormatException nfe) {
	            	WebException wex = new WebException("Illegal subtotal type " + subtotalType, nfe);
		     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent", "EXCEPTION", wex);
		        	throw wex;
	            }
	        } 
	     
	        WebTemplateMetrics metrics = getTemplate().getTemplateMetrics();
	        if (metrics != null) {
	            if (intSubtotalType != -1) {
	                metrics.removeSubtotal(intSubtotalType);
	                
	                // The report-level subtotal property is reset only when no metric has any
	                // subtotal left.
	                if (hasSubtotals(metrics)==false){
	     	           resetReportSubtotalProperty();
	                }
	            } 
			    else {
				    // Hiding subtotals comes before removing them, and the property reset follows
				    // both.
				    setShowSubtotals(false);
				    metrics.removeAllSubtotals();
				    resetReportSubtotalProperty();
			    }
			}
	        
	 		applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent", String.valueOf(bHandled));
			}
		}
    }
     
    
    /*
     * Private to this file
     */
    private boolean hasSubtotals(WebTemplateMetrics metrics){
        	boolean bHas = false;
        	if(metrics != null){
        	    for (int i=0;i<metrics.size();i++){
        	        WebTemplateMetric m = metrics.get(i);
        	        if(m.getSubtotals().size() > 0){
        	            bHas = true;
        	            break;
        	        }
        	    }
        	}
        	
        	return bHas;
   }

   /**
    * Clears sorts on one axis, or on rows, columns and pages when no axis is given. A non-numeric
    * axis falls back to axis 1.
    */
   private boolean handleClearSortsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleClearSortsEvent");
	    	}
	    	
			validateTemplateReadyState();
			int axis;
			String axisStr = getArgumentValue(4006);
			if (axisStr == null || axisStr.length() <= 0) {
				// Kill all sorts
				getTemplate().getRows().getSorts().clear();
				getTemplate().getColumns().getSorts().clear();
				getTemplate().getPages().getSorts().clear();
			} else {
				axis = 1;
				try {
					axis = Integer.parseInt(axisStr);
				} catch (NumberFormatException ex) {
					//do nothing.
				}

				getTemplate().getAxis(axis).getSorts().clear();
			}
		
			applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleClearSortsEvent", String.valueOf(bHandled));
			}
		}
    }

	/**
	 * Removes a template unit found by unit ID, or else by axis and element index. Throws when
	 * neither is usable or the unit is locked.
	 */
	private boolean handleRemoveTemplateUnitEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent");
	    	}
	    	
			int iAxis = -100;
			int iElementIndex = -100;
			int iUnitId = -100;

			// The template state check sits in this try, but only a bad unit ID is swallowed here;
			// a missing ID falls through to axis and index.
			try {
				validateTemplateReadyState();
				iUnitId = Integer.parseInt(getArgumentValue(4030));
			} catch (NumberFormatException ex) {
			  //do nothing
			}

			if (iUnitId == -100) {
				try {
					iAxis = Integer.parseInt(getArgumentValue(4006));
					iElementIndex = Integer.parseInt(getArgumentValue(4007));
				} catch (NumberFormatException nfe) {
					WebException wex = new WebException("Illegal argument", nfe);
		     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", "EXCEPTION", wex);
		    	    throw wex;
				}
			}

			// This fails only when no unit ID was given and axis or index is still unset.
			if ((iAxis == -100 || iElementIndex == -100) && iUnitId == -100) {
            	WebException wex = new WebException("One of the required parameters was passed in with an incorrect value");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", "EXCEPTION", wex);
        	    throw wex;
			} else {
				WebTemplateUnit wtme = null;
				if (iUnitId != -100) {
					wtme = getTemplate().findTemplateUnit(iUnitId);
				} else {
					wtme = getTemplate().getTemplateUnit(iAxis, iElementIndex);
				}

				if (wtme.isLocked()) {
					throw lockedObjectException();
				}

				getTemplate().remove(wtme);
				
				applyChangesOnCollectData();
			}
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", String.valueOf(bHandled));
			}
		}
    }

    /**
     * Applies the number of sorts given by the count argument, reading the i-th object and element
     * arguments for each sort.
     */
    private boolean handleMultipleSortsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent");
	    	}
	    	
	    	validateTemplateReadyState();
            int argsCount = 0;
            String strArgCount = getArgumentValue(4123);
            
            try {
                argsCount = Integer.parseInt(strArgCount);
            } catch (NumberFormatException nfe) {
				WebException wex = new WebException("Illegal argument", nfe);
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent", "EXCEPTION", wex);
        	    throw wex;

            }
            
            String muInfo = "", elemList = "";
			String clearStr = getArgumentValue(4013);
			for (int i = 0; i < argsCount; i++) {

                muInfo = getArgumentValue(4011, i);
                elemList = getArgumentValue(4012, i);
                applySortArguments(muInfo, elemList, clearStr, false, 0);
                // only the first sort may clear the existing sorts
                clearStr = "0";
            }

            applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
        
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent", String.valueOf(bHandled));
			}
		}
    }
    
    /**
     * Like the multi-sort handler but builds argument names by hand and sorts metrics by subtotal.
     * The first name has no suffix; later ones become name_1, name_2 and so on.
     */
    private boolean handleHierarchicalMetricSort() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort");
	    	}
            
	    	validateTemplateReadyState();
	    	int iSize = 0;

            String strSize = getArgumentValue(4123);
            
            try {
                iSize = Integer.parseInt(strSize);
            } catch (NumberFormatException nfe) {
                WebException wex = new WebException("Illegal argument", nfe);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort", "EXCEPTION", wex);
                throw wex;
            }
            
            String muInfo = "", elemList = "";

            String subtotalType = getArgumentValue(4015);
            String clearStr = getArgumentValue(4013);
            
            // -10 marks an unusable subtotal argument; it is passed on, and the lookups below fall
            // back to the first subtotal when it matches nothing.
            int subotalFunction = -10;
            try {
                subotalFunction = Integer.parseInt(subtotalType);
            } catch (NumberFormatException nfex) {    
                // do nothing.
            }
            StringBuffer sbm = new StringBuffer();
            StringBuffer sbe = new StringBuffer();
			for (int i = 0; i < iSize; i++) {

                sbm.setLength(0);
                sbm.append(event.getArgumentName(4011));
                sbe.setLength(0);
                sbe.append(event.getArgumentName(4012));
                
                // argument names after the first carry an "_<index>" suffix
                if (i != 0) {
                    sbm.append("_").append(String.valueOf(i));
                    sbe.append("_").append(String.valueOf(i));
                }
                
                muInfo = keys.getValue(sbm.toString());
                elemList = keys.getValue(sbe.toString());
                applySortArguments(muInfo, elemList, clearStr, true, subotalFunction);
                // Only the first sort may clear existing sorts; later ones are appended.
                clearStr = "0";
            }
					
            applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort", String.valueOf(bHandled));
			}
		}
    }

    /**
     * Applies a single sort from the object, element-order and clear arguments.
     */
    private boolean handleSortEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSortEvent");
	    	}
	    	
			String strObjectInfo = getArgumentValue(4011);
			String strElementOrder = getArgumentValue(4012);
			String strClear = getArgumentValue(4013);
			
			validateTemplateReadyState();

            applySortArguments(strObjectInfo, strElementOrder, strClear, false, 0);

            applyChangesOnCollectData();
            bHandled = true;
            return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSortEvent", String.valueOf(bHandled));
			}
		}
    }
    
	/**
	 * Adds one sort described by a "!"-separated key/value string. Returns false when the input
	 * does not map or the axis has no sorts. A non-numeric type throws; a bad axis keeps axis 1.
	 */
	private boolean applySortArguments(String muInfo, String strOrder, String strClear, boolean isSubtotal, int subotalFunction)  throws WebBeanException, WebException, WebObjectsException {
        Map map = mapInput(InputArgumentHelper.parseInput(muInfo, "!"));
        int subtotalPositionInReport = -1;
        // The subtotal position is read from the request, not from the parameters, so every sort
        // in a batch shares it; -1 leaves the default.
        String strSubtotalPosition = getArgumentValue(4138);

        // Check if the subtotalPositionInReport is non-empty prior to trying to convert to int
        if (strSubtotalPosition != null && strSubtotalPosition.length() != 0) {
            try {
                subtotalPositionInReport = Integer.parseInt(strSubtotalPosition);
            } catch (NumberFormatException nfe) {
                // keep the default position of -1
            }
        }
        
		if (map != null) {
			String strType = (String)map.get("TYPE");			// object type
			String strObjectID = (String) map.get("ID");		// object ID
			String strFormId = (String) map.get("FORM_ID");	// form ID
			String strAxis = (String) map.get("AXIS");			// axis
			String strEl = (String) map.get("ELEM_LIST");		// element list in the new sort
			String strFormType = (String) map.get("FORM_TYPE");							// form type

			int intObjectType = 0;
			boolean bClear = false;
			int intOrderBy = -1;
			int intAxis = 1;
			boolean bAscending = true;
			WebSorts sorts;

			// Only the exact string "1" clears; any other value, including null, keeps existing
			// sorts.
			if (String.valueOf(1).equals(strClear)) {
				bClear = true;
			}

			try {
				intObjectType = Integer.parseInt(strType);
			} catch (NumberFormatException nfe) {
				WebException wex = new WebException("Illegal object type " + strType, nfe);
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "applySortArguments", "EXCEPTION", wex);
			    throw wex;
			}

			try {
			    if (strAxis != null) intAxis = Integer.parseInt(strAxis);
			} catch (NumberFormatException nfe) {
			    // do nothing.
			}

			// Order "1" or no order gives ascending; any other value gives descending.
			if (strOrder != null && !String.valueOf(1).equals(strOrder)) {
				bAscending = false;
			}

			WebObjectInfo objectToSort = null;

			sorts = getTemplate().getAxis(intAxis).getSorts();
			
			if (sorts != null) {
				if (bClear == true) {
					// Clearing happens before the new sort is added, so the new sort is always
					// kept.
					sorts.clear();
				}

				objectToSort = getObjectReplaceFilterWithCG(strObjectID, intObjectType);

				switch (intObjectType) {
				// Attribute sorts are added as sort type 2; a form ID needs a numeric form type,
				// otherwise the call throws.
				case 12:
				{
					WebFormSort sortType;
					sortType = (WebFormSort) sorts.add(2);
					sortType.setTarget(objectToSort);

					if (subtotalPositionInReport != -1) {
                        sortType.setSubtotalsPosition(subtotalPositionInReport); 
                    }
					
					if (strFormId != null) {
						try {
							int intFormType = Integer.parseInt(strFormType);
							WebAttributeForm form = (WebAttributeForm) getObject(strFormId, intFormType);
							sortType.setForm(form);
						} catch (NumberFormatException nfe) {
							WebException wex = new WebException("Illegal form type " + strFormType, nfe);
				     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "applySortArguments", "EXCEPTION", wex);
						    throw wex;
						}
					}
					sortType.setAscending(bAscending);
					break;
				}
				case 4:
					WebMetricSort singleSortType = null;
					if (isSubtotal){
						   WebTemplateMetrics metrics =  getTemplate().getTemplateMetrics();
				           // For subtotal sorts the object is resolved to its template metric
				           // through its key.
				           int index =  metrics.keyOf(objectToSort);
				           WebTemplateMetric metric = metrics.getItemByKey(index);
				           WebTemplateMetricSubtotals subtotals = metric.getSubtotals();				
				           Enumeration settings = metric.getTemplateSubtotals(); 
				           
						   // Template subtotal settings take priority over the metric's own
						   // subtotals; with neither, a plain metric sort (type 4) is used.
						   if(settings != null){
							   WebTemplateSubtotal subtotalFromSettings = getTemplateSubtotal(subotalFunction, settings);
							   singleSortType = (WebMetricHierarchicalSort)sorts.add(5);
							   ((WebMetricHierarchicalSort) singleSortType).setSubtotal(subtotalFromSettings);								   
						   }
						   else if(subtotals.size() > 0){
							   singleSortType = (WebMetricHierarchicalSort)sorts.add(5);
							   WebTemplateMetricSubtotal subtotal = null;
							   try{
								 subtotal = subtotals.getByType(subotalFunction);
							   }
							   catch(IllegalArgumentException iae){
								   // When the requested subtotal type is absent, the first of the
								   // metric's subtotals is used.
								   subtotal = subtotals.get(0);//Gets first subtotal in metric subtotals collection
							   }					   
							   ((WebMetricHierarchicalSort) singleSortType).setSubtotal(subtotal);
					       }
						   else{	
							   singleSortType = (WebMetricSort) sorts.add(4);
						   } 		   
						   singleSortType.setMetric(metric.getMetric());  
					}
					else{			    
						singleSortType = (WebMetricSort) sorts.add(4);
						singleSortType.setMetric((WebMetric)objectToSort);
					}
						
					// Elements are split on ';', with '\' escaping a literal separator, so
					// "a\;b;c" gives "a;b" and "c".
					StringTokenizerWithEscape tokenizer = new StringTokenizerWithEscape(strEl, ";".charAt(0), '\\');

					while (tokenizer.hasMoreTokens()) {
						singleSortType.getElements().add(tokenizer.nextToken());
					}
					if (subtotalPositionInReport != -1){
						singleSortType.setSubtotalsPosition(subtotalPositionInReport);
					}							
					singleSortType.setAscending(bAscending);
					
					break;
				// Other object types add no sort but still return true.
				default:
					break;
				}
			} else {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
    

	/**
	 * Returns the first setting whose type matches. Otherwise returns the template's first
	 * subtotal, even when the settings held other entries. The enumeration is consumed.
	 */
	private WebTemplateSubtotal getTemplateSubtotal(int subtotalId, Enumeration settings) throws WebBeanException, WebObjectsException, WebException {
		WebTemplateSubtotal retSubtotal = null;
		boolean foundIt = false;
		
		while (settings.hasMoreElements()){
			retSubtotal = (WebTemplateSubtotal)settings.nextElement();
			if(retSubtotal.getType() == subtotalId){
				foundIt = true;
				break;
			}
		}
		
		if(!foundIt){
			retSubtotal = getTemplate().getSubtotals().get(0);
		}
		
		return retSubtotal;
	}

}
