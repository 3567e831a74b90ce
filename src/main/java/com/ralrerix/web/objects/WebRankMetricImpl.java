package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * Ranks one metric that must be on the view's template or in its working set. After construction
 * exactly one of templateMetric and workingSetObject is non-null, and template is always set.
 */
class WebRankMetricImpl implements WebRankMetric
    {
    //Member variables that reflect properties
    private WebMetric metric;
    private WebObjectInfo breakByUnit;
    private boolean ascending;
    private boolean dynamic;
    
    WebTemplateMetric templateMetric; //Reference to template metric
    private WebTemplate template;
    private WebObjectInfoImpl workingSetObject;
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebRankMetricImpl";
    
    /**
     * Throws IllegalArgumentException when the metric is null or found in neither place. A new
     * instance is ascending, not dynamic, and has no break-by unit.
     */
    WebRankMetricImpl(WebObjectsFactory fact, WebMetric metric, WebViewInstanceImpl viewInst) throws IllegalArgumentException,WebObjectsException
        {
         
        //Set the member variables
        this.metric = metric;
        
        // These are cleared before validateMetric runs, because that call fills them in. Moving
        // these resets below the call would wipe out what validation found.
        templateMetric = null;
        template = null;
        workingSetObject = null;
            
        //Validate the metric
        validateMetric(this.metric, viewInst);
        
        //Set the remaining properties
        breakByUnit = null;
        ascending = true;
        dynamic = false;
        }
        
    /**
     * Reads from the template metric when the metric is on the template, otherwise from the
     * working-set object. Construction guarantees that one of the two is set.
     */
    String getName()
    	{
    	if (templateMetric != null)
    		return templateMetric.getMetric().getName();
    	else
    		return workingSetObject.getName();
    	}
    
    String getID()
	    {
	    if (templateMetric != null)
	    	return templateMetric.getMetric().getID();
		else
			return workingSetObject.getID();
	    }
        
    //WebRankMetric Interface Methods        

    /**
     * Retrieves the metric to be ranked.
     * 
     * @return The metric to be ranked.
     */
    public WebMetric getMetric()
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "getMetric", "Property value", metric);
        return metric;
        }


    /**
     * Checks whether ranking is ascending or descending.
     * 
     * @return <code>true</code> if ranking is ascending, 
     * 		   <code>false</code> if ranking is descending
     */
    public boolean isAscending()
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "isAscending", "Property value", String.valueOf(ascending));
        return ascending;
        }

    /**
     * Sets whether ranking is ascending or descending.
     * 
     * @param ascending New value for the ranking mode.
     */
    public void setAscending(boolean ascending)
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "setAscending", "Property value", String.valueOf(ascending));
        this.ascending = ascending;
        }

    /**
     * Returns the Unit that is used for breaking the ranking.
     * 
     * @return The object selected as the break-by unit for the ranking, or <code>null</code> if none is set.
     */
    public WebObjectInfo getBreakByUnit()
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "getBreakByUnit", "Property value", breakByUnit);
        return breakByUnit;
        }


    /**
     * Sets the Unit that is used for breaking the ranking.
     * 
     * @param breakByUnit New value for the break-by unit, or <code>null</code> to clear it.
     * A non-null value is validated against the related Template object.
     * @throws IllegalArgumentException If a value is set that is not a part of the 
     * related Template object.  
     */
    public void setBreakByUnit(WebObjectInfo breakByUnit) throws IllegalArgumentException
    	{
		// The finally block logs the exit even when template validation throws.
		try
			{
	    	if (Log.logger.isLoggable(Level.FINE))
	    		Log.logger.entering(CLASSNAME, "setBreakByUnit", new Object[] {breakByUnit});
	        
	        // A null value clears the unit without validation. A non-null value must be a unit of
	        // the template. If validation throws, the field is never assigned and the previous
	        // unit stays.
	        if (breakByUnit != null)
	            //Use getTemplateUnit method to validate the object
	        	template.getTemplateUnit(breakByUnit);
	        this.breakByUnit = breakByUnit;
		    }
		finally
			{
	    	if (Log.logger.isLoggable(Level.FINE))
	    		Log.logger.exiting(CLASSNAME, "setBreakByUnit");
			}
    	}


    /**
     * Checks whether the ranking is dynamic or static. 
     * 
     * @return <code>true</code> if the ranking is dynamic, 
     *		   <code>false</code> if the ranking is static
     */
    public boolean isDynamic()
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "isDynamic", "Property value", String.valueOf(dynamic));
        return dynamic;
        }


    /**
     * Sets whether the ranking is dynamic or static.
     * 
     * @param dynamic New value for the dynamic flag.
     */
    public void setDynamic(boolean dynamic)
        {
    	if (Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE,CLASSNAME, "setDynamic", "Property value", String.valueOf(dynamic));
        this.dynamic = dynamic;
        }
        
        
    //Helper methods
    private void validateMetric(WebMetric metric, WebViewInstanceImpl viewInst) throws IllegalArgumentException,WebObjectsException
    	{
    	//The metric cannot be null
    	if (metric == null)
    		{
    		// The error is logged at SEVERE before it is thrown, so the failure is recorded even
    		// if the caller swallows it.
    		IllegalArgumentException iae = new IllegalArgumentException("The metric cannot be null.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMetric", "EXCEPTION", iae);
    		throw(iae);
    		}
    	
    	WebTemplateMetrics retMetrics;
    	    	
    	//Retrieve the template metrics
    	template = viewInst.getTemplate();
    	// The template is checked first, so a metric present in both places always resolves to its
    	// template metric.
    	retMetrics = template.getTemplateMetrics();
    	
    	//Check if the template contains the metric
    	if (retMetrics.contains(metric))
    		{
    		//Retrieve the template metric
    		templateMetric = retMetrics.getItemByKey(retMetrics.keyOf(metric));
    		}
    	else
    		{
    		//The metric is not a template element.  Check the working set.
    		workingSetObject = ((WebWorkingSetImpl)viewInst.getWorkingSet()).getObjectInfoInWorkingSet(metric);
    		
    		//If the metric is not in the working set, we have a problem.
			if (workingSetObject == null)
				{
				// The working set is cast to WebWorkingSetImpl, so any other implementation fails
				// with ClassCastException before this check.
				IllegalArgumentException iae = new IllegalArgumentException("The metric does not exist in neither the template or the working set.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMetric", "EXCEPTION", iae);
				throw(iae);
				}
    		}		
    	}
    }
