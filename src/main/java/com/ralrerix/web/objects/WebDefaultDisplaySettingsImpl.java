package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * Settings hold their values only in memory: the setters change fields and nothing else, so there
 * is no change tracking here.
 */
class WebDefaultDisplaySettingsImpl implements WebDefaultDisplaySettings
{
    private boolean selectEnabled;
    /**
     * Defaults are highlighting off, selection off and detailed highlighting on; the last two are
     * set in the constructor.
     */
    private boolean highlightEnabled = false;
    private boolean detailed;
    
    private WebElementSourceImpl elementSource;
    private WebObjectsFactory factory;
        
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDefaultDisplaySettingsImpl";    
    /**
     * Creates a new instance of a WebDefaultDisplaySettings object.
     */
    WebDefaultDisplaySettingsImpl(WebObjectsFactory factory)
    {
        this.selectEnabled = false;
        this.detailed = true;     
        // Left null until first asked for, so a settings object whose element source is never read
        // does not create one.
        this.elementSource = null;        
        this.factory = factory;
    }


    /**
     * Indicates whether or not default highlighting is enabled.
     *
     * @return  Current default highlighting setting
     */
    public boolean useDefaultHighlighting()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
	    	Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "useDefaultHighlighting",
				"Property value",
				String.valueOf(this.highlightEnabled));				 
    	}
        return this.highlightEnabled;
    }


    /**
     * Enables or disables default highlighting.
     *
     * @param highlightEnabled  Whether or not default highlighting should be used
     */
    public void setUseDefaultHighlighting(boolean highlightEnabled)
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "setUseDefaultHighlighting",
				"Property value",
				String.valueOf(highlightEnabled));				 
		}    	
        this.highlightEnabled = highlightEnabled;
    }


    /**
     * Indicates whether or not default selection is enabled.
     *
     * @return  Current default selection setting
     */
    public boolean useDefaultSelection()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "useDefaultSelection",
				"Property value",
				String.valueOf(this.selectEnabled));				 
    	}    	
        return this.selectEnabled;
    }


    /**
     * Enables or disables the default selection.
     *
     * @param selectEnabled  Whether or not default selection is used
     */
    public void setUseDefaultSelection(boolean selectEnabled)
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "setUseDefaultSelection",
				"Property value",
				String.valueOf(selectEnabled));				 
		}
        this.selectEnabled = selectEnabled;
    }    


    /**
     * Indicates whether or not default highlighting will include
     * the detailed form, attribute and consolidation elements that the user can see.
     *
     * @return  Include detailed highlighting setting
     */    
    public boolean useDetailedHighlighting()
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{    		    	                 
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "useDetailedHighlighting",
				"Property value",
				String.valueOf(this.detailed));				 
		}
        return this.detailed;
    }


    /**
     * Enables or disables detailed highlighting.
     *
     * @param detailed  Whether or not default highlighting will include
     *                  the detailed form, attribute and consolidation elements
     *                  that the user can see
     */
    public void setUseDetailedHighlighting(boolean detailed)
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "setUseDetailedHighlighting",
				"Property value",
				String.valueOf(detailed));				 
		}    	
        this.detailed = detailed;
    }


    /**
     * Returns the WebElementSource of the default settings.
     *
     * @return  WebElementSource specifying default settings
     */
    public WebElementSource getElementSource()
    {
    	// Created lazily with the factory passed in at construction, then the same instance is
    	// returned on every later call.
    	if(this.elementSource == null)
			this.elementSource = new WebElementSourceImpl(factory);
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "getElementSource",
				"Property value",
				this.elementSource);				 
		}    	
        return this.elementSource;
    }
}
